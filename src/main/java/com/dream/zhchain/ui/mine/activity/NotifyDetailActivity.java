/*
 * Displays one notification in detail: title, date and HTML body taken from a NotifyBean passed in
 * the "bean" extra. initViews reads the extra and, when extras exist, starts LoadNewsDetailTask,
 * whose background step reads the content and whose UI-thread step fills the three text views.
 */
package com.dream.zhchain.ui.mine.activity;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.dream.lib.common.utils.CommonUtils;
import com.dream.lib.common.utils.ScreenUtils;
import com.dream.zhchain.R;
import com.dream.zhchain.bean.NotifyBean;
import com.dream.zhchain.common.utils.UIUtils;
import com.dream.zhchain.common.widget.TitleBar;
import com.dream.zhchain.ui.base.activity.BaseActivity;

/**
 * @Title: NotifyDetailActivity
 * @Package com.dream.zhchain.ui.mine.activity
 * @Description:  消息 newitem 详情
 */
public class NotifyDetailActivity extends BaseActivity {
    TextView  tvNewsTitle ;
    TextView tvNewsDate;
    TextView tvNewsHtml;

    /**
     * Set only from the launching intent's extras; the task reads it both in the background and on
     * the UI thread.
     */
    private NotifyBean mBean = null;

    @Override
    protected void setTitleBar() {
    }

    @Override
    protected int getLayout() {
        return R.layout.st_ui_act_notify_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtils.statusBarDarkMode(this);
        setThemeColor(UIUtils.getColor(R.color.title_bar_color));
        initViews();

    }

    private void initViews() {
        TitleBar mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.setTitle(UIUtils.getString(R.string.detail_txt),
                UIUtils.getColor(R.color.title_color));
        mTitleBar.setTitleBarBackgroundColor(R.color.title_bar_color);
        mTitleBar.setOnBackListener(new TitleBar.ITitleBackListener() {
            @Override
            public void onTitleBackClick() {
                finish();
            }
        }, 1);


        tvNewsTitle = (TextView) findViewById(R.id.tv_notify_detail_title);
        tvNewsDate = (TextView) findViewById(R.id.tv_notify_detail_date);
        tvNewsHtml = (TextView) findViewById(R.id.tv_notify_detail_content);



        Bundle mBundle = getIntent().getExtras();
        if (mBundle != null) {
            mBean = (NotifyBean) mBundle.getSerializable("bean");
        }


        // The task starts only when extras exist; without them the text views keep their layout
        // defaults.
        if (mBundle != null) {
            new LoadNewsDetailTask().execute();
        }
    }

    /**
     * Runs on the background thread, called from doInBackground.
     */
    private String dataFormart(){
        return mBean.getContent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * loader data task
     */

    class LoadNewsDetailTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... strings) {
            String webBodyContent = dataFormart();
            return webBodyContent;
        }

        @Override
        protected void onPostExecute(String content) {
            // Empty content leaves title and date unset too, because all text setting sits inside
            // this check.
            if (!CommonUtils.isEmpty(content)) {
                String mTitle =mBean.getChildTitle();
                String mDate=  mBean.getDate();
                tvNewsTitle.setText(mTitle);
                // Concatenating with an empty string turns a null date into the text "null"
                // instead of passing null to setText.
                tvNewsDate.setText("" + mDate);
                CharSequence descContent;
                // FROM_HTML_MODE_LEGACY exists from API 24 (N); older devices use the deprecated
                // single-argument form, which renders the same way.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    descContent = Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY);
                } else {
                    descContent = Html.fromHtml(content);
                }
                tvNewsHtml.setText(descContent);

            }
        }

    }

}
