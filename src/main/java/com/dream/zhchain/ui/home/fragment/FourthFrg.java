/*
 * Builds the personal-center tab: a lazily created fragment that shows either a logged-in header
 * (name, avatar, points, counts, a grid of followed users) or a third-party login panel, above a
 * menu of entries that open other screens. On lazy view creation it registers with UserInfoManager
 * and ThemeManager, binds the views, renders from the stored login flag and cached user data, and
 * then fires a user-info request. A successful response is handed to UserInfoManager.refreshUser.
 * Changes reported by UserInfoManager through onInfoChange re-render the header on the UI thread
 * via setUserInfo, and theme changes re-apply colors through setItemBg. Clicks pass a
 * fast-double-click guard before dispatching by view id, and several entries act only with a saved
 * login.
 */
package com.dream.zhchain.ui.home.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dream.lib.common.utils.CommonUtils;
import com.dream.lib.common.utils.DensityUtils;
import com.dream.lib.common.utils.Logger;
import com.dream.lib.common.views.CustomTextView;
import com.dream.zhchain.R;
import com.dream.zhchain.bean.FollowItemBean;
import com.dream.zhchain.bean.User;
import com.dream.zhchain.common.appinterface.SNetworkInterface;
import com.dream.zhchain.common.manager.ThemeManager;
import com.dream.zhchain.common.manager.UserInfoManager;
import com.dream.zhchain.common.utils.AppUtils;
import com.dream.zhchain.common.utils.SPUtils;
import com.dream.zhchain.common.utils.ToolForGe;
import com.dream.zhchain.common.utils.UIUtils;
import com.dream.zhchain.common.views.GridViewForScrollView;
import com.dream.zhchain.common.widget.toast.AppToast;
import com.dream.zhchain.support.helper.ApiHelper;
import com.dream.zhchain.support.helper.LoginHelper;
import com.dream.zhchain.support.http.AsyncTaskCallBack;
import com.dream.zhchain.support.http.Url;
import com.dream.zhchain.support.http.json.CommonJson;
import com.dream.zhchain.support.http.json.FollowListJson;
import com.dream.zhchain.support.http.json.JsonPacket;
import com.dream.zhchain.ui.base.fragment.lazybase.LazyFragment;
import com.dream.zhchain.ui.common.activity.WebViewActivity;
import com.dream.zhchain.ui.login.interfaceview.ILoginView;
import com.dream.zhchain.ui.login.presenter.LoginCompl;
import com.dream.zhchain.ui.mine.activity.MyFavoritesActivity;
import com.dream.zhchain.ui.mine.activity.MyHistorysActivity;
import com.dream.zhchain.ui.mine.activity.MyLevelActivity;
import com.dream.zhchain.ui.mine.activity.SecurityCenterActivity;
import com.dream.zhchain.ui.mine.adapter.MyFollowListAdapter;
import com.dream.zhchain.ui.minivui.activity.MyFollowActivity;
import com.dream.zhchain.ui.minivui.activity.UserDynamicActivity;
import com.dream.zhchain.ui.setting.AboutActivity;
import com.dream.zhchain.ui.setting.SettingActivity;
import com.dream.zhchain.ui.test.helper.TestHelper;
import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.json.JSONObject;

/**
 * 描述：个人中心
 */

public class FourthFrg extends LazyFragment implements View.OnClickListener
        , ThemeManager.IThemeListener
        , UserInfoManager.IUserInfoListener
        , ILoginView {
    /**
     * Login presenter created in initViews with this fragment passed as its ILoginView; the
     * Facebook and Google header buttons start login through it.
     */
    private LoginCompl loginPresenterCompl;
    private View mHeaderView;
    /**
     * The two logged-in views and the logged-out view are toggled as a set in setUserInfo, so
     * exactly one header state is visible at a time.
     */
    private View loginTopView1,loginTopView2, unLoginTopView;
    private SimpleDraweeView mUserAvatar;
    private TextView mUserName;
    private View mUserInfoView;
    private CustomTextView mUserPoints;
    private CustomTextView mTvWeight;
    private TextView mUserDynamic;
    private TextView mUserFans;
    private TextView mUserVisitor;

    private View btnFacebookLogin;
    private View btnGmailLogin;
    private View btnAccountLogin;
    private TextView btnMoreLogin;

    private View mItemMyFollow;
    private GridViewForScrollView mFollowGrid;

    private TextView mItemFavorite;
    private TextView mItemMyArticle;
    private TextView mItemMyApprentice;
    private TextView mItemLevel;
    private TextView mItemHistory;
    private TextView mItemSafeCenter;
    private TextView mItemAbout;
    private TextView mItemSetting;


    /**
     * Used only to number the onResumeSuper log lines; it grows by one on each resume and is never
     * reset.
     */
    private int testIndex = 0;

    /**
     * Puts the lazy-load choice into the fragment arguments instead of a constructor parameter, so
     * Android keeps it when it recreates the fragment.
     */
    public static FourthFrg newInstance(boolean lazyLoad) {
        Bundle args = new Bundle();
        args.putBoolean("intent_boolean_lazyLoad", lazyLoad);
        FourthFrg fragment = new FourthFrg();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onResumeSuper() {
        super.onResumeSuper();
        // Pairs with onPageEnd in onPauseSuper under the same page name, HomeMineFragment; Umeng
        // analytics matches start and end by that name, so both strings must stay identical.
        MobclickAgent.onPageStart("HomeMineFragment");
        Logger.e("============onResumeSuper========" + testIndex++);

    }

    @Override
    protected void onPauseSuper() {
        super.onPauseSuper();
        MobclickAgent.onPageEnd("HomeMineFragment");
    }


    /**
     * 获取用户信息
     */
    private void getUserInfoRequest() {

        // The user id comes from saved preferences and the access token from LoginHelper; both are
        // read fresh on every call.
        int uId = SPUtils.getUserID(getApplicationContext());
        String token = LoginHelper.getInstance().getAccessTokenValue
                (getApplicationContext());
        // The token is part of the URL path, so this full URL must not be logged; the log line
        // below rebuilds it with asterisks in the token's place.
        String url = ApiHelper.getUrl("app/v1.1/user/getUserInfo/")
                + token + "?userId=" + uId;
        // 日志中隐藏 token
        Logger.e("CommonHelper------getUserInfo url = " + ApiHelper.getUrl("app/v1.1/user/getUserInfo/")
                + "***?userId=" + uId);
        String strReqTag = "getUserInfo";
        // The request is asynchronous and reports back through the SNetworkInterface below. Only
        // the success callback does any work; failure and finish are empty, so a failed request
        // leaves the header showing its cached values.
        AsyncTaskCallBack.getInstance().getHttpRequest(getApplicationContext(), url,
                strReqTag, false, new SNetworkInterface() {
                    @Override
                    public void callBackSuccess(JSONObject jsonObj, String url) {
                        // The status code is read from the whole JSON text. Only code 0 parses the
                        // data block, but changeWithCode below runs for every code, so non-zero
                        // codes still get their shared handling.
                        int code = CommonJson.instance(getApplicationContext())
                                .getCode(jsonObj.toString());
                        // code的解析
                        if (code == 0) {
                            try {
                                JSONObject dataObj = JsonPacket.getJSONObject("data",
                                        jsonObj);
                                //解析数据
                                String userName = JsonPacket.getStringNull
                                        ("nickName", dataObj);
                                String userAvatarUrl = JsonPacket.getStringNull
                                        ("headImgurl", dataObj);
                                String autograph = JsonPacket.getStringNull
                                        ("desribe", dataObj);//签名
                                int dynamicCount = JsonPacket.getIntZero("dynamicCount",
                                        dataObj);
                                int followCount = JsonPacket.getIntZero("followCnt",
                                        dataObj);
                                int fansCount = JsonPacket.getIntZero("fansCnt", dataObj);
                                String points = JsonPacket.getString("vestShares", dataObj);
                                points = CommonUtils.formatValue(points);
                                String money = JsonPacket.getString("bandWidth", dataObj);
                                money = CommonUtils.formatValue(money);
                                // Only the name, avatar URL, signature and the dynamic, follow and
                                // fans counts are copied into the User handed to UserInfoManager.
                                User user = new User();
                                user.setuName(userName);
                                user.setAvatar(userAvatarUrl);
                                user.setAutograph(autograph);
                                user.setDynamicCount(dynamicCount);
                                user.setFollowCount(followCount);
                                user.setFansCount(fansCount);

                                // The header is redrawn from UserInfoManager's stored values in
                                // setUserInfo, not from these local variables.
                                UserInfoManager.with(getActivity()).refreshUser(user);

                            } catch (Exception e) {
                                // Any parsing error is printed and swallowed, leaving the stored
                                // user as it was; execution still continues to changeWithCode.
                                e.printStackTrace();
                            }
                        }
                        CommonJson.instance(getApplicationContext()).changeWithCode
                                (code);
                    }

                    @Override
                    public void callBackFailed(String url) {
                    }

                    @Override
                    public void callBackFinished(boolean result, String url) {

                    }
                });
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        // Order matters here: setContentView must come before initViews because every findViewById
        // there resolves against that layout, and initViews runs before the request so all views
        // exist before any result can be rendered.
        super.onCreateViewLazy(savedInstanceState);
        UserInfoManager.with(getActivity()).registerListener(this);
        ThemeManager.with(getActivity()).registerListener(this);
        setContentView(R.layout.st_ui_frg_mian_mine);
        initViews();
        //异步获取用户信息
        getUserInfoRequest();
    }

    /**
     * Binds each view, makes this fragment the click listener for the header and menu rows, and
     * ends by drawing the initial state from the saved login flag and applying the current theme.
     */
    private void initViews() {
        loginPresenterCompl = new LoginCompl(this);
        mHeaderView = findViewById(R.id.mine_header);
        loginTopView1 = findViewById(R.id.frg_main_mine_login_view1);
        loginTopView2= findViewById(R.id.frg_main_mine_login_view2);
        unLoginTopView = findViewById(R.id.frg_main_mine_unlogin_view);
        mUserAvatar = (SimpleDraweeView) findViewById(R.id.frg_mine_user_avatar);
        mUserName = (TextView) findViewById(R.id.user_name);
        mUserInfoView = findViewById(R.id.frg_main_mine_userinfo_view);
        mUserInfoView.setOnClickListener(this);
        mUserPoints = (CustomTextView) findViewById(R.id.tv_user_points);
        mUserPoints.setOnClickListener(this);

        mTvWeight = (CustomTextView) findViewById(R.id.tv_user_weight);


        mUserDynamic = (TextView) findViewById(R.id.tv_frg_main_mine_dynamic);
        mUserDynamic.setOnClickListener(this);
        mUserFans = (TextView) findViewById(R.id.tv_frg_main_mine_fans);
        mUserFans.setOnClickListener(this);
        mUserVisitor = (TextView) findViewById(R.id.tv_frg_main_mine_visitor);
        mUserVisitor.setOnClickListener(this);

        btnFacebookLogin = findViewById(R.id.frg_main_mine_ic_facebook);
        btnFacebookLogin.setOnClickListener(this);
        btnGmailLogin = findViewById(R.id.frg_main_mine_ic_gmail);
        btnGmailLogin.setOnClickListener(this);
        btnAccountLogin = findViewById(R.id.frg_main_mine_ic_accouont);
        btnAccountLogin.setOnClickListener(this);
        btnMoreLogin = ((TextView) findViewById(R.id.tv_frg_main_mine_more_login));
        btnMoreLogin.setOnClickListener(this);

        mItemMyFollow = findViewById(R.id.item_myfollows);
        mItemMyFollow.setOnClickListener(this);

        mFollowGrid = (GridViewForScrollView) findViewById(R.id.frg_main_mine_follow_grid);
        // A grid tap opens another user's dynamic page with isMine false plus that user's id,
        // unlike the header tap in onClick, which passes isMine true and no id. The adapter is
        // only set in setMyFollowData, so whenever an item can be tapped myFollowListAdapter
        // already exists and the position indexes its list.
        mFollowGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Logger.e("mFollowGrid onItemClick pos = " + position);

                FollowItemBean itemBean = (FollowItemBean) myFollowListAdapter.getItem(position);
                int userId = itemBean.getId();
                Bundle mBundle = new Bundle();
                mBundle.putBoolean("isMine", false);
                mBundle.putInt("userId", userId);
                openActivity(UserDynamicActivity.class, mBundle);
            }
        });

        mItemFavorite = ((TextView) findViewById(R.id.item_favorite));
        mItemFavorite.setOnClickListener(this);
        mItemMyArticle = ((TextView) findViewById(R.id.item_myarticle));
        mItemMyArticle.setOnClickListener(this);
        mItemMyApprentice = ((TextView) findViewById(R.id.item_myApprentice));
        mItemMyApprentice.setOnClickListener(this);
        mItemLevel = ((TextView) findViewById(R.id.item_myLevel));
        mItemLevel.setOnClickListener(this);

        mItemHistory = ((TextView) findViewById(R.id.item_myhistory));
        mItemHistory.setOnClickListener(this);
        mItemSafeCenter = ((TextView) findViewById(R.id.item_security_center));
        mItemSafeCenter.setOnClickListener(this);
        mItemAbout = ((TextView) findViewById(R.id.item_about));
        mItemAbout.setOnClickListener(this);
        mItemSetting = ((TextView) findViewById(R.id.item_setting));
        mItemSetting.setOnClickListener(this);

        //设置用户信息
        boolean isLogin = SPUtils.isLogin(getApplicationContext());
        setUserInfo(isLogin);
        setItemBg();

    }

    @Override
    public void onDestroyViewLazy() {
        super.onDestroyViewLazy();
        // Stops the user-info callbacks once the view is gone, so onInfoChange no longer
        // re-renders views that were torn down.
        UserInfoManager.with(getActivity()).remove(this);

    }

    /**
     * Chooses the header state. When logged out it returns right after the visibility toggle, so
     * the name, avatar, points, counts and follow row keep whatever they last showed while hidden.
     */
    private void setUserInfo(boolean isLogin) {
        if (isLogin) {
            loginTopView1.setVisibility(View.VISIBLE);
            loginTopView2.setVisibility(View.VISIBLE);
            unLoginTopView.setVisibility(View.GONE);
        } else {
            loginTopView1.setVisibility(View.GONE);
            loginTopView2.setVisibility(View.GONE);
            unLoginTopView.setVisibility(View.VISIBLE);
            return;
        }
        String userName = UserInfoManager.with(getActivity()).getUserName();
        // An empty stored name shows the not_logged_in string in its place.
        if (!CommonUtils.isEmpty(userName)) {
            mUserName.setText(userName);
        } else {
            mUserName.setText(UIUtils.getString(R.string.not_logged_in));
        }
        String avatarUrl = UserInfoManager.with(getActivity()).getUserAvatarUrl();
        if (!CommonUtils.isEmpty(avatarUrl)) {
            Uri uri = Uri.parse(avatarUrl);
            mUserAvatar.setImageURI(uri);
        } else {
            Uri uri = Uri.parse("res://" + AppUtils.getAppInfo(getActivity()).getPackageName() + "/2130837655");
            mUserAvatar.setImageURI(uri);
        }
        int points = UserInfoManager.with(getActivity()).getUserPoints();
        // Negative stored points are shown as 0. For example, -1 renders as the points label, a
        // space, then 0; 25 renders as the label, a space, then 25.
        if (points < 0) {
            mUserPoints.setText(UIUtils.getString(R.string.points) + " " + "0");
        } else {
            mUserPoints.setText(UIUtils.getString(R.string.points) + " " + points);
        }

        // Called on every logged-in render, before the counters and the follow row are filled.
        setWeightInfo();


        int dynamicCount = UserInfoManager.with(getActivity()).getDynamicCount();
        int followCount = UserInfoManager.with(getActivity()).getFollowCount();
        int fansCount = UserInfoManager.with(getActivity()).getFansCount();
        int visitorCount = UserInfoManager.with(getActivity()).getVisitorsCount();
        // The numbers are turned into strings by appending an empty string, because setText with a
        // bare int would be read as a string resource id.
        mUserDynamic.setText(dynamicCount + "");
        mUserFans.setText(followCount + "");
        mUserVisitor.setText(fansCount + "");


        // The follow list is stored in UserInfoManager as a string and parsed again on every
        // render. A null or empty result hides the whole follow row instead of showing an empty
        // grid.
        String followListStr = UserInfoManager.with(getActivity()).getMyFollowList();
        List<FollowItemBean> list = FollowListJson.instance(getApplicationContext()).getMyFollowList(followListStr);
        if (list != null && list.size() > 0) {
            mItemMyFollow.setVisibility(View.VISIBLE);
            setMyFollowData(list);
        } else {
            mItemMyFollow.setVisibility(View.GONE);
        }


    }

    private void setWeightInfo() {
    }

    /**
     * Does nothing while the fragment is detached, because every call here needs the Activity.
     * Menu rows get the themed list selector, while the header, the points badge and the weight
     * badge take the current theme color.
     */
    private void setItemBg() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            UIUtils.setThemeBg(activity, mItemMyFollow, R.drawable.menu_list_bg_selector);

            UIUtils.setThemeBg(activity, mItemFavorite, R.drawable.menu_list_bg_selector);
            UIUtils.setThemeBg(activity, mItemHistory, R.drawable.menu_list_bg_selector);

            UIUtils.setThemeBg(activity, mItemMyArticle, R.drawable.menu_list_bg_selector);
            UIUtils.setThemeBg(activity, mItemMyApprentice, R.drawable.menu_list_bg_selector);
            UIUtils.setThemeBg(activity, mItemLevel, R.drawable.menu_list_bg_selector);

            UIUtils.setThemeBg(activity, mItemSafeCenter, R.drawable.menu_list_bg_selector);

            UIUtils.setThemeBg(activity, mItemAbout, R.drawable.menu_list_bg_selector);
            UIUtils.setThemeBg(activity, mItemSetting, R.drawable.menu_list_bg_selector);

            // The color is read from ThemeManager each time, so this method gives the same result
            // whether it is called from initViews or from onThemeChange.
            int currentColor = ThemeManager.with(activity).getCurrentColor();
            mHeaderView.setBackgroundColor(currentColor);
            mUserPoints.setSolidColor(currentColor);
            mTvWeight.setStrokeColor(1, currentColor);
            mTvWeight.setSolidColor(currentColor);
        }
    }

    @Override
    public void onClick(View v) {
        // Runs before the id dispatch, so a rapid second tap opens nothing at all.
        if (ToolForGe.isFastDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.frg_main_mine_ic_facebook:
                loginPresenterCompl.facebookLogin(getActivity());
                break;
            case R.id.frg_main_mine_ic_gmail:
                loginPresenterCompl.googleLogin(getActivity());
                break;
            // The dynamic count and the whole user-info block share one case and both open the
            // user's own dynamic page.
            case R.id.tv_frg_main_mine_dynamic:
            case R.id.frg_main_mine_userinfo_view:
                Bundle mBundle = new Bundle();
                mBundle.putBoolean("isMine", true);
                openActivity(UserDynamicActivity.class, mBundle);
                break;
            // The fans and visitor taps both open MyFollowActivity and differ only in the index
            // extra: 0 from the fans view, 1 from the visitor view.
            case R.id.tv_frg_main_mine_fans:
                Bundle mBundle1 = new Bundle();
                mBundle1.putInt("index", 0);
                openActivity(MyFollowActivity.class, mBundle1);
                break;
            case R.id.tv_frg_main_mine_visitor:
                Bundle mBundle2 = new Bundle();
                mBundle2.putInt("index", 1);
                openActivity(MyFollowActivity.class, mBundle2);
                break;

            // The points mall page is chosen by run environment: the online case builds on
            // Url.host, and the two test cases use a fixed test host. Each appends the access
            // token as a query parameter and opens the page in WebViewActivity under the my_points
            // title. A tap while logged out does nothing.
            case R.id.tv_user_points:
                if (SPUtils.isLogin(getActivity())) {
                    TestHelper.getRunEnvironment(new TestHelper.RunEnvironmentlistener() {
                        @Override
                        public void onLine() {
                            String mUrl = Url.host + "IntegralMall.html?token="
                                    + LoginHelper.getInstance().getAccessTokenValue(getApplicationContext());
                            WebViewActivity.openActivity(getActivity(),
                                    UIUtils.getString(R.string.my_points), mUrl, false);
                        }

                        @Override
                        public void onLineTest() {
                            String mUrl = "http://203.0.113.10/IntegralMall.html?token="
                                    + LoginHelper.getInstance().getAccessTokenValue(getApplicationContext());
                            WebViewActivity.openActivity(getActivity(),
                                    UIUtils.getString(R.string.my_points), mUrl, false);
                        }

                        @Override
                        public void onLocTest() {
                            String mUrl = "http://203.0.113.10/IntegralMall.html?token="
                                    + LoginHelper.getInstance().getAccessTokenValue(getApplicationContext());
                            WebViewActivity.openActivity(getActivity(),
                                    UIUtils.getString(R.string.my_points), mUrl, false);
                        }

                    });
                }
                break;
            // This entry and the next four need a saved login; while logged out the tap is ignored
            // without any message.
            case R.id.item_myfollows:
                if (SPUtils.isLogin(getActivity())) {
                    openActivity(MyFollowActivity.class);
                }
                break;
            case R.id.item_favorite:
                if (SPUtils.isLogin(getActivity())) {
                    openActivity(MyFavoritesActivity.class);
                }
                break;
            case R.id.item_myhistory:
                if (SPUtils.isLogin(getActivity())) {
                    openActivity(MyHistorysActivity.class);
                }
                break;
            // My articles reuses MyFavoritesActivity and is set apart only by a title extra and
            // toIndex 4.
            case R.id.item_myarticle:
                if (SPUtils.isLogin(getActivity())) {
                    Bundle bundle = new Bundle();
                    bundle.putString("title", UIUtils.getString(R.string.my_article));
                    bundle.putInt("toIndex", 4);
                    openActivity(MyFavoritesActivity.class, bundle);
                }
                break;
            case R.id.item_myLevel:
                if (SPUtils.isLogin(getActivity())) {
                    openActivity(MyLevelActivity.class);
                }
                break;
            // Security center, about and settings open whatever the login state.
            case R.id.item_security_center:
                openActivity(SecurityCenterActivity.class);
                break;
            case R.id.item_about:
                openActivity(AboutActivity.class);
                break;
            case R.id.item_setting:
                openActivity(SettingActivity.class);
                break;

            default:
                break;

        }

    }

    @Override
    public void onInfoChange(final boolean isLogin) {
        // runOnUiThread makes the view updates happen on the main thread whichever thread delivers
        // the change; if that is already the main thread the Runnable runs at once.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setUserInfo(isLogin);
            }
        });

    }

    @Override
    public void onThemeChange(int newColor) {
        // The passed color is not read here; setItemBg fetches the current color from
        // ThemeManager, so only the notification itself matters.
        setItemBg();
    }

    @Override
    public void registerSuccess() {

    }

    @Override
    public void registerFailed(String resultTips) {

    }

    @Override
    public void startLogin() {

    }

    @Override
    public void loginSuccess() {
        // Of the login callbacks only success and failure reach the user, both as short toasts.
        AppToast.showShortToast(UIUtils.getString(R.string.login_success));
    }

    @Override
    public void loginFailed(String failTips) {
        // A non-empty failure message from the presenter is shown as it is; otherwise the generic
        // login_failed text is used.
        if (!CommonUtils.isEmpty(failTips)) {
            AppToast.showShortToast(failTips);
        } else {
            AppToast.showShortToast(UIUtils.getString(R.string.login_failed));
        }
    }


    /**
     * Created on the first non-empty follow list and reused after that; the grid's item click
     * listener reads items from it by position.
     */
    MyFollowListAdapter myFollowListAdapter = null;

    /**
     * Lays the followed users out in one horizontal row, one 70dp column per user, and makes the
     * grid wide enough for all of them so the row can run past the screen width. Example at
     * density 2: 70dp gives 140px, each slot adds 4 * 2 = 8px, so 5 users make a grid 5 * (140 +
     * 8) = 740px wide.
     */
    private void setMyFollowData(List<FollowItemBean> mFollowList) {
        int listSize = mFollowList.size();
        int itemWidth = DensityUtils.dp2px(getApplicationContext(), 70);
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // 用作密度
        float density = dm.density;
        int gridviewWidth = (int) (listSize * (itemWidth + 4 * density));
        // The first call sets the column width, 5px horizontal spacing (a raw pixel value, not
        // scaled by density), no-stretch mode and creates the adapter. Later calls only resize the
        // grid, reset the column count and pass the new list to updateData, since the other
        // settings stay on the view.
        if (myFollowListAdapter == null) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth, LinearLayout.LayoutParams.MATCH_PARENT);
            mFollowGrid.setLayoutParams(params);
            mFollowGrid.setColumnWidth(itemWidth);
            mFollowGrid.setHorizontalSpacing(5);
            mFollowGrid.setStretchMode(GridView.NO_STRETCH);
            // 列数
            mFollowGrid.setNumColumns(listSize);

            myFollowListAdapter = new MyFollowListAdapter(getActivity(), mFollowList);
            mFollowGrid.setAdapter(myFollowListAdapter);
        } else {

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth, LinearLayout.LayoutParams.MATCH_PARENT);
            mFollowGrid.setLayoutParams(params);
            // 列数
            mFollowGrid.setNumColumns(listSize);
            myFollowListAdapter.updateData(mFollowList);
        }
    }

}
