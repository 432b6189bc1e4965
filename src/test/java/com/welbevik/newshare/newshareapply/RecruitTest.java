/*
 * Tests the recruit tab (TwoFragment), the reward records screen DisAwardActivity and
 * ShareActivity, signed in as user 10001. The tab and the share screen carry the same copy and
 * share buttons, so copyAndShare checks both the same way. Two buttons copy the invite link and
 * the QR image address to the clipboard with a toast. Two others open a dialog whose message names
 * the platform, the share title and the link. With no network both screens toast an error for the
 * copy buttons. Data arrives asynchronously, so tests wait on visible text or the QR image before
 * asserting.
 */
package com.welbevik.newshare.newshareapply;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welbevik.newshare.newshareapply.activity.DisAwardActivity;
import com.welbevik.newshare.newshareapply.activity.MainActivity;
import com.welbevik.newshare.newshareapply.activity.ShareActivity;
import com.welbevik.newshare.newshareapply.fragment.TwoFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The recruit tab, the invite reward records and the share screen. */
public class RecruitTest extends AppTestBase {

    /**
     * Set by recruitTab or directly, so started(main) can see what a tap launched.
     */
    private MainActivity main;
    private TwoFragment two;

    /** Starts MainActivity and taps the recruit tab; returns TwoFragment's view. */
    private View recruitTab() throws Exception {
        // shareUrl is static: clear what an earlier test in this JVM left there.
        java.lang.reflect.Field f = TwoFragment.class.getDeclaredField("shareUrl");
        f.setAccessible(true);
        // Writing a static field through reflection ignores the object argument, so null works
        // there.
        f.set(null, null);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ll_two).performClick();
        // Searched after the tap; the AssertionError fires if no TwoFragment is attached.
        for (android.support.v4.app.Fragment two : main.getSupportFragmentManager().getFragments()) {
            if (two instanceof TwoFragment) {
                this.two = (TwoFragment) two;
                return two.getView();
            }
        }
        throw new AssertionError("no recruit tab");
    }

    private String click(View screen, int id) {
        // Reset first, so the returned text is the toast this click showed, or null if it showed
        // none.
        ShadowToast.reset();
        screen.findViewById(id).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    private String clipboard() {
        return ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString();
    }

    private String shareDialog(View screen, int id) {
        screen.findViewById(id).performClick();
        // The share button is expected to open an AlertDialog; its message is returned as text.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return shadowOf(dialog).getMessage().toString();
    }

    /** Copies the link and the QR address, shares to friends and Moments. */
    private void copyAndShare(View screen, String title) {
        // The invite link is the server's base URL plus invite/ and the signed-in user's id.
        String link = server.baseUrl() + "invite/10001";
        assertEquals("复制成功，可以发给朋友们了~", click(screen, R.id.iv_shareWxF));
        assertEquals(link, clipboard());
        assertEquals("复制成功，可以发给朋友们了~", click(screen, R.id.tv_ermm));
        assertEquals(server.baseUrl() + "qr/10001.png", clipboard());
        // The message has three lines, platform, title and link: iv_shareQQ gives Wechat and
        // iv_shareWx gives WechatMoments.
        assertEquals("Wechat\n" + title + "\n" + link, shareDialog(screen, R.id.iv_shareQQ));
        assertEquals("WechatMoments\n" + title + "\n" + link, shareDialog(screen, R.id.iv_shareWx));
    }

    private static void waitForQrCode(View screen) {
        ImageView qr = screen.findViewById(R.id.si_qriamge);
        waitFor(() -> qr.getDrawable() != null);
        // A positive intrinsic width shows a real image was set.
        assertTrue(qr.getDrawable().getIntrinsicWidth() > 0);
    }

    @Test
    public void recruitTabShowsInviteDataCopiesSharesAndOpensRewards() throws Exception {
        signIn("10001");
        View tab = recruitTab();
        TextView count = tab.findViewById(R.id.tv_dis_num);
        // Waits for the count of 2 from the server before checking the ￥2.00 reward.
        waitFor(() -> "2人".equals(count.getText().toString()));
        badReplies(two, "GET_SHARE_URL");
        assertEquals("￥2.00", ((TextView) tab.findViewById(R.id.tv_dis_award)).getText().toString());
        waitForQrCode(tab);
        copyAndShare(tab, "我在玺阅赚零花钱，点击查看我的收益！新手下载APP可领取现金红包！");
        tab.findViewById(R.id.rl_dis_money).performClick();
        assertEquals(DisAwardActivity.class.getName(), started(main));
    }

    @Test
    public void offlineRecruitTabAndShareScreenSaySoAndCopyNothing() throws Exception {
        signIn("10001");
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        View tab = recruitTab();
        Activity share = Robolectric.buildActivity(ShareActivity.class).setup().get();
        waitFor(() -> "网络未连接".equals(ShadowToast.getTextOfLatestToast()));
        // The same two buttons are checked on the tab and on the share screen's whole window.
        for (View screen : new View[] {tab, share.getWindow().getDecorView()}) {
            assertEquals("网络连接错误~", click(screen, R.id.iv_shareWxF));
            assertEquals("网络连接错误~", click(screen, R.id.tv_ermm));
        }
        // The count stays "0", without the "人" the loaded count carries.
        assertEquals("0", ((TextView) tab.findViewById(R.id.tv_dis_num)).getText().toString());
    }

    @Test
    public void rewardRecordsListTheApprenticesNewestFirst() {
        signIn("10001");
        DisAwardActivity awards = Robolectric.buildActivity(DisAwardActivity.class).setup().get();
        assertEquals("收徒奖励明细", ((TextView) awards.findViewById(R.id.tv_title_content)).getText());
        ListView list = awards.findViewById(R.id.mList);
        waitFor(() -> list.getAdapter().getCount() == 2);
        // Rows are newest first, so the later award is row 0.
        assertEquals("2024-06-02 19:42:10 青柠 已到账 1.00", row(list, 0));
        assertEquals("2024-05-20 08:15:00 晨光 已到账 1.00", row(list, 1));
        badReplies(awards, "DIS_AWARD_URL");
        assertEquals(2, list.getAdapter().getCount());
    }

    private static String row(ListView list, int i) {
        // Builds the view for position i with no recycled view; the four texts are joined by
        // single spaces, with none in front.
        View v = list.getAdapter().getView(i, null, list);
        int[] ids = {R.id.tv_time, R.id.tv_name, R.id.tv_isdarw, R.id.tv_money};
        StringBuilder s = new StringBuilder();
        for (int id : ids) {
            s.append(s.length() > 0 ? " " : "").append(((TextView) v.findViewById(id)).getText());
        }
        return s.toString();
    }

    @Test
    public void redPacketOpensShareScreenThatCopiesAndShares() throws Exception {
        signIn("10001");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.image_anim).performClick();
        // ShareActivity is built from the intent MainActivity started when the red packet was
        // tapped.
        Activity share = Robolectric.buildActivity(ShareActivity.class, nextStarted(main)).setup().get();
        View screen = share.getWindow().getDecorView();
        assertEquals("分享", ((TextView) share.findViewById(R.id.tv_title_content)).getText());
        waitForQrCode(screen);
        badReplies(share, "GET_SHARE_URL");
        copyAndShare(screen, "我在玺阅赚零花钱，点击查看我的收益！新手下载APP可领取现金红包！");
    }
}
