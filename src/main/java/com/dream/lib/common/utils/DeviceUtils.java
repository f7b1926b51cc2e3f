/*
 * Builds a device token by joining a fixed prefix with labelled hardware and SIM identifiers, then
 * returns only its MD5 from StringUtils. Telephony reads go through getIMEI and getSubscriberId,
 * which turn null results into empty strings. When a telephony read throws, getUUID supplies a
 * random UUID kept in default shared preferences, so later calls reuse it.
 */
package com.dream.lib.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import java.util.UUID;

public class DeviceUtils {
    /**
     * Tags such as "uniqueId", "imsi" and "id" come before each appended value, keeping the pieces
     * apart in the hashed string.
     */
    public static String getDeviceId(Context context){
        StringBuilder deviceId = new StringBuilder();
        deviceId.append("android_swzh_coin");
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = getIMEI(tm);
            // String concatenation turns a null SIM serial or Android ID into the text "null", so
            // the hash calls below never get null.
            String tmSerial = "" + tm.getSimSerialNumber();
            String androidId = "" + android.provider.Settings.Secure.getString(context.getContentResolver(),
                    android.provider.Settings.Secure.ANDROID_ID);
            // The Android ID hash fills the high 64 bits; the low 64 bits hold the IMEI hash in
            // their upper half, ORed with the SIM serial hash.
            UUID deviceUuid = new UUID(androidId.hashCode(), ((long)(imei.hashCode()) << 32) | tmSerial.hashCode());
            String uniqueId = deviceUuid.toString();
            if (!TextUtils.isEmpty(uniqueId)) {
                deviceId.append("uniqueId").append(uniqueId);
                if (Logger.isDebug) {
                    Logger.e("getDeviceId uniqueId: ", uniqueId.toString());
                }
            }

            // An empty subscriber id, including one the system reported as null, is left out of
            // the token.
            String imsi = getSubscriberId(tm);
            if (!TextUtils.isEmpty(imsi)) {
                deviceId.append("imsi").append(imsi);
                if (Logger.isDebug) {
                    Logger.e("getDeviceId imsi: ", imsi.toString());
                }
            }

            if (TextUtils.isEmpty(uniqueId) && TextUtils.isEmpty(imsi)) {
                String uuid = getUUID(context);
                if (!TextUtils.isEmpty(uuid)) {
                    deviceId.append("id").append(uuid);
                    if (Logger.isDebug) {
                        Logger.e("getDeviceId uuid: ", deviceId.toString());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (Logger.isDebug) {
                Logger.e("DeviceUtils getDeviceToken Exception ex = " + e.toString());
            }
            // Any failure appends the stored id, so the token stays the same across calls.
            deviceId.append("id").append(getUUID(context));
        }

        String deviceToken = deviceId.toString();
        if (Logger.isDebug) {
            Logger.e("getDeviceId deviceToken: ", deviceToken);
        }
        // Raw identifiers appear in logs only while Logger.isDebug is set; the caller receives
        // just the digest.
        String md5DeviceToken = StringUtils.generateMD5(deviceToken);
        if (Logger.isDebug) {
            Logger.e("DeviceUtils getDeviceToken MD5 = " + md5DeviceToken);
        }
        return md5DeviceToken;
    }

    /**
     * Returns the stored random UUID, creating and saving one on the first call or once the stored
     * value is gone.
     */
    public static String getUUID(Context context){
        String uuidKey = "s_ylh_device_uuid";
        SharedPreferences mShare = PreferenceManager.getDefaultSharedPreferences(context);
        String uuid = null;
        if(mShare != null){
            // The empty default sends a missing key into the generation branch below.
            uuid = mShare.getString(uuidKey, "");
        }

        if(TextUtils.isEmpty(uuid)){
            uuid = UUID.randomUUID().toString();
            if(mShare != null){
                // commit writes synchronously, so the new value is saved before this method
                // returns.
                mShare.edit().putString(uuidKey, uuid).commit();
            }
        }
        if (Logger.isDebug) {
            Logger.d("DeviceUtils", "getUUID : " + uuid);
        }
        return uuid;
    }

    /**
     * Any exception from the telephony lookup is logged and an empty string is returned instead.
     */
    public static String getIMEI(Context context) {
        String imei = "";
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            imei = getIMEI(tm);
        }catch (Exception e){
            Log.e("DeviceUtil getIMEI", e.getMessage());
        }
        return imei;
    }

    /**
     * Maps a null device id to an empty string so callers can hash or append it without checking.
     */
    @SuppressWarnings("deprecation")
    public static String getIMEI(TelephonyManager tm) {
        String imei = tm.getDeviceId();
        if (tm.getDeviceId() == null) {
            imei = "";
        }
        return imei;
    }

    /**
     * Returns the subscriber id, or an empty string when the system reports none.
     */
    @SuppressWarnings("deprecation")
    public static String getSubscriberId(TelephonyManager tm) {
        String imsi = tm.getSubscriberId();
        if (imsi == null) {
            imsi = "";
        }
        return imsi;
    }
}
