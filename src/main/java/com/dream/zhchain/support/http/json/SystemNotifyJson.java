/*
 * Turns a system-notification response into NotifyBean objects in two steps: the String overload
 * of getListModles checks "code" and returns the raw "data" array, and the JSONArray overload
 * converts each element through getSingleModle. Every bean shows the app name as its title, with
 * the notice title as the child title and the publish time kept both raw and reformatted.
 */
package com.dream.zhchain.support.http.json;

import android.content.Context;

import com.dream.lib.common.utils.Logger;
import com.dream.zhchain.R;
import com.dream.zhchain.bean.NotifyBean;
import com.dream.zhchain.common.utils.DateUtil;
import com.dream.zhchain.common.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SystemNotifyJson extends JsonPacket {

    public SystemNotifyJson(Context cxt) {
        super(cxt);
    }

    public static SystemNotifyJson mJsonPacket;
    /**
     * 获取本类实例对象
     *
     * @param cxt
     * @return
     */
    public static SystemNotifyJson instance(Context cxt) {
        if (mJsonPacket == null) {
            mJsonPacket = new SystemNotifyJson(cxt);
        }
        return mJsonPacket;
    }

    public JSONArray getListModles(String jsonString) {
        if (jsonString == null || jsonString.equals("")) {
            System.gc();
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            // json数据异常判断
            int errorCode = getInt("code", jsonObject);
            if (errorCode != 0)
                return null;
            // Returns null, via the catch, when "data" is missing or is not an array.
            return jsonObject.getJSONArray("data");
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e("SystemNotifyJson1 getListModles=="+e.toString());
        }finally{
            System.gc();
        }
        return null;
    }
    /**
     * Never returns null: a null array ends in the NullPointerException branch with an empty list,
     * and a failure partway keeps the beans built so far.
     */
    public List<NotifyBean> getListModles(JSONArray contentArry) {
        List<NotifyBean> mModles = new ArrayList<>();
        try {
            for (int i = 0; i < contentArry.length(); i++) {
                JSONObject jsonObject = contentArry.getJSONObject(i);
                NotifyBean mModle = getSingleModle(jsonObject);
                mModles.add(mModle);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
            Logger.e("SystemNotifyJson21 getListModles=="+e.toString());
        }catch (Exception e) {
            e.printStackTrace();
            Logger.e("SystemNotifyJson22 getListModles=="+e.toString());
        }finally{
            System.gc();
        }
        return mModles;
    }

    public NotifyBean getSingleModle(JSONObject jsonObject) throws Exception {
        NotifyBean mModle = new NotifyBean();
        try {
            int publishId = getIntZero("id", jsonObject);
            String publishTimes = getStringNull("publishTimes", jsonObject);
            String title = getStringNull("title", jsonObject);
            getStringNull("describe", jsonObject);
            String content = getStringNull("content", jsonObject);
            // Reparses publishTimes with the pattern yyyy-MM-dd HH:mm and renders it again as
            // month-day without zero padding, giving the short date.
            String newDate = DateUtil.date2String(DateUtil.string2Date(publishTimes, "yyyy-MM-dd HH:mm"), "M-d");
            mModle.setId(publishId);
            mModle.setDate(publishTimes);
            mModle.setFormatDate(newDate);
            mModle.setIcon("");
            mModle.setTitle(UIUtils.getString(R.string.constant_app_name));
            mModle.setChildTitle(title);
            mModle.setContent(content);
        } catch (Exception e) {
            Logger.e("SystemNotifyJson getSingleModle exception == "+e.toString());
        }
        return mModle;
    }
}
