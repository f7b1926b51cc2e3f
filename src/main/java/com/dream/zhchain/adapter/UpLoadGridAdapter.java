/*
 * Feeds a grid of picked image paths that lives in the shared static list
 * BitmapCompress.pathArray. It adds one trailing cell that shows an add-picture icon, or that is
 * hidden once the list holds maxSize paths. getCount and getView read that list directly, so
 * whoever changes it must then call updateData or notifyDataSetChanged. Each recycled cell keeps a
 * ViewHolder and an OnClick listener in its tags. Tapping a delete icon sends message 200 to the
 * supplied Handler, with the position in arg1 and the path in obj, and leaves the removal to that
 * handler.
 */
package com.dream.zhchain.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dream.lib.common.utils.DensityUtils;
import com.dream.lib.common.utils.ViewUtils;
import com.dream.zhchain.R;
import com.dream.zhchain.common.imageloader.ImageLoaderFactory;
import com.dream.zhchain.common.utils.BitmapCompress;
import com.dream.zhchain.common.utils.ToolForGe;

public class UpLoadGridAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private int selectedPosition = -1;// 选中的位置
	private Context context;
	private Handler mHandler;
	private int mItemSize;
	/**
	 * When pathArray holds exactly maxSize paths, the trailing cell at position maxSize is hidden
	 * instead of showing the add icon.
	 */
	private int maxSize = 9;//最大可添加图片数目
	private int mImageItemSize;
	private AbsListView.LayoutParams mItemLayoutParams;
	private boolean shape;

	public boolean isShape() {
		return shape;
	}

	public void setShape(boolean mShape) {
		this.shape = mShape;
	}

	public UpLoadGridAdapter(Context context, Handler handler) {
		this(context, handler, 9);
	}

	public UpLoadGridAdapter(Context context, Handler handler, int maxSize) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.mHandler = handler;
		this.maxSize = maxSize;

		int marginSpace = DensityUtils.dp2px(context, 5);
		int columnSpace = DensityUtils.dp2px(context, 12);
		// 局部变量，字段 mItemSize 保持初始值，由 setItemSize 设置
		int mItemSize = (ViewUtils.getScreenWidth(context) - columnSpace * 3) / 4;
		// The image decode size comes from the local width, not the field. For example, if dp2px
		// returns 36 and 15 and the screen is 1080 px wide, the width is (1080 - 108) / 4 = 243
		// and the images load at 228 px.
		mImageItemSize = mItemSize - marginSpace;
		// These MATCH_PARENT params stay in use until setItemSize replaces them with a square of
		// the given width. While mItemSize is still 0, getView sees a row height different from 0
		// and applies them.
		mItemLayoutParams = new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	}

	/**
	 * Returns early when the width is unchanged, so repeated calls with the same column width
	 * cause no extra redraw. Otherwise it rebuilds the image size and the square row params and
	 * redraws.
	 */
	public void setItemSize(int mColumnWidth) {
		if (mItemSize != mColumnWidth) {
			mItemSize = mColumnWidth;

			int marginSpace = DensityUtils.dp2px(context, 5);
			mImageItemSize = mItemSize - marginSpace;
			mItemLayoutParams = new AbsListView.LayoutParams(mItemSize, mItemSize);
			notifyDataSetChanged();
		}
	}

	public int getCount() {
		// One cell per path plus the add cell. A null or empty list gives just the add cell, and a
		// full list of 9 gives 10 cells, the last of which is hidden.
		if (BitmapCompress.pathArray != null && BitmapCompress.pathArray.size() > 0)
			return BitmapCompress.pathArray.size() + 1;
		else
			return 1;
	}

	public Object getItem(int arg0) {
		return null;
	}

	public long getItemId(int arg0) {
		return 0;
	}

	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}

	public int getSelectedPosition() {
		return selectedPosition;
	}

	public void updateData() {
		notifyDataSetChanged();
		// With exactly 8 paths, a second redraw is posted 100 ms later. It runs on a Handler
		// created on the calling thread, so updateData must be called from a thread with a Looper.
		if (BitmapCompress.pathArray.size() == 8) {
			// 刷新显示
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					notifyDataSetChanged();
				}
			}, 100);
		}
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		OnClick mClickListener = null;

		// A fresh cell gets its holder in the plain tag and its listener in a tag keyed by the
		// view's id. The recycle branch reads both back from those same keys.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.st_ui_multi_item_published_grida, parent, false);
			holder = new ViewHolder();
			mClickListener = new OnClick();

			holder.image = convertView.findViewById(R.id.image_multi_item_published);
			holder.delImage = convertView.findViewById(R.id.image_multi_item_published_del);
			holder.delImage.setOnClickListener(mClickListener);

			convertView.setTag(holder);
			convertView.setTag(convertView.getId(), mClickListener);
		} else {
			holder = (ViewHolder) convertView.getTag();
			mClickListener = (OnClick) convertView.getTag(convertView.getId());
		}

		// The position equal to the list size is the trailing add cell. A null list also lands
		// here and skips the paths branch, which would otherwise read the list.
		if (BitmapCompress.pathArray == null || position == BitmapCompress.pathArray.size()) {
			//最后一个
			holder.delImage.setVisibility(View.GONE);
			// For example, with maxSize 9 and 9 paths, position 9 is hidden. With 3 paths,
			// position 3 shows the add icon.
			if (position == maxSize) {
				holder.image.setVisibility(View.GONE);
			} else {
				ImageLoaderFactory.getLoader().loadImage(context, R.drawable.ic_addpic_normal, mImageItemSize,
						mImageItemSize, holder.image, R.drawable.default_error_imgbg);
				holder.image.setVisibility(View.VISIBLE);
				AbsListView.LayoutParams lp = (AbsListView.LayoutParams) convertView.getLayoutParams();
				if (lp.height != mItemSize) {
					convertView.setLayoutParams(mItemLayoutParams);
				}
			}
		} else {
			holder.delImage.setVisibility(View.VISIBLE);
			holder.image.setVisibility(View.VISIBLE);
			ImageLoaderFactory.getLoader().loadImage(context, BitmapCompress.pathArray.get(position), mImageItemSize,
					mImageItemSize, holder.image, R.drawable.default_error_imgbg);
			// Rebinding on every call matters because a recycled cell can move to another
			// position. A delete tap always reports the path and position of the latest bind.
			mClickListener.setInfo(BitmapCompress.pathArray.get(position), position);
			AbsListView.LayoutParams lp = (AbsListView.LayoutParams) convertView.getLayoutParams();
			if (lp.height != mItemSize) {
				convertView.setLayoutParams(mItemLayoutParams);
			}
		}
		return convertView;
	}

	class OnClick implements View.OnClickListener {
		String path;
		int position;

		public void setInfo(String path, int position) {
			this.path = path;
			this.position = position;
		}

		@Override
		public void onClick(View view) {
			// Taps that isFastDoubleClick reports as too quick are dropped, so a double tap sends
			// one delete message, not two.
			if (!ToolForGe.isFastDoubleClick()) {
				//点击删除
				Message message = Message.obtain(mHandler, 200);
				message.arg1 = position;
				message.obj = path;
				message.sendToTarget();
			}
		}
	};

	public class ViewHolder {
		public ImageView image;
		ImageView delImage;
	}
}
