/*
 * Shows a string array as a list with two entries per row. Tapping either cell posts message 111
 * to the supplied Handler with arg1 set to that entry's index in the array. Each row's two click
 * listeners are created once with the row view and then given new indices whenever the row is
 * rebound.
 */
package com.dream.zhchain.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dream.zhchain.R;

public class OtherSearchAdapter extends BaseAdapter{

	private Handler mHandler;
	private String[] array = null;
	private Context mContext;

	public OtherSearchAdapter(Context context, String[] otherArray,Handler mHandler) {
		this.mContext = context;
		this.array = otherArray;
		this.mHandler = mHandler;
	}

	@Override
	public int getCount() {
		if(array == null){
			return 0;
		}
		// 每行两个，奇数时最后一行只有一个
		int i = array.length/2;
		// Example: 5 entries give 2 full rows plus 1 for the remainder, so 3 rows.
		int j = array.length%2;
		if(j>0){
			i++;
		}
		return i;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		OnClickLeft listenerLeft;
		OnClickRight listenerRight;
		
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.ht_search_other_item, parent, false);
			holder._tvLeft = (TextView) convertView.findViewById(R.id.other_search_left_tv);
			holder._tvRight = (TextView) convertView.findViewById(R.id.other_search_right_tv);
			listenerLeft = new OnClickLeft();
			listenerRight = new OnClickRight();
			holder._tvLeft.setOnClickListener(listenerLeft);
			holder._tvRight.setOnClickListener(listenerRight);
			convertView.setTag(holder);
			// The listeners are stored in keyed tags under each TextView's id, so a recycled row
			// reuses them and only their positions change.
			convertView.setTag(holder._tvLeft.getId(), listenerLeft);
			convertView.setTag(holder._tvRight.getId(), listenerRight);
		}else{
			holder = (ViewHolder) convertView.getTag();
			listenerLeft = (OnClickLeft) convertView.getTag(holder._tvLeft.getId());
			listenerRight = (OnClickRight) convertView.getTag(holder._tvRight.getId());
		}
		int i = array.length/2;
		int j = array.length%2;
		// Only the last row of an odd-length array takes this branch; with 5 entries, row 2 shows
		// array[4] on the left and hides the right cell.
		if (j > 0 && i == position){
			holder._tvLeft.setText(array[position * 2]);
			holder._tvRight.setVisibility(View.GONE);
		}else{
			holder._tvLeft.setText(array[position * 2]);
			holder._tvRight.setVisibility(View.VISIBLE);
			holder._tvRight.setText(array[position * 2 + 1]);
			// Row 1 maps to indices 2 and 3.
			listenerRight.setPosition(position * 2 + 1);
		}
		listenerLeft.setPosition(position * 2);
		return convertView;
	}

	class OnClickRight implements View.OnClickListener {
        int position;
        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (position !=999){// position 为 999 时不触发Handler事件
            Message message = Message.obtain(mHandler, 111);
            message.arg1 = position;
            message.sendToTarget();
            }
        }

    }
    
    
    class OnClickLeft implements View.OnClickListener {

		int position;

		public void setPosition(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// Unlike the right cell, the left cell posts for every position.
			Message message = Message.obtain(mHandler, 111);
			message.arg1 = position;
			message.sendToTarget();
		}

	}

	private class ViewHolder {
		TextView _tvLeft;
		TextView _tvRight;
	}
}
