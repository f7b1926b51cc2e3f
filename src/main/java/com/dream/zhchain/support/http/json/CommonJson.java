/*
 * Reads the shared response envelope: a numeric "code" where 0 means success, a "message" and a
 * "data" payload. The methods parse a JSON string or object and report success, the code, the
 * message or one field of "data". When input is empty or malformed they return -1, false or null
 * instead of throwing. Some of them show the server message as a short toast when the code is
 * nonzero and the caller asks for tips, and changeWithCode maps code 999 to a logout. getAvatarUrl
 * is a static helper that adds thumbnail parameters to image URLs.
 */
package com.dream.zhchain.support.http.json;

import android.content.Context;

import com.dream.lib.common.utils.CommonUtils;
import com.dream.lib.common.utils.Logger;
import com.dream.zhchain.common.utils.SPUtils;
import com.dream.zhchain.common.utils.UIUtils;
import com.dream.zhchain.common.widget.toast.AppToast;

import org.json.JSONArray;
import org.json.JSONObject;

/***********************************************************************
 * 类描述: 公共json解析类
 */


public class CommonJson extends JsonPacket {
    /**
     * Shared instance, replaced by instance whenever the context held by the base class differs
     * from the one passed in.
     */
    public static CommonJson commonJson;

    public CommonJson(Context context) {
        super(context);
    }

    public static CommonJson instance(Context context){
        // The contexts are compared by reference, so passing any other Context object drops the
        // cached instance and builds a new one.
        if(getContext()!=context){
            commonJson=null;
        }
        if(commonJson==null)
            commonJson=new CommonJson(context);
        return commonJson;
    }

    /**
     * Empty or missing URLs become "", URLs on other hosts are returned unchanged, and URLs on the
     * image host get a thumbnail suffix. For example, pxSize 120 appends
     * "?imageMogr2/thumbnail/120x/format/jpg".
     */
    public static String getAvatarUrl(String headImg, int pxSize) {
        if (CommonUtils.isEmpty(headImg)) {
            headImg = "";
        } else {
            if (headImg.contains("http://images.example")) {
                headImg = headImg + "?imageMogr2/thumbnail/" + pxSize + "x/format/jpg";
            }
        }
        return headImg;
    }

    /**
     * Returns true only when the string parses and its code is 0; null, empty or malformed input
     * gives false.
     */
    public boolean requestIsSuccess(String json) {
        boolean result = false;
        if (json == null) {
            System.gc();
            return result;
        }
        try {
            if (json.equals("")) {
                return result;
            }
            JSONObject mJsonObject = new JSONObject(json);
            int code = getInt("code", mJsonObject);
            if (code == 0)
                result = true;
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e("CommonJson------requestIsSuccess-----" + e.toString());
        } finally {
            System.gc();
        }
        return result;
    }

    /**
     * lenth comes from the caller rather than from the JSON. The result is true only for code 0
     * with lenth above 0.
     */
    public boolean otherListIsInit(String json, int lenth) {
        boolean result = false;
        if (json == null) {
            System.gc();
            return result;
        }
        try {
            if (json.equals("")) {
                return result;
            }
            JSONObject mJsonObject = new JSONObject(json);
            int code = getInt("code", mJsonObject);
            if (code == 0 && lenth > 0)
                result = true;
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e("CommonJson------listIsInit-----" + e.toString());
        } finally {
            System.gc();
        }
        return result;
    }

    /**
     * Unlike otherListIsInit, this takes the length from the response itself: the result is true
     * only for code 0 with a non-empty "data" array.
     */
    public boolean homeListIsInit(String json) {
        boolean result = false;
        if (json == null) {
            System.gc();
            return result;
        }
        try {
            if (json.equals("")) {
                return result;
            }
            JSONObject mJsonObject = new JSONObject(json);
            int code = getInt("code", mJsonObject);
            if (code != 0)
                return result;
            JSONArray mJsonArray = getJSONArray("data", mJsonObject);
            if (mJsonArray == null)
                return result;
            int lenth = mJsonArray.length();
            if (lenth <= 0)
                return result;
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e("CommonJson------listIsInit-----" + e.toString());
        } finally {
            System.gc();
        }
        return result;
    }


    /**
     * Copies the object by serializing and reparsing it, so the result is a separately parsed
     * object. A null argument throws inside the try and returns null.
     */
    public static JSONObject getCallbackJson(JSONObject mJsonObject) {
        try {
            String json = mJsonObject.toString();
            if (CommonUtils.isEmpty(json))
                return null;
            return new JSONObject(json);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            System.gc();
        }
        return null;
    }

    /**
     * Does not check the code, so an error response that still carries a "data" object returns it.
     */
    public JSONObject getSuccessJson(String json) {
        JSONObject JsonObjectData = null;
        try {
            if (CommonUtils.isEmpty(json))
                return JsonObjectData;
            JSONObject JsonObject = new JSONObject(json);
            JsonObjectData = getJSONObject("data", JsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            System.gc();
        }
        return JsonObjectData;
    }

    public int getCode(String json) {
        return getCode(json, false);
    }

    public int getCode(JSONObject JsonObject) {
        return getCode(JsonObject, false);
    }

    /**
     * Returns -1 for empty or unparsable input; otherwise it hands the parsed object to the
     * JSONObject overload.
     */
    public int getCode(String json, boolean needToastTips) {
        int code = -1;
        try {
            if (CommonUtils.isEmpty(json))
                return code;
            JSONObject mJsonObject = new JSONObject(json);
            code = getCode(mJsonObject, needToastTips);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e("CommonJson------getCode-----" + e.toString());
        } finally {
            System.gc();
        }
        return code;
    }

    /**
     * Returns -1 on null input or when reading the code throws. When the code is nonzero and tips
     * are wanted, a non-empty "message" is logged and shown as a toast. For example, code 2 with
     * message "x" shows "x" and still returns 2.
     */
    public int getCode(JSONObject JsonObject, boolean needToastTips) {
        int code = -1;
        if (JsonObject == null) {
            System.gc();
            return code;
        }
        try {
            code = getInt("code", JsonObject);
            if (code != 0 && needToastTips) {
                String message = getString("message", JsonObject);
                Logger.e("CommonJson------getCode message = " + message);
                if (!CommonUtils.isEmpty(message)) {
                    showToast(message);
                }
            }
        } catch (Exception e) {
            code = -1;
            e.printStackTrace();
            Logger.e("CommonJson------getCode-----" + e.toString());
        } finally {
            System.gc();
        }
        return code;
    }

    /**
     * Only 999 is handled, and it clears the login through SPUtils.logout; every other code does
     * nothing.
     */
    public void changeWithCode(int code) {
        switch (code) {
            case 999:
                SPUtils.logout(getContext());
                break;
        }
    }


    /**
     * Returns null for null, empty or malformed input; the code is not checked.
     */
    public String getResultMessageField(String json) {
        String message = null;
        if (json == null) {
            System.gc();
            return message;
        }
        try {
            if (json.equals("")) {
                return message;
            }
            JSONObject mJsonObject = new JSONObject(json);
            message = getStringNull("message", mJsonObject);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e("CommonJson------getResultMessageField-----" + e.toString());
        } finally {
            System.gc();
        }
        return message;
    }

    public String getSigleStringValue(String json, String field) {
        return getSigleStringValue(json, field, false);
    }

    /**
     * Has three outcomes. It returns null when the input is empty or malformed or the code is
     * nonzero, and "" when the code is 0 but no "data" object comes back. Otherwise it returns the
     * field as read from "data". Tips use the base class context, whereas getCode goes through
     * showToast.
     */
    public String getSigleStringValue(String json, String field, boolean isTips) {
        String value = null;
        try {
            if (json == null) {
                return value;
            }
            if (json.equals("")) {
                return value;
            }
            JSONObject mJsonObject = new JSONObject(json);
            int code = getInt("code", mJsonObject);
            if (code == 0) {
                value = "";
                JSONObject JsonObjectData = getJSONObject("data", mJsonObject);
                if (JsonObjectData != null) {
                    value = getStringNull(field, JsonObjectData);
                }
            } else {
                if (isTips) {
                    String message = getString("message", mJsonObject);
                    Logger.e("CommonJson------getStringValue1 message = " + message);
                    if (!CommonUtils.isEmpty(message)) {
                        AppToast.showShortToast(getContext(), message);
                    }
                }
            }

        } catch (Exception e) {
            value = null;
            e.printStackTrace();
            Logger.e("CommonJson------getStringValue1-----" + e.toString());
        } finally {
            System.gc();
        }
        return value;
    }


    public int getIntValue(String json, String field) {

        return getIntValue(json, field, false);
    }

    /**
     * Unlike getSigleStringValue, a nonzero code does not stop the read: after the optional toast,
     * the field is still taken from "data". The result stays -1 for empty input or when reading
     * "data" or the field throws.
     */
    public int getIntValue(String json, String field, boolean isTips) {
        int intValue = -1;
        if (json == null) {
            System.gc();
            return intValue;
        }
        try {
            if (json.equals("")) {
                return intValue;
            }
            JSONObject mJsonObject = new JSONObject(json);
            int code = getInt("code", mJsonObject);
            if (code != 0 && isTips) {
                String message = getString("message", mJsonObject);
                Logger.e("CommonJson------getIntValue message = " + message);
                if (!CommonUtils.isEmpty(message)) {
                    AppToast.showShortToast(getContext(), message);
                }
            }
            JSONObject JsonObjectData = mJsonObject.getJSONObject("data");
            intValue = getInt(field, JsonObjectData);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e("CommonJson------getCode-----" + e.toString());
        } finally {
            System.gc();
        }
        return intValue;
    }

    /**
     * Takes an envelope that is already parsed. It returns 0 when the envelope is null or has no
     * "data" object, because org.json's getJSONObject throws for a missing key.
     */
    public int getIntZeroValue(JSONObject JsonObject, String field) {
        int intValue = 0;
        if (JsonObject == null) {
            System.gc();
            return intValue;
        }
        try {
            JSONObject JsonObjectData = JsonObject.getJSONObject("data");
            intValue = getIntZero(field, JsonObjectData);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e("CommonJson------getCode-----" + e.toString());
        } finally {
            System.gc();
        }
        return intValue;
    }

    /**
     * Shows the toast with UIUtils.getContext() rather than with the base class context.
     */
    private void showToast(String ifailed) {

        AppToast.showShortToast(UIUtils.getContext(), ifailed);
    }


}
