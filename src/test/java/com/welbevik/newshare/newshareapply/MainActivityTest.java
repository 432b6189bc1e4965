/*
 * Tests MainActivity after signing in as user 10002. It covers the four bottom tabs moving the
 * ViewPager and recolouring icons and labels, the animated red packet opening ShareActivity, and
 * Back needing two presses within three seconds to leave. The version reply at start shows either
 * the notice or a download offer in a dialog. Version cases change server.data.version before the
 * screen is built, because the check runs as the activity starts, and dialog() waits for the
 * asynchronous reply.
 */
package com.welbevik.newshare.newshareapply;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.welbevik.newshare.newshareapply.activity.MainActivity;
import com.welbevik.newshare.newshareapply.activity.ShareActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The main screen, and the version check and notice at its start. */
public class MainActivityTest extends AppTestBase {

    /**
     * setup() takes the activity through create, start and resume, so start-up requests are
     * already sent when this returns.
     */
    private MainActivity main() {
        signIn("10002");
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void bottomTabsSwitchPagesAndColours() {
        MainActivity main = main();
        int[] tabs = {R.id.ll_one, R.id.ll_two, R.id.ll_three, R.id.ll_four};
        int[] icons = {R.id.iv_one, R.id.iv_two, R.id.iv_three, R.id.iv_four};
        int[] texts = {R.id.tv_one, R.id.tv_two, R.id.tv_three, R.id.tv_four};
        int[] plain = {R.drawable.main_1, R.drawable.main_2, R.drawable.main_3, R.drawable.main_4};
        int[] red = {R.drawable.main_1_red, R.drawable.main_2_red, R.drawable.main_3_red, R.drawable.main_4_red};
        int primary = app.getResources().getColor(R.color.colorPrimary);
        int gray = app.getResources().getColor(R.color.gray);
        // Visits tabs 1, 2, 3 and then back to 0, so the first tab is also checked after being
        // left.
        for (int t : new int[] {1, 2, 3, 0}) {
            main.findViewById(tabs[t]).performClick();
            // Runs queued main-looper work so the page switch and recolouring are finished before
            // the asserts.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(t, ((ViewPager) main.findViewById(R.id.view_pager)).getCurrentItem());
            for (int i = 0; i < 4; i++) {
                ImageView icon = main.findViewById(icons[i]);
                // Only the selected tab's icon is built from its red drawable and its label uses
                // colorPrimary; the other three use their plain drawable and gray.
                assertEquals(i == t ? red[i] : plain[i], shadowOf(icon.getBackground()).getCreatedFromResId());
                assertEquals(i == t ? primary : gray, ((TextView) main.findViewById(texts[i])).getCurrentTextColor());
            }
        }
    }

    @Test
    public void redPacketAnimatesAndOpensShare() {
        MainActivity main = main();
        ImageView packet = main.findViewById(R.id.image_anim);
        assertTrue(((AnimationDrawable) packet.getDrawable()).isRunning());
        packet.performClick();
        assertEquals(ShareActivity.class.getName(), started(main));
    }

    @Test
    public void backTwiceWithinThreeSecondsLeaves() {
        MainActivity main = main();
        // Keys other than Back are not handled, so onKeyDown returns false.
        assertFalse(main.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.dispatchKeyEvent(back);
        assertEquals("再按一次离开玺阅~", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // After three seconds the first press has expired, so the next press only repeats the
        // toast, two toasts in all, and does not leave.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        main.dispatchKeyEvent(back);
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(main.isFinishing());
        // This press falls within three seconds of the previous one and finishes the activity.
        main.dispatchKeyEvent(back);
        assertTrue(main.isFinishing());
    }

    /**
     * Waits until the version reply has put up a dialog and returns the newest one.
     */
    private Dialog dialog() {
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void seedNoticeShowsInADialog() {
        main();
        Dialog notice = dialog();
        assertEquals(server.data.version.notice, ((TextView) notice.findViewById(R.id.tv_read)).getText().toString());
        notice.findViewById(R.id.bt_affirm).performClick();
        assertFalse(notice.isShowing());
    }

    @Test
    public void newerVersionOffersTheDownload() {
        // With latest set to 2 the start check offers a download; its affirm button opens down_url
        // with ACTION_VIEW.
        server.data.version.latest = 2;
        MainActivity main = main();
        dialog().findViewById(R.id.bt_affirm).performClick();
        Intent view = nextStarted(main);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(server.data.version.down_url, view.getDataString());
    }

    @Test
    public void emptyNoticeShowsNoDialog() {
        // An empty notice with no newer version must show no dialog at all.
        server.data.version.notice = "";
        MainActivity main = main();
        settle();
        badReplies(main, "CHECK_VERSION");
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void screenLeftBeforeTheVersionReplyShowsNoDialog() {
        server.data.version.latest = 2;
        signIn("10002");
        // The whole lifecycle runs while this thread holds the server object's lock; with a newer
        // version set, no dialog may appear once the screen is gone.
        synchronized (server) {
            Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        }
        settle();
        assertNull(ShadowDialog.getLatestDialog());
    }
}
