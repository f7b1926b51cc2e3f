/*
 * Builds menu rows from a list of MenuItem, each row showing an icon bitmap, a title and a dot.
 * The dot is shown on every row whose item id equals the id last passed to setRedDot. Row views
 * are reused through a ViewHolder stored in each view's tag.
 */
package com.dream.zhchain.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dream.lib.common.utils.ImageUtil;
import com.dream.zhchain.R;
import com.dream.zhchain.bean.MenuItem;

import java.util.ArrayList;
import java.util.List;

public class MenuItemAdapter extends BaseAdapter{
	LayoutInflater inflater = null;
	/**
	 * Starts empty, so getCount and getView work when the constructor receives null; the
	 * constructor and refresh swap in the caller's list rather than copying it.
	 */
	List<MenuItem> listData = new ArrayList<>();
	Activity activity;
	/**
	 * Starts at -1, so no dot shows unless an item has id -1.
	 */
	private int targetDotId = -1;

	public MenuItemAdapter(Activity mActivity, List<MenuItem> mListData) {
		this.activity = mActivity;
		inflater = LayoutInflater.from(activity);
		if (mListData != null) {
			listData = mListData;
		}
	}

	/**
	 * Keeps the caller's list by reference, so later changes to it show up on the next redraw.
	 * When isRefresh is true, the list held before is cleared first, unless it is the same list
	 * passed in.
	 */
	public void refresh(List<MenuItem> mListData, boolean isRefresh){
		if(isRefresh && listData != mListData){
			listData.clear();
		}
		// When the list is null nothing is swapped in and no redraw is requested.
		if(mListData != null && mListData.size() >= 0){
			listData = mListData;
			notifyDataSetChanged();
		}
	}

	/**
	 * Redraws all rows so that the dot moves to the rows with the new id.
	 */
	public void setRedDot(int dotId){
		targetDotId = dotId;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return listData == null? 0 : listData.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for every position; getView reads rows straight from listData instead.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder = null;
		if(convertView == null){
			mHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.ui_item_menu_list, null);
			mHolder.ivIcon = (ImageView)convertView.findViewById(R.id.iv_item_menu_icon);
			mHolder.tvText = (TextView)convertView.findViewById(R.id.tv_item_menu_list);
			mHolder.redDot = convertView.findViewById(R.id.view_item_menu_dot);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder)convertView.getTag();
		}
		MenuItem mItem = listData.get(position);
		// Both branches set visibility because a reused view still has the previous row's state;
		// INVISIBLE keeps the dot's space so titles stay aligned.
		if(mItem.getId() == targetDotId){
			mHolder.redDot.setVisibility(View.VISIBLE);
		} else {
			mHolder.redDot.setVisibility(View.INVISIBLE);
		}
		mHolder.ivIcon.setImageBitmap(ImageUtil.readBitMap(activity, mItem.getIcon()));
		mHolder.tvText.setText(getText(mItem.getTitle()));
		return convertView;
	}
	
	static class ViewHolder{
		ImageView ivIcon;
		View redDot;
		TextView tvText;
	}
	
	/**
	 * Turns both null and the literal text "null" into an empty string, so "null" shows as blank
	 * while "Home" is unchanged.
	 */
	private String getText(String strValue) {
		if (strValue == null)
			strValue = "";
		else if (strValue.equals("null"))
			strValue = "";
		return strValue;
	}
}
