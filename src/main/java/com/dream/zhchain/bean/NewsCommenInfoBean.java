/*
 * Pairs a comment count with a list of CommentBean entries; commentsNum is stored separately and
 * is not derived from the list's size, so the two can differ.
 */
package com.dream.zhchain.bean;

import java.util.List;

public class NewsCommenInfoBean {

	private int commentsNum;
	private List<CommentBean> hotCommentsData;

	public int getCommentsNum() {
		return commentsNum;
	}

	public void setCommentsNum(int commentsNum) {
		this.commentsNum = commentsNum;
	}

	public List<CommentBean> getHotCommentsData() {
		return hotCommentsData;
	}

	public void setHotCommentsData(List<CommentBean> hotCommentsData) {
		this.hotCommentsData = hotCommentsData;
	}
}
