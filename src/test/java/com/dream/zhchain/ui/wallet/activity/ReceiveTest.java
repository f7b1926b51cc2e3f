/*
 * Checks ReceiveActivity for a logged-in user and for a user without a wallet id. With a login,
 * the shown wallet id and the QR image must both read as the same id; decode turns a bitmap into
 * ARGB pixels and reads it with ZXing's QRCodeReader, which throws if it finds no code. Saving
 * writes "MINEQR.JPG" through FileCache and shows a success toast. Without a wallet id, the page
 * shows an error toast, hides the code and the save button, and a click writes nothing.
 */
package com.dream.zhchain.ui.wallet.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dream.zhchain.R;
import com.dream.zhchain.common.imagecache.FileCache;
import com.dream.zhchain.host.Host;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** The receive screen shows the wallet's QR code and saves it. */
@RunWith(RobolectricTestRunner.class)
public class ReceiveTest {

    @Test
    public void showsAndSavesTheQrCodeOfTheWalletId() throws Exception {
        Host.logIn("13800000003");
        ReceiveActivity receive = Robolectric.buildActivity(ReceiveActivity.class).setup().get();
        assertEquals("zhc-ale", ((TextView) receive.findViewById(R.id.tv_act_wt_receive_qr)).getText().toString());
        ImageView qr = receive.findViewById(R.id.iv_act_wt_receive_qr);
        // The test expects the image's drawable to be a BitmapDrawable, which the cast relies on.
        assertEquals("zhc-ale", decode(((BitmapDrawable) qr.getDrawable()).getBitmap()));

        File saved = new FileCache(receive).getImageFile("MINEQR.JPG");
        // Deleting first means the file read afterwards can only come from this save click; the
        // result is ignored because the file may not exist yet.
        saved.delete();
        receive.findViewById(R.id.btn_act_wt_receive_save).performClick();
        assertEquals("zhc-ale", decode(BitmapFactory.decodeFile(saved.getPath())));
        assertEquals(receive.getString(R.string.save_pic_success),
                Host.lastToast());
    }

    @Test
    public void withoutAWalletIdNoCodeIsShownOrSaved() {
        // No login has happened in this test, so no wallet id is available.
        ReceiveActivity receive = Robolectric.buildActivity(ReceiveActivity.class).setup().get();
        assertEquals(receive.getString(R.string.data_exception),
                Host.lastToast());
        assertEquals(View.INVISIBLE, receive.findViewById(R.id.iv_act_wt_receive_qr).getVisibility());
        assertEquals(View.INVISIBLE, receive.findViewById(R.id.btn_act_wt_receive_save).getVisibility());
        File saved = new FileCache(receive).getImageFile("MINEQR.JPG");
        saved.delete();
        // performClick fires the listener even on an invisible view, so this checks that the save
        // itself writes nothing.
        receive.findViewById(R.id.btn_act_wt_receive_save).performClick();
        assertFalse(saved.exists());
    }

    private static String decode(Bitmap bitmap) throws Exception {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // One int per pixel, with row stride w, as RGBLuminanceSource expects.
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        assertTrue(w > 0);
        // The chain turns pixels into brightness, brightness into a black-and-white grid, and the
        // grid into the encoded text.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
    }
}
