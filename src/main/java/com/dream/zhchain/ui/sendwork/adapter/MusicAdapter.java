/*
 * Lists the songs held by MusicManager, reading the count and each row from that manager on every
 * call instead of keeping its own copy. getView binds the title, the duration plus file size, and
 * the album art through a recycled ViewHolder, then attaches a click listener for that row. A
 * click passes the song's path and its duration divided by 1000 to the listener set with
 * setOnItemClickLitener.
 */
package com.dream.zhchain.ui.sendwork.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dream.lib.common.utils.CommonUtils;
import com.dream.lib.common.utils.DensityUtils;
import com.dream.lib.common.utils.Logger;
import com.dream.zhchain.R;
import com.dream.zhchain.common.imageloader.ImageLoader;
import com.dream.zhchain.common.manager.MusicManager;
import com.dream.zhchain.ui.sendwork.model.MusicInfo;

import java.io.File;

public class MusicAdapter extends BaseAdapter{
	
	private OnItemClickLitener mOnItemClickLitener = null;

	private Context context;
	/**
	 * 46dp converted to pixels once, then used as the decode size for album pictures.
	 */
	int mItemSize;
	
	public MusicAdapter(Context context) {
		this.context = context;
		mItemSize = DensityUtils.dp2px(context, 46f);
	}

	@Override
	public int getCount() {
		// Count and items are looked up in MusicManager on each call, so they follow whatever that
		// manager holds at the time.
		return MusicManager.with(context).getSongSize();
	}

	@Override
	public MusicInfo getItem(int position) {
		return MusicManager.with(context).getSongByIndex(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// On first use a row inflates the layout and caches its three views in the tag; recycled
		// rows reuse that holder.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.st_ui_item_loc_music, null);
			
			holder.mPic = ((ImageView) convertView.findViewById(R.id.iv_item_loc_music));
			holder.mTvName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.mTvDuration = (TextView) convertView.findViewById(R.id.tv_duration);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		MusicInfo info = MusicManager.with(context).getSongByIndex(position);
		holder.mTvName.setText(info.getTitle());
		// Duration text and file size share one line, separated by six spaces.
		holder.mTvDuration.setText(
				CommonUtils.durationToString2(info.getDuration())
				+ "      " + CommonUtils.getFileSize(info.getPath()));

		String picPath = info.getAlbum_pic_path();
		if (!CommonUtils.isEmpty(picPath)) {
			File imageFile = new File(picPath);
			ImageLoader.loadImageWithAnim(context, imageFile,
					mItemSize, holder.mPic,
					R.drawable.sixty_gray);
		} else {
			// With no picture path the loader still runs with an empty source, so the gray
			// placeholder replaces whatever a recycled row showed.
			ImageLoader.loadImageWithAnim(context, "", holder.mPic,
					R.drawable.sixty_gray);
		}

		// A new listener is set on each bind, so a recycled row reports its current position and
		// not the one it was created for.
		convertView.setOnClickListener(new OnItemClick(position));
		return convertView;
	}

	public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
		this.mOnItemClickLitener = mOnItemClickLitener;
	}
	private class OnItemClick implements View.OnClickListener  {
        private int position;
        
        public OnItemClick(int position) {
        	this.position = position;
        }
        @Override
        public void onClick(View v) {
        	Logger.e("路径："+getItem(position).getPath());
        	if (mOnItemClickLitener != null) {
        		MusicInfo musicInfo = getItem(position);
				// The int cast drops the fraction, so a duration of 215400 is passed as 215.
				mOnItemClickLitener.onItemClick(musicInfo.getPath(),  (int)(musicInfo.getDuration() / 1000));
			}
        }

	}
	public interface OnItemClickLitener {
		void onItemClick(String path, int duration);
	}
	
	class ViewHolder {
		ImageView mPic;
		TextView mTvName;
		TextView mTvDuration;
	}
}
