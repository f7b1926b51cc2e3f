/*
 * Robolectric tests that drive the wallet screens in-process: block info, the error view and retry
 * after a stale session, withdrawing pending income, and the grouped details list. Host.register
 * or Host.logIn sets up a user before each activity is built. Data arrives asynchronously, so
 * tests poll with Host.runUntil until a condition holds or the timeout passes, then read the texts
 * of the views.
 */
package com.dream.zhchain.ui.wallet.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dream.zhchain.R;
import com.dream.zhchain.common.utils.SPUtils;
import com.dream.zhchain.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Block information, income and its withdrawal, transaction details. */
@RunWith(RobolectricTestRunner.class)
public class WalletInfoTest {

    /**
     * The text of the error view; one test waits for it to appear and then taps it.
     */
    private static final String RETRY = "加载失败，点击重试";

    @Test
    public void blockInfoShowsTheChainFigures() {
        Host.register();
        BlockInfoActivity info = Robolectric.buildActivity(BlockInfoActivity.class).setup().get();
        ListView rows = info.findViewById(R.id.lv_rlv_act_common_recyleview);
        // The adapter is set only once the chain figures have loaded, so its presence means the
        // rows can be read.
        Host.runUntil(() -> rows.getAdapter() != null, 10000);
        List<String> shown = rowTexts(rows);
        // rowTexts flattens rows in order, so index 0 is the first row's label and index 1 is its
        // figure.
        assertEquals(info.getString(R.string.total_supply_txt), shown.get(0));
        assertEquals("100,000,000.000", shown.get(1));
        assertTrue(shown.contains(info.getString(R.string.block_num_txt)));
        assertTrue(shown.contains("zhchain-local"));
    }

    @Test
    public void aStaleSessionShowsTheErrorViewAndATapRetries() {
        Host.register();
        // Keeps the real token so it can be put back before the retry, which would otherwise fail
        // again.
        String token = (String) SPUtils.get(RuntimeEnvironment.getApplication(), "USER_LOGIN_ACCESSTOKEN", "");
        SPUtils.put(RuntimeEnvironment.getApplication(), "USER_LOGIN_ACCESSTOKEN", "stale-token");
        BlockInfoActivity info = Robolectric.buildActivity(BlockInfoActivity.class).setup().get();
        View root = info.findViewById(android.R.id.content);
        Host.runUntil(() -> Host.texts(root).contains(RETRY), 10000);
        // The token must be restored before the tap, or the retried load would meet the same stale
        // session.
        SPUtils.put(RuntimeEnvironment.getApplication(), "USER_LOGIN_ACCESSTOKEN", token);
        Host.tapText(root, RETRY);
        ListView rows = info.findViewById(R.id.lv_rlv_act_common_recyleview);
        Host.runUntil(() -> rows.getAdapter() != null, 10000);
        assertEquals(info.getString(R.string.total_supply_txt), rowTexts(rows).get(0));
    }

    @Test
    public void withdrawMovesThePendingIncome() {
        Host.logIn("13800000002");
        UserIncomeActivity income = Robolectric.buildActivity(UserIncomeActivity.class).setup().get();
        Host.runUntil(() -> income.findViewById(R.id.tv_frg_income_useReward) != null, 10000);
        // The test needs a positive pending amount; with zero, the withdrawal below would have
        // nothing to move.
        String pending = text(income, R.id.tv_frg_income_useReward);
        assertTrue(Double.parseDouble(pending) > 0);
        income.findViewById(R.id.tv_frg_income_allReward).performClick();
        // Withdrawal is done when pending reads "0.000"; the old pending amount must then appear
        // as the last reward.
        Host.runUntil(() -> "0.000".equals(text(income, R.id.tv_frg_income_useReward)), 10000);
        assertEquals(pending, text(income, R.id.tv_frg_income_lastReward));
        assertEquals("提取成功 " + pending, Host.lastToast());
    }

    @Test
    public void withNothingPendingWithdrawSendsNothing() {
        Host.register();
        UserIncomeActivity income = Robolectric.buildActivity(UserIncomeActivity.class).setup().get();
        Host.runUntil(() -> income.findViewById(R.id.tv_frg_income_useReward) != null, 10000);
        assertEquals("0.000", text(income, R.id.tv_frg_income_useReward));
        income.findViewById(R.id.tv_frg_income_allReward).performClick();
        // Waits one second of wall time so that any answer to the click could arrive; afterwards
        // no toast and an unchanged last reward show that nothing was withdrawn.
        long answered = System.currentTimeMillis() + 1000;
        Host.runUntil(() -> System.currentTimeMillis() > answered, 5000);
        assertNull(Host.lastToast());
        assertEquals("0.000", text(income, R.id.tv_frg_income_lastReward));
    }

    @Test
    public void detailsShowTheGroupedList() {
        Activity details = Robolectric.buildActivity(MineDetailedActivity.class).setup().get();
        RecyclerView list = details.findViewById(R.id.rlv_act_act_wt_detailed);
        List<String> shown = Host.texts(list);
        assertEquals("第1组头部", shown.get(0));
        assertEquals("第1组第1项", shown.get(1));
        assertTrue(shown.contains("第1组尾部"));
    }

    private static List<String> rowTexts(ListView rows) {
        List<String> out = new ArrayList<>();
        // Each row is built through getView with no recycled view, and its texts are collected in
        // row order.
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            out.addAll(Host.texts(rows.getAdapter().getView(i, null, rows)));
        }
        return out;
    }

    private static String text(Activity a, int id) {
        // Throws ClassCastException if the id is not a TextView, and NullPointerException if no
        // view has that id.
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
