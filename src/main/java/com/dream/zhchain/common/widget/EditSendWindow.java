/*
 * Shows a full-screen popup with six post-type buttons. Its central panel slides up from below the
 * screen, the chosen type goes to a ButtonOnClick callback, and the panel slides back down before
 * the window really closes. Callers call init() to size the window to the screen, then call
 * showMoreWindow() each time it should appear. showMoreWindow inflates a fresh layout, stores the
 * callback and schedules the entry animation. The close button, a type button, an outside touch
 * and the back key all go through the overridden dismiss(). That method runs closeAnimation() and
 * calls PopupWindow.dismiss() only when the animation ends.
 */
package com.dream.zhchain.common.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dream.lib.common.utils.DensityUtils;
import com.dream.lib.common.utils.KickBackAnimator;
import com.dream.lib.common.utils.Logger;
import com.dream.lib.common.utils.ViewUtils;
import com.dream.zhchain.R;
import com.dream.zhchain.common.utils.ToolForGe;

public class EditSendWindow extends PopupWindow {

    private String TAG = EditSendWindow.class.getSimpleName();

    /**
     * Type codes handed to ButtonOnClick.onClick, one per button in the layout. SEND_AUDIT's
     * button is made invisible in showMoreWindow, so a tap never produces that code.
     */
    public static final int SEND_VIDEO = 110;
    public static final int SEND_PIC = 111;
    //段子
    public static final int SEND_JOKES = 112;

    public static final int SEND_SOUND = 113;
    public static final int SEND_AUDIT = 114;
    public static final int SEND_LINK = 115;



    private int mWidth;
    private int mHeight;
    private Bitmap mBitmap = null;
    private Bitmap overlay = null;
    Activity mContext;
    private Handler mHandler = new Handler();
    /**
     * Delay in milliseconds between showMoreWindow and the start of the slide-up animation.
     */
    private int popInterval = 50; //延时多久弹出动画
    /**
     * Set true on every show and cleared by the first accepted button tap, so only one type
     * reaches the callback per showing.
     */
    private boolean isClicked = true;
    /**
     * Distance in pixels the panel travels. It starts this far below its laid-out position and
     * moves back there on close.
     */
    private int mYValue = 0; //加载动画要移动的高度
    View centerAnimView = null;   //要做动画的布局 View
    RelativeLayout layout = null;
    ButtonOnClick onClickInterface = null;

    public EditSendWindow(Activity context) {
        this.mContext = context;
    }

    /**
     * Reads the default display's pixel size, makes the popup exactly that large and caches the
     * slide distance. showMoreWindow sets no size of its own, so this must run before the first
     * show.
     */
    public void init() {
        DisplayMetrics metric = new DisplayMetrics();
        mContext.getWindowManager().getDefaultDisplay().getMetrics(metric);
        mWidth = metric.widthPixels; // 屏幕宽度（像素）
        mHeight = metric.heightPixels; // 屏幕高度（像素）
        mYValue = getYValue();
        this.setWidth(mWidth);
        this.setHeight(mHeight);
    }

    //根据在手机上显示不同的效果,控制移动Y值
    private int getYValue() {
        int rawHeight = ViewUtils.getScreenHeight(mContext);
        int bottomMenuHeight = DensityUtils.dip2px(mContext, 120.0f);
        return rawHeight / 2 + bottomMenuHeight;
    }


    /**
     * Inflates a new layout on every call, so the listeners and centerAnimView always belong to
     * the current content. parent only supplies the window for showAtLocation.
     */
    public void showMoreWindow(View parent, final ButtonOnClick mOnClickInterface) {
        long starTime = System.currentTimeMillis();
        isClicked = true;
        onClickInterface = mOnClickInterface;
        LayoutInflater inflater = LayoutInflater.from(mContext);
        layout = (RelativeLayout) inflater.inflate(R.layout.st_ui_pop_edit_send_window, null);

        setContentView(layout);
        centerAnimView = layout.findViewById(R.id.ui_pop_edit_send_center_view);
        View popBack = layout.findViewById(R.id.btn_ui_pop_edit_send_close);

        // Routes the close button through the overridden dismiss(), so it also plays the exit
        // animation. The isShowing check skips it when the window is already closed.
        popBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowing()){
                    dismiss();
                }
            }
        });

        TextView photoGraphy = (TextView) layout.findViewById(R.id.btn_ui_pop_edit_send_video);
        TextView localPhoto = (TextView) layout.findViewById(R.id.btn_ui_pop_edit_send_pic);
        TextView cancelBtn = (TextView) layout.findViewById(R.id.btn_ui_pop_edit_send_jokes);
        TextView soundBtn = (TextView) layout.findViewById(R.id.btn_ui_pop_edit_send_sound);
        TextView auditBtn = (TextView) layout.findViewById(R.id.btn_ui_pop_edit_send_audit);
        TextView linkBtn = (TextView) layout.findViewById(R.id.btn_ui_pop_edit_send_link);
        photoGraphy.setOnClickListener(buttonClickListener);
        localPhoto.setOnClickListener(buttonClickListener);
        cancelBtn.setOnClickListener(buttonClickListener);
        soundBtn.setOnClickListener(buttonClickListener);
        auditBtn.setOnClickListener(buttonClickListener);
        // The audit button is wired but made invisible, so it keeps its place in the layout and
        // receives no taps.
        auditBtn.setVisibility(View.INVISIBLE);
        linkBtn.setOnClickListener(buttonClickListener);

        // Recomputes the slide distance when init() was never called and mYValue is still 0.
        if (mYValue <= 0) {
            mYValue = getYValue();
        }

        Logger.e("showPop mYValue == " + mYValue);
        // Only schedules the animation, which runs popInterval ms later on mHandler.
        showAnimation();
        // Translucent black ARGB background that fills the screen-sized window behind the panel.
        setBackgroundDrawable(new ColorDrawable(0xb0000000));
        setTouchable(true);
        // Outside touches and the back key end in dismiss(), so they also get the exit animation.
        setOutsideTouchable(true);
        setFocusable(true);
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        long endTime = System.currentTimeMillis();
        Logger.e(TAG, "show popwindow count time is:" + (endTime - starTime));
    }


    /**
     * Animates the center panel's translationY from mYValue to 0, moving it from off-screen below
     * up into place over 450 ms. KickBackAnimator acts as the evaluator that supplies the rebound
     * values.
     */
    private void showAnimation() {
        //延时多少毫秒
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 向上移动动画
                ValueAnimator fadeAnim = ObjectAnimator.ofFloat(centerAnimView,
                        "translationY", mYValue, 0);
                fadeAnim.setDuration(450);

                KickBackAnimator kickAnimator = new KickBackAnimator();
                // 设置 回弹的值，表示动画效果
                kickAnimator.setDuration(550);
                fadeAnim.setEvaluator(kickAnimator);
                fadeAnim.start();
            }
        }, popInterval);
    }


    //关闭动画，动画结束后再执行关闭回调
    void closeAnimation(final PopCloseInterface listener) {
        if (ToolForGe.isFastDoubleClick()) {
            return;
        }
        ValueAnimator fadeAnim = ObjectAnimator.ofFloat(centerAnimView,
                "translationY", 0, mYValue);
        fadeAnim.setDuration(300);
        KickBackAnimator kickAnimator = new KickBackAnimator();
        kickAnimator.setDuration(310);
        fadeAnim.setEvaluator(kickAnimator);
        fadeAnim.start();

        // Attaching the listener after start() still catches the end, because onAnimationEnd fires
        // on a later frame, not inside start().
        fadeAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                centerAnimView.setVisibility(View.INVISIBLE);
                listener.closeComplete();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha
     */
    public static void setBackgroundAlpha(Activity context, float bgAlpha) {

        // Changes the alpha of the whole activity window. A value of exactly 1 clears
        // FLAG_DIM_BEHIND and any other value sets it. The change applies only through
        // setAttributes below, and a null activity is ignored.
        if (context != null) {
            WindowManager.LayoutParams lp = context.getWindow().getAttributes();
            lp.alpha = bgAlpha; //0.0-1.0
            if (bgAlpha == 1) {
                context.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            } else {
                context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
            context.getWindow().setAttributes(lp);
        }
    }

    /**
     * Every close, from any caller, first plays closeAnimation. PopupWindow's own dismiss runs
     * only in its completion callback.
     */
    @Override
    public void dismiss() {
        closeAnimation(new PopCloseInterface() {
            @Override
            public void closeComplete() {
                EditSendWindow.super.dismiss();
            }
        });
    }


    /**
     * 释放内存
     */
    public void destroy() {
        // Recycles each bitmap still held and clears the field, so a second destroy() does
        // nothing. System.gc() is only a hint to the runtime.
        if (overlay != null) {
            overlay.recycle(); //回收图片所占的内存
            overlay = null;
            System.gc(); //提醒系统及时回收
        }
        if (mBitmap != null) {
            mBitmap.recycle(); //回收图片所占的内存
            mBitmap = null;
            System.gc(); //提醒系统及时回收
        }
    }


    /**
     * Receives one of the SEND_* codes when a type button is tapped.
     */
    public interface ButtonOnClick {

        public void onClick(int type);
    }

    private View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Drops taps when no callback is registered, and every tap after the first one in a
            // showing.
            if (onClickInterface == null || !isClicked) {
                return;
            }
            if (isClicked) {
                isClicked = false;
            }
            switch (v.getId()) {
                case R.id.btn_ui_pop_edit_send_pic: //相册
                    onClickInterface.onClick(SEND_PIC);
                    break;
                case R.id.btn_ui_pop_edit_send_video: //视频
                    onClickInterface.onClick(SEND_VIDEO);
                    break;
                case R.id.btn_ui_pop_edit_send_jokes:
                    onClickInterface.onClick(SEND_JOKES);
                    break;
                case R.id.btn_ui_pop_edit_send_sound:
                    onClickInterface.onClick(SEND_SOUND);
                    break;
                case R.id.btn_ui_pop_edit_send_audit:
                    onClickInterface.onClick(SEND_AUDIT);
                    break;
                case R.id.btn_ui_pop_edit_send_link:
                    onClickInterface.onClick(SEND_LINK);
                    break;
                default:
                    break;
            }
            // The callback has already run, so the caller acts at once while the panel slides
            // away.
            dismiss();
        }
    };

    private interface PopCloseInterface {
        void closeComplete();
    }
}
