/*
 * Drives WeChat sign-in from LoginActivity's button to the screen WXEntryActivity opens. A system
 * property names the account the WeChat answer carries, and signInWith replays the activity
 * lifecycle WeChat would cause: sign-in hidden, answer delivered, sign-in shown again. Each test
 * then checks the activity started, the preferences saved through saved() and the rows in
 * server.data. It also checks whether LoginActivity finishes on its next hiding, which it does
 * only after a successful sign-in.
 */
package com.welbevik.newshare.newshareapply;

import android.content.Intent;

import com.welbevik.newshare.newshareapply.activity.LoginActivity;
import com.welbevik.newshare.newshareapply.activity.MainActivity;
import com.welbevik.newshare.newshareapply.wxapi.WXEntryActivity;

import newshare.backend.Data;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** WeChat sign-in from LoginActivity's button through WXEntryActivity. */
public class LoginTest extends AppTestBase {

    /**
     * Kept between signInWith and loginClosesWhenHidden, so the second drives the same sign-in
     * screen's lifecycle.
     */
    private ActivityController<LoginActivity> login;

    @After
    public void forgetAccount() {
        // Cleared after each test so an account cannot leak into later tests in the same JVM.
        System.clearProperty("newshare.wechat.account");
    }

    /** Taps the WeChat button; WeChat covers the sign-in screen, answers to WXEntryActivity and goes. */
    private WXEntryActivity signInWith(String account) {
        System.setProperty("newshare.wechat.account", account);
        login = Robolectric.buildActivity(LoginActivity.class).setup();
        login.get().findViewById(R.id.bt_login).performClick();
        Intent answer = nextStarted(login.get());
        assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
        // WeChat covering the sign-in screen pauses and stops it, and it must not finish before
        // the answer arrives.
        login.pause().stop();
        assertFalse(login.get().isFinishing());
        // WXEntryActivity is built from the answer intent, as WeChat would deliver it.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get();
        // The sign-in screen comes back to the front, so a later pause and stop show what the
        // sign-in decided.
        login.restart().start().resume();
        return entry;
    }

    /** Hides the sign-in screen, as the main screen opening over it does, and tells if it closed. */
    private boolean loginClosesWhenHidden() {
        login.pause().stop();
        return login.get().isFinishing();
    }

    @Test
    public void knownAccountSignsInAndOpensMain() {
        WXEntryActivity entry = signInWith("wx_chenguang");
        assertEquals(MainActivity.class.getName(), started(entry));
        assertEquals("10002", saved("user_id"));
        assertEquals(user("10002").token, saved("user_token"));
        assertEquals("晨光", saved("user_name"));
        // The preference under key "0" is "1" after this success and absent after a ban.
        assertEquals("1", saved("0"));
        assertTrue(loginClosesWhenHidden());
    }

    @Test
    public void channelFileInTheApkMakesTheNewUserAnApprentice() throws Exception {
        // Writes a throwaway APK whose META-INF/extends.json holds the id 10003, then points the
        // app's sourceDir at it so sign-in finds that file there.
        File apk = File.createTempFile("channel", ".apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("META-INF/extends.json"));
            zip.write("10003\n".getBytes("UTF-8"));
        }
        app.getApplicationInfo().sourceDir = apk.getPath();
        // Counted first so the new invite is the row at this index afterwards.
        int invites = server.data.invites.size();
        assertEquals(MainActivity.class.getName(), started(signInWith("wx_newcomer")));
        Data.User newcomer = user(saved("user_id"));
        assertEquals("10003", newcomer.parent);
        assertEquals(invites + 1, server.data.invites.size());
        assertEquals(newcomer.uid, server.data.invites.get(invites).child);
    }

    @Test
    public void bannedAccountIsToldAndStays() {
        WXEntryActivity entry = signInWith("wx_yexing");
        waitFor(() -> "此账号已被封号！".equals(ShadowToast.getTextOfLatestToast()));
        badReplies(entry, "LOGIN_URL");
        assertEquals(null, saved("0"));
        assertTrue(entry.isFinishing());
        // After the ban LoginActivity does not finish when hidden, unlike after a successful
        // sign-in.
        assertFalse(loginClosesWhenHidden());
    }
}
