/*
 * Opens the search page from the home tab's search box and runs queries the way searchFor does:
 * tap the box, type, tap the search button. The tests cover results and history, an empty result,
 * a failed request and its retry, and deleting one history row after typing has filtered the list.
 * Failure comes from pointing Url.host at a closed port. History outlives the page, so the first
 * test closes and reopens the page to see the stored query.
 */
package com.dream.zhchain.ui.search.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dream.zhchain.R;
import com.dream.zhchain.host.Host;
import com.dream.zhchain.support.http.Url;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /**
     * A result title that the backend returns for the 分布式账本 queries below.
     */
    private static final String FOUND = "区块链是什么？一文读懂分布式账本";

    @Test
    public void searchFromTheHomeSearchBoxShowsResultsAndKeepsTheQueryInHistoryUntilCleared() {
        Activity main = Host.logIn("13800000002");
        Activity search = openSearch(main);
        // With no past queries, the history view is hidden when the page first opens.
        assertEquals(View.GONE, search.findViewById(R.id.act_search_history_view).getVisibility());

        searchFor(search, "分布式账本");
        Host.runUntil(() -> Host.texts(search.findViewById(R.id.search_list)).contains(FOUND), 10000);

        // the next time the search page opens (a tap later than the app's 500 ms double-tap
        // guard), the query is in its history
        search.finish();
        long searched = System.currentTimeMillis();
        Host.runUntil(() -> System.currentTimeMillis() - searched > 500, 2000);
        Activity again = openSearch(main);
        View history = again.findViewById(R.id.act_search_history_view);
        Host.runUntil(() -> Host.texts(history).contains("分布式账本"), 5000);
        Host.tapText(history, "清除搜索记录");
        // Clearing asks for confirmation; tapping 确定 in the newest dialog empties the history and
        // hides its view.
        Host.tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        assertEquals(View.GONE, history.getVisibility());
    }

    @Test
    public void aQueryWithoutMatchesSaysNothingWasFoundAndAnEmptyQueryClosesThePage() {
        Activity main = Host.logIn("13800000002");
        Activity search = openSearch(main);
        // The nanoTime suffix makes the query unlike any title, so no article matches.
        searchFor(search, "没有这种文章" + System.nanoTime());
        Host.runUntil(() -> Host.texts(search.findViewById(R.id.act_search_loading_view)).contains("没有搜索到相关内容"), 10000);
        // With no matches the result list is hidden and only the loading view shows the message.
        assertEquals(View.GONE, search.findViewById(R.id.search_list).getVisibility());

        search.findViewById(R.id.iv_delete_search).performClick();
        // Emptying the box turns the search button into 取消, which then closes the page instead of
        // searching.
        assertEquals("取消", ((TextView) search.findViewById(R.id.tv_search)).getText().toString());
        search.findViewById(R.id.tv_search).performClick();
        Host.runUntil(search::isFinishing, 5000);
    }

    @Test
    public void failedSearchShowsTheErrorWhoseTapSearchesAgain() {
        Activity main = Host.logIn("13800000002");
        Activity search = openSearch(main);
        View state = search.findViewById(R.id.act_search_loading_view);
        String host = Url.host;
        Url.host = "http://127.0.0.1:1/"; // nothing listens there: the request fails
        try {
            searchFor(search, "分布式账本");
            // The state view must hold only the failure text and nothing else.
            Host.runUntil(() -> Host.texts(state).equals(Arrays.asList("搜索失败，请重试")), 10000);
        } finally {
            Url.host = host;
        }
        // Tapping the failure view repeats the same query, now against the working host.
        state.performClick();
        Host.runUntil(() -> Host.texts(search.findViewById(R.id.search_list)).contains(FOUND), 10000);
        assertTrue(state.getVisibility() != View.VISIBLE);
    }

    @Test
    public void deletingAHistoryRowThatTypingFilteredDeletesThatQuery() {
        Activity main = Host.logIn("13800000002");
        Activity search = openSearch(main);
        searchFor(search, "分布式账本");
        Host.runUntil(() -> Host.texts(search.findViewById(R.id.search_list)).contains(FOUND), 10000);
        search.findViewById(R.id.iv_delete_search).performClick();
        searchFor(search, "智能合约");
        Host.runUntil(() -> Host.texts(search.findViewById(R.id.search_list)).contains("智能合约入门：从一个转账合约说起"), 10000);
        search.findViewById(R.id.iv_delete_search).performClick();

        // the older query, second in the stored history, is the only row left by typing
        ((EditText) search.findViewById(R.id.et_search)).setText("分布");
        ListView rows = search.findViewById(R.id.lv_history);
        // The filtered list must lay out exactly one row, so index 0 below is the 分布式账本 row.
        Host.runUntil(() -> rows.getChildCount() == 1 && Host.texts(rows).contains("分布式账本"), 5000);
        rows.getChildAt(0).findViewById(R.id.linear_delete_history_item).performClick();
        // The remaining rows hold only the newer query and its 删除 label.
        Host.runUntil(() -> Host.texts(rows).equals(Arrays.asList("智能合约", "删除")), 5000);
    }

    /** Taps the search box at the top of the home tab and returns the page it opens. */
    private static Activity openSearch(Activity main) {
        main.findViewById(R.id.view_frg_first_search_box).performClick();
        Activity search = Host.follow(main);
        assertTrue(search instanceof SearchActivity);
        return search;
    }

    private static void searchFor(Activity search, String text) {
        // The box is tapped before its text is set, the way a user starts typing.
        search.findViewById(R.id.et_search).performClick();
        ((EditText) search.findViewById(R.id.et_search)).setText(text);
        search.findViewById(R.id.tv_search).performClick();
    }
}
