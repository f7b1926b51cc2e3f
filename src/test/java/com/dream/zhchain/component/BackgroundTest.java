/*
 * Checks the app's background work under Robolectric, through its side effects rather than its
 * screens. Those effects are scheduled alarms, started and stopped services, toasts, the static
 * fields on MyApplication, and SharedPreferences. Robolectric neither fires alarms nor runs
 * started services, so the tests do it themselves. nextStartedService finds the wanted intent, the
 * test builds the service from it, and deliverToManifestReceivers hands the alarm's broadcast to
 * the declared receivers. The city test depends on the static DeviceGeocoder.address and on the
 * location fixes from locationWithFix and fix.
 */
package com.dream.zhchain.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;

import com.dream.zhchain.R;
import com.dream.zhchain.common.appinterface.SecondCallback;
import com.dream.zhchain.common.manager.CityManager;
import com.dream.zhchain.common.utils.NetUtils;
import com.dream.zhchain.common.utils.SPUtils;
import com.dream.zhchain.component.alarm.BackGroundService;
import com.dream.zhchain.component.service.LocationService;
import com.dream.zhchain.host.DeviceGeocoder;
import com.dream.zhchain.host.Host;
import com.dream.zhchain.main.MyApplication;
import com.dream.zhchain.support.helper.LocServiceHelper;
import com.dream.zhchain.ui.test.activity.TestActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * What runs beside the screens: the polling service while the app is in the foreground, the
 * screen and network receivers, the city lookup and the push registration. (The music scan runs
 * from its screen in SendImageTextTest.)
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {

    /**
     * JUnit makes a new test instance for every test, so this field holds the application of the
     * running test.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void foregroundStartsThePollingServiceAndTheHiddenAppStopsIt() {
        // The service is expected to start some time after login, so it is searched for instead of
        // being read at once.
        Host.logIn("13800000001");
        Intent start = nextStartedService(BackGroundService.class);
        // The service is built from the captured intent so it gets the same extras, and
        // startCommand(0, 1) stands for the first start with no flags.
        ServiceController<BackGroundService> service = Robolectric.buildService(BackGroundService.class, start)
                .create().startCommand(0, 1);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // peek leaves the alarm in place, so the emptiness check after destroy sees whether the
        // service cancelled it.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.ELAPSED_REALTIME, alarm.type);
        // 60 * 1000 = 60000 ms, so the poll repeats once a minute.
        assertEquals(60 * 1000, alarm.interval);
        // Firing the alarm means sending its PendingIntent's saved intent to the manifest
        // receivers; the toast checked next comes from that delivery.
        deliverToManifestReceivers(shadowOf(alarm.operation).getSavedIntent());
        assertEquals("定时任务", ShadowToast.getTextOfLatestToast());

        // TRIM_MEMORY_UI_HIDDEN is the signal for the app's UI going to the background; the app
        // answers it with a stopService for the polling service.
        app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        Intent stop = shadowOf(app).getNextStoppedService();
        assertEquals(BackGroundService.class.getName(), stop.getComponent().getClassName());
        service.destroy();
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void screenAndNetworkBroadcastsUpdateTheKeptState() {
        Host.logIn("13800000001");
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // Broadcasts are queued on the main looper; without idle() the receiver would not yet have
        // changed isScreenOnState.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(MyApplication.isScreenOnState);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(MyApplication.isScreenOnState);

        // the developer page's network line listens for the changes
        TextView netLine = (TextView) Robolectric.buildActivity(TestActivity.class).setup().get()
                .findViewById(R.id.ui_test_textview_netstatus);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how "no connection" is modelled; the line below must then read
        // NETWORK_NONE.
        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(NetUtils.NETWORK_NONE, MyApplication.mNetWorkState);
        assertEquals("网络状态: 无网络,state=" + NetUtils.NETWORK_NONE, netLine.getText().toString());
        // A connected Wi-Fi network with subtype 0 and isAvailable true, which the receiver should
        // map to NETWORK_WIFI.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(NetUtils.NETWORK_WIFI, MyApplication.mNetWorkState);
        assertEquals("网络状态: WIFI,state=" + NetUtils.NETWORK_WIFI, netLine.getText().toString());
    }

    @Test
    @Config(shadows = DeviceGeocoder.class)
    public void cityLookupStoresTheGeocodedCityAndFailsWithoutPermissionOrAddress() {
        // The field is static and volatile, so it keeps its value across tests; it is cleared
        // first so the geocoder answers with an empty list.
        DeviceGeocoder.address = null;
        // No location permission has been granted yet, so the service gives up: it stops itself
        // and shows the failure toast.
        ServiceController<LocationService> denied = Robolectric.buildService(LocationService.class).create().startCommand(0, 1);
        assertTrue(shadowOf(denied.get()).isStoppedBySelf());
        assertEquals("定位失败", ShadowToast.getTextOfLatestToast());

        // with a fix the geocoder has no address for
        LocationManager lm = locationWithFix();
        // The old toast is cleared so the next check sees only this service's result.
        ShadowToast.reset();
        ServiceController<LocationService> service = Robolectric.buildService(LocationService.class).create().startCommand(0, 1);
        Host.runUntil(() -> shadowOf(service.get()).isStoppedBySelf(), 10000);
        assertEquals("定位失败", ShadowToast.getTextOfLatestToast());
        // With no address nothing is stored, so the preference still returns its default "".
        assertEquals("", SPUtils.get(app, "location_city_name", ""));

        final List<String> answers = new ArrayList<>();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LocServiceHelper.getInstance(host).initCityLocation(new SecondCallback() {
            @Override
            public void callBackSuccess(Object data) {
                answers.add("city " + data);
            }

            @Override
            public void callBackFailed(String info) {
                answers.add("failed " + info);
            }
        });
        // The helper's listener gets the network fix. The geocoder has no address, so
        // callBackFailed receives a null info, which the concatenation renders as "failed null".
        shadowOf(lm).simulateLocation(fix(LocationManager.NETWORK_PROVIDER));
        Host.runUntil(() -> !answers.isEmpty(), 10000);
        assertEquals("failed null", answers.get(0));

        // the device's geocoder knows the fix: the service stores the city without its "市",
        // the helper hands on the locality as it is
        Address beijing = new Address(Locale.CHINA);
        beijing.setCountryName("中国");
        beijing.setLocality("北京市");
        DeviceGeocoder.address = beijing;
        ShadowToast.reset();
        ServiceController<LocationService> found = Robolectric.buildService(LocationService.class).create().startCommand(0, 1);
        Host.runUntil(() -> shadowOf(found.get()).isStoppedBySelf(), 10000);
        // After the reset, a null toast means the service showed no failure message.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals("北京", SPUtils.get(app, "location_city_name", ""));
        assertTrue(CityManager.with(app).isHasCity());

        // the helper asks for updates at least 30 minutes and 10 km apart
        Location later = fix(LocationManager.NETWORK_PROVIDER);
        // Latitude moves from 39.9042 to 40.0799, that is 0.1757 degrees or about 19.5 km at
        // roughly 111 km a degree. The elapsed time goes from 0 to 31 minutes, so both exceed the
        // 10 km and 30 minute limits.
        later.setLatitude(40.0799);
        later.setElapsedRealtimeNanos(TimeUnit.MINUTES.toNanos(31));
        shadowOf(lm).simulateLocation(later);
        Host.runUntil(() -> answers.size() > 1, 10000);
        assertEquals("city 北京市", answers.get(1));
    }

    @Test
    public void pushBindsTheAccountWhenTheAppStartsLoggedIn() {
        SharedPreferences push = app.getSharedPreferences("cloud_push_service", Context.MODE_PRIVATE);
        // At app start the push registration writes a device_id; account stays unset because no
        // user is logged in yet.
        Host.runUntil(() -> push.getString("device_id", null) != null, 5000);
        assertNull(push.getString("account", null));

        Host.logIn("13800000001");
        // Calling onCreate again reruns the start-up path, which now finds a logged-in user and
        // binds the account.
        app.onCreate(); // the app starts again, now logged in
        Host.runUntil(() -> push.getString("account", null) != null, 5000);
        // The account is the user id in string form, compared through "" + id.
        assertEquals("" + SPUtils.getUserID(app), push.getString("account", null));
    }

    private Intent nextStartedService(Class<?> cls) {
        // A one-element array, because the lambda cannot assign a local variable.
        final Intent[] found = new Intent[1];
        Host.runUntil(() -> {
            // Each getNextStartedService call removes one intent, so intents for other services
            // are consumed here, and the loop stops at the first match.
            for (Intent i = shadowOf(app).getNextStartedService(); i != null && found[0] == null;
                 i = shadowOf(app).getNextStartedService()) {
                if (cls.getName().equals(i.getComponent().getClassName())) {
                    found[0] = i;
                }
            }
            return found[0] != null;
        }, 10000);
        return found[0];
    }

    /** Hands the broadcast to the receivers the manifest declares for it, as the system does. */
    private void deliverToManifestReceivers(Intent intent) {
        // setPackage limits the query to this app's own receivers.
        Intent query = new Intent(intent).setPackage(app.getPackageName());
        for (ResolveInfo ri : app.getPackageManager().queryBroadcastReceivers(query, 0)) {
            // A fresh receiver instance is made for each delivery, as the system does for manifest
            // receivers.
            try {
                ((BroadcastReceiver) Class.forName(ri.activityInfo.name).newInstance()).onReceive(app, intent);
            } catch (ReflectiveOperationException e) {
                // A receiver class that cannot be loaded or instantiated fails the test instead of
                // being skipped.
                throw new AssertionError(e);
            }
        }
        // Any work the receivers post to the main looper runs before the caller asserts on it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private LocationManager locationWithFix() {
        // Both permissions are granted; without them the service takes the failing path of the
        // first case.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // Last-known fixes for both providers let the service find a location without waiting for
        // updates.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(LocationManager.GPS_PROVIDER));
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix(LocationManager.NETWORK_PROVIDER));
        return lm;
    }

    private static Location fix(String provider) {
        Location l = new Location(provider);
        // Every call returns the same coordinates, so only the fix the test changes later moves
        // the location.
        l.setLatitude(39.9042);
        l.setLongitude(116.4074);
        l.setAccuracy(25);
        l.setTime(System.currentTimeMillis());
        return l;
    }
}
