/*
 * Shows a grid of photo URLs loaded page by page, where a tap opens PhotoGalleryActivity at that
 * position. initViews reads the title, type and id, builds requestUrl and calls requestListData,
 * which sends the request through the inherited requestData under an id tied to curPage. The
 * success, failure and finish callbacks act only on the id of the latest request. Successful
 * responses pass through LoadDataTask to loadData, which replaces or appends both listData and the
 * adapter's list. settingRefreshAndLoadmore allows load-more only while at least 20 items are
 * held.
 */
package com.dream.zhchain.ui.trash.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.finalteam.loadingviewfinal.OnLoadMoreListener;
import cn.finalteam.loadingviewfinal.ScrollViewFinal;

import com.dream.lib.common.utils.CommonUtils;
import com.dream.lib.common.utils.Logger;
import com.dream.lib.common.utils.StatusBarCompat;
import com.dream.zhchain.R;
import com.dream.zhchain.common.imageloader.ImageLoaderFactory;
import com.dream.zhchain.common.swipebacklayout.SwipeBackActivity;
import com.dream.zhchain.common.utils.NetUtils;
import com.dream.zhchain.common.utils.UIUtils;
import com.dream.zhchain.common.views.GridViewForScrollView;
import com.dream.zhchain.common.widget.TitleBar;
import com.dream.zhchain.common.widget.toast.AppToast;
import com.dream.zhchain.support.helper.ListFinalLoadMoreView;
import com.dream.zhchain.ui.home.activity.detail.PhotoGalleryActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class TvPhotosGridAct extends SwipeBackActivity {
	
	private TitleBar mTitleBar;
	private String pageTitle = null;
	/**
	 * Stays -1 only when the intent has no extras; otherwise it takes the "id" extra.
	 */
	private int mId = -1;
	private int mType = 0;
	ImageAdapter mAdapter;
	public ScrollViewFinal mScrollView;
	/**
	 * When true, loadMore does nothing. It is set after null data or an empty later page, and
	 * cleared when page 1 loads.
	 */
	private boolean isLoadSuccess = false;
	List<String> listData = new ArrayList<>();
	private String requestId;
	private String requestUrl = "";
	private int curPage = 1;
	private View loadingView;
	private View errorView;
	private GridViewForScrollView mPhotosGridView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StatusBarCompat.initSystemBar(this, R.color.title_bar_color);
		setContentView(R.layout.ht_ui_photos_grid);
		initViews();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	private void initViews() {
		Bundle mBundle = getIntent().getExtras();
		if (mBundle!=null) {
			pageTitle = mBundle.getString("pageTitle");
			mType = mBundle.getInt("type");
			mId = mBundle.getInt("id");
		}
		if (CommonUtils.isEmpty(pageTitle)) {
			pageTitle = "照片集";
		}
		mTitleBar = (TitleBar)findViewById(R.id.title_bar);
		mTitleBar.setTitleBarBackgroundColor(R.color.title_bar_color);
		mTitleBar.setTitle(pageTitle, UIUtils.getColor(R.color.title_color));
		mTitleBar.setOnBackListener(new TitleBar.ITitleBackListener() {
			@Override
			public void onTitleBackClick() {
				finish();				
			}		
		}, 1);
		
		mScrollView = (ScrollViewFinal) findViewById(R.id.sc_act_photos_grid_scroll);
		mScrollView.setLoadMoreView(new ListFinalLoadMoreView(this));
		// Load-more does nothing once isLoadSuccess is set, and shows the failure footer when
		// offline. Otherwise it asks for the next page only with at least 20 items held. For
		// example, 20 items moves curPage from 1 to 2; 15 items shows the failure footer.
		mScrollView.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void loadMore() {
				if (!isLoadSuccess) {
					if (!NetUtils.isConnected(TvPhotosGridAct.this)) {
						UIUtils.showFailUI(mScrollView);
					} else {
						if (listData != null && listData.size() >= 20) {
							curPage++;
							requestListData(false);
						} else {
							UIUtils.showFailUI(mScrollView);
						}
					}
				}	
			}

			
		});
		
		mPhotosGridView = (GridViewForScrollView)findViewById(R.id.gv_act_photos_grid);
		mAdapter = new ImageAdapter(this);
		mPhotosGridView.setAdapter(mAdapter);
		mPhotosGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				toGallery(position);
			}
		});
		// Image requests are paused while the grid is dragged or flung and resumed once it is
		// idle.
		mPhotosGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView absListView, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					ImageLoaderFactory.getLoader().glidePauseRequests(TvPhotosGridAct.this);
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					ImageLoaderFactory.getLoader().glidePauseRequests(TvPhotosGridAct.this);
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					ImageLoaderFactory.getLoader().glideResumeRequests(TvPhotosGridAct.this);
					break;
				}
			}

			@Override
			public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});

		loadingView = findViewById(R.id.ui_photosgrid_loadingview); // 首次加载时的View
		errorView = findViewById(R.id.loading_error_view);
		// Tapping the error view hides it and re-requests the current page with the full loading
		// view.
		errorView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				errorView.setVisibility(View.GONE);
				requestListData(true);
			}
		});

		curPage = 1;

		//设置请求地址
		if (mType == 2) {
			// 类型2不设置请求地址
		} else {
			// Type 2 leaves requestUrl empty; types 1 and every other type both set it to "url"
			// followed by mId.
			if (mType == 1) {
				requestUrl = "url" + mId;
			} else {
				requestUrl = "url" + mId;
			}
		}

		requestListData(true);	
	}
	
	private void toGallery(int position) {
		PhotoGalleryActivity.toGallery(TvPhotosGridAct.this, position, mAdapter.getData());
	}
	
	/**
	 * requestId is replaced on each call, so callbacks for older requests fail the equals checks.
	 * For example, page 3 gives id "PHOTOS_GRID3" and the URL requestUrl + "&pageNo=3".
	 */
	private void requestListData(boolean isInit) {
		if (isInit) {
			loadingView.setVisibility(View.VISIBLE);
		}
		requestId = "PHOTOS_GRID" + curPage;
		requestData(requestUrl + "&pageNo=" + curPage, requestId, false);
		Logger.e("url = " + requestUrl + "&pageNo=" + curPage);
	}
	
	@Override
	public void callBackSuccess(JSONObject jsonObject, String requestIdentity) {
		super.callBackSuccess(jsonObject, requestIdentity);
		// Only the response to the latest request is parsed; responses to earlier requests are
		// ignored.
		if (requestIdentity.equals(requestId)) {
			new LoadDataTask().execute(jsonObject.toString());
		}
	}
	
	@Override
	public void callBackFailed(String requestIdentity) {
		super.callBackFailed(requestIdentity);
		if (requestIdentity.equals(requestId)) {
			// A failed later page rolls curPage back, so the next load-more asks for the same page
			// again. A failed first page shows the error view only when nothing is loaded yet.
			if (curPage != 1) {
				curPage--;
				UIUtils.showFailUI(mScrollView);
			} else {
				if (listData == null || listData.size() == 0) {
					errorView.setVisibility(View.VISIBLE);
				}
				loadingView.setVisibility(View.GONE);
			}
		}
	}
	
	@Override
	public void callBackFinished(boolean isSuccess, String requestIdentity) {
		super.callBackFinished(isSuccess, requestIdentity);
		// The first-load view is hidden on every finish, success or failure.
		if (loadingView.getVisibility() == View.VISIBLE) {
			loadingView.setVisibility(View.GONE);
		}
	}
	
	class LoadDataTask extends AsyncTask<String, Void, List<String>> {
		
		@Override
		protected List<String> doInBackground(String... params) {
			return null;
		}
		
		@Override
		protected void onPostExecute(List<String> mData) {
			loadData(mData);
		}
	}
	
	/**
	 * Null data shows a toast and stops load-more. An empty page after the first turns load-more
	 * off while keeping the footer view. Anything else, including an empty first page, replaces
	 * the data on page 1 or appends on later pages, and listData is kept in step with the adapter.
	 */
	private void loadData(List<String> mData) {
		loadingView.setVisibility(View.GONE);
		if (null == mData) {
			AppToast.showCustomToast(UIUtils.getDrawable(R.drawable.ic_svstatus_failed_white), "数据异常");
			isLoadSuccess = true;
		} else if (mData.size() == 0 && curPage != 1) {
			mScrollView.onLoadMoreComplete();
			mScrollView.setNoLoadMoreHideView(false);
			mScrollView.setHasLoadMore(false);
			isLoadSuccess = true;
		} else {
			if (curPage == 1) {
				listData.clear();
				mAdapter.refreshData(mData, true);
				isLoadSuccess = false;
			} else {
				mAdapter.refreshData(mData, false);
			}
			listData.addAll(mData);
			settingRefreshAndLoadmore();
		}
	}
	
	private void settingRefreshAndLoadmore() {
		// The check uses the total held, not the size of the last page. With 20 or more items
		// load-more stays on; with 12 it is completed, turned off and its footer hidden.
		if (null != listData && listData.size() >= 20) {
			mScrollView.setHasLoadMore(true);
		} else {
			mScrollView.onLoadMoreComplete();
			mScrollView.setNoLoadMoreHideView(true);
			mScrollView.setHasLoadMore(false);
		}
	}

	/**
	 * Keeps its own URL list; getItem returns null, so callers read the list through getData,
	 * which is passed straight to the gallery.
	 */
	private static class ImageAdapter extends BaseAdapter {

		private List<String> imageUrls = new ArrayList<>();

		private LayoutInflater inflater;
		
		Context context;

		ImageAdapter(Context mContext) {
			context = mContext;
			inflater = LayoutInflater.from(context);
		}

		/**
		 * isRefresh clears the old URLs first; a null list adds nothing and skips
		 * notifyDataSetChanged.
		 */
		public void refreshData(List<String> mImageUrls, boolean isRefresh) {
			if (isRefresh) {
				imageUrls.clear();
			}
			if (null != mImageUrls) {
				imageUrls.addAll(mImageUrls);
				notifyDataSetChanged();
			}
		}
		
		public List<String> getData() {
			return imageUrls;
		}
		
		@Override
		public int getCount() {
			return imageUrls != null ? imageUrls.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Rows are reused through a ViewHolder kept in the view's tag, and each URL is loaded
		 * through the shared image loader with R.drawable.gray passed alongside it.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			View view = convertView;
			if (view == null) {
				view = inflater.inflate(R.layout.ht_ui_photos_grid_item, null);
				holder = new ViewHolder();
				holder.imageView = (ImageView) view.findViewById(R.id.image);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			String url = imageUrls.get(position);
			ImageLoaderFactory.getLoader().loadImageWithAnim(context, url, 200, 200, holder.imageView, R.drawable.gray);
			return view;
		}

		static class ViewHolder {
			ImageView imageView;
		}
	}
}
