/*
 * Shows a preview of a news article from a title and an HTML body passed in the intent. openPage
 * packs both into extras, initViews reads them back, sets up the WebView callbacks and calls
 * loading(), whose AsyncTask fills the header views and loads the body wrapped in a full HTML
 * page. The header uses the signed-in user's avatar and name, the current time and three zero
 * income lines. Once the WebView reports state 2, injected JavaScript makes each img call
 * prompt(), and onJsPrompt splits that message and hands it to clickImage. clickImage uses
 * processFlag and TimeThread to ignore further clicks for about one second.
 */
package com.dream.zhchain.ui.trash.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JsPromptResult;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.dream.lib.common.utils.CommonUtils;
import com.dream.lib.common.utils.Logger;
import com.dream.lib.common.utils.ScreenUtils;
import com.dream.lib.common.utils.StringUtils;
import com.dream.lib.common.views.DrawableTextView;
import com.dream.zhchain.R;
import com.dream.zhchain.common.manager.UserInfoManager;
import com.dream.zhchain.common.utils.AppUtils;
import com.dream.zhchain.common.utils.DateUtil;
import com.dream.zhchain.common.utils.UIUtils;
import com.dream.zhchain.common.views.DetailWebView;
import com.dream.zhchain.common.views.LoadingLayout;
import com.dream.zhchain.common.widget.TitleBar;
import com.dream.zhchain.common.widget.toast.AppToast;
import com.dream.zhchain.ui.base.activity.BaseActivity;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 *
 * DESC：新闻预览页
 */
public class NewsPreviewsActivity extends BaseActivity {

    TextView tvNewsTitle;
    SimpleDraweeView ivUserAvatar;
    TextView tvNewsDate;
    TextView tvNewsUserName;
    DrawableTextView btnFollow;
    TextView tvNewsHtml;


    /**
     * Delimiter between the comma-joined image URLs and the clicked index in the prompt message
     * built by addImageClickListner; onJsPrompt splits on the same value, so the two uses must
     * stay identical.
     */
    final String URI_SEPARATOR = "_#o@_@o#_";
    private LoadingLayout loadingLayout;
    private DetailWebView webView;
    /**
     * True while a new image click may be handled; cleared by setProcessFlag in clickImage and set
     * back by TimeThread after a one-second sleep.
     */
    private boolean processFlag = true;
    /**
     * Filled from the "content" and "title" extras in initViews; both stay null when the intent
     * carries no extras.
     */
    private String webContent;
    private String webTitle;


    /**
     * The keys "title" and "content" written here are the ones initViews reads, so a change on
     * either side must be made on both.
     */
    public static void openPage(Activity cxt, String title, String content) {
        Intent intent = new Intent();
        intent.setClass(cxt, NewsPreviewsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("title",title);
        bundle.putString("content", content);
        intent.putExtras(bundle);
        cxt.startActivity(intent);
        cxt.overridePendingTransition(R.anim.enter,R.anim.exit);
    }

    @Override
    protected void setTitleBar() {

    }

    @Override
    protected int getLayout() {
        return R.layout.st_ui_act_news_previews;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtils.statusBarDarkMode(this);
        setThemeColor(UIUtils.getColor(R.color.title_bar_color));
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        initViews();
    }

    private void initViews() {
        TitleBar mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.setTitle("");
        mTitleBar.setTitleBarBackgroundColor(R.color.title_bar_color);
        mTitleBar.setOnBackListener(new TitleBar.ITitleBackListener() {
            @Override
            public void onTitleBackClick() {
                finish();
            }
        }, 1);
        mTitleBar.setRightViewImage(R.drawable.more_pgc_comment_normal,R.drawable.more_pgc_comment_pressed);
        mTitleBar.setOnRightListener(new TitleBar.ITitleRightListener() {
            @Override
            public void onTitleRightClick() {
            }
        });
        mTitleBar.setRightViewVisibility(4);

        //UI
        loadingLayout = (LoadingLayout) findViewById(R.id.act_news_previews_loading_layout);
        // Retry runs the whole load again, starting a new LoadNewsDetailTask each time.
        loadingLayout.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loading();
            }
        });

        tvNewsTitle = (TextView) findViewById(R.id.tv_news_header_title);
        ivUserAvatar = (SimpleDraweeView) findViewById(R.id.iv_news_header_avatar);
        tvNewsUserName = (TextView) findViewById(R.id.tv_news_header_name);
        tvNewsDate = (TextView) findViewById(R.id.tv_news_header_date);
        btnFollow = (DrawableTextView) findViewById(R.id.btn_news_header_attention);
        tvNewsHtml = (TextView) findViewById(R.id.tv_news_header_html);
        webView = (DetailWebView) findViewById(R.id.act_news_previews_webView);

        //initData
        Bundle mBundle = getIntent().getExtras();
        if (mBundle != null) {
            webTitle = mBundle.getString("title");
            webContent = mBundle.getString("content");
        }

        // The WebView callbacks are registered before loading() so state changes and prompts from
        // the first page load are already handled.
        setWebView();
        loading();
    }

    private void setWebView() {
        // No cache is used, so each load of the generated page is fresh.
        webView.getWebSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setBackgroundColor(UIUtils.getColor(R.color.gray_bg_color));
        webView.setWebInterface(new DetailWebView.WebInterface() {
            @Override
            public void webTitle(String title) {

            }

            @Override
            public void progressChange(WebView view, int newProgress) {

            }

            @Override
            public void stateChange(int stateCode) {
                // DetailWebView reports a numeric state. For 1, network images are blocked. For 2
                // they are unblocked and the click script is injected. For 3 a load-failed toast
                // is shown. Other codes do nothing.
                switch (stateCode) {
                    case 1:
                        webView.getSettings().setBlockNetworkImage(true);
                        break;
                    case 2:
                        webView.getSettings().setBlockNetworkImage(false);
                        // The script is injected only at state 2, so only img elements present in
                        // the document at that point get click handlers.
                        addImageClickListner();
                        break;
                    case 3:
                        AppToast.showShortToast(UIUtils.getString(R.string.load_failed));
                        break;
                }
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                Logger.e("onJsPrompt == url: " + url + ",message: " + message);
                // The message has the form "urls" + URI_SEPARATOR + "index". For example,
                // "a.jpg,b.jpg" followed by the separator and "1" gives strImages "a.jpg,b.jpg"
                // and strPos "1".
                String[] mArrays = message.split(URI_SEPARATOR);
                String strImages = mArrays[0];
                String strPos = mArrays[1];
                int intCode = CommonUtils.parseInt(strPos, 0);
                Logger.e("str == " + strImages + ",intCode == " + intCode);
                if (!CommonUtils.isEmpty(strImages)) {
                    clickImage(strImages, intCode);
                    // Confirming answers the page's prompt() call with an empty string, and
                    // returning true marks the prompt as handled here; an empty URL part returns
                    // false instead.
                    result.confirm("");
                    return true;
                }
                return false;
            }
        });
    }


    private void addImageClickListner() {
        // The script first copies each img's src attribute into an array. It then stores each
        // element's index as pos and sets an onclick that calls prompt() with the URLs joined by
        // commas, URI_SEPARATOR and pos. That prompt text is what onJsPrompt receives.
        webView.loadUrl("javascript: (function() {\n" + "\tvar objs = document.getElementsByTagName(\"img\");\n" + "\tvar array = new Array();\n" + "\tfor (var j = 0; j < objs.length; j++) {\n" + "\t\tarray[j] = objs[j].attributes['src'].value;\n" + "\t}\n" + "\tfor (var i = 0; i < objs.length; i++) {\n" + "\t\tobjs[i].pos = i;\n" + "\t\tobjs[i].onclick = function() {\n" + "\t\t\tvar pos = this.pos;\n" + "var result=prompt(array.join(\",\")+\"" + URI_SEPARATOR + "\"+pos);" + "\t\t}\n" + "\t}\n" + "})()");
    }

    private synchronized void setProcessFlag() {
        processFlag = false;
    }

    /**
     * The comma-joined URL string is turned into a list, and only a non-empty list while
     * processFlag is true clears the flag and starts TimeThread. A second click inside that second
     * is therefore dropped.
     */
    private void clickImage(String urlsObject, int position) {
        List<String> imgList = new ArrayList<>(StringUtils.strToList(urlsObject));
        if (imgList.size() > 0) {
            if (processFlag) {
                setProcessFlag();
                new TimeThread().start();
            }
        }
    }

    /**
     * The loading state is shown first; onPostExecute later switches the layout to content or
     * error.
     */
    private void loading() {
        loadingLayout.showLoading();
        new LoadNewsDetailTask().execute();
    }

    /*数据处理*/
    class LoadNewsDetailTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            // The background step only reads webContent through dataFormart; it does no
            // conversion.
            String webBodyContent = dataFormart();
            return webBodyContent;
        }

        @Override
        protected void onPostExecute(String content) {

            // Empty content shows the error layout, whose retry button calls loading() again.
            if (CommonUtils.isEmpty(content)) {
                loadingLayout.showError();
            } else {
                loadingLayout.showContent();

                // The date is the current time. It is formatted here, parsed back with the
                // "yyyy-MM-dd HH:mm:ss" pattern below and formatted once more for display.
                String newsDate = DateUtil.getTimestamp(new Date());
                // Author name and avatar come from UserInfoManager's stored user, not from the
                // intent extras.
                String userAvatar = UserInfoManager.with(NewsPreviewsActivity.this).getUserAvatarUrl();
                String userName = UserInfoManager.with(NewsPreviewsActivity.this).getUserName();
                String newsTitle = webTitle;

                String bodyContent = content;
                String css = "<link rel=\"stylesheet\" href=\"file:///android_asset/css/news_content.css\" type=\"text/css\">";

                String head = "<head>" +
                        "<meta charset=\"utf-8\">" +
                        "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\">" +
                        "<script src=\"file:///android_asset/css/news_flexible.js\"></script>" +
                        "<script src=\"file:///android_asset/css/news_flexible_css.js\"></script>" +
                        css +
                        "</head>";

                String body = "<section>" + "<div class='content' name=\"container\" id=\"container\">" +
                        "<div class=\"main\">" + bodyContent +
                        "</div>" +
                        "</div>" +
                        "</section>";

                tvNewsTitle.setText(newsTitle);

                if (!CommonUtils.isEmpty(userAvatar)) {
                    Uri uri = Uri.parse(userAvatar);
                    ivUserAvatar.setImageURI(uri);
                } else {
                    Uri uri = Uri.parse("res://" + AppUtils.getAppInfo(NewsPreviewsActivity.this).getPackageName() + "/" + R.drawable.ic_user_avatars);
                    ivUserAvatar.setImageURI(uri);
                }

                tvNewsUserName.setText(userName);

                tvNewsDate.setText(DateUtil.getTimestamp(DateUtil.string2Date(newsDate, "yyyy-MM-dd HH:mm:ss")));

                // Three lines, each with a label, the fixed amount 0.0 (printed as "0.0") and the
                // coin name, separated by newlines.
                String text = UIUtils.getString(R.string.txt_author_total_income) + " " +
                        0.0 + " " + UIUtils.getString(R.string.coin_name_zh) +
                        "\n" + UIUtils.getString(R.string.txt_reader_total_income) + " " +
                        0.0 + " " + UIUtils.getString(R.string.coin_name_zh) +
                        "\n" + UIUtils.getString(R.string.txt_forward_total_income) + " " +
                        0.0 + " " + UIUtils.getString(R.string.coin_name_zh);

                tvNewsHtml.setText(text);

                String html = "<!DOCTYPE html><html>" + head +
                        "<body>" + body + "</body></html>";

                try {
                    if (webView != null && html != null) {
                        webView.loadDataWithBaseURL(null, html, "text/html; charset=utf-8", "UTF-8", null);
                    }

                } catch (NullPointerException e) {

                }
            }
        }
    }

    private String dataFormart() {
        return webContent;
    }

    /**
     * Sleeps about 1000 ms on its own thread, then sets processFlag back to true so the next image
     * click is accepted.
     */
    private class TimeThread extends Thread {
        @Override
        public void run() {
            try {
                sleep(1 * 1000);
                processFlag = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {

        // The WebView is stopped, its child views are removed and it is detached from its parent
        // before destroy(). Any exception is logged so that super.onDestroy() still runs.
        try {
            webView.stopLoading();
            if (webView != null) {
                webView.removeAllViews();
                ViewGroup viewGroup = ((ViewGroup) webView.getParent());
                if (viewGroup != null) {
                    viewGroup.removeView(webView);
                }
                webView.destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e("NewsPreviewsActivity----onDestroy---e = " + e.toString());
        }
        super.onDestroy();
    }
}
