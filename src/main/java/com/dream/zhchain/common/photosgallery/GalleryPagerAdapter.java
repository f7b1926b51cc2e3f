/*
 * Feeds a ViewPager of full-screen images, one page per ImageBean, where a tap on a page closes
 * the activity through onBackPressed. Each page is inflated in instantiateItem and filled along
 * one of two paths: with a single image Glide loads the original URL directly, as GIF bytes or as
 * a transformed bitmap; with several, a KJHttp request downloads the bytes, which are sniffed and
 * shown either as a GifDrawable or decoded through Glide. Failed bitmap loads fall back to Fresco
 * in the page's PhotoDraweeView. The isFirstLoad flag, shared by all pages, gives a fade-in only
 * to the first image that reaches the display code, and loadImageSuccess picks scale type and
 * layer type from the bitmap's aspect ratio.
 */
package com.dream.zhchain.common.photosgallery;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.AnimationDrawable;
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
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.dream.lib.common.utils.ImageUtil;
import com.dream.lib.common.utils.Logger;
import com.dream.lib.common.utils.ViewUtils;
import com.dream.lib.common.views.TypeImageView;
import com.dream.zhchain.R;
import com.dream.zhchain.bean.ImageBean;
import com.dream.zhchain.common.imageloader.DetailPicTransformation;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;

import java.io.IOException;
import java.util.List;

import me.relex.photodraweeview.OnPhotoTapListener;
import me.relex.photodraweeview.PhotoDraweeView;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.utils.DensityUtils;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class GalleryPagerAdapter extends PagerAdapter {
    private Activity aty;
    private boolean isUseGlide;
    /**
     * Screen width in pixels, used as both minimum and maximum width of each PhotoView and as the
     * target width when measuring long images.
     */
    int screenWidth;
    private List<ImageBean> imageUrls = null;
    /**
     * Page view most recently made primary by the ViewPager; null until setPrimaryItem first runs.
     */
    private View mCurrentView = null;
    /**
     * Set in the constructor and cleared by firstLoadImageDuration, so the fade-in runs once per
     * adapter rather than once per page.
     */
    private boolean isFirstLoad = false;
    /**
     * HTTP client for the multi-image path; every download goes through it so cacelRequest can
     * cancel them together.
     */
    private KJHttp kjh = null;
    /**
     * Height limit in pixels; isBigPicture tests against the same value written as a literal.
     */
    public static final int OPGL_MAX_TEXTURE = 4000;
    /**
     * Glide manager bound to the activity, created in the constructor when the activity is
     * non-null, otherwise lazily by getRequestManager.
     */
    private RequestManager glideRequestManager;
    /**
     * Only consulted on the Glide path; the KJHttp path decides GIF or not from the downloaded
     * bytes themselves.
     */
    private boolean isGif;

    /**
     * Views of one inflated page, stored as the page's tag in instantiateItem.
     */
    static class ViewHolder {
        View currentView;
        GifImageView gifView;
        ImageView ivProgressBar;
        PhotoView photoView;
        PhotoDraweeView simpleDraweeView;

        ViewHolder() {
        }
    }

    /**
     * The list must be non-null, since its size is read here to choose the loading path; the
     * adapter keeps the caller's list reference.
     */
    public GalleryPagerAdapter(Activity aty, List<ImageBean> mImageBeanList, boolean mIsGif) {
        this.isUseGlide = false;
        this.screenWidth = 0;
        if (this.kjh == null) {
            this.kjh = new KJHttp();
        }
        setRequestManager(aty);
        this.screenWidth = ViewUtils.getScreenWidth(aty);
        this.aty = aty;
        this.imageUrls = mImageBeanList;
        // A single image is loaded directly through Glide, several through KJHttp requests
        this.isUseGlide = this.imageUrls.size() == 1;
        this.isGif = mIsGif;
        this.isFirstLoad = true;
    }

    public boolean getIsGif() {
        return this.isGif;
    }

    /**
     * Only KJHttp requests are cancelled here, for every page at once; Glide and Fresco loads are
     * not touched.
     */
    public void cacelRequest() {
        this.kjh.cancelAll();
    }

    @Override
    public int getCount() {
        return this.imageUrls == null ? 0 : this.imageUrls.size();
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // The object is the page View returned by instantiateItem, so the cast holds.
        this.mCurrentView = (View) object;
    }

    public View getPrimaryItem() {
        return this.mCurrentView;
    }

    @Override
    public View instantiateItem(ViewGroup container, final int position) {
        OnClick listener;
        View v = null;
        ViewHolder mHolder = null;
        if (0 == 0) {
            // A fresh page is inflated for every call; the holder is kept as the view's plain tag
            // and the listener under a key equal to the clickable view's id.
            v = View.inflate(this.aty, R.layout.ht_ui_photos_gallery_item_pager, null);
            mHolder = new ViewHolder();
            mHolder.currentView = v.findViewById(R.id.photo_gallery_item_view);
            mHolder.photoView = (PhotoView) v.findViewById(R.id.images);
            mHolder.simpleDraweeView = (PhotoDraweeView) v.findViewById(R.id.photo_gallery_simpleDraweeView);
            mHolder.gifView = (GifImageView) v.findViewById(R.id.gifimage);
            mHolder.ivProgressBar = (ImageView) v.findViewById(R.id.spinnerImageView);
            listener = new OnClick();
            mHolder.currentView.setOnClickListener(listener);
            v.setTag(mHolder);
            v.setTag(mHolder.currentView.getId(), listener);
        } else {
            mHolder = (ViewHolder) v.getTag();
            listener = (OnClick) v.getTag(mHolder.currentView.getId());
        }
        // Captured for the download callback, which attaches it to the GIF view once the bytes
        // arrive.
        OnClick finalListener = listener;
        if (this.isUseGlide) {
            // 0 is View.VISIBLE; the spinner's background must be an AnimationDrawable or this
            // cast fails.
            mHolder.ivProgressBar.setVisibility(0);
            AnimationDrawable mAop = (AnimationDrawable) mHolder.ivProgressBar.getBackground();
            if (!mAop.isRunning()) {
                mAop.start();
            }
            glideLoadImage(mHolder.gifView, mHolder.photoView, mHolder.simpleDraweeView, mHolder.ivProgressBar, position);
        } else {
            final ViewHolder holder = mHolder;
            // Downloads the original image as raw bytes; the callbacks below use this page's own
            // holder, so each request updates only its own page.
            GifRequest request = new GifRequest(this.imageUrls.get(position).getOrginalUrl(), new HttpCallBack() {
                @Override
                public void onPreStart() {
                    super.onPreStart();
                    holder.ivProgressBar.setVisibility(0);
                    AnimationDrawable mAop2 = (AnimationDrawable) holder.ivProgressBar.getBackground();
                    if (!mAop2.isRunning()) {
                        mAop2.start();
                    }
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    Logger.e("==================onFailure errorNo = " + errorNo + ",StrMsg = " + strMsg);
                    // Retries the same URL through Fresco, which fetches it itself instead of
                    // using the bytes path.
                    GalleryPagerAdapter.this.frescoReloadImage(holder.photoView, holder.simpleDraweeView, holder.ivProgressBar, position);
                    super.onFailure(errorNo, strMsg);
                }

                @Override
                public void onLoading(long count, long current) {
                    Logger.e("count == " + count + ",current == " + current);
                }

                @Override
                public void onSuccess(byte[] t) {
                    // A null or empty body falls through with nothing displayed and the spinner
                    // started in onPreStart left running.
                    if (t != null && t.length != 0) {
                        // The type is sniffed from the bytes rather than taken from isGif or the
                        // URL, so GIF content animates whatever its address.
                        if (ImageUtil.TYPE_GIF == ImageUtil.getType(t)) {
                            GalleryPagerAdapter.this.displayGif(holder.gifView, holder.ivProgressBar, t);
                            holder.gifView.setOnClickListener(finalListener);
                            return;
                        }
                        GalleryPagerAdapter.this.displayImage(holder.photoView, holder.simpleDraweeView, holder.ivProgressBar, t, position);
                    }
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                }
            });
            this.kjh.doRequest(request);
        }
        // -1, -1 are MATCH_PARENT for width and height; returning the same View lets
        // isViewFromObject compare by identity.
        container.addView(v, -1, -1);
        return v;
    }

    private void stopImageRequest() {
    }

    /**
     * 8 is View.GONE; the spinner is hidden before decoding, so a decode failure shows the error
     * drawable rather than a spinner.
     */
    private void displayGif(GifImageView v, ImageView ivProgressBar, byte[] res) {
        v.setVisibility(0);
        ivProgressBar.setVisibility(8);
        try {
            GifDrawable gifFromBytes = new GifDrawable(res);
            v.setImageDrawable(gifFromBytes);
        } catch (IOException e) {
            v.setImageBitmap(ImageUtil.readBitMap(this.aty, R.drawable.default_error_imgbg));
        }
    }

    private void setRequestManager(Activity activity) {
        if (activity != null) {
            this.glideRequestManager = Glide.with(activity);
        }
    }

    /**
     * Returns the cached manager, creating it from the given activity only when the constructor
     * had none.
     */
    private RequestManager getRequestManager(Activity activity) {
        if (this.glideRequestManager != null) {
            return this.glideRequestManager;
        }
        this.glideRequestManager = Glide.with(activity);
        return this.glideRequestManager;
    }

    /**
     * Decodes downloaded non-GIF bytes through Glide; on success loadImageSuccess receives the
     * same bytes so a long image can be reloaded with DetailPicTransformation, and on failure
     * Fresco refetches the URL. The tap listener set afterwards closes the gallery without
     * cancelling downloads, unlike OnClick.
     */
    private void displayImage(final PhotoView photoView, final PhotoDraweeView simpleDraweeView, final ImageView progress, final byte[] res, final int index) {
        photoView.setVisibility(0);
        if (this.isFirstLoad) {
            firstLoadImageDuration(photoView);
        }
        // Equal minimum and maximum widths pin the view to the screen width.
        photoView.setMinimumWidth(this.screenWidth);
        photoView.setMaxWidth(this.screenWidth);
        // SOURCE caches the unmodified source data on disk rather than the transformed result.
        getRequestManager(this.aty).load(res).asBitmap().diskCacheStrategy(DiskCacheStrategy.SOURCE).animate(R.anim.abc_fade_in).error(R.drawable.default_error_imgbg).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                super.onLoadFailed(e, errorDrawable);
                if (e == null) {
                    Logger.e("========displayImage 第11111次加载失败 ex = NULL");
                } else {
                    Logger.e("========displayImage 第11111次加载失败 ex = " + e.toString());
                }
                // Fall back to Fresco when Glide fails
                GalleryPagerAdapter.this.frescoReloadImage(photoView, simpleDraweeView, progress, index);
            }

            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation glideAnimation) {
                Logger.e("========displayImage 第000000次加载成功");
                GalleryPagerAdapter.this.loadImageSuccess(photoView, progress, res, bitmap);
            }
        });
        photoView.enable();
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GalleryPagerAdapter.this.aty.onBackPressed();
            }
        });
    }

    private boolean isBigPicture(int bmWidth, int bmHeight) {
        return bmWidth >= 4000 || bmHeight >= 4000;
    }

    /**
     * Single-image path, fetching the URL straight through Glide. With isGif set, the raw GIF
     * bytes go into the GifImageView; otherwise a transformed bitmap goes to loadImageSuccess, and
     * a failure hands the page to frescoReloadImage.
     */
    private void glideLoadImage(GifImageView v, PhotoView pv, final PhotoDraweeView simpleDraweeView, final ImageView progress, final int index) {
        Logger.e(this.isGif + "====================glideloadimage=============AAAAAAAAAAAAAAAAAAAAA");
        if (this.isGif) {
            if (this.isFirstLoad) {
                firstLoadImageDuration(v);
            }
            // asGif().toBytes() yields the raw GIF bytes, which are wrapped in a GifDrawable
            // instead of using Glide's own GIF drawable.
            getRequestManager(this.aty).load(this.imageUrls.get(index).getOrginalUrl()).asGif().toBytes().diskCacheStrategy(DiskCacheStrategy.SOURCE).error(R.drawable.default_error_imgbg).into(new SimpleTarget<byte[]>() {
                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    super.onLoadFailed(e, errorDrawable);
                    progress.setVisibility(8);
                    v.setVisibility(0);
                    v.setImageBitmap(ImageUtil.readBitMap(GalleryPagerAdapter.this.aty, R.drawable.default_error_imgbg));
                }

                @Override
                public void onResourceReady(byte[] resource, GlideAnimation<? super byte[]> glideAnimation) {
                    progress.setVisibility(8);
                    v.setVisibility(0);
                    try {
                        GifDrawable gifFromBytes = new GifDrawable(resource);
                        v.setImageDrawable(gifFromBytes);
                    } catch (IOException e) {
                        v.setImageBitmap(ImageUtil.readBitMap(GalleryPagerAdapter.this.aty, R.drawable.default_error_imgbg));
                    }
                }
            });
            // Unlike the bitmap branch, a tap here also cancels KJHttp requests through OnClick.
            v.setOnClickListener(new OnClick());
            return;
        }
        pv.setVisibility(0);
        if (this.isFirstLoad) {
            firstLoadImageDuration(pv);
        }
        pv.setMinimumWidth(this.screenWidth);
        pv.setMaxWidth(this.screenWidth);
        Logger.e(this.imageUrls.get(index).getOrginalUrl() + "========glideLoadImage加载图片");
        final PhotoView photoView2 = pv;
        // The transformation runs before loadImageSuccess, so null bytes are passed there and the
        // bitmap is shown as it arrives.
        getRequestManager(this.aty).load(this.imageUrls.get(index).getOrginalUrl()).asBitmap().diskCacheStrategy(DiskCacheStrategy.SOURCE).animate(R.anim.abc_fade_in).error(R.drawable.default_error_imgbg).transform(new DetailPicTransformation(this.aty)).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                super.onLoadFailed(e, errorDrawable);
                if (e == null) {
                    Logger.e(index + "========glideLoadImage 第11111次加载失败 ex = NULL");
                } else {
                    Logger.e(index + "========glideLoadImage 第11111次加载失败 ex = " + e.toString());
                }
                GalleryPagerAdapter.this.frescoReloadImage(photoView2, simpleDraweeView, progress, index);
            }

            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                Logger.e(index + "========glideLoadImage 第11111次加载成功");
                GalleryPagerAdapter.this.loadImageSuccess(photoView2, progress, null, bitmap);
            }
        });
        pv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v2) {
                GalleryPagerAdapter.this.aty.onBackPressed();
            }
        });
    }

    /**
     * 4 is View.INVISIBLE, so the PhotoView keeps its layout space while the PhotoDraweeView takes
     * over. Passing the old controller lets Fresco reuse it for the new request. The spinner is
     * hidden at once, before Fresco reports any result.
     */
    private void frescoReloadImage(PhotoView pv, final PhotoDraweeView simpleDraweeView, ImageView progress, int index) {
        pv.setVisibility(4);
        simpleDraweeView.setVisibility(0);
        Uri uri = Uri.parse(this.imageUrls.get(index).getOrginalUrl());
        PipelineDraweeControllerBuilder controller = Fresco.newDraweeControllerBuilder();
        controller.setUri(uri);
        controller.setOldController(simpleDraweeView.getController());
        controller.setControllerListener(new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
                super.onFinalImageSet(id, imageInfo, anim);
                if (imageInfo != null && simpleDraweeView != null) {
                    // Gives the PhotoDraweeView the decoded image size so its zoom bounds match
                    // the picture.
                    simpleDraweeView.update(imageInfo.getWidth(), imageInfo.getHeight());
                }
            }
        });
        simpleDraweeView.setController(controller.build());
        simpleDraweeView.setOnPhotoTapListener(new OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                GalleryPagerAdapter.this.aty.onBackPressed();
            }
        });
        simpleDraweeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GalleryPagerAdapter.this.aty.onBackPressed();
            }
        });
        progress.setVisibility(8);
    }

    /**
     * Zero or negative bitmap dimensions return early, leaving the spinner visible.
     */
    private void loadImageSuccess(PhotoView photoView, ImageView progress, byte[] byteArray, Bitmap bitmap) {
        float bmWidth = bitmap.getWidth();
        float bmHeight = bitmap.getHeight();
        if (bmWidth <= 0.0f || bmHeight <= 0.0f) {
            return;
        }
        // Height over width, e.g. a 1080x1920 bitmap gives about 1.78; values below
        // TypeImageView.GALLERY_MAX_RATIO are fitted whole, larger ones are treated as long
        // images.
        float ratio = bmHeight / bmWidth;
        if (ratio < TypeImageView.GALLERY_MAX_RATIO) {
            Logger.e("========displayImage 第000000次加载成功 == " + (bitmap == null));
            photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            photoView.setImageBitmap(bitmap);
            photoView.enable();
        } else {
            // Long image: align to the top and scale to the screen width
            photoView.setScaleType(ImageView.ScaleType.FIT_START);
            // Height after scaling to screen width: screenWidth 1080 and a 540x3000 bitmap give
            // sa2 = 2.0 and sc2 = 6000, which isBigPicture flags; width 0 is passed so only the
            // height is tested.
            float sa2 = this.screenWidth / bmWidth;
            int sc2 = (int) (bmHeight * sa2);
            Logger.e(ratio + "====================glideloadimage=============BBBBBBBBBBBBBBBBBBBBBB = " + (ratio <= 20.0f));
            photoView.enable();
            // Too tall for a hardware texture, fall back to software rendering
            if (isBigPicture(0, sc2)) {
                photoView.setLayerType(1, null);
            }
            // Bitmaps from the URL path are already transformed; bytes from the download path are
            // loaded again with DetailPicTransformation straight into the view.
            if (byteArray == null) {
                photoView.setImageBitmap(bitmap);
            } else {
                getRequestManager(this.aty).load(byteArray).asBitmap().animate(R.anim.abc_fade_in).error(R.drawable.default_error_imgbg).transform(new DetailPicTransformation(this.aty)).into(photoView);
            }
        }
        progress.setVisibility(8);
    }

    /**
     * Fades from 20% to full opacity over 500 ms and clears isFirstLoad, so later pages appear
     * without it.
     */
    private void firstLoadImageDuration(ImageView v) {
        AlphaAnimation splashAnim = new AlphaAnimation(0.2f, 1.0f);
        splashAnim.setDuration(500L);
        v.startAnimation(splashAnim);
        this.isFirstLoad = false;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The page is removed, not reused; the next instantiateItem inflates a new one.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Decodes bytes at a size bounded by the screen: a bounds-only pass reads the real size,
     * getResizedDimension fits it to the screen at its aspect ratio, and findBestSampleSize picks
     * a power-of-two subsample. Example: screen 1080x1920 and a 4000x6000 image give a desired
     * 1080x1620 and a sample size of 2.
     */
    private Bitmap byteArrayToBitmap(byte[] data) {
        Bitmap tempBitmap;
        BitmapFactory.Options options = new BitmapFactory.Options();
        int maxWidth = DensityUtils.getScreenW(this.aty);
        int maxHeight = DensityUtils.getScreenH(this.aty);
        options.inSampleSize = 1;
        // Bounds-only decoding fills outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        int actualWidth = options.outWidth;
        int actualHeight = options.outHeight;
        int desiredWidth = getResizedDimension(maxWidth, maxHeight, actualWidth, actualHeight);
        int desiredHeight = getResizedDimension(maxHeight, maxWidth, actualHeight, actualWidth);
        int sampleSize = findBestSampleSize(actualWidth, actualHeight, desiredWidth, desiredHeight);
        options.inSampleSize = sampleSize;
        options.inJustDecodeBounds = false;
        // RGB_565 stores 2 bytes per pixel instead of 4 and drops alpha.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        // Retry with larger sample sizes when decoding runs out of memory
        try {
            tempBitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        } catch (OutOfMemoryError e) {
            Logger.e("GalleryPagerAdapter_byteArrayToBitmap--111--options.inSampleSize= " + options.inSampleSize + ",OutOfMemoryError e==" + e);
            try {
                // Second try adds the original sample size again, e.g. 2 becomes 4.
                options.inSampleSize += sampleSize;
                options.inJustDecodeBounds = false;
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                tempBitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
            } catch (OutOfMemoryError e2) {
                Logger.e("GalleryPagerAdapter_byteArrayToBitmap--222--options.inSampleSize= " + options.inSampleSize + ",OutOfMemoryError e1==" + e2);
                // Third try uses the original sample size plus two, e.g. 1 becomes 3, with the
                // default config since inPreferredConfig is reset to null; a further failure
                // yields null.
                int sampleSize2 = sampleSize + 2;
                try {
                    options.inSampleSize = sampleSize2;
                    options.inJustDecodeBounds = false;
                    options.inPreferredConfig = null;
                    tempBitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
                } catch (OutOfMemoryError ex) {
                    Logger.e("GalleryPagerAdapter_byteArrayToBitmap--333--options.inSampleSize= " + options.inSampleSize + ",OutOfMemoryError ex==" + ex);
                    tempBitmap = null;
                }
            }
        }
        // A power-of-two subsample can still exceed the desired box, e.g. 2000x3000 against
        // 1080x1620, so it is scaled down exactly and the larger bitmap recycled.
        if (tempBitmap != null && (tempBitmap.getWidth() > desiredWidth || tempBitmap.getHeight() > desiredHeight)) {
            Bitmap bitmap = Bitmap.createScaledBitmap(tempBitmap, desiredWidth, desiredHeight, true);
            tempBitmap.recycle();
            return bitmap;
        }
        return tempBitmap;
    }

    /**
     * Returns the primary side that fits inside maxPrimary x maxSecondary at the image's aspect
     * ratio; a zero maximum leaves that side unbounded. Called once with width as primary and once
     * with height. Example: box 1920 high by 1080 wide, image 3000 high by 2000 wide: ratio2 =
     * 2000/3000, 1920 x ratio2 = 1280 exceeds 1080, so the result is 1080 / ratio2 = 1620.
     */
    private static int getResizedDimension(int maxPrimary, int maxSecondary, int actualPrimary, int actualSecondary) {
        if (maxPrimary == 0 && maxSecondary == 0) {
            return actualPrimary;
        }
        if (maxPrimary == 0) {
            double ratio = (double) maxSecondary / actualSecondary;
            return (int) (actualPrimary * ratio);
        }
        if (maxSecondary == 0) {
            return maxPrimary;
        }
        double ratio2 = (double) actualSecondary / actualPrimary;
        int resized = maxPrimary;
        if (resized * ratio2 > maxSecondary) {
            resized = (int) (maxSecondary / ratio2);
        }
        return resized;
    }

    /**
     * Largest power of two not above the smaller shrink ratio, so neither side drops below its
     * desired size. Example: 4000x6000 to 1080x1620 gives 3.70 on both sides; n goes from 1 to 2
     * and stops because 4 exceeds 3.70. Any ratio below 2 yields 1.
     */
    static int findBestSampleSize(int actualWidth, int actualHeight, int desiredWidth, int desiredHeight) {
        double wr = (double) actualWidth / desiredWidth;
        double hr = (double) actualHeight / desiredHeight;
        double ratio = Math.min(wr, hr);
        float n = 1.0f;
        while (2.0f * n <= ratio) {
            n *= 2.0f;
        }
        return (int) n;
    }

    /**
     * Options must already hold outWidth and outHeight from a bounds pass. The result is the
     * smaller rounded ratio and need not be a power of two: 2000x3000 against 1000x1000 gives
     * heightRatio 3 and widthRatio 2, so 2; an image within the request gives 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            int heightRatio = Math.round((float) height / reqHeight);
            int widthRatio = Math.round((float) width / reqWidth);
            if (heightRatio < widthRatio) {
                inSampleSize = heightRatio;
            } else {
                inSampleSize = widthRatio;
            }
        }
        return inSampleSize;
    }

    /**
     * Tap handler for the page container and GIF views; it stops all pending KJHttp downloads
     * before closing the gallery.
     */
    class OnClick implements View.OnClickListener {
        OnClick() {
        }

        @Override
        public void onClick(View v) {
            if (this != null) {
                GalleryPagerAdapter.this.cacelRequest();
            }
            GalleryPagerAdapter.this.aty.onBackPressed();
        }
    }
}
