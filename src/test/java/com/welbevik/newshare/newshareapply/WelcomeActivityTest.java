/*
 * Robolectric tests of the launch screen, built from the package's launch intent. Depending on
 * what signIn saved and how the backend answers, the screen starts LoginActivity or MainActivity.
 * The cases are no saved login, a valid login, a stale token, a banned user and no network. Each
 * test checks the activity started, the saved profile fields or the toast shown.
 */
package com.welbevik.newshare.newshareapply;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.welbevik.newshare.newshareapply.activity.LoginActivity;
import com.welbevik.newshare.newshareapply.activity.MainActivity;
import com.welbevik.newshare.newshareapply.activity.WelcomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Launch and auto-login. */
public class WelcomeActivityTest extends AppTestBase {

    /** Starts the app as the launcher does. */
    private WelcomeActivity launch() {
        // The package's launch intent gives WelcomeActivity the same action and categories a
        // launcher sends.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(WelcomeActivity.class, launcher).setup().get();
    }

    @Test
    public void withoutSavedLoginTheLauncherOpensLogin() {
        WelcomeActivity welcome = launch();
        assertEquals(LoginActivity.class.getName(), started(welcome));
        waitFor(welcome::isFinishing);
    }

    @Test
    public void savedLoginSignsInAgainAndOpensMain() {
        signIn("10002");
        WelcomeActivity welcome = launch();
        assertEquals(MainActivity.class.getName(), started(welcome));
        // The auto-login reply refreshes the saved user name and avatar URL. The avatar has the
        // form baseUrl + img/avatar/<uid>.png.
        assertEquals("晨光", saved("user_name"));
        assertEquals(server.baseUrl() + "img/avatar/10002.png", saved("headerimg"));
    }

    @Test
    public void staleTokenReturnsToLogin() {
        // A token the backend does not match leads back to login.
        signIn("10002", "stale");
        assertEquals(LoginActivity.class.getName(), started(launch()));
    }

    @Test
    public void bannedUserIsToldAndReturnsToLogin() {
        signIn("10005");
        WelcomeActivity welcome = launch();
        assertEquals(LoginActivity.class.getName(), started(welcome));
        // User 10005 is banned; the ban status in the login reply is what shows this toast.
        assertEquals("此账号已被封号！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutNetworkOnlyAToastShows() {
        signIn("10002");
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app see no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        WelcomeActivity welcome = launch();
        waitFor(() -> "网络未连接".equals(ShadowToast.getTextOfLatestToast()));
        badReplies(welcome, "SELF_LOGIN_URL");
        // No activity was started, so the launch screen goes no further than the toast.
        assertEquals(null, shadowOf(welcome).getNextStartedActivity());
    }
}
