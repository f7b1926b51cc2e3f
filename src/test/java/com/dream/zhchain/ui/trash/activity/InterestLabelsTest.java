/*
 * Exercises InterestingLabsAct and LabelActivity, both built directly by Robolectric. A newly
 * registered user adds custom labels through addLabel, which opens the label dialog with the add
 * button, types the label and clicks submit. Adding the same label twice is refused, tapping one
 * of your own labels removes it, and saving with no labels left is refused while the page stays
 * open. A second test saves one label and reads it back from the backend by the user's GUID. The
 * third checks that the guide page's single group shows every channel title and that its start
 * button closes the page.
 */
package com.dream.zhchain.ui.trash.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;

import com.dream.zhchain.R;
import com.dream.zhchain.common.utils.SPUtils;
import com.dream.zhchain.host.Host;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** The interest-label screens, which nothing in the app starts (by intent). */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // the saving test last: the label dialog is one per process
public class InterestLabelsTest {

    @Test
    public void labelsAreAddedOnceRemovedAndSavingNeedsOne() {
        Host.register();
        Activity labs = Robolectric.buildActivity(InterestingLabsAct.class).setup().get();
        ListView mine = labs.findViewById(R.id.act_interesting_lv_my_interesting);
        ListView hot = labs.findViewById(R.id.act_interesting_lv_interesting);
        // the page first loads my labels, then the hot ones
        Host.runUntil(() -> hot.getAdapter() != null && hot.getAdapter().getCount() > 0, 10000);

        addLabel(labs, "区块链");
        addLabel(labs, "比特币");
        // Both labels must show up, in the order they were added.
        Host.runUntil(() -> Host.texts(mine).toString().equals("[区块链, 比特币]"), 5000);
        addLabel(labs, "区块链");
        assertEquals("已经添加过了,添加点别的吧", Host.lastToast());
        // The count is of adapter rows, not labels: with two labels present the adapter holds a
        // single row.
        assertEquals(1, mine.getAdapter().getCount());

        // a tap on one of my labels drops it
        Host.tapText(mine, "区块链");
        Host.runUntil(() -> Host.texts(mine).toString().equals("[比特币]"), 5000);
        Host.tapText(mine, "比特币");
        // Once the last label is gone the adapter has no row at all.
        Host.runUntil(() -> mine.getAdapter().getCount() == 0, 5000);
        labs.findViewById(R.id.act_interesting_btn_save).performClick();
        assertEquals("请添加属于自己的兴趣标签", Host.lastToast());
        // A refused save leaves the page open.
        assertFalse(labs.isFinishing());
    }

    @Test
    public void savedLabelsReachTheStandIn() {
        Host.register();
        Activity labs = Robolectric.buildActivity(InterestingLabsAct.class).setup().get();
        // The query path carries the user's GUID, so only this user's saved label can satisfy the
        // wait below.
        String path = "entertainmentremit/app/v1.1.0/user/getLableList?guid=" + SPUtils.getUserGUID(labs);
        addLabel(labs, "以太坊");
        labs.findViewById(R.id.act_interesting_btn_save).performClick();
        // This only completes once the backend's "data" object holds the saved label under "name".
        Host.runUntil(() -> "以太坊".equals(Host.backendGet(path).optJSONObject("data").optString("name")), 10000);
    }

    @Test
    public void guideShowsTheChannelLabelGroupAndStartCloses() {
        Activity guide = Robolectric.buildActivity(LabelActivity.class).setup().get();
        ListView groups = guide.findViewById(R.id.act_label_listview);
        // Exactly one group row, and that row must hold every title from
        // R.array.home_title_arrays.
        assertEquals(1, groups.getAdapter().getCount());
        Host.runUntil(() -> Host.texts(groups).containsAll(Arrays.asList(guide.getResources().getStringArray(R.array.home_title_arrays))), 5000);
        guide.findViewById(R.id.btn_start).performClick();
        assertTrue(guide.isFinishing());
    }

    /** The add button opens the custom-label dialog; the label is typed and sent. */
    private static void addLabel(Activity labs, String label) {
        labs.findViewById(R.id.interesting_item_tv_right).performClick();
        // The latest dialog is taken as the label dialog, so the add click must open a new dialog
        // every time.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit)).setText(label);
        dialog.findViewById(R.id.submit).performClick();
    }
}
