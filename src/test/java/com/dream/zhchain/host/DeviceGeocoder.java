package com.dream.zhchain.host;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/**
 * The host's part for the device's geocoder: every Geocoder the app makes answers with the one
 * address the test sets (none while it is null). Apply with @Config(shadows = DeviceGeocoder.class).
 */
@Implements(Geocoder.class)
public class DeviceGeocoder {

    /** What the device's geocoder knows for any fix; null: nothing. */
    public static volatile Address address;

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        List<Address> result = new ArrayList<>();
        if (address != null) {
            result.add(address);
        }
        return result;
    }
}
