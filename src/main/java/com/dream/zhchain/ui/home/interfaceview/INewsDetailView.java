/*
 * Declares the callbacks of a news detail screen: loading recommendations, comments, article data
 * and details, posting a comment, and the praise and step actions.
 */
package com.dream.zhchain.ui.home.interfaceview;

public interface INewsDetailView
{

	public void requestRecommendList();

	public void requestHotComments();

	public void requestAllComments(int page);

	public void refreshNewsInfo();

	public void requestNewsDetail();

	public void sendComment(String strComment);

	public void clickPraise();

	public void clickStep();
}
