/*
 * Shows a user's income screen: a list backed by a pull-to-refresh/load-more view, a header with
 * the withdrawable and last reward amounts, and a status overlay for loading, error and empty
 * states. Each load first requests the withdraw summary, stores the two reward strings in shared
 * fields, then runs a background task that builds a visitor bean whose counts drive setHeader
 * before LoadDataComplete settles the list and overlay. The reward fields are read by the header
 * and rewritten both by the summary request and by the header's withdraw-all request. pageNo and
 * loadingStatus are the shared state that every load path reads and updates.
 */
package com.dream.zhchain.ui.wallet.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dream.lib.common.utils.CommonUtils;
import com.dream.lib.common.utils.DensityUtils;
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
import com.dream.zhchain.support.helper.CommonHelper;
import com.dream.zhchain.support.helper.LoginHelper;
import com.dream.zhchain.support.http.AsyncTaskCallBack;
import com.dream.zhchain.support.http.json.CommonJson;
import com.dream.zhchain.support.http.json.JsonPacket;
import com.dream.zhchain.support.task.MyAsyncTask;
import com.dream.zhchain.ui.base.fragment.lazybase.LazyFragment;
import com.dream.zhchain.ui.wallet.adapter.UserIncomeAdapter;
import com.superrecycleview.superlibrary.adapter.SuperBaseAdapter;
import com.superrecycleview.superlibrary.recycleview.SuperRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Fragment that acts as its own refresh/load-more listener, so pull and scroll-to-end gestures
 * feed back into loadRequestData.
 */
public class UserIncomeFrg extends LazyFragment implements SuperRecyclerView.LoadingListener {
    private SuperRecyclerView mRecyclerView;
    private UserIncomeAdapter mAdapter;

    private LinearLayoutManager layoutManager;

    /**
     * Page index for the next request; reset to 1 on refresh or error retry and advanced only
     * after a non-empty page is applied.
     */
    private int pageNo = 1;
    private int loadingStatus = 0;//0：加载状态/开始状态；1：加载完成状态；2：加载失败状态,3:无数据状态
    private View statusView;
    private TextView tipsView;
    private ProgressBar statusPb;
    private TextView statusTv;
    private CustomTextView statusBtn;
    /**
     * Reward amounts kept as server strings, defaulting to "0.00"; written by request callbacks
     * and read whenever the header text is set.
     */
    String lastReward = "0.00";
    String useReward = "0.00";
    /**
     * Header view added to the adapter, kept so later setHeader calls update its texts instead of
     * inflating another one.
     */
    private View mIncomeHeader;



    /**
     * Stores the lazy-load flag in the arguments bundle under the key "intent_boolean_lazyLoad"
     * before returning the new fragment.
     */
    public static UserIncomeFrg getInstance(boolean isLazyLoad) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("intent_boolean_lazyLoad", isLazyLoad);
        UserIncomeFrg mUserIncomeFrg = new UserIncomeFrg();
        mUserIncomeFrg.setArguments(bundle);
        return mUserIncomeFrg;
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.st_ui_frg_common_follow);

        mRecyclerView = (SuperRecyclerView) findViewById(R.id.frg_common_follow_recyclerview);

        // Status views must be bound before any load, since the display helpers and
        // LoadDataComplete touch them.
        initStateView();

        layoutManager = new FastScrollManger(getContext(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setPadding(0, 0, 0, 0);
        // Change animations are switched off on the item animator so refreshed rows update without
        // a fade.
        mRecyclerView.setItemAnimator(new NoAlphaItemAnimator());
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        mRecyclerView.setLoadingListener(this);
        mAdapter = new UserIncomeAdapter(getActivity());
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new SuperBaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object item, int pos) {

            }
        });

        Logger.e("===============FollowFragment onCreateLazy=======================");
        // Resets paging so the first load takes the pageNo == 1 branches in LoadDataComplete.
        pageNo = 1;
        loadRequestData();
    }

    @Override
    public void onRefresh() {
        pageNo = 1;
        loadRequestData();
    }

    @Override
    public void onLoadMore() {
        // pageNo is not reset here, so the request keeps whatever page the last successful
        // non-empty load left.
        loadRequestData();
    }

    private void initStateView() {
        statusView = findViewById(R.id.frg_common_follow_status_view);
        tipsView = (TextView) findViewById(R.id.frg_common_follow_tip_view);
        statusPb = (ProgressBar) findViewById(R.id.common_status_view_pb);
        statusTv = (TextView) findViewById(R.id.common_status_view_tv);
        statusBtn = (CustomTextView) findViewById(R.id.common_status_view_btn);

        // The overlay only reacts in the error state (2); taps while loading or showing no data do
        // nothing.
        statusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loadingStatus == 2) {//点击加载错误处理
                    displayLoadingView();
                    pageNo = 1;
                    loadRequestData();
                }
            }
        });
    }

    /**
     * Shows the spinner and loading text over a hidden list and hides the action button.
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

    /**
     * Marks the load as done and swaps the overlay out for the list.
     */
    private void displayContentView() {
        loadingStatus = 1;
        isShowStatusView(false);
    }

    /**
     * Same overlay as loading but with the spinner hidden and the error text, which makes the
     * overlay tappable for a retry.
     */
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

    /**
     * Marks the empty state (3); the overlay shows the empty text and no spinner.
     */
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
     * Toggles overlay and list as opposites; views are made INVISIBLE, not GONE, so both keep
     * their layout space, and each visibility is only set when it differs.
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
     * Builds the visitor-list address from the access token with pageNo as the query parameter.
     */
    private String getRequestUrl() {
        String userToken = LoginHelper.getInstance().getAccessTokenValue(getApplicationContext());
        return ApiHelper.getUrl("amusezh/app/v1.1/userhome/myvisitor/") + userToken + "?pageNo=" + pageNo;
    }

    /**
     * Requests are always made with caching switched off.
     */
    private boolean getIsCache() {
        return false;
    }

    /**
     * Fetches the withdraw summary for the current token; the identity string "getUseWithDraw"
     * must match the checks in each callback or the result is ignored.
     */
    private void loadRequestData() {
        boolean isCache = getIsCache();
        String userToken = LoginHelper.getInstance().getAccessTokenValue(getApplicationContext());
        String mUrl = ApiHelper.getUrl("amusezh/app/v1.1/user/usewithdraw/") + userToken;
        Logger.e("getUseWithDrawCommonFollowFrg Url == " + mUrl);
        AsyncTaskCallBack.getInstance().getHttpRequest(getActivity(), mUrl, "getUseWithDraw", isCache, new SNetworkInterface() {
            @Override
            public void callBackSuccess(JSONObject jsonObject, String requestIdentity) {
                if (requestIdentity.equals("getUseWithDraw")) {
                    // A code of 0 means success; only then are the reward strings replaced, each
                    // falling back to "0.00" when missing.
                    int ret_code = CommonJson.instance(getApplicationContext()).getCode(jsonObject.toString());
                    if (ret_code == 0) {
                        JSONObject dataJson = JsonPacket.getJSONObject("data", jsonObject);
                        try {
                            lastReward = JsonPacket.getStringNull("lastReward", dataJson, "0.00");
                            useReward = JsonPacket.getStringNull("useReward", dataJson, "0.00");

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // The background task starts for any response that reaches this callback,
                    // including a non-zero code, so the header and list are still refreshed with
                    // the previous reward values.
                    new LoadDataTask(jsonObject.toString()).executeOnExecutor(MyAsyncTask.THREAD_POOL_EXECUTOR);
                }
            }

            @Override
            public void callBackFailed(String requestIdentity) {
                if (requestIdentity.equals("getUseWithDraw")) {
                    // A failed request is reported as a null list, which LoadDataComplete treats
                    // as an error.
                    LoadDataComplete(null);
                }
            }

            @Override
            public void callBackFinished(boolean isSuccess, String requestIdentity) {
            }
        });
    }

    /**
     * Builds a visitor bean with fixed counts 56 and 125 and nine income rows (four then five),
     * alternating like and comment entries with only even-indexed rows given a time.
     */
    private MyVisitorsBean addData() {
        MyVisitorsBean myVisitorsBean = new MyVisitorsBean();
        myVisitorsBean.setVisitorCount(56);
        myVisitorsBean.setSevenDayCount(125);


        List<FollowItemBean> listData = new ArrayList<FollowItemBean>();
        for (int i = 0; i < 4; i++) {
            FollowItemBean mModle = new FollowItemBean();
            if ((i % 2) == 0) {
                mModle.setPublishTime("11-12");
                mModle.setImageUrl("点赞收益");
                mModle.setTitle("16.26");
                mModle.setChildTitle("已提现");

            } else {
                mModle.setImageUrl("评论收益");
                mModle.setTitle("6.52");
                mModle.setChildTitle("已提现");
            }
            listData.add(mModle);
        }
        for (int i = 0; i < 5; i++) {
            FollowItemBean mModle = new FollowItemBean();
            if ((i % 2) == 0) {
                mModle.setPublishTime("11-12");
                mModle.setImageUrl("点赞收益");
                mModle.setTitle("16.26");
                mModle.setChildTitle("已提现");

            } else {
                mModle.setImageUrl("评论收益");
                mModle.setTitle("6.52");
                mModle.setChildTitle("已提现");
            }
            listData.add(mModle);
        }

        myVisitorsBean.setList(listData);
        return myVisitorsBean;
    }

    /**
     * Background task that produces the visitor bean off the main thread and applies it on the
     * main thread in onPostExecute.
     */
    private class LoadDataTask extends MyAsyncTask<String, Void, MyVisitorsBean> {

        private String mJsonData;

        public LoadDataTask(String jsonData) {
            mJsonData = jsonData;
        }

        @Override
        protected MyVisitorsBean doInBackground(String... params) {
            // The bean comes from addData; the JSON text passed to the constructor is not read
            // here.
            MyVisitorsBean data = addData();
            return data;
        }

        @Override
        protected void onPostExecute(MyVisitorsBean result) {
            super.onPostExecute(result);
            if (result != null) {
                // The visitor count decides whether the header exists; with 56 the header is added
                // or updated with the stored reward strings.
                setHeader(result.getVisitorCount(), result.getSevenDayCount());
                // An empty list is passed, so on page 1 the adapter's list is cleared and pageNo
                // stays unchanged, meaning later loads keep taking the page-1 path.
                LoadDataComplete(new ArrayList<FollowItemBean>());
            } else {
                LoadDataComplete(null);
            }
        }
    }

    /**
     * Settles the list after a load: null means the request failed, an empty list means no rows,
     * anything else is a page of rows; pageNo decides between replacing and appending.
     */
    private void LoadDataComplete(List<FollowItemBean> lists) {
        if (pageNo == 1) {
            if (lists == null) {//请求出错
                // A failed refresh over existing content keeps the content and only shows a toast,
                // choosing the network-poor text when there is no connection.
                if (mAdapter.getItemCount() > 0) {
                    if (NetUtils.isConnected(getActivity())) {
                        AppToast.showCustomToast(UIUtils.getDrawable(R.drawable.ic_svstatus_failed_white),
                                UIUtils.getString(R.string.refresh_fail), 1200);
                    } else {
                        AppToast.showCustomToast(UIUtils.getDrawable(R.drawable.ic_svstatus_failed_white),
                                UIUtils.getString(R.string.net_poor), 1200);
                    }
                }
            }
            // completeRefresh is queued on the view's message queue so it runs after the current
            // callback returns instead of inside it.
            mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    mRecyclerView.completeRefresh();
                }
            });
        } else {
            mRecyclerView.completeLoadMore();
        }
        Logger.e("list data == " + ((lists == null) ? "null" : ("" + lists.size())));
        Logger.e("pageNo = " + pageNo);
        // size() >= 0 always holds, so this branch is taken for every non-null list.
        if (lists != null && lists.size() >= 0) {
            if (mAdapter != null) {
                if (pageNo == 1) {
                    if (lists.size() == 0) {
                        Logger.e("my visitors madapter count = " + mAdapter.getItemCount());
                        // With nothing in the adapter the empty overlay is shown; otherwise
                        // content is only shown when a header exists, so header-less content with
                        // an empty page leaves the overlay as it was.
                        if (mAdapter.getItemCount() <= 0) {
                            displayNodataView();
                        } else {
                            Logger.e("my visitors madapter header count = " + mAdapter.getHeaderViewCount());
                            if (mAdapter.getHeaderViewCount() > 0) {
                                displayContentView();//有头部，显示头部局
                                mAdapter.setNewData(new ArrayList<FollowItemBean>());
                            }

                        }
                    } else {
                        displayContentView();
                        mAdapter.setNewData(lists);//覆盖原有缓存数据
                        // pageNo advances only after a non-empty page, so a page that fails or
                        // comes back empty is requested again next time.
                        pageNo++;
                    }
                } else {
                    if (lists.size() == 0) {
                        // An empty later page ends paging by marking the view as having no more
                        // data.
                        mRecyclerView.setNoMore(true);
                    } else {
                        mAdapter.addData(lists);
                        pageNo++;
                    }
                }
            } else {
                Logger.e("CommonFollowFrg Adapter is null");

            }
        } else {//数据为空
            // On page 1 the error overlay appears only when there is nothing already shown; on
            // later pages the view's own load-more error is used.
            if (pageNo == 1) {
                if (mAdapter.getItemCount() <= 0) {
                    displayErrorView();
                }
            } else {
                mRecyclerView.loadMoreError();//加载出错
            }
            Logger.e("HomeHotFrg Adapter listsData is null(数据为空)");
        }
    }

    /**
     * 头部UI设置
     */
    public void setHeader(int allCount, int sevenDayCount) {
        Logger.e("SuperRecyclerView setHeader headerCount == " + mAdapter.getHeaderViewCount());
        // An existing header is removed when the count drops to 0 and otherwise only has its two
        // reward texts refreshed.
        if (mAdapter.getHeaderViewCount() > 0) {
            Logger.e("SuperRecyclerView setHeader has a header");
            if (allCount == 0) {
                mAdapter.removeAllHeaderView();
            } else if (mIncomeHeader != null) {
                ((TextView) mIncomeHeader.findViewById(R.id.tv_frg_income_useReward)).setText("" + useReward);
                ((TextView) mIncomeHeader.findViewById(R.id.tv_frg_income_lastReward)).setText("" + lastReward);
            }
        } else {
            // Without a header, a zero count or a detached fragment (no activity) adds nothing.
            if (allCount == 0) {
                return;
            }
            if (getActivity() == null) {
                return;
            }
            LayoutInflater inflater = getActivity().getLayoutInflater();
            // Inflated against the recycler's parent with attachToRoot false, so layout params
            // resolve but the adapter attaches the view.
            View heaher = inflater.inflate(R.layout.st_ui_frg_income_header, (ViewGroup) mRecyclerView.getParent(), false);

            final TextView textView1 = (TextView) heaher.findViewById(R.id.tv_frg_income_useReward);
            final TextView textView2 = (TextView) heaher.findViewById(R.id.tv_frg_income_lastReward);

            textView1.setText("" + useReward);
            textView2.setText("" + lastReward);

            final CustomTextView customTextView = (CustomTextView) heaher.findViewById(R.id.tv_frg_income_allReward);
            // The withdraw-all button starts disabled when useReward parses to 0 or below, with
            // 0.0 as the parse fallback; "0.00" gives 0.0 and disables it, "12.50" leaves it
            // active.
            double mUseMoney=CommonUtils.parseDouble(useReward,0.0);
            if(mUseMoney<=0.0){
                setButtonDisable(customTextView);
            }
            customTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // useReward is checked again at click time, since a later response may have
                    // changed it after the header was built.
                    double mUseMoney=CommonUtils.parseDouble(useReward,0.0);
                    if(mUseMoney<=0.0){
                        return;
                    }
                    CommonHelper.getInstance().allRewardRequest(getApplicationContext(),new SNetworkInterface() {
                        @Override
                        public void callBackSuccess(JSONObject jsonObject, String requestIdentity) {
                            int ret_code = CommonJson.instance(getApplicationContext()).getCode(jsonObject.toString());
                            try {
                                // Any server message is toasted whatever the return code, so
                                // failures still show their text.
                                String message = JsonPacket.getStringNull("message", jsonObject);
                                if (!CommonUtils.isEmpty(message)) {
                                    AppToast.showCustomToast(message);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (ret_code == 0) {
                                JSONObject dataJson = JsonPacket.getJSONObject("data", jsonObject);
                                try {
                                    // On success the new amounts replace the shared fields, the
                                    // header texts are updated and the button is disabled.
                                    lastReward = JsonPacket.getStringNull("lastReward", dataJson, "0.00");
                                    useReward = JsonPacket.getStringNull("useReward", dataJson, "0.00");

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                textView1.setText("" + useReward);
                                textView2.setText("" + lastReward);
                                setButtonDisable(customTextView);
                            }

                        }

                        @Override
                        public void callBackFailed(String requestIdentity) {

                        }

                        @Override
                        public void callBackFinished(boolean isSuccess, String requestIdentity) {

                        }
                    });
                }
            });
            // The header is remembered before being added, so the next setHeader call sees a
            // header and only updates it.
            mIncomeHeader = heaher;
            mAdapter.addHeaderView(heaher);
        }
    }

    /**
     * Greys the text and a 1 dp stroke with the disabled colour and turns off clicks, so the
     * button looks and acts inactive.
     */
    private void setButtonDisable(CustomTextView customTextView) {
        customTextView.setTextColor(UIUtils.getColor(R.color.txt_disable_color));
        customTextView.setStrokeColorAndWidth(DensityUtils.dip2px(getApplicationContext(), 1), R.color.txt_disable_color);
        customTextView.setClickable(false);
    }


}
