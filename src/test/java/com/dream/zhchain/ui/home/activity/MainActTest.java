/*
 * Logs in and checks the main screen's structure: a four-page tab pager, a channel pager with "推荐"
 * first and "快讯" among the titles, and a known headline in the first channel's list. Channels and
 * list items arrive after start-up, so each step polls with Host.runUntil. firstList finds the
 * list by searching the view tree.
 */
package com.dream.zhchain.ui.home.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dream.zhchain.R;
import com.dream.zhchain.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActTest {

    @Test
    public void loggedInUserSeesTheFourTabsAndTheFirstChannelsItems() {
        Activity main = Host.logIn("13800000002");
        assertTrue(main instanceof MainAct);
        ViewPager tabs = main.findViewById(R.id.id_nosvp);
        assertEquals(4, tabs.getAdapter().getCount());
        ViewPager channels = main.findViewById(R.id.vp_common_show);
        // The channel pager's adapter is set only once the channels arrive, so the test checks it
        // for null before reading its count.
        Host.runUntil(() -> channels.getAdapter() != null && channels.getAdapter().getCount() > 0, 10000);
        List<String> titles = Host.texts(main.findViewById(R.id.first_root_magic_indicator));
        assertEquals("推荐", titles.get(0));
        assertTrue(titles.contains("快讯"));
        // firstList is called again on each poll because the list view may not exist yet. More
        // than two items are needed before the list counts as loaded.
        Host.runUntil(() -> firstList(channels) != null && firstList(channels).getAdapter().getItemCount() > 2, 10000);
        assertTrue(Host.texts(firstList(channels)).contains("快讯：智链主网今日上线"));
    }

    /**
     * Depth-first search in child order that returns the first RecyclerView found, starting with
     * the root itself. It returns null when the tree has none.
     */
    private static RecyclerView firstList(View root) {
        if (root instanceof RecyclerView) {
            return (RecyclerView) root;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                RecyclerView r = firstList(g.getChildAt(i));
                if (r != null) {
                    return r;
                }
            }
        }
        // Reached by a leaf view that is not a list, or by a group whose subtree holds none.
        return null;
    }
}
