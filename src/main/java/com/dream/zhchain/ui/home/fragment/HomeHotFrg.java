/*
 * Shows the recommended feed tab as a pull-to-refresh, load-more list, and opens a detail,
 * gallery, web or ad target when a row is tapped. Loading goes initDataTask, then a MANUAL_REFRESH
 * message, then ListRefresh or ListLoadmore, then loadRequestData, then the HTTP callback, then
 * LoadDataTask parsing off the main thread, and finally LoadDataComplete on the main thread. The
 * flags isRefresh and isListInit are shared along that path: they pick the request URL and decide
 * whether results replace, prepend to or append to the adapter. Detail pages report count changes
 * back through a callback that writes into the tapped row.
 */
package com.dream.zhchain.ui.home.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;
import android.widget.TextView;

import com.dream.lib.common.utils.CommonUtils;
import com.dream.lib.common.utils.Logger;
import com.dream.lib.videoplaylib.media.JMediaPlayer;
import com.dream.lib.videoplaylib.video.CustomView.JCVideoPlayerStandardShowTitleAfterFullscreen;
import com.dream.zhchain.R;
import com.dream.zhchain.adapter.HomeHotAdapter;
import com.dream.zhchain.bean.BaseItemBean;
import com.dream.zhchain.common.appinterface.CommonDetailInterface;
import com.dream.zhchain.common.appinterface.SNetworkInterface;
import com.dream.zhchain.common.manager.ShareStatusManager;
import com.dream.zhchain.common.utils.NetUtils;
import com.dream.zhchain.common.utils.SPUtils;
import com.dream.zhchain.common.utils.ToolForGe;
import com.dream.zhchain.common.utils.UIUtils;
import com.dream.zhchain.common.widget.toast.AppToast;
import com.dream.zhchain.main.MyApplication;
import com.dream.zhchain.support.helper.ApiHelper;
import com.dream.zhchain.support.helper.CommonHelper;
import com.dream.zhchain.support.helper.UIHelper;
import com.dream.zhchain.support.http.AsyncTaskCallBack;
import com.dream.zhchain.support.http.json.CommonListJson;
import com.dream.zhchain.support.task.MyAsyncTask;
import com.dream.zhchain.ui.common.activity.WebViewActivity;
import com.dream.zhchain.ui.home.activity.detail.CommonDetailActivity;
import com.dream.zhchain.ui.home.activity.detail.NewsDetailActivity;
import com.dream.zhchain.ui.home.activity.detail.NewsGalleryActivity;
import com.dream.zhchain.ui.home.activity.detail.WebDetailActivity;
import com.dream.zhchain.ui.home.manager.PageRefreshManager;
import com.superrecycleview.superlibrary.adapter.SuperBaseAdapter;
import com.superrecycleview.superlibrary.recycleview.SuperRecyclerView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.json.JSONObject;

public class HomeHotFrg extends BaseTabFragment implements ShareStatusManager.ShareStatusListener,
        PageRefreshManager.TabRefreshListener {

    private boolean isListInit = false;
    private String mUserGuid = null;
    private int curClickPos = -1;

    private HomeHotAdapter mAdapter;
    private SuperRecyclerView mRecyclerView;
    private TextView tipsView;
    private boolean isRefresh = true;
    private int currentPage = 1;
    private View loadingView;
    private View errorView;

    /**
     * The lazy-load flag is stored in the fragment arguments, so it is kept when the system
     * re-creates the fragment.
     */
    public static HomeHotFrg newInstance(boolean isLazyLoad) {
        Bundle args = new Bundle();
        args.putBoolean("intent_boolean_lazyLoad", isLazyLoad);
        HomeHotFrg fragment = new HomeHotFrg();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onResumeSuper() {
        super.onResumeSuper();
        // The page name here matches the onPageEnd call in onPauseSuper, so each start and end
        // pair up in the analytics session.
        MobclickAgent.onPageStart("HomeHotFragment");
    }

    @Override
    protected void onPauseSuper() {
        super.onPauseSuper();
        MobclickAgent.onPageEnd("HomeHotFragment");
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        if (savedInstanceState == null) {
            Logger.e("HomeHotFrg onCreateViewLazy savedInstanceState == null");
        } else {
            Logger.e("HomeHotFrg onCreateViewLazy savedInstanceState != null");
        }
        // Both listeners are registered before the views exist; the share callback can only change
        // counts once initViews has built mAdapter.
        PageRefreshManager.getInstance().add(this);
        ShareStatusManager.with(getActivity(), "FrgHot").registerListener(this);

        setContentView(R.layout.st_ui_frg_home_common);
        Logger.e("HomeHotFrg onCreateViewLazy");
        // initViews also starts the first load, so the content view must be set before it runs.
        initViews();
    }

    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
        // onCreateViewLazy adds this page again when its view is next made.
        PageRefreshManager.getInstance().remove(this);
    }

    /**
     * Binds the loading, error and tip views, sets up the list, adapter and listeners, then starts
     * initDataTask, which leads to the first request.
     */
    private void initViews() {
        loadingView = findViewById(R.id.frg_main_second_tab_loading);
        errorView = findViewById(R.id.loading_error_view);
        tipsView = (TextView) findViewById(R.id.common_tab_refresh_tip_view);
        // Tapping the error page swaps it for the loading view, hides the list, and retries
        // through the same MANUAL_REFRESH path as pull-to-refresh.
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errorView.setVisibility(View.GONE);
                if (loadingView.getVisibility() != View.VISIBLE) {
                    loadingView.setVisibility(View.VISIBLE);
                }
                if (mRecyclerView.getVisibility() == View.VISIBLE) {
                    mRecyclerView.setVisibility(View.GONE);
                }
                handler.obtainMessage(MANUAL_REFRESH).sendToTarget();
            }
        });

        mRecyclerView = (SuperRecyclerView) findViewById(R.id.common_home_frg_recyclerview);
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setPadding(0, 0, 0, 0);

        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        mRecyclerView.getItemAnimator().setChangeDuration(0);

        mRecyclerView.setLoadingListener(new SuperRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                handler.obtainMessage(MANUAL_REFRESH).sendToTarget();
            }

            @Override
            public void onLoadMore() {
                ListLoadmore();
            }
        });

        mAdapter = new HomeHotAdapter(getContext());
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new SuperBaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object bean, int position) {
                // Running media is stopped before leaving the list, so no video keeps playing
                // behind the detail page.
                JMediaPlayer.releaseAllVideos();
                UIHelper.stopPlayMedia();
                BaseItemBean itemBean = mAdapter.getItem(position);
                int itemType = itemBean.getPicVideoText();
                Logger.e("=============Postion = " + position + ",itemType = " + itemType);
                openDetailPage(itemBean, position);
                // The row is marked read after navigation starts; the adapter updates the tapped
                // view in place.
                mAdapter.setItemRead(view,itemBean);
            }
        });
        mAdapter.setOnItemChildClickListener(new SuperBaseAdapter.OnRecyclerViewItemChildClickListener() {
            @Override
            public void onItemChildClick(SuperBaseAdapter adapter, View view, int position) {
                BaseItemBean itemBean = mAdapter.getItem(position);
                itemBean.getClickStatus();
                switch (view.getId()) {
                    // Only the image inside a row gets its own handler, which opens the picture
                    // gallery; taps on other child views are ignored.
                    case R.id.item_imageview:
                        Logger.e("==========图片点击响应=============");
                        UIHelper.openPicGallery(getActivity(), itemBean, false);
                        break;
                }
            }
        });
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                int firstVisibleItem = ((LinearLayoutManager) layoutManager)
                        .findFirstVisibleItemPosition();
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                // The snapshot is refreshed only when the first visible row changes, so the counts
                // read by autoPlayVideo match the most recent new top row.
                if (firstVisible != firstVisibleItem) {
                    firstVisible = firstVisibleItem;
                    visibleCount = visibleItemCount;
                    totalCount = totalItemCount;
                }
            }
        });

        // Resetting isListInit makes the first request use the initial-load URL even if the view
        // was built before.
        isListInit = false;
        new initDataTask().executeOnExecutor(MyAsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onRefresh(String tabTitle) {
        // Only the tab titled "推荐" reacts; refresh events meant for other tabs are ignored.
        if (tabTitle.equals("推荐")) {
            topToRefresh();
        }
    }

    /**
     * An empty list is not refreshed from here. If a refresh is already running, the list only
     * scrolls to the top. Otherwise the refresh header is opened after scrolling, unless the base
     * class reports that the previous refresh has not finished.
     */
    private void topToRefresh() {
        if (mAdapter == null || mAdapter.getItemCount() <= 0) {
            return;
        }
        if (mRecyclerView.isRefreshing()) {
            if (null != getActivity()) {
                scrollToTop(mRecyclerView, layoutManager);
            }
        } else {
            if (getIsRefreshComplete() == false) {
                return;
            }
            if (getActivity() != null) {
                scrollToTop(mRecyclerView, layoutManager);
                mRecyclerView.setRefreshing(true, getRefreshHeight());
            }
        }
    }

    @Override
    public void onShareComplete(String pageId) {
        Logger.e(curClickPos + "=========HomeHot==============onShareComplete pageId = " + pageId);
        // The share count is raised only when a click position was recorded. The position is then
        // cleared, so a second callback cannot count the same share twice.
        if (curClickPos != -1) {
            BaseItemBean itemBean = mAdapter.getItem(curClickPos);
            itemBean.setShareNum(itemBean.getShareNum() + 1);
            // The row notified is one past the data index, the same offset itemCountChange uses.
            mAdapter.notifyItemChanged(curClickPos + 1);
            curClickPos = -1;
        }
    }

    @Override
    protected void onResumeLazy() {
        super.onResumeLazy();
    }

    /**
     * Copies praise, step, click-status, share and comment values from the detail page's bean
     * (held in UIHelper) back into the list row that opened it. The index is bounds-checked first,
     * and UIHelper.isCurItemBean confirms the row is still the same item, because a refresh may
     * have inserted items above it and shifted positions.
     */
    public void itemCountChange() {
        int mClickPos = UIHelper.mClickPos;
        BaseItemBean detailBean = UIHelper.mCurDetailBean;
        if (mClickPos != -1 && detailBean != null) {
            BaseItemBean itemBean = null;
            if (mClickPos < mAdapter.getItemCount()) {
                itemBean = mAdapter.getItem(mClickPos);
            }
            if (UIHelper.isCurItemBean(itemBean)) {
                itemBean.setPraiseCount(detailBean.getPraiseCount());
                itemBean.setStepCount(detailBean.getStepCount());
                itemBean.setClickStatus(detailBean.getClickStatus());
                itemBean.setShareNum(detailBean.getShareNum());
                itemBean.setCommentsCount(detailBean.getCommentsCount());
                mAdapter.notifyItemChanged(mClickPos + 1);
            }
        }
    }

    @Override
    protected void onPauseLazy() {
        super.onPauseLazy();
        UIHelper.stopPlayMedia();
    }

    /**
     * Caches the user GUID read from SPUtils. LoadDataComplete sets it back to null after a failed
     * first load, so the next request reads it again.
     */
    private String getGuid() {
        if (CommonUtils.isEmpty(mUserGuid)) {
            mUserGuid = SPUtils.getUserGUID(getActivity());
            return mUserGuid;
        } else {
            return mUserGuid;
        }
    }

    /**
     * Starts a pull-to-refresh from page 1. When offline no request is sent:
     * LoadDataComplete(null) closes the refresh header and either toasts or shows the error page.
     */
    private void ListRefresh() {
        isRefresh = true;
        if (getActivity() != null) {
            if (!NetUtils.isConnected(getActivity())) {
                LoadDataComplete(null);
            } else {
                currentPage = 1;
                loadRequestData();
            }
        }
    }

    /**
     * When offline, load-more fails after a 500 ms delay instead of at once. If the fragment has
     * no activity the connectivity check is skipped and the next page is requested anyway.
     */
    private void ListLoadmore() {
        isRefresh = false;
        if (getActivity() != null && !NetUtils.isConnected(getActivity())) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mRecyclerView.loadMoreError();
                }
            }, 500);
        } else {
            currentPage++;
            loadRequestData();
        }
    }

    private void displayErrorView() {
        // The error page appears only on a refresh with an empty adapter, so a failed refresh
        // never hides content that is already shown.
        if (isRefresh && mAdapter.getItemCount() < 1) {
            errorView.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
            loadingView.setVisibility(View.GONE);
        }
    }

    private void displayContentView() {
        if (mRecyclerView.getVisibility() != View.VISIBLE) {
            mRecyclerView.setVisibility(View.VISIBLE);
        }
        if (errorView.getVisibility() != View.GONE) {
            errorView.setVisibility(View.GONE);
        }
        if (loadingView.getVisibility() != View.GONE) {
            loadingView.setVisibility(View.GONE);
        }
    }


    public String getRequestUrl() {
        // The URL depends on state. Until a non-empty list has arrived, isListInit is false and
        // the frontloading endpoint is used. After that, a refresh (isRefresh true) uses
        // frontdownrefresh and a load-more uses fronttoprefresh. The GUID and the android system
        // flag are appended to each.
        String url = (isListInit == false) ? ApiHelper.getUrl("amusezh/app/v1.1/crawler/home/frontloading?guid=") + getGuid() + "&system=android"
                : isRefresh ? ApiHelper.getUrl("amusezh/app/v1.1/crawler/home/frontdownrefresh?guid=") + getGuid() + "&system=android" : ApiHelper.getUrl("amusezh/app/v1.1/crawler/home/fronttoprefresh?guid=") + getGuid() + "&system=android";
        return url;
    }

    private boolean getIsCache() {
        return false;
    }

    private void loadRequestData() {
        boolean isCache = getIsCache();
        String requestUrl = getRequestUrl();
        Logger.e("MAIN_FIRST_HOT_LIST_PAGE_HomeHotFrg Url == " + requestUrl);
        // The identity string tags the request, and each callback handles the result only when the
        // identity matches that tag. Successful JSON is parsed in LoadDataTask instead of on the
        // main thread.
        AsyncTaskCallBack.getInstance().getHttpRequest(getActivity(), requestUrl, "MAIN_FIRST_HOT_LIST_PAGE_", isCache, new SNetworkInterface() {
            @Override
            public void callBackSuccess(JSONObject result, String identity) {
                if (identity.equals("MAIN_FIRST_HOT_LIST_PAGE_")) {
                    new LoadDataTask(result.toString(), false).executeOnExecutor(MyAsyncTask.THREAD_POOL_EXECUTOR);
                }
            }

            @Override
            public void callBackFailed(String identity) {
                if (identity.equals("MAIN_FIRST_HOT_LIST_PAGE_")) {
                    LoadDataComplete(null);
                }
            }

            @Override
            public void callBackFinished(boolean isCache, String identity) {

            }
        });
    }

    /**
     * Merges a parsed page into the list; null means the request failed or was skipped. Example
     * with HOT_STICKY_SIZE 2, ten rows shown and five new rows on refresh: the new rows go in at
     * index 2, so the first two rows stay on top and the list grows to fifteen. On load-more, an
     * empty page sets no-more and a non-empty page is appended.
     */
    private void LoadDataComplete(List<BaseItemBean> lists) {
        // isListInit turns true only with the first non-empty list; from then on requests use the
        // refresh URLs instead of the initial-load URL.
        if (isListInit == false && lists != null && lists.size() > 0) {
            isListInit = true;
        }
        if (isRefresh) {
            // A failed refresh over existing rows gives a toast: a generic failure when online, a
            // poor-network message when offline.
            if(lists == null && mAdapter.getItemCount() > 0){
                if (NetUtils.isConnected(getActivity())) {
                    AppToast.showCustomToast(UIUtils.getDrawable(R.drawable.ic_svstatus_failed_white), UIUtils.getString(R.string.refresh_fail), 1200);
                } else {
                    AppToast.showCustomToast(UIUtils.getDrawable(R.drawable.ic_svstatus_failed_white), UIUtils.getString(R.string.net_poor), 1200);
                }
            }
            // completeRefresh is posted, not called directly, so it runs after the current layout
            // pass that may still be animating the header.
            mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    mRecyclerView.completeRefresh();       //刷新完成后，隐藏头部
                }
            });
        } else {
            mRecyclerView.completeLoadMore();
        }
        Logger.e("list == null = " + (lists == null) + "======" + isRefresh);
        if (lists != null && lists.size() >= 0) {
            if (mAdapter != null) {
                if (isRefresh) {
                    if (lists.size() == 0) {
                        if (mAdapter.getItemCount() <= 0) {
                            // A first load that returns nothing resets the state so the next retry
                            // uses the initial-load URL and a freshly read GUID.
                            isListInit = false;
                            displayErrorView();
                            mUserGuid = null;
                        } else {
                            showRefreshTips(tipsView, lists.size());
                        }
                    } else {
                        displayContentView();
                        showRefreshTips(tipsView, lists.size());
                        int adapterCount = mAdapter.getItemCount();
                        if (adapterCount <= 0) {
                            mAdapter.setNewData(lists);
                        } else {
                            int mStickySize = CommonListJson.HOT_STICKY_SIZE;
                            // New refresh rows go after the sticky rows only when that many rows
                            // are already present; otherwise they go to the very top.
                            if (mStickySize > 0 && adapterCount >= mStickySize) {
                                mAdapter.addData(mStickySize, lists);
                            } else {
                                mAdapter.addData(0, lists);
                            }
                        }
                        // A video playing in a row would be shifted by the inserted rows, so it is
                        // stopped before the list scrolls back to the top.
                        if (MyApplication.getInstance().VideoPlaying != null) {
                            stopPlayingVideo();
                        }
                        scrollToTop(mRecyclerView, layoutManager);
                    }
                } else {
                    if (lists.size() == 0) {
                        mRecyclerView.setNoMore(true);
                    } else {
                        mAdapter.addData(lists);
                    }
                }
            } else {
                Logger.e("HomeHotFrg Adapter is null");
            }
        } else {
            if (isRefresh) {
                if(mAdapter.getItemCount() <= 0){
                    isListInit = false;
                    displayErrorView();
                    mUserGuid = null;
                }
            } else {
                mRecyclerView.loadMoreError();
            }
            Logger.e("HomeHotFrg Adapter listsData is null(数据为空)");
        }
        // isHasCache is cleared after the first completion, so the cached-data path affects only
        // the first merge.
        if (isHasCache) {
            if (getActivity() != null && NetUtils.isConnected(getActivity())) {
            }
            isHasCache = false;
        }
    }

    /**
     * Rapid double taps are dropped. The bean and position are registered with UIHelper so the
     * detail page can call itemCountChange. The page opened depends on getPicVideoText: 4 opens a
     * web detail page, other values of 0 or more open the common detail page, -2 is an advert, and
     * other negative values are pictures.
     */
    private void openDetailPage(BaseItemBean itemBean, int position) {
        if (ToolForGe.isFastDoubleClick()) {
            return;
        }
        UIHelper.setCurDetailBean(position, itemBean, new CommonDetailInterface() {
            @Override
            public void onCountChange() {
                itemCountChange();
            }
        });
        int itemType = itemBean.getPicVideoText();
        Logger.e("itemType = " + itemType);
        if (itemType >= 0) {    //阅读
            if (itemType == 4) {        //H5网页
                WebDetailActivity.openActivity(getActivity(), itemBean);
            } else {    //普通文章
                Bundle bundle = new Bundle();
                bundle.putSerializable("detail_bean", itemBean);
                openActivity(CommonDetailActivity.class, bundle);
            }
        } else {
            if (itemType == -2) {
                String mWebUrl = itemBean.getAdvertUrl();
                int mOpenType = itemBean.getOpenType();
                // Adverts open by openType: 0 goes to the app market, 1 opens the in-app web view,
                // 2 hands the URL to any app via ACTION_VIEW. A missing handler or activity shows
                // a data-exception toast. The advert request below is sent for every openType,
                // including unknown ones.
                switch (mOpenType) {
                    case 0:
                        CommonUtils.openGoogleMarketByUrl(getActivity(), mWebUrl);
                        break;
                    case 1:
                        WebViewActivity.openActivity(getActivity(), "", mWebUrl, true);
                        break;
                    case 2:
                        try {
                            getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mWebUrl)));
                        } catch (ActivityNotFoundException | NullPointerException e) {
                            AppToast.showShortToast(UIUtils.getString(R.string.data_exception));
                        } catch (Exception ex) {
                            Logger.e("open Exception ex = " + ex.toString());
                            AppToast.showShortToast(UIUtils.getString(R.string.data_exception));
                        }
                        break;
                    default:
                        break;
                }
                CommonHelper.getInstance().advertRequest(getActivity(), itemBean.getId());
            } else {//图片
                // Pictures with getIsLarger equal to 1 open as a swipeable gallery; the rest open
                // as a single news detail page.
                if (itemBean.getIsLarger() == 1) {//图集
                    NewsGalleryActivity.toGallery(getActivity(), itemBean);
                } else {  //（非图集）大图
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("detail_bean", itemBean);
                    openActivity(NewsDetailActivity.class, bundle);
                }
            }
        }
    }

    /**
     * Snapshot of the list position written by the scroll listener and read by autoPlayVideo.
     */
    public int firstVisible = 0;
    public int visibleCount = 0;
    public int totalCount = 0;

    /**
     * Walks the visible child rows in order and looks for a video player whose local visible rect
     * covers its full height, meaning no part is scrolled off screen. It returns at the first such
     * player whether or not playback starts. If no row holds a fully visible player, current
     * playback is stopped.
     */
    void autoPlayVideo(RecyclerView view) {
        Logger.e("videoTest", "firstVisiblePos  =  " + firstVisible + "visibleItemCount =  " + visibleCount);
        for (int i = 0; i < visibleCount; i++) {
            if (view == null || view.getChildAt(i) == null) {
                continue;
            }
            if (null == view.getChildAt(i).findViewById(R.id.videoplayer)) {
                continue;
            }
            JCVideoPlayerStandardShowTitleAfterFullscreen videoPlayerStandard1 = (JCVideoPlayerStandardShowTitleAfterFullscreen) view.getChildAt(i).findViewById(R.id.videoplayer);
            Rect rect = new Rect();
            videoPlayerStandard1.getLocalVisibleRect(rect);
            int videoheight3 = videoPlayerStandard1.getHeight();
            if (rect.top == 0 && rect.bottom == videoheight3) {
                // only a player in state 0 or 7 is started; the first fully visible player ends the search
                if (videoPlayerStandard1.currentState == 0
                        || videoPlayerStandard1.currentState == 7) {
                    if (NetUtils.isConnected(getApplicationContext())) {
                        // Playback starts through the player's own start button, and only when
                        // online; the player is then stored as the app-wide current video so
                        // LoadDataComplete can stop it later.
                        videoPlayerStandard1.startButton.performClick();
                        MyApplication.getInstance().VideoPlaying = videoPlayerStandard1;
                    }
                }
                return;
            }
        }
        stopPlayingVideo();//全部不可见的时候暂停
    }

    /**
     * Stops media through UIHelper and clears the app-wide playing reference, so later checks
     * against VideoPlaying see that nothing is playing.
     */
    private void stopPlayingVideo() {
        Logger.e("stopPlayingVideo()", "======================releaseAllVideos=====================");
        UIHelper.stopPlayMedia();
        MyApplication.getInstance().VideoPlaying = null;
    }

    /**
     * Parses one response off the main thread and passes the result to LoadDataComplete on the
     * main thread. The adapter's current row count is read first and passed to the parser along
     * with the JSON.
     */
    private class LoadDataTask extends MyAsyncTask<String, Void, List<BaseItemBean>> {

        private String mJsonData;
        private boolean mIsCacheData;

        public LoadDataTask(String jsonData, boolean isCacheData) {
            this.mJsonData = jsonData;
            this.mIsCacheData = isCacheData;
        }

        @Override
        protected List<BaseItemBean> doInBackground(String... params) {
            int adapterCount = 0;
            if (mAdapter != null) {
                adapterCount = mAdapter.getItemCount();
            }
            List<BaseItemBean> lists = CommonListJson.instance(getActivity()).getHotDatas(adapterCount, mJsonData);
            return lists;
        }

        @Override
        protected void onPostExecute(List<BaseItemBean> result) {
            super.onPostExecute(result);
            // Refresh tips are enabled only for network data, not for data loaded from cache.
            setShowTips(!mIsCacheData);
            LoadDataComplete(result);
        }
    }

    /**
     * Looks for cached JSON in the background. As written, doInBackground returns null, so
     * onPostExecute posts MANUAL_REFRESH and the list loads from the network.
     */
    private class initDataTask extends MyAsyncTask<String, Void, JSONObject> {
        @Override
        protected JSONObject doInBackground(String... params) {
            JSONObject jsonObject = null;
            return jsonObject;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            if (result != null) {
                isHasCache = true;
                new LoadDataTask(result.toString(), true).executeOnExecutor(MyAsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                handler.obtainMessage(MANUAL_REFRESH).sendToTarget();
            }
        }
    }

    /**
     * Set only when initDataTask finds cached JSON and cleared at the end of LoadDataComplete.
     */
    private boolean isHasCache = false;
    private final int MANUAL_REFRESH = 888;
    /**
     * Funnels the error-view retry, pull-to-refresh and the initial load through one main-thread
     * message, so ListRefresh always runs on the UI thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MANUAL_REFRESH:
                    ListRefresh();
                    break;
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Shared by the list setup and the scroll-to-top calls; assigned in initViews, so it is null
     * until the view is built.
     */
    LinearLayoutManager layoutManager;
}
