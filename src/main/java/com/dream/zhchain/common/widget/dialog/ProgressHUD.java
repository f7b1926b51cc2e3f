/*
 * Shows a full-screen, transparent loading overlay with a spinner, a message, a percentage
 * progress bar and a bottom bar of two buttons. getInstance caches the dialog per Context, and
 * dismiss clears that cache. The dismissWith methods set the final message or image and a display
 * time, then dismissHUD posts a delayed close that also resets the spinner and text. show cancels
 * any pending delayed close first, so a reshow is not cut short by an earlier dismissal request.
 * The optional OnDialogDismiss is attached as a dismiss listener only when a dismissWith method
 * runs.
 */
package com.dream.zhchain.common.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dream.lib.common.utils.CommonUtils;
import com.dream.lib.common.utils.ImageUtil;
import com.dream.zhchain.R;
import com.dream.zhchain.common.utils.UIUtils;

/**
 * A loading overlay kept as one instance. It is built with the Context passed to getInstance
 * and reused until it is dismissed, shown over a finishing Activity, or requested with another Context.
 */
public class ProgressHUD extends Dialog {
    View view;
    Context context;
    static ProgressHUD instance;
    TextView tvMessage;
    ImageView ivProgressSpinner;
    private Drawable loadingAnimation = null;
    /**
     * Milliseconds that dismissHUD waits before closing; each dismissWith call overwrites it, and
     * 0 or less means 800.
     */
    private int durationTime = 800;
    /**
     * Created on the thread that builds the dialog and used only for the delayed close.
     */
    private final Handler dismissHandler = new Handler();
    private View mTopProgressView;
    private View mBottomView;
    private TextView mLeftBtn;
    private TextView mRightBtn;
    private TextView tvProgress;
    private ProgressBar progressBar;
    OnDialogDismiss onDialogDismiss;

    public OnDialogDismiss getOnDialogDismiss() {
        return onDialogDismiss;
    }

    public void setOnDialogDismiss(OnDialogDismiss onDialogDismiss) {
        this.onDialogDismiss = onDialogDismiss;
    }

    /**
     * Later calls with the same context return the existing instance; another context builds a new one.
     */
    public static ProgressHUD getInstance(Context context) {
        // The Context is compared by reference, so any other object, even for the same screen,
        // replaces the cached dialog.
        if (instance == null || instance.context != context) {
            instance = new ProgressHUD(context);
        }
        return instance;
    }

    public ProgressHUD(Context context) {
        super(context, R.style.translate_dialog);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // Back presses and outside taps cannot close it; only dismiss calls do.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        this.context = context;

        view = getLayoutInflater().inflate(
				R.layout.st_ui_dialog_progress_hud,
				null);
		tvMessage = (TextView) view
				.findViewById(R.id.tv_dialog_pregress_hud_message);
		ivProgressSpinner = (ImageView) view
				.findViewById(R.id.iv_dialog_pregress_hud_image);
        mTopProgressView = view.findViewById(R.id.dialog_progress_top_progress_view);
        mBottomView = view.findViewById(R.id.dialog_progress_bottom_view);
        tvProgress = view.findViewById(R.id.tv_dialog_progress_display);
        progressBar = view.findViewById(R.id.dialog_top_progressbar);
        mLeftBtn = view.findViewById(R.id.dialog_progress_left_btn);
        mRightBtn = view.findViewById(R.id.dialog_progress_right_btn);
        setContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		view.setBackgroundColor(UIUtils.getColor(R.color.transparent));

	}

	/**
	 * The drawable is cast to Animatable, so progress_view must be an animatable drawable.
	 * Stopping clears loadingAnimation, so a second stop does nothing.
	 */
	public void showLoading(boolean isStart) {
		if (isStart) {
			// Start Animation
            ivProgressSpinner.setVisibility(View.VISIBLE);
            ivProgressSpinner.setImageDrawable(ContextCompat.getDrawable(UIUtils.getContext(),R.drawable.progress_view));

            loadingAnimation = ivProgressSpinner.getDrawable();
			if (loadingAnimation != null) {
                ((Animatable) loadingAnimation).start();
			}
		} else {
			// Stop Animation
			if (loadingAnimation != null) {
                ((Animatable) loadingAnimation).stop();
				loadingAnimation = null;
			}
		}
	}

	public void setSpinnerInvisible() {
        ivProgressSpinner.setVisibility(View.INVISIBLE);
	}

	/**
	 * An id of 0 makes the spinner GONE, so it takes no space, while setSpinnerInvisible keeps its
	 * space.
	 */
	public void setSpinnerImage(int idImage) {
		if (idImage != 0) {
            ivProgressSpinner.setVisibility(View.VISIBLE);
            ivProgressSpinner.setImageBitmap(ImageUtil.readBitMap(context,
					idImage));
		} else {
            ivProgressSpinner.setVisibility(View.GONE);
		}
	}

	public void setMessage(String message) {
        tvMessage.setText(message);
	}

	public void show() {
		// Removes any delayed close posted by dismissHUD so the newly shown overlay is not closed
		// by that close.
		dismissHandler.removeCallbacksAndMessages(null);
		// only show while the owning activity is still alive
		if (!((Activity) context).isFinishing())
			super.show();
		else
			instance = null;
	}

	public void dismissWithMessage(String message) {
		dismissWithMessage(message, 0);
	}

	/**
	 * For example, dismissWithMessage("Done") shows "Done" and closes after 800 ms, and a time of
	 * 2000 keeps it for two seconds.
	 */
	public void dismissWithMessage(String message, int time) {
		// show success/fail message
		if (message != null) {
            tvMessage.setText(message);
		} else {
            tvMessage.setText("");
		}
		if (onDialogDismiss != null) {
			// The listener stays installed on the dialog, so later dismissals of this instance
			// call it too.
			setOnDismissListener(new OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
                    onDialogDismiss.onDismiss();
				}
			});
		}

		if (time > 0) {
			durationTime = time;
		} else {
			durationTime = 800;
		}

		dismissHUD();
	}

	public void dismissWithImage(String message, int idImage) {
		dismissWithImage(message, idImage, 0);
	}

	public void dismissWithImage(String message, int idImage, int time) {
		// Stops the loading animation before the status image replaces it, and hides the button
		// bar.
		showLoading(false);
		if (message != null) {
            tvMessage.setText(message);
		} else {
            tvMessage.setText("");
		}
        setBottomViewVisible(false);
        setSpinnerImage(idImage);
		if (time > 0) {
			durationTime = time;
		} else {
			durationTime = 800;
		}
		if (onDialogDismiss != null) {
			setOnDismissListener(new OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
                    onDialogDismiss.onDismiss();
				}
			});
		}
		dismissHUD();
	}

	/*
	 * show the spinner again and restore the default loading message
	 */
	protected void reset() {
        // Only visibility and text are restored; the status image stays until showLoading(true)
        // sets the spinner drawable again.
        ivProgressSpinner.setVisibility(View.VISIBLE);
        tvMessage.setText("Loading ...");
	}

	/**
	 * The handler binds to the Looper of the thread that built the dialog, so build it on the UI thread. After
	 * the delay the dialog closes, and the spinner and text are reset for reuse.
	 */
	protected void dismissHUD() {
		dismissHandler.postDelayed(new Runnable() {
			public void run() {
				dismiss();
				reset();
			}
		}, durationTime);
	}

	public void onWindowFocusChanged(boolean hasFocus) {
		// focus changes are ignored
	}

	public void setTopProgressVisible(boolean visible) {
		if (visible) {
            mTopProgressView.setVisibility(View.VISIBLE);
		} else {
            mTopProgressView.setVisibility(View.GONE);
		}
	}

	public void setBottomViewVisible(boolean visible) {
		if (visible) {
            mBottomView.setVisibility(View.VISIBLE);
		} else {
            mBottomView.setVisibility(View.GONE);
		}
	}

	public void setLeftBtnListener(String text, View.OnClickListener onClickListener) {
		if (!CommonUtils.isEmpty(text)) {
            mLeftBtn.setText(text);
		}
		if (onClickListener != null) {
            mLeftBtn.setOnClickListener(onClickListener);
		}
	}

	public void setRightBtnListener(String text, View.OnClickListener onClickListener) {
		if (!CommonUtils.isEmpty(text)) {
            mRightBtn.setText(text);
		}
		if (onClickListener != null) {
            mRightBtn.setOnClickListener(onClickListener);
		}
	}

	/**
	 * For example, 42 moves the bar to 42 and shows "42%".
	 */
	public void setProgress(int progress) {
        progressBar.setProgress(progress);
        tvProgress.setText(progress + "%");
	}

	@Override
	public void dismiss() {
		// The window of a destroyed Activity is already gone. Clearing instance makes the next
		// getInstance create a new dialog.
		if (context != null && !((Activity) context).isDestroyed()) {
			super.dismiss();
		}
		// Only the cached dialog clears the static field; dismissing an older instance leaves a
		// newer cached one in place.
		if (instance == this) {
			instance=null;
		}
	}

	public interface OnDialogDismiss {
		void onDismiss();

	}
}
