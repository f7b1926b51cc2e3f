/*
 * Hosts the app's main screen: a four-page ViewPager driven by a bottom row of badge radio
 * buttons, a left navigation drawer with a user header and menu list, and the title bar above
 * them. onCreate builds the drawer, the tabs and the pager, then registers with the user-info and
 * new-message managers so that setMenuInfo, showTips and hideTips run when those managers report
 * changes. Tab taps and page swipes both go through pageSelected, and the shared curIndex decides
 * whether the title bar and the service banner are redrawn. onResume rechecks the login state and
 * shows a blocking dialog when the user is logged out. A double back press sends the app home and
 * starts a cache task whose onPostExecute kills the process.
 */
package com.dream.zhchain.ui.home.activity;

import android.Manifest;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dream.lib.common.utils.CommonUtils;
import com.dream.lib.common.utils.Logger;
import com.dream.lib.common.utils.ScreenUtils;
import com.dream.lib.common.utils.ViewUtils;
import com.dream.lib.common.widget.EasyDialog.core.EasyButton;
import com.dream.lib.common.widget.EasyDialog.core.EasyDialog;
import com.dream.lib.itemTouchHelper.utils.ChannelConstance;
import com.dream.lib.videoplaylib.media.JMediaPlayer;
import com.dream.lib.videoplaylib.video.JCVideoPlayer;
import com.dream.zhchain.R;
import com.dream.zhchain.adapter.MenuItemAdapter;
import com.dream.zhchain.bean.MenuItem;
import com.dream.zhchain.common.appinterface.NewMsgInterface;
import com.dream.zhchain.common.imageloader.GlideCacheUtil;
import com.dream.zhchain.common.manager.ActivityManager;
import com.dream.zhchain.common.manager.CityManager;
import com.dream.zhchain.common.manager.NewMessageManager;
import com.dream.zhchain.common.manager.ThemeManager;
import com.dream.zhchain.common.manager.UserInfoManager;
import com.dream.zhchain.common.manager.VersionUpdateManager;
import com.dream.zhchain.common.utils.AppUtils;
import com.dream.zhchain.common.utils.DataCleanManager;
import com.dream.zhchain.common.utils.KeyBoardUtils;
import com.dream.zhchain.common.utils.NetUtils;
import com.dream.zhchain.common.utils.SPUtils;
import com.dream.zhchain.common.utils.ToolForGe;
import com.dream.zhchain.common.utils.UIUtils;
import com.dream.zhchain.common.views.badgeview.BGABadgeRadioButton;
import com.dream.zhchain.common.views.viewpager.NoScrollViewPager;
import com.dream.zhchain.common.widget.EditSendWindow;
import com.dream.zhchain.common.widget.TitleBar;
import com.dream.zhchain.common.widget.toast.AppToast;
import com.dream.zhchain.component.broadcast.ScreenBroadcastReceiver;
import com.dream.zhchain.main.MyApplication;
import com.dream.zhchain.support.helper.CommonHelper;
import com.dream.zhchain.support.helper.HomeNavigationBarHelper;
import com.dream.zhchain.support.helper.LocServiceHelper;
import com.dream.zhchain.support.helper.LoginHelper;
import com.dream.zhchain.support.helper.UIHelper;
import com.dream.zhchain.support.task.MyAsyncTask;
import com.dream.zhchain.ui.base.activity.BaseActivity;
import com.dream.zhchain.ui.home.fragment.FirstRootFrg;
import com.dream.zhchain.ui.home.fragment.HomeCommonTabFragment;
import com.dream.zhchain.ui.home.fragment.HomePictureFrg;
import com.dream.zhchain.ui.home.fragment.HomeWebFragment;
import com.dream.zhchain.ui.home.manager.PageRefreshManager;
import com.dream.zhchain.ui.login.activity.UserLoginActivity;
import com.dream.zhchain.ui.mine.activity.MyApprenticeActivity;
import com.dream.zhchain.ui.mine.activity.MyLevelActivity;
import com.dream.zhchain.ui.mine.activity.NewbieTaskActivity;
import com.dream.zhchain.ui.mine.activity.SystemNotifyActivity;
import com.dream.zhchain.ui.mine.activity.UserInfoActivity;
import com.dream.zhchain.ui.minivui.activity.UserDynamicActivity;
import com.dream.zhchain.ui.sendwork.activity.SearchLocMusicActivity;
import com.dream.zhchain.ui.sendwork.activity.SearchLocVideoActivity;
import com.dream.zhchain.ui.sendwork.activity.SendImageTextActivity;
import com.dream.zhchain.ui.setting.AboutActivity;
import com.dream.zhchain.ui.setting.SettingActivity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.KJHttp;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * The RuntimePermissions annotation makes PermissionsDispatcher generate
 * MainActPermissionsDispatcher, which calls the annotated READ_EXTERNAL_STORAGE methods below.
 */
@RuntimePermissions
public class MainAct extends BaseActivity implements ViewPager.OnPageChangeListener,
        View.OnClickListener, UserInfoManager.IUserInfoListener, NewMsgInterface {
    /**
     * Set true in onResume and false in onPause, so other code can tell whether this screen is
     * currently showing.
     */
    public static boolean isForeground = false;
    /**
     * Static handle to the live main activity, set in onCreate and cleared in onDestroy only when
     * it still points at the instance being destroyed.
     */
    public static AppCompatActivity MainActInstance = null;

    private RadioGroup mTabRg;
    private NoScrollViewPager mViewPager;
    /**
     * Page fragments in pager order: home root, video, picture, web. The adapter reads this list
     * directly, so its order must match mBottomTabs and mTitles.
     */
    private List<Fragment> mTabs = new ArrayList<>();
    /**
     * Bottom buttons in the same order as mTabs (home, market, news, mine), so index i here is
     * page i for onSelectCheck and setInitWidget.
     */
    private List<BGABadgeRadioButton> mBottomTabs = new ArrayList<>();
    private FragmentPagerAdapter mAdapter;

    private String[] mTitles; //标题
    private TitleBar mTitleBar;
    private DrawerLayout drawerLayout;
    private NavigationView navigationView;

    SimpleDraweeView tvMenuAvatar;
    TextView tvMenuName, tvMenuDesc;

    BGABadgeRadioButton tabBtnHome, tabBtnMine, tabBtnMarket, tabBtnNews;
    EditSendWindow mSendPopWindow;
    boolean isShowWallet;
    /**
     * Starts at -1 so that the first pageSelected(0) in onCreate counts as a page change and sets
     * up the title bar; after that it holds the page last shown.
     */
    private int curIndex = -1;

    private final String TAG = "MainAct_Tag";
    /**
     * Kept so that tapping the already selected home tab can call refreshTabPage on it.
     */
    FirstRootFrg rootFrg = null;
    private ScreenBroadcastReceiver screenBroadcastReceiver;
    private TextView tvWebServiceStatus;
    /**
     * Null until menuSetting runs; showTips and hideTips check for null before they set the red
     * dot.
     */
    private MenuItemAdapter menuAdapter = null;

    @Override
    protected void setTitleBar() {
        // Passes a height of 0 to the inherited title bar; this screen uses its own mTitleBar from
        // the layout.
        ToolForGe.changeH(titleBar, 0);
    }

    @Override
    protected int getLayout() {
        return R.layout.ui_activity_drawer_main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate so the status bar mode is set before the base class
        // inflates the layout.
        ScreenUtils.statusBarDarkMode(this);
        super.onCreate(savedInstanceState);

        MainActInstance = this;
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setNavigationBarColor(Color.BLACK);    //虚拟导航栏背景
        }

        mTabRg = (RadioGroup) findViewById(R.id.rg_main_tab);
        // The bottom bar takes 19/256 of the screen height; on a 1920 px tall screen that is
        // 1920*19/256 = 142 px, the same formula initTabIndicator uses to size the tab icons.
        ToolForGe.changeH(mTabRg, ViewUtils.getScreenHeight(MainAct.this) * 19 / 256);
        isShowWallet = SPUtils.getIsShowWallet(this);
        // The fourth tab is labelled either wallet or the normal fourth title, based on the stored
        // flag. setTitleBar and initTabIndicator read the same isShowWallet, so all three agree.
        String fourthTitle = isShowWallet ? getResources().getString(R.string.wallet_txt) : getResources().getString(R.string.main_tab_txt_4);
        // Indexed by page number in setTitleBar, so this order must stay aligned with mTabs.
        mTitles = new String[]{
                getResources().getString(R.string.main_tab_txt_1),
                getResources().getString(R.string.main_tab_txt_2),
                getResources().getString(R.string.main_tab_txt_5),
                fourthTitle};
        mViewPager = (NoScrollViewPager) findViewById(R.id.id_nosvp);
        // Swiping is disabled, so pages change only through the bottom buttons.
        mViewPager.setNoScroll(true);
        mTitleBar = (TitleBar) findViewById(R.id.main_title_bar);
        mTitleBar.setBottomLineGone();
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        UIUtils.setViewPadding(this, findView(R.id.main_act_space_view));//-------------------沉浸式
        navigationView = (NavigationView) findViewById(R.id.ui_main_nav_view);
        tvWebServiceStatus = (TextView) findViewById(R.id.tv_web_service_status_act);
        tvWebServiceStatus.setVisibility(View.GONE);
        // Must run after navigationView is found, because it inflates the drawer header into it.
        menuSetting();

        //初始化
        initTabIndicator();
        mViewPager.setAdapter(mAdapter);
        mViewPager.setOnPageChangeListener(this);
        // pageSelected is called directly as well, so the title bar and banner are set up for page
        // 0 even if the pager reports no page change at startup.
        mViewPager.setCurrentItem(0);
        pageSelected(0);
        // There are four pages, so a limit of 4 keeps every page alive and switching tabs does not
        // recreate the fragments.
        mViewPager.setOffscreenPageLimit(4);

        // Registers for login and user-info changes (onInfoChange) and for new-message events
        // (showTips and hideTips).
        UserInfoManager.with(this).registerListener(this);
        NewMessageManager.getInstance().registerListener(this);

        LoginHelper.getInstance().refreshServerUserInfo(this);
        // Asks for READ_EXTERNAL_STORAGE through the generated dispatcher; the result comes back
        // through onRequestPermissionsResult below.
        MainActPermissionsDispatcher.showPermissionWithPermissionCheck(this);

        //检测通知是否开启
        setNotification();

        //注册屏幕开关广播
        screenBroadcastReceiver = new ScreenBroadcastReceiver();
        IntentFilter recevierFilter = new IntentFilter();
        recevierFilter.addAction(Intent.ACTION_SCREEN_ON);
        recevierFilter.addAction(Intent.ACTION_SCREEN_OFF);
        // Registered on the application context; onDestroy unregisters from that same context,
        // which the unregister call needs.
        getApplicationContext().registerReceiver(screenBroadcastReceiver, recevierFilter);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the grant results so the dispatcher can call showDenied or
        // showNeverAskForCamera; without this line the annotated callbacks never run.
        MainActPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @NeedsPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
    void showPermission() {

    }

    @OnShowRationale(Manifest.permission.READ_EXTERNAL_STORAGE)
    void showRationaleForCamera(PermissionRequest request) {
        CommonHelper.showPermissonDialog(this, UIUtils.getString(R.string.storage_permission_tips), request);
        Logger.i("MainAct showRationaleForCamera ");
    }

    @OnPermissionDenied(Manifest.permission.READ_EXTERNAL_STORAGE)
    void showDenied() {
        Logger.i("MainAct showDenied");
    }

    @OnNeverAskAgain(Manifest.permission.READ_EXTERNAL_STORAGE)
    void showNeverAskForCamera() {
        Logger.i("MainAct showNeverAskForCamera ");
    }

    private void initTabIndicator() {
        new FirstRootFrg();
        rootFrg = FirstRootFrg.newInstance();
        mTabs.add(rootFrg);
        new HomeCommonTabFragment();
        // The video and picture pages both receive a model from HomeNavigationBarHelper; the web
        // page takes only a boolean.
        mTabs.add(HomeCommonTabFragment.newInstance(true, HomeNavigationBarHelper.instance(this).getVideoModle()));
        new HomePictureFrg();
        mTabs.add(HomePictureFrg.newInstance(true, HomeNavigationBarHelper.instance(this).getPicModle()));
        new HomeWebFragment();
        mTabs.add(HomeWebFragment.newInstance(false));

        // The adapter returns the prebuilt fragments from mTabs rather than creating new ones, so
        // the pager shows exactly these instances.
        mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public Fragment getItem(int position) {
                return mTabs.get(position);
            }

            @Override
            public int getCount() {
                return mTabs.size();
            }

        };

        /* 初始化底部按钮显示 */
        tabBtnHome = (BGABadgeRadioButton) findViewById(R.id.id_indicator_home);
        tabBtnMine = (BGABadgeRadioButton) findViewById(R.id.id_indicator_mine);
        tabBtnMarket = (BGABadgeRadioButton) findViewById(R.id.id_indicator_market);
        tabBtnNews = (BGABadgeRadioButton) findViewById(R.id.id_indicator_news);
        // The mine button's label and icon follow the same wallet flag that chose the fourth title
        // in onCreate.
        if (isShowWallet) {
            tabBtnMine.setText(UIUtils.getString(R.string.wallet_txt));
            UIUtils.setDrawableTop(tabBtnMine, R.drawable.selector_tab_mine);
        } else {
            tabBtnMine.setText(UIUtils.getString(R.string.main_tab_txt_4));
            UIUtils.setDrawableTop(tabBtnMine, R.drawable.selector_tab_userinfo);
        }
        //设置底部按钮的大小
        int tabHeight = ViewUtils.getScreenHeight(MainAct.this) * 19 / 256;
        int tabImageHeight = (int) ((tabHeight * 2.0) / 3.0);
        int tabImageWidth = (int) ((tabImageHeight * 24.0) / 17.0);
        int newX = (int) ((tabImageWidth * 8.0) / 14.0);
        newX = newX - 20;
        // Passes that computed width to the mine button's badge helper, so its badge is placed
        // relative to the icon.
        tabBtnMine.getBadgeViewHelper().setImageRealWidthPx(newX);

        //设置底部按钮图片的尺寸
        Drawable tabDrawable1 = ContextCompat.getDrawable(UIUtils.getContext(), R.drawable.selector_tab_one);
        tabBtnHome.setTopDrawablesWithBounds(tabDrawable1, tabImageWidth, tabImageHeight);
        Drawable tabDrawable2 = ContextCompat.getDrawable(UIUtils.getContext(), R.drawable.selector_tab_two);
        tabBtnMarket.setTopDrawablesWithBounds(tabDrawable2, tabImageWidth, tabImageHeight);

        Drawable tabDrawable3 = ContextCompat.getDrawable(UIUtils.getContext(), R.drawable.selector_tab_three);
        tabBtnNews.setTopDrawablesWithBounds(tabDrawable3, tabImageWidth, tabImageHeight);
        // The mine icon is set a second time here with explicit bounds, using the same
        // wallet-based choice as above, so it matches the other three buttons.
        Drawable tabDrawable4 = ContextCompat.getDrawable(UIUtils.getContext(), isShowWallet ? R.drawable.selector_tab_mine : R.drawable.selector_tab_userinfo);
        tabBtnMine.setTopDrawablesWithBounds(tabDrawable4, tabImageWidth, tabImageHeight);

        mBottomTabs.add(tabBtnHome);
        mBottomTabs.add(tabBtnMarket);
        mBottomTabs.add(tabBtnNews);
        mBottomTabs.add(tabBtnMine);
        // Runs only after all four buttons are in mBottomTabs, because it loops over that list.
        setInitWidget();

        // Starts the background cache-size check and resets the shared ALL_DATA_STATUS flag.
        initAppValue();
    }

    private void setInitWidget() {
        // Text color is a selector of a default color and white; onThemeChange later swaps white
        // for the current theme color.
        ColorStateList tabTextColors = UIUtils.getSelectorColor(UIUtils.getColor(R.color.tab_default_normal1), UIUtils.getColor(R.color.white));
        for (BGABadgeRadioButton tabBtn : mBottomTabs) {
            tabBtn.setTextColor(tabTextColors);
            UIUtils.setNewFileSizeText(MainAct.this, tabBtn, 10);
            // Every bottom button routes its taps to onClick below.
            tabBtn.setOnClickListener(MainAct.this);
        }
    }

    private void menuSetting() {
        final float screenWidth = ViewUtils.getScreenWidth(this);
        if (screenWidth > 0) {
            // The drawer is 80% of the screen width, for example 1080 px gives 864 px. The resize
            // is skipped when the width reads as 0 or less.
            int menuWidth = (int) (screenWidth * 0.80);
            Logger.e("menu width == " + menuWidth);
            ToolForGe.changeW(navigationView, menuWidth);
        }
        View headView = navigationView.inflateHeaderView(R.layout.main_menu_nav_header);
        View mUserView = headView.findViewById(R.id.main_menu_header_userinfo_view);
        tvMenuAvatar = (SimpleDraweeView) headView.findViewById(R.id.main_menu_header_avatar);
        tvMenuName = (TextView) headView.findViewById(R.id.tv_main_menu_header_user_name);
        tvMenuDesc = (TextView) headView.findViewById(R.id.tv_main_menu_header_user_desc);

        View mMidView = headView.findViewById(R.id.main_menu_header_mid_view);
        mMidView.setVisibility(View.GONE);
        ListView listView = (ListView) headView.findViewById(R.id.lv_main_menu_header);
        // Fills the header's name, avatar and signature now; onInfoChange calls it again when user
        // info changes.
        setMenuInfo();
        final List<MenuItem> menuItemList = new ArrayList<>();

        //我的学徒
        MenuItem menuItem1 = new MenuItem(1, R.drawable.ic_menu_student, UIUtils.getString(R.string.my_apprentice));
        //我的等级
        MenuItem menuItem2 = new MenuItem(2, R.drawable.ic_menu_level, UIUtils.getString(R.string.my_level));
        //系统设置
        MenuItem menuItem3 = new MenuItem(3, R.drawable.ic_menu_setting, UIUtils.getString(R.string.system_settings));
        //帮助和建议
        MenuItem menuItem4 = new MenuItem(4, R.drawable.ic_menu_help, UIUtils.getString(R.string.help_and_suggestion));
        //实名认证
        MenuItem menuItem5 = new MenuItem(5, R.drawable.ic_menu_rauth, UIUtils.getString(R.string.real_name_auther));
        //新手任务
        MenuItem menuItem6 = new MenuItem(6, R.drawable.ic_menu_freshman, UIUtils.getString(R.string.txt_newbie_task));
        //通知
        MenuItem menuItem7 = new MenuItem(7, R.drawable.ic_menu_noti, UIUtils.getString(R.string.txt_notify));
        // The notification entry is placed first. Clicks look up the entry's id, not its list
        // position, so reordering these adds leaves each entry's action unchanged.
        menuItemList.add(menuItem7);
        menuItemList.add(menuItem1);
        menuItemList.add(menuItem2);
        menuItemList.add(menuItem3);
        menuItemList.add(menuItem4);
        menuItemList.add(menuItem5);
        menuItemList.add(menuItem6);

        mUserView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.e("TAG", "菜单头部被点击了");
                Bundle bundle = new Bundle();
                bundle.putBoolean("isMine", true);
                // Tapping the header opens the user's own dynamic page, marked by isMine=true.
                openActivity(UserDynamicActivity.class, bundle);
            }
        });

        menuAdapter = new MenuItemAdapter(this, menuItemList);
        listView.setAdapter(menuAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position maps to an item through menuItemList, and the switch acts on the item's
                // id. Ids with no case do nothing.
                int itemId = menuItemList.get(position).getId();
                Logger.e("onItemClick position == " + position + ",itemId = " + itemId);
                switch (itemId) {
                    case 1:
                        MyApprenticeActivity.openActivity(MainAct.this, UIUtils.getString(R.string.my_apprentice), false);
                        break;
                    case 2:
                        openActivity(MyLevelActivity.class);
                        break;
                    case 3:
                        openActivity(SettingActivity.class);
                        break;
                    case 4:
                        openActivity(AboutActivity.class);
                        break;
                    case 5:
                        openActivity(UserInfoActivity.class);
                        break;
                    case 6:
                        openActivity(NewbieTaskActivity.class);
                        // Only the newbie-task entry closes the drawer after opening its page.
                        if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
                            drawerLayout.closeDrawer(Gravity.LEFT);
                        }
                        break;
                    case 7:
                        // Resets the notify page's static start index to 0 before opening it.
                        SystemNotifyActivity.INIT_INDEX = 0;
                        openActivity(SystemNotifyActivity.class);
                        break;

                }
            }
        });
    }

    private void setMenuInfo() {
        Logger.e("==========================MainAct setMenuInfo=================================");
        // Logged-in users get their header filled in. Logged-out users get the account-invalid
        // dialog, but only when this activity is the one on top.
        boolean isLogin = SPUtils.isLogin(this);
        if (isLogin) {
            String userName = UserInfoManager.with(this).getUserName();
            if (!CommonUtils.isEmpty(userName)) {
                tvMenuName.setText(userName);
            } else {
                tvMenuName.setText(UIUtils.getString(R.string.not_logged_in));
            }

            String defaultAvatarUriStr = "res://" + AppUtils.getAppInfo(this).getPackageName() + "/2130837738";
            String avatarUrl = UserInfoManager.with(this).getUserAvatarUrl(defaultAvatarUriStr);
            Uri uri = Uri.parse(avatarUrl);
            tvMenuAvatar.setImageURI(uri);

            UserInfoManager.with(this).getDynamicCount();
            UserInfoManager.with(this).getFollowCount();
            UserInfoManager.with(this).getFansCount();
            UserInfoManager.with(this).getVisitorsCount();
            String userAutograph = UserInfoManager.with(this).getMyAutograph();
            // An empty signature is replaced with the placeholder string.
            if (CommonUtils.isEmpty(userAutograph)) {
                userAutograph = UIUtils.getString(R.string.autograph_null);
            }
            tvMenuDesc.setText(userAutograph);
        } else if (isMainActivityTop()) {
            exitAccount();
        }
    }

    private boolean isMainActivityTop() {
        String name = ActivityManager.getRunningActivityName();
        // True only when the activity name reported by ActivityManager equals this class's full
        // name.
        return name.equals(MainAct.class.getName());
    }

    public void menuToggle() {
        // Opens the drawer when it is closed and closes it when it is open.
        if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
            drawerLayout.closeDrawer(Gravity.LEFT);
        } else {
            drawerLayout.openDrawer(Gravity.LEFT);
        }
    }

    private void initAppValue() {
        //缓存过大时清理缓存
        new DeleteCacheTask().executeOnExecutor(MyAsyncTask.THREAD_POOL_EXECUTOR);
        //全部信息获取标示归零
        ChannelConstance.ALL_DATA_STATUS = 0;
    }

    private final String unInstallKey = "error_apk_key";
    private final String[] errorPackages = new String[]{

    };

    private void loopCheckErrorApk(int index, boolean hasNext) {
        // Each package index has its own preference key, for example error_apk_key0 for index 0,
        // so choosing Ignore for one package does not hide the others.
        final String mUnInstallKey = unInstallKey + index;
        final String mErrorPackage = errorPackages[index];
        // Stops at the first package that is installed and not ignored, and shows the uninstall
        // dialog for it. Otherwise it recurses to the next index while hasNext is true.
        boolean isNext = checkIsNext(mUnInstallKey, mErrorPackage);
        if (isNext) {
            if (hasNext) {
                final int mNextIndex = index + 1;
                int maxIndex = errorPackages.length - 1;
                if (mNextIndex <= maxIndex) {
                    Logger.e("对比下：------------");
                    Logger.e("!(mNextIndex == maxIndex) == " + !(mNextIndex == maxIndex));
                    Logger.e("(mNextIndex != maxIndex) == " + (mNextIndex != maxIndex));

                    Logger.e("--------------------");
                    // hasNext for the next call is false when mNextIndex is the last index, so the
                    // recursion checks that last package and then stops.
                    loopCheckErrorApk(mNextIndex, mNextIndex != maxIndex);
                }
            }
        } else {
            showMultiDialog(mUnInstallKey, mErrorPackage);
        }
    }

    private boolean checkIsNext(String unInstallKey, String errorPackage) {
        // Returns true (move on) when the package is not installed, or when it is installed but
        // its ignore key was stored as true. Returns false only for an installed package the user
        // has not ignored.
        boolean isInstall = AppUtils.isInstallApp(this, errorPackage);
        boolean result = false;
        if (isInstall) {
            boolean isIgnore = (boolean) SPUtils.get(this, unInstallKey, false);
            if (isIgnore) {
                Logger.e("点击了忽略按钮,不弹出询问对话框.");
                result = true;
            } else {
                result = false;
            }
        } else {
            result = true;
        }
        return result;
    }

    private void showMultiDialog(final String unInstallKey, final String errorPackage) {
        AlertDialog.Builder normalDialog =
                new AlertDialog.Builder(this);
        // The dialog cannot be dismissed by back or an outside tap, so the user must pick a
        // button.
        normalDialog.setCancelable(false);
        normalDialog.setTitle(UIUtils.getString(R.string.prompt))
                .setMessage(UIUtils.getString(R.string.uninstall_msg));
        normalDialog.setNeutralButton(UIUtils.getString(R.string.ignore),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Ignore stores true under this package's key, and checkIsNext skips the
                        // package from then on.
                        SPUtils.put(MainAct.this, unInstallKey, true);
                    }
                });
        normalDialog.setNegativeButton(UIUtils.getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The button labelled OK is wired as the negative button; it starts the
                        // system uninstall screen for this package.
                        Uri packageURI = Uri.parse("package:" + errorPackage);
                        Intent intent = new Intent(Intent.ACTION_DELETE, packageURI);
                        startActivity(intent);
                    }
                });
        normalDialog.setPositiveButton(UIUtils.getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        normalDialog.show();
    }

    /**
     * 更新用户信息
     */
    @Override
    public void onInfoChange(boolean isLogin) {
        // Called by UserInfoManager; the isLogin argument is not used because setMenuInfo reads
        // the login state itself.
        setMenuInfo();
    }

    /**
     * 展示Tips
     */
    @Override
    public void showTips(int status) {
        switch (status) {
            case 1:
                // Status 1 puts the red dot on menu id 7, the notifications entry. Other status
                // values are ignored.
                if (menuAdapter != null) {
                    menuAdapter.setRedDot(7);
                }
                break;
        }
    }

    /**
     * 隐藏Tips
     */
    @Override
    public void hideTips(int status) {
        switch (status) {
            case 1:
                if (menuAdapter != null) {
                    // -1 matches none of the menu ids (1 to 7), which clears the red dot.
                    menuAdapter.setRedDot(-1);
                }
                break;
        }
    }

    /**
     * 切换页面监听事件
     */
    @Override
    public void onPageSelected(int index) {
        pageSelected(index);
        // Swipes are disabled, so this runs when setCurrentItem changes the page. onSelectCheck
        // keeps the checked button in step with the page.
        onSelectCheck(index);
    }

    private void onSelectCheck(int position) {
        for (int i = 0; i < mBottomTabs.size(); i++) {
            // Checks exactly one button, the one at the page index, and unchecks the rest.
            if (i == position) {
                mBottomTabs.get(i).setChecked(true);
            } else {
                mBottomTabs.get(i).setChecked(false);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * 首页底部按钮监听
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_indicator_home://home
                // curIndex is read before pageSelected updates it, so a refresh fires only when
                // the tapped tab was already showing.
                if (curIndex == 0) {
                    rootFrg.refreshTabPage();//点击刷新
                }
                setCurrentItem(0);
                pageSelected(0);
                break;
            case R.id.id_indicator_market://视频
                if (curIndex == 1) {
                    // The other tabs ask for a refresh by broadcasting the tab's label to
                    // PageRefreshManager observers instead of calling a fragment.
                    PageRefreshManager.getInstance().notifyObserver("视频");
                }
                setCurrentItem(1);
                pageSelected(1);
                break;
            case R.id.id_indicator_news://图片
                if (curIndex == 2) {
                    PageRefreshManager.getInstance().notifyObserver("图片");
                }
                setCurrentItem(2);
                pageSelected(2);
                break;
            case R.id.id_indicator_mine://钱包
                if (curIndex == 3) {
                    PageRefreshManager.getInstance().notifyObserver("钱包");
                }
                setCurrentItem(3);
                pageSelected(3);
                break;
        }
    }

    private void setCurrentItem(int pageIndex) {
        // Out-of-range indexes are only logged. The false argument switches pages without the
        // scroll animation.
        if (pageIndex >= 0 && pageIndex < mTabs.size()) {
            mViewPager.setCurrentItem(pageIndex, false);
        } else {
            Logger.e("选择页面错误！");
        }
    }

    private void pageSelected(int curPage) {
        Logger.e("222onPageSelected onPageSelected " + curPage);
        // The keyboard is hidden and all video and media playback stopped on every call, even when
        // the page does not change.
        KeyBoardUtils.hideKeyboard(MainAct.this);
        JMediaPlayer.releaseAllVideos();
        UIHelper.stopPlayMedia();//关闭媒体播放
        // Title bar and banner updates run only on a real page change, so the repeat call after a
        // tap (listener plus the direct call) does no extra work.
        if (curIndex != curPage) {
            setTitleBar(curPage);
            curIndex = curPage;
            Logger.e("================111setWebServiceStatus===========" + curIndex);
            setWebServiceStatus();
        }
    }

    private void setTitleBar(int curPage) {
        // Makes the bar visible first; the branches below then hide it again where needed.
        if (!mTitleBar.isShown()) {
            mTitleBar.setVisibility(View.VISIBLE);
        }
        // Page 0 hides the bar, pages 1 and 2 get a white bar with just the title, and page 3
        // hides the bar in wallet mode and otherwise shows the plain title.
        if (curPage != 3) {
            if (curPage == 0) {
                mTitleBar.setVisibility(View.GONE);
            } else {
                mTitleBar.setLeftViewVisibility(View.GONE);
                mTitleBar.setRightViewVisibility(View.GONE);
                mTitleBar.setTitleBarBackgroundColor(R.color.white);
                mTitleBar.setTitle(mTitles[curPage], UIUtils.getColor(R.color.title_color));
            }
        } else {
            if (isShowWallet) {
                mTitleBar.setVisibility(View.GONE);
            } else {
                mTitleBar.setTitle(mTitles[curPage]);
                mTitleBar.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        // Uses reflection on the internal MenuBuilder's setOptionalIconsVisible so icons show in
        // the action-bar overflow menu. Any reflection failure is printed, and the menu opens
        // without icons.
        if (featureId == Window.FEATURE_ACTION_BAR && menu != null) {
            if (menu.getClass().getSimpleName().equals("MenuBuilder")) {
                try {
                    Method m = menu.getClass().getDeclaredMethod(
                            "setOptionalIconsVisible", Boolean.TYPE);
                    m.setAccessible(true);
                    m.invoke(menu, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return super.onMenuOpened(featureId, menu);
    }


    @Override
    public void onThemeChange(int newColor) {
        super.onThemeChange(newColor);
        // Rebuilds the tab text selector with the current theme color as the selected color, so
        // the checked tab follows theme changes.
        ColorStateList tabTextColors = UIUtils.getSelectorColor(
                UIUtils.getColor(R.color.tab_txt_default_color),
                ThemeManager.with(this).getCurrentColor());
        for (BGABadgeRadioButton tabBtn : mBottomTabs) {
            tabBtn.setTextColor(tabTextColors);
        }
    }

    private void locationCity() {
        // The first-location flag is stored false on the first connected attempt. Location
        // therefore starts at most once, and only if CityManager has no city yet.
        boolean isLocation = (boolean) SPUtils.get(this, "IS_FIRST_LOCATION", true);
        if (isLocation && NetUtils.isConnected(MainAct.this)) {
            SPUtils.put(this, "IS_FIRST_LOCATION", false);
            boolean isHasCity = CityManager.with(this).isHasCity();
            if (!isHasCity) {
                LocServiceHelper.getInstance(this).startLocationService();
            }
        }
    }

    private void requestHasNewMsg() {
        if (SPUtils.isLogin(this)) {
            // A logged-in user gets a fixed "99" text badge on the mine button; onHideNewMsg
            // removes it.
            tabBtnMine.showTextBadge("99");
        }
    }

    public void onHideNewMsg() {
        tabBtnMine.hiddenBadge();
    }

    /**
     * 版本检测
     */
    @Override
    protected void onResume() {
        super.onResume();
        isForeground = true;
        // The version check runs on each resume until MyApplication.isRequestVersionUpdate becomes
        // true.
        if (!MyApplication.isRequestVersionUpdate) {
            VersionUpdateManager versionUpdateManager = new VersionUpdateManager(this);
            versionUpdateManager.changeVersion(true);
        }
        MobclickAgent.onPageStart("MainAct");
        MobclickAgent.onResume(this);
        Logger.e("================000setWebServiceStatus===========" + curIndex);
        // Refreshed on resume so the banner shows the service state as it is on return.
        setWebServiceStatus();
        // Checked on every resume, so a session that became invalid while the user was elsewhere
        // is caught on return.
        exitAccount();
    }

    /**
     * Keeps exitAccount from stacking dialogs; nothing sets it back to false, so each activity
     * instance shows the dialog at most once.
     */
    private boolean isShowEixtDialog = false;

    public void exitAccount() {
        if (!SPUtils.isLogin(this)) {
            Logger.e("==========================MainAct exitAccount=================================");
            if (!isShowEixtDialog) {
                isShowEixtDialog = true;
                // With cancelable(false), canceledOnTouchOutside(false) and autoDismiss(false),
                // the only way out is the OK button: it logs out, opens login and finishes this
                // activity.
                new EasyDialog.Builder<EasyDialog>(mContext)
                        .cancelable(false)
                        .canceledOnTouchOutside(false)
                        .title(UIUtils.getString(R.string.prompt))
                        .content(UIUtils.getString(R.string.your_account_invalid))
                        .contentGravity(Gravity.LEFT)
                        .negativeText(UIUtils.getString(R.string.ok))
                        .negativeColorRes(R.color.gray_color)
                        .autoDismiss(false)
                        .onNegative(new EasyDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull EasyDialog dialog, @NonNull EasyButton.EasyButtonType which) {
                                SPUtils.logout(MainAct.this);
                                openActivity(UserLoginActivity.class);
                                finish();
                            }
                        })
                        .buttonTextSize(14)
                        .show();
            }
        }
    }


    private void setWebServiceStatus() {
        // The banner is shown only when the service is flagged down and a tip text exists. On the
        // home page (index 0) it ends up hidden, and other pages show the tip.
        if (!MyApplication.WEBSERVICE_STATUS && !CommonUtils.isEmpty(MyApplication.WEBSERVICE_TIPS)) {
            if (curIndex == 0) {
                Logger.e("================333setWebServiceStatus===========" + curIndex + "," + tvWebServiceStatus.getVisibility());
                tvWebServiceStatus.setVisibility(View.VISIBLE);
                tvWebServiceStatus.setVisibility(View.GONE);
            } else {
                Logger.e("================444setWebServiceStatus===========" + curIndex);
                tvWebServiceStatus.setVisibility(View.VISIBLE);
                tvWebServiceStatus.setText(MyApplication.WEBSERVICE_TIPS);
            }
        } else {
            tvWebServiceStatus.setVisibility(View.GONE);
            Logger.e("================222setWebServiceStatus===========" + curIndex);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isForeground = false;
        MobclickAgent.onPageEnd("MainAct");
        MobclickAgent.onPause(this);

        //离开页面时处理正在播放的视频
        if (MyApplication.getInstance().VideoPlaying != null) {
            // A playing video with state 2 has its start button clicked, and one with state 1 has
            // media stopped through UIHelper. Other states are left alone.
            if (MyApplication.getInstance().VideoPlaying.currentState == 2) {
                MyApplication.getInstance().VideoPlaying.startButton.performClick();
            } else if (MyApplication.getInstance().VideoPlaying.currentState == 1) {

                UIHelper.stopPlayMedia();//关闭媒体播放
            }
        }
    }

    //创建作品点击事件
    private void showSendPopWindow(View v) {
        // The send window is built and initialised once and reused on later calls.
        if (mSendPopWindow == null) {
            mSendPopWindow = new EditSendWindow(this);
            mSendPopWindow.init();
        }

        //显示窗口
        mSendPopWindow.showMoreWindow(v, new EditSendWindow.ButtonOnClick() {
            @Override
            public void onClick(int btnId) {
                // Each button id from the window goes to sendWork.
                sendWork(btnId);
            }
        });
    }

    public void sendWork(int btnId) {
        Bundle bundle = new Bundle();
        // Ids 111, 112 and 115 all open SendImageTextActivity, differing only by page_title and
        // page_type (2, 1, 3). 110 and 113 open the local video and music search. Any other id
        // does nothing.
        switch (btnId) {
            case 110:
                openActivity(SearchLocVideoActivity.class);
                break;
            case 111:
                bundle.putString("page_title", UIUtils.getString(R.string.txt_send_pics));
                bundle.putInt("page_type", 2);
                openActivity(SendImageTextActivity.class, bundle);
                break;
            case 112:
                bundle.putString("page_title", UIUtils.getString(R.string.txt_send_jokes));
                bundle.putInt("page_type", 1);
                openActivity(SendImageTextActivity.class, bundle);
                break;
            case 113:
                openActivity(SearchLocMusicActivity.class);
                break;
            case 115:
                bundle.putString("page_title", UIUtils.getString(R.string.txt_send_link));
                bundle.putInt("page_type", 3);
                openActivity(SendImageTextActivity.class, bundle);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // Back is handled in this order: a full-screen video player, then an open drawer, then
            // the double-press-to-exit check. Each handled step consumes the key.
            if (JCVideoPlayer.backPress()) {
                return true;
            }
            if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
                drawerLayout.closeDrawer(Gravity.LEFT);
                return true;
            } else {
                // exitTime starts at 0, so the first press always shows the hint. A second press
                // within 2000 ms exits: presses at t and t+1500 exit, presses at t and t+2500 only
                // show the hint again.
                if ((System.currentTimeMillis() - exitTime) > 2000) {
                    AppToast.showShortToast(this, UIUtils.getString(R.string.hint_two_exit));
                    exitTime = System.currentTimeMillis();
                } else {
                    // Goes to the home screen first, then removes the location listener and starts
                    // the Glide cache task, whose onPostExecute ends the process.
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addCategory(Intent.CATEGORY_HOME);
                    startActivity(intent);
                    LocServiceHelper.getInstance(this).removeLinstener();
                    new DeleteGlideCacheTask().executeOnExecutor(MyAsyncTask.THREAD_POOL_EXECUTOR);
                    return true;
                }
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private long exitTime = 0;

    @Override
    protected void onDestroy() {
        // Removes this activity from UserInfoManager's listeners so it is not called after
        // destruction.
        UserInfoManager.with(this).remove(this);
        if (screenBroadcastReceiver != null) {
            try {
                // Any exception from unregistering is caught and discarded, so onDestroy always
                // goes on to super.onDestroy.
                getApplicationContext().unregisterReceiver(screenBroadcastReceiver);
            } catch (Exception e) {
                e.toString();
            }
        }
        // Clears the static handle only if it still points here, so a newer MainAct that has
        // already replaced it keeps its reference.
        if (MainActInstance == this) {
            MainActInstance = null;
        }
        super.onDestroy();
    }

    //退出应用
    private void exitApp() {
        // Tells the analytics agent the process is ending, then finishes, kills the process and
        // calls System.exit. Nothing after this runs.
        MobclickAgent.onKillProcess(this);
        finish();
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    private class DeleteCacheTask extends MyAsyncTask<String, Void, Double> {
        @Override
        protected Double doInBackground(String... params) {
            // Stays 0.0 if reading the cache size throws, so onPostExecute then clears nothing.
            Double result = 0.0;
            try {
                double mCacheSize = DataCleanManager.getTotalCacheSize(MainAct.this);
                // Converts bytes to megabytes. Below 1024 MB the value is rounded half-up to two
                // decimals: 90,000,000 bytes is 85.83 MB, which is over the 80 MB limit.
                double kiloByte = (mCacheSize) / 1024.0;
                double megaByte = kiloByte / 1024.0;
                if (megaByte / 1024.0 < 1) {
                    BigDecimal b = new BigDecimal(Double.toString(megaByte));
                    result = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                } else {
                    result = megaByte;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(Double result) {
            super.onPostExecute(result);
            // Clears all caches above 80 MB, and clears the KJHttp cache only when the first clear
            // reports success.
            if (result > 80) {
                boolean isOk = DataCleanManager.clearAllCache(MainAct.this);
                if (isOk) {
                    KJHttp httpClient = new KJHttp();
                    httpClient.cleanCache();
                }
            }
        }
    }

    private class DeleteGlideCacheTask extends MyAsyncTask<String, Void, Double> {
        @Override
        protected Double doInBackground(String... params) {
            Double result = 0.0;
            try {
                // Reads only the Glide custom-path cache size, in bytes; it is converted to
                // megabytes the same way as in DeleteCacheTask.
                double mCacheSize = GlideCacheUtil.getInstance().getCustomPathCacheSize();
                double kiloByte = (mCacheSize) / 1024.0;
                double megaByte = kiloByte / 1024.0;
                if (megaByte / 1024.0 < 1) {
                    BigDecimal b = new BigDecimal(Double.toString(megaByte));
                    result = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                } else {
                    result = megaByte;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(Double result) {
            super.onPostExecute(result);
            Logger.e("===============DeleteGlideCacheTask result = " + result);
            // Below 80 MB the app exits at once. Above it, the cache is cleared first and the app
            // exits only if clearCustomPathAllCache returns true.
            if (result > 80) {
                boolean isOk = GlideCacheUtil.getInstance().clearCustomPathAllCache(UIUtils.getContext());
                if (isOk) {
                    exitApp();
                }
            } else {
                exitApp();
            }
        }
    }

    private void setNotification() {
        boolean isEnabled = isNotificationEnabled(this);
        // The prompt appears only when notifications are off and the preference is still at its
        // default true.
        if (!isEnabled) {
            boolean isShow = (boolean) SPUtils.get(this, "is_show_notify_dialog", true);
            if (isShow) {
                new EasyDialog.Builder<EasyDialog>(mContext)
                        .cancelable(true)
                        .canceledOnTouchOutside(true)
                        .content(UIUtils.getString(R.string.notify_permission_tips))
                        .contentGravity(Gravity.CENTER)
                        .contentTextSize(18f)
                        .negativeText(UIUtils.getString(R.string.ok))
                        .negativeColorRes(R.color.blue_color)
                        .autoDismiss(true)
                        .onNegative(new EasyDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull EasyDialog dialog, @NonNull EasyButton.EasyButtonType which) {
                                goToSet();
                            }
                        })
                        .positiveText(UIUtils.getString(R.string.cancel))
                        .positiveColorRes(R.color.gray_color)
                        .buttonTextSize(14)
                        .show();
                // The flag is stored false right after the dialog is shown, whatever the user
                // chooses, so the prompt appears only once.
                SPUtils.put(this, "is_show_notify_dialog", false);
            }
        }
    }

    private boolean isNotificationEnabled(Context context) {

        final String CHECK_OP_NO_THROW = "checkOpNoThrow";
        final String OP_POST_NOTIFICATION = "OP_POST_NOTIFICATION";

        // Asks AppOpsManager through reflection: it reads the static OP_POST_NOTIFICATION value
        // and calls checkOpNoThrow with it, the app's uid and its package name.
        AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        ApplicationInfo appInfo = context.getApplicationInfo();
        String pkg = context.getApplicationContext().getPackageName();
        int uid = appInfo.uid;

        try {
            Class appOpsClass = Class.forName(AppOpsManager.class.getName());
            Method checkOpNoThrowMethod = appOpsClass.getMethod(CHECK_OP_NO_THROW, Integer.TYPE, Integer.TYPE,
                    String.class);
            Field opPostNotificationValue = appOpsClass.getDeclaredField(OP_POST_NOTIFICATION);

            // The field is static, so the object passed to get is ignored.
            int value = (int) opPostNotificationValue.get(Integer.class);
            // Only MODE_ALLOWED counts as enabled. Any reflection failure falls through to return
            // false, which setNotification treats as notifications being off.
            return ((int) checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 打开系统设置页面
     */
    private void goToSet() {
        Intent intent = null;
        int sdkInt = Build.VERSION.SDK_INT;
        // VERSION_CODES.BASE is 1, so the first branch applies on every version; both branches
        // open the general system settings screen.
        if (sdkInt >= Build.VERSION_CODES.BASE) {
            intent = new Intent(Settings.ACTION_SETTINGS);
            startActivity(intent);
        } else if (sdkInt >= Build.VERSION_CODES.LOLLIPOP) {
            intent = new Intent(Settings.ACTION_SETTINGS);
            startActivity(intent);
        }
    }
}
