package com.dream.zhchain.host;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.os.Bundle;

import org.robolectric.RuntimeEnvironment;

/**
 * The part of a share app that com.bw.share works through (mobile QQ here), which the host plays:
 * it is "installed" in the package manager and takes the article the app hands it (an activity
 * intent to its package).
 */
public final class ShareAppHost {

    public static final String PACKAGE = "com.tencent.mobileqq";

    private ShareAppHost() {
    }

    public static void install() {
        PackageInfo info = new PackageInfo();
        info.packageName = PACKAGE;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** The extras of the last article the app handed to the share app (null when none). */
    public static Bundle lastShare() {
        return Host.lastSentTo(PACKAGE);
    }
}
