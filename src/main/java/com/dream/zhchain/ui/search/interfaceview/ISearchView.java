/*
 * Callback contract through which the search presenter reports paged results, failures and
 * completion to a screen.
 */
package com.dream.zhchain.ui.search.interfaceview;

import com.dream.zhchain.bean.BaseItemBean;

import java.util.List;

/**
 * 搜索接口
 */
public interface ISearchView {

	void initViews();

	void initData();

	void searchSuccess(List<BaseItemBean> result, int page);

	void searchFailed(String detail);
	
	void searchComplete();
}
