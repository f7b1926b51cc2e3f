// Stand-in for me.relex.photodraweeview (PhotoDraweeView, not served by any registry), written
// from this app's callers.
package me.relex.photodraweeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Fresco SimpleDraweeView that zooms with a pinch or a double tap and pans while zoomed. A single
 * tap on the image goes to the OnPhotoTapListener; a tap beside it (or with no listener) counts as
 * a click.
 */
public class PhotoDraweeView extends SimpleDraweeView {

    private static final float MAX_SCALE = 4f;
    private static final float DOUBLE_TAP_SCALE = 2.5f;

    private final Matrix mZoomMatrix = new Matrix();
    private final RectF mRect = new RectF();
    private float mScale = 1f;
    private int mImageWidth = -1;
    private int mImageHeight = -1;
    private GestureDetector mGestureDetector;
    private ScaleGestureDetector mScaleDetector;
    private OnPhotoTapListener mPhotoTapListener;

    public PhotoDraweeView(Context context, GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
        init(context);
    }

    public PhotoDraweeView(Context context) {
        super(context);
        init(context);
    }

    public PhotoDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PhotoDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                RectF shown = getDisplayRect();
                if (mPhotoTapListener != null && shown != null && shown.contains(e.getX(), e.getY())) {
                    mPhotoTapListener.onPhotoTap(PhotoDraweeView.this,
                            (e.getX() - shown.left) / shown.width(),
                            (e.getY() - shown.top) / shown.height());
                } else {
                    performClick();
                }
                return true;
            }

            // A double tap in this stub only switches between unzoomed and DOUBLE_TAP_SCALE, while
            // the library's default double tap steps from the minimum scale to the medium scale,
            // then to the maximum scale, and back.
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (mScale > 1f) {
                    resetZoom();
                } else {
                    zoomBy(DOUBLE_TAP_SCALE, e.getX(), e.getY());
                }
                return true;
            }

            // Panning here stops as soon as the finger lifts, because this stub handles no fling;
            // the library keeps the image moving after a fling.
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (mScale > 1f) {
                    mZoomMatrix.postTranslate(-distanceX, -distanceY);
                    keepInBounds();
                    invalidate();
                }
                return true;
            }
        });
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        this.mPhotoTapListener = listener;
    }

    /**
     * Gives the size of the loaded image and shows it unzoomed.
     */
    public void update(int imageWidth, int imageHeight) {
        mImageWidth = imageWidth;
        mImageHeight = imageHeight;
        resetZoom();
    }

    /**
     * Where the image is shown in this view, zoom included; null until an image is known.
     */
    private RectF getDisplayRect() {
        if (mImageWidth <= 0 || mImageHeight <= 0 || !hasHierarchy()) {
            return null;
        }
        RectF rect = new RectF();
        getHierarchy().getActualImageBounds(rect);
        if (rect.isEmpty()) {
            return null;
        }
        mZoomMatrix.mapRect(rect);
        return rect;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        if (getParent() != null) {
            // a zoomed image pans instead of letting the pager flip pages
            getParent().requestDisallowInterceptTouchEvent(mScale > 1f);
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int save = canvas.save();
        canvas.concat(mZoomMatrix);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        float target = Math.max(1f, Math.min(MAX_SCALE, mScale * factor));
        if (target == 1f) {
            resetZoom();
            return;
        }
        float applied = target / mScale;
        mScale = target;
        mZoomMatrix.postScale(applied, applied, focusX, focusY);
        keepInBounds();
        invalidate();
    }

    private void resetZoom() {
        mScale = 1f;
        mZoomMatrix.reset();
        invalidate();
    }

    /**
     * The zoomed view keeps covering its bounds: no gap opens at any edge.
     */
    private void keepInBounds() {
        mRect.set(0, 0, getWidth(), getHeight());
        mZoomMatrix.mapRect(mRect);
        float dx = 0;
        float dy = 0;
        if (mRect.left > 0) {
            dx = -mRect.left;
        } else if (mRect.right < getWidth()) {
            dx = getWidth() - mRect.right;
        }
        if (mRect.top > 0) {
            dy = -mRect.top;
        } else if (mRect.bottom < getHeight()) {
            dy = getHeight() - mRect.bottom;
        }
        mZoomMatrix.postTranslate(dx, dy);
    }
}
