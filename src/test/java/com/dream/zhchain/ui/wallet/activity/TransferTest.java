/*
 * Covers TransferActivity and the confirm page it starts. In the main test, a newly registered
 * payee's wallet id is read from preferences, the sender logs in, and the payee's QR code is fed
 * to CaptureActivity as a made-up camera frame. The sender then sends 1.5 with the trade password,
 * and both balances are checked. Another test fills the account from the following list, and a
 * third checks that an empty account, a missing amount, a wrong password and too large an amount
 * are all refused. shownBalance empties the stored balance, shows WalletFrg in a bare
 * FragmentActivity and waits for the preference to be filled again before reading the displayed
 * text.
 */
package com.dream.zhchain.ui.wallet.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dream.zhchain.R;
import com.dream.zhchain.common.utils.SPUtils;
import com.dream.zhchain.host.Host;
import com.dream.zhchain.thirdparty.lib_zxing.activity.CaptureActivity;
import com.dream.zhchain.thirdparty.lib_zxing.activity.CodeUtils;
import com.dream.zhchain.ui.home.fragment.WalletFrg;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;

/** Transfer coins to a payee picked from the following list or scanned from a QR code. */
@RunWith(RobolectricTestRunner.class)
public class TransferTest {

    @Test
    public void scannedPayeeGetsTheCoinsAndBothBalancesShowIt() {
        String payee = Host.register();
        // This must be read before the logIn on the next line switches the stored account to the
        // sender.
        String payeeWallet = (String) SPUtils.get(context(), "account_wallet_id_key", "");
        Host.logIn("13800000001");
        // BigDecimal keeps the subtraction exact, with no floating-point rounding.
        BigDecimal before = new BigDecimal(shownBalance());

        // With the camera permission already granted, the QR button goes straight to
        // CaptureActivity.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        TransferActivity transfer = Robolectric.buildActivity(TransferActivity.class).setup().get();
        // This drains intents started so far, so Host.follow after the QR click lands on the
        // capture screen.
        forgetStarted();
        transfer.findViewById(R.id.act_wt_transfer_btn_qr).performClick();
        scan(transfer, payeeWallet);
        assertEquals(payeeWallet, text(transfer, R.id.act_wt_transfer_et));
        transfer.findViewById(R.id.act_wt_transfer_btn_next).performClick();
        Activity next = Host.follow(transfer);
        type(next, R.id.act_wt_transfer_et2, "1.5");
        type(next, R.id.act_wt_transfer_et3, "888888");
        next.findViewById(R.id.act_wt_transfer_btn_next).performClick();
        waitForHud(next.getString(R.string.receive_success));

        // compareTo ignores scale, so for example 10.000 minus 1.5 gives 8.500, which compares
        // equal to a shown "8.5", where equals would not.
        assertEquals(0, before.subtract(new BigDecimal("1.5")).compareTo(new BigDecimal(shownBalance())));
        Host.logIn(payee);
        // The payee is a new account, so its balance is exactly the amount sent, shown with three
        // decimals.
        assertEquals("1.500", shownBalance());
    }

    @Test
    public void payeePickedFromTheFollowingListFillsTheAccount() {
        Host.logIn("13800000003");
        TransferActivity transfer = Robolectric.buildActivity(TransferActivity.class).setup().get();
        forgetStarted();
        transfer.findViewById(R.id.act_wt_transfer_btn_att).performClick();
        Activity payees = Host.follow(transfer);
        RecyclerView list = payees.findViewById(R.id.frg_common_follow_recyclerview);
        // Only rows that are laid out are searched, so this waits until the row has been bound.
        Host.runUntil(() -> row(list, "zhc-editor") != null, 10000);
        row(list, "zhc-editor").performClick();
        Host.runUntil(payees::isFinishing, 10000);
        Host.returnTo(transfer, payees);
        // The picked payee's id is written into the account field.
        assertEquals("zhc-editor", text(transfer, R.id.act_wt_transfer_et));
    }

    @Test
    public void emptyAccountOrAmountWrongPasswordAndLowBalanceAreRefused() {
        Host.logIn("13800000003");
        TransferActivity transfer = Robolectric.buildActivity(TransferActivity.class).setup().get();
        forgetStarted();
        transfer.findViewById(R.id.act_wt_transfer_btn_next).performClick();
        // The toast is the account label's text followed by the not-empty message.
        assertEquals(transfer.getString(R.string.receivables_account_txt) + transfer.getString(R.string.not_empty),
                Host.lastToast());
        assertNull(shadowOf(transfer).peekNextStartedActivity());

        type(transfer, R.id.act_wt_transfer_et, "zhc-editor");
        transfer.findViewById(R.id.act_wt_transfer_btn_next).performClick();
        Activity next = Host.follow(transfer);
        type(next, R.id.act_wt_transfer_et3, "666666");
        // With no amount typed, the next button stays disabled even though a password is filled
        // in.
        assertFalse(next.findViewById(R.id.act_wt_transfer_btn_next).isEnabled());
        type(next, R.id.act_wt_transfer_et2, "1");
        type(next, R.id.act_wt_transfer_et3, "123456");
        next.findViewById(R.id.act_wt_transfer_btn_next).performClick();
        waitForHud("交易密码错误");
        // An amount of 100000 with the correct password gets past the password check and is
        // refused for the balance.
        type(next, R.id.act_wt_transfer_et2, "100000");
        type(next, R.id.act_wt_transfer_et3, "666666");
        next.findViewById(R.id.act_wt_transfer_btn_next).performClick();
        waitForHud("余额不足");
    }

    /** The camera's part: a frame showing the QR code of text, handed to the scanner. */
    private static void scan(Activity transfer, String text) {
        CaptureActivity capture = (CaptureActivity) Host.follow(transfer);
        int size = 400;
        Bitmap qr = CodeUtils.createImage(text, size, size, null);
        int[] pixels = new int[size * size];
        qr.getPixels(pixels, 0, size, 0, 0, size, size);
        // The array is sized like a 4:2:0 frame: size*size brightness bytes followed by half as
        // many colour bytes, left at zero. For size 400 that is 160000 plus 80000, or 240000
        // bytes.
        byte[] frame = new byte[size * size * 3 / 2];
        for (int i = 0; i < pixels.length; i++) {
            // The low byte of each ARGB pixel is its blue channel. For a black-and-white code
            // image that is 0 or 255, so it serves as the brightness.
            frame[i] = (byte) (pixels[i] & 0xff);
        }
        capture.decodeFrame(frame, size, size);
        // The capture screen finishes once it has decoded the frame, and returnTo then brings the
        // scanned text back to the transfer page.
        Host.runUntil(capture::isFinishing, 10000);
        Host.returnTo(transfer, capture);
    }

    /** The balance WalletFrg shows for the logged-in user once its balance request is answered. */
    private static String shownBalance() {
        // Emptying the key first means the wait below cannot end on a balance left over from an
        // earlier call or user.
        SPUtils.put(context(), "account_balance_key", "");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment at once, so its views and balance request exist before
        // the wait starts.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, WalletFrg.newInstance(false)).commitNow();
        Host.runUntil(() -> !"".equals(SPUtils.get(context(), "account_balance_key", "")), 10000);
        return text(host, R.id.home_wallet_money);
    }

    private static View row(RecyclerView list, String text) {
        // Only children that are currently laid out are checked; a row that has not been bound yet
        // returns null.
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (Host.texts(child).contains(text)) {
                return child;
            }
        }
        return null;
    }

    private static void forgetStarted() {
        // Each call removes one queued intent, and the loop stops when none is left.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
    }

    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void waitForHud(String message) {
        // Results that come back from the backend, whether success or refusal, are shown as dialog
        // text.
        Host.runUntil(() -> Host.dialogTexts().contains(message), 10000);
    }
}
