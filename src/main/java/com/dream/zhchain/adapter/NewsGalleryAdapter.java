/*
 * Pages through a list of image URLs: each page downloads its bytes through one shared KJHttp
 * instance and shows them either as an animated GIF or as a bitmap downsampled to the screen size.
 * Taps post message 200 and long presses post message 201 to the caller's Handler. When isShowPics
 * is set, one extra page after the last image holds a grid of recommended entries, each of which
 * opens another gallery. instantiateItem indexes imageUrls directly, so it depends on getCount
 * returning 0 until setArrayData supplies a list. cacelRequest cancels every download still
 * pending.
 */
package com.dream.zhchain.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dream.lib.common.utils.ImageUtil;
import com.dream.lib.common.utils.Logger;
import com.dream.zhchain.R;
import com.dream.zhchain.bean.NewsEntity;
import com.dream.zhchain.common.imageloader.ImageLoaderFactory;
import com.dream.zhchain.common.photosgallery.GifRequest;
import com.dream.zhchain.common.utils.ToolForGe;
import com.dream.zhchain.common.widget.PinchImageView;
import com.dream.zhchain.support.helper.NewsDetailHelper;
import com.dream.zhchain.ui.home.activity.detail.NewsGalleryActivity;

import java.io.IOException;
import java.util.List;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.utils.DensityUtils;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class NewsGalleryAdapter extends PagerAdapter {

	private Activity aty;
	private List<String> imageUrls;// 数据源
	private KJHttp kjh;// 图片请求工具
	private Handler handler;
	private boolean isShowPics;
	/**
	 * Source list for the grid on the trailing page; it is read only when that page is
	 * instantiated, and a null list gives an empty grid.
	 */
	List<NewsEntity> mRecommendedAtlasListData = null;


	public NewsGalleryAdapter(Activity aty,Handler mHandler,boolean mIsShowPics) {
		this.aty = aty;
		this.imageUrls = null;
		this.handler = mHandler;
		this.isShowPics = mIsShowPics;
		// A single client serves every page, so cacelRequest can stop all pending downloads with
		// one cancelAll call.
		kjh = new KJHttp();
	}

	/**
	 * A null list is ignored and the previous one is kept; notifyDataSetChanged makes the pager
	 * ask getCount again.
	 */
	public void setArrayData(List<String> imageUrls) {
		if (imageUrls != null) {
			this.imageUrls = imageUrls;
			notifyDataSetChanged();
		}
	}

	public void setRecommendedAtlasListData(List<NewsEntity> listData){
		mRecommendedAtlasListData = listData;
	}

	public void cacelRequest() {
		if (kjh != null) {
			kjh.cancelAll();
		}
	}

	@Override
	public int getCount() {
		// With 5 URLs and isShowPics set this returns 6, and index 5 is the recommendation grid;
		// without the flag it returns 5.
		int i = 0;
		if (isShowPics){
			if (imageUrls != null) {i = imageUrls.size() + 1;}
		}else
		{
			if (imageUrls != null) {i = imageUrls.size();}
		}
		return i;
	}

	@Override
	public View instantiateItem(ViewGroup container, int position) {
		View view = null;
		ViewHolder mHolder = null;
		LastViewHolder mLastHolder = null;
		ReLoadOnClick reLoadListener = null;
		if (null == view)
		{
			// A position equal to the list size is the trailing grid page, which getCount only
			// reaches when isShowPics is set.
			if (position == imageUrls.size())
			{
				view = LayoutInflater.from(aty).inflate(R.layout.st_ui_item_news_gallery_gridview, null);
				mLastHolder = new LastViewHolder();
				mLastHolder.mGridView = (GridView)view.findViewById(R.id.item_news_gallery_grid);
				view.setTag(mLastHolder);
			}else {
				view = View.inflate(aty, R.layout.ht_ui_photos_gallery_item_pager, null);
				mHolder = new ViewHolder();
				mHolder.pinchView = (PinchImageView) view.findViewById(R.id.gallery_item_pinch_image);
				mHolder.gifView = (GifImageView) view.findViewById(R.id.gifimage);
				// 动画加载条
				mHolder.ivProgressBar = (ImageView) view.findViewById(R.id.spinnerImageView);
				mHolder.errorView = (TextView) view.findViewById(R.id.tv_item_news_gallery_error);
				reLoadListener = new ReLoadOnClick();
				mHolder.errorView.setOnClickListener(reLoadListener);
				view.setTag(mHolder);
				// Stores the retry listener under the error view's id as a keyed tag, beside the
				// holder kept in the default tag.
				view.setTag(mHolder.errorView.getId(),reLoadListener);
			}
		}else
		{
			if (position == imageUrls.size()) {
				mLastHolder = (LastViewHolder) view.getTag();
			}else {
				mHolder = (ViewHolder) view.getTag();
				reLoadListener = (ReLoadOnClick)view.getTag(mHolder.errorView.getId());
			}
		}
		if (isShowPics){
			if (position == imageUrls.size())
			{
				// A fresh grid adapter is built each time this page is instantiated, so it shows
				// whatever recommendation list was set at that moment.
				RecommendAdapter starLiveGridAdapter = new RecommendAdapter(aty, mRecommendedAtlasListData);
				mLastHolder.mGridView.setAdapter(starLiveGridAdapter);
			}else {
				loadImage(mHolder,position);
				// Binds the retry listener to this page's holder and position, so tapping the
				// error text reloads the same URL into the same views.
				reLoadListener.setContent(mHolder,position);
			}
		}else
		{
			loadImage(mHolder,position);
			reLoadListener.setContent(mHolder,position);
		}
		// The inflated view is itself the key object returned to the pager; destroyItem removes it
		// and isViewFromObject matches it by identity.
		container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		return view;
	}

	/**
	 * Starts one GifRequest per call. The spinner is shown before the request starts and hidden
	 * when it finishes, a failure reveals the error text, and a success hides that text and sends
	 * the bytes to the GIF or bitmap path, chosen by ImageUtil.getType on the content. The retry
	 * listener calls this again to start a new request.
	 */
	private void loadImage(ViewHolder mHolder,int position){
		final ViewHolder holder = mHolder;
		GifRequest request = new GifRequest(imageUrls.get(position),
				new HttpCallBack() {
					@Override
					public void onPreStart() {
						super.onPreStart();
						holder.ivProgressBar.setVisibility(View.VISIBLE);
						// Casts the spinner's background to AnimationDrawable; the isRunning check
						// keeps an animation that is already playing from being restarted.
						AnimationDrawable aniDrawable = (AnimationDrawable) holder.ivProgressBar.getBackground();
						if (!aniDrawable.isRunning()){
							aniDrawable.start();
						}
					}

					@Override
					public void onFailure(int errorNo, String strMsg) {
						super.onFailure(errorNo, strMsg);
						Logger.e("---NewsGalleryAdapter GifRequest onFailure errorNo == "+errorNo+",strMsg == "+strMsg);
						holder.errorView.setVisibility(View.VISIBLE);
					}

					@Override
					public void onSuccess(byte[] t) {
						// An empty or null body returns at once and leaves the error text and both
						// image views unchanged.
						if (t == null || t.length == 0)
							return;
						holder.errorView.setVisibility(View.GONE);
						if (ImageUtil.TYPE_GIF == ImageUtil.getType(t)) {
							displayGif(holder.gifView, t);
						} else {
							displayImage(holder.pinchView, t);
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
						holder.ivProgressBar.setVisibility(View.GONE);
					}
				});
		kjh.doRequest(request);

	}

	/**
	 * Decodes the bytes into a GifDrawable and falls back to the launcher icon if decoding throws
	 * IOException; the touch listeners are attached in either case.
	 */
	private void displayGif(GifImageView gifView, byte[] res) {

		gifView.setVisibility(View.VISIBLE);
		try {
			GifDrawable gifFromBytes = new GifDrawable(res);
			gifView.setImageDrawable(gifFromBytes);
		} catch (IOException e) {
			gifView.setImageBitmap(ImageUtil.readBitMap(aty, R.mipmap.ic_launcher));
		}
		// 单击事件
		gifView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The handler receives what=200 with no arguments.
				Message message = Message.obtain(handler,200);
				message.sendToTarget();
			}
		});
		// 长按事件
		gifView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				Message message = Message.obtain(handler,201);
				message.sendToTarget();
				// Returning false leaves the long press unconsumed.
				return false;
			}
		});
	}

	private void displayImage(PinchImageView photoView, byte[] res) {
		photoView.setVisibility(View.VISIBLE);
		// A null result from the downsampling decode, for example when every attempt ran out of
		// memory, puts the launcher icon in its place.
		Bitmap bitmap = byteArrayToBitmap(res);
		if (bitmap == null) {
			photoView.setImageBitmap(ImageUtil.readBitMap(aty, R.mipmap.ic_launcher));
		} else {
			photoView.setImageBitmap(bitmap);
		}
		// 单击事件
		photoView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message message = Message.obtain(handler,200);
				message.sendToTarget();
			}
		});
		// 长按事件
		photoView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				Message message = Message.obtain(handler,201);
				message.sendToTarget();
				return false;
			}
		});

	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	/**
	 * 根据byte[]转Bitmap
	 * 
	 * @param data
	 * @return
	 */
	private Bitmap byteArrayToBitmap(byte[] data) {
		  // Decodes in two passes: a bounds-only pass gives the image's size, which is fitted
		  // inside the screen with its aspect ratio kept, and the second pass decodes with a
		  // power-of-two sample size in RGB_565. Example: on a 1080x1920 screen a 4000x3000 image
		  // gets a target of 1080x810 and a sample size of 2, so it decodes at 2000x1500 and is
		  // then scaled to 1080x810.
		  BitmapFactory.Options option = new BitmapFactory.Options();
		  int mMaxWidth =  DensityUtils.getScreenW(aty);
		  int mMaxHeight = DensityUtils.getScreenH(aty);
	        option.inSampleSize = 1;
	        option.inJustDecodeBounds = true;
	        // With inJustDecodeBounds set, only outWidth and outHeight are filled in and no pixel
	        // memory is allocated.
	        BitmapFactory.decodeByteArray(data, 0, data.length, option);
	        final int actualWidth = option.outWidth;
	        final int actualHeight = option.outHeight;
	        final int desiredWidth = getResizedDimension(mMaxWidth, mMaxHeight, actualWidth, actualHeight);
	        final int desiredHeight = getResizedDimension(mMaxHeight, mMaxWidth, actualHeight, actualWidth);
			int sampleSize = findBestSampleSize(actualWidth, actualHeight, desiredWidth, desiredHeight);
			option.inSampleSize = sampleSize;
	        option.inJustDecodeBounds = false;
			// RGB_565 uses 2 bytes per pixel and has no alpha, half the memory of ARGB_8888.
			option.inPreferredConfig = Bitmap.Config.RGB_565;

			Bitmap tempBitmap = null;
	        try {
				tempBitmap = BitmapFactory.decodeByteArray(data, 0, data.length, option);
			} catch (OutOfMemoryError e) {
				Logger.e( "GalleryPagerAdapter_byteArrayToBitmap--111--options.inSampleSize= "+option.inSampleSize+",OutOfMemoryError e=="+e);
				try {
					// The first retry adds the sample size to itself, so 2 becomes 4. The second
					// retry uses sampleSize plus 2 and clears inPreferredConfig so that the
					// decoder picks its default format.
					option.inSampleSize = option.inSampleSize + sampleSize;
					option.inJustDecodeBounds = false;
					option.inPreferredConfig = Bitmap.Config.RGB_565;
					tempBitmap = BitmapFactory.decodeByteArray(data, 0, data.length, option);
				} catch (OutOfMemoryError e1) {
					Logger.e( "GalleryPagerAdapter_byteArrayToBitmap--222--options.inSampleSize= "+option.inSampleSize+",OutOfMemoryError e1=="+e1);
					try {
						option.inSampleSize = sampleSize + 2;
						option.inJustDecodeBounds = false;
						option.inPreferredConfig = null;
						tempBitmap = BitmapFactory.decodeByteArray(data, 0, data.length, option);
					} catch (OutOfMemoryError ex) {
						// If all three attempts fail, tempBitmap stays null and null is returned.
						Logger.e( "GalleryPagerAdapter_byteArrayToBitmap--333--options.inSampleSize= "+option.inSampleSize+",OutOfMemoryError ex=="+ex);
					}
				}
			}

	        Bitmap bitmap = tempBitmap;
	        // A null bitmap, or one that already fits within the target size, is returned as it
	        // is. Otherwise it is scaled to exactly desiredWidth by desiredHeight and the sampled
	        // copy is recycled; in the 2000x1500 example it becomes 1080x810.
	        if ((!(bitmap != null && (bitmap.getWidth() > desiredWidth || bitmap.getHeight() > desiredHeight)))) bitmap = tempBitmap;
	        else {
	            bitmap = Bitmap.createScaledBitmap(tempBitmap, desiredWidth, desiredHeight, true);
	            tempBitmap.recycle();
	        }

	    return bitmap;
	}

    /**
     * Returns the primary side that fits actualPrimary by actualSecondary inside the max box with
     * the aspect ratio kept, where a max of 0 means unbounded. Example for height with maxPrimary
     * 1920, maxSecondary 1080 and an image 3000 high and 4000 wide: the ratio is 1.333, 1920*1.333
     * = 2560 exceeds 1080, so the result is 1080/1.333 = 810.
     */
    private static int getResizedDimension(int maxPrimary, int maxSecondary, int actualPrimary, int actualSecondary) {
        // If no dominant value at all, just return the actual.
        if ((maxPrimary == 0) && (maxSecondary == 0)) {
            return actualPrimary;
        }
        // If primary is unspecified, scale primary to match secondary's scaling ratio.
        if (maxPrimary == 0) {
            double ratio = (double) maxSecondary / (double) actualSecondary;
            return (int) (actualPrimary * ratio);
        }
        if (maxSecondary == 0) {
            return maxPrimary;
        }
        double ratio = (double) actualSecondary / (double) actualPrimary;
        int resized = maxPrimary;
        if (resized * ratio > maxSecondary) {
            resized = (int) (maxSecondary / ratio);
        }
        return resized;
    }
    /**
     * Returns the largest power of two that does not exceed the smaller of the width and height
     * ratios, so the sampled image stays at least as large as the target on one side. For
     * 4000x3000 to 1080x810 both ratios are 3.70, which gives 2; any ratio below 2 gives 1.
     */
    static int findBestSampleSize(int actualWidth, int actualHeight, int desiredWidth, int desiredHeight) {
        double wr = (double) actualWidth / desiredWidth;
        double hr = (double) actualHeight / desiredHeight;
        double ratio = Math.min(wr, hr);
        float n = 1.0f;
        while ((n * 2) <= ratio) {
            n *= 2;
        }
        return (int) n;
    }

	/**
	 * Unlike findBestSampleSize, this rounds the smaller ratio instead of reducing it to a power
	 * of two. With a 4000x3000 source and a 1080x810 target, both ratios round from 3.70 to 4, so
	 * it returns 4; it returns 1 when the image is no larger than the target.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options,
											int reqWidth, int reqHeight) {
		// 源图片的高度和宽度
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;
		if (height > reqHeight || width > reqWidth) {
			// 计算出实际宽高和目标宽高的比率
			final int heightRatio = Math.round((float) height / (float) reqHeight);
			final int widthRatio = Math.round((float) width / (float) reqWidth);
			// 选择宽和高中最小的比率作为inSampleSize的值，这样可以保证最终图片的宽和高
			// 一定都会大于等于目标的宽和高。
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}
		return inSampleSize;
	}

	/**
	 * Retry handler for one page; setContent must run before a click, or holder is still null when
	 * onClick uses it.
	 */
	class ReLoadOnClick implements View.OnClickListener{
		ViewHolder holder;
		int pos;
		public void setContent(ViewHolder mHolder,int mPosition){
			holder = mHolder;
			pos = mPosition;
		}
		@Override
		public void onClick(View v) {
			holder.errorView.setVisibility(View.GONE);
			loadImage(holder, pos);
		}
	}
	static class ViewHolder //普通
	{
		PinchImageView pinchView;
		GifImageView gifView;
		ImageView ivProgressBar;
		TextView errorView;
	}
	static class LastViewHolder
	{
		View currentView;
		GridView mGridView;
	}

	/**
	 * 推荐列表
	 *
	 */
	private class RecommendAdapter extends BaseAdapter {
		List<NewsEntity> tvItemList;
		Activity activity;
		LayoutInflater inflater = null;
		public RecommendAdapter(Activity activity, List<NewsEntity> tvList) {
			this.activity = activity;
			tvItemList = tvList;
			inflater = LayoutInflater.from(this.activity);
		}

		@Override
		public int getCount() {
			// A null list yields zero cells, so the grid is empty.
			return tvItemList == null ? 0 : tvItemList.size();
		}

		@Override
		public NewsEntity getItem(int position) {
			return tvItemList != null && tvItemList.size() != 0 ? tvItemList.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder mHolder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.st_ui_item_news_gallery_gridview_item, parent, false);
				mHolder = new ViewHolder();
				mHolder.ivPic = (ImageView) convertView.findViewById(R.id.iv_tv_video_pic);
				mHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_item_title);
				convertView.setTag(mHolder);
			} else {
				mHolder = (ViewHolder) convertView.getTag();

			}

			// getItem returns null only when the list is empty, and in that case getCount is 0 and
			// no cell is requested.
			final NewsEntity tvInfo = getItem(position);

			ImageLoaderFactory.getLoader().loadImageWithAnim(activity,tvInfo.getPicOne(),300,200,mHolder.ivPic, R.drawable.sixty_gray);
			mHolder.tvTitle.setText(tvInfo.getTitle());
			// 条目点击事件
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					toDetailView(tvInfo.getId());
				}
			});
			return convertView;
		}
		/**
		 * Taps that ToolForGe.isFastDoubleClick reports are ignored; otherwise
		 * NewsDetailHelper.isCommonOpen(false) picks which toGallery overload to call.
		 */
		private void toDetailView(int newsId) {
			if (!ToolForGe.isFastDoubleClick()){
				if (NewsDetailHelper.getInstance().isCommonOpen(false))
				{
					NewsGalleryActivity.toGallery(activity, newsId);
				}else
				{
					NewsGalleryActivity.toGallery(activity, newsId,true);
				}
			}
		}
		class ViewHolder {
			ImageView ivPic;
			TextView tvTitle;
		}
	}
}
