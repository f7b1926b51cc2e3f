/*
 * Shows the signed-in user's level data. onCreate sets up the title bar and a loading/empty/error
 * switcher, then getInfo requests the level data over HTTP using the access token and user id. A
 * reply with code 0 becomes one "my level" card plus up to three rule tables, each inflated and
 * appended to contentLayout in turn. loadContent then fills the description, with every occurrence
 * of the css string coloured, and shows the data view. No network, a non-zero code, a failed
 * request or a parse exception all show the error view, and its retry click runs getInfo again.
 */
package com.dream.zhchain.ui.mine.activity;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Spanned;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dream.lib.common.utils.ABShape;
import com.dream.lib.common.utils.CommonUtils;
import com.dream.lib.common.utils.DensityUtils;
import com.dream.lib.common.utils.Logger;
import com.dream.lib.common.utils.ScreenUtils;
import com.dream.lib.common.views.varyview.VaryViewHelper;
import com.dream.zhchain.R;
import com.dream.zhchain.common.appinterface.SNetworkInterface;
import com.dream.zhchain.common.utils.NetUtils;
import com.dream.zhchain.common.utils.SPUtils;
import com.dream.zhchain.common.utils.UIUtils;
import com.dream.zhchain.common.views.ListViewForScrollView;
import com.dream.zhchain.common.widget.TitleBar;
import com.dream.zhchain.support.helper.ApiHelper;
import com.dream.zhchain.support.helper.LoginHelper;
import com.dream.zhchain.support.http.AsyncTaskCallBack;
import com.dream.zhchain.support.http.json.CommonJson;
import com.dream.zhchain.support.http.json.JsonPacket;
import com.dream.zhchain.ui.base.activity.BaseActivity;
import com.dream.zhchain.ui.mine.adapter.MyLevelType1Adapter;
import com.dream.zhchain.ui.mine.adapter.MyLevelType2Adapter;
import com.dream.zhchain.ui.mine.bean.MyLevelBean;
import com.dream.zhchain.ui.mine.bean.OtherLevelBean;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Content is built only from the server reply; nothing is cached, so every retry fetches the data
 * again.
 */
public class MyLevelActivity extends BaseActivity {
    private TitleBar mTitleBar;
    private LinearLayout contentLayout;
    private TextView tvDesc;
    private TextView tvCss;

    @Override
    protected void setTitleBar() {
    }

    @Override
    protected int getLayout() {
        return R.layout.st_ui_act_my_level;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews runs after super.onCreate because its findViewById lookups need the content
        // view to be in place.
        ScreenUtils.statusBarDarkMode(this);
        setThemeColor(UIUtils.getColor(R.color.white));
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page name must match the one passed to onPageEnd in onPause so the two statistics
        // calls pair up.
        MobclickAgent.onPageStart("MyLevelActivity"); // statistics
        MobclickAgent.onResume(this); // statistics
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MyLevelActivity"); // statistics
        MobclickAgent.onPause(this); // statistics
    }

    ////////////////////////////////////////////////////////////////////////////////////////////
    ///////////// init Views /////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////
    VaryViewHelper mVaryViewHelper;

    private void initViews() {
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.setTitleBarBackgroundColor(R.color.white);
        mTitleBar.setTitle(UIUtils.getString(R.string.my_level),UIUtils.getColor(R.color.title_color));
        mTitleBar.setOnBackListener(new TitleBar.ITitleBackListener() {
            @Override
            public void onTitleBackClick() {
                finish();
            }
        }, 1);

        contentLayout = (LinearLayout) findViewById(R.id.act_my_level_linear);
        tvDesc = (TextView) findViewById(R.id.tv_act_my_Level_desc);
        tvCss = (TextView) findViewById(R.id.tv_act_my_Level_css);
        // The helper swaps the data view for the loading, empty or error view. The refresh
        // listener lets the error view's retry start the request again.
        mVaryViewHelper = new VaryViewHelper.Builder()
                .setDataView(findViewById(R.id.act_my_level_contentView))
                .setLoadingView(LayoutInflater.from(this).inflate(R.layout.loading_view_loading, null))
                .setEmptyView(LayoutInflater.from(this).inflate(R.layout.loading_view_empty, null))
                .setErrorView(LayoutInflater.from(this).inflate(R.layout.loading_view_error, null))
                .setRefreshListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getInfo();
                    }
                })
                .build();
        // The first request runs as soon as the views exist, so the loading view is the first
        // state the user sees.
        getInfo();
    }

    private void getInfo() {
        // Loading is shown first even with no network. In that case it is replaced straight away
        // by the error view, so a retry gives visible feedback.
        mVaryViewHelper.showLoadingView();
        if (!NetUtils.hasNetwork()) {
            mVaryViewHelper.showErrorView();
        } else {

            String accessTokenValue = LoginHelper.getInstance().getAccessTokenValue(this);
            int userId = SPUtils.getUserID(this);
            // The token is a path segment and the user id is a query parameter. For example, token
            // "abc" and user 7 give the ApiHelper prefix followed by
            // "app/v1.1/user/userLevel/abc?userId=7".
            String requestUrl = ApiHelper.getUrl("app/v1.1/user/userLevel/") + accessTokenValue + "?userId=" + userId;
            Logger.e("getMyLevelInfo url == " + requestUrl);
            String requestId = "getMyLevelInfo";
            try {
                AsyncTaskCallBack.getInstance().getHttpRequest(this, requestUrl, requestId, true, new SNetworkInterface() {
                    @Override
                    public void callBackSuccess(JSONObject jsonObject, String requestId) {
                        CommonJson mCommonJson = CommonJson.instance(MyLevelActivity.this);
                        // The code is read from the reply's text. Only 0 counts as success; any
                        // other value goes to the error view without parsing "data".
                        int code = mCommonJson.getCode(jsonObject.toString());
                        switch (code) {
                            case 0:
                                JSONObject dataJson = JsonPacket.getJSONObject("data", jsonObject);
                                // An exception anywhere in this block skips the remaining sections
                                // and loadContent; the error view, with its retry, is shown
                                // instead of the data view.
                                try {
                                    String desc = JsonPacket.getStringNull("description", dataJson);
                                    String css = JsonPacket.getStringNull("css", dataJson);
                                    // "mygrade" is optional. Without it no "my level" card is
                                    // added. With it, the card always appears, even if it ends up
                                    // with no rows.
                                    JSONObject levelJson = JsonPacket.getJSONObject("mygrade", dataJson);
                                    if (levelJson != null) {
                                        JSONObject level1Json = JsonPacket.getJSONObject("reading", levelJson);
                                        JSONObject level2Json = JsonPacket.getJSONObject("forward", levelJson);
                                        JSONObject level3Json = JsonPacket.getJSONObject("creation", levelJson);
                                        List<MyLevelBean> mListData = new ArrayList<>();
                                        // Rows are added in a fixed order (reading, forward,
                                        // creation), and only for the sub-objects that are
                                        // present. A reply with only "reading" and "creation"
                                        // gives a two-row card.
                                        if (level1Json != null) {
                                            MyLevelBean myLevelBean =
                                                    getSigleLevelBean(level1Json, "阅读等级");
                                            mListData.add(myLevelBean);
                                        }
                                        if (level2Json != null) {
                                            MyLevelBean myLevelBean =
                                                    getSigleLevelBean(level2Json, "转发等级");
                                            mListData.add(myLevelBean);
                                        }
                                        if (level3Json != null) {
                                            MyLevelBean myLevelBean =
                                                    getSigleLevelBean(level3Json, "创作等级");
                                            mListData.add(myLevelBean);
                                        }
                                        addMyLevel(mListData);
                                    }

                                    // These are arrays directly under "data". This "forward" is a
                                    // different key from the "forward" object inside "mygrade".
                                    JSONArray readJson = JsonPacket.getJSONArray("readGrade", dataJson);
                                    JSONArray forwardJson = JsonPacket.getJSONArray("forward", dataJson);
                                    JSONArray creationJson = JsonPacket.getJSONArray("creation", dataJson);

                                    // Each array that is present adds one table after the card, in
                                    // the order read, forward, creation. An empty array still adds
                                    // a table with its headers and no rows. For example, a
                                    // readGrade of three entries gives a reading table with three
                                    // rows.
                                    if (readJson != null) {
                                        List<OtherLevelBean> listData = new ArrayList<>();
                                        for (int index = 0; index < readJson.length(); index++) {
                                            // getJSONObject throws if an element is not an object,
                                            // and the catch below then handles it.
                                            OtherLevelBean mModle = getOtherLevelBean(readJson.getJSONObject(index));
                                            listData.add(mModle);
                                        }
                                        addOther("阅读", listData);
                                    }
                                    if (forwardJson != null) {
                                        List<OtherLevelBean> listData = new ArrayList<>();
                                        for (int index = 0; index < forwardJson.length(); index++) {
                                            OtherLevelBean mModle = getOtherLevelBean(forwardJson.getJSONObject(index));
                                            listData.add(mModle);
                                        }
                                        addOther("转发", listData);
                                    }
                                    if (creationJson != null) {
                                        List<OtherLevelBean> listData = new ArrayList<>();
                                        for (int index = 0; index < creationJson.length(); index++) {
                                            OtherLevelBean mModle = getOtherLevelBean(creationJson.getJSONObject(index));
                                            listData.add(mModle);
                                        }
                                        addOther("创作", listData);
                                    }
                                    // This call comes last so the data view is shown only after
                                    // every section has been appended.
                                    loadContent(desc, css);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    // Sections appended before the failure are dropped, so a
                                    // retry does not add them a second time.
                                    contentLayout.removeAllViews();
                                    mVaryViewHelper.showErrorView();
                                }
                                break;
                            default:
                                mVaryViewHelper.showErrorView();
                                break;
                        }
                    }

                    @Override
                    public void callBackFailed(String requestId) {
                        // A failed request also shows the error view, so the user can retry from
                        // there.
                        mVaryViewHelper.showErrorView();
                    }

                    @Override
                    public void callBackFinished(boolean callbackResult, String requestId) {
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The description is set even when it or css is null; matcherSearchTitle turns a null
     * description into empty text.
     */
    private void loadContent(String desc, String css) {
        tvDesc.setText(matcherSearchTitle(desc, css));
        mVaryViewHelper.showDataView();
    }

    // Highlights every case-insensitive occurrence of targetText in text
    public SpannableString matcherSearchTitle(String text, String targetText) {
        // A null text gives an empty string. A null or empty target returns the text without
        // highlighting. An empty pattern would produce zero-length matches, which setSpan rejects
        // for SPAN_EXCLUSIVE_EXCLUSIVE.
        SpannableString s = new SpannableString(text == null ? "" : text);
        if (text == null || targetText == null || targetText.isEmpty()) {
            return s;
        }
        // Pattern.quote makes regex characters in the target literal, and (?i) ignores case. For
        // example, text "Level A and level b" with target "level" gets spans at 0–5 and 12–17, and
        // a target "a.b" matches only the literal "a.b".
        String wordReg = "(?i)" + Pattern.quote(targetText);
        Matcher matcher = Pattern.compile(wordReg).matcher(text);
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            // A new span object is created for each match because re-attaching the same span
            // object would move it rather than add a second range.
            s.setSpan(new ForegroundColorSpan(UIUtils.getColor(R.color.pale_red)), start, end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return s;
    }

    /**
     * Builds one row of the "my level" card. The locals start at 1, 0 and 0 and keep those values
     * if an exception stops the reads partway. For example, a failure on "current" keeps the grade
     * already read but leaves curPoint and totalPoint at 0, not 50.
     */
    private MyLevelBean getSigleLevelBean(JSONObject itemLevelJson, String levelName) {
        int curLevel = 1, curPoint = 0, totalPoint = 0;
        try {
            curLevel = JsonPacket.getInt("grade", itemLevelJson, 1);
            curPoint = JsonPacket.getInt("current", itemLevelJson, 0);
            totalPoint = JsonPacket.getInt("nextNumber", itemLevelJson, 50);
        } catch (Exception e) {
            e.printStackTrace();
        }
        MyLevelBean myLevelBean = new MyLevelBean();
        myLevelBean.setLevelName(levelName);
        // The level is stored as text; grade 3 becomes "3".
        myLevelBean.setCurrentLevel(curLevel + "");
        myLevelBean.setCurrentPoint(curPoint);
        myLevelBean.setTotalPoint(totalPoint);
        return myLevelBean;
    }

    /**
     * Builds one row of a rule table, with three columns stored as text. For example, grade 2,
     * need "10" and weights 5 become "2", "10" and "5". If an exception stops the reads, the
     * values already read stay and the rest remain 0 or "".
     */
    private OtherLevelBean getOtherLevelBean(JSONObject itemJson) {
        int grade = 0;
        String need = "";
        int weights = 0;
        try {
            grade = JsonPacket.getIntZero("grade", itemJson);
            need = JsonPacket.getStringNull("need", itemJson);
            weights = JsonPacket.getIntZero("weights", itemJson);
        } catch (Exception e) {
            e.printStackTrace();
        }
        OtherLevelBean mModel = new OtherLevelBean();
        mModel.setText1(grade + "");
        // A null need is shown as empty text.
        mModel.setText2(need == null ? "" : need);
        mModel.setText3(weights + "");
        return mModel;
    }

    /**
     * Inflates the "my level" card and binds the rows to a list adapter. The card is appended to
     * the end of contentLayout, so it sits above the rule tables only because getInfo calls this
     * first.
     */
    private void addMyLevel(List<MyLevelBean> mListData) {
        View view = View.inflate(this, R.layout.item_act_my_level_level, null);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_item_level_title);
        View mBgView = view.findViewById(R.id.view_item_level_layout);
        ListViewForScrollView listView = (ListViewForScrollView) view.findViewById(R.id.lv_item_level_list_for_scroll);
        tvTitle.setText("我的等级");
        MyLevelType1Adapter adapter = new MyLevelType1Adapter(this, mListData);
        listView.setAdapter(adapter);
        int nomalBgColor = UIUtils.getColor(R.color.white);
        int borderColor = UIUtils.getColor(R.color.white);
        // Dip values are converted to pixels, giving a 5dp corner radius and a 1dp border, both
        // white, on a white fill.
        int corner = DensityUtils.dip2px(this, 5.0F);
        int width = DensityUtils.dip2px(this, 1.0F);

        GradientDrawable normalDrawable = ABShape.getDrawable(width, borderColor, nomalBgColor, corner);
        CommonUtils.setBackground(mBgView, normalDrawable);
        contentLayout.addView(view);
    }

    /**
     * Inflates one rule table. Its title and second column header are built from titleType; for
     * example, "阅读" gives the title "阅读等级" and the header "需阅读文章". The table is appended below
     * whatever contentLayout already holds.
     */
    private void addOther(String titleType, List<OtherLevelBean> mListData) {
        View view = View.inflate(this, R.layout.item_act_my_level_other, null);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_item_other_title);
        TextView tvChild1 = (TextView) view.findViewById(R.id.tv_item_other_1);
        TextView tvChild2 = (TextView) view.findViewById(R.id.tv_item_other_2);
        TextView tvChild3 = (TextView) view.findViewById(R.id.tv_item_other_3);
        ListViewForScrollView listView = (ListViewForScrollView) view.findViewById(R.id.lv_item_other_list_for_scroll);
        tvTitle.setText(titleType + "等级");
        tvChild1.setText("等级");
        tvChild2.setText("需" + titleType + "文章");
        tvChild3.setText("权重");
        MyLevelType2Adapter adapter = new MyLevelType2Adapter(this, mListData);
        listView.setAdapter(adapter);
        contentLayout.addView(view);
    }
}
