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

    /**
     * Each test starts the app as a new process would: the app's process-wide singletons that
     * keep a state of the previous test's app (its Context, "the channel list was fetched") are
     * dropped.
     */
    static void clearProcessState() {
        try {
            java.lang.reflect.Field helper = com.dream.zhchain.support.helper.HomeNavigationBarHelper.class.getDeclaredField("mHelper");
            helper.setAccessible(true);
            helper.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        com.dream.lib.itemTouchHelper.utils.ChannelConstance.ALL_DATA_STATUS = 0;
        com.dream.zhchain.support.helper.InterestingHelper.mInterestHelper = null;
    }

    /** How many times longer than its timeout a wait may take on a busy machine. */
    public static final int SLACK = 3;

    /** Runs the main looper (and its delayed messages) until the condition holds. */
    public static void runUntil(BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis * SLACK;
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

    /**
     * Runs the main looper until the stand-in has answered nothing for half a second (at most ten
     * seconds), so that answers to a test's screens reach them and not the next test's start.
     * What they throw then is printed: the test has ended.
     */
    static void settle() {
        long end = System.currentTimeMillis() + 10000;
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - quietSince < 500) {
            try {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            if (backend().busy() > 0) {
                quietSince = System.currentTimeMillis();
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * The extras of the last activity intent the app sent to another app's package, by component
     * or by package (null when none); the intents started so far are taken off the list.
     */
    static android.os.Bundle lastSentTo(String pkg) {
        Intent sent;
        android.os.Bundle last = null;
        while ((sent = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            String to = sent.getComponent() != null ? sent.getComponent().getPackageName() : sent.getPackage();
            if (pkg.equals(to)) {
                last = sent.getExtras();
            }
        }
        return last;
    }

    /** Starts the activity that the given one started last, as the system would. */
    public static Activity follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        // a system screen (the permission request) is not the app's next screen
        while (next != null && next.getComponent() == null) {
            next = shadowOf(from).getNextStartedActivity();
        }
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
        String earlier = backend().lastCode(phone);
        login.findViewById(R.id.act_login_by_user_recover_pwd).performClick();
        runUntil(() -> backend().lastCode(phone) != null && !backend().lastCode(phone).equals(earlier), 10000);
        ((EditText) login.findViewById(R.id.act_login_by_user_et_pwd)).setText(backend().lastCode(phone));
        login.findViewById(R.id.act_login_by_user_loginbtn).performClick();
        runUntil(() -> shadowOf(login).peekNextStartedActivity() != null, 10000);
        return follow(login);
    }

    /**
     * Registers a new phone (a random unused one) the way a user does on UserRegisterActivity (SMS
     * code, any invitation code) and returns it; the app is then logged in as that user (the
     * MainAct it opens is not started).
     */
    public static String register() {
        String phone = "139" + String.format("%08d", new java.util.Random().nextInt(100000000));
        Activity reg = Robolectric.buildActivity(com.dream.zhchain.ui.login.activity.UserRegisterActivity.class).setup().get();
        ((EditText) reg.findViewById(R.id.act_login_by_user_et_name)).setText(phone);
        reg.findViewById(R.id.act_login_by_user_recover_pwd).performClick();
        runUntil(() -> backend().lastCode(phone) != null, 10000);
        ((EditText) reg.findViewById(R.id.act_login_by_user_et_pwd)).setText(backend().lastCode(phone));
        ((EditText) reg.findViewById(R.id.act_login_by_user_et_3)).setText("000000");
        reg.findViewById(R.id.act_login_by_user_loginbtn).performClick();
        runUntil(() -> shadowOf(reg).getNextStartedActivity() != null, 10000);
        return phone;
    }

    /** A token of another user, logged in on another device (the stand-in's account login). */
    public static String token(String phone, String password) {
        return call("POST", "app/v1.1/login/accountapp", "{\"mobileNum\":\"" + phone + "\",\"password\":\"" + password + "\"}")
                .getAsJsonObject("data").get("accessToken").getAsString();
    }

    /** The ids of the user's fans as the stand-in holds them. */
    public static List<Integer> fansOf(int userId) {
        List<Integer> ids = new ArrayList<>();
        for (com.google.gson.JsonElement e : call("GET", "amusezh/app/v1.1/attentionfans/fanslist?otherUserId=" + userId + "&pageNo=1", null)
                .getAsJsonArray("data")) {
            ids.add(e.getAsJsonObject().get("id").getAsInt());
        }
        return ids;
    }

    /**
     * Sends a request straight to the stand-in, as another client of the same backend would (the
     * user on another device, another user), and returns its JSON answer.
     */
    public static com.google.gson.JsonObject call(String method, String pathAndQuery, String jsonBody) {
        try {
            java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(backend().baseUrl() + pathAndQuery).openConnection();
            c.setRequestMethod(method);
            if (jsonBody != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/json");
                c.getOutputStream().write(jsonBody.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            }
            java.io.InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
            return com.google.gson.JsonParser.parseString(new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps the row of MainAct's side drawer menu that shows the given title, as a user would. */
    public static void tapDrawerItem(Activity main, String title) {
        android.widget.ListView menu = (android.widget.ListView) main.findViewById(R.id.lv_main_menu_header);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (texts(menu.getAdapter().getView(i, null, menu)).contains(title)) {
                menu.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no drawer row " + title);
    }

    /**
     * What the stand-in answers to a GET of the path (e.g. "app/v1.1/user/getUserInfo/TOKEN?userId=5
     * &toUserId=5"), to look at its store as it is now.
     */
    public static org.json.JSONObject backendGet(String path) {
        try {
            return new org.json.JSONObject(call("GET", path, null).toString());
        } catch (org.json.JSONException e) {
            throw new AssertionError(e);
        }
    }

    /** The text of the toast shown last, a plain one or one with its own view (CustomToast). */
    public static String lastToast() {
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        String plain = org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
        if (plain != null && !plain.isEmpty()) {
            return plain;
        }
        return String.join("", texts(toast.getView()));
    }

    /** The texts of the dialog shown last (it may have been dismissed since), in layout order. */
    public static List<String> dialogTexts() {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        return dialog == null ? new ArrayList<>() : texts(dialog.getWindow().getDecorView());
    }

    /**
     * The texts the dialog shown last shows now and every text its TextViews are given from now
     * on: a HUD shows a result message only until it dismisses itself and resets its text.
     */
    private static List<String> watchLatestDialog() {
        List<String> seen = new java.util.concurrent.CopyOnWriteArrayList<>();
        View root = org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
        seen.addAll(texts(root));
        watch(root, seen);
        return seen;
    }

    /** Runs until the dialog shown last shows the text (it may show it only for a moment). */
    public static void runUntilDialogShows(String text, long timeoutMillis) {
        List<String> seen = watchLatestDialog();
        runUntil(() -> seen.contains(text), timeoutMillis);
    }

    private static void watch(View v, List<String> seen) {
        if (v instanceof TextView) {
            ((TextView) v).addTextChangedListener(new android.text.TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(android.text.Editable s) {
                    seen.add(s.toString());
                }
            });
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                watch(g.getChildAt(i), seen);
            }
        }
    }

    /**
     * Taps the shown view under root whose text is the given one, as a user would: the tap goes
     * to that view, or to the first clickable view holding it (a list row, a retry panel).
     */
    public static void tapText(View root, String text) {
        View v = withText(root, text);
        if (v == null) {
            throw new AssertionError("nothing shows " + text);
        }
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    /** The shown TextView under v whose text is the given one, or null. */
    public static View withText(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = withText(g.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Hands the result of a finished activity (one started for a result) back to the activity
     * that started it, as the system does when the user returns.
     */
    public static void returnTo(Activity parent, Activity child) {
        if (!child.isFinishing()) {
            throw new AssertionError(child.getClass().getSimpleName() + " did not finish");
        }
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /**
     * Taps the row of MainAct's first channel list that shows the text, scrolling down (which
     * loads older items) until it shows, and returns the screen the tap opens.
     */
    public static Activity openFeedItem(Activity main, String text) {
        View pager = main.findViewById(R.id.vp_common_show);
        runUntil(() -> firstList(pager) != null && firstList(pager).getAdapter().getItemCount() > 2, 10000);
        android.support.v7.widget.RecyclerView list = firstList(pager);
        list.scrollBy(0, -100000);
        long end = System.currentTimeMillis() + 20000 * SLACK;
        while (System.currentTimeMillis() < end) {
            for (int i = 0; i < list.getChildCount(); i++) {
                for (String s : texts(list.getChildAt(i))) {
                    if (s.contains(text)) {
                        list.getChildAt(i).performClick();
                        return follow(main);
                    }
                }
            }
            list.scrollBy(0, 400);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no feed row shows " + text);
    }

    private static android.support.v7.widget.RecyclerView firstList(View v) {
        if (v instanceof android.support.v7.widget.RecyclerView) {
            return (android.support.v7.widget.RecyclerView) v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                android.support.v7.widget.RecyclerView found = firstList(g.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Plays the browser engine's part for a WebView: once the app has loaded a page into it,
     * tells the WebViewClient that the page started and finished loading.
     */
    public static void finishPageLoad(android.webkit.WebView web) {
        org.robolectric.shadows.ShadowWebView shadow = shadowOf(web);
        runUntil(() -> shadow.getLastLoadDataWithBaseURL() != null || shadow.getLastLoadedUrl() != null, 10000);
        String url = shadow.getLastLoadedUrl() != null ? shadow.getLastLoadedUrl() : shadow.getLastLoadDataWithBaseURL().baseUrl;
        shadow.getWebViewClient().onPageStarted(web, url, null);
        shadow.getWebViewClient().onPageFinished(web, url);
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
