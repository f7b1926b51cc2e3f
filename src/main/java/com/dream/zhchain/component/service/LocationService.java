package com.dream.zhchain.component.service;

import android.Manifest;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.content.ContextCompat;

import com.dream.lib.common.utils.CommonUtils;
import com.dream.lib.common.utils.Logger;
import com.dream.zhchain.common.manager.CityManager;
import com.dream.zhchain.common.widget.toast.AppToast;
import com.dream.zhchain.support.task.MyAsyncTask;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * 定位城市: takes one fix from LocationManager (the most accurate cached fix of the enabled
 * providers, or else the next update of one of them), turns it into the city (the locality of the
 * first geocoder result, e.g. "北京市") and stores it through CityManager the way LocServiceHelper
 * does: without its last character ("北京"). Stops itself when done.
 */
public class LocationService extends Service {

    private LocationManager mLocationManager;

    @Override
    public void onCreate() {
        super.onCreate();
        mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A service cannot ask for the permission; without it there is no fix.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Logger.e("LocationService 没有定位权限");
            locationUpdate(null);
            return START_NOT_STICKY;
        }
        Location location = getLastKnownLocation();
        if (location != null) {
            findCity(location);
        } else {
            List<String> providers = mLocationManager.getProviders(true);
            providers.remove(LocationManager.PASSIVE_PROVIDER);
            if (providers.isEmpty()) {
                locationUpdate(null);
            } else {
                mLocationManager.requestSingleUpdate(providers.get(0), locationListener, Looper.getMainLooper());
            }
        }
        return START_NOT_STICKY;
    }

    /**
     * The cached fix with the smallest accuracy radius over all enabled providers, or null.
     */
    private Location getLastKnownLocation() {
        Location bestLocation = null;
        for (String provider : mLocationManager.getProviders(true)) {
            Location l = mLocationManager.getLastKnownLocation(provider);
            if (l == null) {
                continue;
            }
            if (bestLocation == null || l.getAccuracy() < bestLocation.getAccuracy()) {
                bestLocation = l;
            }
        }
        return bestLocation;
    }

    private LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            findCity(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    /**
     * The geocoder blocks on I/O, so it runs off the main thread.
     */
    private void findCity(Location location) {
        new MyAsyncTask<Location, Void, String>() {
            @Override
            protected String doInBackground(Location... params) {
                Location l = params[0];
                try {
                    List<Address> addresses = new Geocoder(LocationService.this, Locale.getDefault())
                            .getFromLocation(l.getLatitude(), l.getLongitude(), 1);
                    if (addresses != null && !addresses.isEmpty()) {
                        return addresses.get(0).getLocality();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(String city) {
                super.onPostExecute(city);
                locationUpdate(city);
            }
        }.executeOnExecutor(MyAsyncTask.THREAD_POOL_EXECUTOR, location);
    }

    /**
     * Drops the last character of the city ("市") before storing it; no city shows "定位失败".
     */
    private void locationUpdate(String strCity) {
        Logger.e("LocationService city = " + strCity);
        if (!CommonUtils.isEmpty(strCity)) {
            CityManager.with(this).putCityName(strCity.substring(0, strCity.length() - 1));
        } else {
            AppToast.showShortToast(this, "定位失败");
        }
        stopSelf();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mLocationManager.removeUpdates(locationListener);
    }
}
