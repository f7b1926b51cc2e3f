/*
 * Wraps Glide requests that load images as bitmaps into ImageViews, each method fixing one mix of
 * size override, placeholder and error drawable, fade-in animation and crop or scale transform.
 * Overloads with fewer arguments pass defaults, such as the sixty_gray drawable or a square size,
 * on to fuller ones. Each request is tied to the given Context's lifecycle through Glide.with.
 * glidePauseRequests and glideResumeRequests stop and restart that context's pending requests.
 */
package com.dream.zhchain.common.imageloader;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dream.zhchain.R;

import java.io.File;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

/**
 * 统一使用glide图片加载管理类
 */
public class ImageLoader {
  /**
   * The constructor is package-private, so only code in this package can create an instance; the
   * static methods need none.
   */
  ImageLoader() {

  }

	/**
	 * 指定宽高,顶部裁剪
	 */
  public void loadImageWithBigPic(Context context, String imgUrl, ImageView iv, int width, int height) {
    loadImageWithBigPic(context, imgUrl, iv, width, height, R.drawable.sixty_gray);
  }


	/**
	 * 指定宽高,顶部裁剪,可传入自定义默认图
	 */
  public void loadImageWithBigPic(Context context, String imgUrl, ImageView iv, int width, int height,int defaultImgRes) {
    // The same drawable is shown while loading and on failure, and the bitmap is cropped to width
    // by height from the top.
    Glide.with(context)
        .load(imgUrl)
        .asBitmap()
			.error(defaultImgRes)
			.placeholder(defaultImgRes)
        .transform(new CropTransformation(context, width, height, CropTransformation.CropType.TOP))
        .animate(R.anim.abc_fade_in)
        .into(iv);
  }

  /**
	 * 指定宽高,顶部裁剪并加圆角
	 */
  public void loadImageWithBigPic1(Context context, String imgUrl, ImageView iv, int width, int height,int radio) {
    // The transformations apply in order: the crop from the top first, then corners of radius
    // radio with a margin of 2 from RoundedCornersTransformation.
    Glide.with(context)
        .load(imgUrl)
        .asBitmap()
        .error(R.drawable.sixty_gray)
        .placeholder(R.drawable.sixty_gray)
        .transform(new CropTransformation(context, width, height, CropTransformation.CropType.TOP),new RoundedCornersTransformation(context, radio, 2))
        .animate(R.anim.abc_fade_in)
        .into(iv);
  }

	/**
	 * 正常的图片loader,常规center crop
	 */
	public void loadImage(Context context, String imgUrl, ImageView iv) {
    loadImage(context, imgUrl, iv, R.drawable.sixty_gray);
  }

	/**
	 * 正常的图片loader,常规可传入自定义默认图
	 */
	public void loadImage(Context context, String imgUrl, ImageView iv,int defaultImgRes) {
    Glide.with(context)
        .load(imgUrl)
        .asBitmap()
			.error(defaultImgRes)
			.placeholder(defaultImgRes)
        .centerCrop()
        .into(iv);
  }

	/**
	 * 正常的图片loader,常规根据file 加载
	 */
	public static void loadImage(Context context, File file, int side, ImageView iv,int defaultImg) {
		// A single side is used for both width and height, which gives a square centre-cropped
		// image.
		loadImage(context, file, side, side, iv, defaultImg);
  }
	public static void loadImage(Context context, File file, int width,int height, ImageView iv,int defaultImg) {
		Glide.with(context)
				.load(file)
				.asBitmap()
				.override(width, height)
				.error(defaultImg)
				.placeholder(defaultImg)
				.centerCrop()
				.into(iv);
  }


	/**
	 * 指定宽高
	 */
  public void loadImage(Context context, String imgUrl, int side, ImageView iv,int defaultImg) {
		// Because imgUrl is a String, this resolves to the String overload below and not the
		// Integer one.
		loadImage(context, imgUrl, side, side, iv, defaultImg);
  }

  public void loadImage(Context context, Integer imgUrl, int width,int height, ImageView iv,int defaultImg) {
	  // An Integer given to Glide's load is taken as a drawable resource id; only an error
	  // drawable is set here and no placeholder.
	  Glide.with(context)
			  .load(imgUrl)
			  .asBitmap()
			  .override(width, height)
			  .error(defaultImg)
			  .centerCrop()
			  .into(iv);
  }

	/**
	 * 指定宽高
	 */
	public void loadImage(Context context, String imgUrl, int width,int height, ImageView iv,int defaultImg) {
    Glide.with(context)
        .load(imgUrl)
        .asBitmap()
			  .override(width, height)
		  	.error(defaultImg)
		  	.placeholder(defaultImg)
			  .centerCrop()
			  .into(iv);
  }
	/**
	 * loadAnimateId is an animation resource that replaces the fade-in used elsewhere.
	 */
	public void loadImage(Context context, String imgUrl, int width,int height, ImageView iv,int defaultImg, int loadAnimateId) {
    Glide.with(context)
				.load(imgUrl)
				.asBitmap()
				.animate(loadAnimateId)
				.override(width, height)
				.error(defaultImg)
				.placeholder(defaultImg)
				.centerCrop()
				.into(iv);
  }

	/**
	 * 根据file加载,带渐显动画 centercrop
	 */
	public static void loadImageWithAnim(Context context, File file, int width,  ImageView iv,int defaultImg) {
		Glide.with(context)
				.load(file)
				.asBitmap()
				.animate(R.anim.abc_fade_in)
					.override(width, width)
				.error(defaultImg)
				.placeholder(defaultImg)
				.centerCrop()
				.into(iv);
  }


	/**
	 * 带渐显动画,不剪裁
	 */
	public void loadImageNoCrop(Context context, String imgUrl, ImageView iv,int defaultImg) {
		// No transform is set here, so the bitmap is neither cropped nor refitted by this request.
		Glide.with(context)
				.load(imgUrl)
				.asBitmap()
				.animate(R.anim.abc_fade_in)
				.error(defaultImg)
				.placeholder(defaultImg)
				.into(iv);
  }

	/**
	 * 固定长边 不剪裁
	 */
	public void loadImageFitCenter(Context context, String imgUrl, ImageView iv,int defaultImg) {
		Glide.with(context)
				.load(imgUrl)
				.asBitmap()
				.animate(R.anim.abc_fade_in)
				.error(defaultImg)
				.placeholder(defaultImg)
				.fitCenter()
				.into(iv);
  }

	/**
	 * 带渐显动画 centercrop
	 */
	public static void loadImageWithAnim(Context context, String imgUrl, ImageView iv,int defaultImg) {
		Glide.with(context)
				.load(imgUrl)
				.asBitmap()
				.animate(R.anim.abc_fade_in)
				.error(defaultImg)
				.placeholder(defaultImg)
				.centerCrop()
				.into(iv);
  }
	/**
	 * 带渐显动画,指定宽高 centercrop
	 */
	public void loadImageWithAnim(Context context, String imgUrl, int width,int height, ImageView iv,int defaultImg) {
    Glide.with(context)
        .load(imgUrl)
        .asBitmap()
        .animate(R.anim.abc_fade_in)
			.override(width, height)
			.error(defaultImg)
			.placeholder(defaultImg)
			.centerCrop()
			.into(iv);
  }
  /**
	 * 列表长图,按指定宽度变换
	 */
	public void loadListLongImage(Context context, String imgUrl, ImageView iv,int defaultImg,int maxWidth) {
    // ListPicTransformation gets the context and maxWidth; no override is set, so the size comes
    // from that transformation.
    Glide.with(context)
        .load(imgUrl)
        .asBitmap()
        .animate(R.anim.abc_fade_in)
        .error(defaultImg)
        .placeholder(defaultImg)
			.transform(new ListPicTransformation(context,maxWidth))
			.into(iv);
  }


	/**
	 * Glide.with throws IllegalArgumentException for a destroyed Activity; that and any other
	 * exception are printed and not passed on.
	 */
	public void glidePauseRequests(Context context) {
		try {
			Glide.with(context).pauseRequests();
		}catch (IllegalArgumentException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Glide.with returns the request manager for this context, so resuming with the same context
	 * restarts the requests that glidePauseRequests paused.
	 */
	public void glideResumeRequests(Context context) {
		try {
			Glide.with(context).resumeRequests();
		}catch (IllegalArgumentException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

}
