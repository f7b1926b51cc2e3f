/*
 * Shows one home tab's feed of items in a pull-to-refresh list that fetches pages over HTTP and
 * parses them in the background. Refresh requests from the error view, pull-down and first load
 * all go through the MANUAL_REFRESH message to ListRefresh; load-more goes to ListLoadmore. Both
 * build a URL in getRequestUrl, run the request in loadRequestData, parse it in LoadDataTask and
 * merge the result in LoadDataComplete. isRefresh, isListInit, stickyCount and the start/end
 * suffixes are shared state: they are set by one request and read when the next URL is built and
 * its response is merged. Share completion and detail-page count changes call back into the
 * fragment to redraw the affected row.
 */
package com.dream.zhchain.ui.home.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;
import android.widget.TextView;

import com.dream.lib.common.utils.Logger;
import com.dream.lib.videoplaylib.media.JMediaPlayer;
import com.dream.zhchain.R;
import com.dream.zhchain.adapter.HomeHotAdapter;
import com.dream.zhchain.bean.BaseItemBean;
import com.dream.zhchain.bean.ListBlockBean;
import com.dream.zhchain.bean.NavBarBean;
import com.dream.zhchain.common.appinterface.CommonDetailInterface;
import com.dream.zhchain.common.appinterface.SNetworkInterface;
import com.dream.zhchain.common.manager.ShareStatusManager;
import com.dream.zhchain.common.utils.CustomLinearLayoutManager;
import com.dream.zhchain.common.utils.NetUtils;
import com.dream.zhchain.common.utils.UIUtils;
import com.dream.zhchain.common.utils.recyclerview.NoAlphaItemAnimator;
import com.dream.zhchain.common.widget.SharePopupWindow;
import com.dream.zhchain.common.widget.toast.AppToast;
import com.dream.zhchain.support.helper.ApiHelper;
import com.dream.zhchain.support.helper.LoginHelper;
import com.dream.zhchain.support.helper.ShareHelper;
import com.dream.zhchain.support.helper.UIHelper;
import com.dream.zhchain.support.http.AsyncTaskCallBack;
import com.dream.zhchain.support.http.json.CommonJson;
import com.dream.zhchain.support.http.json.CommonListJson;
import com.dream.zhchain.support.task.MyAsyncTask;
import com.dream.zhchain.ui.home.manager.PageRefreshManager;
import com.superrecycleview.superlibrary.adapter.SuperBaseAdapter;
import com.superrecycleview.superlibrary.recycleview.SuperRecyclerView;

import java.util.List;

import org.json.JSONObject;

/**
 * Registers with PageRefreshManager as a tab refresh listener and with ShareStatusManager as a
 * share listener, so outside events can refresh the list or update one row.
 */
public class HomeCommonTabFragment extends BaseTabFragment implements ShareStatusManager.ShareStatusListener, PageRefreshManager.TabRefreshListener {
    private View loadingView, errorView;
    private TextView tipsView;
    private SuperRecyclerView mRecyclerView;
    private LinearLayoutManager layoutManager;
    private HomeHotAdapter mAdapter;
    private NavBarBean navBarBean = null;
    private String REQUEST_CACHE_ID;
    /**
     * Set from the tab bean's type (true when it is 0); nothing else in this class reads it.
     */
    private boolean isNewType = false;
    private String startAuthor = "";
    private String startPermlink = "";
    /**
     * Adapter index of the item whose forward button was tapped; -1 means no share is waiting to
     * be counted.
     */
    private int curClickPos = -1;
    /**
     * True while the current request is a top refresh and false while it is a load-more;
     * getRequestUrl and LoadDataComplete both branch on it.
     */
    private boolean isRefresh = true;
    private int currentPage = 1;
    /**
     * Set only when initDataTask finds cached JSON; LoadDataComplete clears it after logging the
     * elapsed load time.
     */
    private boolean isHasCache = false;
    /**
     * Message code that the handler turns into ListRefresh, so every refresh trigger takes the
     * same path.
     */
    private final int MANUAL_REFRESH = 888;
    /**
     * Paging bounds for the pagedown/pageup endpoints. LoadDataTask updates them only from
     * non-zero values in a parsed result, so a response with 0 keeps the previous bound.
     */
    private int startSuffix, endSuffix;

    /**
     * startTime is taken when the view is created; endTime is taken when the cached load finishes,
     * and the difference is logged.
     */
    long startTime, endTime;

    /**
     * Puts the lazy-load flag and the tab bean into the arguments bundle, so the fragment can be
     * rebuilt from its arguments alone.
     */
    public static HomeCommonTabFragment newInstance(boolean isLazyLoad, NavBarBean mHomeTabBean) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("intent_boolean_lazyLoad", isLazyLoad);
        bundle.putSerializable("home_tab_bean", mHomeTabBean);
        HomeCommonTabFragment mFragment = new HomeCommonTabFragment();
        mFragment.setArguments(bundle);
        return mFragment;
    }


    @Override
    protected void onFragmentStartLazy() {
        super.onFragmentStartLazy();
    }

    @Override
    protected void onFragmentStopLazy() {
        super.onFragmentStopLazy();
    }

    @Override
    protected void onResumeSuper() {
        super.onResumeSuper();


    }


    @Override
    protected void onPauseSuper() {
        super.onPauseSuper();


    }


    @Override
    protected void onResumeLazy() {
        super.onResumeLazy();
    }

    /**
     * Called through CommonDetailInterface.onCountChange when the detail page reports changed
     * counts. It copies the detail bean from UIHelper into the matching list item and redraws that
     * row only if it is on screen.
     */
    public void itemCountChange() {
        int mClickPos = UIHelper.mClickPos;

        BaseItemBean detailBean = UIHelper.mCurDetailBean;
        Logger.e(mClickPos + "============onResumeLazy==============111" + (detailBean != null));
        if (mClickPos != -1 && detailBean != null) {
            BaseItemBean itemBean = null;
            // The index check leaves itemBean null when the list has shrunk since the click, so
            // getItem is never called past the end.
            if (mClickPos < mAdapter.getItemCount()) {
                itemBean = mAdapter.getItem(mClickPos);
            }
            if (UIHelper.isCurItemBean(itemBean)) {
                UIHelper.updateItemBean(itemBean, detailBean);
                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();    //屏幕中第一个view
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();      //屏幕中最后一个view
                // Rows are notified at data index plus one, the same offset onShareComplete uses,
                // so visibility is tested on the shifted index. For example, a click at 4 gives
                // preIndex 5: with rows 3..7 visible row 5 is redrawn, but with rows 6..10 visible
                // nothing is redrawn.
                int preIndex = mClickPos + 1;
                Logger.e("HomeCommonTabFrg loadDataComplete =======222");
                if (preIndex - firstVisibleItemPosition >= 0 && preIndex <= lastVisibleItemPosition) {
                    mAdapter.notifyItemChanged(mClickPos + 1);
                }

            }
        }
    }

    /**
     * Stops any audio or video playback when the tab pauses, so media does not keep playing after
     * the tab is left.
     */
    @Override
    protected void onPauseLazy() {
        super.onPauseLazy();
        UIHelper.stopPlayMedia();
        JMediaPlayer.releaseAllVideos();
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        // Registers before the view is built so onRefresh can reach this tab; onDestroyViewLazy
        // removes it again.
        PageRefreshManager.getInstance().add(this);
        setContentView(R.layout.st_ui_frg_home_common);
        // Start time for the load-time log written in LoadDataComplete when cached data was shown.
        startTime = System.currentTimeMillis();
        initViews();
    }

    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
        // onCreateViewLazy adds this page again when its view is next made.
        PageRefreshManager.getInstance().remove(this);
    }

    private void initViews() {
        loadingView = findViewById(R.id.frg_main_second_tab_loading);
        errorView = findViewById(R.id.loading_error_view);
        // Tapping the error view shows the loading view, hides the list and retries with a refresh
        // message.
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errorView.setVisibility(View.GONE);
                if (loadingView.getVisibility() != View.VISIBLE)
                    loadingView.setVisibility(View.VISIBLE);
                if (mRecyclerView.getVisibility() == View.VISIBLE)
                    mRecyclerView.setVisibility(View.GONE);
                handler.obtainMessage(MANUAL_REFRESH).sendToTarget();
            }
        });
        tipsView = (TextView) findViewById(R.id.common_tab_refresh_tip_view);
        mRecyclerView = (SuperRecyclerView) findViewById(R.id.common_home_frg_recyclerview);
        // The same layoutManager is kept in a field because itemCountChange reads visible
        // positions from it and scrollToTop needs it.
        layoutManager = new CustomLinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setPadding(0, 0, 0, 0);

        // Change animations are off and change duration is 0, so notifyItemChanged redraws a row
        // in place, for example after a share count update.
        mRecyclerView.setItemAnimator(new NoAlphaItemAnimator());
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        mRecyclerView.getItemAnimator().setChangeDuration(0);
        // Pull-down sends a refresh message; scrolling to the end loads the next page directly.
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
        // Reset so the first request after the view is built uses the load endpoint without start
        // and end.
        isListInit = false;
        initData();
    }

    /**
     * Returns false only for the three listed tab titles and true for every other title.
     */
    private boolean getIsHome(String title) {
        if (title.equals("图片") || title.equals("段子") || title.equals("视频"))
            return false;
        return true;
    }

    /**
     * Requires a tab bean in the arguments; its id keys both the request identity and the share
     * listener.
     */
    private void initData() {
        navBarBean = getmHomeTabBean();
        isNewType = (navBarBean.getType() == 0);
        // For example, a tab id of 7 gives "main_first_tab_7page". Callbacks whose identity
        // differs from this value are ignored.
        REQUEST_CACHE_ID = "main_first_tab_" + navBarBean.getId() + "page";
        ShareStatusManager.with(getActivity(), "FrgCommonTab" + REQUEST_CACHE_ID).registerListener(this);

        Logger.e("NavBarBean: = " + navBarBean.toString());
        getIsHome(navBarBean.getTitle());
        mAdapter = new HomeHotAdapter(getContext());
        mRecyclerView.setAdapter(mAdapter);

        // Stops playback before opening the detail page, then marks the tapped row as read.
        mAdapter.setOnItemClickListener(new SuperBaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object item, int position) {
                JMediaPlayer.releaseAllVideos();
                UIHelper.stopPlayMedia();
                BaseItemBean itemBean = mAdapter.getItem(position);
                int itemType = itemBean.getPicVideoText();
                Logger.e("=============Postion = " + position + ",itemType = " + itemType);
                openDetailPage(itemBean, position);
                mAdapter.setItemRead(view, itemBean);
            }
        });
        // The image opens the picture gallery; the forward button records the position for
        // onShareComplete, then opens the share popup for that item.
        mAdapter.setOnItemChildClickListener(new SuperBaseAdapter.OnRecyclerViewItemChildClickListener() {
            @Override
            public void onItemChildClick(SuperBaseAdapter adapter, View view, int position) {
                BaseItemBean itemBean = mAdapter.getItem(position);
                itemBean.getClickStatus();
                switch (view.getId()){
                    case R.id.item_imageview:
                        UIHelper.openPicGallery(getActivity(),itemBean,false);
                        break;
                    case R.id.home_tv_item_forward:
                        curClickPos = position;

                        int typeId = HomeCommonTabFragment.this.navBarBean.getId();
                        ShareHelper.setShareArticleData(""+itemBean.getUserId(),""+itemBean.getDomain(),""+itemBean.getId(),""+typeId);
                        new SharePopupWindow(getActivity()).setNewsShareData(itemBean.getId(), itemBean.getTitle(),itemBean.getDomain(),itemBean.getTitle(),itemBean.getCover());
                        break;
                }
            }
        });


        // initDataTask's background step returns null, so its onPostExecute sends the first
        // MANUAL_REFRESH.
        new initDataTask().executeOnExecutor(MyAsyncTask.THREAD_POOL_EXECUTOR);
    }


    /**
     * Adds one to the share count of the item saved by the forward tap and redraws it at index
     * plus one. The position is reset to -1 afterwards, so a repeated callback does not count
     * twice.
     */
    @Override
    public void onShareComplete(String pageId) {
        Logger.e(curClickPos + "=========HomeCommonTab==============onShareComplete pageId = " + pageId);
        if (curClickPos != -1) {
            BaseItemBean itemBean = mAdapter.getItem(curClickPos);
            itemBean.setShareNum(itemBean.getShareNum() + 1);
            mAdapter.notifyItemChanged(curClickPos + 1);
            curClickPos = -1;
        }
    }


    @Override
    public void onRefresh(String tabTitle) {
        // Every registered tab gets the broadcast; only the tab whose title matches reacts.
        if (tabTitle.equals(getmHomeTabBean().getTitle())) {
            topToRefresh();
        }
    }

    /**
     * 回到头部刷新
     */
    private void topToRefresh() {
        // Acts only when the list has items. If a refresh is already running, it only scrolls to
        // the top; otherwise it starts a new refresh only after the previous one has completed.
        if (mAdapter != null && mAdapter.getItemCount() > 0) {
            if (mRecyclerView.isRefreshing()) {
                if (getActivity() != null) {
                    scrollToTop(mRecyclerView, layoutManager);
                }
            } else {
                if (getIsRefreshComplete()) {
                    if (getActivity() != null) {
                        scrollToTop(mRecyclerView, layoutManager);
                        mRecyclerView.setRefreshing(true, getRefreshHeight());
                    }
                }
            }
        }
    }

    /**
     * The callback passed to the detail page is how itemCountChange is reached after the user
     * returns.
     */
    private void openDetailPage(BaseItemBean itemBean, int position) {
        UIHelper.openDetailPage(getActivity(), itemBean, position, navBarBean.getId(), new CommonDetailInterface() {
            @Override
            public void onCountChange() {
                itemCountChange();
            }
        });
    }


    /**
     * When offline, it skips the request and goes straight to LoadDataComplete(null), which shows
     * a toast or the error view depending on whether items are already shown.
     */
    private void ListRefresh() {
        isRefresh = true;
        if (getActivity() != null) {
            if (!NetUtils.isConnected(getActivity())) {
                LoadDataComplete(null);
            }else{
                currentPage = 1;
                loadRequestData();
            }
        }
    }

    /**
     * When an activity is attached and offline, the load-more footer shows an error after 500 ms
     * instead of a request. Otherwise the page counter advances and a pageup request is made.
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

    /**
     * The error view replaces the list only after a failed refresh with an empty adapter; with
     * items on screen, the list stays.
     */
    private void displayErrorView() {
        if (isRefresh && mAdapter.getItemCount() < 1) {
            errorView.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
            loadingView.setVisibility(View.GONE);
        }
    }

    private void displayContentView() {
        if (mRecyclerView.getVisibility() != View.VISIBLE)
            mRecyclerView.setVisibility(View.VISIBLE);
        if (errorView.getVisibility() != View.GONE)
            errorView.setVisibility(View.GONE);
        if (loadingView.getVisibility() != View.GONE)
            loadingView.setVisibility(View.GONE);
    }

    /**
     * Filled by getToken; loadRequestData uses it to mask the token in the logged URL, so getToken
     * must run first.
     */
    private String mUserToken = null;

    private String getToken() {
        mUserToken = LoginHelper.getInstance().getAccessTokenValue(getActivity());
        return mUserToken;
    }

    /**
     * Before any non-empty result (isListInit false) it uses the load path with only typeId. After
     * that it uses pagedown for refresh or pageup for load-more, both with typeId, start and end
     * query values. The access token is part of the path.
     */
    private String getRequestUrl() {
        String url = "";
        if (isListInit) {
            if(isRefresh){
                url = ApiHelper.getUrl("app/v1.1/appDocument/pagedown/") + getToken() + "?typeId=" + navBarBean.getId() + "&start=" + startSuffix +"&end=" + endSuffix;

            }else{
                url = ApiHelper.getUrl("app/v1.1/appDocument/pageup/") + getToken() + "?typeId=" + navBarBean.getId() + "&start=" + startSuffix +"&end=" + endSuffix;
            }
        } else {
            url = ApiHelper.getUrl("app/v1.1/appDocument/load/") + getToken() + "?typeId=" + navBarBean.getId();
        }
        return url;
    }

    /**
     * Always false, so every request asks for fresh data rather than cached data.
     */
    private boolean getIsCache() {
        return false;
    }

    private void loadRequestData() {
        boolean isCache = getIsCache();
        String requestUrl = getRequestUrl();
        // keep the access token out of the log
        String logUrl = (mUserToken != null && !mUserToken.isEmpty()) ? requestUrl.replace(mUserToken, "***") : requestUrl;
        Logger.e("HomeCommonTabFragment Url == " + logUrl);
        loadRequestData(requestUrl, isCache);
    }

    /**
     * Parsing is handed to LoadDataTask so JSON work runs off the callback; a failure for this
     * tab's identity is merged as a null result.
     */
    private void loadRequestData(String url, boolean isCache) {
        AsyncTaskCallBack.getInstance().getHttpRequest(getActivity(),
                url,
                REQUEST_CACHE_ID,
                isCache, new SNetworkInterface() {
                    @Override
                    public void callBackFinished(boolean isSuccess, String requestIdentity) {

                    }

                    @Override
                    public void callBackSuccess(JSONObject jsonObject, String requestIdentity) {
                        if (requestIdentity.equals(REQUEST_CACHE_ID)) {
                            //判断token失效
                            int code = CommonJson.instance(getApplicationContext()).getCode(jsonObject.toString());
                            frgExitAccount(code);
                            // The response code goes to frgExitAccount before the body is parsed,
                            // whatever the code is.
                            new LoadDataTask(jsonObject.toString(), false).executeOnExecutor(MyAsyncTask.THREAD_POOL_EXECUTOR);
                        }
                    }

                    @Override
                    public void callBackFailed(String requestIdentity) {
                        if (requestIdentity.equals(REQUEST_CACHE_ID)) {
                            LoadDataComplete(null);
                        }
                    }
                });
    }


    /**
     * Becomes true after the first non-empty result and switches getRequestUrl from load to
     * pagedown/pageup. It is cleared when a refresh leaves the list empty.
     */
    private boolean isListInit = false;
    /**
     * Number of pinned items at the top from the last refresh; they are removed before new refresh
     * data is added so they are not shown twice.
     */
    private int stickyCount = 0;

    /**
     * Merges one parsed result, or null for failure or offline, into the list. It ends the refresh
     * or load-more animation, inserts or appends items, counts the new items for the tips view,
     * and switches between the content and error views.
     */
    private void LoadDataComplete(ListBlockBean result) {
        Logger.e("HomeCommonTabFrg loadDataComplete =======000");
        List<BaseItemBean> lists = null;
        if (result != null) {
            lists = result.getListData();
            Logger.e("HomeCommonTabFrg loadDataComplete =======111==" + lists.size());
        }
        if (isListInit == false) {
            if (lists != null && lists.size() > 0) {
                isListInit = true;
            }
        }
        // A failed refresh over existing items shows a toast instead of the error view: a
        // refresh-failed message when online, and a poor-network message when offline.
        if (isRefresh) {
            if (lists == null && mAdapter.getItemCount() > 0) {
                if (NetUtils.isConnected(getActivity())) {
                    AppToast.showCustomToast(UIUtils.getDrawable(R.drawable.ic_svstatus_failed_white), UIUtils.getString(R.string.refresh_fail), 1200);
                } else {
                    AppToast.showCustomToast(UIUtils.getDrawable(R.drawable.ic_svstatus_failed_white), UIUtils.getString(R.string.net_poor), 1200);
                }
            }
            Logger.e("HomeCommonTabFrg loadDataComplete =======222");
            // completeRefresh is posted to the list's queue rather than called directly.
            mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    mRecyclerView.completeRefresh();
                }
            });

        } else {
            Logger.e("HomeCommonTabFrg loadDataComplete =======333");
            mRecyclerView.completeLoadMore();
        }
        if (lists != null && lists.size() >= 0) {
            if (mAdapter != null) {
                int listSize = lists.size();
                if (isRefresh) {
                    int tipsCount = listSize;
                    int adapterCount = mAdapter.getItemCount();
                    // Example: with a sticky count of 2 and 12 items on screen, a refresh of 8
                    // items with 2 sticky removes the old 2 and reports 8 - 2 = 6 new items. If
                    // the new sticky count were 1, below the old 2, the tips would report all 8.
                    if (stickyCount > 0 && adapterCount >= stickyCount) {
                        Logger.e("HomeCommonTabFrg loadDataComplete =======444");
                        mAdapter.removeTop(stickyCount);
                    }
                    if (listSize >= 0) {
                        int nowStickyCount = result.getStickyCount();
                        if (nowStickyCount >= stickyCount) {
                            tipsCount -= stickyCount;
                        }
                        stickyCount = nowStickyCount;
                    }

                    // An empty refresh on an empty list shows the empty list and resets
                    // isListInit, so the next request uses the load endpoint again.
                    if (listSize == 0 && mAdapter.getItemCount() < 1) {
                        isListInit = false;
                        displayContentView();
                    } else {
                        Logger.e("HomeCommonTabFrg loadDataComplete =======555");
                        displayContentView();
                        showRefreshTips(tipsView, tipsCount);
                        // Refresh data goes in at the top and the list scrolls up so it is
                        // visible.
                        mAdapter.addData(0, lists);
                        scrollToTop(mRecyclerView, layoutManager);
                    }
                } else {
                    displayContentView();
                    Logger.e("HomeCommonTabFrg loadDataComplete =======666");
                    // An empty load-more page marks the list as having no more data; otherwise the
                    // page is appended.
                    if (listSize == 0) {
                        mRecyclerView.setNoMore(true);
                    } else {
                        mAdapter.addData(lists);
                    }
                }
            } else {
                Logger.e("HomeCommonTabFragment Adapter is null");
            }
        } else {
            // With no data: a refresh over an empty list shows the error view, and a load-more
            // shows the footer error.
            if (isRefresh) {
                if (mAdapter.getItemCount() < 1) {
                    isListInit = false;
                    displayErrorView();
                }
            } else {
                mRecyclerView.loadMoreError();
            }
            Logger.e("isRefresh == " + isRefresh + "HomeCommonTabFragment Adapter listsData is null(数据为空) " + mAdapter.getItemCount());
        }

        // Only the load that started from cached data logs the time since the view was created.
        if (isHasCache) {
            if (getActivity() != null && NetUtils.isConnected(getActivity())) {

            }
            isHasCache = false;
            endTime = System.currentTimeMillis();
            Logger.e(REQUEST_CACHE_ID + " endTime = " + (endTime - startTime) + " ms");
        }

    }


    /**
     * Records the chain name and permlink of the last item in the given list; an empty or null
     * list leaves both fields unchanged.
     */
    private class getLastItemDataTask extends MyAsyncTask<String, Void, BaseItemBean> {

        private List<BaseItemBean> lists;

        public getLastItemDataTask(List<BaseItemBean> mLists) {
            this.lists = mLists;
        }

        @Override
        protected BaseItemBean doInBackground(String... params) {
            BaseItemBean item = null;
            if (lists != null) {
                int listSize = lists.size();
                if (listSize > 0)
                    item = lists.get(listSize - 1);
            }
            return item;
        }

        @Override
        protected void onPostExecute(BaseItemBean result) {
            super.onPostExecute(result);
            if (result != null) {
                startAuthor = result.getChainName();
                startPermlink = result.getPermlink();
            }
        }
    }

    /**
     * Parses response JSON into a ListBlockBean in the background, then updates the paging bounds
     * and merges the result on the UI thread. mIsCacheData tells whether the JSON came from cache.
     */
    private class LoadDataTask extends MyAsyncTask<String, Void, ListBlockBean> {
        private String mJsonData;
        private boolean mIsCacheData;

        public LoadDataTask(String jsonData, boolean isCacheData) {
            this.mJsonData = jsonData;
            this.mIsCacheData = isCacheData;
        }

        @Override
        protected ListBlockBean doInBackground(String... params) {
            ListBlockBean lists;
            lists = CommonListJson.instance(getActivity()).getCommonList1(mJsonData);
            return lists;
        }

        @Override
        protected void onPostExecute(ListBlockBean result) {
            super.onPostExecute(result);
            Logger.e("11111SuperRecyclerView setHeader headerCount == " + mAdapter.getHeaderViewCount());
            if (result == null) {
                LoadDataComplete(null);
            } else {
                int start = result.getStart();
                int end = result.getEnd();
                // Zero is treated as absent, so the previous bound is kept for the next pagedown
                // or pageup request.
                if (start != 0)
                    startSuffix = start;
                if (end != 0)
                    endSuffix = end;
                // Passes true for network data and false for cached data before the merge shows
                // the refresh tips.
                setShowTips(!mIsCacheData);
                LoadDataComplete(result);
            }
        }

    }

    /**
     * Supplies the first data for the tab: non-null JSON is parsed as cache with isHasCache set,
     * and null falls back to a network refresh.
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
     * Runs ListRefresh on this handler's looper for each MANUAL_REFRESH message; other message
     * codes are passed on to the base handler without action.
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

}
