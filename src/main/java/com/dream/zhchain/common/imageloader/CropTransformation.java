/*
 * Glide calls transform with each decoded bitmap and its target size; transform resolves the
 * output size, takes a bitmap from Glide's pool, scales the source to cover it and shifts it by
 * getTop, while getId tells Glide's cache apart results of different settings.
 */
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
 * Scales the image to cover width x height and keeps the part at the given place (top, center or
 * bottom); e.g. a 100x400 image cropped to 200x200 at TOP keeps its top 100x100 scaled up. A
 * width or height of 0 or less takes Glide's target size on that side.
 */
public class CropTransformation implements Transformation<Bitmap> {

    public enum CropType {TOP, CENTER, BOTTOM}

    private BitmapPool mBitmapPool;
    private int mWidth;
    private int mHeight;
    /**
     * A null cropType passed to the constructor overwrites this CENTER default, and getTop's
     * switch then throws NullPointerException.
     */
    private CropType mCropType = CropType.CENTER;

    public CropTransformation(Context context, int width, int height, CropType cropType) {
        mBitmapPool = Glide.get(context).getBitmapPool();
        mWidth = width;
        mHeight = height;
        mCropType = cropType;
    }

    @Override
    public Resource<Bitmap> transform(Resource<Bitmap> resource, int outWidth, int outHeight) {
        Bitmap source = resource.get();
        // A fixed size wins, then Glide's target size, then the source's own size.
        int width = mWidth > 0 ? mWidth : outWidth > 0 ? outWidth : source.getWidth();
        int height = mHeight > 0 ? mHeight : outHeight > 0 ? outHeight : source.getHeight();

        Bitmap.Config config = source.getConfig() != null ? source.getConfig() : Bitmap.Config.ARGB_8888;
        Bitmap bitmap = mBitmapPool.get(width, height, config);
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(width, height, config);
        }

        // Taking the larger ratio makes the scaled image at least as big as the output on both
        // sides, so it covers the whole bitmap; e.g. output 200x100 from a 400x400 source gives
        // scale 0.5, a 200x200 image, left 0 and top -50 for CENTER, 0 for TOP, -100 for BOTTOM.
        float scale = Math.max((float) width / source.getWidth(), (float) height / source.getHeight());
        float scaledWidth = scale * source.getWidth();
        float scaledHeight = scale * source.getHeight();
        // Horizontal placement is always centered; the crop type only moves the image vertically.
        float left = (width - scaledWidth) / 2;
        float top = getTop(height, scaledHeight);
        RectF targetRect = new RectF(left, top, left + scaledWidth, top + scaledHeight);

        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(source, null, targetRect, new Paint(Paint.FILTER_BITMAP_FLAG));
        return BitmapResource.obtain(bitmap, mBitmapPool);
    }

    private float getTop(int height, float scaledHeight) {
        switch (mCropType) {
            case TOP:
                return 0;
            case BOTTOM:
                return height - scaledHeight;
            case CENTER:
            default:
                return (height - scaledHeight) / 2;
        }
    }

    @Override
    public String getId() {
        return "CropTransformation(width=" + mWidth + ", height=" + mHeight + ", cropType=" + mCropType + ")";
    }
}
