package com.dream.zhchain.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.dream.lib.common.utils.DeviceUtils;
import com.dream.zhchain.common.manager.UserInfoManager;

/**
 * The app's settings and the logged-in user's state, all in one SharedPreferences file.
 * Values are stored with the type they are put with, and get returns that type for the type of
 * the default value (String, Integer, Boolean, Float or Long).
 */
public class SPUtils {
    /**
     * The one preferences file of the app.
     */
    public static final String FILE_NAME = "zhchain_share_data";

    // Keys of the logged-in user's state, written by LoginHelper.loginSuccess.
    private static final String KEY_IS_LOGIN = "USER_IS_LOGIN";
    private static final String KEY_USER_ID = "ACCOUNT_ID";
    private static final String KEY_ACCESS_TOKEN = "USER_LOGIN_ACCESSTOKEN";
    private static final String KEY_USER_GUID = "USER_GUID";
    private static final String KEY_LOGIN_TYPE = "ACCOUNT_LOGIN_TYPE";
    private static final String KEY_LIVE_STATUS = "USER_LIVE_STATUS";
    private static final String KEY_OPEN_ID = "USER_LOGIN_OPENID";
    private static final String KEY_WALLET_ID = "account_wallet_id_key";
    private static final String KEY_BALANCE = "account_balance_key";
    private static final String KEY_PWD_PHONE = "account_bind_phone_num";
    private static final String KEY_SHOW_WALLET = "account_is_show_wallet";
    private static final String KEY_DEVICE_ID = "app_device_id";

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Stores the value by its type; any other type is stored as its toString(), and null as "".
     */
    public static void put(Context context, String key, Object object) {
        SharedPreferences.Editor editor = getSp(context).edit();
        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else if (object == null) {
            editor.putString(key, "");
        } else {
            editor.putString(key, object.toString());
        }
        editor.apply();
    }

    /**
     * Reads the value with the type of defaultObject, e.g. get(ctx, "k", 0) gives an Integer.
     * A null default reads a String.
     */
    public static Object get(Context context, String key, Object defaultObject) {
        SharedPreferences sp = getSp(context);
        if (defaultObject instanceof String) {
            return sp.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        }
        return sp.getString(key, null);
    }

    public static void remove(Context context, String key) {
        getSp(context).edit().remove(key).apply();
    }

    public static boolean contains(Context context, String key) {
        return getSp(context).contains(key);
    }

    /**
     * 用户是否已登录
     */
    public static boolean isLogin(Context context) {
        return (Boolean) get(context, KEY_IS_LOGIN, false);
    }

    /**
     * The logged-in user's id, 0 when none is stored.
     */
    public static int getUserID(Context context) {
        return (Integer) get(context, KEY_USER_ID, 0);
    }

    /**
     * The user id as a query parameter, "?userId=5" for user 5, or "" when not logged in.
     */
    public static String getUserIdSuffix(Context context) {
        return getUserIdSuffix(context, "?userId=");
    }

    /**
     * The user id after the given prefix, e.g. "&userId=" gives "&userId=5"; "" when not logged in.
     */
    public static String getUserIdSuffix(Context context, String prefix) {
        if (isLogin(context)) {
            return prefix + getUserID(context);
        }
        return "";
    }

    public static String getUserAccessToken(Context context) {
        return (String) get(context, KEY_ACCESS_TOKEN, "");
    }

    public static String getUserGUID(Context context) {
        return (String) get(context, KEY_USER_GUID, "");
    }

    /**
     * How the user logged in: 9 phone (code or password), 1 WeChat; -1 when none is stored.
     */
    public static int getLoginType(Context context) {
        return (Integer) get(context, KEY_LOGIN_TYPE, -1);
    }

    public static String getLoginTypeText(Context context) {
        switch (getLoginType(context)) {
            case 0:
            case 1:
                return "微信登录";
            case 9:
                return "手机号登录";
            default:
                return "账号登录";
        }
    }

    /**
     * The account is frozen when the server's reportStatus, stored at login, is not 0.
     */
    public static boolean isUserFreezeStatus(Context context) {
        return (Integer) get(context, KEY_LIVE_STATUS, 0) != 0;
    }

    /**
     * The phone number bound to the account, "" when none.
     */
    public static String getPwdPhoneNum(Context context) {
        return (String) get(context, KEY_PWD_PHONE, "");
    }

    public static void putPwdPhoneNum(Context context, String phoneNum) {
        put(context, KEY_PWD_PHONE, phoneNum == null ? "" : phoneNum);
    }

    /**
     * Whether the wallet tab replaces the "mine" tab; false until a login says otherwise.
     */
    public static boolean getIsShowWallet(Context context) {
        return (Boolean) get(context, KEY_SHOW_WALLET, false);
    }

    public static void putIsShowWallet(Context context, boolean isShowWallet) {
        put(context, KEY_SHOW_WALLET, isShowWallet);
    }

    /**
     * The device number sent to the server. It is made once from the device's identifiers and
     * kept, so it stays the same until the app data is cleared.
     */
    public static String getAppDeviceId(Context context) {
        String deviceId = (String) get(context, KEY_DEVICE_ID, "");
        if (deviceId == null || deviceId.length() == 0) {
            deviceId = DeviceUtils.getDeviceId(context);
            put(context, KEY_DEVICE_ID, deviceId);
        }
        return deviceId;
    }

    /**
     * The token that names this device for the user: the same value as the device number.
     */
    public static String getUserDeviceToken(Context context) {
        return getAppDeviceId(context);
    }

    /**
     * Clears the login state and the cached user (UserInfoManager tells its listeners). The GUID,
     * the device number and the app settings are kept.
     */
    public static void logout(Context context) {
        SharedPreferences.Editor editor = getSp(context).edit();
        editor.putBoolean(KEY_IS_LOGIN, false);
        editor.remove(KEY_USER_ID);
        editor.remove(KEY_ACCESS_TOKEN);
        editor.remove(KEY_LOGIN_TYPE);
        editor.remove(KEY_LIVE_STATUS);
        editor.remove(KEY_OPEN_ID);
        editor.remove(KEY_WALLET_ID);
        editor.remove(KEY_BALANCE);
        editor.remove(KEY_PWD_PHONE);
        editor.remove(KEY_SHOW_WALLET);
        editor.apply();
        UserInfoManager.with(context).userLogout();
    }
}
