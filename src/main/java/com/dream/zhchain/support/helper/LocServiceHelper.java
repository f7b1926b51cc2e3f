/*
 * Works out the device's current city from its location. initCityLocation checks the coarse
 * location permission and then tries getLocation, getLocation1 and getLastKnownLocation in turn,
 * each step running only when the one before returned null. The first two also register
 * locationListener on the providers they query. Later fixes reach locationListener, which starts
 * CityAsynTask to reverse-geocode them off the calling thread and reports the locality, or a
 * failure, through the SecondCallback saved by initCityLocation. The LocationManager, the last
 * Location and that callback live in the singleton, so they are shared by every caller.
 */
package com.dream.zhchain.support.helper;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.dream.lib.common.utils.CommonUtils;
import com.dream.lib.common.utils.Logger;
import com.dream.zhchain.common.appinterface.SecondCallback;
import com.dream.zhchain.common.manager.CityManager;
import com.dream.zhchain.common.utils.NetUtils;
import com.dream.zhchain.common.widget.toast.AppToast;
import com.dream.zhchain.component.service.LocationService;
import com.dream.zhchain.support.task.MyAsyncTask;

import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.methods.HttpGet;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Locale;

public class LocServiceHelper {

    private static LocServiceHelper mInstance = null;

    /**
     * Context for permission checks, getSystemService, toasts, CityManager and the Geocoder.
     */
    private Activity activity;

    private LocationService locationService;
    /**
     * Assigned only in initCityLocation. getLocation, gpsIsOpen, netWorkIsOpen and
     * getLastKnownLocation dereference it without a null check, so they rely on initCityLocation
     * having reached that assignment first.
     */
    LocationManager myLocationManager;
    /**
     * Result of the fallback chain in initCityLocation; null when all three lookups found no
     * cached fix.
     */
    Location myLocation;

    /**
     * Gets callBackSuccess with the locality from CityAsynTask, or callBackFailed(null) when a fix
     * or its address is missing; replaced on each initCityLocation call.
     */
    SecondCallback commonCallback = null;

    /**
     * The instance keeps the Activity from the latest call; each call replaces the stored
     * Activity.
     */
    public static LocServiceHelper getInstance(Activity mActivity) {
        if(mInstance == null) {
            mInstance = new LocServiceHelper(mActivity);
        } else {
            mInstance.activity = mActivity;
        }
        return mInstance;
    }

    private LocServiceHelper(Activity mActivity) {
        activity = mActivity;
    }

    public void startLocationService() {
    }

    public void stopLocationService() {
    }

    /**
     * Stores strCity minus its last character in CityManager, so a name of four characters such as
     * ABCD is stored as ABC. An empty or null name shows a toast instead. Either way the stop hook
     * runs afterwards.
     */
    private void locationUpdate(String strCity) {

        if(!CommonUtils.isEmpty(strCity)) {
            String mStrCity = strCity.substring(0, strCity.length() - 1);
            CityManager.with(activity).putCityName(mStrCity);
        } else {
            AppToast.showShortToast(activity, "定位失败");
        }
        stopLocationService();
    }


    /**
     * Saves callback for the asynchronous result before any lookup starts, because the city is
     * delivered later by locationListener. Providers registered along the way keep feeding that
     * listener even when a cached Location is found here.
     */
    public void initCityLocation(SecondCallback callback) {
        commonCallback = callback;
        Logger.e("定位 ip = " + NetUtils.getLocalIpAddress());

        int perCoarse = ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION);
        // 0 is PackageManager.PERMISSION_GRANTED. requestPermissions only starts the dialog and
        // returns at once, so the location lookup is skipped until the permission is granted.
        // Only the coarse permission is requested; the fine one is just logged.
        if (perCoarse!= 0){
            Logger.e("没有粗略位置定位权限！！！");
            //如果没有授权，则申请授权
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
            return;
        } else {
            Logger.e("有粗略位置定位权限！！！");

        }

        int perFine = ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION);
        if (perFine!= 0){
            Logger.e("没有精确位置定位权限！！！");
        } else {
            Logger.e("有精确位置定位权限！！！");

        }

        // Must be assigned before the lookups below, all of which read myLocationManager.
        myLocationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        myLocation = getLocation();

        if (myLocation == null) {
            Logger.e("111111111111111111定位 失败了!!!!!!!");
            myLocation = getLocation1();

            if (myLocation == null) {
                Logger.e("2222222222222222222定位 失败了!!!!!!!");
                myLocation = getLastKnownLocation();
                if (myLocation == null) {
                    Logger.e("3333333333333333333定位 失败了!!!!!!!");
                }
            }
        }

    }

    // 同步获取位置，先尝试网络定位，再尝试GPS定位
    public Location getLocation() {
        // Asks the network provider first. GPS is registered and queried only when the network
        // provider is off or has no cached fix. Updates are requested with a 1800000 ms minimum
        // interval and a 10000 m minimum distance.
        LocationListener lis = locationListener;
        Location gpsLocation = null;
        Location netLocation = null;
        boolean mNetWorkIsOpen = netWorkIsOpen();
        if (mNetWorkIsOpen) {
            Logger.e("netWorkIsOpen() == true");
            myLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1800000,
                    10000, lis);
            //注册监听函数

            netLocation = myLocationManager
                    .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        // A cached network fix is returned as is at the end of the method; the else branch runs
        // only without one.
        if (netLocation != null) {

            Logger.e("netLocation != null");
        } else {
            if (gpsIsOpen()) {
                Logger.e("gpsIsOpen() == true");
                myLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1800000,
                        10000, lis);
                gpsLocation = myLocationManager
                        .getLastKnownLocation(LocationManager.GPS_PROVIDER);
                // myListener only logs GPS status events; removeLinstener unregisters it again.
                myLocationManager.addGpsStatusListener(myListener);
            }

            // netLocation is always null inside this branch, so the result is gpsLocation, or null
            // when GPS is off or has no cached fix.
            if (gpsLocation != null && netLocation != null) {
                if (gpsLocation.getTime() < netLocation.getTime()) {
                    gpsLocation = null;
                    Logger.e("qqqqqqqqqqqq11111");

                    return netLocation;
                } else {
                    Logger.e("qqqqqqqqqqqq22222");
                    return gpsLocation;
                }
            } else if (gpsLocation == null&& netLocation == null) {
                Logger.e("gpsLocation == null && netLocation == null");
            } else if (gpsLocation == null) {
                Logger.e("bbbbbbbbbbb11111");
                return null;
            } else {
                Logger.e("bbbbbbbbbbb22222");
                return gpsLocation;
            }
        }
        return netLocation;
    }

    public Location getLocation1() {
        // Checks GPS, then passive, then network, and stops at the first provider whose cached fix
        // is non-null. Every enabled provider it reaches is also registered on locationListener
        // with a 10000 ms interval and a 10000 m distance. Any exception, such as a
        // SecurityException when the permission is missing, is printed, and the method returns
        // whatever was found before it.
        Location location = null;
        boolean isGPSEnabled = false;
        boolean isPassiveEnabled = false;
        boolean isNetworkEnabled = false;
        int count = 0;
        int MIN_TIME_BW_UPDATES = 10000;
        int MIN_DISTANCE_CHANGE_FOR_UPDATES = 10000;
        LocationListener lis = locationListener;

        try {
            isGPSEnabled = myLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

            isPassiveEnabled = myLocationManager.isProviderEnabled(LocationManager.PASSIVE_PROVIDER);

            // 获取网络状态
            isNetworkEnabled = myLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            // With no provider enabled, nothing is registered and null is returned.
            if (!isGPSEnabled && !isNetworkEnabled && !isPassiveEnabled) {
                location = null;
            } else {
                if (isGPSEnabled) {
                    if (count == 0) {
                        myLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                                MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, lis);
                        Logger.d("GPS", "GPS Enabled");

                        if (myLocationManager != null) {
                            location = myLocationManager
                                    .getLastKnownLocation(LocationManager.GPS_PROVIDER);
                        }
                    }

                }
                if (isPassiveEnabled && location == null) {
                    myLocationManager.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER,
                            MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, lis);
                    Logger.d("Network", "Network Enabled");

                    if (myLocationManager != null) {
                        location = myLocationManager
                                .getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
                    }
                }
                if (isNetworkEnabled && location == null) {
                    myLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
                            MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, lis);
                    Logger.d("Network", "Network Enabled");

                    if (myLocationManager != null) {
                        location = myLocationManager
                                .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return location;
    }

    /**
     * One listener is shared by every provider registered above, and each non-null fix starts its
     * own CityAsynTask, so commonCallback can receive several city results in a row.
     */
    private LocationListener locationListener = new LocationListener() {

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }

        /***实现LocationListener接口，将监听连通获取的新位置信息***/
        @Override
        public void onLocationChanged(Location location) {
            Logger.e("location", location + "....");
            if (location != null) {
                Logger.e("location", location.toString());

                //使用异步任务将经纬度转为城市，避免阻塞线程
                new CityAsynTask().execute(location);

            } else {
                Logger.e("locationListener 获取不到数据");

                if(commonCallback != null)
                    commonCallback.callBackFailed(null);
            }

        }
    };

    private GpsStatus.Listener myListener = new GpsStatus.Listener() {
        @Override
        public void onGpsStatusChanged(int event) {
            Logger.e("LocationService onGpsStatusChanged event = " + event);
        }
    };

    /**
     * Turns a Location into its first Address in doInBackground, then reports the address's
     * locality to commonCallback in onPostExecute.
     */
    private class CityAsynTask extends MyAsyncTask<Location, Void, Address> {

        @Override
        protected Address doInBackground(Location... params) {
            Location location = params[0];
            List<Address> getAddress = getAddress(location);// 经纬度转换成中文地址
            Logger.e("getAddress:" + getAddress);
            // Only the first match is used. A null or empty list becomes null, which onPostExecute
            // reports as a failure.
            Address address = (getAddress == null || getAddress.isEmpty()) ? null : getAddress.get(0);
            return address;
        }

        @Override
        protected void onPostExecute(Address result) {
            super.onPostExecute(result);
            Address address = result;

            Logger.e("address =" + address);

            if (address == null) {
                if (commonCallback != null) {
                    commonCallback.callBackFailed(null);
                }
                return;
            }

            String countryName = address.getCountryName();// 国家
            Logger.e("countryName = " + countryName);

            String locality = address.getLocality();// 城市
            Logger.e("locality = " + locality);

            // If an address is found but its locality is empty, neither callBackSuccess nor
            // callBackFailed is called.
            if (commonCallback != null && !CommonUtils.isEmpty(locality)) {
                commonCallback.callBackSuccess(locality);
            }
        }
    }

    /**
     * Sends an HTTP GET to a reverse-geocoding JSON service with the location's coordinates and
     * returns the raw body, with a newline after each line read. onPostExecute only logs that
     * text.
     */
    private class MyAsyncExtue extends MyAsyncTask<Location, Void, String> {

        @Override
        protected String doInBackground(Location... params) {
            Location location = params[0];
            double latitude = location.getLatitude();
            double longitude = location.getLongitude();

            Logger.e("经纬度：" + latitude + "," + longitude);

            HttpClient client = new DefaultHttpClient();
            StringBuilder stringBuilder = new StringBuilder();
            HttpGet httpGet = new HttpGet(
                    "http://maps.google.com/maps/api/geocode/json?latlng=%20"
                            + latitude + "," + longitude
                            + "&language=zh-CN&sensor=true");
            try {
                HttpResponse response = client.execute(httpGet);
                HttpEntity entity = response.getEntity();
                InputStream stream = entity.getContent();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(
                        stream));
                String line = null;
                while ((line = bufferedReader.readLine()) != null) {
                    stringBuilder.append(line + "\n");
                }

                stream.close();
            } catch (IOException e) {
                // On IOException, the text read so far, which may be empty, is still returned.
                e.printStackTrace();
            }

            return stringBuilder.toString();
        }

        @Override
        protected void onPostExecute(String m_list) {
            super.onPostExecute(m_list);
            Logger.e("str", m_list.toString());
            String city = m_list;
            Logger.e("城市:" + city);
        }
    }

    // 经纬度转换成中文地址
    private List<Address> getAddress(Location location) {
        // Returns null for a null location or when the Geocoder throws, for example an IOException
        // when the network is unavailable. Otherwise it asks for at most one Address, and the list
        // may be empty.
        List<Address> result = null;
        try {
            if (location != null) {
                // Locale.getDefault() decides the language of the returned address fields.
                Geocoder gc = new Geocoder(activity, Locale.getDefault());
                result = gc.getFromLocation(location.getLatitude(),
                        location.getLongitude(), 1);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private boolean gpsIsOpen() {
        boolean isOpen = true;
        if (!myLocationManager
                .isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            isOpen = false;
        }
        return isOpen;
    }

    private boolean netWorkIsOpen() {
        boolean netIsOpen = true;
        if (!myLocationManager
                .isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            netIsOpen = false;
        }
        return netIsOpen;
    }

    /**
     * Scans only the enabled providers and keeps the cached fix with the smallest accuracy radius.
     * For example, fixes of 30 m and 12 m give the 12 m one. Returns null when no enabled provider
     * has a cached fix.
     */
    private Location getLastKnownLocation() {
        LocationManager mLocationManager = myLocationManager;
        List<String> providers = mLocationManager.getProviders(true);
        Location bestLocation = null;
        for (String provider : providers) {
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

    /**
     * Unregisters locationListener from every provider it was registered on, and the GPS status
     * listener. Does nothing if initCityLocation has not run yet.
     */
    public void removeLinstener() {
        // Still null if initCityLocation returned early because the coarse permission was missing.
        if (myLocationManager != null){
            try {
                if (locationListener != null) {
                    myLocationManager.removeUpdates(locationListener);
                }
                myLocationManager.removeGpsStatusListener(myListener);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
