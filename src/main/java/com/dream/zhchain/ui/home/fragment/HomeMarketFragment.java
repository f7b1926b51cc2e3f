/*
 * Shows a paged list of market news for one home tab, fetched from the getNewsFlash endpoint into
 * a SuperRecyclerView that has loading, error and content views. The startup task, pull-to-refresh
 * and a tap on the error view all post MANUAL_REFRESH to the handler, which resets to page 0.
 * Load-more raises currentPage instead, and both paths build the same URL and send it through
 * AsyncTaskCallBack. LoadDataTask parses replies off the main thread, and most outcomes end in
 * loadDataComplete, which reads the shared isRefresh flag to replace, append or roll back. The
 * page registers with PageRefreshManager so a matching tab-title event scrolls it to the top and
 * refreshes it.
 */
package com.dream.zhchain.ui.home.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;
import android.widget.TextView;

import com.dream.lib.common.utils.CommonUtils;
import com.dream.lib.common.utils.Logger;
import com.dream.zhchain.R;
import com.dream.zhchain.adapter.HomeMarketAdapter;
import com.dream.zhchain.bean.MarketBean;
import com.dream.zhchain.bean.NavBarBean;
import com.dream.zhchain.common.appinterface.SNetworkInterface;
import com.dream.zhchain.common.utils.NetUtils;
import com.dream.zhchain.common.utils.SPUtils;
import com.dream.zhchain.common.utils.ToolForGe;
import com.dream.zhchain.common.utils.UIUtils;
import com.dream.zhchain.common.utils.recyclerview.NoAlphaItemAnimator;
import com.dream.zhchain.common.widget.toast.AppToast;
import com.dream.zhchain.support.helper.ApiHelper;
import com.dream.zhchain.support.helper.LoginHelper;
import com.dream.zhchain.support.http.AsyncTaskCallBack;
import com.dream.zhchain.support.http.json.CommonJson;
import com.dream.zhchain.support.http.json.CommonListJson;
import com.dream.zhchain.support.task.MyAsyncTask;
import com.dream.zhchain.ui.home.activity.detail.MarketDetailActivity;
import com.dream.zhchain.ui.home.manager.PageRefreshManager;
import com.superrecycleview.superlibrary.adapter.SuperBaseAdapter;
import com.superrecycleview.superlibrary.recycleview.SuperRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class HomeMarketFragment extends BaseTabFragment implements PageRefreshManager.TabRefreshListener{
	private View loadingView, errorView;
	private TextView tipsView;
	private SuperRecyclerView mRecyclerView;
	private LinearLayoutManager layoutManager;
	private HomeMarketAdapter mAdapter;

	/**
	 * Also the identity that network callbacks compare against, so replies tagged with any other
	 * identity are ignored.
	 */
	private String REQUEST_CACHE_ID;
	private NavBarBean navBarBean = null;
	/**
	 * True when the tab bean's type is 0.
	 */
	private boolean isNewType = false;
	private int curClickPos = -1;			//当前点击的item Position

	/**
	 * 刷新与加载更多
	 *
	 */
	private boolean  isRefresh = true;		//是否为下拉刷新
	/**
	 * Zero-based page index sent as pageNo; a refresh resets it to 0 and load-more raises it by
	 * one before the request goes out.
	 */
	private int currentPage = 0;
	/**
	 * isListInit turns true after the first non-empty result and false again when a refresh leaves
	 * the list empty; isHasCache is set when the startup task hands over stored JSON.
	 */
	private boolean isHasCache = false, isListInit = false;

	private final int MANUAL_REFRESH = 888;
	/**
	 * Handler bound to the thread that creates the fragment; each MANUAL_REFRESH message runs
	 * ListRefresh later from its queue, so clicks, pull-to-refresh and startup share one entry
	 * point.
	 */
	Handler handler=new Handler(){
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
	 * login info
	 *
	 */
	private String mUserGuid = null, mUserToken = null;

	/**
	 * Keeps the lazy-load flag and tab bean in the arguments bundle rather than constructor
	 * fields, so Android restores them when it re-creates the fragment.
	 */
	public static HomeMarketFragment newInstance(boolean isLazyLoad, NavBarBean mHomeTabBean) {
		Bundle bundle = new Bundle();
		bundle.putBoolean("intent_boolean_lazyLoad", isLazyLoad);
		bundle.putSerializable("home_tab_bean", mHomeTabBean);
		HomeMarketFragment mFragment = new HomeMarketFragment();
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

	@Override
	protected void onCreateViewLazy(Bundle savedInstanceState) {
		super.onCreateViewLazy(savedInstanceState);
		// Registered before the view is built so tab-title refresh events reach onRefresh;
		// onDestroyViewLazy removes it again.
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
		loadingView = findViewById(R.id.frg_main_second_tab_loading);
		errorView = findViewById(R.id.loading_error_view);
		errorView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Swaps the error view for the loading view and hides the list before asking for a
				// fresh page 0.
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
		tipsView = (TextView) findViewById(R.id.common_tab_refresh_tip_view);
		mRecyclerView = (SuperRecyclerView) findViewById(R.id.common_home_frg_recyclerview);
		layoutManager = new LinearLayoutManager(getContext());
		layoutManager.setOrientation(OrientationHelper.VERTICAL);
		mRecyclerView.setLayoutManager(layoutManager);
		mRecyclerView.setPadding(0, 0, 0, 0);
		// Change animations are turned off and their duration set to 0, so rows updated in place
		// do not fade or flash.
		mRecyclerView.setItemAnimator(new NoAlphaItemAnimator());
		((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
		mRecyclerView.getItemAnimator().setChangeDuration(0);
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

		// Reset so the first request counts as the initial load.
		isListInit = false;
		initData();
	}

	private void initData() {
		navBarBean = getmHomeTabBean();
		isNewType = 0 == navBarBean.getType();
		REQUEST_CACHE_ID = "main_first_tab_market_page";

		Logger.e("Home Tab info requestId = " + REQUEST_CACHE_ID);
		Logger.e("NavBarBean: = " + navBarBean.toString());

		mAdapter = new HomeMarketAdapter(getContext());
		mRecyclerView.setAdapter(mAdapter);
		mAdapter.setOnItemClickListener(new SuperBaseAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, Object item, int position) {
				MarketBean itemBean = mAdapter.getItem(position);
				openDetailPage(itemBean, position);
			}
		});

		//下拉刷新数据
		new initDataTask().executeOnExecutor(MyAsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
	}

	@Override
	public void onRefresh(String tabTitle) {
		// Only the tab whose bean title equals the broadcast title reacts; every other registered
		// tab ignores the event.
		if (tabTitle.equals(getmHomeTabBean().getTitle())) {
			topToRefresh();
		}
	}

	/**
	 * 置顶并刷新
	 */
	private void topToRefresh() {
		// There is nothing to scroll or refresh on an empty list.
		if (mAdapter == null || mAdapter.getItemCount() <= 0) {
			return;
		}
		// A refresh already in progress only scrolls to the top; otherwise a new refresh starts
		// only if the previous one has finished, using the header height from getRefreshHeight.
		if (mRecyclerView.isRefreshing()) {
			if (getActivity() != null) {
				scrollToTop(mRecyclerView, layoutManager);
			}
		} else if (getIsRefreshComplete()) {
			if (getActivity() != null) {
				scrollToTop(mRecyclerView, layoutManager);
				mRecyclerView.setRefreshing(true, getRefreshHeight());
			}
		}
	}

	private void openDetailPage(MarketBean itemBean, int position) {
		// Returns early when isFastDoubleClick reports a quick repeat tap, so the detail page is
		// not opened twice.
		if (ToolForGe.isFastDoubleClick()) {
			return;
		}
		Bundle bundle = new Bundle();
		bundle.putSerializable("detail_bean", itemBean);
		openActivity(MarketDetailActivity.class, bundle);
	}

	private class initDataTask extends MyAsyncTask<String, Void, JSONObject> {

		@Override
		protected JSONObject doInBackground(String... params) {
			return null;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			// Stored JSON goes through LoadDataTask flagged as cache data; without it the page
			// falls back to a network refresh through the handler.
			if (result != null) {
				isHasCache = true;
				new LoadDataTask(result.toString(), true).executeOnExecutor(MyAsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
			}else {
				handler.obtainMessage(MANUAL_REFRESH).sendToTarget();
			}
		}
	}

	private class LoadDataTask extends MyAsyncTask<String, Void, List<MarketBean>> {

		private String mJsonData;
		private boolean mIsCacheData;

		public LoadDataTask(String jsonData, boolean isCacheData) {
			mJsonData = jsonData;
			mIsCacheData = isCacheData;
		}

		@Override
		protected List<MarketBean> doInBackground(String... params) {
			// Runs on the executor thread; a null result from getMarketList is later treated by
			// loadDataComplete as a failed load.
			List<MarketBean> lists = CommonListJson.instance(getActivity()).getMarketList(mJsonData);
			return lists;
		}

		@Override
		protected void onPostExecute(List<MarketBean> result) {
			super.onPostExecute(result);
			if (result == null) {
				loadDataComplete(null);
			} else {
				loadDataComplete(result);
			}
		}
	}

	/**
	 * 下拉刷新
	 */
	private void ListRefresh() {
		// Set before the connectivity check so that, offline, loadDataComplete treats this as a
		// failed refresh: a toast if items are shown, the error view if the list is empty.
		isRefresh = true;
		if (getActivity() != null) {
			if (!NetUtils.isConnected(getActivity())) {
				//无网络，显示错误页面。
				loadDataComplete(null);
			} else {
				currentPage = 0;
				loadRequestData();
			}
		}
	}

	/**
	 * 上拉加载更多
	 */
	private void ListLoadmore() {
		isRefresh = false;
		if (getActivity() != null && !NetUtils.isConnected(getActivity())) {
			// Offline load-more leaves currentPage untouched and reports the error on the footer
			// after a 500 ms delay.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					mRecyclerView.loadMoreError();
				}
			}, 500);
		} else {
			// For example, after pages 0 and 1 are loaded, currentPage becomes 2 and the request
			// asks for pageNo=2; a failure sets it back in loadDataComplete.
			currentPage++;
			loadRequestData();
		}
	}

	/**
	 * 显示网络错误提示页面
	 */
	private void displayErrorView() {
		// The error page only replaces an empty list during a refresh; items already shown stay
		// visible.
		if (isRefresh && mAdapter.getItemCount() < 1) {
			errorView.setVisibility(View.VISIBLE);
			mRecyclerView.setVisibility(View.GONE);
			loadingView.setVisibility(View.GONE);
		}
	}

	private void displayContentView() {
		// The market header stays hidden until content is first shown.
		View headerView = findViewById(R.id.frg_home_common_market_header);
		if (headerView.getVisibility() != View.VISIBLE) {
			headerView.setVisibility(View.VISIBLE);
		}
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

	/**
	 * 获取用户GUID
	 * @return
	 */
	private String getGuid() {
		// Read from SPUtils once and then reused; getToken, by contrast, reads the access token
		// again on every call.
		if (CommonUtils.isEmpty(mUserGuid)) {
			mUserGuid = SPUtils.getUserGUID(getActivity());

			return mUserGuid;
		} else {
			return mUserGuid;
		}
	}

	private String getToken() {
		mUserToken = LoginHelper.getInstance().getAccessTokenValue(getActivity());
		return mUserToken;
	}

	private String getRequestUrl() {
		// The URL is the ApiHelper base path plus the access token plus "?pageNo=" and
		// currentPage; a token abc on page 2 gives ".../getNewsFlash/abc?pageNo=2".
		String url = "";
		if (isListInit) {
			if (isRefresh) {
				url += (ApiHelper.getUrl("amusezh/app/v1.1/fuse/getNewsFlash/") + getToken() + "?pageNo=" + currentPage);
			} else {
				// loadmore
				url += (ApiHelper.getUrl("amusezh/app/v1.1/fuse/getNewsFlash/") + getToken() + "?pageNo=" + currentPage);
			}
		} else {
			url += (ApiHelper.getUrl("amusezh/app/v1.1/fuse/getNewsFlash/") + getToken() + "?pageNo=" + currentPage);
		}

		return url;
	}

	private boolean getIsCache() {
		return false;
	}

	private void loadRequestData() {
		boolean isCache = getIsCache();
		String url = getRequestUrl();
		Logger.e("HomeCommonTabFragment Url == " + url);
		// An empty URL is handled as an empty result, so a refresh over an empty list ends on the
		// error view.
		if (CommonUtils.isEmpty(url)) {
			//url为空时按空数据处理；
			List<MarketBean> mDatas = new ArrayList<>();
			loadDataComplete(mDatas);
		} else {
			//加载数据；
			loadRequestData(url, isCache);
		}
	}

	private void loadRequestData(String url, boolean isCache) {
		AsyncTaskCallBack.getInstance().getHttpRequest(getActivity(), url, REQUEST_CACHE_ID, isCache,
				new SNetworkInterface() {

					@Override
					public void callBackSuccess(JSONObject response, String requestIdentity) {
						if (requestIdentity.equals(REQUEST_CACHE_ID)) {

							//退出登录处理；
							int code = CommonJson.instance(getApplicationContext()).getCode(response.toString());
							// The response code goes to frgExitAccount before the list is parsed,
							// and parsing goes ahead whatever the code is.
							frgExitAccount(code);

							//获取数据成功，数据辅助；
							new LoadDataTask(response.toString(), false).executeOnExecutor(MyAsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
						}
					}

					@Override
					public void callBackFailed(String requestIdentity) {
						if (requestIdentity.equals(REQUEST_CACHE_ID)) {
							// A failed request reaches loadDataComplete as null, which takes the
							// failure branch.
							loadDataComplete(null);
						}
					}

					@Override
					public void callBackFinished(boolean isSucess, String requestIdentity) {
					}
				});
	}

	/**
	 * 数据加载完成回调
	 * @param lists
	 */
	private void loadDataComplete(List<MarketBean> lists) {
		//获取到数据，设置标记为true;
		if (!isListInit && (lists != null && lists.size() > 0)) {
			isListInit = true;
		}

		//到数据加载完成，关闭刷新动画；
		if (isRefresh) {
			// A null refresh result over existing items keeps them and shows a toast: refresh_fail
			// when online, net_poor when offline.
			if (lists == null && mAdapter.getItemCount() > 0) {
				if (NetUtils.isConnected(getActivity())) {
					AppToast.showCustomToast(UIUtils.getDrawable(R.drawable.ic_svstatus_failed_white),
							UIUtils.getString(R.string.refresh_fail), 1200);
				} else {
					AppToast.showCustomToast(UIUtils.getDrawable(R.drawable.ic_svstatus_failed_white),
							UIUtils.getString(R.string.net_poor), 1200);
				}
			}

			// completeRefresh is posted to the view's queue, so it runs after the work already
			// queued there instead of inside this call.
			mRecyclerView.post(new Runnable() {
				@Override
				public void run() {
					mRecyclerView.completeRefresh();
				}
			});
		} else {
			// The load-more footer is closed at once, before the result is applied.
			mRecyclerView.completeLoadMore();
		}

		if (lists != null && lists.size() >= 0) { //说明有数据，进行置顶刷新；
			if (mAdapter != null) {
				int listSize = lists.size();

				if (isRefresh) {
					// A refresh that returns zero items while nothing is shown falls back to the
					// error view; otherwise the list is replaced, a tip shows the item count and
					// the view scrolls to the top.
					if (listSize == 0 && mAdapter.getItemCount() < 1) {
						isListInit = false;
						displayErrorView();
					} else {
						displayContentView();
						showRefreshTips(tipsView, listSize);
						mAdapter.setNewData(lists);

						//加载渲染数据之后；
						scrollToTop(mRecyclerView, layoutManager);
					}

				} else {
					displayContentView();
					if (listSize == 0) {
						// An empty page marks the end of the list, so the footer switches to
						// no-more instead of appending.
						mRecyclerView.setNoMore(true);
					} else {
						mAdapter.addData(lists);
					}
				}
			} else {
				Logger.e("HomeCommonTabFragment Adapter is null");
			}
		} else {
			if (isRefresh) {
				if (mAdapter.getItemCount() < 1) {
					isListInit = false;
					displayErrorView();
				}
			} else {
				// Undoes the increment made in ListLoadmore so the next load-more asks for the
				// same page; for example, a failed page 2 sets currentPage back to 1, and the
				// retry asks for 2 again.
				currentPage--;
				mRecyclerView.loadMoreError();
			}
			Logger.e("HomeCommonTabFragment Adapter listsData is null(数据为空)");
		}

		if (isHasCache) {
			if (getActivity() != null && NetUtils.isConnected(getActivity())) {
				;
			}
			// The cache flag lasts only until the first completion after startup.
			isHasCache = false;
		}
	}
}
