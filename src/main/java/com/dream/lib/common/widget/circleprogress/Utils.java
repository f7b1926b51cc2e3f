/*
 * Converts dp and sp to pixels from the display metrics of the given Resources, for the circle
 * progress views.
 */
package com.dream.lib.common.widget.circleprogress;

import android.content.res.Resources;

public final class Utils {

    private Utils() {
    }

    /**
     * The result is dp times density plus 0.5, so 4 dp at density 2 gives 8.5.
     */
    public static float dp2px(Resources resources, float dp) {
        final float scale = resources.getDisplayMetrics().density;
        return dp * scale + 0.5f;
    }

    public static float sp2px(Resources resources, float sp) {
        final float scale = resources.getDisplayMetrics().scaledDensity;
        return sp * scale;
    }
}
