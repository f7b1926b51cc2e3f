/*
 * Detects the soft keyboard by comparing the root view's height with the bottom of the window's
 * visible frame on every global layout pass. The layout listener keeps a shown flag and the last
 * height. So the listener hears show once on opening, changed only when the height moves while
 * open, and hide once on closing. Calling a() registers the layout listener, and a(listener) may
 * be called before or after it. Events are dropped while no listener is set.
 */
package com.dream.lib.common.utils;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches a root view's visible area to tell when the soft keyboard opens, resizes or closes.
 * a() starts watching; a(listener) sets who is told.
 */
public class SoftInputObserver {

    public interface a {
        void onSoftInputShow(int keyboardHeight);

        void onSoftInputHide();

        void onSoftInputChanged(int keyboardHeight);
    }

    /**
     * A height difference above this share of the root view counts as a keyboard.
     */
    private static final float KEYBOARD_MIN_RATIO = 0.15f;

    private final View mRootView;
    private a mListener;
    private int mKeyboardHeight = 0;
    private boolean mShowing = false;

    private final ViewTreeObserver.OnGlobalLayoutListener mLayoutListener =
            new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    Rect r = new Rect();
                    mRootView.getWindowVisibleDisplayFrame(r);
                    int screenHeight = mRootView.getRootView().getHeight();
                    // heightDiff is the part of the root view below the visible frame. For
                    // example, root 1920 and r.bottom 1100 give 820, which is above 1920 * 0.15 =
                    // 288, so the keyboard counts as shown.
                    int heightDiff = screenHeight - r.bottom;
                    if (heightDiff > screenHeight * KEYBOARD_MIN_RATIO) {
                        if (!mShowing) {
                            mShowing = true;
                            mKeyboardHeight = heightDiff;
                            if (mListener != null) {
                                mListener.onSoftInputShow(heightDiff);
                            }
                        } else if (heightDiff != mKeyboardHeight) {
                            // Only a different height while already open is reported; an equal
                            // height on a later pass is ignored.
                            mKeyboardHeight = heightDiff;
                            if (mListener != null) {
                                mListener.onSoftInputChanged(heightDiff);
                            }
                        }
                    } else if (mShowing) {
                        mShowing = false;
                        // Reset so the next opening is reported as a show rather than a change.
                        mKeyboardHeight = 0;
                        if (mListener != null) {
                            mListener.onSoftInputHide();
                        }
                    }
                }
            };

    public SoftInputObserver(View rootView) {
        this.mRootView = rootView;
    }

    public void a() {
        mRootView.getViewTreeObserver().addOnGlobalLayoutListener(mLayoutListener);
    }

    public void a(a listener) {
        this.mListener = listener;
    }
}
