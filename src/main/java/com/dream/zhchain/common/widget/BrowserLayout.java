/*
 * Builds a vertical browser in code: a 2 dp progress bar, a WebView that takes the remaining
 * height, and a 44 dp bar of back and forward buttons. The inner WebViewClient and WebChromeClient
 * receive the page's events. They update the progress bar, the isLoadSuccess flag and the button
 * states, then pass events on to whichever listener is set and skip any that is null. Callers load
 * a page with loadInitUrl or loadContent and end with actOnDestroy, which stops and destroys the
 * WebView.
 */
package com.dream.zhchain.common.widget;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.dream.lib.common.utils.Logger;
import com.dream.zhchain.R;

/**
 * A web page with its loading bar on top and, below, a browser controller with back and forward
 * buttons. Load states go to the CommonWebListener (1 start, 2 finished, 3 error) with the page
 * titles, progress to the OtherWebListener, and the page's JS alert, confirm and prompt dialogs to
 * the JSBridgeListener, which decides whether it handled them.
 */
public class BrowserLayout extends LinearLayout {

    /**
     * Codes passed to CommonWebListener.stateChange.
     */
    private static final int LOADING_START = 1;
    private static final int LOADING_FINISHED = 2;
    private static final int LOADING_ERROR = 3;

    private WebView mWebView;
    private ProgressBar mProgressBar;
    private View mBrowserControllerView;
    private ImageButton mGoBackBtn;
    private ImageButton mGoForwardBtn;

    /**
     * False once the current page reports an error; set again when the next page starts.
     */
    private boolean isLoadSuccess = true;

    private CommonWebListener commonWebListener;
    private OtherWebListener otherWebListener;
    private JSBridgeListener jsBridgeListener;

    public BrowserLayout(Context context) {
        this(context, null);
    }

    public BrowserLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);

        // The horizontal style draws a filling bar; max 100 matches the 0 to 100 progress that
        // WebChromeClient reports.
        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        mProgressBar.setMax(100);
        mProgressBar.setProgress(0);
        addView(mProgressBar, new LayoutParams(LayoutParams.MATCH_PARENT, dip2px(2)));

        mWebView = new WebView(context);
        WebSettings settings = mWebView.getSettings();
        // JavaScript must be on for the page's alert, confirm and prompt calls to reach the chrome
        // client below.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");
        // A wide viewport with overview mode opens pages zoomed out to the screen's width.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        // Pinch zoom stays on while the on-screen zoom buttons are not drawn.
        settings.setDisplayZoomControls(false);
        mWebView.setWebViewClient(new BrowserWebViewClient());
        mWebView.setWebChromeClient(new BrowserChromeClient());
        // Height 0 with weight 1 gives the web view all the height the bar and controller leave.
        addView(mWebView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout controller = new LinearLayout(context);
        controller.setOrientation(HORIZONTAL);
        controller.setGravity(Gravity.CENTER_VERTICAL);
        controller.setBackgroundColor(Color.parseColor("#F8F8F8"));
        mGoBackBtn = createControllerButton(context, R.drawable.black_back_normal);
        mGoForwardBtn = createControllerButton(context, R.drawable.next_arrow);
        // Equal weights split the controller width in half between the two buttons.
        controller.addView(mGoBackBtn, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        controller.addView(mGoForwardBtn, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        mBrowserControllerView = controller;
        addView(mBrowserControllerView, new LayoutParams(LayoutParams.MATCH_PARENT, dip2px(44)));

        mGoBackBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is checked again on click because the button's enabled state is refreshed
                // only in init and when a page finishes, so it may lag behind the history.
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                }
            }
        });
        mGoForwardBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mWebView.canGoForward()) {
                    mWebView.goForward();
                }
            }
        });
        // The new WebView has no history yet, so both buttons start disabled and faded.
        updateControllerButtons();
    }

    private ImageButton createControllerButton(Context context, int imageRes) {
        ImageButton button = new ImageButton(context);
        button.setImageResource(imageRes);
        button.setBackgroundColor(Color.TRANSPARENT);
        button.setScaleType(android.widget.ImageView.ScaleType.CENTER_INSIDE);
        int padding = dip2px(10);
        button.setPadding(padding, padding, padding, padding);
        return button;
    }

    /**
     * Runs only from init and onPageFinished; canGoBack and canGoForward are read fresh from the
     * web view each time.
     */
    private void updateControllerButtons() {
        mGoBackBtn.setEnabled(mWebView.canGoBack());
        // Disabled buttons are faded to 30% opacity rather than hidden, so the bar's layout stays
        // fixed.
        mGoBackBtn.setAlpha(mWebView.canGoBack() ? 1f : 0.3f);
        mGoForwardBtn.setEnabled(mWebView.canGoForward());
        mGoForwardBtn.setAlpha(mWebView.canGoForward() ? 1f : 0.3f);
    }

    public WebView getWebView() {
        return mWebView;
    }

    public void showBrowserController() {
        mBrowserControllerView.setVisibility(VISIBLE);
    }

    public void hideBrowserController() {
        mBrowserControllerView.setVisibility(GONE);
    }

    /**
     * Loads the first page of this browser.
     */
    public void loadInitUrl(String url) {
        mWebView.loadUrl(url);
    }

    /**
     * Shows the given HTML, read as UTF-8.
     */
    public void loadContent(String content) {
        mWebView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
    }

    public void refreshUrl() {
        // Reloads the current page, which runs onPageStarted and onPageFinished again.
        mWebView.reload();
    }

    /**
     * The URL of the page shown now, or null before any page.
     */
    public String getCurUrl() {
        return mWebView.getUrl();
    }

    public boolean canGoBack() {
        return mWebView.canGoBack();
    }

    /**
     * This is meaningful once a page has finished; during a load it stays true until an error
     * arrives.
     */
    public boolean isLoadSuccess() {
        return isLoadSuccess;
    }

    public void setCommonWebListener(CommonWebListener commonWebListener) {
        this.commonWebListener = commonWebListener;
    }

    public void setOtherWebListener(OtherWebListener otherWebListener) {
        this.otherWebListener = otherWebListener;
    }

    public void setJSBridgeListener(JSBridgeListener jsBridgeListener) {
        this.jsBridgeListener = jsBridgeListener;
    }

    /**
     * Stops and destroys the web view when its page closes; with isClearCache its cache is
     * cleared first.
     */
    public void actOnDestroy(boolean isClearCache) {
        // The steps run in order, and the first exception ends the sequence; it is logged rather
        // than thrown to the caller.
        try {
            mWebView.stopLoading();
            if (isClearCache) {
                mWebView.clearCache(true);
            }
            mWebView.removeAllViews();
            // The web view is taken out of its parent before destroy, so it is no longer attached
            // to the window.
            ViewGroup parent = (ViewGroup) mWebView.getParent();
            if (parent != null) {
                parent.removeView(mWebView);
            }
            // After this the web view must not be used, though getWebView still returns it.
            mWebView.destroy();
        } catch (Exception e) {
            Logger.e("BrowserLayout actOnDestroy e == " + e.toString());
        }
    }

    private int dip2px(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    private class BrowserWebViewClient extends WebViewClient {

        /**
         * Web links open in this view; other schemes (tel:, mailto:, app links) go to the app that
         * handles them, or are dropped when there is none.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false lets WebView load http and https pages itself; a tel: link, for
            // example, goes on to the intent below.
            if (url.startsWith("http://") || url.startsWith("https://")) {
                return false;
            }
            try {
                // ACTION_VIEW asks the system for any app that handles the link's scheme.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                getContext().startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Logger.e("BrowserLayout no app for url == " + url);
            }
            // Returns true whether or not an app was found, so WebView never tries a non-web
            // scheme itself.
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Reset for each new page so that one failure does not mark later pages as failed.
            isLoadSuccess = true;
            mProgressBar.setVisibility(VISIBLE);
            if (commonWebListener != null) {
                commonWebListener.stateChange(LOADING_START);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            mProgressBar.setVisibility(GONE);
            // History already includes the finished page here, so the buttons match it.
            updateControllerButtons();
            if (commonWebListener != null) {
                commonWebListener.stateChange(LOADING_FINISHED);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            Logger.e("BrowserLayout errorCode == " + errorCode + ",description == " + description
                    + ",failingUrl == " + failingUrl);
            // onPageFinished may still follow an error, so a listener can see state 3 then 2 and
            // should check isLoadSuccess.
            isLoadSuccess = false;
            if (commonWebListener != null) {
                commonWebListener.stateChange(LOADING_ERROR);
            }
        }
    }

    private class BrowserChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            mProgressBar.setProgress(newProgress);
            // The bar is hidden at 100 as well as in onPageFinished, whichever comes first;
            // onPageStarted shows it again.
            mProgressBar.setVisibility(newProgress >= 100 ? GONE : VISIBLE);
            if (otherWebListener != null) {
                otherWebListener.onProgress(newProgress);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            if (commonWebListener != null) {
                commonWebListener.webTitle(title);
            }
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // With a listener set, its answer alone decides: true means it handled the dialog and
            // must confirm or cancel the JsResult itself, while false lets WebView show its
            // default dialog.
            if (jsBridgeListener != null) {
                return jsBridgeListener.onJsAlert(view, url, message, result);
            }
            // The base class returns false, so without a listener WebView shows its own dialog.
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            if (jsBridgeListener != null) {
                return jsBridgeListener.onJsConfirm(view, url, message, result);
            }
            return super.onJsConfirm(view, url, message, result);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue,
                                  JsPromptResult result) {
            if (jsBridgeListener != null) {
                // For a prompt, the listener confirms with the entered text through JsPromptResult
                // or cancels it.
                return jsBridgeListener.onJsPrompt(view, url, message, defaultValue, result);
            }
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }
    }

    /**
     * Called from WebView callbacks on the UI thread.
     */
    public interface CommonWebListener {
        void webTitle(String title);

        /**
         * @param state 1 start, 2 finished, 3 error
         */
        void stateChange(int state);
    }

    /**
     * Receives each progress value WebView reports, from 0 to 100.
     */
    public interface OtherWebListener {
        void onProgress(int progress);
    }

    /**
     * Each method follows the WebChromeClient callback it mirrors: return true only after taking
     * charge of the result.
     */
    public interface JSBridgeListener {
        boolean onJsAlert(WebView view, String url, String message, JsResult result);

        boolean onJsConfirm(WebView view, String url, String message, JsResult result);

        boolean onJsPrompt(WebView view, String url, String message, String defaultValue,
                           JsPromptResult result);
    }
}
