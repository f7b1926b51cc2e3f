/*
 * A WebView set up for detail pages. It enables JavaScript and DOM storage, holds back image
 * loading until a page finishes, and sends link clicks to a separate activity instead of
 * navigating in place. Two inner clients forward page events to a single optional WebInterface:
 * start, finish and error states, progress, title and JavaScript prompts. Each forward happens
 * only when the interface is non-null, so events before setWebInterface are dropped. The finished
 * state is reported at most once per view instance.
 */
package com.dream.zhchain.common.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.JsPromptResult;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dream.lib.common.utils.Logger;
import com.dream.zhchain.ui.common.activity.WebViewActivity;

public class DetailWebView extends WebView {

	/**
	 * State codes passed to WebInterface.stateChange by the page client.
	 */
	public static final int LOADING_START = 1;
	public static final int LOADING_FINISHED = 2;
	public static final int LOADING_ERROR = 3;

	/**
	 * Counts finished notifications sent. It is zeroed only in the constructor, so
	 * LOADING_FINISHED reaches the interface once per instance even when later pages load.
	 */
	private int finishCount = 0;
	public DetailWebView(Context context) {
		this(context, null);
	}

	public DetailWebView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public DetailWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs,defStyle);
		finishCount = 0;
        WebSettings settings = getWebSettings();
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");
        // Both branches turn automatic image loading off, and onPageFinished turns it back on. API
        // 19 and above also get text autosizing.
        if (Build.VERSION.SDK_INT >= 19) {
			settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
			settings.setLoadsImagesAutomatically(false);
		}else{
			settings.setLoadsImagesAutomatically(false);
		}

		setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		setHorizontalScrollBarEnabled(false);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);

		setBackgroundColor(Color.parseColor("#f8f8f8"));
        setWebViewClient(new WebPageViewClient());
        
        setWebChromeClient(new WebChromeClient());
	}

	public WebSettings getWebSettings(){
		return getSettings();
	}
	
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		invalidate();
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	public class WebPageViewClient extends WebViewClient {
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Logger.e("shouldOverrideUrlLoading URL == " + url);
			boolean bool = false;
			if (url != null) {
				bool = true;
				String psUrl = url;
				try {
					WebViewActivity.openActivity((Activity) getContext(), psUrl);
				} catch (Exception e) {
					Logger.e("DetailWebView shouldOverrideUrlLoading e == " + e.toString());
				}
			}
			return bool;
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Re-enables the images held back in the constructor. Later finishes find the flag
			// already true.
			if (!getWebSettings().getLoadsImagesAutomatically()) {
				getWebSettings().setLoadsImagesAutomatically(true);
			}
			// The count only rises when an interface is present. A finish before setWebInterface
			// therefore does not use up the single notification.
			if (webInterface != null && finishCount == 0) {
				finishCount++;
				webInterface.stateChange(LOADING_FINISHED);
			}
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			if (webInterface != null) {
				webInterface.stateChange(LOADING_START);
			}
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			// This call resolves to the inner class's own helper with this name, not to WebView's
			// method.
			loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
			Logger.e("--HorizontalWebView---ErrorCode="+errorCode+"---description="+description+"---failingUrl="+failingUrl);
			// Errors are reported every time and do not touch finishCount, so a later finish can
			// still be reported.
			if (webInterface != null) {
				webInterface.stateChange(LOADING_ERROR);
			}
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		// Does nothing; the page itself is left as it is
		private void loadDataWithBaseURL(Object baseUrl, String data, String mimeType, String encoding, Object historyUrl) {
		}
		
		@Override
		public void onLoadResource(WebView view, String url) {
			super.onLoadResource(view, url);
		}
	}
         
	class WebChromeClient extends android.webkit.WebChromeClient {
			
	        public void onSelectionStart(WebView view) {
	        	
	        }
	        
	        @Override
	        public void onProgressChanged(WebView view, int newProgress) {
	        	if (webInterface != null) {
	        		webInterface.progressChange(view, newProgress);
	        	}
	        	super.onProgressChanged(view, newProgress);
	        }
	        
	        @Override
			public void onReceivedTitle(WebView view, String title) {
	        	if (webInterface != null) {
	        		webInterface.webTitle(title);
	        	}
	        	super.onReceivedTitle(view, title);
			}
	        
	        @Override
	        public boolean onJsPrompt(WebView view, String url, String message,
	        		String defaultValue, JsPromptResult result) {
	        	// With an interface set, its return value decides whether the prompt counts as
	        	// handled. Otherwise the default handling applies.
	        	if (webInterface != null) {
	        		return webInterface.onJsPrompt(view, url, message, defaultValue, result);
	        	}
	        	return super.onJsPrompt(view, url, message, defaultValue, result);
	        }
	    }
	
	 public interface WebInterface {
		 public void progressChange(WebView view, int newProgress);
		 public void stateChange(int state);
		 public void webTitle(String title);
		 public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result);
	 }
	 
	 /**
	  * The only listener, replaced by each setWebInterface call. Null turns all callbacks off.
	  */
	 private WebInterface webInterface;
	 
	 /**
	 * 设置回调
	 */
	public void setWebInterface(WebInterface commonWebInterface) {
		this.webInterface = commonWebInterface;
	}
}
