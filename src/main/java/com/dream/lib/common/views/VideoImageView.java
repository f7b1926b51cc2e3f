/*
 * Draws a play icon centred over the image and can override measurement with a size derived from
 * an aspect ratio. A static width, computed once per process from the screen width, is shared by
 * all instances. setHeightRatio turns a width and height into newWidth and newHeight and requests
 * layout; onMeasure then uses those instead of the normal measurement. The icon bitmap is loaded
 * on the first draw and shared through a static field.
 */
package com.dream.lib.common.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.dream.lib.R;
import com.dream.lib.common.utils.DensityUtils;
import com.dream.lib.common.utils.ImageUtil;
import com.dream.lib.common.utils.ViewUtils;

/**
 *
 *
 * Video thumbnail with a play icon drawn in the center
 *
 */
public class VideoImageView extends ImageView {



    private Paint paint;
    /**
     * Loaded once by whichever instance draws first, then reused by all.
     */
    public static Bitmap drawBitmap = null;

    private int newWidth = 0;
    private int newHeight = 0;

    private double mHeightRatio;

    /**
     * Upper bound on height divided by width in portrait sizing.
     */
    public static double MAX_RATIO = 3;
    private Context mContext;
    /**
     * Shared by every instance; zero means not yet computed.
     */
    private static int mFixedWidth = 0;

    public VideoImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public VideoImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VideoImageView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        initWidthAndHeight();
    }

    private void initWidthAndHeight() {
        if (mFixedWidth == 0) {
            int scrrenWidth = ViewUtils.getScreenWidth(mContext);
            // Example: screen 1080px and 30dp = 90px at density 3 give (1080 - 90) / 2 = 495.
            mFixedWidth = (scrrenWidth - DensityUtils.dip2px(mContext,  30)) / 2;
        }
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Nothing is drawn before the view has a size.
        if(getWidth()<=0 || getHeight()<=0){
            return;
        }

        if (drawBitmap == null) {
            drawBitmap = ImageUtil.readBitMap(getContext(), R.drawable.jc_play_normal);
            paint = new Paint();
        }

        // Integer division happens before the float conversion, so odd sizes round down.
        float centerWidth = getWidth() / 2;
        float centerHeight = getHeight() / 2;

        //把原图片绘制在画布中间
        float realLeft = centerWidth - drawBitmap.getWidth() / 2;
        float realTop = centerHeight - drawBitmap.getHeight() / 2;
        canvas.drawBitmap(drawBitmap, realLeft, realTop, paint);
    }

    /**
     * Example with a fixed width of 495: a 400x1600 image gives ratio 4, capped to 3, so the size
     * is 495x1485. An 800x400 image gives ratio 0.5, so it takes the landscape branch and the size
     * is 990x495. A missing dimension falls back to ratio 1.
     */
    public void setHeightRatio(float width, float height) {
        initWidthAndHeight();

        float ratio = 1;
        if(width>0 &&height>0){
            ratio = height / width;
        }

        // An unchanged ratio skips recomputing and relayout.
        if(ratio!=mHeightRatio){

            if (ratio > MAX_RATIO) {
                mHeightRatio = MAX_RATIO;
            } else {
                mHeightRatio = ratio;
            }

            if (width > height) {
                newHeight = mFixedWidth;
                newWidth = (int) (newHeight / ratio);
            } else {
                newWidth = mFixedWidth;
                newHeight = (int) (newWidth * mHeightRatio);
            }
            requestLayout();

        }
    }


    public double getHeightRatio() {
        return mHeightRatio;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Once a size is set, the parent's measure specs are ignored.
        if (newWidth > 0 && newHeight > 0) {
            setMeasuredDimension(newWidth, newHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
