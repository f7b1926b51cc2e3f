/*
 * Carries a visitor summary: a total count, a seven-day count and a list of FollowItemBean
 * entries. Each field uses plain accessors with no checks, and the list getter returns the stored
 * reference, which is null until set.
 */
package com.dream.zhchain.bean;

import java.io.Serializable;
import java.util.List;

public class MyVisitorsBean implements Serializable{

	private int visitorCount;
	private int sevenDayCount;
	private List<FollowItemBean> list;

	public int getVisitorCount() {
		return visitorCount;
	}

	public void setVisitorCount(int visitorCount) {
		this.visitorCount = visitorCount;
	}

	public List<FollowItemBean> getList() {
		return list;
	}

	public void setList(List<FollowItemBean> list) {
		this.list = list;
	}

	public int getSevenDayCount() {
		return sevenDayCount;
	}

	public void setSevenDayCount(int sevenDayCount) {
		this.sevenDayCount = sevenDayCount;
	}

}
