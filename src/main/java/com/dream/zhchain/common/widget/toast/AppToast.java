/*
 * Shows plain system toasts and styled CustomToast toasts from anywhere in the app through static
 * overloads. Every overload funnels into showToastSafe or showCustomToastSafe. These run the show
 * step immediately on the main thread, or hand it to UIUtils.post otherwise. The show step skips
 * finishing activities and falls back to UIUtils.getContext() when no context is given. It then
 * cancels whichever toast is held in the shared static fields toast and customToast before storing
 * and showing a new one, so a fresh message replaces the previous one instead of waiting behind
 * it.
 */
package com.dream.zhchain.common.widget.toast;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.Toast;

import com.dream.lib.common.utils.CommonUtils;
import com.dream.zhchain.R;
import com.dream.zhchain.common.utils.UIUtils;

public class AppToast {
	/**
	 * Last plain toast shown; kept so that the next call of either show path can cancel it.
	 */
	public static Toast toast;
	/**
	 * Last custom toast shown; both show paths cancel it before anything new appears.
	 */
	public static CustomToast customToast;
	public static final int No_Net_Duration = 1200;
	protected static final String TAG = "AppToast";

	/**
	 * The class has only static helpers; the constructor throws, so no instance can be made even
	 * through reflection.
	 */
	private AppToast() {
		throw new UnsupportedOperationException("cannot be instantiated");
	}

	public static void showShortToast(String text) {
		showToastSafe(null, text, Toast.LENGTH_SHORT);
	}

	/**
	 * Int overloads take a string resource id and resolve it through UIUtils.getString, then
	 * follow the same path as the String overloads.
	 */
	public static void showShortToast(int text) {
		showToastSafe(null, UIUtils.getString(text), Toast.LENGTH_SHORT);
	}

	public static void showLongToast(String text) {
		showToastSafe(null, text, Toast.LENGTH_LONG);
	}

	public static void showLongToast(int text) {
		showToastSafe(null, UIUtils.getString(text), Toast.LENGTH_LONG);
	}

	public static void showToast(String text, int duration) {
		showToastSafe(null, text, duration);
	}

	public static void showToast(int text, int duration) {
		showToastSafe(null, UIUtils.getString(text), duration);
	}

	/**
	 * Context overloads pass the caller's context on; if it is a finishing Activity, the toast is
	 * dropped.
	 */
	public static void showShortToast(final Context context, final String text) {
		showToastSafe(context, text, Toast.LENGTH_SHORT);
	}

	public static void showShortToast(Context context, int text) {
		showToastSafe(context, UIUtils.getString(text), Toast.LENGTH_SHORT);
	}

	public static void showLongToast(Context context, String text) {
		showToastSafe(context, text, Toast.LENGTH_LONG);
	}

	public static void showLongToast(Context context, int text) {
		showToastSafe(context, UIUtils.getString(text), Toast.LENGTH_LONG);
	}

	public static void showToast(Context context, String text, int duration) {
		showToastSafe(context, text, duration);
	}

	public static void showToast(Context context, int text, int duration) {
		showToastSafe(context, UIUtils.getString(text), duration);
	}

	/**
	 * When UIUtils.isRunInMainThread() is true the toast is shown at once. Otherwise the call is
	 * wrapped in a Runnable and handed to UIUtils.post, so it is shown later rather than during
	 * this call. The parameters are final so the anonymous Runnable can capture them.
	 */
	public static void showToastSafe(final Context context, final String text, final int duration) {
		if (UIUtils.isRunInMainThread()) {
			showToastText(context, text, duration);
		} else {
			UIUtils.post(new Runnable() {
				public void run() {
					showToastText(context, text, duration);
				}
			});
		}
	}

	/**
	 * Returns true only for a non-null Activity whose isFinishing() is true. A null context gives
	 * false. Any other Context type makes the cast throw ClassCastException, which is caught and
	 * printed; activity stays null, so the result is also false.
	 */
	private static boolean ActivityIsFinished(Context context) {
		boolean isFinished = false;
		if (context != null) {
			Activity activity = null;
			try {
				activity = (Activity) context;
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			if (activity != null && activity.isFinishing()) {
				isFinished = true;
			}
		}
		return isFinished;
	}

	private static void showToastText(Context context, CharSequence text, int duration) {
		// A finishing activity cannot host a new toast, so the call returns before any cancel
		// happens and the current toast stays visible.
		if (ActivityIsFinished(context))
			return;
		// Calls without a context fall back to the application-level context; if that is also
		// null, nothing is shown.
		if (context == null) {
			context = UIUtils.getContext();
		}
		if (null == context) {
			return;
		}
		// Both stored toasts are cancelled so the new one appears at once instead of after the
		// previous one's duration.
		if (customToast != null) {
			customToast.cancel();
		}
		if (null != toast) {
			toast.cancel();
		}
		toast = Toast.makeText(context, text, duration);
		toast.show();
	}

	// 自定义Toast
	public static void showCustomToast(String msg) {
		showCustomToast(msg, Toast.LENGTH_SHORT);
	}

	public static void showCustomToast(String msg, int duration) {
		showCustomToast(msg, duration, 0);
	}

	public static void showCustomToast(int res, int duration) {
		showCustomToast(UIUtils.getString(res), duration, 0);
	}

	/**
	 * Text-only custom toasts pass 0 for both colors. A gravity of 0 later becomes
	 * Gravity.CENTER_VERTICAL in CustomToast.makeTextToast.
	 */
	public static void showCustomToast(String msg, int duration, int greviaty) {
		showCustomToastSafe(null, null, msg, duration, 0, 0, greviaty);
	}

	public static void showCustomToast(Drawable drawable, String msg) {
		showCustomToast(drawable, msg, Toast.LENGTH_SHORT);
	}

	/**
	 * Image toasts fix the text color to R.color.white and the background to
	 * R.color.dialog_bg_color. Gravity is passed as 0, and the image path does not use it.
	 */
	public static void showCustomToast(Drawable drawable, String msg, int duration) {
		showCustomToastSafe(null, drawable, msg, duration, R.color.white, R.color.dialog_bg_color, 0);
	}

	public static void showCustomToast(Context context, String msg) {
		showCustomToast(context, msg, Toast.LENGTH_SHORT);
	}

	public static void showCustomToast(Context context, String msg, int duration) {
		showCustomToast(context, msg, duration, 0);
	}

	public static void showCustomToast(Context context, int res, int duration) {
		showCustomToast(context, UIUtils.getString(res), duration, 0);
	}

	public static void showCustomToast(Context context, String msg, int duration, int greviaty) {
		showCustomToastSafe(context, null, msg, duration, 0, 0, greviaty);
	}

	public static void showCustomToast(Context context, Drawable drawable, String msg) {
		showCustomToast(context, drawable, msg, Toast.LENGTH_SHORT);
	}

	public static void showCustomToast(Context context, Drawable drawable, String msg, int duration) {
		showCustomToastSafe(context, drawable, msg, duration, R.color.white, R.color.dialog_bg_color, 0);
	}

	/**
	 * Same main-thread check as showToastSafe, applied to custom toasts.
	 */
	public static void showCustomToastSafe(final Context context, final Drawable drawable, final String text, final int duration, final int textColor, final int bgColor,
			final int gravity) {
		if (UIUtils.isRunInMainThread()) {
			showCustomToastStr(context, drawable, text, duration, textColor, bgColor, gravity);
		} else {
			UIUtils.post(new Runnable() {
				public void run() {
					showCustomToastStr(context, drawable, text, duration, textColor, bgColor, gravity);
				}
			});
		}
	}

	/***
	 * 显示自定义的toast
	 * 
	 * @param context
	 * @param drawable
	 * @param text
	 * @param duration
	 * @param textColor
	 *            0表示默认,不为0表示自定义
	 * @param bgColor
	 *            0表示默认,不为0表示自定义
	 */
	private static void showCustomToastStr(Context context, Drawable drawable, String text, int duration, int textColor, int bgColor, int gravity) {
		if (ActivityIsFinished(context))
			return;
		if (context == null) {
			context = UIUtils.getContext();
		}
		if (null == context) {
			return;
		}
		// The cancel happens here even if no new toast follows, because of the empty-text check
		// below.
		if (null != toast) {
			toast.cancel();
		}
		if (customToast != null) {
			customToast.cancel();
		}
		// Without a drawable the text-only layout is used with the given gravity; with one, the
		// image-and-text layout is used. In both branches, text that CommonUtils.isEmpty rejects
		// shows nothing. The earlier toasts are already cancelled by then, so such a call only
		// clears the screen, and customToast keeps the cancelled reference.
		if (drawable == null) {
			if (!CommonUtils.isEmpty(text)) {
				customToast = CustomToast.makeTextToast(context, text, duration, gravity);
				customToast.show();
			}
		} else {
			if (!CommonUtils.isEmpty(text)) {
				customToast = CustomToast.makeImgAndTextToast(context, drawable, text, duration, textColor, bgColor);
				customToast.show();
			}
		}

	}

}
