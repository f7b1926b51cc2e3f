package com.dream.zhchain.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dream.zhchain.common.manager.ThemeManager;
import com.dream.zhchain.main.MyApplication;

import cn.finalteam.loadingviewfinal.ListViewFinal;
import cn.finalteam.loadingviewfinal.ScrollViewFinal;

/**
 * UI helpers on the application context: resources, the main thread, and small view settings.
 */
public class UIUtils {

    /**
     * The application instance set in MyApplication.onCreate.
     */
    public static Context getContext() {
        return MyApplication.getInstance();
    }

    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    /**
     * A handler on the main thread.
     */
    public static Handler getHandler() {
        return sMainHandler;
    }

    public static boolean isRunInMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Runs the task on the main thread, after the messages already queued there.
     */
    public static boolean post(Runnable runnable) {
        return getHandler().post(runnable);
    }

    public static Resources getResources() {
        return getContext().getResources();
    }

    public static String getString(int resId) {
        return getResources().getString(resId);
    }

    public static int getColor(int resId) {
        return ContextCompat.getColor(getContext(), resId);
    }

    public static Drawable getDrawable(int resId) {
        return ContextCompat.getDrawable(getContext(), resId);
    }

    /**
     * The dimension in pixels, e.g. 14sp on a density-3 screen gives 42.
     */
    public static int getDimens(int resId) {
        return getResources().getDimensionPixelSize(resId);
    }

    /**
     * Colors for the normal, pressed, focused and disabled states of a text.
     */
    public static ColorStateList createColorStateList(int normal, int pressed, int focused, int unable) {
        int[] colors = new int[]{pressed, focused, normal, focused, unable, normal};
        int[][] states = new int[6][];
        states[0] = new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled};
        states[1] = new int[]{android.R.attr.state_enabled, android.R.attr.state_focused};
        states[2] = new int[]{android.R.attr.state_enabled};
        states[3] = new int[]{android.R.attr.state_focused};
        states[4] = new int[]{android.R.attr.state_window_focused};
        states[5] = new int[]{};
        return new ColorStateList(states, colors);
    }

    /**
     * Colors for a checked or selected item (a tab, for example) and for the normal state.
     */
    public static ColorStateList getSelectorColor(int normalColor, int selectedColor) {
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_checked},
                new int[]{android.R.attr.state_selected},
                new int[]{android.R.attr.state_pressed},
                new int[]{}
        };
        int[] colors = new int[]{selectedColor, selectedColor, selectedColor, normalColor};
        return new ColorStateList(states, colors);
    }

    /**
     * Text color from resources: the first color normally, the second while pressed or disabled.
     */
    public static void setSelectedTextColor(TextView textView, int normalColorId, int otherColorId) {
        int normal = getColor(normalColorId);
        int other = getColor(otherColorId);
        int[][] states = new int[][]{
                new int[]{-android.R.attr.state_enabled},
                new int[]{android.R.attr.state_pressed},
                new int[]{android.R.attr.state_selected},
                new int[]{}
        };
        textView.setTextColor(new ColorStateList(states, new int[]{other, other, other, normal}));
    }

    /**
     * The drawable resource as the normal background, and the current theme color while pressed.
     */
    public static void setThemeBg(Activity activity, View view, int drawableId) {
        StateListDrawable bg = new StateListDrawable();
        bg.addState(new int[]{android.R.attr.state_pressed},
                new ColorDrawable(ThemeManager.with(activity).getCurrentColor()));
        bg.addState(new int[]{}, ContextCompat.getDrawable(activity, drawableId));
        view.setBackgroundDrawable(bg);
    }

    /**
     * Text size in dp, so the system font scale does not enlarge it.
     */
    public static void setNewFileSizeText(Context context, TextView textView, float size) {
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size,
                context.getResources().getDisplayMetrics());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
    }

    public static void setDrawableLeft(TextView textView, int drawableId) {
        setDrawable(textView, drawableId, 0, -1);
    }

    public static void setDrawableLeft(TextView textView, int drawableId, int drawablePadding) {
        setDrawable(textView, drawableId, 0, drawablePadding);
    }

    public static void setDrawableTop(TextView textView, int drawableId) {
        setDrawable(textView, drawableId, 1, -1);
    }

    public static void setDrawableRight(TextView textView, int drawableId, int drawablePadding) {
        setDrawable(textView, drawableId, 2, drawablePadding);
    }

    /**
     * Replaces the compound drawables with the one drawable on the given side (0 left, 1 top,
     * 2 right). A negative padding keeps the view's padding.
     */
    private static void setDrawable(TextView textView, int drawableId, int side, int drawablePadding) {
        Drawable drawable = ContextCompat.getDrawable(textView.getContext(), drawableId);
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        }
        textView.setCompoundDrawables(side == 0 ? drawable : null, side == 1 ? drawable : null,
                side == 2 ? drawable : null, null);
        if (drawablePadding >= 0) {
            textView.setCompoundDrawablePadding(drawablePadding);
        }
    }

    /**
     * Puts the load-more footer of the list into its failed state.
     */
    public static void showFailUI(ListViewFinal listView) {
        if (listView != null) {
            listView.showFailUI();
        }
    }

    public static void showFailUI(ScrollViewFinal scrollView) {
        if (scrollView != null) {
            scrollView.showFailUI();
        }
    }

    /**
     * Draws the window behind a status bar of the given color value (translucent on 4.4).
     */
    public static void applyKitKatTranslucency(Activity activity, int color) {
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * Colors the status bar with a color resource (from 5.0 on).
     */
    public static void setStatusBarBackground(Activity activity, int colorId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(activity, colorId));
        }
    }

    /**
     * Gives the placeholder view the status bar's height, so content under a transparent status
     * bar starts below it (4.4 and later; the view is hidden before that).
     */
    public static void setViewPadding(Activity activity, View spaceView) {
        if (spaceView == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int height = getStatusBarHeight(activity);
            ViewGroup.LayoutParams params = spaceView.getLayoutParams();
            if (params != null) {
                params.height = height;
                spaceView.setLayoutParams(params);
            } else {
                spaceView.setMinimumHeight(height);
            }
        } else {
            spaceView.setVisibility(View.GONE);
        }
    }

    private static int getStatusBarHeight(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
