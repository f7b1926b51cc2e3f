/*
 * Glide transformation that scales a bitmap to a fixed width, the screen width, keeps its aspect
 * ratio, and draws it whole into a bitmap from the pool or a new one of that size. The width is
 * read in the constructor, and each transform derives the height from the source. The result is
 * handed back to Glide wrapped with the same pool, so the bitmap can be reused once it is
 * released.
 */
package com.dream.zhchain.common.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.dream.lib.common.utils.Logger;
import com.dream.lib.common.utils.ViewUtils;
import com.dream.zhchain.common.utils.UIUtils;

/**
 * 图片详情大图专用transformation
 */
public class DetailPicTransformation implements Transformation<Bitmap> {
  private BitmapPool mBitmapPool;
  private int mWidth;
  private int mHeight;

  public DetailPicTransformation(BitmapPool pool, int outWidth, CropType cropType) {
    // Field initializers run before this body, so FIXED_WIDTH is always 0 here and each instance
    // reads the screen width; a non-positive reading leaves the width at 0.
    if (FIXED_WIDTH == 0) {
      int screenWidth = ViewUtils.getScreenWidth(UIUtils.getContext());
      if (screenWidth > 0) FIXED_WIDTH = screenWidth;
    }
    this.mBitmapPool = pool;
    this.mWidth = FIXED_WIDTH;
    this.mCropType = cropType;
  }

  public DetailPicTransformation(BitmapPool pool) {
    this(pool, 0, CropType.TOP);
  }

  public DetailPicTransformation(Context context) {
    this(Glide.get(context).getBitmapPool(), 0, CropType.TOP);
  }

  public DetailPicTransformation(Context context, int outWidth) {
    this(Glide.get(context).getBitmapPool(), outWidth, CropType.TOP);
  }


  /**
   * 详情大图固定宽度,取屏幕宽度
   */
  private int FIXED_WIDTH = 0;

  @Override public Resource<Bitmap> transform(Resource<Bitmap> resource, int outWidth, int outHeight) {
    final Bitmap source = resource.get();
    final float sourceWidth = source.getWidth();
    final float sourceHeight = source.getHeight();
    float scaledWidth;
    float scaledHeight;


    // For example, with a 1080-pixel screen and a 540x960 source, xScale is 2 and mHeight is 1920,
    // so the output is 1080x1920.
    final float xScale = mWidth / sourceWidth;

    scaledWidth = mWidth;
    // mHeight is kept in a field and holds the height of the most recent transform, or 0 before the
    // first.
    mHeight = (int) (sourceHeight * xScale);
    scaledHeight = mHeight;

    Logger.e("原始尺寸 = " + sourceWidth + " x " + sourceHeight);
    Logger.e("放大后尺寸 = " + mWidth + " x " + mHeight);

    // A null source rectangle draws the whole source, so the image is only scaled into targetRect
    // and never cropped.
    Rect srcRect = null;

    final RectF targetRect = new RectF(0, 0, scaledWidth, scaledHeight);

    // Some bitmaps report a null config, and those fall back to ARGB_8888.
    final Bitmap.Config config = source.getConfig() != null ? source.getConfig() : Bitmap.Config.ARGB_8888;
    // Reuses a pooled bitmap of the exact size and config when one exists; targetRect covers the
    // whole bitmap.
    Bitmap bitmap = mBitmapPool.get((int) mWidth, (int) scaledHeight, config);


    if (bitmap == null) {
      //创建指定宽高
      bitmap = Bitmap.createBitmap(mWidth, (int) scaledHeight, config);
    }

    final Canvas canvas = new Canvas(bitmap);
    canvas.drawBitmap(source, srcRect, targetRect, null);
    return BitmapResource.obtain(bitmap, mBitmapPool);
  }

  /**
   * Glide uses this id as the cache key for the transformed result, so a different screen width
   * gives a separate cache entry.
   */
  @Override public String getId() {
    return "DetailPicTransformation(width=" + mWidth + ", cropType=" + mCropType + ")";
  }

  private CropType mCropType = CropType.CENTER;

  public enum CropType {TOP, CENTER, BOTTOM}
}
