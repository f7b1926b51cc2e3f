package com.dream.zhchain.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * The images picked for the page being edited, shared between the pages of one publishing flow,
 * and the downscaling applied before an upload.
 */
public class BitmapCompress {
    /**
     * Paths of the images picked so far.
     */
    public static ArrayList<String> pathArray = new ArrayList<String>();

    /**
     * Set by the image selector's "original image" button: upload the files as they are instead
     * of downscaled.
     */
    public static boolean isUploadOriginalImage = false;

    /**
     * Longest side, in pixels, that an image keeps after revitionImageSize.
     */
    private static final int MAX_SIDE = 1280;

    /**
     * Clears the picked images and the original-image choice.
     */
    public static void resetData() {
        pathArray.clear();
        isUploadOriginalImage = false;
    }

    /**
     * Decodes the image at path, halving it until both sides are at most 1280 pixels; e.g. a
     * 4000x3000 photo comes back as 1000x750.
     */
    public static Bitmap revitionImageSize(String path) throws IOException {
        BufferedInputStream in = new BufferedInputStream(new FileInputStream(new File(path)));
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try {
            BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
        int i = 0;
        Bitmap bitmap;
        while (true) {
            if ((options.outWidth >> i <= MAX_SIDE) && (options.outHeight >> i <= MAX_SIDE)) {
                in = new BufferedInputStream(new FileInputStream(new File(path)));
                options.inSampleSize = (int) Math.pow(2.0D, i);
                options.inJustDecodeBounds = false;
                try {
                    bitmap = BitmapFactory.decodeStream(in, null, options);
                } finally {
                    in.close();
                }
                break;
            }
            i += 1;
        }
        return bitmap;
    }
}
