/*
 * Feeds a ViewPager with full-screen image pages built from a list of ImageBean entries. Each page
 * first shows a small Glide thumbnail. Once that request succeeds or fails, loadImage picks a
 * loader from the bean's image type: a Glide bitmap, Glide GIF bytes, or a raw KJHttp download
 * whose bytes are checked for GIF. Failures fall back step by step, ending at Fresco, so a page
 * can end up in the PhotoView, the GifImageView or the PhotoDraweeView from the same layout. The
 * shared isFirstLoad flag gives only the first displayed image a fade-in, and every tap goes
 * through imageClick.
 */
package com.dream.zhchain.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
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
import com.dream.zhchain.common.photosgallery.GifRequest;
import com.dream.zhchain.common.utils.UIUtils;
import com.dream.zhchain.common.widget.toast.AppToast;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.imagepipeline.image.ImageInfo;

import java.io.IOException;
import java.util.List;

import me.relex.photodraweeview.OnPhotoTapListener;
import me.relex.photodraweeview.PhotoDraweeView;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class BaseGalleryAdapter extends PagerAdapter {
    /**
     * Pixel size at or above which isBigPicture reports true, which in turn switches a PhotoView
     * to a software layer.
     */
    private static final int OPGL_MAX_TEXTURE = 4000;

    /**
     * Set from the constructor's activity; getRequestManager creates it on first use if that
     * activity was null.
     */
    private RequestManager glideRequestManager;

    /**
     * Shared by all pages: set true in the constructor and cleared by firstLoadImageDuration, so
     * only the first image to reach a display path gets the fade-in animation.
     */
    private boolean isFirstLoad = false;

    /**
     * Page view most recently passed to setPrimaryItem; null until the pager calls it.
     */
    private View mCurrentView;

    /**
     * Screen width in pixels, read once in the constructor; it bounds PhotoView widths and scales
     * tall bitmaps in loadImageSuccess.
     */
    int screenWidth = 0;

    /**
     * Only loadNoTypeImage queues requests here, so cacelRequest stops raw-byte downloads but not
     * Glide or Fresco loads.
     */
    private KJHttp kjHttp = null;

    /**
     * Backing list read by position; a null list yields zero pages.
     */
    private List<ImageBean> imageList;

    /**
     * Keeps the activity for inflation, error bitmaps and back-press, reads the screen width once
     * and arms the first-load fade-in. The list is held by reference, so later changes to it show
     * after notifyDataSetChanged.
     */
    public BaseGalleryAdapter(Activity aty, List<ImageBean> mImageBeanList) {
        if (kjHttp == null) {
            kjHttp = new KJHttp();
        }
        setRequestManager(aty);

        screenWidth = ViewUtils.getScreenWidth(aty);
        this.aty = aty;
        this.imageList = mImageBeanList;
        isFirstLoad = true;
    }

    /**
     * Cancels all pending KJHttp requests; Glide and Fresco loads already started by pages keep
     * running.
     */
    public void cacelRequest(){
       if(kjHttp != null){
           kjHttp.cancelAll();
       }
    }

    @Override
    public int getCount() {
        return imageList == null ? 0 : imageList.size();
    }

    public View getPrimaryItem() {
        return mCurrentView;
    }

    /**
     * Records the page the pager treats as current so callers can fetch it through getPrimaryItem.
     */
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        mCurrentView = (View) object;
    }

    /**
     * Groups the views of one inflated page; stored as that page view's tag.
     */
    static class ViewHolder {
        View currentView;
        PhotoView photoView;
        PhotoDraweeView simpleDraweeView;
        ImageView thumbView;
        LoadingProgress loadingProgress;
        GifImageView gifView;
    }

    /**
     * Returns the thumbnail URL unchanged; orginalUrl is not used.
     */
    private String getThumbnailUrl(String orginalUrl, String thumbnail) {
        return thumbnail;
    }

    private Activity aty;
    /**
     * Inflates a new page view on each call and starts its thumbnail load. The full image load is
     * chained to the thumbnail listener, so it begins only after the thumbnail request has
     * succeeded or failed. Both listener methods return false, so Glide still handles the
     * thumbnail or error result itself.
     */
    @Override
    public View instantiateItem(ViewGroup container, int position) {
        View view = null;
        final ViewHolder mHolder;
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
        final ImageBean imageBean = imageList.get(position);
        final ViewHolder holder = mHolder;
        // The thumbnail is decoded at 100x100 with centre crop and no animation, over the
        // black_thirty placeholder. It stays visible until one of the display paths hides
        // thumbView.
        getRequestManager(aty).load(getThumbnailUrl(imageBean.getOrginalUrl(), imageBean.getThumbnail()))
                .asBitmap()
                .dontAnimate()
                .override(100, 100)
                .placeholder(R.drawable.black_thirty)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .centerCrop()
                .listener(new RequestListener<String, Bitmap>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {

                        loadImage(holder.gifView,
                                holder.photoView,
                                holder.simpleDraweeView,
                                holder.thumbView,
                                holder.loadingProgress,
                                imageBean);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        loadImage(holder.gifView,
                                holder.photoView,
                                holder.simpleDraweeView,
                                holder.thumbView,
                                holder.loadingProgress,
                                imageBean);
                        return false;
                    }
                })
                .into(mHolder.thumbView);


        // Taps on the page area outside the image views also end up in imageClick.
        view.setOnClickListener(new BaseGalleryAdapter.OnClick());
        // The returned view doubles as the page key, which matches the identity check in
        // isViewFromObject.
        container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return view;
    }

    /**
     * When null, image taps close the activity through onBackPressed.
     */
    private BaseGalleryAdapter.ImageClickListener listener = null;

    /**
     * Single route for every tap handler in this adapter, whether on the page, the GIF view, the
     * PhotoView or the Drawee view.
     */
    private void imageClick() {
        if (listener == null) {
            aty.onBackPressed();
        } else {
            listener.onClick();
        }
    }

    /**
     * Replaces the default back-press behaviour for taps; passing null restores it.
     */
    public void setImageClickListener(BaseGalleryAdapter.ImageClickListener onImageClick) {
        this.listener = onImageClick;
    }

    private void setRequestManager(Activity activity) {
        if (activity != null) {
            glideRequestManager = Glide.with(activity);
        }
    }

    /**
     * Falls back to Glide.with on first use when setRequestManager got a null activity; later
     * calls reuse the stored manager.
     */
    private RequestManager getRequestManager(Activity activity) {
        return this.glideRequestManager != null ? glideRequestManager : (this.glideRequestManager = Glide.with(activity));
    }


    /**
     * True when either side reaches OPGL_MAX_TEXTURE: 3999x100 gives false, while 100x4000 gives
     * true.
     */
    private boolean isBigPicture(int bmWidth, int bmHeight) {
        if (bmWidth >= OPGL_MAX_TEXTURE || bmHeight >= OPGL_MAX_TEXTURE) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Shows the progress view, then dispatches on getImageType. Type 0 downloads raw bytes and
     * detects the format, type 1 goes through Glide as a bitmap, and type 2 goes through Glide as
     * GIF bytes. Any other type leaves the progress view showing over the thumbnail.
     */
    private void loadImage(GifImageView gifImageView,PhotoView photoView,PhotoDraweeView simpleDraweeView,ImageView thumb,LoadingProgress loadingProgress,ImageBean imageBean) {
        loadingProgress.setVisibility(View.VISIBLE);
        boolean isGif = imageBean.getIsGif();
        Logger.e("start load image : isGif == " + isGif + ",\n orginalUrl == " + imageBean.getOrginalUrl() + ",\n imageType == " + imageBean.getImageType());
        switch (imageBean.getImageType()) {
            case 0:
                loadNoTypeImage(gifImageView,photoView,simpleDraweeView,thumb,loadingProgress,imageBean);
                break;
            case 1:
                loadPngImage(gifImageView,photoView,simpleDraweeView,thumb,loadingProgress,imageBean);
                break;
            case 2:
                loadGifImage(gifImageView,thumb,loadingProgress,imageBean);
                break;
        }
    }

    /**
     * Fetches the original as undecoded GIF bytes so displayGif can build a GifDrawable itself.
     * There is no further fallback: a failure hides the thumbnail and progress, shows a toast and
     * puts the error bitmap in the GIF view.
     */
    private void loadGifImage(final GifImageView gifImageView,final ImageView thumb,final LoadingProgress loadingProgress,final ImageBean imageBean) {
        if (isFirstLoad) {
            firstLoadImageDuration(gifImageView);
        }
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
                    public void onLoading(int current) {
                        loadingProgress.setProgress(current);
                    }
                }))
                .load(imageBean.getOrginalUrl())
                 .asGif()
                .toBytes()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .error(R.drawable.default_error_imgbg)
                .into(new SimpleTarget<byte[]>() {
                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                        thumb.setVisibility(View.GONE);
                        loadingProgress.setVisibility(View.GONE);
                        AppToast.showShortToast(UIUtils.getString(R.string.load_failed));
                        gifImageView.setVisibility(View.VISIBLE);
                        gifImageView.setImageBitmap(ImageUtil.readBitMap(aty,R.drawable.default_error_imgbg));
                    }

                    @Override
                    public void onResourceReady(byte[] resource, GlideAnimation<? super byte[]> glideAnimation) {
                        displayGif(thumb,loadingProgress,gifImageView,resource);
                    }
                });
        // The GIF view takes taps itself, so they are routed to imageClick as well.
        gifImageView.setOnClickListener(new OnClick());
    }

    /**
     * Loads the original as a bitmap through Glide with DetailPicTransformation applied, and
     * passes a successful result to loadImageSuccess. On failure the PhotoView is made invisible
     * and the page retries through loadNoTypeImage, which downloads raw bytes and can still reach
     * the GIF or Fresco paths.
     */
    private void loadPngImage(final GifImageView gifImageView,final PhotoView photoView,final PhotoDraweeView simpleDraweeView,final ImageView thumb,final LoadingProgress loadingProgress,final ImageBean imageBean) {
               photoView.setVisibility(View.VISIBLE);
                if (isFirstLoad) {
                    firstLoadImageDuration(photoView);
                }
                // Pins the width bounds to the screen width before the bitmap arrives.
                photoView.setMinimumWidth(screenWidth);
                photoView.setMaxWidth(screenWidth);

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
                    public void onLoading(int current) {
                        loadingProgress.setProgress(current);
                    }
                }))
                .load(imageBean.getOrginalUrl())
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .animate(R.anim.abc_fade_in)
                .error(R.drawable.default_error_imgbg)
                .transform(new DetailPicTransformation(aty))
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                        Logger.e("loadPngImage load image failed ex = " + e);
                        photoView.setVisibility(View.INVISIBLE);
                        loadNoTypeImage(gifImageView,photoView,simpleDraweeView,thumb,loadingProgress,imageBean);
                    }

                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                        Logger.e("loadPngImage load image success");
                        // The thumbnail and progress view are hidden only once the full bitmap is
                        // ready.
                        thumb.setVisibility(View.GONE);
                        loadingProgress.setVisibility(View.GONE);
                        loadImageSuccess(photoView, null, bitmap);
                    }
                });

        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imageClick();
            }
        });

    }

    /**
     * Downloads the original through GifRequest on kjHttp and decides the format from the bytes,
     * not from the bean. GIF bytes go to displayGif and anything else goes to displayImage. A
     * transport failure hands the URL to Fresco instead.
     */
    private void loadNoTypeImage(final GifImageView gifImageView,final PhotoView photoView,final PhotoDraweeView simpleDraweeView,final ImageView thumb,final LoadingProgress loadingProgress,final ImageBean imageBean) {
        /*获取图片*/
        GifRequest request = new GifRequest(imageBean.getOrginalUrl(), new HttpCallBack() {


            @Override
            public void onPreStart() {
                super.onPreStart();

            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                Logger.e("==================onFailure errorNo = " + errorNo + ",StrMsg = " + strMsg);
                super.onFailure(errorNo, strMsg);
                frescoReloadImage(simpleDraweeView, thumb, loadingProgress, imageBean);

            }

            @Override
            public void onLoading(long count, long current) {
                // Multiplies in long before casting, so large sizes do not overflow. For count
                // 2,000,000 and current 500,000, the bar gets 500,000*100/2,000,000 = 25.
                int curProgress = (int) (current * 100 / count);
                Logger.e("count == " + count + ",current == " + current + ",progress == " + curProgress);
                loadingProgress.setProgress(curProgress);
            }

            @Override
            public void onSuccess(byte[] bytes) {
                // A null or empty body ends the load here, leaving the thumbnail and progress view
                // on screen.
                if (bytes == null || bytes.length == 0) {
                    return;
                }

                // The type is read from the downloaded bytes through ImageUtil.getType.
                int imageType = ImageUtil.getType(bytes);
                Logger.e("load no type image imageType == " + imageType);
                if (ImageUtil.TYPE_GIF == imageType) {
                    displayGif(thumb, loadingProgress,gifImageView, bytes);
                    gifImageView.setOnClickListener(new OnClick());
                } else {
                    displayImage(photoView, simpleDraweeView, thumb, loadingProgress, imageBean, bytes);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                Logger.e("KJHttp load image Finish.");
            }
        });
        kjHttp.doRequest(request);
    }

    /**
     * Hides the thumbnail and progress, shows the GIF view and decodes the bytes into a
     * GifDrawable. If decoding throws IOException, the view shows the default error bitmap
     * instead.
     */
    private void displayGif(ImageView thumb, LoadingProgress loadingProgress,GifImageView gifView, byte[] res) {
        thumb.setVisibility(View.GONE);
        loadingProgress.setVisibility(View.GONE);
        gifView.setVisibility(View.VISIBLE);
        try {
            GifDrawable gifFromBytes = new GifDrawable(res);
            gifView.setImageDrawable(gifFromBytes);
        } catch (IOException e) {
            gifView.setImageBitmap(ImageUtil.readBitMap(aty, R.drawable.default_error_imgbg));
        }
    }

    /**
     * Loads the original URL with Fresco into the PhotoDraweeView. The progress bar image is an
     * invisible drawable that exists only to receive level changes, which it forwards to
     * loadingProgress.
     */
    private void frescoReloadImage(PhotoDraweeView simpleDraweeView,ImageView thumb,LoadingProgress loadingProgress,ImageBean imageBean) {
        simpleDraweeView.setVisibility(View.VISIBLE);
        GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(UIUtils.getResources())
                .setFadeDuration(300)
                .setProgressBarImage(
                        new Drawable() {
                            @Override
                            public void draw(Canvas canvas) {

                            }

                            @Override
                            public void setAlpha(int alpha) {

                            }

                            @Override
                            public void setColorFilter(ColorFilter colorFilter) {

                            }

                            @Override
                            public int getOpacity() {
                                return 0;
                            }

                            @Override
                            protected boolean onLevelChange(int level) {

                                // Drawable levels run from 0 to 10000, so dividing by 100 gives a
                                // percentage: level 5000 becomes 50.
                                int progress = (int) (level / 100.0);
                                loadingProgress.setProgress(progress);

                                Logger.e("level == " + level + ",&&level == " + progress);
                                return super.onLevelChange(level);
                            }
                        }
                )
                .build();

        simpleDraweeView.setHierarchy(hierarchy);
        Uri uri = Uri.parse(imageBean.getOrginalUrl());
        PipelineDraweeControllerBuilder controller = Fresco.newDraweeControllerBuilder();
        controller.setUri(uri);
        // Passing the previous controller lets Fresco reuse it for the new request on this view.
        controller.setOldController(simpleDraweeView.getController());
        controller.setControllerListener(new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                super.onFinalImageSet(id, imageInfo, animatable);
                // Without image info there is nothing to size, so the thumbnail and progress stay
                // visible.
                if (imageInfo == null || simpleDraweeView == null) {
                    return;
                }
                Logger.e("iamgeinfo == " + imageInfo.toString());
                // Hands the decoded size to PhotoDraweeView so that its zoom bounds match the
                // image.
                simpleDraweeView.update(imageInfo.getWidth(), imageInfo.getHeight());
                thumb.setVisibility(View.GONE);
                loadingProgress.setVisibility(View.GONE);
            }

            @Override
            public void onIntermediateImageSet(String id, ImageInfo imageInfo) {
                super.onIntermediateImageSet(id, imageInfo);
            }

            // Failure only hides the thumbnail and progress; no failure image is set on this
            // hierarchy.
            @Override
            public void onFailure(String id, Throwable throwable) {
                super.onFailure(id, throwable);
                Logger.e("id == " + id + ",throwable == " + throwable);
                thumb.setVisibility(View.GONE);
                loadingProgress.setVisibility(View.GONE);
            }
        });
        simpleDraweeView.setController(controller.build());
        // Taps on the photo and on the view itself both reach imageClick.
        simpleDraweeView.setOnPhotoTapListener(new OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                imageClick();
            }
        });
        simpleDraweeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imageClick();
            }
        });
    }

    /**
     * Chooses a scale type from the bitmap's height-to-width ratio. Images at or above
     * TypeImageView.GALLERY_MAX_RATIO are top-aligned with FIT_START, and others use FIT_CENTER. A
     * bitmap with a zero side is not displayed at all.
     */
    private void loadImageSuccess(PhotoView photoView, byte[] byteArray, Bitmap bitmap) {
        final float bmHeight, bmWidth;
        bmWidth = bitmap.getWidth();
        bmHeight = bitmap.getHeight();
        if (bmWidth > 0 && bmHeight > 0) {
            float ratio = bmHeight / bmWidth;
            if (ratio >= TypeImageView.GALLERY_MAX_RATIO) {
                photoView.setScaleType(ImageView.ScaleType.FIT_START);
                // This is the height the bitmap would have when stretched to screen width. For
                // example, a 500x2000 bitmap on a 1080-pixel screen gives scale 2.16 and mHeight
                // 4320.
                float scale = screenWidth / (float) bmWidth;
                int mHeight = (int) (bmHeight * scale);

                Logger.e(ratio + "====================glideloadimage=============BBBBBBBBBBBBBBBBBBBBBB = " + (ratio <= 20f));
                photoView.enable();
                // 如果图片纹理过大，设置其代理，保证在缓放大图片时候的正常显示
                if (isBigPicture(0, mHeight)) {
                    // Width is passed as 0, so only the scaled height is tested; the 4320 from the
                    // example reaches 4000, so the view switches to software rendering.
                    photoView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                }
                // Both callers in this class pass null, so the bitmap is set directly. The
                // byte-array branch would reload the bytes through Glide with the same
                // transformation.
                if(byteArray == null){
                    photoView.setImageBitmap(bitmap);
                }else{
                    getRequestManager(aty)
                            .load(byteArray)
                            .asBitmap()
                            .animate(R.anim.abc_fade_in)
                            .error(R.drawable.default_error_imgbg)
                            .transform(new DetailPicTransformation(aty))
                            .into(photoView);
                }
            } else {
                photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                photoView.setImageBitmap(bitmap);
                photoView.enable();
            }
        }
    }

    /**
     * Fades the given view from 20% to full opacity over 500 ms and clears isFirstLoad, so later
     * pages skip the animation.
     */
    private void firstLoadImageDuration(ImageView photoView) {
        AlphaAnimation splashAnim = new AlphaAnimation(0.2f, 1.0f);
        splashAnim.setDuration(500);
        photoView.startAnimation(splashAnim);
        isFirstLoad = false;
    }



    /**
     * Decodes already downloaded bytes with Glide into a bitmap for the PhotoView, and passes a
     * successful result to loadImageSuccess. A decode failure falls back to Fresco, which fetches
     * the URL again.
     */
    private void displayImage(final PhotoView photoView, final PhotoDraweeView simpleDraweeView, final ImageView thumb, final LoadingProgress loadingProgress, final ImageBean imageBean, byte[] res) {
        photoView.setVisibility(View.VISIBLE);
        if (isFirstLoad) {
            firstLoadImageDuration(photoView);
        }
        photoView.setMinimumWidth(screenWidth);
        photoView.setMaxWidth(screenWidth);
        getRequestManager(aty).load(res)
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .animate(R.anim.abc_fade_in)
                .error(R.drawable.default_error_imgbg)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                        if (e == null) {
                            Logger.e("========displayImage 第11111次加载失败 ex = " + "NULL");
                        } else {
                            Logger.e("========displayImage 第11111次加载失败 ex = " + e.toString());
                        }
                        frescoReloadImage(simpleDraweeView, thumb, loadingProgress, imageBean);
                    }

                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation glideAnimation) {
                        Logger.e("========displayImage 第000000次加载成功");
                        thumb.setVisibility(View.GONE);
                        loadingProgress.setVisibility(View.GONE);

                        loadImageSuccess(photoView, null, bitmap);
                    }
                });

        // Calls enable right away, before the asynchronous decode finishes; loadImageSuccess calls
        // it again afterwards.
        photoView.enable();

        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageClick();
            }
        });
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Callback for image taps; when set, it replaces the default back-press.
     */
    public interface ImageClickListener {
        void onClick();
    }

    /**
     * Shared click handler that routes to imageClick; a new instance is created for each view it
     * is attached to.
     */
    class OnClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            imageClick();
        }
    }


}
