/*
 * Shows one home tab's items in a two-column staggered grid, fetching pages over HTTP and parsing
 * each reply off the main thread. Every fetch goes through loadRequestData, whose URL comes from
 * getRequestUrl. LoadDataTask parses the JSON reply, stores the start and end cursors, and hands
 * the list to LoadDataComplete, which updates the adapter and the loading, error and content
 * views. The first load, pull-to-refresh and error-view taps all send the handler's MANUAL_REFRESH
 * message to ListRefresh, while reaching the list end calls ListLoadmore. Both set the shared
 * isRefresh flag before requesting, and LoadDataComplete reads it to choose between the refresh
 * and load-more handling.
 */
package com.dream.zhchain.ui.home.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.dream.lib.common.utils.DensityUtils;
import com.dream.lib.common.utils.Logger;
import com.dream.zhchain.R;
import com.dream.zhchain.adapter.BeautyGridAdapter;
import com.dream.zhchain.bean.BaseItemBean;
import com.dream.zhchain.bean.ListBlockBean;
import com.dream.zhchain.bean.NavBarBean;
import com.dream.zhchain.common.appinterface.CommonDetailInterface;
import com.dream.zhchain.common.appinterface.SNetworkInterface;
import com.dream.zhchain.common.utils.NetUtils;
import com.dream.zhchain.common.utils.ToolForGe;
import com.dream.zhchain.common.utils.UIUtils;
import com.dream.zhchain.common.views.SpaceItemDecoration;
import com.dream.zhchain.common.widget.toast.AppToast;
import com.dream.zhchain.support.helper.ApiHelper;
import com.dream.zhchain.support.helper.LoginHelper;
import com.dream.zhchain.support.helper.UIHelper;
import com.dream.zhchain.support.http.AsyncTaskCallBack;
import com.dream.zhchain.support.http.json.CommonListJson;
import com.dream.zhchain.support.task.MyAsyncTask;
import com.dream.zhchain.ui.home.manager.PageRefreshManager;
import com.superrecycleview.superlibrary.recycleview.SuperRecyclerView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.json.JSONObject;

public class HomePictureFrg extends BaseTabFragment implements PageRefreshManager.TabRefreshListener{

    /**
     * Becomes true after the first reply with a non-empty list. Until then getRequestUrl uses the
     * load endpoint; afterwards it uses pagedown or pageup with the stored cursors.
     */
    private boolean isListInit = false;

    private View loadingView;  //  loading view
    private View errorView;    //  error view

    private TextView tipsView; //  refresh tip

    //-------------------- RefreshLayout Component
    private SuperRecyclerView mRecyclerView;
    /**
     * Two vertical spans with GAP_HANDLING_NONE; the scroll listener set in initViews re-assigns
     * spans on every scroll state change.
     */
    private StaggeredGridLayoutManager layoutManager;
    private BeautyGridAdapter mAdapter;

    //-------------------- Data Center
    private String mUserGuid = null;

    /**
     * Set at the start of initViews; its id is the typeId in every request URL and is passed to
     * detail pages, so it must be set before any request or click.
     */
    private NavBarBean navBarBean = null;

    /**
     * Stores the lazy-load flag and tab bean in the arguments Bundle under fixed keys, so they are
     * kept when the system re-creates the fragment.
     */
    public static HomePictureFrg newInstance(boolean isLazyLoad,NavBarBean mHomeTabBean) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("intent_boolean_lazyLoad", isLazyLoad);
        bundle.putSerializable("home_tab_bean", mHomeTabBean);
        HomePictureFrg fragment = new HomePictureFrg();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onResumeSuper() {
        super.onResumeSuper();
        // Start and end are reported under the same page name, so the two calls pair up as one
        // page view.
        MobclickAgent.onPageStart("HomeBeautyFragment");
    }

    @Override
    protected void onPauseSuper() {
        super.onPauseSuper();
        MobclickAgent.onPageEnd("HomeBeautyFragment");
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        // Registers for tab refresh callbacks; topToRefresh returns while the adapter is null or
        // empty, so a callback that comes before data arrives does nothing.
        PageRefreshManager.getInstance().add(this);
        setContentView(R.layout.st_ui_frg_home_common);
        initViews();
    }

    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
        // onCreateViewLazy adds this page again when its view is next made.
        PageRefreshManager.getInstance().remove(this);
    }

    private void initViews() {

        // Read first because the item click listener and every request URL use its id.
        navBarBean = getmHomeTabBean();

        loadingView = findViewById(R.id.frg_main_second_tab_loading);
        errorView = findViewById(R.id.loading_error_view);
        tipsView = (TextView) findViewById(R.id.common_tab_refresh_tip_view);

        // A tap swaps the error view for the loading view, hides the list and refreshes through
        // the handler, the same path as pull-to-refresh.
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
        ToolForGe.setMargins(mRecyclerView, DensityUtils.dp2px(getActivity(),5),0, 0, 0);

        //recyclerView 的布局
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        // With GAP_HANDLING_NONE the manager does not move items between spans itself, so the
        // listener below calls invalidateSpanAssignments to have spans recomputed.
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        layoutManager.setOrientation(StaggeredGridLayoutManager.VERTICAL);

        mRecyclerView.setLayoutManager(layoutManager);

        SpaceItemDecoration decoration = new SpaceItemDecoration(getContext(),4);
        mRecyclerView.addItemDecoration(decoration);

        mRecyclerView.setPadding(0, 0, 0, 0);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                layoutManager.invalidateSpanAssignments();
            }
        });

        // Change animations are then turned off, so the notifyItemChanged in itemCountChange
        // redraws a cell in place instead of cross-fading it.
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        ((SimpleItemAnimator)mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        // Pull-to-refresh goes through the handler message, while load more calls ListLoadmore
        // directly.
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

        mAdapter = new BeautyGridAdapter(getActivity());
        mAdapter.setOnItemClickLitener(new BeautyGridAdapter.OnItemClickLitener()
        {
            @Override
            public void onItemClick(View view, int position)
            {
                //减去 head 头所占的位置
                position -= 1;

                // With the header removed, a click at adapter position 3 reads data item 2; that
                // index goes to the detail page, whose onCountChange callback runs
                // itemCountChange.
                BaseItemBean itemBean = (BaseItemBean) mAdapter.getItem(position);
                UIHelper.openDetailPage(getActivity(), itemBean, position, navBarBean.getId(), new CommonDetailInterface() {
                    @Override
                    public void onCountChange() {
                        itemCountChange();
                    }
                });
            }
        });

        mRecyclerView.setAdapter(mAdapter);

        new initDataTask().executeOnExecutor(MyAsyncTask.THREAD_POOL_EXECUTOR);

    }

    /**
     * Copies counts changed on the detail page back into the grid. It reads the static click
     * position and detail bean from UIHelper and returns when either is unset. The item is fetched
     * only when mClickPos is below mAdapter.getItemCount(); otherwise null is passed to
     * isCurItemBean. The notify adds 1 to step over the header, so data item 2 redraws adapter row
     * 3.
     */
    private void itemCountChange(){
        int mClickPos = UIHelper.mClickPos;
        BaseItemBean detailBean = UIHelper.mCurDetailBean;

        if(mClickPos == -1 || detailBean == null){
            return;
        }

        BaseItemBean itemBean = null;

        if(mClickPos < mAdapter.getItemCount()){
            itemBean = (BaseItemBean) mAdapter.getItem(mClickPos);
        }

        boolean currentItemBean = UIHelper.isCurItemBean(itemBean);
        if(currentItemBean){
            UIHelper.updateItemBean(itemBean,detailBean);
            mAdapter.notifyItemChanged(mClickPos + 1);
        }
    }

    @Override
    public void onRefresh(String tabTitle) {
        if (tabTitle.equals("图片")) {
            topToRefresh();
        }
    }

    /**
     * If a refresh is already running it only scrolls to the top. Otherwise it acts only once
     * getIsRefreshComplete reports the last refresh done, then scrolls up and shows the refresh
     * header at getRefreshHeight().
     */
    private void topToRefresh() {
        if (mAdapter == null || mAdapter.getItemCount() <= 0) {
            return;
        }
        if (mRecyclerView.isRefreshing()) {
            if (getActivity() == null) {
                return;
            }
            scrollToTop(mRecyclerView, layoutManager);
        } else {
            if (getIsRefreshComplete()) {
                if (getActivity() == null) {
                    return;
                }
                scrollToTop(mRecyclerView, layoutManager);
                mRecyclerView.setRefreshing(true, getRefreshHeight());
            }
        }
    }

    //列表下拉刷新回调处理
    private void ListRefresh() {
        // isRefresh is set before the activity check, so LoadDataComplete treats any result as a
        // refresh. Offline, the request is skipped and LoadDataComplete(null) ends the refresh,
        // showing a toast or the error view; online, currentPage resets to 1 before the request.
        isRefresh = true;
        if (getActivity() == null) {
            return;
        }
        if (!NetUtils.isConnected(getActivity())) {
            LoadDataComplete(null);
        } else {
            currentPage = 1;
            loadRequestData();
        }
    }

    //列表上拉加载更多回调处理
    private void ListLoadmore() {
        // Offline, a Handler bound to the calling thread puts the footer into its error state
        // after 500 ms, and currentPage is left as it was; online, currentPage is advanced before
        // the request.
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

    //页面结构-展示错误界面
    private void displayErrorView() {
        // The error view replaces the list only during a refresh with no items, so a failed
        // refresh keeps items already on screen.
        if (isRefresh) {
            if (mAdapter.getItemCount() < 1) {
                errorView.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
                loadingView.setVisibility(View.GONE);
            }
        }
    }

    //页面结构-展示正确页面
    private void displayContentView() {
        // Makes the list the only visible view of the three; each view is changed only when its
        // visibility differs.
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

    //获取URL需要获取的数据
    private String getToken() {
        // Read fresh on each call; loadRequestData calls it once through getRequestUrl and again
        // to mask the token in the log.
        String mUserToken;
        mUserToken = LoginHelper.getInstance().getAccessTokenValue(getActivity());
        return mUserToken;
    }

    /**
     * 获取列表请求的接口
     */
    private String getRequestUrl(){
        // Before isListInit this is the load endpoint with only typeId. After it, a refresh asks
        // pagedown and load more asks pageup, both with the stored cursors; e.g. typeId 7 and
        // cursors 10 and 30 give a pagedown URL ending ?typeId=7&start=10&end=30.
        return isListInit ?
                (isRefresh ?
                        ApiHelper.getUrl("app/v1.1/appDocument/pagedown/") + getToken() + "?typeId=" + navBarBean.getId() + "&start=" + startSuffix + "&end=" + endSuffix :
                        ApiHelper.getUrl("app/v1.1/appDocument/pageup/") + getToken() + "?typeId=" + navBarBean.getId() + "&start=" + startSuffix + "&end=" + endSuffix)
                :
                ApiHelper.getUrl("app/v1.1/appDocument/load/") + getToken() + "?typeId="+navBarBean.getId();

    }

    //是否使用缓存
    private boolean getIsCache() {
        // Returns false, so requests pass isCache false to getHttpRequest.
        boolean isCache = false;
        return isCache;
    }

    //请求接口数据
    private void loadRequestData() {
        boolean isCache = getIsCache();
        String requestUrl = getRequestUrl();
        //日志中隐藏 token
        String logUrl = requestUrl;
        String token = getToken();
        // The token is masked only when non-empty, because String.replace with an empty target
        // would insert *** between every character.
        if (token != null && !token.isEmpty()) {
            logUrl = requestUrl.replace(token, "***");
        }
        Logger.e("MAIN_FIRST_BEAUTY_LIST_PAGE_HomePictureFrg Url == " + logUrl);
        // Each callback compares the request identity with the tag passed here. On success the
        // JSON is parsed by LoadDataTask as non-cache data; on failure LoadDataComplete(null) runs
        // the failure path.
        AsyncTaskCallBack.getInstance().getHttpRequest(getActivity(), requestUrl, "MAIN_FIRST_BEAUTY_LIST_PAGE_", isCache, new SNetworkInterface() {
            @Override
            public void callBackSuccess(JSONObject jsonObject, String requestIdentity) {
                if (requestIdentity
                        .equals("MAIN_FIRST_BEAUTY_LIST_PAGE_")) {
                    new LoadDataTask(jsonObject.toString(), false).executeOnExecutor(MyAsyncTask.THREAD_POOL_EXECUTOR);
                }
            }

            @Override
            public void callBackFailed(String requestIdentity) {
                if (requestIdentity
                        .equals("MAIN_FIRST_BEAUTY_LIST_PAGE_")) {
                    LoadDataComplete(null);
                }
            }

            @Override
            public void callBackFinished(boolean isSuccess, String requestIdentity) {
            }
        });
    }

    //请求完数据之后，更新adapter
    private void LoadDataComplete(List<BaseItemBean> lists) {
        // Only a non-empty list marks the list initialised, so an empty or failed first load keeps
        // using the load endpoint.
        if (!isListInit && lists != null && lists.size() > 0) {
            isListInit = true;
        }

        if (isRefresh) {
            // A failed refresh with items shown gets a toast rather than the error view: refresh
            // failed when connected, poor network otherwise.
            if (lists == null && mAdapter.getItemCount() > 0) {
                if (NetUtils.isConnected(getActivity())) {
                    AppToast.showCustomToast(UIUtils.getDrawable(R.drawable.ic_svstatus_failed_white), UIUtils.getString(R.string.refresh_fail), 1200);
                } else {
                    AppToast.showCustomToast(UIUtils.getDrawable(R.drawable.ic_svstatus_failed_white), UIUtils.getString(R.string.net_poor), 1200);
                }
            }
            // completeRefresh and completeLoadMore are posted to the list's message queue, so they
            // run after this method returns and its adapter changes are made.
            mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    mRecyclerView.completeRefresh();
                }
            });
        } else {
            mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    mRecyclerView.completeLoadMore();
                }
            });
        }
        // Any non-null list, even an empty one, takes the success path.
        if (lists != null && lists.size() >= 0) {
            if (mAdapter != null) {

                displayContentView();

                // On refresh the tip shows how many items came back and updateData(true, …)
                // receives the list. On load more an empty page sets no-more, and a non-empty one
                // goes to updateData with false.
                if (isRefresh) {    //下拉刷新
                    showRefreshTips(tipsView, lists.size());
                    mAdapter.updateData(true, lists);

                    scrollToTop(mRecyclerView, layoutManager);//下拉刷新完之后  需要将屏幕滑倒顶部
                } else {//上拉加载更多
                    if (lists.size() == 0) {
                        mRecyclerView.setNoMore(true);
                    } else {
                        mAdapter.updateData(false, lists);
                    }
                }

            } else {
                Logger.e( "HomePictureFrg Adapter is null");
            }
        } else {
            // On failure, a refresh shows the error view only when the grid is empty, and load
            // more puts the footer in its error state.
            if (isRefresh) {
                if (mAdapter.getItemCount() < 1) {
                    displayErrorView();
                }
            } else {
                mRecyclerView.loadMoreError();
            }
            Logger.e("HomePictureFrg Adapter listsData is null(数据为空)");
        }

        // isHasCache is reset once a result has been handled.
        if (isHasCache) {
            if (getActivity() != null && NetUtils.isConnected(getActivity())) {
            }
            isHasCache = false;
        }

    }

    //异步解析数据的到 list
    private class LoadDataTask extends MyAsyncTask<String, Void, ListBlockBean> {
        /**
         * mIsCacheData marks JSON that came from the cache; onPostExecute turns refresh tips off
         * for it.
         */
        private String mJsonData;
        private boolean mIsCacheData;

        public LoadDataTask(String jsonData, boolean isCacheData) {
            mJsonData = jsonData;
            mIsCacheData = isCacheData;
        }

        @Override
        protected ListBlockBean doInBackground(String... params) {
            // Runs on the pool thread, so the UI stays responsive while a large reply is parsed.
            ListBlockBean lists = CommonListJson.instance(getActivity())
                    .getCommonList1(mJsonData);
            return lists;
        }

        @Override
        protected void onPostExecute(ListBlockBean result) {
            super.onPostExecute(result);
            // A null parse result is handled like a failed request.
            if (result == null) {
                LoadDataComplete(null);
            } else {
                // Cursors are kept only when non-zero, so a reply without them leaves the old
                // values in place; stored 10 and 30 with a reply of start 0 and end 45 gives 10
                // and 45.
                int start = result.getStart();
                int end = result.getEnd();
                if(start != 0){
                    startSuffix = start;
                }

                if(end != 0){
                    endSuffix = end;
                }

                // Refresh tips are enabled only for data fetched from the network.
                setShowTips(!mIsCacheData);

                LoadDataComplete(result.getListData());
            }
        }
    }

    /** Fragment首次启动-初始化数据 */
    private class initDataTask extends MyAsyncTask<String, Void, JSONObject> {
        @Override
        protected JSONObject doInBackground(String... params) {
            // Returns null, so onPostExecute takes the else branch and the first load runs through
            // MANUAL_REFRESH and ListRefresh like a pull-to-refresh.
            return null;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            if (result != null) {
                // isHasCache is set before parsing so LoadDataComplete can reset it when the
                // cached list is shown.
                isHasCache = true;
                new LoadDataTask(result.toString(), true).executeOnExecutor(MyAsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                handler.obtainMessage(MANUAL_REFRESH).sendToTarget();
            }
        }
    }

    private boolean isHasCache = false;

    /**
     * Bound to the Looper of the thread that creates the fragment; MANUAL_REFRESH runs ListRefresh
     * there, and other codes are ignored.
     */
    @SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MANUAL_REFRESH:
                    ListRefresh();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Start and end cursors from the last parsed reply; they stay 0 until a reply carries non-zero
     * values.
     */
    private int startSuffix ;
    private int endSuffix ;
    /**
     * Reset to 1 by ListRefresh and advanced by ListLoadmore before each online load-more request.
     */
    private int currentPage = 1;
    /**
     * Starts true, so the first result is handled as a refresh.
     */
    private boolean isRefresh = true;
    /**
     * Message code that the handler maps to ListRefresh.
     */
    private final int MANUAL_REFRESH = 888;

}
