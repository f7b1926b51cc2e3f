package com.dream.zhchain;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import com.dream.zhchain.host.Host;
import com.dream.zhchain.ui.home.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (see README): runs the app from its launcher under Robolectric against the
 * backend stand-in, then logs in a seeded user as a person would, and prints what each screen
 * reached shows. Left out of the test suite; run on its own.
 */
@RunWith(RobolectricTestRunner.class)
public class StartProgram {

    @Test
    public void start() {
        System.out.println("backend stand-in at " + Host.backend().baseUrl());
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Host.runUntil(splash::isFinishing, 10000);
        Activity login = Host.follow(splash);
        show(login);
        Activity main = Host.logIn(System.getProperty("phone", "13800000001"));
        ViewPager channels = main.findViewById(R.id.vp_common_show);
        Host.runUntil(() -> channels.getAdapter() != null && channels.getAdapter().getCount() > 0
                && Host.texts(channels).size() > 3, 15000);
        show(main);
    }

    private static void show(Activity screen) {
        System.out.println("== " + screen.getClass().getSimpleName());
        for (String text : Host.texts(screen.getWindow().getDecorView())) {
            System.out.println("   " + text.replace('\n', ' '));
        }
    }
}
