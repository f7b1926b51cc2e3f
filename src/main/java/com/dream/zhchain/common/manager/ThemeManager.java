package com.dream.zhchain.common.manager;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import com.dream.zhchain.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's theme color and the views and pages that recolor with it.
 */
public class ThemeManager {
    private static ThemeManager self;
    private Context mContext;
    /**
     * Held weakly: pages register for their whole life and never unregister.
     */
    private final List<WeakReference<IThemeListener>> list = new ArrayList<WeakReference<IThemeListener>>();

    private ThemeManager(Context context) {
        this.mContext = context.getApplicationContext();
    }

    public static ThemeManager with(Context context) {
        if (self == null) {
            self = new ThemeManager(context);
        }
        return self;
    }

    /**
     * The theme color value (R.color.cur_theme_color).
     */
    public int getCurrentColor() {
        return ContextCompat.getColor(mContext, R.color.cur_theme_color);
    }

    /**
     * A listener registered twice is kept once; collected ones are dropped here.
     */
    public void registerListener(IThemeListener listener) {
        for (int i = list.size() - 1; i >= 0; i--) {
            IThemeListener registered = list.get(i).get();
            if (registered == null) {
                list.remove(i);
            } else if (registered == listener) {
                return;
            }
        }
        list.add(new WeakReference<IThemeListener>(listener));
    }

    public interface IThemeListener {
        void onThemeChange(int color);
    }
}
