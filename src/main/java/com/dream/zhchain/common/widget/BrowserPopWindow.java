/*
 * Shows a full-width dialog with refresh, copy-link, open-in-browser and cancel rows, and builds
 * and shows it as soon as the object is constructed. Each row click first dismisses the dialog,
 * then reports a fixed index to the BrowserPopItemListener passed in, while cancel only dismisses.
 * The dialog reference is cleared on dismiss, so one instance shows its sheet once.
 */
package com.dream.zhchain.common.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dream.zhchain.R;

public class BrowserPopWindow {
	private LinearLayout btnRefresh, btnCopyLink, btnBrowser;
	private TextView btnCancel;
	private Context context;
	private Dialog mDialog;
	private View mView;
	/**
	 * Receives 0 for refresh, 1 for copy link and 2 for open in browser.
	 */
	public interface BrowserPopItemListener {// 自定义接口
		public abstract void onChoiceItem(int posi);
	}
	private BrowserPopItemListener browserPopItemListener = null;
	
	public BrowserPopWindow(Context context,
			BrowserPopItemListener mBrowserPopItem) {
		this(context, Gravity.BOTTOM, 0, mBrowserPopItem);
	}

	/**
	 * gravity places the window, and backGround is an ARGB color for the window background; the
	 * short constructor passes BOTTOM and 0, which is fully transparent.
	 */
	public BrowserPopWindow(Context mContext, int gravity, int backGround,
			BrowserPopItemListener mBrowserPopItem) {
		super();
		this.context = mContext;
		// Nothing is built for an Activity that is finishing, so no window is attached to a
		// closing screen; the view fields then stay null.
		if (!(context instanceof Activity)
				|| !((Activity) context).isFinishing()) {
			this.browserPopItemListener = mBrowserPopItem;
			dismissDialog();
			mDialog = new Dialog(context, R.style.CustomShareDialog);

			LayoutInflater mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mView = mInflater.inflate(R.layout.pop_web_browser_layout, null);
			btnRefresh = (LinearLayout) mView
					.findViewById(R.id.pop_web_browser_refresh);
			btnCopyLink = (LinearLayout) mView
					.findViewById(R.id.pop_web_browser_copy);
			btnBrowser = (LinearLayout) mView
					.findViewById(R.id.pop_web_browser_browser);
			btnCancel = (TextView) mView.findViewById(R.id.pop_web_browser_cancel);
			btnRefresh.setOnClickListener(itemsOnClick);
			btnCopyLink.setOnClickListener(itemsOnClick);
			btnBrowser.setOnClickListener(itemsOnClick);
			btnCancel.setOnClickListener(itemsOnClick);

			mDialog.setContentView(mView);
			mDialog.setCanceledOnTouchOutside(true);

			Window window = mDialog.getWindow();

			window.setGravity(gravity);
			window.setBackgroundDrawable(new ColorDrawable(backGround));
			window.setWindowAnimations(R.style.sharePopAnimation);
			WindowManager.LayoutParams mParams = mDialog.getWindow().getAttributes();

			WindowManager windowManager = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			Display display = windowManager.getDefaultDisplay();
			// The width is set to the full display width in pixels so the sheet spans the screen.
			mParams.width = (int) (display.getWidth() * 1.0);
			mDialog.getWindow().setAttributes(mParams);
			mDialog.show();
		}

	}

	/**
	 * Can be called repeatedly: it dismisses only a showing dialog and always drops the reference,
	 * so later calls do nothing.
	 */
	public void dismissDialog() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		mDialog = null;
	}

	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Dismissing before the callback means the listener can open other UI without this
			// sheet still on top.
			dismissDialog();
			switch(v.getId()){
				case R.id.pop_web_browser_refresh:
					if(browserPopItemListener!=null)
						browserPopItemListener.onChoiceItem(0);
					break;
				case R.id.pop_web_browser_copy:
					if(browserPopItemListener!=null)
						browserPopItemListener.onChoiceItem(1);
					break;
				case R.id.pop_web_browser_browser:
					if(browserPopItemListener!=null)
						browserPopItemListener.onChoiceItem(2);
					break;
				default:
					break;
			}
		}
	};
}
