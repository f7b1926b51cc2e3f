/*
 * Shows a paged list of users linked by follow relations in a SuperRecyclerView, choosing the
 * endpoint by the page index and swapping between the list and a status view for the loading,
 * error and empty states. Several paths lead into loadRequestData: creation (or each lazy resume
 * for page 91), pull-to-refresh, load-more and the error-view tap. loadRequestData builds a URL
 * from the shared pageNo counter and starts an HTTP request. A successful response is parsed off
 * the main thread by LoadDataTask, and both success and failure end in LoadDataComplete, which
 * fills or extends the adapter, advances pageNo and picks the status display. Callbacks whose page
 * number no longer matches pageNo are dropped, so a refresh started mid-load wins.
 */
package com.dream.zhchain.ui.minivui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dream.lib.common.utils.CommonUtils;
import com.dream.lib.common.utils.Logger;
import com.dream.lib.common.views.CustomTextView;
import com.dream.zhchain.R;
import com.dream.zhchain.bean.FollowItemBean;
import com.dream.zhchain.common.appinterface.SNetworkInterface;
import com.dream.zhchain.common.utils.NetUtils;
import com.dream.zhchain.common.utils.SPUtils;
import com.dream.zhchain.common.utils.UIUtils;
import com.dream.zhchain.common.utils.recyclerview.FastScrollManger;
import com.dream.zhchain.common.utils.recyclerview.NoAlphaItemAnimator;
import com.dream.zhchain.common.widget.toast.AppToast;
import com.dream.zhchain.support.helper.ApiHelper;
import com.dream.zhchain.support.helper.LoginHelper;
import com.dream.zhchain.support.http.AsyncTaskCallBack;
import com.dream.zhchain.support.http.json.FollowListJson;
import com.dream.zhchain.support.task.MyAsyncTask;
import com.dream.zhchain.ui.base.fragment.lazybase.LazyFragment;
import com.dream.zhchain.ui.minivui.activity.AddFollowActivity;
import com.dream.zhchain.ui.minivui.activity.UserDynamicActivity;
import com.dream.zhchain.ui.minivui.adapter.CommonFollowAdapter;
import com.superrecycleview.superlibrary.adapter.SuperBaseAdapter;
import com.superrecycleview.superlibrary.recycleview.SuperRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/*
* 关注和粉丝的的fragment
* */
public class CommonFollowFrg extends LazyFragment implements SuperRecyclerView.LoadingListener {

    /**
     * Next page to request. It starts at 1, is reset to 1 on every refresh and advances only after
     * a non-empty page arrives, so after the first successful page it is 2 and load-more asks for
     * page 2.
     */
    private int pageNo = 1;
    private SuperRecyclerView mRecyclerView;
    private CommonFollowAdapter mAdapter;
    private LinearLayoutManager layoutManager;

    private View statusView;
    private TextView tipsView;
    private ProgressBar statusPb;
    private TextView statusTv;
    private CustomTextView statusBtn;


    //当前进度 正在加载
    private static final int STATUS_LOADING = 0;
    //当前进度 有数据
    private static final int STATUS_HAVE_DATA = 1;
    //当前进度 错误
    private static final int STATUS_ERROR = 2;
    //当前进度 空数据
    private static final int STATUS_EMPTY = 3;


    /**
     * The status view's click handler reads this to retry only while the error display is current.
     */
    private int loadingStatus = STATUS_LOADING;


    /*
    * 新建实例
    * isLazyLoad  是否延时加载
    * index  fragment对应的位置 页面
    * userId  其他用户的id
    * */
    public static CommonFollowFrg getInstance(boolean isLazyLoad, int index, int userId) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("intent_boolean_lazyLoad", isLazyLoad);
        bundle.putInt("intent_int_pageindex", index);
        // userId is read back in onCreateViewLazy and sent as otherUserId for pages 91, 92, 95 and
        // 96.
        bundle.putInt("userId", userId);
        CommonFollowFrg fragment = new CommonFollowFrg();
        fragment.setArguments(bundle);
        return fragment;
    }


    //其他用户的id
    private int userId = -1;

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);

        setContentView(R.layout.st_ui_frg_common_follow);
        // Replaces the -1 default; Bundle.getInt yields 0 when the key is absent.
        userId = getPageArguments().getInt("userId");
        mRecyclerView = (SuperRecyclerView) findViewById(R.id.frg_common_follow_recyclerview);
        initStateView();
        layoutManager = new FastScrollManger(getContext(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setPadding(0, 0, 0, 0);
        // The next line casts this animator to SimpleItemAnimator to switch off change animations,
        // so NoAlphaItemAnimator has to be one.
        mRecyclerView.setItemAnimator(new NoAlphaItemAnimator());
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        mRecyclerView.setLoadingListener(this);
        int mPageId = getPageIndex();
        mAdapter = new CommonFollowAdapter(getActivity(), mPageId);
        mRecyclerView.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new SuperBaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object obj, int mPosition) {

                // Opens the clicked user's dynamic page as another user's page (isMine false),
                // keyed by that item's id.
                FollowItemBean followItemBean = mAdapter.getItem(mPosition);
                int itemUserId = followItemBean.getId();
                Bundle userDynamicBundle = new Bundle();
                userDynamicBundle.putBoolean("isMine", false);
                //其他用户的userInfo
                userDynamicBundle.putInt("userId", itemUserId);
                openActivity(UserDynamicActivity.class, userDynamicBundle);
            }
        });

        Logger.e("===============FollowFragment onCreateLazy=======================" + getPageIndex());
        /*
        * 页面 91 以外的页面在创建时请求
        * */
        if (mPageId != 91) {
            //数据请求
            pageNo = 1;
            loadRequestData();
        }

    }


    @Override
    protected void onResumeSuper() {
        super.onResumeSuper();
        Logger.e("===============FollowFragment onResumeSuper=======================" + getPageIndex());

    }


    //恢复执行
    @Override
    protected void onResumeLazy() {
        super.onResumeLazy();
        /*
        * 页面 91 在每次恢复时请求
        * */
        if (getPageIndex() == 91) {
            //数据请求
            pageNo = 1;
            loadRequestData();
        }


        Logger.e("===============FollowFragment onResumeLazy=======================" + getPageIndex());
    }


    @Override
    public void onRefresh() {
        // Resetting pageNo also invalidates any load-more still in flight: a page-2 callback finds
        // its captured page 2 differs from 1 and is ignored.
        pageNo = 1;
        loadRequestData();
    }

    @Override
    public void onLoadMore() {
        // Uses pageNo unchanged, since it already points to the page after the last one loaded.
        loadRequestData();
    }


    private void initStateView() {
        statusView = findViewById(R.id.frg_common_follow_status_view);
        tipsView = (TextView) findViewById(R.id.frg_common_follow_tip_view);

        statusPb = (ProgressBar) findViewById(R.id.common_status_view_pb);
        statusTv = (TextView) findViewById(R.id.common_status_view_tv);
        statusBtn = (CustomTextView) findViewById(R.id.common_status_view_btn);
        // 当状态为失败时 的点击监听
        statusView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Taps are ignored in the loading, empty and content states, so tapping the empty
                // view does not reload.
                if (loadingStatus == STATUS_ERROR) {
                    displayLoadingView();
                    //刷新数据
                    pageNo = 1;
                    loadRequestData();
                }

            }
        });
    }


    //显示正在loading的视图
    private void displayLoadingView() {
        // In the shown code only the error-view retry calls this; the first load leaves the views
        // as the layout inflated them.
        loadingStatus = STATUS_LOADING;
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


    //显示内容的视图
    private void displayContentView() {
        loadingStatus = STATUS_HAVE_DATA;
        isShowStatusView(false);
    }


    //显示错误视图的视图
    private void displayErrorView() {
        loadingStatus = STATUS_ERROR;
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

    //显示空数据的视图的视图
    private void displayNodataView() {
        loadingStatus = STATUS_EMPTY;
        isShowStatusView(true);
        if (statusPb.getVisibility() == View.VISIBLE) {
            statusPb.setVisibility(View.INVISIBLE);
        }
        if (statusTv.getVisibility() != View.VISIBLE) {
            statusTv.setVisibility(View.VISIBLE);
        }
        statusTv.setText(UIUtils.getString(R.string.all_empty));
        // Only page 91 offers an add-follow button in the empty state; other pages hide the
        // button.
        if(getPageIndex()==91) {
            statusBtn.setVisibility(View.VISIBLE);
            statusBtn.setText(UIUtils.getString(R.string.add_follow));
            statusBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openActivity(AddFollowActivity.class);
                }
            });
        }else{
            statusBtn.setVisibility(View.INVISIBLE);
        }

    }

    /*
    *是否显示加载点视图
     */
    private void isShowStatusView(boolean isShow) {
        // Uses INVISIBLE rather than GONE, so the hidden view keeps its layout space; the status
        // view and the list are always set opposite each other.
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


    /*获得这个页面请求数据的URL*/
    private String getRequestUrl() {
        String url = "";
        // Page 100 puts the access token into the path. Pages 91 and 95 use the follow list and 92
        // and 96 the fans list, each with the current user's id and the viewed user's id. Any
        // other index leaves the URL empty.
        if (getPageIndex() == 100) {
            String userToken = LoginHelper.getInstance().getAccessTokenValue(getApplicationContext());
            url = ApiHelper.getUrl("amusezh/app/v1.1/attentionfans/recommend/") + userToken + "?pageNo=" + pageNo;
        }
        else if (getPageIndex() == 91
                || getPageIndex() == 95
                ) {
            int curId = SPUtils.getUserID(getApplicationContext());
            url = ApiHelper.getUrl("amusezh/app/v1.1/attentionfans/list") + "?userId=" + curId + "&otherUserId=" + userId + "&pageNo=" + pageNo;
        } else if (getPageIndex() == 92
                || getPageIndex() == 96
                ) {
            int curId = SPUtils.getUserID(getApplicationContext());
            url = ApiHelper.getUrl("amusezh/app/v1.1/attentionfans/fanslist") + "?userId=" + curId + "&otherUserId=" + userId + "&pageNo=" + pageNo;
        }

        return url;
    }


    /**
     * Returns false, so every request passes false as the cache flag.
     */
    private boolean getIsCache() {
        boolean isCache = false;

        return isCache;
    }


    //数据请求
    private void loadRequestData() {

        boolean isCache = getIsCache();
        String requestUrl = getRequestUrl();
        // An empty URL is handled as an empty result without a network call; on page 1 with an
        // empty adapter that shows the no-data view.
        if (CommonUtils.isEmpty(requestUrl)) {
            LoadDataComplete(new ArrayList<FollowItemBean>());
            return;
        }

        // The page index plus pageNo form the request identity, and the captured page number lets
        // the callbacks discard a response for a page that is no longer current, e.g. page 2
        // arriving after a refresh set pageNo back to 1.
        final String pageRequestId = (getPageIndex() + "CommonFollowListData" + pageNo);
        final int requestPageNo = pageNo;
        // 页面 100 的URL含有访问令牌, 不写入日志
        Logger.e(pageRequestId + "CommonFollowFrg Url == " + (getPageIndex() == 100 ? "<hidden>" : requestUrl));
        AsyncTaskCallBack.getInstance().getHttpRequest(getActivity(), requestUrl, pageRequestId, isCache, new SNetworkInterface() {
            @Override
            public void callBackSuccess(JSONObject jsonObject, String requestIdentity) {
                if (requestIdentity.equals(pageRequestId) && requestPageNo == pageNo) {
                    // Parsing runs on MyAsyncTask's thread pool, and the result comes back through
                    // onPostExecute.
                    new LoadDataTask(jsonObject.toString()).executeOnExecutor(MyAsyncTask.THREAD_POOL_EXECUTOR);
                }

            }

            @Override
            public void callBackFailed(String requestIdentity) {
                if (requestIdentity.equals(pageRequestId) && requestPageNo == pageNo) {
                    // A null list tells LoadDataComplete the request failed, unlike an empty list,
                    // which means no data.
                    LoadDataComplete(null);
                }
            }

            @Override
            public void callBackFinished(boolean isSuccess, String requestIdentity) {

            }

        });


    }


    //解析json数据
    private class LoadDataTask extends MyAsyncTask<String, Void, List<FollowItemBean>> {
        private String mJsonData;
        /**
         * Captured when the task is created in the success callback, so a refresh while parsing
         * runs makes onPostExecute drop the result.
         */
        private int mPageNo = pageNo;

        public LoadDataTask(String jsonData) {
            this.mJsonData = jsonData;
        }

        @Override
        protected List<FollowItemBean> doInBackground(String... arg0) {
            List<FollowItemBean> lists = FollowListJson.instance(getActivity()).getRecommendFollowList(mJsonData);//调用接口
            return lists;
        }

        @Override
        protected void onPostExecute(List<FollowItemBean> result) {
            super.onPostExecute(result);
            if (mPageNo != pageNo) {
                return;
            }
            LoadDataComplete(result);
        }

    }


    //加载完成
    private void LoadDataComplete(List<FollowItemBean> lists) {
        // On page 1 a failure toast appears only when items are already shown; with nothing shown
        // the error view below is used instead. The toast text depends on whether the device
        // reports a network connection.
        if (pageNo == 1) {
            if (lists == null) {
                if (mAdapter.getItemCount() > 0) {
                    if (NetUtils.isConnected(getActivity())) {
                        AppToast.showCustomToast(UIUtils.getDrawable(R.drawable.ic_svstatus_failed_white), UIUtils.getString(R.string.refresh_fail), 1200);
                    } else {
                        AppToast.showCustomToast(UIUtils.getDrawable(R.drawable.ic_svstatus_failed_white), UIUtils.getString(R.string.net_poor), 1200);
                    }
                }
            }
            mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    mRecyclerView.completeRefresh();
                }
            });
        } else {
            // Any call while pageNo is above 1 is treated as a load-more result, whether it
            // succeeded or failed.
            mRecyclerView.completeLoadMore();
        }
        Logger.e("list data == " + (lists == null ? "null" : (lists.size() + "")));
        Logger.e("pageNo = " + pageNo);
        // Reached for every non-null list, including the empty list produced for an empty URL.
        if (lists != null && lists.size() >= 0) {
            if (mAdapter != null) {

                if (pageNo == 1) {
                    if (lists.size() == 0) {
                        if (mAdapter.getItemCount() <= 0) {
                            displayNodataView();

                        } else {
                            // An empty first page with items already shown clears the list but
                            // keeps the list visible instead of switching to the no-data view.
                            mAdapter.setNewData(new ArrayList<FollowItemBean>());
                        }
                    } else {
                        displayContentView();
                        mAdapter.setNewData(lists);
                        // Advancing only for non-empty pages means an empty page never moves the
                        // counter.
                        pageNo++;
                    }

                } else {
                    if (lists.size() == 0) {
                        // An empty later page is reported to the recycler as the end of the data,
                        // and pageNo is not advanced.
                        mRecyclerView.setNoMore(true);
                    } else {
                        mAdapter.addData(lists);
                        pageNo++;
                    }
                }
            } else {
                Logger.e("CommonFollowFrg Adapter is null");
            }

        } else {
            // A failed first page shows the error view only when nothing is listed, so a failed
            // refresh keeps the old items. A failed later page reports a load-more error and
            // leaves pageNo, so the next load-more asks for the same page again.
            if (pageNo == 1) {

                if (mAdapter.getItemCount() <= 0) {
                    displayErrorView();
                }

            } else {
                mRecyclerView.loadMoreError();
            }
            Logger.e("HomeHotFrg Adapter listsData is null(数据为空)");
        }

    }
}
