package com.dream.lib.common.widget.dialog.topdialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.dream.lib.common.widget.dialog.callback.OnDialogClickListener;

/**
 * Base dialog: the subclass gives the layout, fills it in onCreateData and handles the clicks of
 * the views it registered with setOnCilckListener. Clicks are reported to the caller through
 * onDialogClickListener.
 *
 * @param <T> the subclass, returned by the chained setters
 */
public abstract class SimpleDialog<T extends SimpleDialog> extends Dialog implements View.OnClickListener {

    /**
     * Free tag of the caller, read back in the click callback.
     */
    public String tag;

    protected View mContentView;
    private OnDialogClickListener<SimpleDialog> mOnDialogClickListener;

    public SimpleDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mContentView = View.inflate(context, getLayoutRes(), null);
        setContentView(mContentView);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        onCreateData();
    }

    /**
     * The layout of the dialog.
     */
    @LayoutRes
    public abstract int getLayoutRes();

    /**
     * Called once the layout is set: fill in the views and register the clickable ones.
     */
    public abstract void onCreateData();

    /**
     * A view registered with setOnCilckListener was clicked.
     */
    public abstract void onClick(View v, int id);

    @Override
    public void onClick(View v) {
        onClick(v, v.getId());
    }

    /**
     * Makes the views with these ids report their clicks to onClick(View, int).
     */
    protected void setOnCilckListener(@IdRes int... ids) {
        for (int id : ids) {
            View view = mContentView.findViewById(id);
            if (view != null) {
                view.setOnClickListener(this);
            }
        }
    }

    protected void setText(@IdRes int id, String text) {
        ((TextView) mContentView.findViewById(id)).setText(text);
    }

    @SuppressWarnings("unchecked")
    public T setOnDialogClickListener(OnDialogClickListener<SimpleDialog> listener) {
        mOnDialogClickListener = listener;
        return (T) this;
    }

    /**
     * Reports a click to the listener set with setOnDialogClickListener.
     */
    protected void onDialogClickListener(String clickPosition) {
        if (mOnDialogClickListener != null) {
            mOnDialogClickListener.onDialogClick(this, clickPosition);
        }
    }

    /**
     * Drops the listener once the dialog is no longer used.
     */
    public void destody() {
        mOnDialogClickListener = null;
    }
}
