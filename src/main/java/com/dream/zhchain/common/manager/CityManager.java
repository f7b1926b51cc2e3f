/*
 * Reads and writes one preference key through SPUtils; isHasCity is true only when a non-empty
 * name is stored, so storing an empty name makes it false again.
 */
package com.dream.zhchain.common.manager;

import android.content.Context;

import com.dream.zhchain.common.utils.SPUtils;

/**
 * The user's city, found by location and kept in the preferences.
 */
public class CityManager {
    private static final String KEY_CITY_NAME = "location_city_name";

    private static CityManager self;
    private Context mContext;

    private CityManager(Context context) {
        this.mContext = context.getApplicationContext();
    }

    public static CityManager with(Context context) {
        // Not synchronized; the first call's context is kept, reduced to the application context.
        if (self == null) {
            self = new CityManager(context);
        }
        return self;
    }

    public boolean isHasCity() {
        String city = (String) SPUtils.get(mContext, KEY_CITY_NAME, "");
        return city != null && city.length() > 0;
    }

    public void putCityName(String cityName) {
        SPUtils.put(mContext, KEY_CITY_NAME, cityName);
    }
}
