/*
 * A ListView meant to sit inside another scrolling parent, deciding per touch and per scroll
 * whether that parent may intercept touches. A touch down blocks the parent, and up or cancel
 * releases it. On each scroll the parent is released if the whole list fits. Otherwise it is
 * released only at the top when the first visible position grows, or at the bottom when it
 * shrinks. With an unchanged position, the first child's screen Y against the previous call
 * decides which check runs.
 */
package com.dream.zhchain.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

public class InnerListview extends ListView implements AbsListView.OnScrollListener {
	/**
	 * Previous first visible position and first child's screen Y, used by onScroll to infer
	 * direction.
	 */
	private int mListViewFirstItem = 0;
	private int mScreenY = 0;
	private boolean mIsTop = false;
	private boolean mIsBottom = false;

	public InnerListview(Context context) {
		super(context);
		initView();
	}

	public InnerListview(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public InnerListview(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	private void initView() {
		setOnScrollListener(this);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			setParentScrollAble(false);
			break;

		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			setParentScrollAble(true);
			break;

		default:
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	private void setParentScrollAble(boolean flag) {
		// The flag is inverted because requestDisallowInterceptTouchEvent(true) stops the parent
		// from intercepting.
		if (getParent() != null)
			getParent().requestDisallowInterceptTouchEvent(!flag);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		boolean isTop = firstVisibleItem <= 0;
		// Example: 20 items, first 3, 5 visible gives 8 < 20, so not at the bottom. With 10 items,
		// first 0 and 10 visible, both are true and the parent is released.
		boolean isBottom = firstVisibleItem + visibleItemCount >= totalItemCount;
		mIsTop = isTop;
		mIsBottom = isBottom;
		if (isTop && isBottom) {
			setParentScrollAble(true);
		} else {
			setParentScrollAble(false);
			// child views are indexed from the first visible item
			View nowItem = getChildAt(0);
			int[] location = new int[2];
			nowItem.getLocationOnScreen(location);
			// A new child occupies index 0 after the position changes, so its Y replaces the
			// stored one instead of being compared.
			if (firstVisibleItem != mListViewFirstItem) {
				if (firstVisibleItem > mListViewFirstItem)// 第一种滑动
					setTopParentScrollAble(isTop);
				else
					setBottomParentScrollAble(isBottom);// 第二种滑动
				mListViewFirstItem = firstVisibleItem;
				mScreenY = location[1];
			} else {
				// 视图未移动
				if (mScreenY > location[1]) {
					/*
					 * 向下滑动，实际监听的只有向上打开父视图（目前子视图方法也只判断了打开第一种滑动的） 不要判断子视图是否在最底端，因为子视图在过多数据的情况下一直显示在中间
					 */
					setTopParentScrollAble(isTop);
				} else if (mScreenY < location[1]) {
					/*
					 * 向上滑动
					 */
					setBottomParentScrollAble(isBottom);
				}
				mScreenY = location[1];
			}
		}
	}
	/**
	 * 第一种滑动，打开的父视图
	 */
	private void setTopParentScrollAble(boolean isTop) {
		// These helpers only ever release the parent. Blocking happens earlier in onScroll.
		if (isTop)
			setParentScrollAble(true);
	}
	/**
	 * 第二种滑动，打开的父视图
	 */
	private void setBottomParentScrollAble(boolean isBottom) {
		if (isBottom)
			setParentScrollAble(true);
	}
}
