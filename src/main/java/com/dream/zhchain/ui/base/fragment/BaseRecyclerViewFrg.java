/*
 * Base for a lazily built tab page that shows one server list with pull-to-refresh, paging and a
 * status overlay. Subclasses supply the adapter, the request urls and parseData. onRefresh and
 * onLoadMore set isRefresh and pageNo, and loadRequestData sends the request. LoadDataTask then
 * parses the reply off the main thread, and loadDataComplete merges the list into the adapter and
 * picks the overlay. loadingStatus records which overlay is shown and decides whether tapping it
 * retries, isListInit decides between the init url and the normal urls, and the page registers
 * with PageRefreshManager while its view exists.
 */
package com.dream.zhchain.ui.base.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dream.lib.common.utils.Logger;
import com.dream.lib.common.views.CustomTextView;
import com.dream.zhchain.R;
import com.dream.zhchain.common.appinterface.SNetworkInterface;
import com.dream.zhchain.common.utils.NetUtils;
import com.dream.zhchain.common.utils.SPUtils;
import com.dream.zhchain.common.utils.UIUtils;
import com.dream.zhchain.common.utils.recyclerview.NoAlphaItemAnimator;
import com.dream.zhchain.common.widget.toast.AppToast;
import com.dream.zhchain.support.helper.LoginHelper;
import com.dream.zhchain.support.http.AsyncTaskCallBack;
import com.dream.zhchain.support.task.MyAsyncTask;
import com.dream.zhchain.ui.home.fragment.BaseTabFragment;
import com.dream.zhchain.ui.home.manager.PageRefreshManager;
import com.superrecycleview.superlibrary.adapter.SuperBaseAdapter;
import com.superrecycleview.superlibrary.recycleview.SuperRecyclerView;

import java.util.List;

import org.json.JSONObject;

public abstract class BaseRecyclerViewFrg extends BaseTabFragment implements SuperRecyclerView.LoadingListener, PageRefreshManager.TabRefreshListener {

    public SuperRecyclerView mRecyclerView;
    private SuperBaseAdapter mAdapter;
    private LinearLayoutManager layoutManager;
    // 0 加载中, 1 成功, 2 错误, 3 无数据
    private int loadingStatus = 0;
    private View statusView;
    private TextView tipsView;
    private ProgressBar statusPb;
    private TextView statusTv;
    private CustomTextView statusBtn;
    /**
     * True while the current request is a refresh and false for load-more. loadDataComplete reads
     * it to choose between replacing or prepending and appending.
     */
    public boolean isRefresh = true;

    /**
     * Becomes true once any non-empty list has arrived. It is set back to false when a refresh
     * leaves the adapter empty, so the next request uses the init url again.
     */
    private boolean isListInit = false;
    /**
     * Page for the next load-more request. onRefresh resets it to 1; it is raised before each
     * load-more and lowered again if that request fails.
     */
    public int pageNo = 1;

    /**
     * A subclass must return an adapter here, since onCreateViewLazy calls setOnItemClickListener
     * on the result.
     */
    protected SuperBaseAdapter getAdapter() {
        return null;
    }

    protected void onItemClick(Object itemValue) {
    }

    /**
     * Called first in loadDataComplete, before any adapter change. It gets the parsed list, or
     * null after a failed or offline request.
     */
    protected void loadComplete(Object itemValue) {
    }

    /**
     * When true, requests go to getInitUrl until a non-empty list has been loaded.
     */
    protected boolean getListIsInit() {
        return false;
    }

    /**
     * When true, a refresh replaces the adapter's data and an empty refresh clears it. When false,
     * new items are inserted at the top and existing ones are kept.
     */
    protected boolean getRefreshIsClear() {
        return false;
    }

    protected String getInitUrl() {
        return "";
    }

    protected String getRefreshUrl() {
        return "";
    }

    protected String getLoadMoreUrl() {
        return "";
    }

    /**
     * Runs on a background thread. The result is cast to List in onPostExecute, so it must be a
     * List or null, and null is handled like a failed request.
     */
    protected Object parseData(String data) {
        return null;
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        // Registers the page so it takes part in tab refreshes; onDestroyViewLazy removes it.
        PageRefreshManager.getInstance().add(this);
        setContentView(R.layout.st_ui_frg_common_follow);
        /* recyclerview */
        mRecyclerView = (SuperRecyclerView) findViewById(R.id.frg_common_follow_recyclerview);
        layoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setPadding(0, 0, 0, 0);
        // Change animations are turned off so updating an item does not cross-fade it. The cast
        // needs this animator to be a SimpleItemAnimator.
        mRecyclerView.setItemAnimator(new NoAlphaItemAnimator());
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        mRecyclerView.setLoadingListener(this);
        mAdapter = getAdapter();
        mRecyclerView.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new SuperBaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object itemValue, int position) {
                BaseRecyclerViewFrg.this.onItemClick(itemValue);
            }
        });

        // Finds the overlay views and then starts the first load, so the adapter must already be
        // set.
        initStateView();
    }

    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
        // onCreateViewLazy adds this page again when its view is next made.
        PageRefreshManager.getInstance().remove(this);
    }

    private void initStateView() {
        statusView = findViewById(R.id.frg_common_follow_status_view);
        tipsView = (TextView) findViewById(R.id.frg_common_follow_tip_view);
        statusPb = (ProgressBar) findViewById(R.id.common_status_view_pb);
        statusTv = (TextView) findViewById(R.id.common_status_view_tv);
        statusBtn = (CustomTextView) findViewById(R.id.common_status_view_btn);
        statusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the overlay retries only after an error or an empty result, never while
                // loading or while content is shown.
                if (2 == loadingStatus || 3 == loadingStatus) {
                    displayLoadingView();
                    onRefresh();
                }
            }
        });
        // The first load runs with the defaults, isRefresh true and pageNo 1.
        loadRequestData();// 初始化界面加载数据
    }

    /**
     * Turns on the progress bar and loading text, hides the retry button, and hides the list
     * behind the overlay.
     */
    private void displayLoadingView() {
        loadingStatus = 0;
        isShowStatusView(true);
        if (statusPb.getVisibility() != View.VISIBLE) {
            statusPb.setVisibility(View.VISIBLE);
        }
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
     * Overlay and list are always shown one at a time, and visibility is set only when it differs.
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

    @Override
    public void onRefresh() {
        isRefresh = true;
        pageNo = 1;
        // With no activity nothing is requested, though isRefresh and pageNo have already been
        // reset.
        if (getActivity() != null) {
            if (!NetUtils.isConnected(getActivity())) {
                // Offline goes straight to loadDataComplete with null, which ends the refresh and
                // shows a toast or the error view.
                loadDataComplete(null);
            } else {
                loadRequestData();
            }
        }
    }

    @Override
    public void onLoadMore() {
        isRefresh = false;
        // Offline load-more fails after a 500ms delay. pageNo is not raised, so the next try asks
        // for the same page.
        if (getActivity() != null && !NetUtils.isConnected(getActivity())) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mRecyclerView.loadMoreError();
                }
            }, 500);

        } else {
            // Raised before the request, so a subclass building the load-more url sees the new
            // value. For example, from page 1 this asks for page 2, and a failure sets it back to
            // 1.
            pageNo++;
            loadRequestData();
        }

    }

    public String getUserToken() {
        // Read fresh on each call rather than cached.
        String token = LoginHelper.getInstance().getAccessTokenValue(getApplicationContext());
        return token;
    }

    public int getUserId() {
        int useId = SPUtils.getUserID(getApplicationContext());
        return useId;
    }

    private String getNormalUrl() {
        return isRefresh ? getRefreshUrl() : getLoadMoreUrl();
    }

    private String getRequestUrl() {
        // With getListIsInit true and no list loaded yet, the init url is used. Once a list has
        // arrived, or with getListIsInit false, isRefresh picks the refresh url or the load-more
        // url.
        return getListIsInit() ? (isListInit ? getNormalUrl() : getInitUrl()) : getNormalUrl();
    }

    /**
     * Default id; loadRequestData ignores callbacks carrying any other id.
     */
    public String getRequestId() {
        return "RequestId";
    }

    /**
     * Passed through to the HTTP helper as its cache flag.
     */
    public boolean getIsCache() {
        return false;
    }

    private void loadRequestData() {
        String url = getRequestUrl();
        String requestId = getRequestId();
        boolean isCache = getIsCache();
        Logger.i("BaseRecyclerViewFrg request Url == " + url + "," + requestId + "," + isCache);
        loadRequestData(url, requestId, isCache);
    }

    private void loadRequestData(final String url, final String requestId, boolean isCache) {
        // Only callbacks tagged with this request's id are handled. callBackFinished does nothing,
        // since success and failure already cover both outcomes.
        AsyncTaskCallBack.getInstance().getHttpRequest(getActivity(), url, requestId, isCache, new SNetworkInterface() {
            @Override
            public void callBackSuccess(JSONObject response, String requestIdentity) {
                if (requestIdentity.equals(requestId)) {
                    // Parsing moves off the main thread, and the result comes back through
                    // onPostExecute.
                    new LoadDataTask(response.toString()).executeOnExecutor(MyAsyncTask.THREAD_POOL_EXECUTOR);
                }
            }

            @Override
            public void callBackFailed(String requestIdentity) {
                if (requestIdentity.equals(requestId)) {
                    // Failure is reported as a null list, the same as the offline case.
                    loadDataComplete(null);
                }
            }

            @Override
            public void callBackFinished(boolean isSuccess, String requestIdentity) {
            }
        });
    }

    @Override
    public void onRefresh(String tabName) {
    }

    private class LoadDataTask extends MyAsyncTask<String, Void, Object> {

        private String mJsonData;

        public LoadDataTask(String data) {
            mJsonData = data;
        }

        @Override
        protected Object doInBackground(String... params) {
            // params is not used; the JSON comes from the constructor.
            Object object = parseData(mJsonData);
            return object;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            // Cast to a raw List, so parseData must return a List or null.
            loadDataComplete((List) result);

        }
    }

    private void loadDataComplete(List<Object> lists) {
        // The hook sees the list before the adapter changes, even when the list is null.
        loadComplete(lists);
        // The first non-empty reply marks the list initialised, which moves later requests off the
        // init url.
        if (!isListInit && lists != null && lists.size() > 0) {
            isListInit = true;
        }
        if (isRefresh) {
            // A failed refresh over existing items keeps them and shows a toast: refresh failure
            // when online, poor network when offline.
            if (lists == null && mAdapter.getItemCount() > 0) {
                if (NetUtils.isConnected(getActivity())) {
                    AppToast.showCustomToast(UIUtils.getDrawable(R.drawable.ic_svstatus_failed_white), UIUtils.getString(R.string.refresh_fail),
                            1200);
                } else {
                    AppToast.showCustomToast(UIUtils.getDrawable(R.drawable.ic_svstatus_failed_white), UIUtils.getString(R.string.net_poor),
                            1200);
                }
            }
            // completeRefresh is posted to the list's queue rather than called directly.
            mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    mRecyclerView.completeRefresh();
                }
            });
        } else {
            // Load-more is ended right away.
            mRecyclerView.completeLoadMore();
        }
        Logger.e("list data == " + (lists == null ? "null" : "" + lists.size()));
        // A non-null list is a successful reply, even when empty; null means failure.
        if (lists != null && lists.size() >= 0) {
            if (mAdapter != null) {
                if (isRefresh) {
                    if (lists.size() == 0) {
                        // Empty refresh with nothing shown brings up the no-data overlay, and the
                        // init url is used again next time. With items shown, they are cleared
                        // only if getRefreshIsClear.
                        if (mAdapter.getItemCount() <= 0) {
                            isListInit = false;
                            displayNodataView();
                        } else {
                            if (getRefreshIsClear()) {
                                mAdapter.clear();
                            }
                        }
                    } else {
                        displayContentView();
                        if (getRefreshIsClear()) {
                            // For example, with 10 items held and a refresh of 3, clearing shows
                            // 3, while prepending shows 13 with the new ones first.
                            mAdapter.setNewData(lists);
                        } else {
                            mAdapter.addData(0, lists);
                        }
                        // Scrolls back to the top after 20ms, once the adapter change has been
                        // laid out.
                        mRecyclerView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                layoutManager.scrollToPositionWithOffset(0, 0);
                            }
                        }, 20);// 对位置进行一个偏移修正
                    }
                } else {
                    if (lists.size() == 0) {
                        // An empty page tells the list there is nothing more to load.
                        mRecyclerView.setNoMore(true);
                    } else {
                        mAdapter.addData(lists);
                    }
                }
            } else {
                Logger.e("CommonFollowFrg Adapter is null");
            }

        } else {
            // After a failed refresh the error overlay shows only when no items are displayed;
            // existing items stay as they were.
            if (isRefresh) {
                if (mAdapter.getItemCount() <= 0) {
                    isListInit = false;
                    displayErrorView();
                }
            } else {
                // Undoes the raise made in onLoadMore, so a retry asks for the same page.
                pageNo--;
                mRecyclerView.loadMoreError();
            }
        }
    }

}
