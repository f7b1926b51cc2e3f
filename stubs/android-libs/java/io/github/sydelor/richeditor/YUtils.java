// Stand-in for io.github.sydelor.richeditor (not served by any registry), written from this
// app's callers.
package io.github.sydelor.richeditor;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

public class YUtils {

    /**
     * {width, height} of the image, read from its header only; {0, 0} when it cannot be read.
     */
    public static int[] getImageSize(Context context, Uri imageUri) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        InputStream in = null;
        try {
            in = context.getContentResolver().openInputStream(imageUri);
            if (in != null) {
                BitmapFactory.decodeStream(in, null, options);
            }
        } catch (IOException e) {
            return new int[]{0, 0};
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
        return new int[]{Math.max(options.outWidth, 0), Math.max(options.outHeight, 0)};
    }
}
