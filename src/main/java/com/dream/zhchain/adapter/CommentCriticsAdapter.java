/*
 * Shows a list of users as a grid of circular avatars. getView inflates a cell only when no
 * recycled view is passed in, sets the avatar height to itemHeight through ToolForGe.changeH, and
 * caches the views in a HolderView tag. Later calls reuse that holder and only load the user's
 * avatar URL. The grid's length comes from the size argument and not from listData, so size must
 * not be greater than the list's length.
 */
package com.dream.zhchain.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dream.zhchain.R;
import com.dream.zhchain.bean.User;
import com.dream.zhchain.common.imageloader.ImageLoaderFactory;
import com.dream.zhchain.common.utils.ToolForGe;
import com.dream.zhchain.common.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class CommentCriticsAdapter extends BaseAdapter {
	private Context context;
	List<User> listData = new ArrayList<User>();
	int size = 0;
	int itemHeight;
	public CommentCriticsAdapter(Context context,List<User> listData,int itemHeight,int size){
		this.context = context;
		this.listData = listData;
		this.itemHeight = itemHeight;
		this.size = size;
	}
	@Override
	public int getCount() {
		// The caller-supplied size is returned, so a size larger than listData makes getItem go
		// past the end of the list.
		return size;
	}

	@Override
	public User getItem(int pos) {
		return listData == null?null:listData.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		HolderView holder;
		
		if (v == null) {
			holder = new HolderView();
			v = LayoutInflater.from(context).inflate(R.layout.st_ui_item_topic_detail_praise_griditem, null);
			holder.ivHotMaster = (CircleImageView)v.findViewById(R.id.iv_grid_circle);
			// The resize happens once per inflated cell; recycled cells keep the height they were
			// given.
			ToolForGe.changeH(holder.ivHotMaster, itemHeight);
			holder.tv_title = (TextView) v.findViewById(R.id.tv_grid_title);
			v.setTag(holder);
		} else {
			holder = (HolderView) v.getTag();
		}
		
		String url = getItem(position).getAvatar();
		setImageUrl(holder.ivHotMaster, url);
		return v;
	}
	private void setImageUrl(ImageView iv,String url){
        // Each avatar is requested at 400x400 with an animation, showing default_avatar until it
        // loads.
        ImageLoaderFactory.getLoader().loadImageWithAnim(context, url, 400, 400, iv,R.drawable.default_avatar);
	}
	
	public class HolderView {
		private CircleImageView ivHotMaster;
		private TextView tv_title;
	}
}
