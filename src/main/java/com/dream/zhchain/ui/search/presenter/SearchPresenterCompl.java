/*
 * Runs a paged content search for an ISearchView. It builds a request URL from the user's access
 * token, the URL-encoded query and the page number, and sends it through the shared HTTP helper. A
 * response with code 0 is parsed into items by a pool task, which then reports back to the view.
 * Any other code, a failed request, or an exception while building the request goes to
 * searchFailed instead. searchComplete is called only after parsing, not on those failure paths.
 * The view is null-checked before every callback.
 */
package com.dream.zhchain.ui.search.presenter;

import android.content.Context;

import com.dream.lib.common.utils.Logger;
import com.dream.zhchain.bean.BaseItemBean;
import com.dream.zhchain.common.appinterface.SNetworkInterface;
import com.dream.zhchain.support.helper.ApiHelper;
import com.dream.zhchain.support.helper.LoginHelper;
import com.dream.zhchain.support.http.AsyncTaskCallBack;
import com.dream.zhchain.support.http.json.CommonJson;
import com.dream.zhchain.support.http.json.CommonListJson;
import com.dream.zhchain.support.task.MyAsyncTask;
import com.dream.zhchain.ui.search.interfaceview.ISearchView;

import java.net.URLEncoder;
import java.util.List;

import org.json.JSONObject;

public class SearchPresenterCompl {

	/**
	 * Set once by the constructor and read by both the network callbacks and LoadDataTask.
	 */
	private ISearchView mISearchView = null;

	public SearchPresenterCompl(ISearchView iSearchView) {
		mISearchView = iSearchView;
	}

	/**
	 * 内容搜索
	 */
	public void contentSearch(final Context context, String searchCondition,
							  final int pageNo) {
		try {
			String userToken = LoginHelper.getInstance().getAccessTokenValue(
					context);
			// The token is part of the path and the query is encoded as UTF-8. For example, query
			// "a b" on page 2 appends ?search=a+b&page=2.
			String mUrl = ApiHelper.getUrl("app/v1.1/appDocument/search/")
					+ userToken + "?search="
					+ URLEncoder.encode(searchCondition, "UTF-8") + "&page="
					+ pageNo;
			// 不输出带令牌的地址
			Logger.e("SearchPresenterCompl contentSearch search = " + searchCondition + ", page = " + pageNo);

			// The request identity "search_page_" + pageNo tags each page's call, and it is what
			// the failure log prints.
			AsyncTaskCallBack.getInstance().getHttpRequest(context, mUrl,
					"search_page_" + pageNo, false, new SNetworkInterface() {
						@Override
						public void callBackSuccess(JSONObject jsonObject,
								String requestIdentity) {
							int code = CommonJson.instance(context).getCode(
									jsonObject.toString());
							Logger.e("SearchPresenterCompl callBackSuccess! result = " + jsonObject.toString());
							// Only code 0 leads to parsing. Any other code passes the server's
							// message field to the view as the failure detail.
							if (code == 0) {
								// Parsing runs on the shared pool rather than in the callback, and
								// pageNo travels with the task so the view learns which page the
								// items belong to.
								new LoadDataTask(jsonObject.toString(), pageNo)
										.executeOnExecutor(
												MyAsyncTask.THREAD_POOL_EXECUTOR);
							} else {
								String message = CommonJson.instance(context)
										.getResultMessageField(
												jsonObject.toString());
                                if (mISearchView != null) {
                                    mISearchView.searchFailed(message);
                                }
							}
						}

						@Override
						public void callBackFailed(String requestIdentity) {
							Logger.e("SearchPresenterCompl callBackFailed!  = " + requestIdentity);
							if (mISearchView != null) {
								// A null detail marks a failure that has no server message.
								mISearchView.searchFailed(null);
							}
						}

						@Override
						public void callBackFinished(boolean isSuccess,
								String requestIdentity) {
						}
					});
		} catch (Exception e) {
			// Any exception while getting the token, encoding the query or starting the request
			// still ends in searchFailed, so the view gets an outcome.
			e.printStackTrace();
			Logger.e("SearchPresenterCompl fail! jsonEx = " + e.getCause());
            if (mISearchView != null) {
                mISearchView.searchFailed(null);
            }
		}
	}

	/**
	 * Turns the raw response text into items off the callback thread and keeps the page number for
	 * the result callback.
	 */
	private class LoadDataTask extends MyAsyncTask<String, Void, List<BaseItemBean>> {

		private String mJsonData;
		private int mPageNo;

		public LoadDataTask(String jsonData, int pageNo) {
			mJsonData = jsonData;
			mPageNo = pageNo;
		}

		@Override
		protected List<BaseItemBean> doInBackground(String... params) {
			List<BaseItemBean> lists = CommonListJson.instance(null)
					.getPureCommonList(mJsonData);

			// A null list from the parser becomes a searchFailed call in onPostExecute.
			return lists;
		}

		@Override
		protected void onPostExecute(List<BaseItemBean> result) {
			super.onPostExecute(result);
			if (mISearchView != null) {
				// On this path searchComplete always comes before the success or failure callback.
				mISearchView.searchComplete();
				if (result == null) {
					mISearchView.searchFailed(null);
				}else {
					mISearchView.searchSuccess(result, mPageNo);
				}
			}
		}

	}
}
