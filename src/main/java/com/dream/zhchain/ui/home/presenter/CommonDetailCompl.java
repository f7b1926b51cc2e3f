/*
 * Stores a news detail view passed in at construction and two action name strings that match the
 * view's clickPraise and clickStep methods, alongside request and click methods named after the
 * view's own.
 */
package com.dream.zhchain.ui.home.presenter;

import com.dream.zhchain.ui.home.interfaceview.INewsDetailView;

public class CommonDetailCompl
{

	private INewsDetailView mIView = null;

	private String CLICK_PRAISE = "clickPraise";

	private String CLICK_STEP = "clickStep";

	public CommonDetailCompl(INewsDetailView mIView)
	{
		this.mIView = mIView;
	}

	public void requestRecommendList()
	{

	}

	public void requestHotComments()
	{

	}

	public void refreshArticleInfo()
	{

	}

	public void clickPraise()
	{

	}

	public void clickStep()
	{

	}
}
