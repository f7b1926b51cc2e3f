/*
 * Starts the splash screen with no user logged in, waits up to 10000 ms for it to finish on its
 * own, and checks that the screen it started next is the login screen.
 */
package com.dream.zhchain.ui.home.activity;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dream.zhchain.host.Host;
import com.dream.zhchain.ui.login.activity.UserLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void loggedOutSplashCountsDownToTheLoginScreen() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Host.runUntil(splash::isFinishing, 10000);
        Activity next = Host.follow(splash);
        assertTrue(next instanceof UserLoginActivity);
    }
}
