/*
 * A ViewPager adapter that pages through a list of ImageBean entries. Each page first gets a
 * 100x100 thumbnail from Glide, and either outcome of that request starts glideLoadImage for the
 * original URL. GIFs are fetched as raw bytes and decoded into a GifDrawable. Other images load as
 * bitmaps into a PhotoView and fall back to Fresco in a PhotoDraweeView if Glide fails. The
 * loading indicator reports progress from a ProgressModelLoader, and tapping a page or image calls
 * the activity's onBackPressed.
 */
package com.dream.zhchain.ui.common.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import com.bm.library.PhotoView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.dream.lib.common.callback.SHttpCallBack;
import com.dream.lib.common.glideprogress.ProgressModelLoader;
import com.dream.lib.common.utils.ImageUtil;
import com.dream.lib.common.utils.Logger;
import com.dream.lib.common.utils.ViewUtils;
import com.dream.lib.common.views.TypeImageView;
import com.dream.lib.common.widget.circleprogress.LoadingProgress;
import com.dream.zhchain.R;
import com.dream.zhchain.bean.ImageBean;
import com.dream.zhchain.common.imageloader.DetailPicTransformation;
import com.dream.zhchain.common.utils.UIUtils;
import com.dream.zhchain.common.widget.toast.AppToast;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;

import java.io.IOException;
import java.util.List;

import me.relex.photodraweeview.OnPhotoTapListener;
import me.relex.photodraweeview.PhotoDraweeView;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * @Description: 常用图片浏览页面适配器
 * 
 */
public class CommonGalleryAdapter extends PagerAdapter {

	/**
	 * Page data; getCount treats null as zero pages, while instantiateItem indexes it by position.
	 */
	private List<ImageBean> imageList;

	/**
	 * Activity used to inflate pages, obtain the Glide request manager, read the error bitmap and
	 * close the gallery through onBackPressed.
	 */
	private Activity aty;

	/**
	 * Set true by the constructor and cleared by firstLoadImageDuration, so only the first image
	 * loaded by this adapter fades in.
	 */
	private boolean isFirstLoad = false;

	/**
	 * Screen width in pixels, used to bound the PhotoView width and to scale long images in
	 * loadImageSuccess.
	 */
	int screenWidth = 0;

	/**
	 * Pixel limit checked by isBigPicture; either side reaching 4000 counts as a big picture.
	 */
	public static final int OPGL_MAX_TEXTURE = 4000;

	/**
	 * Page the ViewPager last reported as primary; null until setPrimaryItem first runs.
	 */
	private View mCurrentView;

	/**
	 * Shared Glide manager built with Glide.with(activity), so requests follow that activity's
	 * lifecycle.
	 */
	private RequestManager glideRequestManager;

	/**
	 * Holds the views of one inflated page and is stored as that page's tag.
	 */
	static class ViewHolder{
		View currentView;
		PhotoView photoView;
		PhotoDraweeView simpleDraweeView;
		GifImageView gifView;
		ImageView thumbView;
		LoadingProgress loadingProgress;
	}


	public CommonGalleryAdapter(Activity aty, List<ImageBean> imageList) {
		setRequestManager(aty);
		screenWidth = ViewUtils.getScreenWidth(aty);
		this.aty = aty;
		this.imageList = imageList;
		isFirstLoad = true;
	}

	@Override
	public int getCount() {
		return imageList == null ? 0 : imageList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as the key object, so identity comparison
		// is enough.
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public void setPrimaryItem(ViewGroup container, final int position, Object object) {
		super.setPrimaryItem(container, position, object);
		// Keeps the current page so getPrimaryItem can return it to callers.
		this.mCurrentView = (View) object;
	}

	public View getPrimaryItem() {
		return mCurrentView;
	}

	@Override
	public View instantiateItem(ViewGroup container, final int position) {
		View view = null;
		final ViewHolder mHolder;
		// view was set to null just above, so each call inflates a fresh page layout.
		if (view == null) {
			view = View.inflate(aty, R.layout.st_ui_common_gallery_item_view, null);
			mHolder = new ViewHolder();
			mHolder.currentView = view.findViewById(R.id.common_gallery_item_view);
			mHolder.photoView = (PhotoView) view.findViewById(R.id.common_gallery_photoview);
			mHolder.simpleDraweeView = (PhotoDraweeView) view.findViewById(R.id.common_gallery_DraweeView);
			mHolder.gifView = (GifImageView) view.findViewById(R.id.common_gallery_gifview);
			mHolder.thumbView = (ImageView) view.findViewById(R.id.common_gallery_thumb);
			mHolder.loadingProgress = (LoadingProgress) view.findViewById(R.id.common_gallery_loadingview);
			view.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) view.getTag();
		}
		// position must lie within 0 to getCount() - 1.
		final ImageBean imageBean = imageList.get(position);
		final ViewHolder holder = mHolder;
		// Both listener methods return false, so Glide still puts the thumbnail or its failure
		// into thumbView. Each outcome then starts the full-size load, so the thumbnail can show
		// while the original downloads.
		getRequestManager(aty)
				.load(imageBean.getThumbnail())
				.asBitmap()
				.dontAnimate()
				.override(100, 100)
				.diskCacheStrategy(DiskCacheStrategy.SOURCE)
				.centerCrop()
				.listener(new RequestListener<String, Bitmap>() {
					@Override
					public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
						glideLoadImage(holder.gifView, holder.photoView, holder.simpleDraweeView, holder.thumbView, holder.loadingProgress, imageBean);
						return false;
					}

					@Override
					public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
						glideLoadImage(holder.gifView, holder.photoView, holder.simpleDraweeView, holder.thumbView, holder.loadingProgress, imageBean);
						return false;
					}
				})
				.into(mHolder.thumbView);
		// A tap on the page area outside the image views also closes the gallery.
		view.setOnClickListener(new OnClick());
		// Added at full size; the ViewPager later passes this same view back as the object to
		// destroyItem and setPrimaryItem.
		container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		return view;
	}

	/**
	 * Calls cacelRequest and then the activity's onBackPressed.
	 */
	class OnClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (this != null) {
				cacelRequest();
			}
			aty.onBackPressed();
		}

	}


	public void cacelRequest() {

	}

	/**
	 * With a null activity nothing is built here, and getRequestManager creates the manager on
	 * first use.
	 */
	private void setRequestManager(Activity activity) {
		if (activity != null) {
			glideRequestManager = Glide.with(activity);
		}
	}

	/**
	 * Returns the cached manager, building it from the given activity when none exists yet.
	 */
	private RequestManager getRequestManager(Activity activity) {
		if (glideRequestManager == null) {
			glideRequestManager = Glide.with(activity);
		} else {
			return glideRequestManager;
		}
		return glideRequestManager;
	}



	/**
	 * For example, a long image scaled to a height of 4320 gives true, and 1080 by 2000 gives
	 * false.
	 */
	private boolean isBigPicture(int bmWidth, int bmHeight) {
		if (bmWidth >= OPGL_MAX_TEXTURE || bmHeight >= OPGL_MAX_TEXTURE) {
			return true;
		}
		return false;
	}

	private void glideLoadImage(final GifImageView gifImageView, final PhotoView photoView, final PhotoDraweeView simpleDraweeView, final ImageView thumb, final LoadingProgress loadingProgress, final ImageBean imageBean) {
		// The indicator is shown for the original download and hidden again by each success or
		// failure callback below.
		loadingProgress.setVisibility(View.VISIBLE);
		final boolean isGif = imageBean.getIsGif();
		Logger.e("====================start glideloadimage=============" + isGif);
		if (isGif) {
			if (isFirstLoad) {
				firstLoadImageDuration(gifImageView);
			}
			// GIF branch. onStart sets progress to 1 so the indicator moves at once, and
			// asGif().toBytes() hands back the undecoded file bytes.
			getRequestManager(aty)
					.using(new ProgressModelLoader(new SHttpCallBack() {
						@Override
						public void onStart() {
							loadingProgress.setProgress(1);
						}

						@Override
						public void onComplete() {

						}

						@Override
						public void onLoading(int progress) {
							loadingProgress.setProgress(progress);
						}
					}))
					.load(imageBean.getOrginalUrl())
					.asGif()
					.toBytes()
					.diskCacheStrategy(DiskCacheStrategy.SOURCE)
					.error(R.drawable.default_error_imgbg)
					.into(new SimpleTarget<byte[]>() {
						// On failure the thumbnail and indicator are hidden, a toast is shown, and
						// the error bitmap is placed in the GIF view.
						@Override
						public void onLoadFailed(Exception e, Drawable errorDrawable) {
							super.onLoadFailed(e, errorDrawable);
							thumb.setVisibility(View.GONE);
							loadingProgress.setVisibility(View.GONE);
							AppToast.showShortToast(UIUtils.getString(R.string.load_failed));
							gifImageView.setVisibility(View.VISIBLE);
							gifImageView.setImageBitmap(ImageUtil.readBitMap(aty, R.drawable.default_error_imgbg));
						}
						@Override
						public void onResourceReady(byte[] resource, GlideAnimation<? super byte[]> glideAnimation) {
							thumb.setVisibility(View.GONE);
							loadingProgress.setVisibility(View.GONE);
							gifImageView.setVisibility(View.VISIBLE);
							// GifDrawable throws IOException when the bytes cannot be decoded, and
							// the error bitmap is shown instead.
							try {
								GifDrawable gifFromBytes = new GifDrawable(resource);
								gifImageView.setImageDrawable(gifFromBytes);
							} catch (IOException e) {
								gifImageView.setImageBitmap(ImageUtil.readBitMap(aty, R.drawable.default_error_imgbg));
							}
						}
					});
			gifImageView.setOnClickListener(new OnClick());

		} else {
			// Non-GIF branch; the PhotoView is made visible before the request so the fade
			// animation can run on it.
			photoView.setVisibility(View.VISIBLE);
			if (isFirstLoad) {
				firstLoadImageDuration(photoView);
			}
			photoView.setMinimumWidth(screenWidth);
			photoView.setMaxWidth(screenWidth);
			Logger.e(imageBean.getOrginalUrl() + "========glideLoadImage加载图片");

			// The SimpleTarget receives the transformed bitmap instead of a view, so
			// loadImageSuccess picks the scale type before it is displayed.
			getRequestManager(aty)
					.using(new ProgressModelLoader(new SHttpCallBack() {
						@Override
						public void onStart() {
							loadingProgress.setProgress(1);
						}

						@Override
						public void onComplete() {

						}

						@Override
						public void onLoading(int progress) {
							loadingProgress.setProgress(progress);
						}
					}))
					.load(imageBean.getOrginalUrl())
					.asBitmap()
					.diskCacheStrategy(DiskCacheStrategy.SOURCE)
					.animate(R.anim.abc_fade_in)
					.error(R.drawable.default_error_imgbg)
					.transform(new DetailPicTransformation(aty))
					.into(new SimpleTarget<Bitmap>() {
						// INVISIBLE keeps the PhotoView's layout space while Fresco retries the
						// same URL in the drawee view.
						@Override
						public void onLoadFailed(Exception e, Drawable errorDrawable) {
							super.onLoadFailed(e, errorDrawable);
							Logger.e("========glideLoadImage 第11111次加载失败 ex = " + e);
							photoView.setVisibility(View.INVISIBLE);
							frescoReloadImage(simpleDraweeView, thumb, loadingProgress,imageBean);

						}
						@Override
						public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
							Logger.e("========glideLoadImage 第11111次加载成功");
							thumb.setVisibility(View.GONE);
							loadingProgress.setVisibility(View.GONE);
							// A null byteArray makes loadImageSuccess set this bitmap directly.
							loadImageSuccess(photoView, null, resource);
						}

					});
			photoView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					aty.onBackPressed();
				}
			});

		}
	}

	/**
	 * glide加载失败后用fresco重新加载
	 */
	private void frescoReloadImage(final PhotoDraweeView simpleDraweeView, final ImageView thumb, final LoadingProgress loadingProgress, ImageBean imageBean) {
		// Fresco path. The controller listener hides the thumbnail and indicator when the final
		// image arrives or the load fails.
		simpleDraweeView.setVisibility(View.VISIBLE);
		Uri uri = Uri.parse(imageBean.getOrginalUrl());
		PipelineDraweeControllerBuilder controller = Fresco.newDraweeControllerBuilder();
		controller.setUri(uri);
		// Passing the current controller lets Fresco reuse it instead of allocating a new one for
		// the view.
		controller.setOldController(simpleDraweeView.getController());
		controller.setControllerListener(new BaseControllerListener<ImageInfo>() {
			@Override
			public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
				super.onFinalImageSet(id, imageInfo, animatable);
				// Fresco can report the final image with null info, and the view is then left as
				// it is.
				if (imageInfo == null || simpleDraweeView == null) {
					return;
				}
				// Gives PhotoDraweeView the real image size so its zoom and fit are computed from
				// that size.
				simpleDraweeView.update(imageInfo.getWidth(), imageInfo.getHeight());
				thumb.setVisibility(View.GONE);
				loadingProgress.setVisibility(View.GONE);
			}

			@Override
			public void onIntermediateImageSet(String id, ImageInfo imageInfo) {
				super.onIntermediateImageSet(id, imageInfo);
			}

			@Override
			public void onFailure(String id, Throwable throwable) {
				super.onFailure(id, throwable);
				thumb.setVisibility(View.GONE);
				loadingProgress.setVisibility(View.GONE);
			}
		});

		// A photo tap and a plain click both close the gallery, covering taps that the zoom view
		// handles itself.
		simpleDraweeView.setController(controller.build());
		//点击图片时退出
		simpleDraweeView.setOnPhotoTapListener(new OnPhotoTapListener() {

			@Override
			public void onPhotoTap(View view, float x, float y) {
				aty.onBackPressed();
			}
		});
		simpleDraweeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				aty.onBackPressed();
			}
		});

	}

	/**
	 * Chooses the display mode from the height to width ratio. For example, a 1000 by 4000 bitmap
	 * has ratio 4.0. If that reaches GALLERY_MAX_RATIO and the screen is 1080 wide, the scale
	 * factor is 1.08 and the scaled height is 4320.
	 */
	private void loadImageSuccess(PhotoView photoView, byte[] byteArray, Bitmap bitmap) {

			float bmpWidth = bitmap.getWidth();
			float bmpHeight = bitmap.getHeight();
			// A zero size would make the ratio below divide by zero.
			if (bmpWidth <= 0 || bmpHeight <= 0) {
				return;
			}

			float bmpRatio = bmpHeight / bmpWidth;
			// Long images are pinned to the top and scaled to the screen width so they can be
			// scrolled from their start.
			if (bmpRatio >= TypeImageView.GALLERY_MAX_RATIO) {
				//长图
				photoView.setScaleType(ImageView.ScaleType.FIT_START);
				//按屏幕宽度缩放后的高度
				float widthScaleRatio = screenWidth / bmpWidth;
				int mHeight = (int) (bmpHeight * widthScaleRatio);
				Logger.e(bmpRatio + "====================glideloadimage=============BBBBBBBBBBBBBBBBBBBBBB = " + (bmpRatio <= 20));
				photoView.enable();
				// When the scaled height reaches OPGL_MAX_TEXTURE, the view is drawn in a software
				// layer, because hardware rendering limits texture size.
				if (isBigPicture(0, mHeight)) {
					photoView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
				}

				// With bytes given, Glide decodes them again with the same transformation and
				// fade, straight into the PhotoView.
				if (byteArray == null) {
					photoView.setImageBitmap(bitmap);
				} else {
					getRequestManager(aty)
							.load(byteArray)
							.asBitmap()
							.animate(R.anim.abc_fade_in)
							.error(R.drawable.default_error_imgbg)
							.transform(new DetailPicTransformation(aty))
							.into(photoView);
				}
			} else {
				Logger.e("========displayImage 第000000次加载成功 == " + (bitmap == null));
				// Images below the ratio are fitted whole inside the view.
				photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				photoView.setImageBitmap(bitmap);
				photoView.enable();
			}

	}

	private void firstLoadImageDuration(ImageView photoView) {
		// Fades from 20% to full opacity over 500 ms and clears isFirstLoad so later pages appear
		// without it.
		AlphaAnimation splashAnim = new AlphaAnimation(0.2f, 1.0f);
		splashAnim.setDuration(500);
		photoView.startAnimation(splashAnim);
		isFirstLoad = false;
	}

}
