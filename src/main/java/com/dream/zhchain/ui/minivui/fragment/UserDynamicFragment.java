/*
 * Shows one user's feed of posts in a paged list, with open, delete or report actions on each
 * item. After the lazy view is created, initViews binds the views and initData builds the adapter
 * and posts MANUAL_REFRESH to the handler. ListRefresh or ListLoadmore then calls loadRequestData,
 * which sends the HTTP request. A successful response is parsed off the main thread by
 * LoadDataTask, and every outcome ends in LoadDataComplete, which updates the list and the
 * loading, error and tip views. The fields isRefresh, PageNo and requestSeq are shared across this
 * path and tell LoadDataComplete which kind of load it is finishing and whether a response is
 * still current.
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
import com.dream.zhchain.R;
import com.dream.zhchain.bean.CommentBean;
import com.dream.zhchain.bean.MiniVuiItemBean;
import com.dream.zhchain.common.appinterface.SNetworkInterface;
import com.dream.zhchain.common.utils.NetUtils;
import com.dream.zhchain.common.utils.SPUtils;
import com.dream.zhchain.common.utils.UIUtils;
import com.dream.zhchain.common.utils.recyclerview.NoAlphaItemAnimator;
import com.dream.zhchain.common.widget.dialog.ActionSheetDialog;
import com.dream.zhchain.common.widget.toast.AppToast;
import com.dream.zhchain.support.helper.ApiHelper;
import com.dream.zhchain.support.helper.CommonHelper;
import com.dream.zhchain.support.helper.UIHelper;
import com.dream.zhchain.support.http.AsyncTaskCallBack;
import com.dream.zhchain.support.http.json.MiniVuiJson;
import com.dream.zhchain.support.task.MyAsyncTask;
import com.dream.zhchain.ui.home.fragment.BaseTabFragment;
import com.dream.zhchain.ui.minivui.adapter.MiniTopicAdapter;
import com.superrecycleview.superlibrary.adapter.SuperBaseAdapter;
import com.superrecycleview.superlibrary.recycleview.SuperRecyclerView;

import java.util.List;

import org.json.JSONObject;

/**
 * Feed tab for the user whose id is passed to newInstance; the page layout depends on whether that
 * user is the logged-in one.
 */
public class UserDynamicFragment extends BaseTabFragment {

    /**
     * 列表
     **/
    private SuperRecyclerView mRecyclerView;
    private MiniTopicAdapter mAdapter;
    private LinearLayoutManager layoutManager;

    /**
     * Fixed in initData; both network callbacks compare the returned request identity against it
     * before acting.
     */
    private String REQUEST_CACHE_ID;

    /**
     * True only when a user is logged in and their id equals userId. It selects delete over report
     * in the item menu.
     */
    private boolean isMineHome = false;
    /**
     * Set by ListRefresh and cleared by ListLoadmore. LoadDataComplete reads it to decide whether
     * to replace or append items and which completion call to make.
     */
    private boolean isRefresh = true;
    /**
     * One-based page sent as pageNo. It is reset to 1 on refresh, raised before each load-more
     * request and lowered again when that request fails.
     */
    private int PageNo = 1;
    /**
     * Bumped for every request. Each callback keeps its own copy, so only the newest request's
     * response is applied.
     */
    private int requestSeq = 0;
    /**
     * Overwritten in initViews from the "userId" argument; Bundle.getInt yields 0 if the key is
     * absent.
     */
    private int userId = -1;
    private TextView tipsView;
    /**
     * 加载页面
     */
    private View loadingView;
    private View errorView;

    /**
     * Message code handled by the handler below; its value only needs to differ from other codes
     * sent to that handler.
     */
    final private int MANUAL_REFRESH = 888;

    /**
     * Stores the lazy-load flag and the user id in the arguments bundle, so they survive fragment
     * recreation; initViews reads "userId" back.
     */
    public static UserDynamicFragment newInstance(boolean isLazyLoad, int userId) {
        final Bundle bundle = new Bundle();
        bundle.putBoolean("intent_boolean_lazyLoad", isLazyLoad);
        bundle.putInt("userId", userId);
        final UserDynamicFragment mFragment = new UserDynamicFragment();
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

    @Override
    protected void onPauseLazy() {
        super.onPauseLazy();
    }

    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        // The layout must be set before initViews, because every findViewById call there depends
        // on it.
        setContentView(R.layout.st_ui_frg_home_other);
        initViews();
    }

    private void initViews() {
        userId = getPageArguments().getInt("userId");
        loadingView = findViewById(R.id.frg_main_second_tab_loading);
        errorView = findViewById(R.id.loading_error_view);
        // Retry from the error page: shows the loading view in place of the list, then issues a
        // fresh refresh through the handler.
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errorView.setVisibility(View.GONE);
                if (loadingView.getVisibility()!=View.VISIBLE){
                    loadingView.setVisibility(View.VISIBLE);
                }
                if (mRecyclerView.getVisibility()== View.VISIBLE){
                    mRecyclerView.setVisibility(View.GONE);
                }
                handler.obtainMessage(MANUAL_REFRESH).sendToTarget();
            }
        });
        tipsView = (TextView)findViewById(R.id.common_tab_refresh_tip_view);
        mRecyclerView = (SuperRecyclerView) findViewById(R.id.common_home_frg_recyclerview);
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setPadding(0, 0, 0, 0);
        mRecyclerView.setItemAnimator(new NoAlphaItemAnimator());
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        // Pull-to-refresh is turned off, so only the load-more callback is expected to fire from
        // the list itself.
        mRecyclerView.setRefreshEnabled(false);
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

        // Runs after all views are bound, because initData attaches the adapter and starts the
        // first request.
        initData();
    }

    private void initData() {
        REQUEST_CACHE_ID = "user_dynamic_page";
        Logger.e("Home Tab info requestId = " + REQUEST_CACHE_ID);
        // A logged-out viewer never counts as the owner, even when the ids happen to match.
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
        mAdapter = new MiniTopicAdapter(mRecyclerView, getContext(), true);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new SuperBaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object item, int position) {
                final MiniVuiItemBean itemBean = mAdapter.getItem(position);
                Logger.e("UserDynamicFragment item data = "+itemBean.toString());
                // Reposts (publishType 0) and type 1 works both open the forward detail. Type 2
                // opens a comment detail that carries only the id. Any other type does nothing.
                if (itemBean.getPublishType()==0){
                    UIHelper.openForwardDetail(getActivity(),itemBean);
                }else if (itemBean.getType()==1){
                    Logger.e("home作品详情");
                    UIHelper.openForwardDetail(getActivity(),itemBean);
                } else if (itemBean.getType()==2){
                    CommentBean commentBean = new CommentBean();
                    commentBean.setCommentId(itemBean.getId());
                    UIHelper.openCommentDetail(getActivity(), itemBean.getCommentType(),commentBean);
                }
            }
        });
        mAdapter.setOnItemChildClickListener(new SuperBaseAdapter.OnRecyclerViewItemChildClickListener() {
            @Override
            public void onItemChildClick(SuperBaseAdapter adapter, View view, final int position) {
                final MiniVuiItemBean itemBean = mAdapter.getItem(position);
                switch (view.getId()) {
                    case R.id.item_vui_titleview_more:
                        if (isMineHome) {
                            if (getActivity() != null) {
                                new ActionSheetDialog(getActivity()).builder()
                                        .setCancelable(true)
                                        .setCanceledOnTouchOutside(true)
                                        .addSheetItem(UIUtils.getString(R.string.delete), ActionSheetDialog.SheetItemColor.Red,
                                                new ActionSheetDialog.OnSheetItemClickListener() {
                                                    @Override
                                                    public void onClick(int which) {
                                                        // The row leaves the list before the delete request
                                                        // is sent, so it disappears whatever the server
                                                        // answers. A type 2 item passes its commentType
                                                        // through as 0 or 1, and any other value is sent as
                                                        // 2.
                                                        mAdapter.remove(position);
                                                        if (itemBean.getPublishType()==0){
                                                            CommonHelper.getInstance().deleteMyForward(getActivity(),itemBean.getId());
                                                        }else if (itemBean.getType()==1){
                                                            CommonHelper.getInstance().deleteMyWork(getActivity(),itemBean.getId(),1);
                                                        }else if (itemBean.getType()==2){
                                                            if (itemBean.getCommentType()==0){
                                                                CommonHelper.getInstance().deleteMyComment(getActivity(),itemBean.getId(),0);
                                                            }else if (itemBean.getCommentType()==1){
                                                                CommonHelper.getInstance().deleteMyComment(getActivity(),itemBean.getId(),1);
                                                            }else{
                                                                CommonHelper.getInstance().deleteMyComment(getActivity(),itemBean.getId(),2);
                                                            }

                                                        }
                                                    }
                                                }).show();
                            }
                        } else {
                            if (getActivity() != null) {
                                // When viewing someone else's page, the same button files a report
                                // on the item instead.
                                CommonHelper.getInstance().addReportRequest(getActivity(), itemBean);
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        // Posting the message instead of calling ListRefresh directly defers the first load until
        // the current setup work has returned.
        handler.obtainMessage(MANUAL_REFRESH).sendToTarget();
    }

    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * creates the fragment, and handleMessage runs there.
     */
    Handler handler = new Handler() {

        public void handleMessage(final Message msg) {
            switch (msg.what) {
                case MANUAL_REFRESH:
                    ListRefresh();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    //刷新
    private void ListRefresh() {
        isRefresh = true;
        if (getActivity() != null) {
            // When offline, no request is sent: LoadDataComplete(null) shows the error page on an
            // empty list, or a toast plus the end of the refresh otherwise.
            if (!NetUtils.isConnected(getActivity())) {
                LoadDataComplete(null);
            } else {
                PageNo = 1;
                loadRequestData();
            }
        }
    }

    private void ListLoadmore() {
        isRefresh = false;
        if (getActivity() != null) {
            // When offline, the page number is left unchanged and the footer is switched to its
            // error state after 500 ms.
            if (!NetUtils.isConnected(getActivity())) {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        mRecyclerView.loadMoreError();
                    }
                }, 500);
            } else {
                // Raised before the request. If it fails, LoadDataComplete lowers it again, so
                // page 3 failing goes 3 to 4 and back to 3, and a retry asks for page 3 again.
                PageNo++;
                loadRequestData();
            }
        } else {
            PageNo++;
            loadRequestData();
        }
    }

    /**
     * 错误页面
     */
    private void displayErrorView() {
        // The full-screen error only replaces the list after a refresh that finds the list empty.
        // Failures with rows on screen keep the rows.
        if (isRefresh && mAdapter.getItemCount() < 1) {
            errorView.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * 展示数据
     */
    private void displayContentView() {
        // Each view is changed only when it is not already in the target state.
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

    private String getRequestUrl() {
        // fansUserId is only sent when viewing another user's page
        String appendParams;
        int curUserId = SPUtils.getUserID(getApplicationContext());
        // Example: user 7 viewing user 42 on page 2 gets
        // "...userhome/index?userId=42&fansUserId=7&pageNo=2", while user 7 viewing their own page
        // 1 gets "...?userId=7&pageNo=1".
        if (curUserId == userId) {
            appendParams = "";
        } else {
            appendParams = "&fansUserId=" + curUserId;
        }
        return ApiHelper.getUrl("amusezh/app/v1.1/userhome/index") + "?userId=" + userId + appendParams + "&pageNo=" + PageNo;
    }

    private boolean getIsCache() {
        // Always false, so every request goes to the network, and LoadDataTask is always built
        // with isCacheData false.
        boolean mIsCache = false;
        return mIsCache;
    }

    private void loadRequestData() {
        //是否支持缓存
        boolean isCache = getIsCache();
        //封装路径
        final String requestUrl = getRequestUrl();
        Logger.e("HomeCommonTabFragment Url == " + requestUrl);
        loadRequestData(requestUrl, isCache);
    }

    private void loadRequestData(String requestUrl, boolean isCache) {
        // Example: refreshes numbered 1 and 2 start back to back. If response 1 arrives after
        // requestSeq has become 2, it fails the check and is dropped, whether it succeeded or
        // failed.
        final int seq = ++requestSeq;
        //加载数据网络请求
        AsyncTaskCallBack.getInstance().getHttpRequest(getActivity(), requestUrl, REQUEST_CACHE_ID, isCache, new SNetworkInterface() {
            @Override
            public void callBackSuccess(JSONObject jsonObject, String requestIdentity) {
                if (requestIdentity.equals(REQUEST_CACHE_ID) && seq == requestSeq) {
                    // Parsing runs on the thread pool so that large JSON responses do not block
                    // the UI thread.
                    new LoadDataTask(jsonObject.toString(), false).executeOnExecutor(MyAsyncTask.THREAD_POOL_EXECUTOR);
                }

            }

            @Override
            public void callBackFailed(String requestIdentity) {
                if (requestIdentity.equals(REQUEST_CACHE_ID) && seq == requestSeq) {
                    LoadDataComplete(null);
                }
            }

            @Override
            public void callBackFinished(boolean b, String requestIdentity) {

            }
        });
    }

    /**
     * Parses the response text in doInBackground, then delivers the list to LoadDataComplete on
     * the main thread in onPostExecute.
     */
    private class LoadDataTask extends MyAsyncTask<String, Void, List<MiniVuiItemBean>> {

        private String mJsonData;
        private boolean mIsCacheData;

        public LoadDataTask(String jsonData, boolean isCacheData) {
            mJsonData = jsonData;
            mIsCacheData = isCacheData;
        }

        @Override
        protected List<MiniVuiItemBean> doInBackground(String... params) {
            List<MiniVuiItemBean> lists = MiniVuiJson.instance(getActivity()).getListData(mJsonData);
            return lists;
        }

        @Override
        protected void onPostExecute(List<MiniVuiItemBean> result) {
            super.onPostExecute(result);
            Logger.e("11111SuperRecyclerView setHeader headerCount == " + mAdapter.getHeaderViewCount());
            // Passes true whenever the data came from the network rather than from the cache.
            setShowTips(mIsCacheData == false);
            LoadDataComplete(result);
        }
    }

    /**
     * The single end point for every load. It first finishes the refresh or load-more indicator,
     * then treats a null list as failure. An empty list is a success: on refresh it shows the
     * empty tip, and on load-more it marks the end of the feed.
     */
    private void LoadDataComplete(List<MiniVuiItemBean> mDatas) {
        if (isRefresh) {
            // The toast is shown only when rows are already on screen; an empty list gets the
            // error page below instead.
            if (mDatas == null && mAdapter.getItemCount() > 0) {
                //刷新失败 notify
                if (NetUtils.isConnected(getActivity())) {
                    AppToast.showCustomToast(UIUtils.getDrawable(R.drawable.ic_svstatus_failed_white), UIUtils.getString(R.string.refresh_fail),1200);
                } else {
                    AppToast.showCustomToast(UIUtils.getDrawable(R.drawable.ic_svstatus_failed_white), UIUtils.getString(R.string.net_poor),1200);
                }
            }
            //通知recycleview刷新完成
            mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    mRecyclerView.completeRefresh();
                }
            });
        } else {
            //通知recycleview 加载更多完毕
            mRecyclerView.completeLoadMore();
        }
        if (mDatas == null || mDatas.size() < 0) {
            if (isRefresh) {
                if (mAdapter.getItemCount()<1) {
                    //show error view reload
                    displayErrorView();
                }
            } else {
                //错误页面显示
                PageNo--;
                mRecyclerView.loadMoreError();
            }
            Logger.e("HomeCommonTabFragment Adapter listsData is null(数据为空)");
        } else {
            //sucess
            if (mAdapter != null) {
                displayContentView();//成功展示内容页面
                //add and notify
                if (isRefresh) {
                    // An empty first page keeps the list visible but shows the "all empty" text
                    // over it and hides the scrollbar.
                    if (mDatas.size() == 0) {
                        mRecyclerView.setVerticalScrollBarEnabled(false);
                        tipsView.setVisibility(View.VISIBLE);
                        tipsView.setBackgroundColor(UIUtils.getColor(R.color.transparent));
                        tipsView.setTextColor(UIUtils.getColor(R.color.gray_color));
                        tipsView.setText(UIUtils.getString(R.string.all_empty));
                    } else {
                        mRecyclerView.setVerticalScrollBarEnabled(true);
                        tipsView.setVisibility(View.GONE);
                    }
                    //每次刷新需要滑动到顶部
                    mAdapter.setNewData(mDatas);
                    scrollToTop(mRecyclerView, layoutManager);
                } else {
                    if (mDatas.size() == 0) {
                        // An empty later page means the feed has ended, so the footer stops
                        // offering load-more.
                        mRecyclerView.setNoMore(true);
                    } else {
                        mAdapter.addData(mDatas);
                    }
                }
            } else {
                Logger.e("HomeCommonTabFragment Adapter is null");
            }
        }
    }

}
