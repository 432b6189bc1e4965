/*
 * Robolectric tests of the home tab. They check that each category page lists its articles and
 * that a row opens the article page. They check that pull-to-refresh reloads after a delay, that
 * the guide and cooperation entries show the server's texts, and that sharing records a share and
 * shows a dialog per platform. Each test signs in as user 10002, builds MainActivity, finds the
 * OneFirstgment among its fragments, and, where needed, waits for the pages' lists to fill from
 * the test backend. Expected rows are derived from server.data, so changing the seed data moves
 * the expectations with it.
 */
package com.welbevik.newshare.newshareapply;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.welbevik.newshare.newshareapply.activity.CooperationActivity;
import com.welbevik.newshare.newshareapply.activity.MainActivity;
import com.welbevik.newshare.newshareapply.activity.NewhandActivity;
import com.welbevik.newshare.newshareapply.activity.WebViewActivity;
import com.welbevik.newshare.newshareapply.fragment.MyFragment;
import com.welbevik.newshare.newshareapply.fragment.OneFirstgment;

import newshare.backend.Data;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Articles by category on the home tab, sharing one, and the tab's two entries. */
public class ArticlesTest extends AppTestBase {
    private ActivityController<MainActivity> screen;
    private MainActivity main;
    private Fragment home;

    /**
     * Signs in before building the activity, because the shown screens read the saved token and id
     * while they start. It also stores the home fragment for later view lookups.
     */
    private Fragment home() {
        signIn("10002");
        screen = Robolectric.buildActivity(MainActivity.class).setup();
        main = screen.get();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof OneFirstgment) {
                return home = f;
            }
        }
        throw new AssertionError("no home tab");
    }

    /** The home tab's pages by category, each once its list has come. */
    private MyFragment[] pages() {
        MyFragment[] pages = new MyFragment[2];
        // Pages are indexed by their category id, not by fragment-manager order, so pages[0] is
        // always category "0". The per-page wait means both lists have loaded before this returns.
        for (Fragment f : home().getChildFragmentManager().getFragments()) {
            pages[Integer.parseInt(((MyFragment) f).getCls_id())] = (MyFragment) f;
            waitFor(() -> list(f).getCount() > 0);
        }
        return pages;
    }

    private static ListView list(Fragment page) {
        return page.getView().findViewById(R.id.mList);
    }

    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // Each row is built from a fresh view and flattened to title|content|read count, the
            // same shape that articles() produces.
            rows.add(text(row, R.id.tv_title) + "|" + text(row, R.id.tv_content) + "|" + text(row, R.id.read_num));
        }
        return rows;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static List<String> articles(String clsId) {
        List<String> rows = new ArrayList<>();
        for (Data.Article a : server.data.articles) {
            if (a.cls_id.equals(clsId)) {
                // Builds the expected row text; for example, a price of 0.05 with 120 reads gives
                // "title|0.05元/阅读|120". toPlainString keeps small prices out of scientific
                // notation.
                rows.add(a.title + "|" + a.price.toPlainString() + "元/阅读|" + a.read_num);
            }
        }
        return rows;
    }

    @Test
    public void eachPageListsItsCategoryAndARowOpensTheArticle() {
        MyFragment[] pages = pages();
        TabLayout tabs = home.getView().findViewById(R.id.tab_layout);
        assertEquals("热点/视频", tabs.getTabAt(0).getText() + "/" + tabs.getTabAt(1).getText());
        assertEquals(articles("0"), rows(list(pages[0])));
        assertEquals(articles("1"), rows(list(pages[1])));
        // Feeds malformed bodies through the page's handler and checks that the loaded rows
        // survive them.
        badReplies(pages[0], "GET_URL_COLUMN");
        assertEquals(articles("0"), rows(list(pages[0])));
        // Clicking position 1 of category "1" must start WebViewActivity with art_id 6 and that
        // article's URL under the server's base address.
        list(pages[1]).performItemClick(null, 1, 1);
        Intent article = nextStarted(main);
        assertEquals(WebViewActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("6", article.getStringExtra("art_id"));
        assertEquals(server.baseUrl() + "article/6", article.getStringExtra("url"));
    }

    @Test
    public void pullToRefreshFetchesAgainAfterThreeSeconds() {
        MyFragment page = pages()[0];
        // Moves the fifth seeded article into category "0" so that the refreshed list differs;
        // after the refresh, five rows are expected.
        server.data.articles.get(4).cls_id = "0";
        page.onRefresh();
        // The refresh toast must not appear within 2900 ms of main-looper time and must appear
        // once the full 3000 ms have passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNotEquals("数据已更新", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("数据已更新", ShadowToast.getTextOfLatestToast());
        waitFor(() -> list(page).getCount() == 5);
        assertEquals(articles("0"), rows(list(page)));
        // The newly added fifth row's view must contain an image view.
        assertNotNull(list(page).getAdapter().getView(4, null, list(page)).findViewById(R.id.image));
    }

    @Test
    public void leavingDuringPullToRefreshStopsIt() {
        MyFragment page = pages()[0];
        page.onRefresh();
        // Destroying the activity before the delay ends must cancel the pending refresh, so no
        // toast appears after the full three seconds.
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNotEquals("数据已更新", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void guideAndCooperationEntriesShowTheirTexts() {
        View home = home().getView();
        int[] entries = {R.id.tv_guide, R.id.tv_cooperation};
        Class<?>[] screens = {NewhandActivity.class, CooperationActivity.class};
        String[] keys = {"gonglue", "cooperation"};
        String[] titles = {"赚钱指引", "商务合作"};
        // Each entry is clicked, its intent is checked, and the target screen is built from that
        // intent. Its text must equal the server setting under the matching key, rendered as HTML
        // and flattened to plain text.
        for (int i = 0; i < 2; i++) {
            home.findViewById(entries[i]).performClick();
            Intent intent = nextStarted(main);
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            Activity screen = Robolectric.buildActivity(screens[i].asSubclass(Activity.class), intent).setup().get();
            TextView text = screen.findViewById(R.id.tv_newhand);
            // The text arrives asynchronously, so the test waits until it is non-empty.
            waitFor(() -> text.length() > 0);
            assertEquals(Html.fromHtml(server.data.settings.get(keys[i])).toString(), text.getText().toString());
            assertEquals(titles[i], ((TextView) screen.findViewById(R.id.tv_title_content)).getText().toString());
        }
    }

    @Test
    public void shareTargetsOpenTheirPlatformsAndAreRecorded() {
        MyFragment page = pages()[0];
        list(page).performItemClick(null, 1, 1);
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, nextStarted(main)).setup().get();
        int[] targets = {R.id.view_share_qzone, R.id.view_share_weixin, R.id.view_share_pengyou, R.id.view_share_qq};
        String[] platforms = {QZone.NAME, Wechat.NAME, WechatMoments.NAME, QQ.NAME};
        for (int i = 0; i < 4; i++) {
            // Keeps the current alert dialog so the wait below can tell when a new one from this
            // share has appeared.
            Dialog shown = ShadowAlertDialog.getLatestAlertDialog();
            web.findViewById(R.id.bt_share).performClick();
            Dialog picker = ShadowDialog.getLatestDialog();
            picker.findViewById(targets[i]).performClick();
            // Choosing a target must close the picker at once, before any reply arrives.
            assertFalse(picker.isShowing());
            waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != shown);
            Data.Share share = server.data.shares.get(i);
            // The i-th recorded share must belong to user 10002 for article 2, with share_palce
            // equal to the target's index, so the order of targets fixes the expected place codes.
            assertEquals("10002/2/" + i, share.uid + "/" + share.art_id + "/" + share.share_palce);
            // The dialog message is the platform name, the article title and a short link built
            // from the recorded share id, one per line.
            assertEquals(platforms[i] + "\n" + server.data.articles.get(1).title + "\n" + server.baseUrl() + "s/" + share.share_id,
                    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        }
    }

    @Test
    public void unknownArticleGivesNoShareDialog() {
        signIn("10002");
        // Opens the article page directly with an id that the test treats as unknown, skipping the
        // list.
        Intent article = new Intent(app, WebViewActivity.class).putExtra("art_id", "99").putExtra("url", server.baseUrl() + "article/99");
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, article).setup().get();
        web.findViewById(R.id.bt_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.view_share_qq).performClick();
        // settle waits until no thread whose class name starts with com.welbevik is alive, so the
        // share request has finished before the checks.
        settle();
        // Also pushes malformed bodies through the share handler; none of them may open a dialog
        // or record a share.
        badReplies(web, "GET_SHARE_URL");
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(server.data.shares.isEmpty());
    }

    @Test
    public void withoutNetworkThePagesSaySo() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network makes NetWorkCheckUtils report offline, so the home screen
        // must show the no-network toast.
        shadowOf(cm).setActiveNetworkInfo(null);
        home();
        waitFor(() -> "网络未连接".equals(ShadowToast.getTextOfLatestToast()));
    }
}
