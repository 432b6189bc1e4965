/*
 * Walks the launch path: it builds the launcher activity, then keeps building whatever activity
 * the current one started, tapping the sign-in button whenever a screen has one. It stops on
 * reaching MainActivity. Each screen is given time to settle before its visible texts are printed
 * and, once laid out, it is drawn to a PNG named after the activity. Native graphics mode and a
 * fixed 360x640dp xhdpi screen give the drawing real pixels at a known size.
 */
package com.welbevik.newshare.newshareapply;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (see README): launches the app from its launcher as a phone would, against
 * the backend stand-in, prints each screen it reaches with its texts and draws it to a PNG in
 * target/screens. On the sign-in screen it taps the WeChat button, as the user would.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = show(Robolectric.buildActivity(launchedClass(launch), launch).setup().get());
        // There is no step limit; the loop ends only when MainActivity is reached.
        while (true) {
            if (screen.findViewById(R.id.bt_login) != null) {
                screen.findViewById(R.id.bt_login).performClick();
            }
            Intent next = nextStarted(screen);
            screen = show(Robolectric.buildActivity(launchedClass(next), next).setup().get());
            if (screen instanceof com.welbevik.newshare.newshareapply.activity.MainActivity) {
                return;
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> launchedClass(Intent intent) throws ClassNotFoundException {
        // The cast is unchecked: a started component that is not an Activity fails only when
        // Robolectric tries to build it.
        return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    }

    private Activity show(Activity activity) throws Exception {
        // Waits, sleeps a second and waits again, giving asynchronous work on the new screen time
        // to finish before it is read.
        waitFor(() -> true);
        Thread.sleep(1000);
        waitFor(() -> true);
        View decor = activity.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collectTexts(decor, texts);
        String name = activity.getClass().getSimpleName();
        System.out.println("SCREEN " + name + ":" + texts);
        // A decor view with no width has not been laid out, so only the texts are printed and
        // drawing is skipped.
        if (decor.getWidth() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            File png = new File("target/screens/" + name + ".png");
            // Creates target/screens if missing; a later screen of the same activity class
            // overwrites the same PNG.
            png.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("  drawn to " + png.getPath());
        }
        return activity;
    }

    private static void collectTexts(View view, StringBuilder texts) {
        // Hidden views are skipped together with all their children, so only visible texts are
        // printed.
        if (!view.isShown()) {
            return;
        }
        // Empty texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
