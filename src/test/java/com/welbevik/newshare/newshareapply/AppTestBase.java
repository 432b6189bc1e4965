package com.welbevik.newshare.newshareapply;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import newshare.backend.BackendServer;
import newshare.backend.Data;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app against the backend stand-in, started once in this JVM before the app first
 * reads its address; each test begins from the seed data.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static BackendServer server;
    protected Context app;

    @BeforeClass
    public static void startBackend() throws IOException {
        if (server == null) {
            server = new BackendServer(0);
            server.start();
            System.setProperty("newshare.server", server.baseUrl());
        }
    }

    @Before
    public void resetBackend() {
        server.reset();
        app = RuntimeEnvironment.getApplication();
    }

    protected Data.User user(String uid) {
        for (Data.User u : server.data.users) {
            if (u.uid.equals(uid)) {
                return u;
            }
        }
        throw new AssertionError("no user " + uid);
    }

    /** Saves a login as the app does after a sign-in: one preference file per key. */
    protected void signIn(String uid, String token) {
        save("user_id", uid);
        save("user_token", token);
        save("0", "1");
    }

    protected void signIn(String uid) {
        signIn(uid, user(uid).token);
    }

    protected void save(String key, String value) {
        app.getSharedPreferences(key, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    protected String saved(String key) {
        return app.getSharedPreferences(key, Context.MODE_PRIVATE).getString(key, null);
    }

    /** Lets the request threads talk to the backend and the main looper run until cond holds. */
    protected static void waitFor(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 15000;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets every request thread of the app end and the main looper handle the replies. */
    protected static void settle() {
        waitFor(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t.getClass().getName().startsWith("com.welbevik")));
    }

    /** The next activity that the given one starts, once it has started one. */
    protected static Intent nextStarted(Activity activity) {
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    protected static String started(Activity activity) {
        return nextStarted(activity).getComponent().getClassName();
    }

    /**
     * Hands owner's mHandler, under the message code named what, each reply body that is no JSON
     * object of its shape (an error page, a cut-off reply, a literal null), as its request thread
     * hands on a body, and lets the main looper handle them.
     */
    protected static void badReplies(Object owner, String what) {
        try {
            Field code = owner.getClass().getDeclaredField(what);
            Field handler = owner.getClass().getDeclaredField("mHandler");
            code.setAccessible(true);
            handler.setAccessible(true);
            for (String body : new String[] {"<html><body>502 Bad Gateway</body></html>", "{\"status\":\"1\",\"da", "null"}) {
                ((Handler) handler.get(owner)).obtainMessage(code.getInt(null), body).sendToTarget();
                shadowOf(Looper.getMainLooper()).idle();
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
