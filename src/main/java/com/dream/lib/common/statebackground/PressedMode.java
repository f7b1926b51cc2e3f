/*
 * Integer constants choosing how a pressed state is drawn, alpha or darkened.
 */
package com.dream.lib.common.statebackground;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class PressedMode {

    public static final int ALPHA = 0;

    public static final int DARK = 1;

    /**
     * Source retention: the compiler discards this annotation.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Mode {
    }

}
