/*
 * Splash screen that shows a launcher view and fades in a background image. After a short
 * countdown it sends the user to MainAct when logged in, or to UserLoginActivity otherwise. A
 * Handler drives the flow: message 0 decrements count and reschedules itself each second until
 * count reaches zero, then posts message 1 if no start-page bean is set. Message 1 navigates at
 * most once, guarded by isJump, which the skip button, the ad-link click and the delayed posts
 * share. Instances that are not the task root finish immediately.
 */
package com.dream.zhchain.ui.home.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.util.Util;
import com.dream.lib.common.utils.CommonUtils;
import com.dream.lib.common.utils.Logger;
import com.dream.lib.common.utils.StatusBarCompat;
import com.dream.zhchain.R;
import com.dream.zhchain.bean.StartPageBean;
import com.dream.zhchain.common.utils.SPUtils;
import com.dream.zhchain.common.utils.ToolForGe;
import com.dream.zhchain.support.helper.CommonHelper;
import com.dream.zhchain.ui.common.activity.WebViewActivity;
import com.dream.zhchain.ui.home.activity.detail.CommonDetailActivity;
import com.dream.zhchain.ui.home.activity.detail.NewsDetailActivity;
import com.dream.zhchain.ui.home.activity.detail.NewsGalleryActivity;
import com.dream.zhchain.ui.login.activity.UserLoginActivity;
import com.dream.zhchain.ui.trash.activity.LabelActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * desc:闪屏
 */
public class SplashActivity extends Activity {
    /**
     * Always true, so setSplashView always makes the launcher view visible.
     */
    private final boolean isShowLauncher = true; //是否显示LOGO闪屏
    private ImageView btnJump; //跳过按钮
    private ImageView ivSplashViewBg; //启动广告图片
    private View viewLauncher; //替代闪屏
    /**
     * Overwritten to 3 by firstOpenHome before the countdown starts.
     */
    private int count = 2; //倒计时
    /**
     * Set before any navigation so later message 1 deliveries (skip taps, delayed posts) are
     * ignored.
     */
    private boolean isJump = false;
    private StartPageBean startPageBean = null;
    private boolean isFirstResume = true;
    /**
     * onResume re-runs openApp only when this is true and it is not the first resume.
     */
    private boolean isOpenDetail = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarCompat.initSystemBar(this, R.color.transparent);
        setContentView(R.layout.ht_ui_splash);
        //防止Activity启动多实例，以及在后台运行占用资源
        if (!isTaskRoot()) {
            // A non-root instance means the app's task already exists, so this copy closes without
            // starting the countdown.
            finish();
        } else {
            ivSplashViewBg = (ImageView) findViewById(R.id.splash_background);
            btnJump = (ImageView) findViewById(R.id.splash_jump_btn);
            viewLauncher = findViewById(R.id.view_ui_splash_launcher);
            setSplashView();
            ToolForGe.setPressImage(btnJump, R.drawable.splash_jump_btn_normal, R.drawable.splash_jump_btn_press);
            btnJump.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Skips the countdown by sending message 1 directly; isJump prevents a second
                    // navigation.
                    handler.sendEmptyMessage(1);
                }
            });
            // Both branches call openApp; the incoming URI and scheme are only logged.
            Uri uri = getIntent().getData();
            if (uri != null) {
                String scheme = getIntent().getScheme();
                String dataString = getIntent().getDataString();
                Logger.e("SplashActivity scheme = " + scheme + "\n dataString = " + dataString);
                openApp();
            } else {
                openApp();
            }
        }
    }

    //是否显示替代闪屏
    private void setSplashView() {
        if (isShowLauncher) {
            viewLauncher.setVisibility(View.VISIBLE);
        } else {
            viewLauncher.setVisibility(View.GONE);
        }
        CommonHelper.getInstance().initInstallApp();
    }

    /**
     * 打开应用
     */
    private void openApp() {
        try {

            // 闪屏动画
            splashAnim();
            // 是否为第一次打开app
            boolean isFirstOpen = (boolean) SPUtils.get(this, "APP_IS_FIRST", false);
            // The flag defaults to false, so on first launch the else branch stores true and
            // resets the navbar preference. Both branches start the same countdown.
            if (isFirstOpen) {
                // 再次打开app，跳转到Home
                firstOpenHome();
            } else {
                SPUtils.put(this, "APP_IS_FIRST", true);
                firstOpenHome();
                SPUtils.put(this, "is_display_home_init_navbar", 0);
            }
        } catch (Exception e) {
            // If the exception occurs before firstOpenHome, no countdown starts and the splash
            // stays on screen.
            e.printStackTrace();
        }
    }

    //倒计时后跳转到Home
    private void firstOpenHome() {
        count = 3;
        // Trace: count 3 becomes 2 at once, then 1 after one second, then 0 after two seconds,
        // when message 1 is posted if startPageBean is null.
        handler.obtainMessage(0).sendToTarget();
    }

    //跳转到引导页
    private void firstOpenLabel() {
        // Waits 3000 ms, then opens LabelActivity without checking isJump first.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                isJump = true;
                Intent intent = new Intent();
                intent.setClass(SplashActivity.this, LabelActivity.class);
                startActivity(intent);
                finish();
            }
        }, 3000);//3s跳转到引导页
    }

    //闪屏动画
    private void splashAnim() {
        // Fades the background from 20% to full opacity over 600 ms.
        AlphaAnimation splashAnim = new AlphaAnimation(0.2f, 1.0f);
        splashAnim.setDuration(600);//渐变时间600ms
        ivSplashViewBg.startAnimation(splashAnim);
    }

    /**
     * 启动页倒计时
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    getCount();
                    if (count > 0) {
                        handler.sendEmptyMessageDelayed(0, 1000);
                    } else {
                        // When a start-page bean exists, navigation is left to the image-load
                        // callbacks and the delayed posts instead of the countdown.
                        if (startPageBean == null) {
                            handler.sendEmptyMessage(1);
                        }
                    }
                    break;
                case 1:
                    if (!isJump) {
                        toMain();
                    }
                    break;
            }
        }
    };

    private void getCount() {
        count--;
    }

    //到主Activity
    private void toMain() {
        // Marked before starting the activity so that pending messages and delayed posts do
        // nothing afterwards.
        isJump = true;
        Intent intent = new Intent();
        if (SPUtils.isLogin(SplashActivity.this)) {
            intent.setClass(SplashActivity.this, MainAct.class);
        } else {
            intent.setClass(SplashActivity.this, UserLoginActivity.class);
        }
        startActivity(intent);
        finish();
    }

    /**
     * 延迟跳转到主Activity
     */
    private void delayToMain(int timer) {
        // Posts message 1 after timer milliseconds; it navigates only if nothing else has done so
        // first.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                handler.sendEmptyMessage(1);
            }
        }, timer);
    }

    //加载启动广告图片
    private void loadImage(String url) {
        if (CommonUtils.isEmpty(url)) {
            // An empty image URL means there is no ad to show, so navigation happens immediately.
            handler.sendEmptyMessage(1);
        } else {
            // The image is loaded only on the main thread; otherwise neither listener runs and no
            // delayed navigation is scheduled from here.
            if (Util.isOnMainThread()) {
                Glide.with(this).load(url).asBitmap().listener(new RequestListener<String, Bitmap>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                        // On failure, waits 2000 ms before navigating. Returning false lets Glide
                        // show the error drawable.
                        delayToMain(2000);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        // On success, reveals the skip button and schedules navigation 4000 ms
                        // later.
                        loadImageFinish();
                        return false;
                    }
                }).error(R.drawable.default_splash_bg).placeholder(R.drawable.default_splash_bg).centerCrop()
                        .animate(android.R.anim.fade_in).into(ivSplashViewBg);
            }
            //点击广告图片打开链接
            ivSplashViewBg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Requires startPageBean to be set by the time the image is clicked; an empty
                    // href ignores the click.
                    String strHref = startPageBean.getHref();
                    if (!CommonUtils.isEmpty(strHref)) {
                        isJump = true;
                        Intent attachIntent;
                        // The follow-up activity is chosen by login state, as in toMain, and
                        // handed to WebViewActivity to open after the link.
                        if (SPUtils.isLogin(SplashActivity.this)) {
                            attachIntent = new Intent(getApplicationContext(), MainAct.class);
                        } else {
                            attachIntent = new Intent(getApplicationContext(), UserLoginActivity.class);
                        }
                        WebViewActivity.openActivity(SplashActivity.this, "", strHref, attachIntent);
                        finish();
                    }
                }
            });
        }
    }

    //图片加载完成，显示跳过按钮
    private void loadImageFinish() {
        // The skip button fades from 10% to full opacity over 200 ms and is made visible only when
        // the animation ends.
        AlphaAnimation splashAnim = new AlphaAnimation(0.1f, 1.0f);
        splashAnim.setDuration(200);
        btnJump.startAnimation(splashAnim);
        splashAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                btnJump.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        delayToMain(4000);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng page and session tracking, paired with the calls in onPause.
        MobclickAgent.onPageStart("SplashActivity");
        MobclickAgent.onResume(this);
        // The first resume only clears the flag, so openApp is not run twice on launch.
        if (isFirstResume) {
            isFirstResume = false;
            Logger.e("SplashActivity First OnResume ");
        } else if (isOpenDetail) {
            Logger.e("SplashActivity OnResume ");
            openApp();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SplashActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    //打开详情页
    private void openDeatailPage(Activity activity, int picvideotext, int type, int itmeId) {
        try {
            Logger.e("picVideoText = " + picvideotext + "\ntype = " + type + "\nitmeId = " + itmeId);
            if (!ToolForGe.isFastDoubleClick()) {
                if (picvideotext < 0) {
                    if (type != -1) {
                        if (type == 1) {
                            NewsGalleryActivity.toGallery(activity, itmeId, true);
                        } else {
                            Bundle mBundle = new Bundle();
                            mBundle.putInt("news_id", itmeId);
                            openDetailActivity(activity, NewsDetailActivity.class, mBundle);
                        }
                    }
                } else {
                    Bundle mBundle = new Bundle();
                    mBundle.putInt("id", itmeId);
                    mBundle.putInt("type", picvideotext);
                    openDetailActivity(activity, CommonDetailActivity.class, mBundle);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e("SplashActivity----openDeatailPage---e == " + e.toString());
            // Any failure while opening a detail page closes the given activity.
            activity.finish();
        }
    }

    private void openDetailActivity(Context context, Class<?> pClass, Bundle bundle) {
        // A null context starts nothing.
        if (context != null) {
            Intent intent = new Intent(context, pClass);
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            // NEW_TASK allows a non-activity context to start the page. CLEAR_TOP removes
            // activities above an existing instance of the target in its task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        }
    }

    //屏蔽返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key so the splash cannot be dismissed; other keys keep their default
        // handling.
        return event.getKeyCode() == KeyEvent.KEYCODE_BACK ? true : super.onKeyDown(keyCode, event);
    }
}
