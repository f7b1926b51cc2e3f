/*
 * Shows a paged list of visitors to the signed-in user's home page, with a header line giving the
 * total and seven-day visit counts. Once the lazy view is built it sets up the RecyclerView and
 * requests page 1. Refresh resets pageNo to 1, while load-more requests the current pageNo. Each
 * HTTP response is tagged with a per-page identity and parsed on a background task, and a result
 * whose page no longer matches pageNo is discarded. LoadDataComplete then switches between the
 * loading, content, error and empty views through loadingStatus, and moves pageNo forward only
 * after a non-empty page is applied.
 */
package com.dream.zhchain.ui.minivui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dream.lib.common.utils.Logger;
import com.dream.lib.common.views.CustomTextView;
import com.dream.zhchain.R;
import com.dream.zhchain.bean.FollowItemBean;
import com.dream.zhchain.bean.MyVisitorsBean;
import com.dream.zhchain.common.appinterface.SNetworkInterface;
import com.dream.zhchain.common.utils.NetUtils;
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
import com.dream.zhchain.ui.minivui.activity.UserDynamicActivity;
import com.dream.zhchain.ui.minivui.adapter.MyVisitorAdapter;
import com.superrecycleview.superlibrary.adapter.SuperBaseAdapter;
import com.superrecycleview.superlibrary.recycleview.SuperRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * SuperRecyclerView calls onRefresh and onLoadMore on this fragment, because onCreateViewLazy
 * registers it as the list's loading listener.
 */
public class MyVisitorsFrg extends LazyFragment implements SuperRecyclerView.LoadingListener {

    // UI
    private View  statusView; // 网络加载状态显示的view
    private ProgressBar statusPb; // 数据加载中Pb
    private TextView tipsView; // 提示view
    private TextView statusTv; // 数据加载中Tv
    private CustomTextView statusBtn; // 加载状态Btn

    private SuperRecyclerView mRecyclerView;   //Scroll 滚动控件
    private MyVisitorAdapter mAdapter;
    private TextView headerTextView;

    /**
     * Next page to request, starting at 1. It is incremented only after a non-empty page is
     * applied, so after pages 1 and 2 load it is 3. Callbacks also compare against it to reject
     * stale responses.
     */
    private int pageNo = 1; // 当前数据页请求的
    /**
     * Only state 2 makes a tap on the status view retry the load.
     */
    private int loadingStatus = 0; // 加载状态, 0正在加载 1加载完成 2加载失败 3数据为空
    private LinearLayoutManager layoutManager;

    /**
     * Puts the lazy flag in the fragment arguments under the key "intent_boolean_lazyLoad" before
     * returning the new fragment.
     */
    public static MyVisitorsFrg getInstance(boolean islazy) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("intent_boolean_lazyLoad", islazy);
        MyVisitorsFrg fragment = new MyVisitorsFrg();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState){
        super.onCreateViewLazy(savedInstanceState);
        this.setContentView(R.layout.st_ui_frg_common_follow);

        // These lookups, like those in initStateView, search the layout set on the line above, so
        // they must come after setContentView.
        mRecyclerView = (SuperRecyclerView)findViewById(R.id.frg_common_follow_recyclerview);

        // 附加状态view
        initStateView();

        layoutManager = new FastScrollManger(getContext(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setPadding(0, 0, 0, 0);
        // The next line casts the current animator to SimpleItemAnimator, so the animator set here
        // must be one. Turning off change animations keeps updated rows from cross-fading.
        mRecyclerView.setItemAnimator(new NoAlphaItemAnimator());
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        mRecyclerView.setLoadingListener(this);

        mAdapter = new MyVisitorAdapter(getActivity());
        mRecyclerView.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new SuperBaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object item, int position) {
                // Looks up the clicked row by position and opens UserDynamicActivity for that
                // visitor, passing the visitor's id as userId and isMine as false.
                FollowItemBean followItemBean = mAdapter.getItem(position);
                int itemUserId = followItemBean.getId();
                Bundle userDynamicBundle = new Bundle();
                userDynamicBundle.putBoolean("isMine",false);
                userDynamicBundle.putInt("userId", itemUserId);
                openActivity(UserDynamicActivity.class, userDynamicBundle);
            }
        });

        Logger.e("===============FollowFragment onCreateLazy=======================");
        // 刷新数据
        pageNo = 1;
        loadRequestData();

    }

    /*=========================================数据加载UI相关Emth=================================================*/

    // 网络请求状态页
    private void initStateView() {
        statusView = findViewById(R.id.frg_common_follow_status_view);
        tipsView = (TextView) findViewById(R.id.frg_common_follow_tip_view);
        statusPb = (ProgressBar) findViewById(R.id.common_status_view_pb);
        statusTv = (TextView) findViewById(R.id.common_status_view_tv);
        statusBtn = (CustomTextView) findViewById(R.id.common_status_view_btn);
        // 设置点击刷新数据状态页点击刷新数据
        statusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps while the view is loading, loaded or empty are ignored, so a retry can only
                // start from the error state.
                if (loadingStatus == 2) {
                    displayLoadingView();
                    pageNo = 1;
                    loadRequestData();
                }
            }
        });
    }

     // 显示加载状态
    private void displayLoadingView() {
        // Marks the state as loading and shows the spinner and loading text. The button is hidden
        // in every state.
        loadingStatus = 0;
        isShowStatusView(true);
        if (statusPb.getVisibility()!= View.VISIBLE)
            statusPb.setVisibility(View.VISIBLE);
        if (statusTv.getVisibility()!= View.VISIBLE)
            statusTv.setVisibility(View.VISIBLE);
        statusTv.setText(UIUtils.getString(R.string.loading));
        statusBtn.setVisibility(View.INVISIBLE);
    }

     // 显示加载完成.
    private void displayContentView() {
        loadingStatus = 1;
        isShowStatusView(false);
    }

     // 显示加载错误.
    private void displayErrorView() {
        loadingStatus = 2;
        isShowStatusView(true);
        if (statusPb.getVisibility()== View.VISIBLE)
            statusPb.setVisibility(View.INVISIBLE);
        if (statusTv.getVisibility()!= View.VISIBLE)
            statusTv.setVisibility(View.VISIBLE);
        statusTv.setText(UIUtils.getString(R.string.view_load_error_tip));
        statusBtn.setVisibility(View.INVISIBLE);
    }

    // 显示数据为空.
    private void displayNodataView() {
        loadingStatus = 3;
        isShowStatusView(true);
        if (statusPb.getVisibility() == View.VISIBLE)
            statusPb.setVisibility(View.INVISIBLE);
        if (statusTv.getVisibility()!= View.VISIBLE)
            statusTv.setVisibility(View.VISIBLE);
        statusTv.setText(UIUtils.getString(R.string.all_empty));
        statusBtn.setVisibility(View.INVISIBLE);
    }

     // 是否显示状态view，用于加载状态的展示等.
    private void isShowStatusView(boolean isShow) {
        // Shows the status view or the list, never both. INVISIBLE keeps each view's layout space,
        // and the visibility checks skip calls that would change nothing.
        if (isShow) {
            if (statusView.getVisibility()!= View.VISIBLE)
                statusView.setVisibility(View.VISIBLE);
            if (mRecyclerView.getVisibility() == View.VISIBLE)
                mRecyclerView.setVisibility(View.INVISIBLE);
        }else {
            if (statusView.getVisibility() == View.VISIBLE)
                statusView.setVisibility(View.INVISIBLE);
            if (mRecyclerView.getVisibility() != View.VISIBLE)
                mRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    // Scroll.公共加载方法==================================================================================

    @Override
    public void onRefresh() {
        // Starting again from page 1 makes LoadDataComplete replace the adapter data rather than
        // append to it.
        pageNo = 1;
        loadRequestData();
    }

    @Override
    public void onLoadMore() {
        // pageNo already points one past the last page applied, so no increment is needed here.
        loadRequestData();
    }

    private String getRequestUrl(){
        String userToken = LoginHelper.getInstance().getAccessTokenValue(getApplicationContext());
        // The access token becomes a path segment and the page a query parameter. For example,
        // page 2 gives ".../myvisitor/<token>?pageNo=2".
        String url = ApiHelper.getUrl("amusezh/app/v1.1/userhome/myvisitor/") + userToken + "?pageNo=" + pageNo;
        return url;
    }

    // 是否需要在本地进行获取后台数据
    private boolean getIsCache(){
        // Returns false, so every request made by loadRequestData is sent with isCache false.
        return false;
    }

    private void loadRequestData(){

        boolean isCache = getIsCache();
        String url = getRequestUrl();
        // For example, page 2 is tagged "MyVisitorListData2", and the callbacks ignore any
        // identity that does not match. requestPage keeps the page this request was made for.
        final String pageRequestId = "MyVisitorListData" + pageNo;
        final int requestPage = pageNo;
        Logger.e(pageRequestId+"CommonFollowFrg Url == " + url);
        AsyncTaskCallBack.getInstance().getHttpRequest(getActivity(), url, pageRequestId, isCache, new SNetworkInterface() {
            @Override
            public void callBackSuccess(JSONObject result, String identity) {
                if (identity.equals(pageRequestId)){
                    // If a refresh reset pageNo while this request was in flight, the response
                    // belongs to an old page. Only the load-more indicator is closed and the data
                    // is dropped.
                    if (requestPage != pageNo) {
                        mRecyclerView.completeLoadMore();
                        return;
                    }
                    // JSON parsing runs on the thread pool instead of the main thread, and
                    // LoadDataTask then applies the result.
                    new LoadDataTask(result.toString()).executeOnExecutor(MyAsyncTask.THREAD_POOL_EXECUTOR);
                }
            }

            @Override
            public void callBackFailed(String identity) {
                if (identity.equals(pageRequestId)){
                    if (requestPage != pageNo) {
                        mRecyclerView.completeLoadMore();
                        return;
                    }
                    // A failure for the current page takes the same path as a parse that yields
                    // null.
                    LoadDataComplete(null);
                }
            }

            @Override
            public void callBackFinished(boolean isCache, String identity) {

            }
        });
    }


    private class LoadDataTask extends MyAsyncTask<String, Void, MyVisitorsBean> {

        private String mJsonData;
        /**
         * Field initializers run when the task is constructed, so this captures the page at that
         * moment. onPostExecute compares it again, because pageNo can change while parsing runs.
         */
        private final int mPageNo = pageNo;
        private final Context mContext = getActivity();

        public LoadDataTask(String jsonData){
            mJsonData = jsonData;
        }

        @Override
        protected MyVisitorsBean doInBackground(String... params) {
            // Without an activity there is nothing to parse with. The null result is then treated
            // like a failed load.
            if (mContext == null) return null;
            MyVisitorsBean data = FollowListJson.instance(mContext).getMyVisitorList(mPageNo, mJsonData);
            return data;
        }

        @Override
        protected void onPostExecute(MyVisitorsBean data) {
            super.onPostExecute(data);
            // Once the fragment has no activity, the result is not applied to any views.
            if (getActivity() == null) return;
            if (mPageNo != pageNo) {
                mRecyclerView.completeLoadMore();
                return;
            }

            if (data != null) {
                // The header is updated before the list, so the empty-first-page branch in
                // LoadDataComplete sees the current header count.
                setHeader(data.getVisitorCount(), data.getSevenDayCount());
                LoadDataComplete(data.getList());
            }else {
                LoadDataComplete(null);
            }
        }
    }

    // 数据加载后填充数据
    private void LoadDataComplete(List<FollowItemBean> data) {

        // 出现刷新提示.
        if (pageNo == 1) {
            // When a refresh fails but rows are already shown, the old rows stay and a toast
            // appears. Its message depends on whether the network is connected.
            if (data == null && mAdapter.getItemCount() > 0) {
                if(NetUtils.isConnected(getActivity()))
                    AppToast.showCustomToast(UIUtils.getDrawable(R.drawable.ic_svstatus_failed_white),UIUtils.getString(R.string.refresh_fail),1200);
                else
                    AppToast.showCustomToast(UIUtils.getDrawable(R.drawable.ic_svstatus_failed_white),UIUtils.getString(R.string.net_poor),1200);
            }
            // completeRefresh is posted to the view's queue, so it runs after the work already
            // queued there rather than inside this call.
            mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    mRecyclerView.completeRefresh();
                }
            });

        } else {
            mRecyclerView.completeLoadMore();
        }
        Logger.e("list data == " + (data == null ? "null":data.size()+""));
        Logger.e("pageNo = " + pageNo);
        // A list size is never negative, so this branch covers every non-null list, including an
        // empty one.
        if (data != null && data.size() >= 0) {
            // 有加载到数据
            if (mAdapter != null) {
                if (pageNo == 1) {
                    if (data.size() == 0) {
                        Logger.e("my visitors madapter count = " + mAdapter.getItemCount());
                        // An empty first page with no rows or header shows the empty view.
                        if (mAdapter.getItemCount() <= 0) {
                            displayNodataView();
                        }else {
                            Logger.e("my visitors madapter header count = " + mAdapter.getHeaderViewCount());
                            // When the first page is empty but the header holds visitor counts,
                            // the list is cleared and the content view stays, so the header
                            // remains visible. With no header, the list is cleared and the empty
                            // view is shown.
                            if (mAdapter.getHeaderViewCount() > 0){
                                displayContentView();
                                mAdapter.setNewData(new ArrayList<FollowItemBean>());
                            } else {
                                mAdapter.setNewData(new ArrayList<FollowItemBean>());
                                displayNodataView();
                            }
                        }
                    } else {
                        displayContentView();
                        mAdapter.setNewData(data);
                        // Page 1 replaced the data, so the next load-more asks for page 2.
                        pageNo ++;
                    }
                } else {
                    // An empty later page means the end of the list has been reached. pageNo is
                    // not advanced, and setNoMore stops further load-more calls.
                    if (data.size() == 0) {
                        // 已加载所有数据.
                        mRecyclerView.setNoMore(true);
                    } else {
                        // 继续添加加载.
                        mAdapter.addData(data);
                        pageNo ++;
                    }
                }
            }else {
                Logger.e("CommonFollowFrg Adapter is null");
            }
        } else {
            // 没有数据
            if (pageNo == 1) {
                // The error view, which can be tapped to retry, appears only when there is nothing
                // to show. Otherwise the existing rows stay under the toast shown above.
                if (mAdapter.getItemCount() <= 0) {
                    displayErrorView();
                }
            } else {
                // pageNo is unchanged here, so the next load-more requests the same page again.
                mRecyclerView.loadMoreError();
            }
            Logger.e("HomeHotFrg Adapter listsData is null(数据为空)");
        }
    }

    public void setHeader(int visitorCount, int sevenDayCount){
        Logger.e("SuperRecyclerView setHeader headerCount == "+mAdapter.getHeaderViewCount());
        // The header is inflated once. Later calls remove it when visitorCount drops to 0 and
        // otherwise update its text.
        if (mAdapter.getHeaderViewCount() > 0){
            Logger.e("SuperRecyclerView setHeader has a header");
            if (visitorCount == 0){
                mAdapter.removeAllHeaderView();
            }
        }else {
            if (visitorCount != 0){
                // Inflating against the list's parent gives the view layout params without
                // attaching it, because the adapter owns the header. headerTextView is kept so
                // later calls can update the text.
                View headerView = getActivity().getLayoutInflater().inflate(R.layout.st_ui_item_single_textview, (ViewGroup) mRecyclerView.getParent(), false);
                headerTextView = (TextView) headerView.findViewById(R.id.tv_item_sigle_textview);
                mAdapter.addHeaderView(headerView);
            }
        }
        // For example, counts 12 and 3 give "<all_page_view>  12      <recent_page_view>  3".
        // After the header is removed, headerTextView still holds the old view, but visitorCount 0
        // skips the update.
        if (visitorCount != 0 && headerTextView != null){
            headerTextView.setText(UIUtils.getString(R.string.all_page_view) + "  " + visitorCount
                    + "      " + UIUtils.getString(R.string.recent_page_view) + "  " +  sevenDayCount);
        }
    }
}
