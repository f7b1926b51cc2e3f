/*
 * Checks the statistics pipeline: events go in through TcStatInterface.onEvent, are stored as
 * TcNote rows when a page ends, and full batches are either dropped or uploaded according to
 * StaticsConfig.isUploadData. Because the StaticsConfig fields are static, restoreConfig resets
 * them after every test. The helpers read back the evidence: storedContents lists the notes in the
 * database, loggedStatics joins the "TcStatics" log lines, and countOf counts attempts in them.
 */
package com.dream.zhchain.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Instrumentation;

import com.dream.zhchain.component.statics.config.StaticsConfig;
import com.dream.zhchain.component.statics.core.TcStatInterface;
import com.dream.zhchain.component.statics.db.TcNote;
import com.dream.zhchain.component.statics.db.database.ReadDataBaseAccess;
import com.dream.zhchain.host.Host;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Statistics (component/statics): the detail screens store the recorded events when they pause
 * (TcStatInterface.recordPageEnd) and send them in batches of StaticsConfig.LOC_MAX_ITEMS. The
 * banners that record the events (BaseTabFragment.setHeader) are hosted by nothing, so the tests
 * make the banner's own TcStatInterface.onEvent call.
 */
@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {

    /**
     * The starting URL is captured once, at class load, so restoreConfig can put it back after any
     * test.
     */
    private static final String PLACEHOLDER_URL = StaticsConfig.URL;

    @After
    public void restoreConfig() {
        // These static fields outlive the test; without the reset a later test would upload, or
        // send to a path that gives 404.
        StaticsConfig.URL = PLACEHOLDER_URL;
        StaticsConfig.isUploadData = false;
    }

    @Test
    public void leavingADetailScreenStoresTheBannerEventAndUploadOffSendsNothing() {
        // the placeholder host, pointed at the stand-in: with upload off nothing may reach it
        StaticsConfig.URL = Host.backend().baseUrl();
        // The number of blocks the server has taken so far; both tests compare against it instead
        // of against zero.
        int uploads = Host.backend().statics().size();
        Activity detail = Host.openFeedItem(Host.logIn("13800000002"), "快讯：智链主网今日上线");
        Instrumentation system = InstrumentationRegistry.getInstrumentation();

        TcStatInterface.onEvent("智链大会", "1", 31, 1);
        // Pausing the screen is what ends the page; only after it is the event's JSON found among
        // the stored notes.
        system.callActivityOnPause(detail);
        assertTrue(storedContents().toString().contains("\"event_name\":\"智链大会\""));

        system.callActivityOnResume(detail);
        // LOC_MAX_ITEMS events fill a batch. With upload off, the checks below expect the batch to
        // be deleted from the store without the server's count growing.
        for (int i = 0; i < StaticsConfig.LOC_MAX_ITEMS; i++) {
            TcStatInterface.onEvent("banner" + i, "1", i, 1);
        }
        system.callActivityOnPause(detail);
        Host.runUntil(() -> storedContents().isEmpty(), 10000);
        assertEquals(uploads, Host.backend().statics().size());
    }

    @Test
    public void withUploadOnAFullBatchGoesToTheStandInAndAFailedUploadKeepsItsNotes() {
        StaticsConfig.isUploadData = true;
        int uploads = Host.backend().statics().size();

        // a failed request (no such address on the stand-in: 404) is retried, then given up
        StaticsConfig.URL = Host.backend().baseUrl() + "statics-gone";
        for (int i = 0; i < StaticsConfig.LOC_MAX_ITEMS; i++) {
            TcStatInterface.onEvent("failed" + i, "2", i, 2);
        }
        // The page end is triggered directly, so no screen is needed for this test.
        TcStatInterface.recordPageEnd();
        Host.runUntil(() -> loggedStatics().contains("TcUpLoadManager upload failed after "
                + StaticsConfig.RETRY_TIMES + " retries"), 10000);
        // One first attempt plus RETRY_TIMES retries; if RETRY_TIMES were 3 there would be 4
        // onStart lines.
        assertEquals(StaticsConfig.RETRY_TIMES + 1, countOf(loggedStatics(), "TcUpLoadManager onStart"));
        // The failed batch's notes stay stored, so at least LOC_MAX_ITEMS rows remain.
        assertTrue(storedContents().size() >= StaticsConfig.LOC_MAX_ITEMS);
        assertEquals(uploads, Host.backend().statics().size());

        // the stand-in takes the next batch, the stored notes are deleted
        StaticsConfig.URL = Host.backend().baseUrl();
        // One more event and a page end start the next upload, now to a working URL.
        TcStatInterface.onEvent("delivered", "2", 99, 2);
        TcStatInterface.recordPageEnd();
        Host.runUntil(() -> Host.backend().statics().size() > uploads, 10000);
        // The first block received after the saved count; it must hold both the new event and the
        // kept failed0 note.
        String block = Host.backend().statics().get(uploads);
        assertTrue(block.contains("\"event_name\":\"delivered\""));
        assertTrue(block.contains("\"event_name\":\"failed0\""));
        assertTrue(block.contains("\"header\""));
        // A successful upload deletes the stored notes, so the store ends empty.
        Host.runUntil(() -> storedContents().isEmpty(), 10000);
    }

    private static String loggedStatics() {
        StringBuilder out = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TcStatics")) {
            out.append(item.msg).append('\n');
        }
        return out.toString();
    }

    private static int countOf(String text, String part) {
        int n = 0;
        // Searching again from i + 1 counts every occurrence, overlapping ones included.
        for (int i = text.indexOf(part); i >= 0; i = text.indexOf(part, i + 1)) {
            n++;
        }
        return n;
    }

    private static List<String> storedContents() {
        List<String> out = new ArrayList<>();
        // Notes are read back from the database through its shared instance, so the checks see
        // what the app stored.
        for (TcNote note : ReadDataBaseAccess.shareInstance(RuntimeEnvironment.getApplication()).loadAll()) {
            out.add(note.getContent());
        }
        return out;
    }
}
