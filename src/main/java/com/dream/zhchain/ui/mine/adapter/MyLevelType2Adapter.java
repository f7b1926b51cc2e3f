/*
 * Lists rows of three text columns (points value, benefit and description) with alternating white
 * and light gray backgrounds. Holders are cached in view tags, and each bind reads the bean at its
 * position from listData. Every column goes through getText, so a null or a literal "null" shows
 * as empty.
 */
package com.dream.zhchain.ui.mine.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dream.zhchain.R;
import com.dream.zhchain.common.utils.UIUtils;
import com.dream.zhchain.ui.mine.bean.OtherLevelBean;

import java.util.ArrayList;
import java.util.List;

public class MyLevelType2Adapter extends BaseAdapter {
	Activity activity;
	LayoutInflater inflater = null;
	/**
	 * A null constructor argument keeps this empty default.
	 */
	List<OtherLevelBean> listData = new ArrayList<OtherLevelBean>();

	public MyLevelType2Adapter(Activity mActivity,
							   List<OtherLevelBean> mListData) {
		super();
		this.activity = mActivity;
		this.inflater = LayoutInflater.from(activity);

		if (mListData != null) {
			this.listData = mListData;
		}
	}

	@Override
	public int getCount() {
		return listData == null ? 0 : listData.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_act_my_level_other_child, null);

			mHolder = new ViewHolder();

			mHolder.rootView = convertView.findViewById(R.id.view_item_other_child);

			mHolder.tvOne = (TextView) convertView.findViewById(R.id.tv_item_other_child_1);//积分值
			mHolder.tvTwo = (TextView) convertView.findViewById(R.id.tv_item_other_child_2);//权益
			mHolder.tvThree = (TextView) convertView.findViewById(R.id.tv_item_other_child_3);//说明

			convertView.setTag(mHolder);
		} else {

			mHolder = (ViewHolder) convertView.getTag();
		}


		// Set on every bind because recycled views keep the color of the row they last showed.
		// Position 0 is white, 1 light gray, 2 white again.
		if (position % 2 == 0) {
			convertView.setBackgroundColor(UIUtils.getColor(R.color.white));
		} else {
			convertView.setBackgroundColor(UIUtils.getColor(R.color.light_gray));
		}

		OtherLevelBean textEntity = listData.get(position);

		mHolder.tvOne.setText(getText(textEntity.getText1()));//积分值
		mHolder.tvTwo.setText(getText(textEntity.getText2()));//权益
		mHolder.tvThree.setText(getText(textEntity.getText3()));//说明

		return convertView;
	}


	private String getText(String strValue) {
		// Both a null reference and the exact string "null" become ""; the comparison is
		// case-sensitive, so "NULL" is shown as is.
		if (strValue == null) {
			strValue = "";
		} else if (strValue.equals("null")) {
			strValue = "";
		}

		return strValue;
	}


	static class ViewHolder {
		View rootView;
		TextView tvOne;
		TextView tvTwo;
		TextView tvThree;
	}
}
