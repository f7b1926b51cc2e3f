/*
 * Shows one row per level entry: the level name and current level in two text styles, a
 * "current/total" points label and an animated progress bar. Holders are cached in view tags. Each
 * bind reads the bean at its position straight from listData, so rows do not depend on getItem,
 * which returns null.
 */
package com.dream.zhchain.ui.mine.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dream.lib.common.utils.CommonUtils;
import com.dream.lib.common.widget.ZProgressBar;
import com.dream.zhchain.R;
import com.dream.zhchain.ui.mine.bean.MyLevelBean;

import java.util.ArrayList;
import java.util.List;

public class MyLevelType1Adapter extends BaseAdapter {
	Context context;
	LayoutInflater inflater = null;
	/**
	 * A null constructor argument keeps this empty default.
	 */
	List<MyLevelBean> listData = new ArrayList<MyLevelBean>();

	public MyLevelType1Adapter(Context mContext, List<MyLevelBean> mListData) {
		super();
		this.context = mContext;
		this.inflater = LayoutInflater.from(context);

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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.item_act_my_level_level_child, null);

			mHolder = new ViewHolder();

			mHolder.tvName = (TextView) convertView
					.findViewById(R.id.tv_item_level_child_name);
			mHolder.tvProgress = (TextView) convertView
					.findViewById(R.id.tv_item_level_child_progress);
			mHolder.progressBar = (ZProgressBar) convertView
					.findViewById(R.id.item_level_child_progressbar);

			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}

		// getLevelText takes the row's TextView and the two strings and applies the spans in
		// place.
		MyLevelBean mModel = listData.get(position);

		//等级名称 + 当前等级
		getLevelText(mHolder.tvName, mModel.getLevelName(), mModel.getCurrentLevel());

		//总积分  当前积分
		int currentPoint = mModel.getCurrentPoint();
		int totalPoint = mModel.getTotalPoint();
		mHolder.tvProgress.setText(currentPoint + "/" + totalPoint);

		//进度条
		int progress = totalPoint == 0 ? 0 : currentPoint * 100 / totalPoint;
		mHolder.progressBar.setAnimProgress(progress);

		return convertView;
	}


	/**
	 * 等级名称与当前等级用不同字号显示
	 */
	private void getLevelText(TextView textView, String levelName, String mLevel) {
		String text = getText(levelName);
		String text1 = getText(mLevel);

		// For "Gold" and "LV3" the text is "Gold  LV3" with length 9 and startIndex 6. The range
		// [0,6), including both spaces, gets title14Style and [6,9) gets title18Style. An empty
		// level makes startIndex equal to the length, so the second span is empty.
		String curStr = String.format("%s  %s", text, text1);//文本的总长度

		int totalLength = curStr.length();
		int startIndex = totalLength - text1.length();

		SpannableString styledText = new SpannableString(curStr);
		styledText.setSpan(new TextAppearanceSpan(context, R.style.title14Style), 0, startIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		styledText.setSpan(new TextAppearanceSpan(context, R.style.title18Style), startIndex, totalLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		textView.setText(styledText, TextView.BufferType.SPANNABLE);
	}


	private String getText(String strValue) {
		// A value CommonUtils.isEmpty accepts is replaced by "" before formatting.
		return CommonUtils.isEmpty(strValue) ? "" : strValue;
	}


	static class ViewHolder {
		TextView tvName;
		TextView tvProgress;
		ZProgressBar progressBar;
	}
}
