/*
 * Shows a non-cancelable loading overlay: a rounded panel with an animated spinner and an optional
 * message, inflated once in the constructor and then shown and closed by the caller. The context
 * passed in must be an Activity, because show and dismiss cast it to check whether the Activity is
 * finishing or destroyed. The OnDialogDismiss callback is attached as an OnDismissListener only
 * when one of the two dismissWith methods runs. dismissWithMessage sets a final message and closes
 * after durationTime, while dismissWithDialog closes at once.
 */
package com.dream.zhchain.common.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dream.lib.common.utils.ABShape;
import com.dream.lib.common.utils.CommonUtils;
import com.dream.lib.common.utils.DensityUtils;
import com.dream.zhchain.R;
import com.dream.zhchain.common.utils.UIUtils;

public class SProgressHUD extends Dialog {

    /**
     * Delay in milliseconds between dismissWithMessage and the actual close, so the final message
     * stays on screen for 600 ms.
     */
    private int durationTime = 600;
    Context context;
    View view;
    TextView tvMessage;
    ImageView ivSpinner;
    OnDialogDismiss onDialogDismiss;

    public void setOnDialogDismiss(OnDialogDismiss onDialogDismiss) {
        this.onDialogDismiss = onDialogDismiss;
    }

    public SProgressHUD(Context context) {
        super(context, R.style.translate_dialog);
        // Color 0 is fully transparent, so only the rounded panel built below is visible, not the
        // default window frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // The back key and outside touches can't close the overlay; only the dismiss methods end
        // it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        this.context = context;
        view = getLayoutInflater().inflate(R.layout.s_dialog_progress_hud, null);
        View rootView = view.findViewById(R.id.view_dialog_hud_linear);
        int corner = DensityUtils.dip2px(context, 5);
        int nomalBgColor = UIUtils.getColor(R.color.dialog_bg_color);
        // Fill and stroke both use the dialog background color, and the corner radius is 5 dp
        // converted to pixels for the screen density.
        GradientDrawable normalDrawable = ABShape.getDrawable(0, nomalBgColor, nomalBgColor, corner);
        CommonUtils.setBackground(rootView, normalDrawable);
        tvMessage = view.findViewById(R.id.tv_dialog_hud_message);
        ivSpinner = view.findViewById(R.id.iv_dialog_hud_image);
        // The layout must give the spinner an AnimationDrawable background, or this cast throws.
        final AnimationDrawable animationDrawable = (AnimationDrawable) ivSpinner.getBackground();
        if (animationDrawable != null && !animationDrawable.isRunning()) {
            // Starting is posted to the view's queue so the animation begins once the view is
            // attached; the isRunning check avoids a second start.
            ivSpinner.post(new Runnable() {
                @Override
                public void run() {
                    animationDrawable.start();
                }
            });
        }
        setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        view.setBackgroundColor(UIUtils.getColor(R.color.transparent));
    }

    public void setSpinnerVisible(int visible) {
        ivSpinner.setVisibility(visible);
    }

    public void setMessage(String message) {
        // A null or empty message hides the text view.
        if (CommonUtils.isEmpty(message)) {
            tvMessage.setVisibility(View.GONE);
        } else {
            tvMessage.setText(message);
        }
    }

    @Override
    public void show() {
        // When the Activity is finishing, show does nothing, so no window is attached to an
        // Activity that is going away.
        if (!((Activity) context).isFinishing()) {
            super.show();
        }
    }

    public void dismissWithDialog() {
        if (onDialogDismiss != null) {
            // The listener is set just before dismiss, so the callback fires once this close
            // completes.
            this.setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    SProgressHUD.this.onDialogDismiss.onDismiss();
                }
            });
        }
        this.dismiss();
    }

    public void dismissWithMessage(String message) {
        // A null message clears the text.
        if (message != null) {
            tvMessage.setText(message);
        } else {
            tvMessage.setText("");
        }

        if (onDialogDismiss != null) {
            this.setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    SProgressHUD.this.onDialogDismiss.onDismiss();
                }
            });
        }
        // The close is deferred so the message just set stays visible for durationTime ms before
        // the callback runs.
        dismissHUD();
    }

    protected void dismissHUD() {
        // new Handler() binds to the calling thread's Looper, so this method must run on a thread
        // that has one, normally the main thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                SProgressHUD.this.dismiss();
            }
        }, durationTime);
    }

    @Override
    public void dismiss() {
        // Dismiss is skipped when the Activity is destroyed; its window is already gone.
        if (context != null && !((Activity) context).isDestroyed()) {
            super.dismiss();
        }
    }

    public interface OnDialogDismiss {
        public void onDismiss();
    }

}
