/*
 * Robolectric tests of the home screen's channel dialog, driven through real views and touch
 * events. Each test logs in through Host and opens the dialog from the first root fragment with
 * openChannelDialog. It then reorders, adds or removes channel cells and checks that the tab
 * indicator and the ViewPager show the result. channelTexts and child read only the dialog cells
 * currently laid out, and drag builds a long-press-then-move touch stream. Data arrives
 * asynchronously, so every check polls with Host.runUntil under a timeout instead of asserting at
 * once.
 */
package com.dream.zhchain.ui.home.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.dream.zhchain.R;
import com.dream.zhchain.host.Host;
import com.dream.zhchain.ui.home.activity.MainAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeChannelsTest {

    @Test
    public void userReordersAndAddsChannelsAndTheNextStartShowsThemAsPages() {
        // The expected lists below assume this account's saved channels, so another account would
        // change every assertion.
        Activity main = Host.logIn("13800000002");
        RecyclerView dialogList = openChannelDialog(main);
        // Cells with the "+ " prefix are channels not yet chosen; the chosen ones come first,
        // without the prefix.
        assertEquals(Arrays.asList("推荐", "快讯", "区块链", "段子", "美女", "+ 科技", "+ 财经"), channelTexts(dialogList));

        // long press 区块链 and drag it onto 快讯, then tap 科技 among the other channels
        drag(dialogList, child(dialogList, "区块链"), child(dialogList, "快讯"));
        // Tapping a "+ " cell moves it into the chosen set; the update is asynchronous, hence the
        // wait that follows.
        child(dialogList, "+ 科技").performClick();
        Host.runUntil(() -> channelTexts(dialogList).contains("科技"), 5000);
        // The drag put 区块链 ahead of 快讯, 科技 lost its "+ " and joined the end of the chosen set, and
        // 财经 stayed unchosen.
        assertEquals(Arrays.asList("推荐", "区块链", "快讯", "段子", "美女", "科技", "+ 财经"), channelTexts(dialogList));
        // After the dialog closes, the tab strip is polled until it lists the six chosen channels
        // in their new order.
        dialogList.getRootView().findViewById(R.id.channel_dialog_close).performClick();

        List<String> tabs = Arrays.asList("推荐", "区块链", "快讯", "段子", "美女", "科技");
        ViewPager pages = main.findViewById(R.id.vp_common_show);
        Host.runUntil(() -> Host.texts(main.findViewById(R.id.first_root_magic_indicator)).equals(tabs), 5000);
        // The pager holds one page per chosen channel, six here.
        assertEquals(6, pages.getAdapter().getCount());

        // the choice is kept: the next start of the main screen shows the same tabs, and the new
        // tab's page is the 科技 feed
        Activity next = Robolectric.buildActivity(MainAct.class).setup().get();
        // This is a fresh MainAct, so the tabs it shows must come from saved state and not from
        // the first activity's memory.
        ViewPager nextPages = next.findViewById(R.id.vp_common_show);
        Host.runUntil(() -> Host.texts(next.findViewById(R.id.first_root_magic_indicator)).equals(tabs), 10000);
        Host.tapText(next.findViewById(R.id.first_root_magic_indicator), "科技");
        // Position 5 is the sixth tab, 科技; the fragment is taken from the adapter at that index.
        Fragment shown = ((FragmentPagerAdapter) nextPages.getAdapter()).getItem(5);
        // Both the page's view and an article of that feed must appear; the view is null until the
        // fragment is created.
        Host.runUntil(() -> shown.getView() != null && Host.texts(shown.getView()).contains("5G 与区块链会碰出什么火花"), 10000);
    }

    /**
     * Covers both meanings of a tap on a chosen cell: it removes the channel in edit mode and
     * opens that channel's page outside edit mode.
     */
    @Test
    public void inEditModeATapRemovesAChannelAndOutOfItATapOpensThatChannelsPage() {
        Activity main = Host.logIn("13800000002");
        RecyclerView dialogList = openChannelDialog(main);
        // Once edit mode is on, the button's label changes from 编辑 to 完成, which is what the next
        // wait checks.
        Host.tapText(dialogList, "编辑");
        Host.runUntil(() -> Host.texts(dialogList).contains("完成"), 5000);
        // In edit mode, tapping a chosen cell sends it back to the unchosen set as "+ 段子".
        child(dialogList, "段子").performClick();
        Host.runUntil(() -> channelTexts(dialogList).contains("+ 段子"), 5000);
        Host.tapText(dialogList, "完成");
        Host.runUntil(() -> Host.texts(dialogList).contains("编辑"), 5000);
        // Outside edit mode the same kind of tap selects the channel instead of removing it.
        child(dialogList, "快讯").performClick();

        ViewPager pages = main.findViewById(R.id.vp_common_show);
        Host.runUntil(() -> Host.texts(main.findViewById(R.id.first_root_magic_indicator))
                .equals(Arrays.asList("推荐", "快讯", "区块链", "美女")), 5000);
        // 快讯 is second among the remaining tabs, so selecting it makes page 1 current.
        Host.runUntil(() -> pages.getCurrentItem() == 1, 5000);
        Fragment shown = ((FragmentPagerAdapter) pages.getAdapter()).getItem(pages.getCurrentItem());
        Host.runUntil(() -> shown.getView() != null && Host.texts(shown.getView()).contains("图集：走进矿场"), 10000);
    }

    /** Taps the channel button of the home tab and returns the list of the dialog it opens. */
    static RecyclerView openChannelDialog(Activity main) {
        ViewPager pages = main.findViewById(R.id.vp_common_show);
        // The pager must have pages before FirstRootFrg's tab data can be read.
        Host.runUntil(() -> pages.getAdapter() != null && pages.getAdapter().getCount() > 0, 10000);
        FirstRootFrg root = firstRoot(main);
        // the other channels come with the full channel list (login/tops)
        Host.runUntil(() -> !root.mUnSelectedDatas.isEmpty(), 10000);
        // The button is only tapped after the unselected list is filled, so the dialog opens with
        // both sets of channels.
        main.findViewById(R.id.right_btn_home_fragment).performClick();
        // The dialog is found by the tag "CHANNEL" in the root fragment's child manager; both the
        // fragment and its view must exist before its list can be found.
        Host.runUntil(() -> root.getChildFragmentManager().findFragmentByTag("CHANNEL") != null
                && root.getChildFragmentManager().findFragmentByTag("CHANNEL").getView() != null, 10000);
        RecyclerView list = (RecyclerView) root.getChildFragmentManager().findFragmentByTag("CHANNEL").getView()
                .findViewById(R.id.channel_dialog_recycler);
        // Cells are read as attached children, so the list must have laid some out before it is
        // returned.
        Host.runUntil(() -> list.getChildCount() > 0, 5000);
        return list;
    }

    /** The channel cells shown in the dialog, headers left out. */
    static List<String> channelTexts(RecyclerView list) {
        // Only children currently attached are read, so cells scrolled out of view are not listed.
        List<String> out = new java.util.ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Header rows lack the item-name view and are skipped.
            if (list.getChildAt(i).findViewById(R.id.channel_dialog_item_name) != null) {
                out.addAll(Host.texts(list.getChildAt(i)));
            }
        }
        return out;
    }

    /**
     * Returns the first attached cell whose texts include an exact match for text.
     */
    static View child(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Host.texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        // The failure message lists everything on screen to show what was there instead.
        throw new AssertionError("no " + text + " in " + Host.texts(list));
    }

    /** A long press on one cell, then a drag a little past the middle of another and release. */
    private static void drag(RecyclerView list, View from, View to) {
        // The gesture starts at the centre of the source cell.
        float x = from.getLeft() + from.getWidth() / 2f;
        float y = from.getTop() + from.getHeight() / 2f;
        // The target is the centre of the destination cell, pushed a quarter of its width further
        // in the direction of travel (signum is 0 in the same column, so no push). Example:
        // from.left 0, to.left 200, width 100 gives 200 + 50 + 25 = 275.
        float tx = to.getLeft() + to.getWidth() / 2f + Math.signum(to.getLeft() - from.getLeft()) * to.getWidth() / 4f;
        float ty = to.getTop() + to.getHeight() / 2f + Math.signum(to.getTop() - from.getTop()) * to.getHeight() / 4f;
        // All events of one gesture share this down time, as MotionEvent requires.
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Idling a full second before any move lets the long-press fire, which starts the drag.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // Ten equal steps, each a tenth of the way, with 20 ms idle between them, so the drag is
        // seen as gradual motion and not a jump.
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    x + (tx - x) * i / 10, y + (ty - y) * i / 10, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        // The release happens at the target point; the 500 ms idle that follows lets the reorder
        // and its animation settle.
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, tx, ty, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    static FirstRootFrg firstRoot(Activity main) {
        // Searches the activity's top-level fragments only and fails if none is a FirstRootFrg.
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (f instanceof FirstRootFrg) {
                return (FirstRootFrg) f;
            }
        }
        throw new AssertionError("no FirstRootFrg");
    }
}
