// Stand-in for org.kymjs.kjframe (KJFrameForAndroid, not served by any registry), written from
// this app's callers.
package org.kymjs.kjframe.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

public class DensityUtils {

    /**
     * Screen width in pixels.
     */
    public static int getScreenW(Activity aty) {
        DisplayMetrics dm = new DisplayMetrics();
        aty.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * Screen height in pixels.
     */
    public static int getScreenH(Activity aty) {
        DisplayMetrics dm = new DisplayMetrics();
        aty.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }
}
