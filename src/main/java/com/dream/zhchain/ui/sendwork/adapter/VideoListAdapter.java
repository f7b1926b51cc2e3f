/*
 * Shows a list of local videos handed in through refreshData. It uses the same row layout as the
 * music list, with the name, the duration plus file size, and a thumbnail. Rows get no click
 * handling here.
 */
package com.dream.zhchain.ui.sendwork.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dream.lib.common.utils.CommonUtils;
import com.dream.lib.common.utils.DensityUtils;
import com.dream.zhchain.R;
import com.dream.zhchain.common.imageloader.ImageLoader;
import com.dream.zhchain.ui.sendwork.model.LocVideoinfo;

import java.util.List;

public class VideoListAdapter extends BaseAdapter{
	private LayoutInflater inflater;
	private Context context;
	private List<LocVideoinfo> lists;
	int mItemSize;
	public VideoListAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		mItemSize = DensityUtils.dp2px(context, 46f);
		
	}
	 /**
	  * Null or empty lists are ignored and the previous list stays shown; otherwise the given list
	  * object itself is kept and the view is told to redraw.
	  */
	 public void refreshData(List<LocVideoinfo> lists){
		
		 if(lists != null && lists.size() > 0){
			 this.lists = lists;
			 notifyDataSetChanged();
		}
	}
	
	@Override
	public int getCount() {
		// Zero until refreshData has accepted a list, so no rows are requested before then.
		return lists != null ? lists.size(): 0;
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Viewholder holder;
		if (convertView == null) {
			holder = new Viewholder();
			convertView = inflater.inflate(R.layout.st_ui_item_loc_music, null);
			
			holder.mPic = ((ImageView) convertView.findViewById(R.id.iv_item_loc_music));
			holder.mTvName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.mTvDuration = (TextView) convertView.findViewById(R.id.tv_duration);

			convertView.setTag(holder);
		} else {
			holder = (Viewholder) convertView.getTag();
		}
		
		LocVideoinfo info = lists.get(position);
		holder.mTvName.setText(info.getDisplayName());
		holder.mTvDuration.setText(CommonUtils.durationToString2(info.getDuration()) + "      " + CommonUtils.getFileSize(info.getPath()));
		
		// A bitmap already on the info object is shown directly; without one, loading an empty
		// source shows the gray placeholder and clears what a recycled row held.
		Bitmap bitmap = info.getImageBitmap();
		if (bitmap != null) {
			holder.mPic.setImageBitmap(bitmap);
		} else {
			ImageLoader.loadImageWithAnim(context, "", holder.mPic, R.drawable.sixty_gray);
		}
		
		
		return convertView;
	}
	
	class Viewholder {
		ImageView mPic;
		TextView mTvName;
		TextView mTvDuration;
	}

	
}
