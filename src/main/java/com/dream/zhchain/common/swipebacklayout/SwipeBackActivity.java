package com.dream.zhchain.common.swipebacklayout;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dream.zhchain.ui.base.activity.BaseFrgActivity;

/**
 * A page that closes when its content is dragged from the left edge past a third of the width
 * (or flung to the right). The content is moved into a SwipeBackLayout once it is set.
 */
public class SwipeBackActivity extends BaseFrgActivity {

    private SwipeBackLayout mSwipeBackLayout;

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        mSwipeBackLayout = new SwipeBackLayout(this);
        mSwipeBackLayout.attachToActivity(this);
    }

    /**
     * Holds the page's content and drags it with a ViewDragHelper that only starts at the left
     * edge.
     */
    private static class SwipeBackLayout extends FrameLayout {

        /** Part of the width the content must pass to close the page. */
        private static final float SCROLL_THRESHOLD = 1 / 3f;
        private static final int SCRIM_COLOR = 0x99000000;

        private Activity mActivity;
        private View mContentView;
        private ViewDragHelper mDragHelper;
        private float mScrollPercent;

        SwipeBackLayout(Context context) {
            super(context);
            mDragHelper = ViewDragHelper.create(this, new DragCallback());
            mDragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
            float density = getResources().getDisplayMetrics().density;
            mDragHelper.setMinVelocity(400 * density);
        }

        /**
         * Moves the decor view's content into this layout and gives it the window background, so
         * the window itself stays clear behind a dragged page.
         */
        void attachToActivity(Activity activity) {
            mActivity = activity;
            TypedArray a = activity.getTheme().obtainStyledAttributes(new int[]{
                    android.R.attr.windowBackground});
            int background = a.getResourceId(0, 0);
            a.recycle();

            ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
            ViewGroup decorChild = (ViewGroup) decor.getChildAt(0);
            if (background != 0) {
                decorChild.setBackgroundResource(background);
            }
            activity.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            decor.removeView(decorChild);
            addView(decorChild);
            mContentView = decorChild;
            decor.addView(this);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            try {
                return mDragHelper.shouldInterceptTouchEvent(ev);
            } catch (ArrayIndexOutOfBoundsException e) {
                // ViewDragHelper can lose track of a pointer in multi-touch.
                return false;
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            mDragHelper.processTouchEvent(event);
            return true;
        }

        @Override
        public void computeScroll() {
            if (mDragHelper.continueSettling(true)) {
                ViewCompat.postInvalidateOnAnimation(this);
            }
        }

        @Override
        protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
            boolean ret = super.drawChild(canvas, child, drawingTime);
            if (child == mContentView && mDragHelper.getViewDragState() != ViewDragHelper.STATE_IDLE) {
                // Dims the uncovered strip left of the page, less as the page moves away.
                int alpha = (int) (((SCRIM_COLOR & 0xff000000) >>> 24) * (1 - mScrollPercent));
                canvas.save();
                canvas.clipRect(0, 0, child.getLeft(), getHeight());
                canvas.drawColor(alpha << 24);
                canvas.restore();
            }
            return ret;
        }

        private class DragCallback extends ViewDragHelper.Callback {

            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                // Only an edge drag captures the page, through onEdgeDragStarted.
                return false;
            }

            @Override
            public void onEdgeDragStarted(int edgeFlags, int pointerId) {
                if (mContentView != null) {
                    mDragHelper.captureChildView(mContentView, pointerId);
                }
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
                return getWidth();
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                return Math.min(child.getWidth(), Math.max(left, 0));
            }

            @Override
            public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
                mScrollPercent = Math.abs((float) left / changedView.getWidth());
                invalidate();
                if (mScrollPercent >= 1 && !mActivity.isFinishing()) {
                    mActivity.finish();
                    mActivity.overridePendingTransition(0, 0);
                }
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                int left = xvel > 0 || mScrollPercent > SCROLL_THRESHOLD ? releasedChild.getWidth() : 0;
                mDragHelper.settleCapturedViewAt(left, 0);
                invalidate();
            }
        }
    }
}
