/*
 * Shows a paged, pull-to-refresh feed of TwitterBean items for one tab, with an overlay that
 * reports loading, error and empty states. A first request fills the list. After that, pull-down
 * asks for items above the newest one and load-more asks for items below the oldest one, using
 * author/permlink cursors taken from the fetched items. Each HTTP response is parsed on a
 * background task and passed to LoadDataComplete, which updates the list, the overlay and the
 * refresh/load-more widgets. The fields isRefresh, isListInit and the four cursor strings are
 * shared by every step and decide which URL the next request uses.
 */
package com.dream.zhchain.ui.home.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dream.lib.common.utils.CommonUtils;
import com.dream.lib.common.utils.Logger;
import com.dream.lib.common.views.CustomTextView;
import com.dream.zhchain.R;
import com.dream.zhchain.bean.NavBarBean;
import com.dream.zhchain.bean.TwitterBean;
import com.dream.zhchain.common.appinterface.SNetworkInterface;
import com.dream.zhchain.common.utils.NetUtils;
import com.dream.zhchain.common.utils.UIUtils;
import com.dream.zhchain.common.utils.recyclerview.NoAlphaItemAnimator;
import com.dream.zhchain.common.widget.toast.AppToast;
import com.dream.zhchain.support.helper.ApiHelper;
import com.dream.zhchain.support.helper.LoginHelper;
import com.dream.zhchain.support.http.AsyncTaskCallBack;
import com.dream.zhchain.support.http.json.CommonJson;
import com.dream.zhchain.support.http.json.CommonListJson;
import com.dream.zhchain.support.task.MyAsyncTask;
import com.dream.zhchain.ui.home.adapter.TwitterAdapter;
import com.dream.zhchain.ui.home.manager.PageRefreshManager;
import com.superrecycleview.superlibrary.adapter.SuperBaseAdapter;
import com.superrecycleview.superlibrary.recycleview.SuperRecyclerView;

import java.util.List;

import org.json.JSONObject;

/**
 * 快讯列表 (微博 / twitter)
 */
public class ExpressInfoFrg extends BaseTabFragment implements SuperRecyclerView.LoadingListener,
        PageRefreshManager.TabRefreshListener {

    private TextView statusTv;
    private CustomTextView statusBtn;
    /**
     * statusView covers the list while it is shown; the display* methods set statusPb, statusTv
     * and statusBtn for each state, and isShowStatusView keeps statusView and mRecyclerView from
     * being visible together.
     */
    private View statusView;
    private ProgressBar statusPb;
    private TwitterAdapter mAdapter;
    private SuperRecyclerView mRecyclerView;
    private LinearLayoutManager layoutManager;
    private TextView tipsView;

    // 0:加载中 1:完成 2:失败 3:无数据
    private int loadingStatus = 0;
    /**
     * True for the first load and for pull-down, false for load-more. It picks the endpoint in
     * getRequestUrl, the cursor pair in getSuffix and the branch taken in LoadDataComplete, and it
     * is read again when a response arrives.
     */
    private boolean isRefresh = true;
    private boolean isListInit = false;//初始化状态, true:有列表数据才会改变为true ,false:第一次没有列表数据
    private int pageNo = 1;
    /**
     * Paging cursors. start* is taken from the last item of the first batch and of each load-more
     * batch; top* from the first item of each non-empty refresh batch. Until the first non-empty
     * batch arrives they stay empty, and getSuffix then adds nothing.
     */
    private String startAuthor = "";//从start_author开始获取索引，第一次为空
    private String startPermlink = "";//从start_permlink开始获取索引，第一次为空
    private String topAuthor = "";
    private String topPermlink = "";

    /**
     * Packs the lazy-load flag and the tab bean into the arguments Bundle, so they survive when
     * the system re-creates the fragment.
     */
    public static ExpressInfoFrg getInstance(boolean isLazyLoad ,NavBarBean mBean) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("intent_boolean_lazyLoad", isLazyLoad);
        bundle.putSerializable("home_tab_bean", mBean);
        ExpressInfoFrg fragment = new ExpressInfoFrg();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        //注册subTab刷新监听
        PageRefreshManager.getInstance().add(this);
        setContentView(R.layout.st_ui_frg_common_follow);
        mRecyclerView = (SuperRecyclerView) findViewById(R.id.frg_common_follow_recyclerview);
        layoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setPadding(0, 0, 0, 0);
        NoAlphaItemAnimator itemAnimator = new NoAlphaItemAnimator();
        mRecyclerView.setItemAnimator(itemAnimator);
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        mRecyclerView.setLoadingListener(this);
        mAdapter = new TwitterAdapter(mRecyclerView, getActivity());
        mRecyclerView.setAdapter(mAdapter);
        // A tap only logs the tapped item; nothing is opened.
        mAdapter.setOnItemClickListener(new SuperBaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object data, int position) {
                TwitterBean itemBean = mAdapter.getItem(position);
                Logger.e("ExpressInfoFrg item data = " + itemBean.toString());
            }
        });
        initStateView();
    }

    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
        // onCreateViewLazy adds this page again when its view is next made.
        PageRefreshManager.getInstance().remove(this);
    }


    /**
     * init loading status view
     */
    private void initStateView() {
        statusView = findViewById(R.id.frg_common_follow_status_view);
        tipsView = (TextView) findViewById(R.id.frg_common_follow_tip_view);
        statusPb = (ProgressBar) findViewById(R.id.common_status_view_pb);
        statusTv = (TextView) findViewById(R.id.common_status_view_tv);
        statusBtn = (CustomTextView) findViewById(R.id.common_status_view_btn);

        // Retry is possible only in the error (2) or empty (3) state. Both states are reached with
        // isListInit reset to false, so the retry goes to the first-load endpoint again.
        statusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 失败或无数据时点击重新加载
                if (loadingStatus == 2
                        || loadingStatus == 3) {
                    displayLoadingView();
                    onRefresh();
                }
            }
        });
        // The first request. isRefresh starts true and isListInit false, so it uses the
        // getWeiboList URL with no cursor.
        loadRequestData();
    }

    /**
     * view display
     */
    private void displayLoadingView() {
        loadingStatus = 0;
        isShowStatusView(true);
        if (statusPb.getVisibility() != View.VISIBLE)
            statusPb.setVisibility(View.VISIBLE);
        if (statusTv.getVisibility() != View.VISIBLE) {
            statusTv.setVisibility(View.VISIBLE);
        }
        statusTv.setText(UIUtils.getString(R.string.loading));
        statusBtn.setVisibility(View.INVISIBLE);
    }

    private void displayContentView() {
        loadingStatus = 1;
        isShowStatusView(false);
    }

    private void displayErrorView() {
        loadingStatus = 2;
        isShowStatusView(true);
        if (statusPb.getVisibility() == View.VISIBLE) {
            statusPb.setVisibility(View.INVISIBLE);
        }
        if (statusTv.getVisibility() != View.VISIBLE) {
            statusTv.setVisibility(View.VISIBLE);
        }
        statusTv.setText(UIUtils.getString(R.string.view_load_error_tip));
        statusBtn.setVisibility(View.INVISIBLE);
    }

    private void displayNodataView() {
        loadingStatus = 3;
        isShowStatusView(true);
        if (statusPb.getVisibility() == View.VISIBLE) {
            statusPb.setVisibility(View.INVISIBLE);
        }
        if (statusTv.getVisibility() != View.VISIBLE) {
            statusTv.setVisibility(View.VISIBLE);
        }
        statusTv.setText(UIUtils.getString(R.string.all_empty));
        statusBtn.setVisibility(View.INVISIBLE);
    }

    /**
     * Uses INVISIBLE, not GONE, so the hidden view keeps its layout space; each setter runs only
     * when the visibility actually changes.
     */
    private void isShowStatusView(boolean isShow) {
        if (isShow) {
            if (statusView.getVisibility() != View.VISIBLE) {
                statusView.setVisibility(View.VISIBLE);
            }
            if (mRecyclerView.getVisibility() == View.VISIBLE) {
                mRecyclerView.setVisibility(View.INVISIBLE);
            }
        } else {
            if (statusView.getVisibility() == View.VISIBLE) {
                statusView.setVisibility(View.INVISIBLE);
            }
            if (mRecyclerView.getVisibility() != View.VISIBLE) {
                mRecyclerView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 刷新数据
     */
    @Override
    public void onRefresh() {
        isRefresh = true;
        pageNo = 1;
        // isRefresh is still set before this return, so a later load-more-free response is treated
        // as a refresh.
        if (getActivity() == null) {
            return;
        }
        // Offline, no request is sent. LoadDataComplete(null) runs the failure path instead: a
        // toast if the list has items, otherwise the error view.
        if (!NetUtils.isConnected(getActivity())) {
            LoadDataComplete(null);
        } else {
            loadRequestData();
        }
    }

    /**
     * 加載更多
     */
    @Override
    public void onLoadMore() {
        isRefresh = false;
        // Offline load-more shows loadMoreError after 500 ms. If getActivity() is null, the
        // connectivity check is skipped and the request is sent anyway.
        if (getActivity() != null && !NetUtils.isConnected(getActivity())) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mRecyclerView.loadMoreError();
                }
            }, 500);
        } else {
            pageNo = pageNo + 1;
            loadRequestData();
        }
    }

    private String getSuffix() {
        // Example: for a refresh with topAuthor "a" and topPermlink "p", this returns
        // "&startAuthor=a&startPermlink=p". Load-more sends the start* pair under the same
        // parameter names. If either value is empty, nothing is added.
        String author = isRefresh ? topAuthor : startAuthor;
        String permlink = isRefresh ? topPermlink : startPermlink;
        if (!CommonUtils.isEmpty(author) && !CommonUtils.isEmpty(permlink)) {
            return "&startAuthor=" + author
                    + "&startPermlink=" + permlink;
        } else {
            return "";
        }
    }

    private String getRequestUrl() {
        String token = LoginHelper.getInstance().getAccessTokenValue(getApplicationContext());
        String url;
        // Until a non-empty batch has arrived, every request goes to the first-load endpoint,
        // whether it is a refresh or a load-more. After that, refresh uses getWeiBoListTop and
        // load-more uses getWeiBoListDown.
        if (isListInit) {
            if (isRefresh) {// 刷新
                url = ApiHelper.getUrl("amusezh/app/v1.1/fuse/getWeiBoListTop/")
                        + token + "?"
                        + "typeName=" + getTabBeanTitle()
                        + "&" + "system=android"
                        + getSuffix() ;
            } else {//加载更多
                url = ApiHelper.getUrl("amusezh/app/v1.1/fuse/getWeiBoListDown/")
                        + token + "?"
                        + "typeName=" + getTabBeanTitle()
                        + "&" + "system=android"
                        + getSuffix() ;
            }
        } else {//init list url
            url = ApiHelper.getUrl("amusezh/app/v1.1/fuse/getWeiboList/")
                    + token + "?"
                    + "typeName=" + getTabBeanTitle()
                    + "&" + "system=android";
        }
        return url;
    }

    private boolean getIsCache() {
        return false;
    }

    private void loadRequestData() {
        boolean isCache = getIsCache();
        String requestUrl = getRequestUrl();
        loadRequestData(requestUrl, isCache);
    }

    /**
     * 加载数据
     */
    private void loadRequestData(String url, boolean isCache) {
        // Only responses tagged "expresslist" are handled. Success goes through background
        // parsing; failure goes straight to LoadDataComplete(null).
        AsyncTaskCallBack.getInstance().getHttpRequest(getActivity(), url,
                "expresslist", isCache, new SNetworkInterface() {
                    @Override
                    public void callBackSuccess(JSONObject data, String requsetSign) {
                        if (requsetSign.equals("expresslist")) {
                            // The response code is checked by frgExitAccount first, and parsing
                            // still goes ahead whatever that method does.
                            int code = CommonJson.instance(getApplicationContext()).getCode(data.toString());
                            frgExitAccount(code);
                            new LoadDataTask(data.toString()).executeOnExecutor(MyAsyncTask.THREAD_POOL_EXECUTOR);
                        }
                    }

                    @Override
                    public void callBackFailed(String requsetSign) {
                        if (requsetSign.equals("expresslist")) {
                            LoadDataComplete(null);
                        }
                    }

                    @Override
                    public void callBackFinished(boolean isSuccess, String requsetSign) {

                    }
                });
    }

    @Override
    public void onRefresh(String tag) {
        // Acts only when the tag names this tab and the list already has items, no refresh is
        // running and the activity still exists. It scrolls to the top, then shows the refresh
        // header.
        if (tag.equals(getTabBeanTitle()) && mAdapter != null && mAdapter.getItemCount() > 0
                && !mRecyclerView.isRefreshing() && getIsRefreshComplete() && getActivity() != null) {
            scrollToTop(mRecyclerView, layoutManager);
            mRecyclerView.setRefreshing(true, getRefreshHeight());
        }
    }

    /**
     * 加载数据完成
     */
    private void LoadDataComplete(List<TwitterBean> lists) {
        //初始化,有数据

        if (!isListInit) {
            // isListInit becomes true on the first non-empty batch. Only the empty and error
            // branches below set it back to false.
            if (lists != null && lists.size() > 0) {
                isListInit = true;
            }
        }
        if (isRefresh) {//刷新
            // A failed refresh over a list that already has items keeps those items. The user only
            // gets a toast, and its text depends on whether the device is online.
            if (lists == null && mAdapter.getItemCount() > 0) {
                if (NetUtils.isConnected(getActivity())) {
                    AppToast.showCustomToast(UIUtils.getDrawable(R.drawable.ic_svstatus_failed_white), UIUtils.getString(R.string.refresh_fail), 1200);
                } else {
                    AppToast.showCustomToast(UIUtils.getDrawable(R.drawable.ic_svstatus_failed_white), UIUtils.getString(R.string.net_poor), 1200);
                }
            }
            // completeRefresh is posted to the view's queue, so it runs after the current frame
            // work and not right away.
            mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    mRecyclerView.completeRefresh();
                }
            });
        } else {
            mRecyclerView.completeLoadMore();
        }


        Logger.e("list data == " + (lists == null ? "null" : ("" + lists.size())));
        // 加载数据成功,但是列表是空
        if (lists != null && lists.size() >= 0) {
            if (mAdapter != null) {
                if (isRefresh) {
                    if (lists.size() == 0) {
                        if (mAdapter.getItemCount() <= 0) {
                            // A refresh that returns nothing while the list is empty sends the
                            // page back to first-load mode and shows the empty state.
                            isListInit = false;
                            displayNodataView();
                        } else {
                            showRefreshTips(tipsView, lists.size());
                        }
                    } else {
                        displayContentView();
                        showRefreshTips(tipsView, lists.size());
                        // A refresh batch is placed above the current items. The jump to position
                        // 0 waits 20 ms, posted to the view, so the inserted rows can lay out
                        // first.
                        mAdapter.addData(0, lists);
                        mRecyclerView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                layoutManager.scrollToPositionWithOffset(0, 0);
                            }
                        }, 20);
                    }
                } else {

                    if (lists.size() == 0) {
                        // An empty load-more page stops further load-more calls.
                        mRecyclerView.setNoMore(true);
                    } else {
                        mAdapter.addData(lists);
                    }
                }
            } else {
                Logger.e("CommonFollowFrg Adapter is null");
            }
        } else {// error
            if (isRefresh) {
                // The full-screen error replaces the list only when the list is empty; otherwise
                // the toast above is the only feedback.
                if (mAdapter.getItemCount() <= 0) {
                    isListInit = false;
                    displayErrorView();
                }
            } else {
                mRecyclerView.loadMoreError();
            }
        }
    }


    /**
     * Parses the response JSON off the calling thread, then passes the list to LoadDataComplete
     * and moves the cursors to match it. The varargs parameter of doInBackground is not used; the
     * JSON comes from the constructor.
     */
    private class LoadDataTask extends MyAsyncTask<String, Void, List<TwitterBean>> {
        private String mJsonData;

        public LoadDataTask(String data) {
            mJsonData = data;
        }

        @Override
        protected List<TwitterBean> doInBackground(String... strings) {
            List<TwitterBean> lists = CommonListJson.instance(getActivity()).getTwitterListData(mJsonData);
            return lists;
        }

        @Override
        protected void onPostExecute(List<TwitterBean> data) {
            super.onPostExecute(data);
            setShowTips(true);
            // LoadDataComplete can set isListInit, so its earlier value is saved first to tell a
            // first load from a later refresh.
            boolean wasInit = isListInit;
            LoadDataComplete(data);
            // Only a non-empty refresh moves the top cursor, and it moves to the newest item.
            if (isRefresh && data != null && data.size() > 0) {
                topAuthor = data.get(0).getChainName();
                topPermlink = data.get(0).getPermlink();
            }
            // The bottom cursor moves on every load-more and on the first load. Example: a first
            // batch of 20 items sets topAuthor from item 0 and startAuthor from item 19; a later
            // refresh changes only the top pair.
            if (!isRefresh || !wasInit) {
                new getLastItemDataTask(data).executeOnExecutor(MyAsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }

    /**
     * get last item data
     */
    private class getLastItemDataTask extends MyAsyncTask<String, Void, TwitterBean> {
        private List<TwitterBean> lists;

        public getLastItemDataTask(List<TwitterBean> mLists) {
            this.lists = mLists;
        }

        /**
         * Returns the last element, which becomes the load-more cursor. It returns null for a null
         * or empty list.
         */
        @Override
        protected TwitterBean doInBackground(String... strings) {
            if (lists != null) {
                int listSize = lists.size();
                if (listSize > 0) {
                    return lists.get(listSize - 1);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(TwitterBean bean) {
            super.onPostExecute(bean);
            // With a null bean, the previous start cursors stay, so an empty or failed page leaves
            // load-more where it was.
            if (bean != null) {
                startAuthor = bean.getChainName();
                startPermlink = bean.getPermlink();
            }
        }
    }


}
