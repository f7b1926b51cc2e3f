/*
 * Saves gallery images to a local cache, and runs the page's open and close animations and the
 * show and hide of overlay views. A save picks a download route by the image's type. Every route
 * passes its bytes to saveImageData, which calls the changeSaveStatus hook, records the position
 * in tempPosList and hands the bytes to the AsyncImageLoader made in onCreate. getSaveStatus later
 * answers from that list. Overlay views must be registered with setViews before hideViews or
 * displayViews do anything, and both read and write isHide, so a late fade end does not undo a
 * newer call.
 */
package com.dream.zhchain.ui.base.activity;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.dream.lib.common.utils.DensityUtils;
import com.dream.lib.common.utils.Logger;
import com.dream.lib.common.utils.ScreenUtils;
import com.dream.lib.common.utils.ViewUtils;
import com.dream.zhchain.R;
import com.dream.zhchain.bean.ImageBean;
import com.dream.zhchain.common.imagecache.AsyncImageLoader;
import com.dream.zhchain.common.imagecache.FileCache;
import com.dream.zhchain.common.photosgallery.GifRequest;
import com.dream.zhchain.common.utils.UIUtils;
import com.dream.zhchain.common.widget.toast.AppToast;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;

public class BaseGalleryActivity extends Activity {

    /**
     * Made in onCreate, so saves must not start before onCreate has run.
     */
    private AsyncImageLoader asyncImageLoader;
    /**
     * A position saved twice is added twice; contains() is unaffected by duplicates.
     */
    private List<Integer> tempPosList = new ArrayList<Integer>();//临时大图保存数据集合

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        asyncImageLoader = new AsyncImageLoader(this, new FileCache(this));
    }

    public void saveCurrentPhotos(ImageBean imageBean, int pos) {
        String url = imageBean.getOrginalUrl();

        // Type 0 goes through a raw HTTP request, 1 through Glide as a bitmap and 2 through Glide
        // as a GIF, each turned into bytes. Any other type starts no download and shows nothing.
        switch (imageBean.getImageType()) {
            case 0:
                downloadNoTypeImage(url, pos);
                break;
            case 1:
                downloadPngImage(url, pos);
                break;
            case 2:
                downloadGifImage(url, pos);
                break;
        }
    }

    private void downloadGifImage(final String url, final int pos) {
        // toBytes hands the target the GIF's encoded bytes rather than a drawable. SOURCE disk
        // caching keeps the downloaded data, so a repeat save of the same url can be served from
        // the cache.
        Glide.with(this).load(url).asGif().toBytes().diskCacheStrategy(DiskCacheStrategy.SOURCE).error(R.drawable.default_error_imgbg)
                .into(new SimpleTarget<byte[]>() {

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                        // The same toast is shown for any load failure, whatever the cause in e.
                        AppToast.showCustomToast(UIUtils.getString(R.string.net_unusable));
                    }

                    @Override
                    public void onResourceReady(byte[] resource, GlideAnimation<? super byte[]> glideAnimation) {
                        saveImageData(resource, url, pos);
                    }
                });
    }

    private void downloadPngImage(final String url, final int pos) {
        // Same flow as the GIF route, except the image is decoded as a bitmap and then re-encoded
        // into the bytes that are saved.
        Glide.with(this).load(url).asBitmap().toBytes().diskCacheStrategy(DiskCacheStrategy.SOURCE).error(R.drawable.default_error_imgbg).into(new SimpleTarget<byte[]>() {

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                super.onLoadFailed(e, errorDrawable);
                AppToast.showCustomToast(UIUtils.getString(R.string.net_unusable));
            }

            @Override
            public void onResourceReady(byte[] resource, GlideAnimation<? super byte[]> glideAnimation) {
                saveImageData(resource, url, pos);
            }
        });
    }

    private void downloadNoTypeImage(final String url, final int pos) {
        // GifRequest through KJHttp fetches the url's bytes without decoding them, so an image of
        // unknown format is saved as served.
        new KJHttp().doRequest(new GifRequest(url, new HttpCallBack() {
            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                AppToast.showCustomToast(UIUtils.getString(R.string.net_unusable));
            }

            @Override
            public void onSuccess(byte[] t) {
                saveImageData(t, url, pos);
            }
        }));
    }

    private void saveImageData(byte[] bytes, String url, int pos) {
        // Null or zero-length bytes count as a failed request and nothing is recorded, so
        // getSaveStatus stays false for this pos.
        if (bytes == null || bytes.length == 0) {
            AppToast.showCustomToast(UIUtils.getString(R.string.request_failed));
            return;
        }
        // The hook and the position record run before the bytes reach the loader, so a subclass
        // sees the saved state as soon as the data has arrived.
        changeSaveStatus(true);
        saveImageSuccess(pos);
        asyncImageLoader.saveImageFromUrl(bytes, url);
    }

    /**
     * Empty hook that subclasses can override to update their save state. In this class it is only
     * called with true.
     */
    protected void changeSaveStatus(boolean isDown) {

    }

    /**
     * 大图保存成功，将此pos添加进临时集合中
     *
     * @param pos
     */
    private void saveImageSuccess(int pos) {
        // Recreates the list if it is null, so the save is still recorded.
        if (tempPosList == null) {
            tempPosList = new ArrayList<Integer>();
        }
        tempPosList.add(pos);
    }

    public boolean getSaveStatus(int pos) {
        // False for a position never recorded; the null and size checks only short-cut contains.
        return tempPosList != null && tempPosList.size() != 0 && tempPosList.contains(pos);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.e("BaseGalleryActivity OnDestroy");
    }

    /******************* 图集手势动画 ********************/
    public void startPageAnim(final View rootView, Animator.AnimatorListener listener) {
        // Width of one of three columns across the screen less 16dp. For example, a 1080px screen
        // with dp2px(16) returning 48 gives (1080 - 48) / 3 = 344.
        float itemWidth = (ViewUtils.getScreenWidth(this) - DensityUtils.dp2px(this, 16)) / 3;//第一张图片宽度
        // Start scale factors that match that item size to the full page. With the numbers above
        // and a 1920px screen with a 72px status bar, vx = 344 / 1080 ≈ 0.32 and vy = 344 / 1848 ≈
        // 0.19.
        final float vx = (itemWidth * 1.0f / ViewUtils.getScreenWidth(this));
        final float vy = (itemWidth * 1.0f / (ViewUtils.getScreenHeight(this) - ScreenUtils.getStatusHeight(this)));

        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                rootView.setTranslationX(DensityUtils.evaluateInt(fraction, 0, 0));
                rootView.setTranslationY(DensityUtils.evaluateInt(fraction, 0, 0));
                // Scale is given the fraction with vx or vy as start and 1 as end, so the page
                // goes from item size to full size over the 300ms run.
                rootView.setScaleX(DensityUtils.evaluateFloat(fraction, vx, 1));
                rootView.setScaleY(DensityUtils.evaluateFloat(fraction, vy, 1));
            }
        });
        // The caller's listener is how it learns when the opening animation starts and ends.
        valueAnimator.addListener(listener);
        valueAnimator.setDuration(300);
        valueAnimator.start();
    }

    public void exitPageAnim(final View rootView, final View view, Animator.AnimatorListener listener) {
        // Target size is 1dp, so the end scale is tiny. On a 1080px-wide screen with dp2px(1) = 3,
        // vx = 3 / 1080 ≈ 0.003.
        float itemWidth = DensityUtils.dp2px(this, 1);
        final float vx = (itemWidth * 1.0f / ViewUtils.getScreenWidth(this));
        final float vy = (itemWidth * 1.0f / (ViewUtils.getScreenHeight(this) - ScreenUtils.getStatusHeight(this)));

        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = animation.getAnimatedFraction();
                //动画伸展缩回
                view.setTranslationX(DensityUtils.evaluateInt(f, 0, 0));
                view.setTranslationY(DensityUtils.evaluateInt(f, 0, 0));
                // Start is 1 and end is vx or vy, the reverse of startPageAnim, so the view
                // shrinks from full size.
                view.setScaleX(DensityUtils.evaluateFloat(f, 1, vx));
                view.setScaleY(DensityUtils.evaluateFloat(f, 1, vy));
                //背景透明度渐变
                rootView.setBackgroundColor((Integer) DensityUtils.evaluateArgb(f, Color.BLACK, Color.TRANSPARENT));

                //在95%之后切换成透明色
                if (f > 0.95) {
                    // Fades the view over the last 5%: at f = 0.96 alpha is 0.04, and at f = 1 it
                    // is 0.
                    view.setAlpha(1 - f);
                }
            }
        });
        valueAnimator.addListener(listener);
        valueAnimator.setDuration(300);
        valueAnimator.start();
    }

    /****************** 界面手势底层、头部隐藏显示 **************************/
    private View[] mViews = null;
    /**
     * True from a hideViews call until the next displayViews call. The fade listeners read it when
     * their animation ends.
     */
    public boolean isHide = false;
    /**
     * Length in milliseconds of each fade.
     */
    private long delayTime = 600;

    public void setViews(View... views) {
        // Replaces any earlier set; these views are then faded together by every later hide and
        // display call.
        this.mViews = views;
    }

    /**
     * 隐藏底层视图
     *
     * @param isAnim 是否隐藏的时候加上动画效果
     */
    public void hideViews(boolean isAnim) {
        // With no views registered the call is a no-op and isHide is left unchanged.
        if (mViews == null) {
            return;
        }
        isHide = true;
        if (isAnim) {
            // One animation object is started on every registered view, so all of them fade in
            // step.
            AlphaAnimation mAnim = new AlphaAnimation(1, 0);
            mAnim.setDuration(delayTime);
            for (View view : mViews) {
                view.startAnimation(mAnim);
            }
            mAnim.setAnimationListener(new AlphaAnimation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // An AlphaAnimation does not change visibility, so the views are made
                    // invisible at the end; otherwise they would show again once the animation
                    // finishes. Views shown again meanwhile (isHide false) stay shown.
                    if (isHide) hideViews();
                }
            });
        } else {
            // Without animation the views go invisible at once.
            hideViews();
        }
    }

    /**
     * INVISIBLE keeps the views' space in the layout, so the content under them does not shift.
     */
    private void hideViews() {
        if (mViews == null)
            return;
        for (View view : mViews) {
            view.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 显示底层视图
     *
     * @param isAnim 是否显示的时候加上动画效果
     */
    public void displayViews(boolean isAnim) {
        if (mViews == null)
            return;
        // Cleared before the fade starts, so a hide fade still running that ends during this one
        // sees false and leaves the views shown.
        isHide = false;
        if (isAnim) {
            AlphaAnimation mAnim = new AlphaAnimation(0, 1);
            mAnim.setDuration(delayTime);
            for (View view : mViews) {
                view.startAnimation(mAnim);
            }
            mAnim.setAnimationListener(new AlphaAnimation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // If hideViews was called during this fade-in, isHide is true and the views
                    // are not forced visible here.
                    if (!isHide) displayViews();
                }
            });
        } else {
            displayViews();
        }
    }

    private void displayViews() {
        if (mViews == null)
            return;
        for (View view : mViews) {
            view.setVisibility(View.VISIBLE);
        }
    }
}
