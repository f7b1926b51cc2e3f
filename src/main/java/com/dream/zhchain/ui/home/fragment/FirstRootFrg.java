/*
 * Runs the home screen's channel tabs: a ViewPager of per-channel fragments driven by a
 * MagicIndicator tab strip, under a header with the user avatar, a search box and a publish
 * button. The selected and unselected channel lists are filled either from cached network JSON
 * through LoadNetChannelsTask or from SharedPreferences and resource arrays in initChannel. A full
 * channel fetch then runs LoadDataTask and then removeAbnormalTask to rebuild the unselected list
 * and save both lists. The channel dialog edits the lists through the OnChannelListener callbacks,
 * and when the dialog closes the adapters are refreshed and the lists saved, but only if an edit
 * set isNotifyData.
 */
package com.dream.zhchain.ui.home.fragment;

import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dream.lib.common.utils.ABShape;
import com.dream.lib.common.utils.CommonUtils;
import com.dream.lib.common.utils.DensityUtils;
import com.dream.lib.common.utils.Logger;
import com.dream.lib.common.widget.magicindicator.MagicIndicator;
import com.dream.lib.common.widget.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.dream.lib.common.widget.scrollViewPager.ScrollViewPager;
import com.dream.lib.itemTouchHelper.fragment.ChannelDialogFragment;
import com.dream.lib.itemTouchHelper.listerner.OnChannelListener;
import com.dream.lib.itemTouchHelper.listerner.OnItemClickListener;
import com.dream.lib.itemTouchHelper.model.Channel;
import com.dream.lib.itemTouchHelper.utils.ChannelConstance;
import com.dream.lib.videoplaylib.media.JMediaPlayer;
import com.dream.zhchain.R;
import com.dream.zhchain.bean.NavBarBean;
import com.dream.zhchain.common.appinterface.CommonCallback;
import com.dream.zhchain.common.appinterface.NewMsgInterface;
import com.dream.zhchain.common.manager.NewMessageManager;
import com.dream.zhchain.common.manager.UserInfoManager;
import com.dream.zhchain.common.utils.AppUtils;
import com.dream.zhchain.common.utils.SPUtils;
import com.dream.zhchain.common.utils.ToolForGe;
import com.dream.zhchain.common.utils.UIUtils;
import com.dream.zhchain.common.widget.BadgeView;
import com.dream.zhchain.main.MyApplication;
import com.dream.zhchain.support.helper.HomeNavigationBarHelper;
import com.dream.zhchain.support.helper.UIHelper;
import com.dream.zhchain.support.task.MyAsyncTask;
import com.dream.zhchain.ui.base.fragment.BaseHomeFragment;
import com.dream.zhchain.ui.home.activity.MainAct;
import com.dream.zhchain.ui.home.adapter.HomeHeaderTabAdapter;
import com.dream.zhchain.ui.home.adapter.HomePagerAdapter;
import com.dream.zhchain.ui.home.manager.PageRefreshManager;
import com.dream.zhchain.ui.search.activity.SearchActivity;
import com.dream.zhchain.ui.trash.activity.TopicCommetsActivity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class FirstRootFrg extends BaseHomeFragment
        implements
        OnChannelListener, UserInfoManager.IUserInfoListener, OnItemClickListener
        ,NewMsgInterface{
    /**
     * Static, so every instance shares it. onPageSelected updates it and refreshTabPage reads it
     * to find the title of the visible tab.
     */
    public static int curPosition = 0;
    ImageView rightBtn;
    MagicIndicator magic_indicator8;
    ScrollViewPager mViewPager;
    TextView tvServiceStatus;

    // 顶部banner view
    private View avatarView;
    private SimpleDraweeView ivUserAvatar;
    private View searchBoxView;
    private TextView tvSearch;
    private ImageView titleRightBtn;

    ChannelDialogFragment dialogFragment = null;
    BadgeView badge= null;
    private View mFragmentView;
    CommonNavigator commonNavigator8;
    private List<Fragment> mTabFragments = new ArrayList<>();
    public List<Channel> mSelectedDatas = new ArrayList<>();
    public List<Channel> mUnSelectedDatas = new ArrayList<>();
    private HomePagerAdapter viewPagerAdapter;
    private Gson mGson = new Gson();
    /**
     * isPrepared and mHasLoadedOnce together make onCreateView run initViews only once, on the
     * first inflation.
     */
    private boolean isPrepared;
    private boolean mHasLoadedOnce;
    private HomeHeaderTabAdapter mNavigatorAdapter;
    /**
     * Set to true by each dialog edit callback and reset to false each time the dialog opens. It
     * decides whether onDismiss rebuilds and saves, and whether setCurrentItem delays its page
     * switch.
     */
    private boolean isNotifyData = false;
    /**
     * Last position tapped in the channel dialog. The initial -1 fails the range check in
     * setCurrentItem, so a dismiss with no tap leaves the current page as it is.
     */
    private int mChangeIndex = -1;

    public static FirstRootFrg newInstance() {
        FirstRootFrg mFragment = new FirstRootFrg();
        return mFragment;
    }

    /**
     * Must run after mFragmentView is inflated, because every lookup below goes through it. It
     * ends by calling initData, which builds the tabs.
     */
    private void initViews() {
        UserInfoManager.with(getActivity()).registerListener(this);
        NewMessageManager.getInstance().registerListener(this);
        rightBtn = (ImageView) mFragmentView.findViewById(R.id.right_btn_home_fragment);
        magic_indicator8 = (MagicIndicator) mFragmentView.findViewById(R.id.first_root_magic_indicator);
        mViewPager = (ScrollViewPager) mFragmentView.findViewById(R.id.vp_common_show);
        tvServiceStatus = (TextView) mFragmentView.findViewById(R.id.tv_web_service_status);
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A status of 0 triggers a full channel fetch before the dialog opens; the dialog
                // is still shown at once with the current lists.
                if (ChannelConstance.ALL_DATA_STATUS == 0) {
                    requestAllChannel();
                }
                isNotifyData = false;
                // The dialog receives the fragment's own list fields, and this fragment is
                // registered for both its channel callbacks and its item clicks.
                dialogFragment = ChannelDialogFragment.newInstance(mSelectedDatas, mUnSelectedDatas);
                dialogFragment.setOnListener(FirstRootFrg.this, FirstRootFrg.this);
                dialogFragment.show(getChildFragmentManager(), "CHANNEL");

                dialogFragment.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        Logger.e("Dialog onDismiss isNotifyData = " + isNotifyData);
                        // The offscreen limit is set to the new tab count so every selected tab's
                        // fragment stays alive. The "is_display_home_init_navbar" flag is stored
                        // as 1 once the user has edited the channels.
                        if (isNotifyData) {
                            viewPagerAdapter.notifyDataSetChanged();
                            mNavigatorAdapter.notifyDataSetChanged();
                            mViewPager.setOffscreenPageLimit(mSelectedDatas.size());
                            setCurrentItem(mChangeIndex);
                            SPUtils.put(UIUtils.getContext(), "explore_title_selected", mGson.toJson(mSelectedDatas));
                            SPUtils.put(UIUtils.getContext(), "explore_title_unselected", mGson.toJson(mUnSelectedDatas));
                            SPUtils.put(UIUtils.getContext(), "is_display_home_init_navbar", 1);
                        }
                    }
                });
            }
        });
        // 用户头像、搜索框和发布按钮View初始化
        avatarView = (View) mFragmentView.findViewById(R.id.view_frg_frist_root_title_avatar);
        ivUserAvatar = (SimpleDraweeView) mFragmentView.findViewById(R.id.iv_frg_frist_root_title_avatar);
        searchBoxView = (View) mFragmentView.findViewById(R.id.view_frg_first_search_box);
        tvSearch = (TextView) mFragmentView.findViewById(R.id.tv_frg_first_search_box);
        titleRightBtn = (ImageView) mFragmentView.findViewById(R.id.iv_frg_frist_root_title_rbtn);

        ToolForGe.setPressImage(titleRightBtn,R.drawable.ats_article,R.drawable.ats_article);
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each header click is dropped when ToolForGe.isFastDoubleClick reports a repeated
                // tap.
                if (!ToolForGe.isFastDoubleClick())
                    ((MainAct)getActivity()).menuToggle();
            }
        });

        searchBoxView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ToolForGe.isFastDoubleClick())
                    openActivity(SearchActivity.class);
            }
        });

        titleRightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ToolForGe.isFastDoubleClick()){
                    openActivity(TopicCommetsActivity.class);
                    getActivity().overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_no_change);
                }
            }
        });

        // Gives the search box a light-gray background whose corner value is 5 dp converted to
        // pixels for this screen's density.
        int nomalBgColor = UIUtils.getColor(R.color.light_gray);
        int corner = DensityUtils.dip2px(getContext(), 5);
        GradientDrawable normalDrawable = ABShape.getDrawable(1, nomalBgColor, nomalBgColor, corner);
        CommonUtils.setBackground(searchBoxView, normalDrawable);

        // The avatar is loaded only when the wallet preference is on; otherwise it is made
        // INVISIBLE, so it still takes up its space in the layout.
        boolean isShowMine = SPUtils.getIsShowWallet(getContext());
        if (isShowMine) {
            setUserAvatar();
        } else {
            ivUserAvatar.setVisibility(View.INVISIBLE);
        }

        initData();
    }


    private void setUserAvatar() {
        String avatarUrl = UserInfoManager.with(getActivity()).getUserAvatarUrl("");
        if (CommonUtils.isEmpty(avatarUrl)) {
            Uri uri = Uri.parse("res://" + AppUtils.getAppInfo(getActivity()).getPackageName() + "/" + R.drawable.st_default_user_avatar);
            ivUserAvatar.setImageURI(uri);
        } else {
            Uri uri = Uri.parse(avatarUrl);
            ivUserAvatar.setImageURI(uri);
        }
    }

    /**
     * With no cached navigation JSON, the tabs are built synchronously from local data. Otherwise
     * the JSON is parsed on the thread pool, and LoadNetChannelsTask builds the pager afterwards.
     */
    private void initData() {
        String initNetChannels = HomeNavigationBarHelper.instance(UIUtils.getContext()).getListContentStr();
        if (CommonUtils.isEmpty(initNetChannels)) {
            initChannel();
            initViewPager();
        } else {
            new LoadNetChannelsTask(initNetChannels).executeOnExecutor(MyAsyncTask.THREAD_POOL_EXECUTOR);
        }

    }

    @Override
    public void onInfoChange(boolean isLogin) {
        // 用户登录信息变化时更新头像
        setUserAvatar();
    }

    //红点处理
    @Override
    public void showTips(int type) {
        // Only type 1 is handled. The badge is created lazily on the avatar view and shown with
        // empty text; later calls reuse it.
        switch (type) {
            case 1:
                if (badge == null) {
                    badge = new BadgeView(getActivity(), ivUserAvatar);
                    badge.setTextSize(8);
                    badge.setGravity(Gravity.CENTER);
                    badge.setBadgeMargin(0);
                    badge.setBadgePosition(2);
                    badge.setBadgeBackgroundColor(UIUtils.getColor(R.color.cur_theme_color));
                }
                badge.setText("");
                badge.show();
                break;
        }
    }

    @Override
    public void hideTips(int type) {
        // Hides the badge of type 1 only if showTips has already created it.
        switch (type) {
            case 1:
                if (badge != null) {
                    badge.hide();
                }
                break;
        }
    }

    /**
     * Saved channels are used only when both the selected and unselected strings are non-empty.
     * Otherwise the defaults come from three parallel resource arrays, and only the selected list
     * is saved; the unselected list is filled later by LoadDataTask.
     */
    private void initChannel() {
        String selectTitle = (String) SPUtils.get(UIUtils.getContext(), "explore_title_selected", "");
        String unselectTitle = (String) SPUtils.get(UIUtils.getContext(), "explore_title_unselected", "");
        if (!TextUtils.isEmpty(selectTitle) && !TextUtils.isEmpty(unselectTitle)) {
            List<Channel> selecteData = mGson.fromJson(selectTitle, new TypeToken<List<Channel>>() {}.getType());
            List<Channel> unselecteData = mGson.fromJson(unselectTitle, new TypeToken<List<Channel>>() {}.getType());

            mSelectedDatas.addAll(selecteData);
            mUnSelectedDatas.addAll(unselecteData);
        } else {
            String[] titleStr = getResources().getStringArray(R.array.home_title_arrays);
            int[] titlesId = getResources().getIntArray(R.array.home_id_arrays);
            int[] titlesType = getResources().getIntArray(R.array.home_type_arrays);
            // The loop count comes from the id array, so the title and type arrays must each have
            // at least that many entries, or indexing them throws.
            for (int i = 0; i < titlesId.length; i++) {
                String tabTitle = titleStr[i];
                int tabId = titlesId[i];
                int tabType = titlesType[i];
                mSelectedDatas.add(new Channel(tabTitle, tabId, tabType));
            }
            String selectedStr = mGson.toJson(mSelectedDatas);
            SPUtils.put(UIUtils.getContext(), "explore_title_selected", selectedStr);
        }
        requestAllChannel();
    }

    /**
     * On success, the response string is passed to LoadDataTask to work out the unselected
     * channels. A failed request is silently ignored, so the unselected list keeps whatever it
     * already held.
     */
    private void requestAllChannel() {
        HomeNavigationBarHelper.instance(getActivity()).requestAllChannel(new CommonCallback() {
            @Override
            public void callBackSuccess(Object object) {
                new LoadDataTask((String) object).executeOnExecutor(MyAsyncTask.THREAD_POOL_EXECUTOR);
            }

            @Override
            public void callBackFailed() {}
        });
    }

    @Override
    public void onItemClick(int pos) {
        // Before any edit the page switches at once. After an edit the index is only recorded, and
        // the dismiss listener applies it once the adapters are refreshed.
        mChangeIndex = pos;
        if (!isNotifyData) {
            setCurrentItem(pos);
        }
    }

    private void setCurrentItem(final int pos) {
        Logger.e("Clicked setCurrentItem pos == " + pos);
        // After list edits, the switch is posted with a 30 ms delay rather than 0. Positions
        // outside 0..size-1 are ignored; with 5 tabs, for example, pos 5 or -1 does nothing.
        int delayTime = isNotifyData ? 30 : 0;
        if (pos >= 0 && pos < mSelectedDatas.size()) {
            try {
                mViewPager.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mViewPager.setCurrentItem(pos);
                    }
                }, delayTime);
            } catch (Exception ex) {
                Logger.e("FirstRootFrg setCurrentItem ex = " + ex.toString());
            }
        }

    }

    /**
     * Moves the channel and its fragment by the same start and end positions, so mSelectedDatas
     * and mTabFragments keep matching indices for the pager adapter.
     */
    @Override
    public void onItemMove(int starPos, int endPos) {
        try {
            isNotifyData = true;
            Logger.e("FirstRootFrg ------- onItemMove (" + starPos + "," + endPos + ")");
            listMove(mSelectedDatas, starPos, endPos);
            listMove(mTabFragments, starPos, endPos);
        } catch (IndexOutOfBoundsException indexEx) {
            indexEx.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onMoveToMyChannel(int starPos, int endPos) {
        try {
            isNotifyData = true;
            Logger.e("FirstRootFrg ------- onMoveToMyChannel (" + starPos + "," + endPos + ")");
            // The channel leaves the unselected list, its new fragment is appended to
            // mTabFragments, and the channel is inserted into the selected list at endPos.
            com.dream.lib.itemTouchHelper.model.Channel channel = mUnSelectedDatas.remove(starPos);//移除之前“Tab列表里面”点击的那个tabBean
            loadFragements(channel.getId(), channel.getTitle(), channel.getType());
            mSelectedDatas.add(endPos, channel);
            viewPagerAdapter.notifyDataSetChanged();
            Logger.e("FirstRootFrg ------- onMoveToMyChannel11111 (" + starPos + "," + endPos + ")");
        } catch (IndexOutOfBoundsException indexEx) {
            indexEx.printStackTrace();
            // If the move fails, the dialog is dismissed when it is visible. Any error from the
            // dismiss itself is only printed.
            try {
                if (dialogFragment != null && dialogFragment.isVisible()) {
                    dialogFragment.dismiss();
                }
            } catch (NullPointerException nullEx) {
                nullEx.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            try {
                if (dialogFragment != null && dialogFragment.isVisible()) {
                    dialogFragment.dismiss();
                }
            } catch (NullPointerException nullEx) {
                nullEx.printStackTrace();
            } catch (Exception ex1) {
                ex1.printStackTrace();
            }
        }
    }

    @Override
    public void onMoveToOtherChannel(int starPos, int endPos) {
        try {
            isNotifyData = true;
            Logger.e("FirstRootFrg ------- onMoveToOtherChannel (" + starPos + "," + endPos + ")");
            Channel targetChannel = mSelectedDatas.get(starPos);
            mUnSelectedDatas.add(targetChannel);
            mSelectedDatas.remove(starPos);
            viewPagerAdapter.notifyDataSetChanged();
            mTabFragments.remove(starPos);
        } catch (IndexOutOfBoundsException indexEx) {
            indexEx.printStackTrace();
            Logger.e("aaaaaaaaaaa-----" + indexEx.toString());
        } catch (Exception ex) {
            ex.printStackTrace();
            Logger.e("bbbbbbbbbbb-----" + ex.toString());
        }


    }

    /**
     * Removes the element, then inserts it at endPos in the shortened list. For example, moving 0
     * to 2 in [A,B,C,D] gives [B,C,D] and then [B,C,A,D].
     */
    private void listMove(List datas, int starPos, int endPos) {
        Object o = datas.get(starPos);
        datas.remove(starPos);
        datas.add(endPos, o);
    }

    /**
     * Clears mTabFragments and builds one fragment per selected channel in order. The pager and
     * navigator adapters both read mSelectedDatas directly, so later in-place edits show up after
     * notifyDataSetChanged.
     */
    private void initViewPager() {
        mTabFragments.clear();
        for (int index = 0; index < mSelectedDatas.size(); index++) {
            Channel mChannel = mSelectedDatas.get(index);
            int mTabId = mChannel.getId();
            String mTabTitle = mChannel.getTitle();
            int mTabType = mChannel.getType();
            Logger.e("================item title = " + mTabTitle);
            loadFragements(mTabId, mTabTitle, mTabType);
        }
        //这里获取到tab列表，可以搞事情了（比如：给不同的tab添加相应的Fragment，也就是tab与Fragment关联起来）
        viewPagerAdapter = new HomePagerAdapter(getActivity().getSupportFragmentManager(),mTabFragments,mSelectedDatas);
        mViewPager.setAdapter(viewPagerAdapter);

        commonNavigator8 = new CommonNavigator(getActivity());
        commonNavigator8.setEnablePivotScroll(true);
        mNavigatorAdapter = new HomeHeaderTabAdapter(mViewPager, mSelectedDatas);
        commonNavigator8.setAdapter(mNavigatorAdapter);
        magic_indicator8.setNavigator(commonNavigator8);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                magic_indicator8.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                magic_indicator8.onPageSelected(position);
                curPosition = position;
                UIHelper.stopPlayMedia();
                JMediaPlayer.releaseAllVideos();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                magic_indicator8.onPageScrollStateChanged(state);
            }
        });

        // A limit equal to the tab count keeps every tab's fragment in memory instead of
        // destroying off-screen pages.
        mViewPager.setOffscreenPageLimit(mSelectedDatas.size());
    }

    /**
     * The fragment type is chosen by an exact title match: that one title gets a HomePictureFrg
     * with the helper's picture model, and every other channel gets a HomeCommonTabFragment with a
     * NavBarBean holding the id, title and type.
     */
    private void loadFragements(int tabId, String mTabTitle, int mTabType) {
        if (mTabTitle.equals("美女")) {
            mTabFragments.add(HomePictureFrg.newInstance(true, HomeNavigationBarHelper.instance(getContext()).getPicModle()));
        } else {
            NavBarBean navBarBean = new NavBarBean();
            navBarBean.setId(tabId);
            navBarBean.setTitle(mTabTitle);
            navBarBean.setType(mTabType);
            mTabFragments.add(HomeCommonTabFragment.newInstance(true, navBarBean));
        }
    }


    //刷新显示页面
    public void refreshTabPage() {
        Logger.e("on FirstRootFrg refreshTabPage()");
        // When the list is null, the title is taken from the navigator adapter instead.
        if (mSelectedDatas == null) {
            Logger.e("刷新页面失败 navBarList == null!");
            if (mNavigatorAdapter != null) {
                String tabTitle = mNavigatorAdapter.getCurTabTitle();
                if (tabTitle != null) {
                    PageRefreshManager.getInstance().notifyObserver(tabTitle);
                }
            }
        } else {
            if (curPosition < mSelectedDatas.size()) {
                PageRefreshManager.getInstance().notifyObserver(mSelectedDatas.get(curPosition).getTitle());
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A cached view keeps the parent it was given earlier, and Android refuses to attach a
        // view that already has a parent, so it is detached before being returned again.
        if (mFragmentView != null) {
            ViewGroup parent = (ViewGroup) mFragmentView.getParent();
            if (parent != null)
                parent.removeView(mFragmentView);
        }
        if (mFragmentView == null) {
            mFragmentView = inflater.inflate(R.layout.st_ui_frg_first_root, container, false);
            isPrepared = true;
        }
        if (mFragmentView != null && isPrepared && !mHasLoadedOnce) {
            initViews();
            mHasLoadedOnce = true;
        }
        return mFragmentView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Lazy loading here refreshes only the service-status banner.
     */
    @Override
    protected void lazyLoad() {
        setWebServiceStatus();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart, onResume and lazyLoad each refresh the service-status banner, so it follows the
        // current MyApplication values whenever the page becomes visible.
        setWebServiceStatus();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume and onPause pair Umeng page start and end calls under the same page name.
        MobclickAgent.onPageStart("FirstRootFragment");
        setWebServiceStatus();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("FirstRootFragment");
    }

    private void setWebServiceStatus() {
        // The banner is shown only when the web service is flagged as down and a tip text exists;
        // in every other case it is GONE.
        if (!MyApplication.WEBSERVICE_STATUS && !CommonUtils.isEmpty(MyApplication.WEBSERVICE_TIPS)) {
            tvServiceStatus.setVisibility(View.VISIBLE);
            tvServiceStatus.setText(MyApplication.WEBSERVICE_TIPS);
        } else {
            tvServiceStatus.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        ((ViewGroup) mFragmentView.getParent()).removeView(mFragmentView);
        super.onDestroyView();
        // Only the user-info listener is unregistered here.
        UserInfoManager.with(getActivity()).remove(this);
    }

    /**
     * Runs after LoadDataTask. It applies the helper's removeAbnormal to a copy of the selected
     * channels against the full channel JSON and saves a non-empty result. The in-memory lists are
     * not changed.
     */
    private class removeAbnormalTask extends MyAsyncTask<String, Void, List<Channel>> {
        private String mJson;
        private List<Channel> mSelected;

        public removeAbnormalTask(String jsonData) {
            mJson = jsonData;
            // Snapshots mSelectedDatas when the task is created, so the background thread works on
            // its own list.
            mSelected = new ArrayList<>(mSelectedDatas);
        }

        @Override
        protected List<Channel> doInBackground(String... params) {
            List<Channel> newSelectDatas = new ArrayList<>();
            newSelectDatas.addAll(mSelected);
            List<Channel> channels = HomeNavigationBarHelper.instance(getActivity()).removeAbnormal(newSelectDatas, mJson);
            return channels;
        }

        @Override
        protected void onPostExecute(List<Channel> result) {
            super.onPostExecute(result);
            if (result != null && result.size() > 0) {
                SPUtils.put(UIUtils.getContext(), "explore_title_selected", mGson.toJson(result));
                SPUtils.put(UIUtils.getContext(), "explore_title_unselected", mGson.toJson(mUnSelectedDatas));
            }
        }
    }

    /**
     * Turns the full channel JSON into the unselected list with the helper's distinctByKey,
     * checked against a snapshot of the selected channels. The result is then saved, and
     * removeAbnormalTask runs on the same JSON.
     */
    private class LoadDataTask extends MyAsyncTask<String, Void, List<Channel>> {

        private String mJson;
        private List<Channel> mSelected;

        public LoadDataTask(String jsonData) {
            mJson = jsonData;
            mSelected = new ArrayList<>(mSelectedDatas);
        }

        @Override
        protected List<Channel> doInBackground(String... params) {
            List<Channel> newUnSelectChannel = HomeNavigationBarHelper.instance(getActivity()).distinctByKey(mSelected, mJson);
            return newUnSelectChannel;
        }

        @Override
        protected void onPostExecute(List<Channel> result) {
            super.onPostExecute(result);
            // The unselected list is replaced, not merged, and its contents are the same as the
            // value saved below.
            mUnSelectedDatas.clear();
            mUnSelectedDatas.addAll(result);
            // 本地存储一下最新获取到的数据，方便后续使用
            SPUtils.put(UIUtils.getContext(), "explore_title_unselected", mGson.toJson(result));
            new removeAbnormalTask(mJson).executeOnExecutor(MyAsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Parses the cached navigation JSON off the main thread. It then appends the channels, saves
     * them, starts the full channel fetch, and builds the pager.
     */
    private class LoadNetChannelsTask extends MyAsyncTask<String, Void, List<Channel>> {
        private String mJson;

        public LoadNetChannelsTask(String jsonData) {
            mJson = jsonData;
        }

        @Override
        protected List<Channel> doInBackground(String... params) {
            HomeNavigationBarHelper instance = HomeNavigationBarHelper.instance(getActivity());
            List<Channel> mChannels = instance.parseChannelList(mJson);
            return mChannels;
        }

        @Override
        protected void onPostExecute(List<Channel> result) {
            super.onPostExecute(result);
            mSelectedDatas.addAll(result);
            String selectedStr = mGson.toJson(mSelectedDatas);
            // Falls back to an empty string when Gson produces null, so a null value is never
            // stored.
            if (selectedStr == null) {
                selectedStr = "";
            }
            SPUtils.put(UIUtils.getContext(), "explore_title_selected", selectedStr);

            requestAllChannel();
            // Runs after the selected channels are appended, so the pager is built with one tab
            // per parsed channel.
            initViewPager();
        }
    }
}
