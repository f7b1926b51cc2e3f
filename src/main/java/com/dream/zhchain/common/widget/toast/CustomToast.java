/*
 * Builds Toast objects whose view is inflated from app layouts: text only, image with text, or
 * image only. Each static factory creates a CustomToast on the given context and inflates its
 * layout with no parent. It fills the views, then sets the view, gravity and duration, and the
 * caller decides when to call show(). Color arguments are color resource ids resolved through
 * UIUtils.getColor, with 0 meaning the layout or class default.
 */
package com.dream.zhchain.common.widget.toast;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dream.zhchain.R;
import com.dream.zhchain.common.utils.UIUtils;

/**
 * 自定义Toast，支持带图文/图 /文的Toast
 * 
 */
public class CustomToast extends Toast {

	/**
	 * Background used by the image layouts when no background color resource is given (bgColor is
	 * 0).
	 */
	private static final int DEFAULT_BG_COLOR = 0xB3000000;

	public CustomToast(Context context) {
		super(context);
	}

	/**
	 * 显示图文类的Toast提示
	 * 
	 * @param context
	 *            Context
	 * @param text
	 *            text
	 * @param duration
	 *            duration
	 * @param textColor
	 *            0表示默认颜色,否则传入非0的自定义字体颜色
	 * @return CustomToast
	 */
	public static CustomToast makeImgAndTextToast(Context context, Drawable drawable, CharSequence text, int duration, int textColor, int bgColor) {
		CustomToast result = new CustomToast(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

		View v = inflater.inflate(R.layout.st_ui_toast_imgandtxt, null);
		View curView = (View) v.findViewById(R.id.id_tips_custom_toast_view);
		ImageView img = (ImageView) v.findViewById(R.id.id_tips_custom_toast_icon);
		img.setImageDrawable(drawable);

		TextView tv = (TextView) v.findViewById(R.id.id_tips_custom_toast_msg);
		tv.setText(text);
		// Text color is applied only when a background is also given. With bgColor set, a
		// textColor of 0 falls back to R.color.item_title_color. With bgColor 0, the layout's own
		// text color stays. AppToast passes white text on dialog_bg_color, so both colors resolve
		// through UIUtils.getColor.
		if (bgColor != 0) {
			curView.setBackgroundColor(UIUtils.getColor(bgColor));
			// 只有当文本颜色与背景颜色同时设置才起作用
			if (textColor != 0) {
				tv.setTextColor(UIUtils.getColor(textColor));
			} else {
				tv.setTextColor(UIUtils.getColor(R.color.item_title_color));
			}
		} else {
			curView.setBackgroundColor(DEFAULT_BG_COLOR);
		}
		result.setView(v);
		// This factory has no gravity argument, so image-and-text toasts are always vertically
		// centered with zero offsets.
		result.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		result.setDuration(duration);

		return result;
	}

	/**
	 * 显示纯文字带背景的Toast
	 * 
	 * @param text
	 * @param duration
	 * @return
	 */
	public static CustomToast makeTextToast(Context context, CharSequence text, int duration, int gravity) {
		CustomToast result = new CustomToast(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

		View v = inflater.inflate(R.layout.st_ui_toast_txt, null);
		TextView tv = (TextView) v.findViewById(R.id.tv_ui_toast_txt_msg);
		tv.setText(text);
		result.setView(v);
		// A gravity of 0 means no preference and becomes Gravity.CENTER_VERTICAL. Any other value
		// is passed to setGravity unchanged, with zero x and y offsets.
		if (gravity != 0) {
			result.setGravity(gravity, 0, 0);
		} else {
			result.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		}
		result.setDuration(duration);

		return result;
	}

	/**
	 * 显示纯文字背景也透明的Toast
	 * 
	 * @param text
	 * @param duration
	 * @return
	 */
	public static CustomToast TextToast(Context context, CharSequence text, int duration, int gravity) {
		CustomToast result = new CustomToast(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

		// Same steps as makeTextToast, but with a different layout and text view id.
		View v = inflater.inflate(R.layout.st_ui_custom_toast_txt, null);
		TextView tv = (TextView) v.findViewById(R.id.tv_ui_custom_toast_txt);
		tv.setText(text);
		result.setView(v);
		if (gravity != 0) {
			result.setGravity(gravity, 0, 0);
		} else {
			result.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		}
		result.setDuration(duration);

		return result;
	}

	public static CustomToast makeImgToast(Context context, Drawable drawable, int duration, int gravity, int bgColor) {

		CustomToast result = new CustomToast(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

		// Reuses the image-and-text layout but sets no text. The drawable is set as the image
		// view's background rather than its image source, and the icon is forced visible.
		View v = inflater.inflate(R.layout.st_ui_toast_imgandtxt, null);
		View curView = (View) v.findViewById(R.id.id_tips_custom_toast_view);
		if (bgColor != 0) {
			curView.setBackgroundColor(UIUtils.getColor(bgColor));
		} else {
			curView.setBackgroundColor(DEFAULT_BG_COLOR);
		}

		ImageView img = (ImageView) v.findViewById(R.id.id_tips_custom_toast_icon);
		img.setBackgroundDrawable(drawable);
		img.setVisibility(View.VISIBLE);

		result.setView(v);

		if (gravity != 0) {
			result.setGravity(gravity, 0, 0);
		} else {
			result.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		}
		result.setDuration(duration);

		return result;
	}
}
