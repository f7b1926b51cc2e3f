package com.dream.lib.common.widget.dialog.topdialog;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * A dialog pinned to the top of the screen, as wide as the screen, that slides down from the top
 * edge when shown and leaves the page behind it undimmed.
 */
public abstract class Top2BottomDialog<T extends Top2BottomDialog> extends SimpleDialog<T> {

    public Top2BottomDialog(Context context) {
        super(context);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.TOP);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
    }

    @Override
    public void show() {
        super.show();
        Animation enter = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0);
        enter.setDuration(300);
        mContentView.startAnimation(enter);
    }
}
