package com.dream.zhchain.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dream.zhchain.R;
import com.dream.zhchain.support.http.Url;
import com.dream.zhchain.ui.login.activity.UserLoginActivity;

import org.robolectric.Robolectric;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/** What the tests and the start command share: the backend stand-in and the host's main loop. */
public final class Host {

    private static BackendServer backend;

    private Host() {
    }

    /** The backend stand-in, started once on a free loopback port. */
    public static synchronized BackendServer backend() {
        if (backend == null) {
            try {
                backend = BackendServer.start(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return backend;
    }

    static void pointAppAtBackend() {
        Url.host = backend().baseUrl();
        Url.webUrlHost = backend().baseUrl();
    }

    /** Runs the main looper (and its delayed messages) until the condition holds. */
    public static void runUntil(BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Starts the activity that the given one started last, as the system would. */
    public static Activity follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            throw new AssertionError(from.getClass().getSimpleName() + " started nothing");
        }
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            return Robolectric.buildActivity(cls, next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Logs in a registered phone the way a user does on UserLoginActivity (SMS code mode, the
     * code read from the stand-in's SMS log) and returns the screen the app opens next.
     */
    public static Activity logIn(String phone) {
        Activity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.act_login_by_user_et_name)).setText(phone);
        login.findViewById(R.id.act_login_by_user_recover_pwd).performClick();
        runUntil(() -> backend().lastCode(phone) != null, 10000);
        ((EditText) login.findViewById(R.id.act_login_by_user_et_pwd)).setText(backend().lastCode(phone));
        login.findViewById(R.id.act_login_by_user_loginbtn).performClick();
        runUntil(() -> shadowOf(login).peekNextStartedActivity() != null, 10000);
        return follow(login);
    }

    /** The texts of the shown TextViews under a view, in layout order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.length() > 0) {
                out.add(t.toString());
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }
}
