/*
 * Shows one of four personal lists (own works, collections, history, articles), chosen by the page
 * index, in a pull-to-refresh recycler view that pages through a server endpoint. On first display
 * initDataTask may show cached page-one JSON. Otherwise, and on every pull-down or error-view tap,
 * a MANUAL_REFRESH message reaches ListRefresh. Refresh and load-more both go through
 * loadRequestData, whose callbacks hand good JSON to LoadDataTask for background parsing. Each
 * outcome ends in LoadDataComplete, which updates the adapter and the loading, error and content
 * views. isRefresh, currentPage and requestSeq are shared by these steps and are set before each
 * request starts.
 */
package com.dream.zhchain.ui.mine.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;

import com.dream.lib.common.utils.Logger;
import com.dream.lib.videoplaylib.media.JMediaPlayer;
import com.dream.zhchain.R;
import com.dream.zhchain.adapter.HomeHotAdapter;
import com.dream.zhchain.bean.BaseItemBean;
import com.dream.zhchain.common.appinterface.CommonDetailInterface;
import com.dream.zhchain.common.appinterface.SNetworkInterface;
import com.dream.zhchain.common.manager.ShareStatusManager;
import com.dream.zhchain.common.utils.NetUtils;
import com.dream.zhchain.common.utils.ToolForGe;
import com.dream.zhchain.common.utils.UIUtils;
import com.dream.zhchain.common.widget.dialog.AlertDialog;
import com.dream.zhchain.common.widget.toast.AppToast;
import com.dream.zhchain.support.helper.ApiHelper;
import com.dream.zhchain.support.helper.CommonHelper;
import com.dream.zhchain.support.helper.LoginHelper;
import com.dream.zhchain.support.helper.UIHelper;
import com.dream.zhchain.support.http.AsyncTaskCallBack;
import com.dream.zhchain.support.http.json.CommonJson;
import com.dream.zhchain.support.http.json.CommonListJson;
import com.dream.zhchain.support.task.MyAsyncTask;
import com.dream.zhchain.ui.base.fragment.lazybase.LazyFragment;
import com.dream.zhchain.ui.home.activity.detail.CommonDetailActivity;
import com.dream.zhchain.ui.home.activity.detail.NewsDetailActivity;
import com.dream.zhchain.ui.home.activity.detail.NewsGalleryActivity;
import com.dream.zhchain.ui.home.activity.detail.WebDetailActivity;
import com.superrecycleview.superlibrary.adapter.SuperBaseAdapter;
import com.superrecycleview.superlibrary.recycleview.SuperRecyclerView;

import java.util.List;

import org.json.JSONObject;

public class MyWorksAndFavoriteFrg extends LazyFragment implements ShareStatusManager.ShareStatusListener {

    // 数据
    private HomeHotAdapter mAdapter;
    /**
     * Adapter index of the item whose share count should grow when a share completes; -1 means
     * none, and onShareComplete puts it back to -1 after one use.
     */
    private int curClickPos = -1;
    /**
     * Prefix for request ids and cache keys; the page number is appended, so page 1 of the
     * collections list is "my_favorite_list_1".
     */
    private String REQUEST_CACHE_ID;
    private String REQUEST_URL;
    /**
     * True while a load replaces the list (first load, pull-down, error retry), false for
     * load-more. LoadDataComplete uses it to choose between replacing and appending, and between
     * closing the refresh header and the load-more footer.
     */
    private boolean isRefresh = true;
    /**
     * Page sent as pageNo. It is reset to 1 on refresh, raised before load-more, and lowered again
     * when that load fails, so the next attempt asks for the same page.
     */
    private int currentPage = 1;
    /**
     * Counts requests started. Each callback keeps its own number and acts only if it still equals
     * this field, so replies to superseded requests are dropped. Example: a refresh gets 3, a
     * load-more then gets 4, and the late reply for 3 is ignored.
     */
    private int requestSeq = 0;
    /**
     * Set when the first page came from cache, so the next LoadDataComplete starts the refresh
     * indicator once while online.
     */
    private boolean isHasCache = false;

    // 视图控件
    private SuperRecyclerView mRecyclerView;
    private View errorView;
    private View loadingView;
    /**
     * Message code for the handler; every refresh path posts it rather than calling ListRefresh
     * directly.
     */
    private final int MANUAL_REFRESH = 888;

    /**
     * Stores the lazy-load flag and the list selector in the arguments; page indexes 1 to 4 pick
     * the endpoint and cache prefix in initViews.
     */
    public static MyWorksAndFavoriteFrg newInstance(boolean isLazyLoad, int pageIndex) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("intent_boolean_lazyLoad", isLazyLoad);
        bundle.putInt("intent_int_pageindex", pageIndex);
        MyWorksAndFavoriteFrg frg = new MyWorksAndFavoriteFrg();
        frg.setArguments(bundle);
        return frg;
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
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.st_ui_frg_home_other);
        initViews();
    }

    private void initViews() {
        if (getPageIndex() == 1) {
            REQUEST_CACHE_ID = "myworks_list_";
            REQUEST_URL = ApiHelper.getUrl("amusezh/app/v1.1/crawler/home/myworks/");
        } else if (getPageIndex() == 2) {
            REQUEST_CACHE_ID = "my_favorite_list_";
            REQUEST_URL = ApiHelper.getUrl("amusezh/app/v1.1/crawler/home/mycollections/");
        } else if (getPageIndex() == 3) {
            REQUEST_CACHE_ID = "my_history_list_";
            REQUEST_URL = ApiHelper.getUrl("amusezh/app/v1.1/user/history/");
        } else if (getPageIndex() == 4) {
            REQUEST_CACHE_ID = "my_article_list_";
            REQUEST_URL = ApiHelper.getUrl("amusezh/app/v1.1/user/articles/");
        }
        // The listener key joins a fixed tag with the cache prefix, so it differs between the four
        // lists.
        ShareStatusManager.with(getActivity(), "FrgMyWorksAndFav" + REQUEST_CACHE_ID).registerListener(this);
        loadingView = findViewById(R.id.frg_main_second_tab_loading);
        errorView = findViewById(R.id.loading_error_view);
        // Retry from the error view: hide the error, show the loading view in place of the list,
        // then queue a refresh.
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
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setPadding(0, 0, 0, 0);
        // Change animations are turned off on the next line so notifyItemChanged for updated
        // counts redraws a row without a cross-fade; the cast holds because DefaultItemAnimator is
        // a SimpleItemAnimator.
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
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
        // The flag is true only for the own-works list.
        mAdapter = new HomeHotAdapter(getContext(), getPageIndex() == 1);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new SuperBaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object object, int position) {
                // Playing videos and media are stopped before a detail page opens.
                JMediaPlayer.releaseAllVideos();
                UIHelper.stopPlayMedia();
                BaseItemBean itemBean = mAdapter.getItem(position);
                openDetailPage(itemBean, position);
            }
        });

        mAdapter.setOnItemChildClickListener(new SuperBaseAdapter.OnRecyclerViewItemChildClickListener() {
            @Override
            public void onItemChildClick(SuperBaseAdapter adapter, View view, final int position) {
                final BaseItemBean itemBean = mAdapter.getItem(position);
                int clickStatus = itemBean.getClickStatus();
                Logger.e(clickStatus + "======================position = " + position);
                switch (view.getId()) {
                    case R.id.item_imageview:
                        Logger.e("==========图片点击响应=============");
                        UIHelper.openPicGallery(getActivity(), itemBean, false);
                        break;
                    case R.id.tv_my_work_top_delete:
                        // The confirm dialog appears only when isNoNetClick returns true.
                        // Confirming removes the row from the adapter at once and then calls
                        // deleteMyWork with the item id, without waiting for a server reply.
                        if (CommonHelper.getInstance().isNoNetClick()) {
                            new AlertDialog(getActivity()).builder().setMsg(UIUtils.getString(R.string.is_delete_work))
                                    .setPositiveButton(UIUtils.getString(R.string.ok), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            mAdapter.remove(position);
                                            CommonHelper.getInstance().deleteMyWork(getActivity(),itemBean.getId(),1);
                                        }
                                    }).setNegativeButton(UIUtils.getString(R.string.cancel)).show();
                        }
                        break;
                }
            }
        });

        // The first load starts only after the adapter and listeners exist, because its result
        // goes straight into mAdapter.
        new initDataTask().executeOnExecutor(MyAsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Ignored on a fast double click. Registers the position and bean with UIHelper so count
     * changes on the detail page come back through itemCountChange. Non-negative types open
     * WebDetailActivity for type 4 and CommonDetailActivity otherwise. Negative types open the
     * gallery when getIsLarger is 1 and NewsDetailActivity otherwise; e.g. type -1 with isLarger 0
     * opens NewsDetailActivity.
     */
    private void openDetailPage(BaseItemBean itemBean, final int position) {
        if (!ToolForGe.isFastDoubleClick()) {
            UIHelper.setCurDetailBean(position, itemBean, new CommonDetailInterface() {
                @Override
                public void onCountChange() {
                    itemCountChange();
                }
            });

            int itemType = itemBean.getPicVideoText();
            Logger.e("itemType = " + itemType);
            if (itemType >= 0) {
                if (itemType == 4) {
                    WebDetailActivity.openActivity(getActivity(), itemBean);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("detail_bean", itemBean);
                    openActivity(CommonDetailActivity.class, bundle);
                }
            } else {
                if (itemBean.getIsLarger() == 1) {
                    NewsGalleryActivity.toGallery(getActivity(), itemBean);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("detail_bean", itemBean);
                    openActivity(NewsDetailActivity.class, bundle);
                }
            }
        }
    }

    @Override
    public void onShareComplete(String pageId) {
        Logger.e(curClickPos + "=========FrgMyWorksAndFav==============onShareComplete pageId = " + pageId);
        if (curClickPos != -1) {
            BaseItemBean itemBean = mAdapter.getItem(curClickPos);
            itemBean.setShareNum(itemBean.getShareNum() + 1);
            // The row is notified at data index plus one, the same offset itemCountChange uses.
            mAdapter.notifyItemChanged(curClickPos + 1);
            curClickPos = -1;
        }
    }

    @Override
    protected void onResumeLazy() {
        super.onResumeLazy();
    }

    /**
     * Reads the clicked position and bean that openDetailPage stored in UIHelper. When the row at
     * that position still matches by isCurItemBean, it copies the praise, step, click status,
     * share and comment counts into it and redraws it. A position past the end leaves itemBean
     * null for the match check.
     */
    public void itemCountChange() {
        int mClickPos = UIHelper.mClickPos;
        final BaseItemBean detailBean = UIHelper.mCurDetailBean;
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
    }

    /**
     * Built with the default constructor, so messages run on the looper of the thread that created
     * the fragment; MANUAL_REFRESH is the only code it acts on.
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


//=====================ListView加载更多、刷新监听================================

    /**
     * 下拉刷新数据请求
     */
    private void ListRefresh() {
        // Offline, the refresh ends through LoadDataComplete(null) with no request, which closes
        // the header and shows a toast or the error view. Without an activity nothing happens.
        isRefresh = true;
        if (getActivity() != null) {
            if (!NetUtils.isConnected(getActivity())) {
                //无网络时
                LoadDataComplete(null);
            } else {
                currentPage = 1;
                loadRequestData();
            }
        }
    }

    /**
     * 加载更多数据请求
     */
    private void ListLoadmore() {
        // Offline, the footer shows an error after 500 ms instead of sending a request.
        isRefresh = false;
        if (getActivity() != null && !NetUtils.isConnected(getActivity())) {
            //无网络时
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    mRecyclerView.loadMoreError();
                }
            }, 500);
        } else if (getPageIndex() == 4) {
            // The articles request takes no page (getRequestUrl), so its one reply holds them all.
            mRecyclerView.setNoMore(true);
        } else {
            // The page is raised before the request; the failure paths in loadRequestData lower it
            // again.
            currentPage++;
            loadRequestData();
        }
    }

    /**
     * The error view replaces the list only on a refresh with an empty adapter; otherwise the rows
     * already shown stay visible.
     */
    private void displayErrorView() {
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

//=====================ListView加载更多、刷新监听================================

    private String getRequestUrl() {
        // The URL is base path, access token and query. The articles list always asks from=0, the
        // others send the page; e.g. collections page 3 ends in "<token>?pageNo=3".
        String accessToken = LoginHelper.getInstance().getAccessTokenValue(getActivity());
        String urlResult;
        if (getPageIndex() == 4) {
            urlResult = REQUEST_URL + accessToken + "?from=0";
        } else {
            urlResult = REQUEST_URL + accessToken + "?pageNo=" + currentPage;
        }
        return urlResult;
    }

    //加载数据操作
    private void loadRequestData() {
        final String url = getRequestUrl();
        Logger.e("==============my works and favorite url = " + url);
        // Request id is prefix plus page, e.g. "myworks_list_2"; initDataTask reads the cache
        // under the page-1 form of this id.
        final String pageRequestId = REQUEST_CACHE_ID + currentPage;
        final int seq = ++requestSeq;
        AsyncTaskCallBack.getInstance().getHttpRequest(getActivity(), url, pageRequestId, isRefresh, new SNetworkInterface() {
            @Override
            public void callBackSuccess(JSONObject jsonObject, String requestIdentity) {
                // Only the reply to this list's latest request is used.
                if (requestIdentity.equals(pageRequestId) && seq == requestSeq) {
                    Logger.e("==============MyWorkAndFavoriteFrg json = " + jsonObject);
                    int code = CommonJson.instance(getActivity()).getCode(jsonObject.toString());
                    // A non-zero code is a server error. The user gets a toast, the code is
                    // handled, the error view shows if the list is empty, and a load-more page is
                    // rolled back. LoadDataComplete(null) then closes the header or footer.
                    if (code != 0) {
                        //解析到服务器返回的异常
                        AppToast.showToast(UIUtils.getString(R.string.request_err), 1);
                        CommonJson.instance(getActivity()).changeWithCode(code);
                        displayErrorView();
                        if (!isRefresh) {
                            currentPage--;
                        }
                        LoadDataComplete(null);
                    } else {
                        if(getPageIndex() == 4){
                        }
                        // Parsing runs off the main thread and ends in LoadDataComplete.
                        new LoadDataTask(jsonObject.toString()).executeOnExecutor(MyAsyncTask.THREAD_POOL_EXECUTOR);
                    }
                }
            }

            @Override
            public void callBackFailed(final String requestIdentity) {
                if (requestIdentity.equals(pageRequestId) && seq == requestSeq) {
                    // A failed load-more rolls its page back, e.g. 3 to 2, so the next scroll
                    // retries it.
                    if (!isRefresh) {
                        currentPage--;
                    }
                    LoadDataComplete(null);
                }
            }

            @Override
            public void callBackFinished(boolean isSuccess, String requestIdentity) {
            }
        });
    }

//=========================请求成功后解析Json数据 AsyncTask======================

    private class LoadDataTask extends MyAsyncTask<String, Void, List<BaseItemBean>> {
        private String mJsonData;

        public LoadDataTask(String jsonData) {
            mJsonData = jsonData;
        }

        @Override
        protected List<BaseItemBean> doInBackground(String... params) {
            List<BaseItemBean> listsData;
            if(getPageIndex() == 4){
                listsData = CommonListJson.instance(getActivity()).getArticleList(mJsonData);
            } else {
                listsData = CommonListJson.instance(getActivity()).getCommonList(mJsonData);
            }
            return listsData;
        }

        @Override
        protected void onPostExecute(List<BaseItemBean> result) {
            super.onPostExecute(result);
            // onPostExecute runs on the main thread, so the adapter can be updated here.
            LoadDataComplete(result);
        }
    }

//=========================请求成功后解析Json数据 AsyncTask======================

//==============首次加载时缓存数据的更新 AsyncTask======================

    private class initDataTask extends MyAsyncTask<String, Void, JSONObject> {

        @Override
        protected JSONObject doInBackground(String... params) {
            JSONObject jsonValue = null;
            // The cache is read only when getNetworkState returns 0; any other state leaves the
            // result null.
            int netState = NetUtils.getNetworkState(getApplicationContext());
            if (netState == 0) {
                //读取缓存
                jsonValue = AsyncTaskCallBack.getInstance().read(getActivity(), REQUEST_CACHE_ID + "1");
            }
            return jsonValue;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            // Cached page 1 is parsed with isRefresh still at its default of true, so it replaces
            // the adapter data. With no cache, a network refresh is queued instead.
            if (result != null) {
                isHasCache = true;
                new LoadDataTask(result.toString()).executeOnExecutor(MyAsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                handler.obtainMessage(MANUAL_REFRESH).sendToTarget();
            }
        }
    }

//==============首次加载时缓存数据的更新 AsyncTask======================

    private void LoadDataComplete(List<BaseItemBean> listsData) {
        // A null list means failure. On refresh with rows already shown, a toast says whether the
        // refresh failed while online or the network is poor. The header is closed in a runnable
        // posted to the recycler view, while load-more closes its footer directly.
        if (isRefresh) {
            if (listsData == null && mAdapter.getItemCount() > 0) {
                if (NetUtils.isConnected(getActivity())) {
                    AppToast.showCustomToast(UIUtils.getDrawable(R.drawable.ic_svstatus_failed_white),
                            UIUtils.getString(R.string.refresh_fail), 1200);
                } else {
                    AppToast.showCustomToast(UIUtils.getDrawable(R.drawable.ic_svstatus_failed_white),
                            UIUtils.getString(R.string.net_poor), 1200);
                }
            }
            mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    mRecyclerView.completeRefresh();
                }
            });
        } else {
            mRecyclerView.completeLoadMore();
        }
        // Only a null list takes this branch; an empty list on refresh still replaces the adapter
        // data.
        if (listsData == null || listsData.size() < 0) {
            if (isRefresh) {
                if (mAdapter.getItemCount() < 1) {
                    displayErrorView();
                }
            } else {
                mRecyclerView.loadMoreError();
            }
            Logger.e("MyWorksAndFavoriteFrg Adapter listsData is null(数据为空)");
        } else {
            if (mAdapter != null) {
                displayContentView();
                if (isRefresh) {
                    mAdapter.setNewData(listsData);
                } else {
                    // An empty load-more page ends paging with setNoMore.
                    if (listsData.size() == 0) {
                        mRecyclerView.setNoMore(true);
                    } else {
                        mAdapter.addData(listsData);
                    }
                }
            } else {
                Logger.e("MyWorksAndFavoriteFrg Adapter is null");
            }
        }

        //若有缓存，第一次刷新由后台自动请求，后面为手动刷新
        if (isHasCache) {
            if (getActivity() != null) {
                if (NetUtils.isConnected(getActivity())) {
                    mRecyclerView.setRefreshing(true);
                }
            }
            // Cleared so only the first completion after a cache load does this.
            isHasCache = false;
        }
    }

}
