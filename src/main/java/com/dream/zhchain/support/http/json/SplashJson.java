/*
 * Parses the start-page response into a StartPageBean holding the "data" object's id, "cover"
 * picture URL and "href". It returns null for empty input, a nonzero "code", an absent "data"
 * object or any exception, and instance() hands out one lazily created shared parser.
 */
package com.dream.zhchain.support.http.json;

import android.content.Context;

import com.dream.lib.common.utils.Logger;
import com.dream.zhchain.bean.StartPageBean;

import org.json.JSONObject;

public class SplashJson extends JsonPacket {
    public SplashJson(Context cxt) {
        super(cxt);
    }

    public static SplashJson mJson;

    /**
     * 获取本类实例对象
     *
     * @param cxt
     * @return
     */
    public static SplashJson instance(Context cxt) {
        if (mJson == null) {
            mJson = new SplashJson(cxt);
        }
        return mJson;
    }

    public StartPageBean getSplashData(String jsonString) {
        try {
            if (jsonString == null || jsonString.equals("")) {
                return null;
            }
            JSONObject jsonObject = new JSONObject(jsonString);
            // json数据异常判断
            int errorCode = getInt("code", jsonObject);
            if (errorCode != 0) {
                return null;
            }
            JSONObject mJsonObject = getJSONObject("data", jsonObject);
            // A null here means no start-page entry was sent, so no bean is built.
            if (mJsonObject == null) {
                return null;
            }
            StartPageBean bean = new StartPageBean();
            bean.setId(getInt("id", mJsonObject));
            bean.setPicUrl(getString("cover", mJsonObject));
            bean.setHref(getString("href", mJsonObject));
            return bean;
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e("SplashJson-----" + e.toString());
        } finally {
            // Also runs after each early return inside the try.
            System.gc();
        }
        return null;
    }
}
