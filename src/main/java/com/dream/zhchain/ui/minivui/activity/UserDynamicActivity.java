/*
 * Shows a user's profile page: a collapsing header with avatar, name, follow and fan counts and
 * signature, a follow or edit-profile button, and a pager of that user's articles. onCreate binds
 * the views, attaches click listeners, then reads the intent extras to decide whether the profile
 * is the signed-in user's own. loadUserInfo builds the pager and requests the profile from the
 * server. For the own profile it first fills the header from UserInfoManager's cached values and
 * listens for changes to them. The fields userBean, isMine, userId and isFollowed are shared by
 * loading, rendering and click handling.
 */
package com.dream.zhchain.ui.minivui.activity;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.dream.lib.common.utils.CommonUtils;
import com.dream.lib.common.utils.DensityUtils;
import com.dream.lib.common.utils.Logger;
import com.dream.lib.common.views.CustomTextView;
import com.dream.lib.common.widget.magicindicator.MagicIndicator;
import com.dream.lib.common.widget.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.dream.lib.common.widget.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.dream.lib.common.widget.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.dream.lib.common.widget.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.dream.lib.common.widget.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import com.dream.lib.common.widget.magicindicator.buildins.commonnavigator.titles.ScaleTransitionPagerTitleView;
import com.dream.lib.videoplaylib.media.JMediaPlayer;
import com.dream.zhchain.R;
import com.dream.zhchain.bean.User;
import com.dream.zhchain.common.appinterface.SNetworkInterface;
import com.dream.zhchain.common.manager.UserInfoManager;
import com.dream.zhchain.common.utils.AppUtils;
import com.dream.zhchain.common.utils.NetUtils;
import com.dream.zhchain.common.utils.SPUtils;
import com.dream.zhchain.common.utils.UIUtils;
import com.dream.zhchain.common.widget.TitleBar;
import com.dream.zhchain.common.widget.toast.AppToast;
import com.dream.zhchain.support.helper.ApiHelper;
import com.dream.zhchain.support.helper.CommonHelper;
import com.dream.zhchain.support.helper.LoginHelper;
import com.dream.zhchain.support.helper.UIHelper;
import com.dream.zhchain.support.http.AsyncTaskCallBack;
import com.dream.zhchain.support.http.json.CommonJson;
import com.dream.zhchain.support.http.json.JsonPacket;
import com.dream.zhchain.ui.base.activity.BaseActivity;
import com.dream.zhchain.ui.home.activity.detail.PhotoGalleryActivity;
import com.dream.zhchain.ui.mine.activity.UserInfoActivity;
import com.dream.zhchain.ui.minivui.fragment.UserArticleFragment;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class UserDynamicActivity extends BaseActivity implements View.OnClickListener, UserInfoManager.IUserInfoListener{

    /**
     * Profile being shown; stays null until the cached own profile or the server reply fills it,
     * so click handlers check it before use.
     */
    private User userBean;
    private MagicIndicator mMagicIndicator;
    private ViewPager mViewPager;
    /**
     * True when the profile belongs to the signed-in user; it switches the action button to edit
     * profile and routes follow and fan lists to MyFollowActivity.
     */
    private boolean isMine =false;
    /**
     * Id of the profile owner from the intent; -1 means none was passed.
     */
    private int userId = -1;
    /**
     * Follow flag from the server's "isfollow" field; 1 means already followed, and any other
     * value is treated as not followed.
     */
    private int isFollowed;
    private CustomTextView btnFollow;
    private SimpleDraweeView ivAvatar;
    private TextView tvUserName;
    private TextView tvFollowNum;
    private TextView tvFansNum;
    private TextView tvAutograph;
    private TitleBar mTitleBar;
    AppBarLayout appBarLayout;
    /**
     * Left empty because initViews sets up this screen's own TitleBar.
     */
    @Override
    protected void setTitleBar() {

    }

    @Override
    protected int getLayout() {
        return R.layout.st_ui_act_user_dynamic;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are bound before listeners are attached, and initData runs last because it can
        // render userBean straight into those views.
        super.onCreate(savedInstanceState);
        setThemeColor(R.color.title_bar_color);
        initViews();
        setListener();
        initData();
    }

    private  void initViews(){
        mTitleBar = (TitleBar)findViewById(R.id.title_bar);
        mTitleBar.setTitle("");
        mTitleBar.setTitleBarBackgroundColor(R.color.title_bar_color);
        // Tapping the back arrow closes the activity.
        mTitleBar.setOnBackListener(new TitleBar.ITitleBackListener() {

            @Override
            public void onTitleBackClick() {
                finish();
            }
        },1);
        appBarLayout = (AppBarLayout)findViewById(R.id.act_user_dynamic_appbarlayout);
        ivAvatar = (SimpleDraweeView)findViewById(R.id.iv_act_user_dynamic_avatar);
        tvUserName = (TextView) findViewById(R.id.tv_act_user_dynamic_username);
        tvFollowNum = (TextView)findViewById(R.id.tv_act_user_dynamic_follow);
        tvFansNum = (TextView)findViewById(R.id.tv_act_user_dynamic_fans);
        tvAutograph = (TextView)findViewById(R.id.btn_act_user_dynamic_autograph);
        btnFollow = (CustomTextView)findViewById(R.id.btn_act_user_dynamic_follow);
        mMagicIndicator = (MagicIndicator)findViewById(R.id.act_user_dynamic_indicator);
        mViewPager = (ViewPager) findViewById(R.id.act_user_dynamic_viewpager);
        View userView = findView(R.id.act_user_dynamic_user_view);
        int themeColor = UIUtils.getColor(R.color.title_bar_color);
        userView.setBackgroundColor(themeColor);
        // Pale red is also the not-followed and edit-profile colour set later by loadInfoData and
        // setFollowState.
        btnFollow.setSolidColor(UIUtils.getColor(R.color.pale_red));

        // Show the user name in the title bar once the header is scrolled halfway out
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // verticalOffset is 0 when the header is fully open and grows more negative as it
                // collapses. At density 2, 151dp is 302px, so the name appears once the offset
                // reaches -151 or below and is cleared when scrolling back.
                int height = DensityUtils.dip2px(UserDynamicActivity.this,151);
                if(verticalOffset <= -(height/2)){
                    mTitleBar.setTitle(tvUserName.getText().toString(),UIUtils.getColor(R.color.title_color));
                }else{
                    mTitleBar.setTitle("");
                }
            }
        });
    }

    /**
     * Decides isMine and userId from the extras and the stored id of the signed-in user. Every
     * branch that loads passes that stored id as curUserId, while userId picks the profile to
     * show.
     */
    private void initData() {
        Bundle mBundle = getIntent().getExtras();
        if(mBundle != null){
            isMine = mBundle.getBoolean("isMine", false);
            userId = mBundle.getInt("userId", -1);
        }
        int curUserId = SPUtils.getUserID(this);
        if(isMine){
            // An own-profile request naming a different positive id is treated as someone else's
            // profile; otherwise userId is replaced by the signed-in user's id.
            if(userId > 0 && userId != curUserId){
                isMine = false;
                loadUserInfo(curUserId);
            }else{
                userId = curUserId;
                loadUserInfo(curUserId);
            }
        }else{
            //from other
            if(userId == -1){
                //报错
                AppToast.showShortToast(UIUtils.getString(R.string.data_exception));
            }else{
                // Opening your own id from elsewhere is promoted to the own-profile view.
                if(userId == curUserId){
                    isMine = true;
                    loadUserInfo(curUserId);
                }else{
                    isMine = false;
                    loadUserInfo(curUserId);
                }
            }
        }
    }

    /**
     * Builds a single "article" tab holding UserArticleFragment for userId. NavigaotrAdapter draws
     * its title on the MagicIndicator.
     */
    private void loadPage(){
        List<String> titlesList = new ArrayList<>();
        titlesList.add(UIUtils.getString(R.string.article));

        List<Fragment> mTabs = new ArrayList<Fragment>();
        UserArticleFragment tabFragment = new UserArticleFragment();
        mTabs.add(UserArticleFragment.newInstance(true,userId));

        // The adapter returns the prebuilt fragments from mTabs instead of creating new ones per
        // position.
        FragmentPagerAdapter mAdapter = new FragmentPagerAdapter(getSupportFragmentManager())
        {
            @Override
            public int getCount()
            {
                return mTabs.size();
            }

            @Override
            public Fragment getItem(int position)
            {
                return mTabs.get(position);
            }

        };
        mViewPager.setAdapter(mAdapter);
        NavigaotrAdapter mNavigatorAdapter = new NavigaotrAdapter(mViewPager,titlesList);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setEnablePivotScroll(true);
        commonNavigator.setAdapter(mNavigatorAdapter);
        mMagicIndicator.setNavigator(commonNavigator);

        // The indicator does not follow the pager by itself, so each pager callback is forwarded
        // to it.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                mMagicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                mMagicIndicator.onPageSelected(position);
                // Switching tabs stops any playing media and releases all video players so
                // playback does not carry over to a hidden page.
                UIHelper.stopPlayMedia();
                JMediaPlayer.releaseAllVideos();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                mMagicIndicator.onPageScrollStateChanged(state);
            }
        });
    }

    /**
     * curUserId identifies the viewer and userId the profile owner; both go into the request
     * query.
     */
    private void loadUserInfo(final int curUserId){
        // The pager is built before any data arrives; the article tab depends only on userId.
        loadPage();
        Logger.e("UserDynamicActivity loaduserinfo isMine == " +isMine+",id == " + userId);
        // For the own profile the header is drawn at once from cached values, and this activity
        // registers for later changes, which arrive in onInfoChange.
        if(isMine){
            UserInfoManager.with(this).registerListener(this);
            User user = new User();
            user.setAvatar(UserInfoManager.with(this).getUserAvatarUrl());
            user.setuName(UserInfoManager.with(this).getUserName());
            user.setFollowCount(UserInfoManager.with(this).getFollowCount());
            user.setFansCount(UserInfoManager.with(this).getFansCount());
            user.setAutograph(UserInfoManager.with(this).getMyAutograph());
            userBean = user;
            Logger.e("---------------loadUserInfo 1111111111---------------"+user.toString());
            loadInfoData();
        }
        if(NetUtils.hasNetwork()){
            String accessTokenValue = LoginHelper.getInstance().getAccessTokenValue(getApplicationContext());
            String type = "UserHomeUserInfo";
            // The access token is a path segment, and the viewer and target ids go in as userId
            // and toUserId query parameters.
            final String requestUrl = ApiHelper.getUrl("app/v1.1/user/getUserInfo/") + accessTokenValue + "?userId=" + curUserId + "&toUserId=" + userId;
            Logger.i("UserDynamicActivity UserInfo Url == " + requestUrl);

            try {
                AsyncTaskCallBack.getInstance().getHttpRequest(this, requestUrl, type, false, new SNetworkInterface() {
                    @Override
                    public void callBackSuccess(JSONObject jsonObject, String requestIdentity) {
                        int code = CommonJson.instance(UserDynamicActivity.this).getCode(jsonObject.toString());
                        CommonJson.instance(UserDynamicActivity.this).changeWithCode(code);
                        // Only code 0 is parsed; other codes are logged after changeWithCode has
                        // handled them.
                        if (code == 0) {
                            try {
                                User user = null;
                                user = LoginHelper.getInstance().getUserInfo(jsonObject);
                                userBean = user;
                                JSONObject result = jsonObject.getJSONObject("data");
                                // isFollowed must be set before loadInfoData, which reads it to
                                // pick the button state.
                                isFollowed = JsonPacket.getIntZero("isfollow", result);
                                if(isMine){
                                    // For the own profile the fresh server data is also pushed
                                    // into UserInfoManager.
                                    UserInfoManager.with(UserDynamicActivity.this).refreshUser(user,false);
                                }

                                Logger.e(user.getFollowCount()+"---------------request success---------------"+user.toString());
                                loadInfoData();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            Logger.e("请求失败 == " + jsonObject.toString());
                        }

                    }

                    @Override
                    public void callBackFailed(String requestIdentity) {

                    }

                    @Override
                    public void callBackFinished(boolean isSuccess, String requestIdentity) {

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else{
            // Without a network the only feedback is a 1200 ms failure toast; the cached own
            // profile, if drawn, stays visible.
            AppToast.showCustomToast(UIUtils.getDrawable(R.drawable.ic_svstatus_failed_white),
                    UIUtils.getString(R.string.net_unusable), 1200);
        }
    }

    /**
     * Renders userBean into the header and dereferences it without a null check, so every caller
     * assigns it first.
     */
    private void loadInfoData(){
        Logger.e("UserDynamicActivity loadInfoData == " + userBean.toString());
        // The own profile always shows "edit profile" in pale red; other profiles show followed or
        // not followed from isFollowed.
        if(isMine){
            btnFollow.setSolidColor(UIUtils.getColor(R.color.pale_red));
            btnFollow.setText(UIUtils.getString(R.string.edit_profile));
        }else{
            //判断是否已经关注了
            if(isFollowed == 1){
                setFollowState(true);
            }else{
                setFollowState(false);
            }
        }
        tvUserName.setText(userBean.getuName()+"");
        // Each count is shown on one line with its label below, for example "12\nfollow".
        tvFollowNum.setText(userBean.getFollowCount() + "\n" +UIUtils.getString(R.string.follow));
        tvFansNum.setText(userBean.getFansCount()+"\n" + UIUtils.getString(R.string.fans));
        String userAutograph = userBean.getAutograph();
        // An empty signature falls back to the autograph_null placeholder text.
        tvAutograph.setText(CommonUtils.isEmpty(userAutograph)?UIUtils.getString(R.string.autograph_null):userAutograph);
        // This URI is used when the user has no avatar. The package name is read at run time; the
        // id is st_default_user_avatar's, which res/values/public.xml keeps fixed.
        String defaultAvatarUriStr = "res://" + AppUtils.getAppInfo(this)
                .getPackageName() + "/2130837738";
        String userAvatarUrl = userBean.getAvatar();
        if (CommonUtils.isEmpty(userAvatarUrl)) {
            Uri uri = Uri.parse(defaultAvatarUriStr);
            ivAvatar.setImageURI(uri);
        } else {
            Uri uri = Uri.parse(userAvatarUrl);
            ivAvatar.setImageURI(uri);
        }
        Logger.e("截取图片="+ CommonJson.getAvatarUrl(userBean.getAvatar(),200));
    }

    /**
     * Called after initViews, since it needs the bound views.
     */
    private void setListener(){
        ivAvatar.setOnClickListener(this);
        tvFollowNum.setOnClickListener(this);
        tvFansNum.setOnClickListener(this);
        btnFollow.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Filled only for the follow and fan list targets.
        Bundle bundle = null;
        int viewId = v.getId();
        switch (viewId){
            // Opens the gallery with a single image. The own avatar comes from UserInfoManager,
            // another user's from userBean, and an empty URL opens nothing.
            case R.id.iv_act_user_dynamic_avatar:{
                String avatarUrl = "";
                if(isMine){
                    avatarUrl = UserInfoManager.with(this).getUserAvatarUrl();
                }else{
                    if(userBean != null){
                        avatarUrl = userBean.getAvatar();
                    }
                }
                Logger.e("avatar url = " + avatarUrl);
                if (!CommonUtils.isEmpty(avatarUrl)) {
                    PhotoGalleryActivity.toGallery(this, new String[]{avatarUrl});
                }
                break;
            }
            // Index 0 opens the following list. The own profile works even before data loads;
            // another user's list needs userBean, otherwise a data error toast is shown.
            case R.id.tv_act_user_dynamic_follow://关注
                if(userBean == null){
                    if(isMine){
                        bundle = new Bundle();
                        bundle.putInt("index",0);
                        openActivity(MyFollowActivity.class,bundle);
                    }else {
                        AppToast.showShortToast(UIUtils.getString(R.string.data_exception));
                    }
                }else {
                    if(isMine){
                        bundle = new Bundle();
                        bundle.putInt("index",0);
                        openActivity(MyFollowActivity.class,bundle);
                    }else{
                        bundle = new Bundle();
                        bundle.putInt("index",0);
                        bundle.putInt("userId",userId);
                        openActivity(UserFollowActivity.class,bundle);
                    }
                }
                break;
            // Same routing as the follow count but with index 1 for the fan list.
            case R.id.tv_act_user_dynamic_fans://粉丝

                if(userBean == null){
                    if(isMine){
                        bundle = new Bundle();
                        bundle.putInt("index",1);
                        openActivity(MyFollowActivity.class,bundle);
                    }else{
                        AppToast.showShortToast(UIUtils.getString(R.string.data_exception));
                    }
                }else {
                    if(isMine){
                        bundle = new Bundle();
                        bundle.putInt("index",1);
                        openActivity(MyFollowActivity.class,bundle);
                    }else{
                        Logger.e("UserDynamic userId == " +userId);
                        bundle = new Bundle();
                        bundle.putInt("index",1);
                        bundle.putInt("userId",userId);
                        openActivity(UserFollowActivity.class,bundle);
                    }
                }
                break;
            // On the own profile this opens profile editing. Otherwise it toggles following
            // userId, and only when data has loaded.
            case R.id.btn_act_user_dynamic_follow:
                if(isMine){
                    openActivity(UserInfoActivity.class);
                }else{
                    if(userBean != null){
                        if(isFollowed==1){
                            // The local flag and the button change only when the helper reports
                            // success; on failure both stay as they were.
                            boolean isSuccess = CommonHelper.getInstance().cancelFollowUser(this, userId, null);
                            if(isSuccess){
                                isFollowed =0;
                                setFollowState(false);
                            }
                        }else{
                            boolean isSuccess = CommonHelper.getInstance().followUser(this, userId, null);
                            if(isSuccess){
                                isFollowed =1;
                                setFollowState(true);
                            }
                        }
                    }
                }
                break;
        }
    }

    /**
     * The parameter shadows the field, so this only restyles the button: grey with "followed"
     * text, or pale red with "follow" text.
     */
    private void setFollowState(boolean isFollowed){
        if(isFollowed){
            btnFollow.setText(UIUtils.getString(R.string.has_follow));
            btnFollow.setSolidColor(UIUtils.getColor(R.color.gray_color));
        }else{
            btnFollow.setSolidColor(UIUtils.getColor(R.color.pale_red));
            btnFollow.setText(UIUtils.getString(R.string.no_follow));
        }
    }

    /**
     * Supplies tab titles and the underline for the MagicIndicator, and keeps the pager so tapping
     * a title can switch pages.
     */
    class NavigaotrAdapter extends CommonNavigatorAdapter{
        ViewPager mViewPager;
        List<String> tabTitleList = null;
        public NavigaotrAdapter(ViewPager viewPager, List<String> listData) {
            mViewPager = viewPager;
            this.tabTitleList = listData;
        }

        @Override
        public int getCount() {
            // A null title list yields no tabs instead of failing.
            return tabTitleList == null ? 0 : tabTitleList.size();
        }

        @Override
        public IPagerTitleView getTitleView(Context context, final int index) {
            ScaleTransitionPagerTitleView colorTransitionPagerTitleView = new ScaleTransitionPagerTitleView(context);
            colorTransitionPagerTitleView.setText(tabTitleList.get(index));
            colorTransitionPagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
            // A minimum scale of 1 keeps unselected titles at full size, so only their colour
            // changes.
            colorTransitionPagerTitleView.setMinScale(1f);
            colorTransitionPagerTitleView.setNormalColor(UIUtils.getColor(R.color.item_title_color));
            colorTransitionPagerTitleView.setSelectedColor(UIUtils.getColor(R.color.pale_red));
            colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(index);
                }
            });
            return colorTransitionPagerTitleView;
        }

        @Override
        public IPagerIndicator getIndicator(Context context) {
            // A 1dp pale red line sized to the title text marks the selected tab.
            LinePagerIndicator indicator = new LinePagerIndicator(context);
            indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
            indicator.setLineHeight(DensityUtils.dip2px(context, 1));
            List<Integer> colorList = new ArrayList<>();
            colorList.add(UIUtils.getColor(R.color.pale_red));
            indicator.setIntColorList(colorList);
            return indicator;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Logger.e("UserDynamicActivity onBackPressed!!!");
    }

    @Override
    protected void onDestroy() {
        Logger.e("UserDynamicActivity onDestroy!!!");
        // Unregisters the listener that loadUserInfo registers for the own profile; it runs
        // whether or not registration happened.
        UserInfoManager.with(this).remove(this);
        super.onDestroy();
    }

    @Override
    public void onInfoChange(boolean isLogin) {
        if(isMine){
            User user = new User();
            user.setAvatar(UserInfoManager.with(this).getUserAvatarUrl());
            user.setuName(UserInfoManager.with(this).getUserName());
            user.setFollowCount(UserInfoManager.with(this).getFollowCount());
            user.setFansCount(UserInfoManager.with(this).getFansCount());
            user.setAutograph(UserInfoManager.with(this).getMyAutograph());
            userBean = user;
            Logger.e("---------------onInfoChange---------------"+user.toString());
            loadInfoData();
        }
    }
}
