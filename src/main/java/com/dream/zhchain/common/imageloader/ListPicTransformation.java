package com.dream.zhchain.common.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

/**
 * For long images in lists: scales the image to the given width, keeping its aspect ratio, and
 * keeps only its top when it would be more than MAX_RATIO times as high as wide (the list's image
 * views cap their height at the same ratio). A width of 0 or less takes Glide's target width.
 */
public class ListPicTransformation implements Transformation<Bitmap> {
    public static final double MAX_RATIO = 3;

    private BitmapPool mBitmapPool;
    private int mMaxWidth;

    public ListPicTransformation(Context context, int maxWidth) {
        mBitmapPool = Glide.get(context).getBitmapPool();
        mMaxWidth = maxWidth;
    }

    @Override
    public Resource<Bitmap> transform(Resource<Bitmap> resource, int outWidth, int outHeight) {
        Bitmap source = resource.get();
        int width = mMaxWidth > 0 ? mMaxWidth : outWidth > 0 ? outWidth : source.getWidth();
        float scale = (float) width / source.getWidth();
        float scaledHeight = source.getHeight() * scale;
        int height = (int) Math.min(scaledHeight, width * MAX_RATIO);
        if (height <= 0) {
            height = 1;
        }

        Bitmap.Config config = source.getConfig() != null ? source.getConfig() : Bitmap.Config.ARGB_8888;
        Bitmap bitmap = mBitmapPool.get(width, height, config);
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(width, height, config);
        }
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(source, null, new RectF(0, 0, width, scaledHeight), new Paint(Paint.FILTER_BITMAP_FLAG));
        return BitmapResource.obtain(bitmap, mBitmapPool);
    }

    @Override
    public String getId() {
        return "ListPicTransformation(maxWidth=" + mMaxWidth + ")";
    }
}
