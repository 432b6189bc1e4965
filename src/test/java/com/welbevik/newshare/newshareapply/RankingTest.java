/*
 * Tests the rankings tab, a FourFragment inside MainActivity that holds two RankingFragment pages,
 * found by rank type: 0 for income, 1 for apprentices. Helpers read a page's header, which holds
 * the signed-in user's own rank, name and amount. They draw list rows through the adapter, one
 * position past the requested index. Replies arrive asynchronously, so each test waits for the
 * expected header before reading rows. Tests cover the seeded rankings, medal backgrounds for the
 * top three, a pull-to-refresh delayed three seconds, leaving mid-refresh, recreation and no
 * network.
 */
package com.welbevik.newshare.newshareapply;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welbevik.newshare.newshareapply.activity.MainActivity;
import com.welbevik.newshare.newshareapply.fragment.FourFragment;
import com.welbevik.newshare.newshareapply.fragment.RankingFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rankings tab with its income and apprentice pages. */
public class RankingTest extends AppTestBase {

    /**
     * Set by shownPages to FourFragment's view, so tests can read the tab titles.
     */
    private View four;
    /**
     * Kept so tests can pause, destroy or recreate the same MainActivity.
     */
    private ActivityController<MainActivity> screen;

    /** Starts MainActivity, taps the rankings tab; returns its pages by rank type (0 income). */
    private RankingFragment[] pages() {
        screen = Robolectric.buildActivity(MainActivity.class).setup();
        screen.get().findViewById(R.id.ll_four).performClick();
        return shownPages();
    }

    private RankingFragment[] shownPages() {
        MainActivity main = screen.get();
        RankingFragment[] pages = new RankingFragment[2];
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof FourFragment) {
                four = f.getView();
                for (Fragment r : f.getChildFragmentManager().getFragments()) {
                    // Each child is stored at the index given by its rank type parsed as a number,
                    // so after recreation the new fragments land in the same slots.
                    pages[Integer.parseInt(((RankingFragment) r).getRank_type())] = (RankingFragment) r;
                }
            }
        }
        return pages;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static String header(RankingFragment page) {
        View v = page.getView();
        // Rank, name and amount are joined by single spaces; with all three empty, as when
        // offline, the result is two spaces.
        return text(v, R.id.tv_head_rank) + " " + text(v, R.id.tv_hrad_name) + " " + text(v, R.id.tv_head_money);
    }

    /** Row i of the list (after the header), drawn into the given recycled view or a new one. */
    private static View row(RankingFragment page, int i, View recycled) {
        ListView list = page.getView().findViewById(R.id.mList);
        // Asks for position i + 1 because the adapter's position 0 comes before the rows; offline
        // the count is 1, with no rows at all.
        return list.getAdapter().getView(i + 1, recycled, list);
    }

    private static String rowText(View row) {
        return text(row, R.id.tv_mingci) + " " + text(row, R.id.tv_username) + " " + text(row, R.id.tv_money);
    }

    private static int background(View row) {
        // Returns the resource id the rank cell's background was inflated from: a medal drawable
        // for places 1 to 3, R.color.white otherwise.
        return shadowOf(row.findViewById(R.id.tv_mingci).getBackground()).getCreatedFromResId();
    }

    private static void waitForHeader(RankingFragment page, String expected) {
        waitFor(() -> expected.equals(header(page)));
    }

    @Test
    public void rankingsTabShowsMyRankAndBothRankings() {
        signIn("10002");
        RankingFragment[] pages = pages();
        RankingFragment income = pages[0];
        TabLayout tabs = four.findViewById(R.id.tab_layout);
        assertEquals("收入排行榜", tabs.getTabAt(0).getText());
        assertEquals("收徒排行榜", tabs.getTabAt(1).getText());
        // User 10002 is third by income with 45.60.
        waitForHeader(income, "3 晨光 45.60");
        badReplies(income, "GET_RANKING_URL");
        assertEquals("3 晨光 45.60", header(income));
        // Medal rows leave the rank text empty, hence the leading space; row 3 is fourth place and
        // shows 4.
        assertEquals(" 小鹿读书 128.40", rowText(row(income, 0, null)));
        assertEquals("4 青柠 8.80", rowText(row(income, 3, null)));
        RankingFragment apprentices = pages[1];
        // On the apprentice page 10002 is second with one apprentice, so row 1 is theirs and shows
        // a medal.
        waitForHeader(apprentices, "2 晨光 1");
        assertEquals(" 晨光 1", rowText(row(apprentices, 1, null)));
        assertEquals("5 夜行者 0", rowText(row(apprentices, 4, null)));
    }

    @Test
    public void topThreeShowMedalsAndARecycledMedalRowShowsItsPlace() {
        signIn("10002");
        RankingFragment income = pages()[0];
        waitForHeader(income, "3 晨光 45.60");
        int[] medals = {R.drawable.rank_1, R.drawable.rank_2, R.drawable.rank_3};
        for (int i = 0; i < 3; i++) {
            View medal = row(income, i, null);
            assertEquals(medals[i], background(medal));
            // Each medal row is handed back as the recycled view for row 4; the adapter must reset
            // it to place 5 and a white background instead of keeping the medal.
            View reused = row(income, 4, medal);
            assertEquals("5 路过的风 6.00", rowText(reused));
            assertEquals(R.color.white, background(reused));
        }
    }

    @Test
    public void pullToRefreshReloadsAfterThreeSeconds() {
        signIn("10002");
        RankingFragment income = pages()[0];
        waitForHeader(income, "3 晨光 45.60");
        // Raising user 10003 to 200.00 moves them to first and pushes 10002 from third to fourth
        // once the reload lands.
        user("10003").sums = new BigDecimal("200.00");
        income.onRefresh();
        SwipeRefreshLayout swipe = income.getView().findViewById(R.id.swipe_container);
        // At 2.9 s the spinner is still on and the old data is still shown, so nothing has
        // reloaded yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertTrue(swipe.isRefreshing());
        assertEquals("3 晨光 45.60", header(income));
        // The last 100 ms reaches three seconds and lets the reload run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        waitForHeader(income, "4 晨光 45.60");
        assertEquals(false, swipe.isRefreshing());
        assertEquals(" 青柠 200.00", rowText(row(income, 0, null)));
    }

    @Test
    public void leavingDuringPullToRefreshStopsIt() {
        signIn("10002");
        RankingFragment income = pages()[0];
        waitForHeader(income, "3 晨光 45.60");
        income.onRefresh();
        // Destroyed before the delayed reload is due; the test passes if running out the delay and
        // settling afterwards throws nothing.
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        settle();
    }

    @Test
    public void recreatedScreenLoadsBothRankingsAgain() {
        signIn("10002");
        pages();
        // recreate builds new fragments, so the pages are looked up again and each must load its
        // ranking anew.
        screen.recreate();
        RankingFragment[] pages = shownPages();
        waitForHeader(pages[0], "3 晨光 45.60");
        waitForHeader(pages[1], "2 晨光 1");
    }

    @Test
    public void offlineRankingsSaySoAndStayEmpty() {
        signIn("10002");
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the page shows a toast and leaves both the header and the list
        // empty.
        shadowOf(cm).setActiveNetworkInfo(null);
        RankingFragment income = pages()[0];
        waitFor(() -> "网络未连接".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("  ", header(income));
        assertEquals(1, ((ListView) income.getView().findViewById(R.id.mList)).getAdapter().getCount());
    }
}
