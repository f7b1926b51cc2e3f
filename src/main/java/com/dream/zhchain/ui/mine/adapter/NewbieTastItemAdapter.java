/*
 * Lists tasks, each with a name, a state button and a "+reward" label, with a divider under every
 * row but the last. State 2 shows the completed label on the disabled color. Any other state shows
 * the bean's own button text on pale red. Button taps pass the position and bean to the listener
 * set through setListener, through NoDoubleClickListener.
 */
package com.dream.zhchain.ui.mine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dream.lib.common.views.CustomTextView;
import com.dream.zhchain.R;
import com.dream.zhchain.bean.NewbieTaskBean;
import com.dream.zhchain.common.appinterface.SItemClickListener;
import com.dream.zhchain.common.utils.NoDoubleClickListener;
import com.dream.zhchain.common.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class NewbieTastItemAdapter extends BaseAdapter {
	Context context;
	LayoutInflater inflater = null;
	List<NewbieTaskBean> listData = new ArrayList<NewbieTaskBean>();

	/**
	 * Null until setListener is called, and taps meanwhile are ignored. It is read at tap time, so
	 * it can be set after rows are bound.
	 */
	SItemClickListener sItemClickListener = null;

	public NewbieTastItemAdapter(Context mContext, List<NewbieTaskBean> mListData) {
		super();
		this.context = mContext;
		this.inflater = LayoutInflater.from(context);

		if (mListData != null) {
			this.listData = mListData;
		}
	}


	public void setListener(SItemClickListener itemClickListener) {
		this.sItemClickListener = itemClickListener;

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
			convertView = inflater.inflate(R.layout.item_act_newbie_task,
					null);

			mHolder = new ViewHolder();

			mHolder.tvName = (TextView) convertView
					.findViewById(R.id.item_tv_newbie_task_name);
			mHolder.btnState = (CustomTextView) convertView
					.findViewById(R.id.item_btn_newbie_task_state);
			mHolder.tvReward = (TextView) convertView
					.findViewById(R.id.item_tv_newbie_task_reward);

			mHolder.divider = convertView.findViewById(R.id.item_tv_newbie_task_divider);

			convertView.setTag(mHolder);
		} else {

			mHolder = (ViewHolder) convertView.getTag();
		}

		final NewbieTaskBean mModel = listData.get(position);

		mHolder.tvName.setText(mModel.getTaskName());

		// Any state other than 2, including unknown values, takes the pale red branch.
		if (mModel.getState() == 2) {//已完成
			mHolder.btnState.setSolidColor(UIUtils.getColor(R.color.clicked_disable));
			mHolder.btnState.setText(UIUtils.getString(R.string.completeded));
		} else {
			mHolder.btnState.setSolidColor(UIUtils.getColor(R.color.pale_red));
			mHolder.btnState.setText(mModel.getTxtDisable());
		}
		// A reward of 5 is shown as "+5".
		mHolder.tvReward.setText("+" + mModel.getReward());

		// A new listener replaces the recycled row's listener on each bind, so the captured
		// position and mModel always match the row on screen.
		mHolder.btnState.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				super.onNoDoubleClick(v);

				if (sItemClickListener != null) {
					sItemClickListener.onClick(position, mModel);
				}
			}
		});

		//最后一项不显示分割线
		if (position == listData.size() - 1) {
			mHolder.divider.setVisibility(View.GONE);
		} else {
			mHolder.divider.setVisibility(View.VISIBLE);
		}

		return convertView;
	}


	static class ViewHolder {
		TextView tvName;
		CustomTextView btnState;
		TextView tvReward;
		View divider;
	}
}
