/*
 * Shows a pull-to-refresh list of message entries for one tab, chosen by an index stored in the
 * fragment arguments. initView inflates and caches the view once, initFindViewById wires refresh,
 * load-more and error-retry, and initData starts the first fetch through refreshData(true).
 * refreshData and loadMoreData build a URL with the access token and pageNo for tab 0 or 1, and
 * requestMySendList sends it. On success the parser is picked by matching the request code, and
 * the list goes through a Handler to updateData, which replaces or appends adapter rows and tracks
 * the end of the list. pageNo, the two request codes and mListData are shared by all these steps,
 * and tab 2 (THIRD_FRAGMENT) sends no request.
 */
package com.dream.zhchain.ui.mine.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dream.lib.common.utils.Logger;
import com.dream.zhchain.R;
import com.dream.zhchain.adapter.MessagesAdapter;
import com.dream.zhchain.bean.MsgCenterBean;
import com.dream.zhchain.common.appinterface.SNetworkInterface;
import com.dream.zhchain.common.utils.NetUtils;
import com.dream.zhchain.common.utils.ToolForGe;
import com.dream.zhchain.common.utils.UIUtils;
import com.dream.zhchain.common.views.refresh.RefreshLayout;
import com.dream.zhchain.common.widget.toast.AppToast;
import com.dream.zhchain.main.MyApplication;
import com.dream.zhchain.support.helper.ApiHelper;
import com.dream.zhchain.support.helper.LoginHelper;
import com.dream.zhchain.support.http.AsyncTaskCallBack;
import com.dream.zhchain.support.http.json.CommonJson;
import com.dream.zhchain.support.http.json.MyMessageCenterJson;
import com.dream.zhchain.ui.base.fragment.BaseDetailFragment;
import com.dream.zhchain.ui.home.activity.detail.CommonDetailActivity;
import com.dream.zhchain.ui.home.activity.detail.NewsDetailActivity;
import com.dream.zhchain.ui.home.activity.detail.NewsGalleryActivity;
import com.dream.zhchain.ui.home.activity.detail.WebDetailActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 个人中心消息列表Fragment
 */
public class MessageListFragment extends BaseDetailFragment {
    /**
     * loadingView is shown during a first load and hidden by loadFinish; errorView appears after a
     * failed request and retries the load when tapped.
     */
    private View loadingView, errorView;
    private View mFragmentView;
    private ListView mListView;
    private MessagesAdapter mAdapter;
    private RefreshLayout refreshLayout;
    /**
     * isPrepared is set once the view is inflated and mHasLoadedOnce is set by loadFinish;
     * together they gate initData.
     */
    private boolean isPrepared, mHasLoadedOnce;
    private static final String FRAGMENT_INDEX = "fragment_index";
    /**
     * Tab index that never sends a request, never gets an item click listener and only stops the
     * spinner on pull-to-refresh.
     */
    private final int THIRD_FRAGMENT = 2;// 第三个Item
    /**
     * fragment对应位置
     */
    private int mCurIndex = -1;
    /**
     * Null until initData, then holds every item received so far; its size drives the 20-item
     * load-more threshold.
     */
    private List<MsgCenterBean> mListData = null;
    /**
     * Set when a later page comes back empty, which blocks further load-more until a page-1 result
     * resets it.
     */
    private boolean isLoadBottom;
    /**
     * Read from the application once in initData and sent as allCount in tab-0 requests.
     */
    int userAllMsgCount = 0;

    /**
     * Stores the tab index in the arguments, and initView reads it back on first inflation.
     */
    public static MessageListFragment newInstance(int curIndex) {
        Bundle bundle = new Bundle();
        bundle.putInt(FRAGMENT_INDEX, curIndex);
        MessageListFragment fragment = new MessageListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page timing starts under this name here and is ended with the same name in onPause.
        MobclickAgent.onPageStart("MessageListFragment"); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MessageListFragment");
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container) {
        // The view is inflated only once and reused when the fragment's view is recreated, so the
        // tab index is read only on that first pass.
        if (mFragmentView == null) {
            mFragmentView = inflater.inflate(R.layout.st_ui_frg_refresh_listview, container, false);
            Bundle bundle = getArguments();
            if (bundle != null) {
                mCurIndex = bundle.getInt(FRAGMENT_INDEX);
            }
            isPrepared = true;
        }
        // A reused view may still be attached to its old container, and Android refuses to add a
        // child that already has a parent, so it is detached first.
        ViewGroup parent = (ViewGroup) mFragmentView.getParent();
        if (parent != null) {
            parent.removeView(mFragmentView);
        }
        return mFragmentView;
    }

    @Override
    protected void initFindViewById(View view) {
        // Views are looked up on the cached mFragmentView rather than the view parameter.
        refreshLayout = (RefreshLayout) mFragmentView.findViewById(R.id.swipe_container);
        refreshLayout.setColorSchemeResources(R.color.cur_theme_color);
        // isLoadMore is given 0, 1 or 2 in this class; it starts at 2, the same value set when a
        // response has no list, and 1 is set just before a load-more request.
        refreshLayout.isLoadMore(2);
        refreshLayout.setRefreshing(false);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                onListViewRefresh();
            }
        });
        refreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                onListViewLoad();
            }
        });
        errorView = mFragmentView.findViewById(R.id.loading_error_view);
        loadingView = mFragmentView.findViewById(R.id.view_frg_common_loading);
        mListView = (ListView) mFragmentView.findViewById(R.id.frg_common_refresh_lv);
        // Retry hides both views, and refreshData(true) shows the loading view until the response
        // arrives.
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errorView.setVisibility(View.GONE);
                refreshLayout.setVisibility(View.GONE);
                refreshData(true);// 重试发送请求
            }
        });
    }

    @Override
    public void initData() {
        // Runs only once the view exists and before any request has reached loadFinish.
        if (isPrepared && !mHasLoadedOnce) {
            userAllMsgCount = MyApplication.getInstance().getUserMsgCount();
            mListData = new ArrayList<>();
            if (getActivity() != null) {
                mAdapter = new MessagesAdapter(getActivity());
                mListView.setAdapter(mAdapter);
            }
            errorView.setVisibility(View.GONE);
            // INVISIBLE keeps the list's layout space while the loading view shows; loadFinish
            // makes it visible.
            refreshLayout.setVisibility(View.INVISIBLE);
            // Tab 2 gets no click listener, so its rows open nothing.
            if (mCurIndex != THIRD_FRAGMENT) {
                mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        MsgCenterBean msgCenterBean = mAdapter.getItem(position);
                        if (msgCenterBean != null) {
                            JumpDeatailPage(msgCenterBean.getId(), msgCenterBean.getTypeName(), msgCenterBean.getType());
                        }
                    }
                });
            }
            refreshData(true);
        }
    }

    @Override
    protected void lazyLoad() {

    }

    /**
     * 开始下拉刷新
     */
    private void onListViewRefresh() {
        // After a 200 ms delay it checks the network. When offline it shows a toast and stops the
        // spinner. Tabs 0 and 1 reload page 1, and tab 2 only stops the spinner.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null && !NetUtils.isConnected(getActivity())) {
                    AppToast.showCustomToast(UIUtils.getDrawable(R.drawable.ic_svstatus_failed_white), UIUtils.getString(R.string.net_poor), 1200);
                    if (refreshLayout.isRefreshing()) {
                        refreshLayout.setRefreshing(false);
                    }
                } else if (mCurIndex != THIRD_FRAGMENT) {
                    refreshData(false);
                } else {
                    refreshLayout.setRefreshing(false);
                }
            }
        }, 200);
    }

    /**
     * 开始加载更多
     */
    private void onListViewLoad() {
        // Loads more only when online or detached, not on tab 2, with at least 20 stored items and
        // before the end is reached. Example: a first page of 15 items gives size 15, below 20, so
        // no request is sent.
        if (getActivity() == null || NetUtils.isConnected(getActivity())) {
            if (mCurIndex != THIRD_FRAGMENT) {
                if (mListData != null && mListData.size() >= 20 && !isLoadBottom) {
                    refreshLayout.isLoadMore(1);
                    refreshLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The spinner is stopped and the network is checked again after the
                            // delay before the next page is requested.
                            refreshLayout.setRefreshing(false);
                            if (getActivity() == null || NetUtils.isConnected(getActivity())) {
                                loadMoreData();
                            }
                        }
                    }, 200);
                }
            }
        }
    }

    // 列表Item点击事件
    private void JumpDeatailPage(int id, int typeName, int type) {
        //   typeName => 0是一般文章 或者图集
        try {
            // Ignores rapid repeat taps so a detail page is not opened twice.
            if (!ToolForGe.isFastDoubleClick()) {
                // typeName 0 with type 1 opens the gallery, and any other type opens news detail
                // with "news_id". A non-zero typeName with type 4 opens web detail, and other
                // types open common detail with id and type. type -1 opens nothing in either
                // branch. Example: typeName 2, type 3 opens CommonDetailActivity with type 3.
                if (typeName == 0) {
                    if (type != -1) {
                        if (type == 1) {
                            NewsGalleryActivity.toGallery(getActivity(), id);
                        } else {
                            Bundle mBundle = new Bundle();
                            mBundle.putInt("news_id", id);
                            openActivity(NewsDetailActivity.class, mBundle);
                        }
                    }
                } else {
                    if (type != -1) {
                        if (type == 4) {
                            WebDetailActivity.openActivity(getActivity(), id);
                        } else {
                            Bundle mBundle = new Bundle();
                            mBundle.putInt("id", id);
                            mBundle.putInt("type", type);
                            openActivity(CommonDetailActivity.class, mBundle);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception while opening a page is printed and logged, not rethrown.
            e.printStackTrace();
            Logger.e("MessageListFragment----jumpDetailPage---e == " + e.toString());
        }
    }

    /**
     * refreshData resets this to 1 and loadMoreData increments it, and a failed later page steps
     * it back.
     */
    private int pageNo = 1;

    /**
     * 下拉请求数据
     */
    private void refreshData(boolean isInit) {
        pageNo = 1;
        if (isInit) {
            loadingView.setVisibility(View.VISIBLE);
        }
        if (mCurIndex == 0) {// 关于我的
            // The request code holds the page number, and the callbacks compare it with the latest
            // code. A late response for an older page of the same tab matches neither code and is
            // dropped.
            codeAboutMelist = "AboutMeList_" + pageNo;
            String accessToken = LoginHelper.getInstance().getAccessTokenValue(getActivity());
            // Example: pageNo 1 and userAllMsgCount 5 give the path, then the token, then
            // "?typeId=0&pageNo=1&allCount=5".
            String url = ApiHelper.getUrl("amusezh/app/v1.1/user/userGoMation/") + accessToken + "?typeId=0" + "&pageNo=" + pageNo + "&allCount=" + userAllMsgCount;
            requestMySendList(url, codeAboutMelist, true);
        } else if (mCurIndex == 1) {// 我发起的
            codeMySendlist = "MySendList_" + pageNo;
            String accessToken = LoginHelper.getInstance().getAccessTokenValue(getActivity());
            String url = ApiHelper.getUrl("amusezh/app/v1.1/user/userGoMation/") + accessToken + "?pageNo=" + pageNo;
            requestMySendList(url, codeMySendlist, true);
        } else {
            // Other tab indexes send no request and only reveal the list area.
            loadFinish();
        }
    }

    /**
     * 加载更多
     */
    private void loadMoreData() {
        // pageNo is advanced before the URL is built, and callBackFailed undoes it if the request
        // fails.
        ++pageNo;
        if (mCurIndex == 0) {// 关于我
            codeAboutMelist = "AboutMeList_" + pageNo;
            String accessToken = LoginHelper.getInstance().getAccessTokenValue(getActivity());
            String url = ApiHelper.getUrl("amusezh/app/v1.1/user/userGoMation/") + accessToken + "?typeId=0" + "&pageNo=" + pageNo + "&allCount=" + userAllMsgCount;
            requestMySendList(url, codeAboutMelist, false);
        } else if (mCurIndex == 1) {// 我发起的
            codeMySendlist = "MySendList_" + pageNo;
            String accessToken = LoginHelper.getInstance().getAccessTokenValue(getActivity());
            String url = ApiHelper.getUrl("amusezh/app/v1.1/user/userGoMation/") + accessToken + "?pageNo=" + pageNo;
            requestMySendList(url, codeMySendlist, false);
        }
    }

    private String codeMySendlist, codeAboutMelist;

    /**
     * 网络请求
     *
     * @param url
     * @param codeRequest
     * @param isCache
     */
    private void requestMySendList(String url, String codeRequest, boolean isCache) {
        // the url carries the access token, so only the request code is logged
        Logger.e("request = " + codeRequest);
        // The callbacks stop the spinner, check the response code and hand parsed lists to
        // setView.
        AsyncTaskCallBack.getInstance().getHttpRequest(mContext, url, codeRequest, false, new SNetworkInterface() {
            @Override
            public void callBackSuccess(JSONObject jsonObject, String requestIdentity) {
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
                // A non-zero code ends the loading state and is passed to changeWithCode, and only
                // code 0 parses a list.
                int code = CommonJson.instance(getActivity()).getCode(jsonObject.toString());
                if (code != 0) {
                    loadFinish();
                    CommonJson.instance(getActivity()).changeWithCode(code);
                } else {
                    // The returned identity picks the parser, so a response is only used if it
                    // matches the latest request of its tab.
                    if (requestIdentity.equals(codeAboutMelist)) {   // 关于我的
                        List<MsgCenterBean> lists = MyMessageCenterJson.instance(getActivity()).getAboutMeListData(jsonObject.toString());
                        setView(lists);
                    }
                    if (requestIdentity.equals(codeMySendlist)) {    // 我发起的
                        List<MsgCenterBean> lists = MyMessageCenterJson.instance(getActivity()).getMySendListData(jsonObject.toString());
                        setView(lists);
                    }
                }
            }

            @Override
            public void callBackFailed(String requestIdentity) {
                loadFinish();
                // A failed later page undoes the increment so the next load-more asks for the same
                // page. Example: page 3 fails and pageNo goes back to 2, while page 1 stays 1.
                if (pageNo > 1) {
                    --pageNo;
                }
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
                refreshLayout.setLoading(false);
                if (pageNo == 1 && mListData == null || mListData.size() == 0) {
                    errorView.setVisibility(View.VISIBLE);
                }
                Logger.e("-------------MessageListFragment---------callBackFailed == ");
            }

            @Override
            public void callBackFinished(boolean isSuccess, String requestIdentity) {// 请求结束回调
            }
        });
    }

    private void setView(List<MsgCenterBean> Data) {
        // Sends the list with what 200 to the handler, so updateData runs when the handler's
        // looper processes the message.
        Message message = Message.obtain(handler, 200);
        message.obj = Data;
        message.sendToTarget();
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 200:
                    List<MsgCenterBean> mData = (List<MsgCenterBean>) msg.obj;
                    updateData(mData);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * 此处更新UI----（根据数据的变化界面的显示）
     *
     * @param listsData
     */
    private void updateData(List<MsgCenterBean> listsData) {
        loadFinish();
        // On page 1 a null list shows refresh_fail when online or net_poor when offline. A
        // non-empty list clears the stored items and adapter. An empty list keeps the old rows.
        if (pageNo == 1) {// 内容为空的判断
            isLoadBottom = false;
            if (listsData == null) {
                if (getActivity() != null) {
                    if (NetUtils.isConnected(getActivity())) {
                        AppToast.showCustomToast(UIUtils.getDrawable(R.drawable.ic_svstatus_failed_white), UIUtils.getString(R.string.refresh_fail), 1200);
                    } else {
                        AppToast.showCustomToast(UIUtils.getDrawable(R.drawable.ic_svstatus_failed_white), UIUtils.getString(R.string.net_poor), 1200);
                    }
                }
            } else {
                if (listsData.size() > 0) {
                    mListData.clear();
                    mAdapter.clear();// 清空原有数据
                }
            }
        }
        // The spinner and loading footer are reset in a posted runnable on the refresh layout.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
                refreshLayout.setLoading(false);
            }
        });
        // A null list sets isLoadMore(2) and returns without touching the adapter.
        if (listsData == null || listsData.size() < 0) {
            refreshLayout.isLoadMore(2);
            Logger.e("MessageListFragment Adapter listsData is null(数据为空)");
            return;
        }
        if (mAdapter != null) {
            // Page 1 replaces the adapter contents. A later page appends, unless it is empty, in
            // which case it marks the bottom with isLoadMore(0). Example: page 3 returns 0 items,
            // isLoadBottom turns true and the next onListViewLoad does nothing.
            if (pageNo == 1) {
                mListView.requestLayout();
                mAdapter.refreshData(listsData, true);
            } else {
                if (listsData.size() == 0) {
                    isLoadBottom = true;
                    refreshLayout.isLoadMore(0);
                } else {
                    mListView.requestLayout();
                    mAdapter.refreshData(listsData, false);
                }
            }
            // mListData mirrors what the adapter received so its size reflects the rows on screen.
            mListData.addAll(listsData);
        } else {
            // The adapter is still null here only if initData ran without an activity, so it is
            // created and filled now.
            mListData.addAll(listsData);
            mAdapter = new MessagesAdapter(getActivity());
            mListView.setAdapter(mAdapter);
            mAdapter.refreshData(listsData, true);
        }
    }

    /**
     * 加载完成
     */
    private void loadFinish() {
        // Called on every outcome, so the list area is revealed and the first-load gate closes
        // whether the request succeeded or failed.
        if (refreshLayout.getVisibility() != View.VISIBLE) {
            refreshLayout.setVisibility(View.VISIBLE);
        }
        if (loadingView.getVisibility() == View.VISIBLE) {
            loadingView.setVisibility(View.GONE);
        }
        if (!mHasLoadedOnce) {
            mHasLoadedOnce = true;
        }
    }
}
