/*
 * Shows one user's articles in a pull-to-refresh, load-more list that is filled from the server 20
 * items per page. Setup runs from onCreateViewLazy through initViews and initData, which posts the
 * first refresh through the handler. ListRefresh and ListLoadmore set isRefresh and currentPage,
 * build the request URL and send it. Responses are parsed off the main thread by LoadDataTask and
 * then passed to LoadDataComplete, which either replaces or appends data and switches between the
 * loading, error and content views. Share completion and changes made on the detail page update a
 * single row in place, using shared click positions.
 */
package com.dream.zhchain.ui.minivui.fragment;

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
import com.dream.zhchain.common.appinterface.CommonDetailInterface;
import com.dream.zhchain.common.appinterface.SNetworkInterface;
import com.dream.zhchain.common.manager.ShareStatusManager;
import com.dream.zhchain.common.utils.NetUtils;
import com.dream.zhchain.common.utils.SPUtils;
import com.dream.zhchain.common.utils.UIUtils;
import com.dream.zhchain.common.utils.recyclerview.NoAlphaItemAnimator;
import com.dream.zhchain.common.widget.toast.AppToast;
import com.dream.zhchain.support.helper.ApiHelper;
import com.dream.zhchain.support.helper.LoginHelper;
import com.dream.zhchain.support.helper.UIHelper;
import com.dream.zhchain.support.http.AsyncTaskCallBack;
import com.dream.zhchain.support.http.json.CommonListJson;
import com.dream.zhchain.support.task.MyAsyncTask;
import com.dream.zhchain.ui.home.fragment.BaseTabFragment;
import com.superrecycleview.superlibrary.adapter.SuperBaseAdapter;
import com.superrecycleview.superlibrary.recycleview.SuperRecyclerView;

import java.util.List;

import org.json.JSONObject;

/**
 * @Description:选项卡Fragment
 */

public class UserArticleFragment extends BaseTabFragment implements ShareStatusManager.ShareStatusListener {

    /**
     * Spinner shown during a first load; displayErrorView and displayContentView both hide it.
     */
    private View loadingView;
    /**错误页面*/
    private View errorView;
    /**错误刷新提示*/
    private TextView tipsView;

    private SuperRecyclerView mRecyclerView;


    /**
     * Rows are notified at data index plus one (see itemCountChange and onShareComplete), so the
     * notified adapter row is one past the item's index in the data list.
     */
    private HomeHotAdapter mAdapter;

    private LinearLayoutManager layoutManager;

    long startTime;
    long endTime;

    /**
     * Stays -1 until initViews reads the "userId" argument. It is sent as a query parameter and
     * compared with the logged-in id to set isMineHome.
     */
    private int userId = -1;
    private boolean isMineHome = false;

    /**
     * Data index whose share count onShareComplete increments; -1 means none, and it is reset to
     * -1 after one use.
     */
    private int curClickPos = -1;
    /**
     * True for a first-page load and false for load-more. LoadDataComplete reads it to choose
     * between replacing and appending data, and between completeRefresh and completeLoadMore.
     */
    private boolean isRefresh = true;
    /**
     * 1-based page number sent in the URL. Load-more increments it before requesting and
     * LoadDataComplete decrements it on failure, so page 2 loaded, then a failed request for 3,
     * returns it to 2 for the retry.
     */
    private int currentPage = 1;
    /**
     * Bumped once per request; a callback whose captured seq differs is dropped. For example, a
     * refresh (seq 1) and then a load-more (seq 2): if the refresh answers last, 1 != 2 and its
     * result is ignored.
     */
    private int requestSeq = 0;
    private boolean isHasCache = false;

    /**网络请求的标识*/
    private String REQUEST_CACHE_ID;//请求ID,请求数据库是否存在缓存,删除缓存


    /**
     * Message code that the handler turns into a ListRefresh call.
     */
    private final int MANUAL_REFRESH = 888;
    /**
     * Built with no Looper argument, so it uses the creating thread's looper; refreshes posted
     * here run on a later pass of that loop rather than inline in the caller.
     */
    Handler handler = new Handler() {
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
     * The "userId" key is read back in initViews; this class does not read the lazy-load flag
     * itself.
     */
    public static UserArticleFragment newInstance(boolean isLazyLoad,int userId) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("intent_boolean_lazyLoad", isLazyLoad);
        bundle.putInt("userId",userId);

        UserArticleFragment mFragment = new UserArticleFragment();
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
     * Runs through the CommonDetailInterface callback given in openDetailPage, using the position
     * and bean that UIHelper holds statically. The bounds check leaves itemBean null if the list
     * shrank meanwhile, and UIHelper.isCurItemBean then decides whether the row still matches
     * before it is updated and redrawn at index plus one.
     */
    public void itemCountChange(){
        int mClickPos = UIHelper.mClickPos;
        BaseItemBean detailBean = UIHelper.mCurDetailBean;
        if (mClickPos != -1 && detailBean != null){
            BaseItemBean itemBean = null;
            //对返回时的数据量进行判断限定，防止返回时数据量发生变化,引起数组越界崩溃
            if (mClickPos < mAdapter.getItemCount())
                itemBean = mAdapter.getItem(mClickPos);
            if (UIHelper.isCurItemBean(itemBean)){
                UIHelper.updateItemBean(itemBean,detailBean);
                mAdapter.notifyItemChanged(mClickPos + 1);
            }
        }
    }
    /**
     * Stops audio and releases every video so playback does not go on while the tab is hidden.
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
        this.setContentView(R.layout.st_ui_frg_home_other);
        startTime=System.currentTimeMillis();
        // Must follow setContentView, because initViews looks up views in the inflated layout.
        initViews();
    }


    /**
     * 初始化相关界面
     */
    private void initViews() {
        userId =getPageArguments().getInt("userId");
        loadingView = findViewById(R.id.frg_main_second_tab_loading);
        errorView = findViewById(R.id.loading_error_view);
        // Tap-to-retry: swaps the error view for the loading view, hides the list and posts the
        // same refresh message as pull-to-refresh.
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
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setPadding(0, 0, 0, 0);

        // The cast below needs NoAlphaItemAnimator to be a SimpleItemAnimator. Turning off change
        // animations keeps notifyItemChanged count updates from cross-fading the row.
        mRecyclerView.setItemAnimator(new NoAlphaItemAnimator());

        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        // Pull-to-refresh goes through the handler, while load-more calls ListLoadmore directly.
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
        initData();
    }

    /**
     * Sets the fixed request identity, which both filters network callbacks and keys the
     * ShareStatusManager registration. It decides isMineHome for the adapter and ends by posting
     * the first refresh.
     */
    private void initData() {
        //加入一个重组请求ID
        REQUEST_CACHE_ID ="user_dynamic_page";
        Logger.e("Home Tab info requestId = " + REQUEST_CACHE_ID);
        // isMineHome is true only when a user is logged in and their id equals the argument
        // userId; a logged-out viewer always gets false.
        if (SPUtils.isLogin(getApplicationContext())) {
            int mineUserId = SPUtils.getUserID(getApplicationContext());
            if (userId == mineUserId) {
                isMineHome = true;
            } else {
                isMineHome = false;
            }
        } else {
            isMineHome = false;
        }
        Logger.e("Home Tab info requestId = " + REQUEST_CACHE_ID);
        ShareStatusManager.with(getActivity(), "FrgCommonTab"+ REQUEST_CACHE_ID)
                .registerListener(this);
        mAdapter = new HomeHotAdapter(getContext(),isMineHome);
        mRecyclerView.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new SuperBaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object item, int position) {
                //当界面被点击时，需先停止播放。
                JMediaPlayer.releaseAllVideos();
                UIHelper.stopPlayMedia();
                BaseItemBean itemBean = mAdapter.getItem(position);
                int itemType = itemBean.getPicVideoText();
                Logger.e("=============Postion = " + position + ",itemType = " + itemType);
                openDetailPage(itemBean, position);
                // Marks the row as read after the detail page opens, so the list shows it as
                // visited when the user returns.
                mAdapter.setItemRead(view,itemBean);
            }
        });

        mAdapter.setOnItemChildClickListener(new SuperBaseAdapter.OnRecyclerViewItemChildClickListener() {
            @Override
            public void onItemChildClick(SuperBaseAdapter adapter, View view, int position) {
                // Only a tap on item_imageview acts, opening the gallery for that item; other
                // child ids fall to the empty default.
                BaseItemBean itemBean = mAdapter.getItem(position);
                itemBean.getClickStatus();
                switch (view.getId()) {
                    case R.id.item_imageview:
                        UIHelper.openPicGallery(getActivity(),itemBean,false);
                        break;
                    default:
                        break;
                }
            }
        });
        handler.obtainMessage(MANUAL_REFRESH).sendToTarget();
    }

    @Override
    public void onShareComplete(String pageId) {
        Logger.e(curClickPos + "=========HomeCommonTab==============onShareComplete pageId = " + pageId);
        // Does nothing unless a row was recorded in curClickPos; otherwise it adds one share to
        // that item and redraws it.
        if (curClickPos != -1) {
            BaseItemBean itemBean = mAdapter.getItem(curClickPos);
            itemBean.setShareNum(itemBean.getShareNum() + 1);
            mAdapter.notifyItemChanged(curClickPos + 1);
            curClickPos = -1;
        }
    }

    /** 置顶并刷新当前页面 */
    private void topToRefresh() {
        // Returns early on an empty list. If a refresh is already running it only scrolls to the
        // top; if the base class reports an unfinished refresh it does nothing; otherwise it
        // scrolls to the top and starts a refresh with the base class's header height.
        if (mAdapter == null
                || mAdapter.getItemCount() <= 0
                )
            return;
        if(mRecyclerView.isRefreshing()){
            if (getActivity() != null)
                scrollToTop(mRecyclerView, layoutManager);
            return;
        }
        if (!getIsRefreshComplete())
            return;
        if (getActivity() != null) {
            scrollToTop(mRecyclerView, layoutManager);  //置顶
            mRecyclerView.setRefreshing(true,getRefreshHeight());    //刷新
        }
    }

    /**
     * 打开文章页面
     *
     * @param itemBean 本Item子项的数据集合
     * @param position 获取当前的位置
     */
    private void openDetailPage(BaseItemBean itemBean, int position) {
        // The callback lets the detail page push changed counts back into this list through
        // itemCountChange.
        UIHelper.openDetailPage(getActivity(),itemBean,position,
                0, new CommonDetailInterface() {
                    @Override
                    public void onCountChange() {
                        itemCountChange();
                    }
                });
    }

    /*------------------
     * 数据请求
     */

    /**
     * 刷新
     */
    private void ListRefresh() {
        // Offline, LoadDataComplete(null) ends the refresh at once: a toast if items are already
        // shown, the error view if the list is empty. Online, it restarts at page 1.
        isRefresh = true;
        if (getActivity()!= null){
            if (!NetUtils.isConnected(getActivity())) {
                LoadDataComplete(null);
            } else {
                currentPage = 1;
                loadRequestData();
            }
        }
    }

    /**
     * 加载更多
     */
    private void ListLoadmore() {
        isRefresh = false;
        // Offline, the page number is left as it is and the load-more failure is shown after 500
        // ms, not at once.
        if(getActivity() != null && !NetUtils.isConnected(getActivity())){
            new Handler()
                    .postDelayed(
                            new Runnable() {
                                public void run() {
                                    mRecyclerView.loadMoreError();
                                }
                            }, 500);
        }else{
            currentPage ++;
            loadRequestData();
        }
    }

    /**
     * 显示出错界面
     */
    private void displayErrorView() {
        // A failed refresh over existing items keeps them on screen; the error view replaces the
        // list only when nothing has been loaded.
        if (isRefresh && mAdapter.getItemCount() < 1) {
            errorView.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * 显示正常显示模块
     */
    private void displayContentView() {
        if (mRecyclerView.getVisibility() != View.VISIBLE)
            mRecyclerView.setVisibility(View.VISIBLE);
        if (errorView.getVisibility() != View.GONE)
            errorView.setVisibility(View.GONE);
        if (loadingView.getVisibility() != View.GONE)
            loadingView.setVisibility(View.GONE);
    }

    private String mUserToken = null;
    /**
     * 获取授权用户的token
     *
     * @return mUserToken
     */
    private String getToken() {
        // Fetched again on every URL build, so each request uses the token current at that moment.
        mUserToken = LoginHelper.getInstance().getAccessTokenValue(getActivity());
        return mUserToken;
    }

    private String getRequestUrl(){
        SPUtils.getUserID(getApplicationContext());
        // For userId 42, page 3 and token T this yields ApiHelper's URL for
        // "app/v1.1/appDocument/mine/" followed by "T?userId=42&size=20&page=3".
        return  ApiHelper.getUrl("app/v1.1/appDocument/mine/") +getToken()
                + "?userId=" + userId + "&size=20&page=" + currentPage;
    }


    /**获取当前是否有缓存*/
    private boolean getIsCache() {
        // Returns false, so each request built by loadRequestData passes isCache false.
        return false;
    }

    /**
     * 加载请求数据
     */
    private void loadRequestData() {
        boolean isCache = getIsCache();
        String requestUrl = getRequestUrl();
        Logger.e("HomeCommonTabFragment Url == " + requestUrl);
        loadRequestData(requestUrl,isCache);
    }

    /**
     * 加载网络请求数据
     * @param requestUrl    请求的url
     * @param isCache       是否有缓存
     */
    private void loadRequestData(String requestUrl, boolean isCache) {
        // Captured for the callbacks below; any newer request makes this one stale.
        final int seq = ++requestSeq;
        AsyncTaskCallBack.getInstance().getHttpRequest(getActivity(),requestUrl,
                REQUEST_CACHE_ID,
                isCache,
                new SNetworkInterface() {
                    @Override
                    public void callBackSuccess(JSONObject jsonObject, String requestIdentity) {
                            // Parsing runs on the pool executor to keep JSON work off the main
                            // thread; false marks the data as coming from the network.
                            if (requestIdentity.equals(REQUEST_CACHE_ID) && seq == requestSeq){
                            new LoadDataTask(jsonObject.toString(), false).executeOnExecutor(MyAsyncTask.THREAD_POOL_EXECUTOR);
                        }
                    }

                    @Override
                    public void callBackFailed(String requestIdentity) {

                            // Network failure follows the same path as an empty result:
                            // LoadDataComplete(null).
                            if (requestIdentity.equals(REQUEST_CACHE_ID) && seq == requestSeq){
                            LoadDataComplete(null);
                        }
                    }

                    @Override
                    public void callBackFinished(boolean isSuccess, String requestIdentity) {

                    }
                });
    }




    /**
     * 加载数据任务
     */
    private class LoadDataTask extends MyAsyncTask<String, Void, ListBlockBean> {

        private String mJsonData;
        private boolean mIsCacheData;

        public LoadDataTask(String jsonData, boolean isCacheData) {

            mJsonData = jsonData;
            mIsCacheData = isCacheData;
        }

        @Override
        protected ListBlockBean doInBackground(String... params) {
            // A null result signals parse failure, which onPostExecute turns into
            // LoadDataComplete(null).
            ListBlockBean lists = CommonListJson.instance(getActivity()).
                    getCommonList1(mJsonData);

            return lists;
        }

        @Override
        protected void onPostExecute(ListBlockBean result) {
            super.onPostExecute(result);
            Logger.e("11111SuperRecyclerView setHeader headerCount == " + mAdapter.getHeaderViewCount());
            if (result == null) {
                LoadDataComplete(null);
            } else {
                // Passes true for network data, false only for data marked as cached.
                setShowTips(!mIsCacheData);
                LoadDataComplete(result.getListData());
            }
        }
    }

    /**加载完成*/
    private void LoadDataComplete(List<BaseItemBean> lists) {
        // The refresh or load-more indicator is closed first, on every path. A failed refresh
        // toasts only when items are already shown, with different text for offline and online; an
        // empty list shows the error view instead.
        if (isRefresh) {
            if (lists == null && mAdapter.getItemCount() > 0) {
                if (NetUtils.isConnected(getActivity())) {
                    AppToast.showCustomToast(UIUtils.getDrawable(
                            R.drawable.ic_svstatus_failed_white),
                            UIUtils.getString(R.string.refresh_fail), 1200);
                } else {
                    AppToast.showCustomToast(UIUtils.getDrawable(
                            R.drawable.ic_svstatus_failed_white),
                            UIUtils.getString(R.string.net_poor), 1200);
                }
            }
            // Posted so the refresh header closes after the current layout pass instead of during
            // it.
            mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    mRecyclerView.completeRefresh();
                }
            });
        } else {
            mRecyclerView.completeLoadMore();

        }
        // Null data ends here: a first load with nothing shown gets the error view, and a
        // load-more shows its error and rolls currentPage back.
        if (lists == null || lists.size()<0) {
            if (isRefresh) {
                if (mAdapter.getItemCount() < 1) {
                    displayErrorView();
                }

            } else {
                mRecyclerView.loadMoreError();
                currentPage --;

            }
            Logger.e( "isRefresh == " + isRefresh + "UserArticleFragment Adapter listsData is null(数据为空) " +mAdapter.getItemCount());
            return;
        }

        if (mAdapter != null) {
            displayContentView();
            if (isRefresh) {
                // An empty first page shows the "all empty" tip over a list with its scrollbar
                // off; a non-empty page hides the tip.
                if (lists.size() == 0) {
                    mRecyclerView.setVerticalScrollBarEnabled(false);
                    tipsView.setVisibility(View.VISIBLE);
                    tipsView.setBackgroundColor(UIUtils.getColor(R.color.transparent));
                    tipsView.setTextColor(UIUtils.getColor(R.color.gray_color));
                    tipsView.setText(UIUtils.getString(R.string.all_empty));
                } else {
                    mRecyclerView.setVerticalScrollBarEnabled(true);
                    tipsView.setVisibility(View.GONE);
                }
                // Replacing the data and scrolling to the top makes a refresh always show page 1
                // from its start.
                mAdapter.setNewData(lists);
                scrollToTop(mRecyclerView, layoutManager);
            } else {
                if (lists.size() == 0) {
                    // An empty load-more page marks the end of the list, so no further pages are
                    // requested; otherwise the items are appended.
                    mRecyclerView.setNoMore(true);
                } else {
                    mAdapter.addData(lists);
                }
            }
        } else {
            Logger.e("HomeCommonTabFragment Adapter is null");
        }
    }
}
