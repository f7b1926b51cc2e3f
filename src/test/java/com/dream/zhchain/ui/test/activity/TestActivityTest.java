/*
 * Drives TestActivity under Robolectric through its two features: switching the request host from
 * a list dialog, and opening a screen by a typed name once the hidden panel is unlocked. open()
 * builds the page with an explicit intent, and submit() fills the newest dialog's edit field,
 * clicks its submit button and drains the main looper so work posted by the click has run before
 * the caller asserts. Url.host is static, so the @After step sets it back to
 * Host.backend().baseUrl() after every test.
 */
package com.dream.zhchain.ui.test.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dream.zhchain.R;
import com.dream.zhchain.common.utils.SPUtils;
import com.dream.zhchain.common.widget.TitleBar;
import com.dream.zhchain.host.Host;
import com.dream.zhchain.support.http.Url;
import com.dream.zhchain.ui.login.activity.UserLoginActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The developer page, started by intent. Switching the host only stores the chosen entry: the
 * entry picked here is a reserved .example address, and nothing is requested from it.
 */
@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {

    /**
     * The entry tapped in the host dialog; Url.host, the stored preference and the info line are
     * all compared against it.
     */
    private static final String ENTRY = "http://test.app.example/";

    @After
    public void pointBackAtTheStandIn() {
        // Without this reset, the host chosen in switchingTheHostStoresItAndLogsTheUserOut would
        // stay in Url.host for every later test in the same process.
        Url.host = Host.backend().baseUrl();
    }

    @Test
    public void switchingTheHostStoresItAndLogsTheUserOut() {
        // Logging in first is what gives the final assertFalse(SPUtils.isLogin(...)) its meaning:
        // the host switch itself must clear the login.
        Host.logIn("13800000003");
        Activity page = open();
        TextView info = page.findViewById(R.id.ui_test_textview);
        // Only the start is compared, because the info line can carry more text after the host.
        assertTrue(info.getText().toString().startsWith("当前Host:  " + Host.backend().baseUrl()));

        page.findViewById(R.id.ui_test_btn1).performClick();
        assertTrue(Host.dialogTexts().contains("http://192.168.2.188:8080/"));
        Host.tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ENTRY);

        assertEquals(ENTRY, Url.host);
        // The chosen host is also kept under the "test_change_host_id" preference key, not just in
        // the static field.
        assertEquals(ENTRY, SPUtils.get(page, "test_change_host_id", ""));
        assertEquals("当前Host:  " + ENTRY, info.getText().toString());
        assertFalse(SPUtils.isLogin(page));
    }

    @Test
    public void aPageNameOpensThatScreenAndAnUnknownNameOpensNothing() {
        Activity page = open();
        // seven taps on the title bar's right button open the password dialog
        for (int i = 0; i < 7; i++) {
            ((TitleBar) page.findViewById(R.id.title_bar)).getRightView().performClick();
        }
        submit("33333333");
        // The typed name resolves to UserLoginActivity, as the assertion on the next started
        // intent shows.
        openByName(page, "login0UserLoginActivity");
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(UserLoginActivity.class.getName(), next.getComponent().getClassName());

        openByName(page, "login0NoSuchActivity");
        // An unknown name starts nothing at all and reports the failure only through a toast.
        assertNull(shadowOf(page).getNextStartedActivity());
        assertEquals("跳转页面出错!", Host.lastToast());
    }

    private static Activity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TestActivity.class);
        return Robolectric.buildActivity(TestActivity.class, intent).setup().get();
    }

    /** The page-by-name button, shown once the password is given. */
    private static void openByName(Activity page, String name) {
        Host.tapText(page.getWindow().getDecorView(), "动态跳转页面");
        submit(name);
    }

    private static void submit(String text) {
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) dialog.findViewById(R.id.edit)).setText(text);
        dialog.findViewById(R.id.submit).performClick();
        // Without idling the main looper, the toast and started intent from the submit click could
        // still be queued when the caller checks them.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
