/*
 * Shows a list of ImageBean full screen in a pager, opening at a given index, with an "n/total"
 * counter and a save button for the current image. On the first pre-draw the root view grows from
 * a thumbnail-sized scale to full size. Back instead cancels the adapter's requests on a worker
 * thread and shrinks the current page to about 1dp while the black backdrop fades, finishing only
 * when that animation ends. Saving downloads the original through Glide as GIF or bitmap bytes and
 * hands them to AsyncImageLoader. Changing page resets the save button.
 */
package com.dream.zhchain.ui.common.activity;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.dream.lib.common.utils.DensityUtils;
import com.dream.lib.common.utils.ScreenUtils;
import com.dream.lib.common.utils.ViewUtils;
import com.dream.zhchain.R;
import com.dream.zhchain.adapter.BaseGalleryAdapter;
import com.dream.zhchain.bean.ImageBean;
import com.dream.zhchain.common.imagecache.AsyncImageLoader;
import com.dream.zhchain.common.imagecache.FileCache;
import com.dream.zhchain.common.photosgallery.HackyViewPager;
import com.dream.zhchain.common.utils.UIUtils;
import com.dream.zhchain.common.widget.toast.AppToast;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.List;

public class GalleryActivity extends Activity implements ViewTreeObserver.OnPreDrawListener {
    /**
     * Intent extra keys shared by toGallery and onCreate.
     */
    public static String URL_KEY = "common_gallery_url";
    public static String URL_INDEX = "common_gallery_index";
    HackyViewPager viewPager;
    private TextView textView;
    private TextView saveBtn;
    private View rootView;

    /**
     * Written by pageSelected and read by the save button, so it always follows the page on
     * screen.
     */
    private int mCurrentIndex;//当前图片位置
    private int listSize;//图片列表长度
    private List<ImageBean> mImageBeanList;//图片bean列表
    private BaseGalleryAdapter galleryPagerAdapter;
    private AsyncImageLoader asyncImageLoader;

    /**
     * A null or empty list starts nothing, so onCreate can count on a non-empty list when launched
     * from here. The cast needs a list implementation that is Serializable, such as ArrayList, or
     * it throws ClassCastException.
     */
    public static void toGallery(Activity cxt, int index, List<ImageBean> beanList) {
        if (beanList != null && beanList.size() > 0) {
            Intent intent = new Intent();
            intent.putExtra(URL_INDEX, index);
            intent.putExtra(URL_KEY, (Serializable) beanList);
            intent.setClass(cxt, GalleryActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            cxt.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fresco.initialize(this);
        setContentView(R.layout.ht_ui_photos_gallery);
        Intent intent = getIntent();
        // Requires the URL_KEY extra; without it the list is null and size() throws.
        mImageBeanList = (List<ImageBean>) intent.getSerializableExtra(URL_KEY);
        listSize = mImageBeanList.size();
        mCurrentIndex = intent.getIntExtra(URL_INDEX, 0);
        asyncImageLoader = new AsyncImageLoader(this, new FileCache(this));
        initWidget();
    }

    private void initWidget() {
        rootView = findViewById(R.id.photo_gallery_view);
        rootView.getViewTreeObserver().addOnPreDrawListener(this);
        textView = (TextView) findViewById(R.id.page_title);
        saveBtn = (TextView) findViewById(R.id.gallery_save_tv);
        // textView and saveBtn must be found before pageSelected, which writes to both. With one
        // image, pageSelected(0) also sets mCurrentIndex to 0, so setCurrentItem below goes to
        // page 0 whatever index was passed.
        if (listSize < 2) {
            textView.setVisibility(View.GONE);
            pageSelected(0);
        } else
            pageSelected(mCurrentIndex);
        viewPager = (HackyViewPager) findViewById(R.id.view_pager);
        galleryPagerAdapter = new BaseGalleryAdapter(this, mImageBeanList);
        viewPager.setAdapter(galleryPagerAdapter);
        viewPager.setCurrentItem(mCurrentIndex);
        // The limit equals the list size, so all pages stay alive; with 5 images, none is
        // destroyed while swiping.
        viewPager.setOffscreenPageLimit(listSize);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                pageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveCurrentPhotos(mCurrentIndex);
            }
        });
    }

    /**
     * For index 2 of 5 the counter reads "3/5". Resetting the button lets each newly shown page be
     * saved.
     */
    private void pageSelected(int index) {
        mCurrentIndex = index;
        textView.setText(String.format("%d/%d", index + 1, listSize));
        changeSaveStatus(false);
    }

    private void saveCurrentPhotos(int currentIndex) {
        ImageBean imageBean = mImageBeanList.get(currentIndex);
        boolean isGif = imageBean.getIsGif();
        final String url = imageBean.getOrginalUrl();

        // GIFs load as GIF data so the saved bytes keep their frames. Other images are decoded and
        // re-encoded to bytes. SOURCE caches the downloaded original on disk in both cases.
        if (isGif) {
            Glide.with(this)
                    .load(url)
                    .asGif()
                    .toBytes()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .error(R.drawable.default_error_imgbg)
                    .into(new SimpleTarget<byte[]>() {
                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            super.onLoadFailed(e, errorDrawable);
                            // A failed load leaves the button clickable, so the user can retry.
                            AppToast.showCustomToast(UIUtils.getString(R.string.net_unusable));
                        }

                        @Override
                        public void onResourceReady(final byte[] bytes, GlideAnimation<? super byte[]> glideAnimation) {
                            // Empty bytes leave the button unchanged and save nothing. Otherwise
                            // the button shows "saved" once the bytes are handed to the loader.
                            if (bytes.length != 0) {
                                changeSaveStatus(true);
                                asyncImageLoader.saveImageFromUrl(bytes, url);
                            }
                        }
                    });
        } else {
            Glide.with(this)
                    .load(url)
                    .asBitmap()
                    .toBytes()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .error(R.drawable.default_error_imgbg)
                    .into(new SimpleTarget<byte[]>() {
                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            super.onLoadFailed(e, errorDrawable);
                            AppToast.showCustomToast(UIUtils.getString(R.string.net_unusable));
                        }

                        @Override
                        public void onResourceReady(final byte[] bytes, GlideAnimation<? super byte[]> glideAnimation) {
                            if (bytes.length != 0) {
                                changeSaveStatus(true);
                                asyncImageLoader.saveImageFromUrl(bytes, url);
                            }
                        }
                    });
        }
    }

    /**
     * Saved shows gray, unclickable text; unsaved shows white, clickable text.
     */
    private void changeSaveStatus(boolean isSaved) {
        if (isSaved) {
            saveBtn.setText(UIUtils.getString(R.string.saved));
            saveBtn.setTextColor(getResources().getColor(R.color.gray_dark));
            saveBtn.setClickable(false);
        } else {
            saveBtn.setText(UIUtils.getString(R.string.save));
            saveBtn.setTextColor(getResources().getColor(R.color.white));
            saveBtn.setClickable(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page name must match the one in onPageEnd so the analytics start and end pair up.
        MobclickAgent.onPageStart("GalleryActivity"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("GalleryActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * super is not called, so Back does not close the activity at once. finish comes from the exit
     * animation's end listener. Cancelling on a separate thread keeps the main thread free to run
     * that animation.
     */
    @Override
    public void onBackPressed() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (galleryPagerAdapter != null)
                    galleryPagerAdapter.cacelRequest();
            }
        }).start();
        endActivityAnim();
    }


    @Override
    public boolean onPreDraw() {
        //移除绘制监听器，防止回调多次。
        rootView.getViewTreeObserver().removeOnPreDrawListener(this);
        //region 计算位移
        float itemWidth = (ViewUtils.getScreenWidth(this)-DensityUtils.dp2px(this, 16))/3;
        final float vx = itemWidth * 1.0f / ViewUtils.getScreenWidth(this);
        final float vy = itemWidth * 1.0f / (ViewUtils.getScreenHeight(this) - ScreenUtils.getStatusHeight(this));
        //region 执行进入动画
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @TargetApi(12)
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float animatedFraction = valueAnimator.getAnimatedFraction();
                rootView.setTranslationX(DensityUtils.evaluateInt(animatedFraction, 0, 0));
                rootView.setTranslationY(DensityUtils.evaluateInt(animatedFraction, 0, 0));
                // Scales from (vx, vy) up to 1 over 200 ms, so the page appears to grow from a
                // thumbnail.
                rootView.setScaleX(DensityUtils.evaluateFloat(animatedFraction, vx, 1));
                rootView.setScaleY(DensityUtils.evaluateFloat(animatedFraction, vy, 1));
            }
        });
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                // The backdrop, counter and button stay hidden while scaling, so only the growing
                // page shows.
                rootView.setBackgroundColor(Color.TRANSPARENT);
                textView.setVisibility(View.INVISIBLE);
                saveBtn.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // The layout's black backdrop comes back once the page has grown to full size.
                rootView.setBackgroundColor(Color.BLACK);
                textView.setVisibility(View.VISIBLE);
                saveBtn.setVisibility(View.VISIBLE);

            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        valueAnimator.setDuration(200);
        valueAnimator.start();
        // true lets this frame draw; the animation starts from the next frame.
        return true;
    }

    /**
     * The target scale is 1dp over the screen size; at density 3 on a 1080 width, vx is 3/1080 ≈
     * 0.003. The current page shrinks to that over 300 ms while the backdrop fades from black to
     * transparent.
     */
    public void endActivityAnim() {
        //开始退出动画
        final View view = galleryPagerAdapter.getPrimaryItem();

        float itemWidth = DensityUtils.dp2px(this, 1);
        final float vx = itemWidth * 1.0f / ViewUtils.getScreenWidth(this);
        final float vy = itemWidth * 1.0f / (ViewUtils.getScreenHeight(this) - ScreenUtils.getStatusHeight(this));

        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @TargetApi(12)
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float animatedFraction = valueAnimator.getAnimatedFraction();
                view.setTranslationX(DensityUtils.evaluateInt(animatedFraction, 0, 0));
                view.setTranslationY(DensityUtils.evaluateInt(animatedFraction, 0, 0));
                view.setScaleX(DensityUtils.evaluateFloat(animatedFraction, 1, vx));
                view.setScaleY(DensityUtils.evaluateFloat(animatedFraction, 1, vy));
                rootView.setBackgroundColor((Integer) DensityUtils.evaluateArgb(animatedFraction, Color.BLACK, Color.TRANSPARENT));
                // The page fades only in the last 5%: at fraction 0.96 its alpha is 0.04, reaching
                // 0 at 1.
                if (animatedFraction > 0.95) {
                    view.setAlpha(1 - animatedFraction);
                }
            }
        });
        addOutListener(valueAnimator);
        valueAnimator.setDuration(300);
        valueAnimator.start();
    }

    /**
     * A cancelled ValueAnimator still calls onAnimationEnd after onAnimationCancel, so finish runs
     * either way.
     */
    private void addOutListener(ValueAnimator valueAnimator) {
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                rootView.setBackgroundColor(Color.TRANSPARENT);
                textView.setVisibility(View.INVISIBLE);
                saveBtn.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                finish();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

}
