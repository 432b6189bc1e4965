/*
 * Robolectric tests of the balance tab in MainActivity and of the screens it starts, run against
 * the backend that AppTestBase exposes as `server`. Most tests sign in a seeded user, reach the
 * tab through openTab, and click views by id. They then check the texts shown, the latest toast or
 * dialog, the activity started next, and the backend's own records. Set-up is done by writing
 * straight into `server.data` or a user's fields before the app asks for them, and undoing each
 * change before the next case when a test runs several. The fields below are replaced on every
 * openTab call, so a test that opens the tab again works only on the newest screen.
 */
package com.welbevik.newshare.newshareapply;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.welbevik.newshare.newshareapply.activity.BindingMobileActvity;
import com.welbevik.newshare.newshareapply.activity.DrawDetailActivity;
import com.welbevik.newshare.newshareapply.activity.GuideTixianActivity;
import com.welbevik.newshare.newshareapply.activity.MainActivity;
import com.welbevik.newshare.newshareapply.activity.RecruitActivity;
import com.welbevik.newshare.newshareapply.activity.TodayDetailActivity;
import com.welbevik.newshare.newshareapply.fragment.ThreeFragment;
import com.welbevik.newshare.newshareapply.util.HttpUtil;

import newshare.backend.Data;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The balance tab (ThreeFragment) and the screens it opens. */
public class ThreeFragmentTest extends AppTestBase {
    /**
     * Kept beside main so a test can drive the lifecycle of this same screen, for example pausing
     * and resuming it, or destroying it while a request is open.
     */
    private ActivityController<MainActivity> mainScreen;
    private MainActivity main;
    /**
     * Root view of the ThreeFragment that openTab found; click, text and the visibility checks all
     * search under it.
     */
    private View tab;
    /**
     * Passed to badReplies together with the name of the request being tested.
     */
    private Fragment three;

    /** Signs in, starts MainActivity, taps the third tab and waits for the balance. */
    private void openTab(String uid) {
        signIn(uid);
        mainScreen = Robolectric.buildActivity(MainActivity.class).setup();
        main = mainScreen.get();
        main.findViewById(R.id.ll_three).performClick();
        // Looks through every fragment the manager holds. When several are ThreeFragment the last
        // one wins. When none is, tab and three keep what an earlier openTab set, or stay null.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ThreeFragment) {
                three = f;
                tab = f.getView();
            }
        }
        settle();
    }

    private void click(View root, int id) {
        // findViewById gives null for an id that is not under root, and then performClick throws,
        // so the test fails at that click. Every click is followed by settle(), the same step
        // openTab ends with.
        root.findViewById(id).performClick();
        settle();
    }

    private static String text(View root, int id) {
        // Throws ClassCastException when the view is not a TextView. toString() turns the shown
        // CharSequence into plain text, dropping any spans.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // Comparing class names first makes a wrong started screen fail here, with both names in
        // the message. An intent without a component makes getComponent() return null, and this
        // line throws.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup() takes the new activity through create, start, post-create, resume and visible
        // with the given intent, on its own controller separate from mainScreen.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    private static View root(Activity activity) {
        // The decor view spans the whole window, so ids from the activity's layout and its decor
        // can be found from it.
        return activity.getWindow().getDecorView();
    }

    /** Row pos of the list listId on the screen, as its adapter draws it. */
    private static View row(View screen, int listId, int pos) {
        ListView list = screen.findViewById(listId);
        // A null convertView makes the adapter build a fresh row on every call. Rows are read as
        // the adapter draws them even when the ListView has laid none out, and two calls give two
        // separate views.
        return list.getAdapter().getView(pos, null, list);
    }

    private static int rows(View screen, int listId) {
        // Counts the adapter's items, not the rows the ListView has on screen.
        return ((ListView) screen.findViewById(listId)).getAdapter().getCount();
    }

    private String withdraw() {
        click(tab, R.id.bt_wechat);
        // Returns the text of the latest toast shown in this test. A click that shows no toast
        // therefore returns an older toast's text, or null if there has been none.
        return ShadowToast.getTextOfLatestToast();
    }

    /** The user shares each article through the backend and a reader opens the shared link. */
    private void shareAndRead(String uid, String... artIds) throws Exception {
        for (String art : artIds) {
            // The key share_palce is spelled the way Api.share reads it. The token is taken from
            // the backend's record of the user.
            String reply = HttpUtil.post(HttpUtil.URL_GET_SHARE_URL, new BasicNameValuePair("uid", uid),
                    new BasicNameValuePair("token", user(uid).token), new BasicNameValuePair("art_id", art),
                    new BasicNameValuePair("share_palce", "Wechat"));
            // A reply without a data object makes getJSONObject throw, which fails the test.
            // Opening the shared link and closing the stream at once is the reader's visit;
            // nothing of the page is read.
            new URL(new JSONObject(reply).getJSONObject("data").getString("share_url")).openStream().close();
        }
    }

    @Test
    public void balanceAndWechatWithdrawal() {
        openTab("10001");
        assertEquals("￥36.50", text(tab, R.id.tv_sum));
        assertEquals("￥0.00", text(tab, R.id.tv_toadysy));
        assertEquals("￥128.40", text(tab, R.id.tv_addsy));
        // For this user the 5-yuan first-withdrawal button is hidden.
        assertEquals(View.GONE, tab.findViewById(R.id.bt_first).getVisibility());
        badReplies(three, "GET_DRAW_URL");
        badReplies(three, "TIXIAN_URL");
        // Still 36.50 after both bad-reply runs, so the tab kept the figure it had loaded.
        assertEquals("￥36.50", text(tab, R.id.tv_sum));
        click(tab, R.id.rb_20);
        assertEquals("提现申请提交成功！", withdraw());
        // Worked number: 36.50 minus the 20 picked with rb_20 leaves 16.50 on the backend's
        // record.
        assertEquals(new BigDecimal("16.50"), user("10001").balance);
        // A successful request makes the tab start the withdrawal records screen.
        assertEquals(DrawDetailActivity.class.getName(), started(main));
    }

    @Test
    public void firstFiveYuanWechatWithdrawal() {
        openTab("10004");
        click(tab, R.id.bt_first);
        assertEquals("提现申请提交成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(DrawDetailActivity.class.getName(), started(main));
        // The last record is the one this withdrawal made, since Api.withdraw appends to the list.
        Data.Withdrawal w = server.data.withdrawals.get(server.data.withdrawals.size() - 1);
        // Joining four values into one string lets a single failure show them all. They are the
        // uid, route type 1 (the WeChat route, the one Api.withdraw checks for an openid), 5 yuan,
        // and is_dep, which a withdrawal sets to "1".
        assertEquals("10004 1 5 1", w.uid + " " + w.type + " " + w.amount + " " + user("10004").is_dep);
    }

    /** An amount or the 5-yuan button picked before the balance answers is checked against 0.00. */
    @Test
    public void amountPickedBeforeTheBalanceAnswers() {
        signIn("10001");
        // The clicks run inside the lock on server and before any settle(); the test relies on
        // this to reach the tab before the balance answers. Both clicks are therefore checked
        // against 0.00.
        synchronized (server) {
            main = Robolectric.buildActivity(MainActivity.class).setup().get();
            main.findViewById(R.id.ll_three).performClick();
            main.findViewById(R.id.rb_10).performClick();
            assertEquals("您的余额不足", ShadowToast.getTextOfLatestToast());
            // Clears the first toast, so the next assertion passes only if bt_first shows a toast
            // of its own.
            ShadowToast.reset();
            main.findViewById(R.id.bt_first).performClick();
            assertEquals("您的余额不足", ShadowToast.getTextOfLatestToast());
        }
        // Called only after the lock is released, so the requests sent above can be answered
        // before the test ends.
        settle();
    }

    @Test
    public void leavingBeforeTheWithdrawalAnswers() {
        openTab("10001");
        click(tab, R.id.rb_10);
        synchronized (server) {
            // The withdrawal is clicked and the screen destroyed while the lock is held, so the
            // screen is gone before any reply can reach it.
            tab.findViewById(R.id.bt_wechat).performClick();
            mainScreen.pause().stop().destroy();
        }
        settle();
        // The request was still carried out: 36.50 minus 10 leaves 26.50.
        assertEquals(new BigDecimal("26.50"), user("10001").balance);
    }

    /**
     * Withdrawal checks in ThreeFragment: the amount against the whole-yuan balance, a phone for
     * every route, a WeChat binding for the WeChat routes only.
     */
    @Test
    public void withdrawalChecksInThreeFragment() {
        // Balance set to 19.99 before the tab loads it. The 20 from rb_20 is over it, so the
        // amount is refused and both withdraw buttons are disabled; rb_10 fits and turns them back
        // on.
        user("10001").balance = new BigDecimal("19.99");
        openTab("10001");
        // Withdrawing before any amount is picked.
        assertEquals("您没选择提现金额哟~", withdraw());
        click(tab, R.id.rb_20);
        assertEquals("您的余额不足", ShadowToast.getTextOfLatestToast());
        assertFalse(tab.findViewById(R.id.bt_wechat).isEnabled());
        assertFalse(tab.findViewById(R.id.bt_apply).isEnabled());
        click(tab, R.id.rb_10);
        assertTrue(tab.findViewById(R.id.bt_wechat).isEnabled());
        assertTrue(tab.findViewById(R.id.bt_apply).isEnabled());

        // 4.99 is below the 5 that bt_first withdraws.
        user("10004").balance = new BigDecimal("4.99");
        openTab("10004");
        click(tab, R.id.bt_first);
        assertEquals("您的余额不足", ShadowToast.getTextOfLatestToast());

        // User 10002 has bt_first shown and no phone bound. bt_apply asks for the phone in a
        // dialog, and the give-up button closes it.
        openTab("10002");
        assertEquals(View.VISIBLE, tab.findViewById(R.id.bt_first).getVisibility());
        click(tab, R.id.bt_apply);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("请先绑定手机号", text(dialog.getWindow().getDecorView(), R.id.tv_dialog_content));
        dialog.findViewById(R.id.bt_giveup).performClick();
        assertFalse(dialog.isShowing());

        // User 10003 with 8.00: the WeChat button starts the guide instead of sending a request.
        // The Alipay route with rb_5 still opens the account dialog, so the WeChat binding holds
        // back only the WeChat route.
        user("10003").balance = new BigDecimal("8.00");
        openTab("10003");
        click(tab, R.id.bt_wechat);
        assertEquals(GuideTixianActivity.class.getName(), started(main));
        click(tab, R.id.rb_5);
        click(tab, R.id.bt_apply);
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.et_applynum).isShown());
    }

    @Test
    public void alipayDialogPrefillsTheSavedAccountAndNeedsBothFields() {
        // Saved values of apply_num and apply_name prefill the Alipay dialog.
        save("apply_num", "lu@example.com");
        save("apply_name", "小鹿");
        openTab("10001");
        click(tab, R.id.rb_10);
        click(tab, R.id.bt_apply);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText num = dialog.findViewById(R.id.et_applynum);
        EditText name = dialog.findViewById(R.id.et_applyname);
        assertEquals("lu@example.com", num.getText().toString());
        assertEquals("小鹿", name.getText().toString());
        // A name made only of a space counts as empty and is refused before any request.
        name.setText(" ");
        dialog.findViewById(R.id.bt_affirm).performClick();
        assertEquals("账号或姓名不能为空~", ShadowToast.getTextOfLatestToast());
        name.setText("陆小鹿");
        dialog.findViewById(R.id.bt_affirm).performClick();
        settle();
        assertEquals("提现申请提交成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(DrawDetailActivity.class.getName(), started(main));
        // The typed name replaces the saved one, and the untouched account is saved as it was.
        assertEquals("陆小鹿", saved("apply_name"));
        assertEquals("lu@example.com", saved("apply_num"));
        Data.Withdrawal w = server.data.withdrawals.get(server.data.withdrawals.size() - 1);
        // Route type 2 is Alipay, the only route for which Api.withdraw keeps account and name.
        assertEquals("2", w.type);
        // The amount prints as "10" rather than "10.00" because it is the BigDecimal made from the
        // price text that was sent.
        assertEquals("lu@example.com 陆小鹿 10", w.account + " " + w.name + " " + w.amount);
    }

    @Test
    public void eachWithdrawalStatusIsToasted() {
        openTab("10001");
        click(tab, R.id.rb_5);
        // u is the backend's own record, so each field set below changes the next reply. Each
        // condition is undone before the next one, so only one check fails per click, in the order
        // Api.withdraw tests them: version, ban, WeChat openid, amount, balance, and the
        // once-a-day limit.
        Data.User u = user("10001");
        // min_withdraw 2 is above the version the app sends, while 1 is not, so this click gets
        // -444.
        server.data.version.min_withdraw = 2;
        assertEquals("需要更新APP后才能正常提现！", withdraw());
        server.data.version.min_withdraw = 1;
        u.banned = true;
        assertEquals("您的账号异常！", withdraw());
        u.banned = false;
        // An openid of "0" counts as not bound for the WeChat route and gets -85.
        u.wx_openid = "0";
        assertEquals("需要绑定微信公众号！", withdraw());
        u.wx_openid = "o_seed_10001";
        // 4.00 is under the 5 picked with rb_5, which gets -82.
        u.balance = new BigDecimal("4.00");
        assertEquals("您的余额不足！", withdraw());
        u.balance = new BigDecimal("36.50");
        // A token that does not match makes the backend find no caller and answer status 0, which
        // the tab toasts as a network error.
        u.token = "stale";
        assertEquals("网络异常！", withdraw());
        // saved("user_token") is the token the app sends, so this puts the record back in step
        // with it.
        u.token = saved("user_token");
        assertEquals("提现申请提交成功！", withdraw());
        // A second withdrawal on the same day meets Api.withdraw's once-a-day check and gets -84.
        assertEquals("每天只能提现一次！", withdraw());
    }

    @Test
    public void bindPhoneWithTheTextedCode() {
        openTab("10002");
        click(tab, R.id.bt_wechat);
        // With no phone bound, the WeChat button shows the bind-phone dialog, and its affirm
        // button starts the bind screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_affirm).performClick();
        BindingMobileActvity bind = open(BindingMobileActvity.class, nextStarted(main));
        ((EditText) bind.findViewById(R.id.et_phone)).setText("13900000002");
        click(root(bind), R.id.iv_code);
        TextView getCode = bind.findViewById(R.id.iv_code);
        // After a code is requested, the button counts down from 60 and cannot be clicked.
        assertEquals("60秒后重新获取", getCode.getText().toString());
        assertFalse(getCode.isClickable());
        ((EditText) bind.findViewById(R.id.et_code)).setText(user("10002").sms_code);
        click(root(bind), R.id.bt_affirm);
        assertEquals("手机号绑定成功~", ShadowToast.getTextOfLatestToast());
        assertTrue(bind.isFinishing());
        assertEquals("13900000002", user("10002").mobile);
        // Runs the main screen through pause and resume, as coming back from the bind screen
        // would. Afterwards the WeChat button no longer asks for a phone and starts the guide.
        mainScreen.pause().resume();
        settle();
        click(tab, R.id.bt_wechat);
        assertEquals(GuideTixianActivity.class.getName(), started(main));
    }

    /** Bind-phone code check: empty phone, empty code, wrong code. */
    @Test
    public void bindPhoneCodeCheck() {
        signIn("10002");
        // Opened directly with an explicit intent; only the sign-in is needed.
        BindingMobileActvity bind = open(BindingMobileActvity.class, new Intent(app, BindingMobileActvity.class));
        click(root(bind), R.id.iv_code);
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) bind.findViewById(R.id.et_phone)).setText("13900000002");
        click(root(bind), R.id.bt_affirm);
        assertEquals("手机号和验证码不能为空", ShadowToast.getTextOfLatestToast());
        click(root(bind), R.id.iv_code);
        // Requests a code the way the app does, to check that the reply does not carry it. This
        // request also replaces 10002's sms_code with a new one.
        String reply = HttpUtil.post(HttpUtil.URL_COLUMN, new BasicNameValuePair("uid", "10002"),
                new BasicNameValuePair("token", saved("user_token")), new BasicNameValuePair("model", "user"),
                new BasicNameValuePair("model_func", "bind_mobile"), new BasicNameValuePair("mobile", "13900000002"));
        assertFalse(reply.contains(user("10002").sms_code));
        ((EditText) bind.findViewById(R.id.et_code)).setText("12345");
        click(root(bind), R.id.bt_affirm);
        assertEquals("验证码输入错误", ShadowToast.getTextOfLatestToast());
        badReplies(bind, "GET_CODE");
        badReplies(bind, "BIND_MOBILE");
        // "0" is the mobile value of a user with no phone bound.
        assertEquals("0", user("10002").mobile);
        assertFalse(bind.isFinishing());
    }

    @Test
    public void todayEarningsListTheReadsOfMySharedLinks() throws Exception {
        // The links 10002 shares for articles 1 and 3 are each read once today.
        shareAndRead("10002", "1", "3");
        // A new WeChat account signs in with parentid 10002, which records an invite for 10002 and
        // credits the invite reward.
        HttpUtil.post(HttpUtil.IPLOGIN, new BasicNameValuePair("code", "wx_newcomer"),
                new BasicNameValuePair("parentid", "10002"));
        openTab("10002");
        // 1.22 is today's total including the invite reward. The detail screen below counts 0.22
        // from reads, so the reward here is 1.00.
        assertEquals("￥1.22", text(tab, R.id.tv_toadysy));
        click(tab, R.id.rl_today);
        TodayDetailActivity todayScreen = open(TodayDetailActivity.class, nextStarted(main));
        badReplies(todayScreen, "TODAY_EARN_URL");
        View today = root(todayScreen);
        // This figure counts reads only: 0.12 for row 0 leaves 0.10 for the other row. "1人" is the
        // one apprentice who joined today.
        assertEquals("0.22", text(today, R.id.tv_today_money));
        assertEquals("1人", text(today, R.id.tv_today_dis));
        assertEquals(2, rows(today, R.id.mlist));
        // Row 0 is the read recorded last, because Api.todayReads puts each new row in front.
        assertEquals("家常菜里的小窍门，让味道更上一层", text(row(today, R.id.mlist, 0), R.id.tv_source));
        assertEquals("0.12", text(row(today, R.id.mlist, 0), R.id.tv_money));
    }

    @Test
    public void apprenticesEarningsListMyCutOfTheirReads() throws Exception {
        // Three reads in all: two from 10002's links and one from 10004's.
        shareAndRead("10002", "1", "3");
        shareAndRead("10004", "5");
        openTab("10001");
        click(tab, R.id.re_recruit);
        RecruitActivity recruitScreen = open(RecruitActivity.class, nextStarted(main));
        badReplies(recruitScreen, "TODAY_DIS_EARN_URL");
        View recruit = root(recruitScreen);
        assertEquals("0.04", text(recruit, R.id.tv_today));
        // Only two of the three reads name 10001 as parent, giving two rows. A total of 0.04 with
        // row 1 at 0.02 leaves 0.02 for row 0.
        assertEquals(2, rows(recruit, R.id.mlist));
        assertEquals("每天喝够八杯水，真的有必要吗？", text(row(recruit, R.id.mlist, 1), R.id.tv_source));
        assertEquals("0.02", text(row(recruit, R.id.mlist, 1), R.id.tv_money));
    }

    @Test
    public void withdrawalRecordsNewestFirst() {
        Data.Withdrawal w = new Data.Withdrawal();
        w.uid = "10001";
        w.add_time = "2024-07-01 09:00:00";
        w.type = "2";
        w.account = "lu@example.com";
        w.amount = new BigDecimal("10");
        w.state = "审核中";
        // With this one added, the list holds two records for 10001: this Alipay one and a WeChat
        // one, as the two rows show.
        server.data.withdrawals.add(w);
        openTab("10001");
        click(tab, R.id.rl_detail);
        DrawDetailActivity recordsScreen = open(DrawDetailActivity.class, nextStarted(main));
        badReplies(recordsScreen, "DRAW_DETAIL_URL");
        View records = root(recordsScreen);
        assertEquals(2, rows(records, R.id.mList));
        // Rows are sorted by add_time text in reverse, so this record, appended last, comes first
        // because of its time, not its place in the list.
        View first = row(records, R.id.mList, 0);
        // The route column shows "支付宝 " followed by the account, and the amount is printed with
        // two decimals, so 10 becomes 10.00.
        assertEquals("2024-07-01 09:00:00 支付宝 lu@example.com 审核中 10.00", text(first, R.id.tv_time) + " "
                + text(first, R.id.tv_name) + " " + text(first, R.id.tv_isdarw) + " " + text(first, R.id.tv_money));
        assertEquals("微信", text(row(records, R.id.mList, 1), R.id.tv_name));
    }

    @Test
    public void guideShowsTheTextAndTheBindLink() {
        openTab("10003");
        click(tab, R.id.bt_guide);
        // bt_guide opens the guide without the bind link.
        View plain = root(open(GuideTixianActivity.class, nextStarted(main)));
        assertTrue(text(plain, R.id.tv_newhand).contains("1. 提现前请先绑定手机号。"));
        assertEquals(View.GONE, plain.findViewById(R.id.tv_bind_url).getVisibility());
        click(tab, R.id.bt_first);
        // For this user bt_first opens the guide again, this time showing the bind link built from
        // the backend's base URL and the uid.
        GuideTixianActivity guide = open(GuideTixianActivity.class, nextStarted(main));
        TextView link = guide.findViewById(R.id.tv_bind_url);
        String url = server.baseUrl() + "bind/10003";
        assertEquals(url, link.getText().toString());
        assertTrue(link.isShown());
        link.performClick();
        // Clicking the link starts a VIEW intent for the same URL, read from the guide's own
        // started intents.
        Intent view = nextStarted(guide);
        assertEquals(Intent.ACTION_VIEW + " " + url, view.getAction() + " " + view.getDataString());
    }
}
