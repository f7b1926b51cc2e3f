/*
 * Shows a feed tab whose list is fetched over HTTP, with a status panel that covers the list while
 * it is loading, after an error, or when there is no data. onCreateViewLazy builds the views, and
 * initStateView starts the first request. A successful response is parsed by LoadDataTask, and
 * every outcome ends in LoadDataComplete, which either merges the items into the adapter or
 * switches the status panel. The fields isRefresh, pageNo, isListInit and loadingStatus are shared
 * between these steps: isRefresh decides how a result is merged, and isListInit decides which
 * endpoint the next request uses.
 */
package com.dream.zhchain.ui.minivui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.SimpleItemAnimator;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dream.lib.common.utils.Logger;
import com.dream.lib.common.views.CustomTextView;
import com.dream.zhchain.R;
import com.dream.zhchain.bean.CommentBean;
import com.dream.zhchain.bean.MiniVuiItemBean;
import com.dream.zhchain.common.appinterface.SNetworkInterface;
import com.dream.zhchain.common.utils.NetUtils;
import com.dream.zhchain.common.utils.SPUtils;
import com.dream.zhchain.common.utils.UIUtils;
import com.dream.zhchain.common.utils.recyclerview.NoAlphaItemAnimator;
import com.dream.zhchain.common.widget.toast.AppToast;
import com.dream.zhchain.support.helper.ApiHelper;
import com.dream.zhchain.support.helper.UIHelper;
import com.dream.zhchain.support.http.AsyncTaskCallBack;
import com.dream.zhchain.support.http.json.MiniVuiJson;
import com.dream.zhchain.support.task.MyAsyncTask;
import com.dream.zhchain.ui.home.activity.MainAct;
import com.dream.zhchain.ui.home.fragment.BaseTabFragment;
import com.dream.zhchain.ui.home.manager.PageRefreshManager;
import com.dream.zhchain.ui.minivui.adapter.MiniTopicAdapter;
import com.superrecycleview.superlibrary.adapter.SuperBaseAdapter;
import com.superrecycleview.superlibrary.recycleview.SuperRecyclerView;

import java.util.List;

import org.json.JSONObject;

public class MiniVuiFrg extends BaseTabFragment implements SuperRecyclerView.LoadingListener, View.OnClickListener, PageRefreshManager.TabRefreshListener {
	/**
	 * Static, so every instance of this fragment shares it; -1 means the id has not been read yet,
	 * and getUserId fills it on first use.
	 */
	public static int mUserId = -1;

	private TextView              tipsView;
	private Toolbar               toolBar;
	private MiniTopicAdapter      mAdapter;
	private SuperRecyclerView     mRecyclerView;
	private LinearLayoutManager   layoutManager;
	private TextView              txtButton, picButton, videoButton;

	//status view
	private View             statusView;
	private ProgressBar      statusPb;
	private TextView         statusTv;
	private CustomTextView   statusBtn;

	// 0 加载中, 1 成功, 2 错误, 3 无数据
	private int loadingStatus = 0;

	private boolean isRefresh = true;   //true 为下拉刷新, false 为加载更多
	/**
	 * Becomes true once a request returns a non-empty list, and goes back to false when the error
	 * or no-data view replaces an empty list; getRequestUrl uses it to pick the endpoint.
	 */
	private boolean isListInit = false;
	/**
	 * Reset to 1 by onRefresh and increased by onLoadMore only when a request is actually sent.
	 */
	private int pageNo = 1;

	/**
	 * 创建一个新的实例 MiniVuiFrg.
	 */
	public static MiniVuiFrg getInstance(boolean lazyLoad) {
		// The flag is kept in the arguments bundle, so the fragment still has it when Android
		// re-creates it.
		Bundle bundle = new Bundle();
		bundle.putBoolean("intent_boolean_lazyLoad", lazyLoad);
		MiniVuiFrg frg = new MiniVuiFrg();
		frg.setArguments(bundle);
		return frg;
	}

	@Override
	protected void onCreateViewLazy(Bundle savedInstanceState) {
		super.onCreateViewLazy(savedInstanceState);
		// Registers for bottom-tab re-tap callbacks, handled by onRefresh(String);
		// onDestroyViewLazy removes the registration.
		PageRefreshManager.getInstance().add(this);
		setContentView(R.layout.st_ui_frg_mini_vui);
		toolBar = (Toolbar) findViewById(R.id.frg_topic_toolBar);
		mRecyclerView = (SuperRecyclerView) findViewById(R.id.frg_mini_vui_recyclerview);
		txtButton = (TextView) findViewById(R.id.topic_header_tv1);
		picButton = (TextView) findViewById(R.id.topic_header_tv2);
		videoButton = (TextView) findViewById(R.id.topic_header_tv3);

		((AppCompatActivity) getActivity()).setSupportActionBar(toolBar);
		((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
		layoutManager = new LinearLayoutManager(getContext());
		mRecyclerView.setLayoutManager(layoutManager);
		mRecyclerView.setPadding(0, 0, 0, 0);
		mRecyclerView.setItemAnimator(new NoAlphaItemAnimator());
		((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
		mRecyclerView.setLoadingListener(this);
		mAdapter = new MiniTopicAdapter(mRecyclerView, getActivity(), false);
		mRecyclerView.setAdapter(mAdapter);
		mAdapter.setOnItemClickListener(new SuperBaseAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, Object item, int position) {
				// Clicks are routed by publishType: 0 opens the forward detail. Otherwise type 1
				// also opens the forward detail, type 2 opens the comment detail with a
				// CommentBean that carries only the id, and any other type does nothing.
				MiniVuiItemBean bean = mAdapter.getItem(position);
				Logger.e("MiniVuiFrg item data = " + bean.toString());
				if (bean.getPublishType() == 0) {
					UIHelper.openForwardDetail(getActivity(), bean);
				} else {
					if (bean.getType() == 1) {
						Logger.e("home作品详情");
						UIHelper.openForwardDetail(getActivity(), bean);
					} else if (bean.getType() == 2) {
						CommentBean cBean = new CommentBean();
						cBean.setCommentId(bean.getId());
						UIHelper.openCommentDetail(getActivity(), bean.getCommentType(), cBean);
					}
				}
			}
		});
		// This must run after the recycler view and adapter are set up, because initStateView
		// fires the first request and its result touches both.
		initStateView();
		initListener();
	}

	@Override
	protected void onDestroyViewLazy() {
		super.onDestroyViewLazy();
		// onCreateViewLazy adds this page again when its view is next made.
		PageRefreshManager.getInstance().remove(this);
	}

	private void initListener() {
		txtButton.setOnClickListener(this);
		picButton.setOnClickListener(this);
		videoButton.setOnClickListener(this);
	}

	/**
	 * 初始化加载状态控件
	 */
	private void initStateView() {
		statusView = findViewById(R.id.frg_mini_vui_status_view);
		tipsView = (TextView) findViewById(R.id.frg_mini_vui_tip_view);
		statusPb = (ProgressBar) findViewById(R.id.common_status_view_pb);
		statusTv = (TextView) findViewById(R.id.common_status_view_tv);
		statusBtn = (CustomTextView) findViewById(R.id.common_status_view_btn);
		statusView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the panel retries only in the error (2) or no-data (3) state; while
				// loading (0) or showing content (1) the tap is ignored.
				if (loadingStatus == 2 || loadingStatus == 3) {
					displayLoadingView();
					onRefresh();
				}
			}
		});
		// First load; isRefresh starts true, so this result takes the refresh branch in
		// LoadDataComplete.
		loadRequestData();
	}


	/**
	 * 显示加载进度视图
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
	 * 显示内容视图
	 */
	private void displayContentView() {
		loadingStatus = 1;
		isShowStatusView(false);
	}

	/**
	 * 显示加载错误界面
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
	 * 显示无数据界面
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
	 * 显示加载状态界面
	 */
	private void isShowStatusView(boolean isShow) {
		// Status panel and list are always set to opposite visibility; INVISIBLE keeps their
		// layout space, and the checks skip setVisibility calls that would change nothing.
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

	//刷新方法
	@Override
	public void onRefresh() {
		isRefresh = true;
		pageNo = 1;
		if (getActivity() != null) {
			// Offline, no request is sent. LoadDataComplete(null) then shows a toast if the list
			// already has items, or the error view if it is empty.
			if (!NetUtils.isConnected(getActivity())) {
				LoadDataComplete(null);
			} else {
				loadRequestData();
			}
		}
	}

	@Override
	public void onLoadMore() {
		this.isRefresh = false;
		if (getActivity() != null) {
			if (!NetUtils.isConnected(getActivity())) {
				// Offline, the footer is switched to its error state after 500 ms. pageNo is not
				// increased, so a retry asks for the same page.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						mRecyclerView.loadMoreError();
					}
				}, 500);
				return;
			}
		}
		// Increased before the request is sent; the request URL itself is built by getRequestUrl
		// from isListInit and the user id.
		pageNo++;
		loadRequestData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// The host activity must be MainAct, or these casts throw ClassCastException.
			case R.id.topic_header_tv1:
				((MainAct) getActivity()).sendWork(112);
				break;
			case R.id.topic_header_tv2:
				((MainAct) getActivity()).sendWork(111);
				break;
			case R.id.topic_header_tv3:
				((MainAct) getActivity()).sendWork(110);
				break;
		}
	}

	//获取用户id
	private int getUserId() {
		// The stored id is read only once per process. If the stored id is itself negative, it is
		// read again on every call.
		if (mUserId < 0) {
			int userId = SPUtils.getUserID(getApplicationContext());
			mUserId = userId;
		}
		return mUserId;
	}

	//拼接请求接口
	private String getRequestUrl() {
		String url;
		// Until a non-empty list has arrived, the frontloading endpoint is used; after that,
		// frontdownrefresh is used. Refresh and load-more requests get the same URL, each with the
		// userId query appended.
		if (isListInit) {
			url = ApiHelper.getUrl("amusezh/app/v1.1/microheadline/frontdownrefresh") + "?" +
					"userId=" + getUserId();
		} else {
			url = ApiHelper.getUrl("amusezh/app/v1.1/microheadline/frontloading") + "?" +
					"userId=" + getUserId();
		}
		return url;
	}

	/**
	 * 加载请求是否使用缓存
	 */
	private boolean getIsCache() {
		// Always false, so every request is made without the cache.
		return false;
	}

	//获取缓存标志和请求地址后发起请求
	private void loadRequestData() {
		boolean isCache = getIsCache();
		String url = getRequestUrl();
		Logger.e("MiniVuiFrg Url == " + url);
		loadRequestData(url, isCache);
	}

	//发起请求，请求完成后走LoadDataComplete方法
	private void loadRequestData(final String url, boolean isCache) {
		// The identity tag "minivuilist" is passed in and checked in both callbacks, so only this
		// request's results are handled. Success parses the JSON on the thread pool; failure goes
		// straight to LoadDataComplete(null).
		AsyncTaskCallBack.getInstance().getHttpRequest(getActivity(), url, "minivuilist", isCache, new SNetworkInterface() {

			@Override
			public void callBackSuccess(JSONObject result, String identity) {
				if (identity.equals("minivuilist")) {
					new LoadDataTask(result.toString()).executeOnExecutor(MyAsyncTask.THREAD_POOL_EXECUTOR);
				}
			}

			@Override
			public void callBackFailed(String ident) {
				if (ident.equals("minivuilist")) {
					LoadDataComplete(null);
				}

			}

			@Override
			public void callBackFinished(boolean isCache, String ident) {

			}
		});
	}

	//底栏tab刷新
	@Override
	public void onRefresh(String tabTitle) {
		if (tabTitle.equals("MINIVUI")) {
			// A re-tap of the bottom tab refreshes only when the list has items, no refresh is
			// running, the base class reports the last refresh finished, and the fragment is
			// attached; it scrolls to the top before showing the refresh header.
			if (mAdapter != null && mAdapter.getItemCount() > 0 && !mRecyclerView.isRefreshing() && getIsRefreshComplete() && getActivity() != null) {
				scrollToTop(mRecyclerView, layoutManager);
				mRecyclerView.setRefreshing(true, getRefreshHeight());
			}
		}
	}

	private void LoadDataComplete(List<MiniVuiItemBean> list) {
		if (!isListInit && list != null && list.size() > 0) { //数据正常
			isListInit = true;
		}
		if (isRefresh) {
			// A failed refresh over existing items keeps them and shows a toast: net_poor when
			// offline, refresh_fail otherwise.
			if (list == null) {
				if (mAdapter.getItemCount() > 0) {
					if (NetUtils.isConnected(getActivity())) {
						AppToast.showCustomToast(UIUtils.getDrawable(R.drawable.ic_svstatus_failed_white), UIUtils.getString(R.string.refresh_fail), 1200);
					} else {
						AppToast.showCustomToast(UIUtils.getDrawable(R.drawable.ic_svstatus_failed_white), UIUtils.getString(R.string.net_poor), 1200);
					}
				}
			}
			// completeRefresh is posted, so it runs after the current message rather than inside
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
		Logger.e("list data == " + (list == null ? "null" : list.size() + ""));

		// size() >= 0 holds for any list, so this branch is taken whenever list is non-null,
		// including an empty list.
		if (list != null && list.size() >= 0) {
			if (mAdapter != null) {
				if (isRefresh) {
					if (list.size() == 0) {
						// An empty refresh on an empty adapter shows the no-data view and clears
						// isListInit, so the next request goes back to frontloading.
						if (mAdapter.getItemCount() <= 0) {
							isListInit = false;
							displayNodataView();
						} else {
							showRefreshTips(tipsView, list.size());
						}
					} else {
						displayContentView();
						showRefreshTips(tipsView, list.size());
						// New items are prepended. For example, 5 new items on a list of 20 give
						// 25 items with the new ones first; the delayed scroll then brings
						// position 0 into view after the insert has been laid out.
						mAdapter.addData(0, list);
						mRecyclerView.postDelayed(new Runnable() {
							@Override
							public void run() {
								layoutManager.scrollToPositionWithOffset(0, 0);
							}
						}, 20);
					}
				} else {
					if (list.size() == 0) {
						// An empty load-more page marks the end of the list, and the footer stops
						// asking for more.
						mRecyclerView.setNoMore(true);
					} else {
						mAdapter.addData(list);
					}
				}
			} else {
				Logger.e("CommonFollowFrg Adapter is null");
			}
		} else {
			if (isRefresh) {
				// A failed refresh shows the error view only when there is nothing to show;
				// existing items stay visible.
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
	 * 异步解析json数据
	 */
	private class LoadDataTask extends MyAsyncTask<String, Void, List<MiniVuiItemBean>> {
		/**
		 * Holds the JSON text taken from the response; doInBackground parses this field rather
		 * than its params.
		 */
		private String mJsonData;

		public LoadDataTask(String json) {
			this.mJsonData = json;
		}

		@Override
		protected List<MiniVuiItemBean> doInBackground(String... params) {
			List<MiniVuiItemBean> list = MiniVuiJson.instance(getActivity()).getListData(mJsonData);
			return list;
		}

		@Override
		protected void onPostExecute(List<MiniVuiItemBean> result) {
			super.onPostExecute(result);
			setShowTips(true);
			// The parsed list is passed to LoadDataComplete, which also handles a null result.
			LoadDataComplete(result);
		}
	}
}
