/*
 * Parses a detail response: readJsonListModles unwraps the "data" object when the envelope code is
 * 0, and getTitle reads its title. getCommentsListModles turns an array of user entries into User
 * objects that hold only an id and an avatar. Apart from getTitle, failures are printed and become
 * null or a shorter list instead of being thrown.
 */
package com.dream.zhchain.support.http.json;

import android.content.Context;

import com.dream.lib.common.utils.Logger;
import com.dream.zhchain.bean.User;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 详情接口json数据解析类
 *
 */
public class CommentDetailJson extends JsonPacket {
	/**
	 * Shared instance created on the first instance call; the context passed on later calls is
	 * ignored.
	 */
	public static CommentDetailJson mJsonPacket;

	public CommentDetailJson(Context context) {
		super(context);
	}

	public static CommentDetailJson instance(Context context) {
		if (mJsonPacket == null) {
			mJsonPacket = new CommentDetailJson(context);
		}
		return mJsonPacket;
	}

	/**
	 * Returns null for null or empty input, a nonzero code, or any parse error such as a missing
	 * "data" object. The finally block also runs on the early returns inside the try.
	 */
	public JSONObject readJsonListModles(String json){
		JSONObject JsonObjectData = null;
		if (json == null) {
			System.gc();
			return JsonObjectData;
		}
		try {
			if (json.equals("")) {
				return JsonObjectData;
			}
			JSONObject JsonObject = new JSONObject(json);
			int code = getInt("code", JsonObject);
			if (code != 0) {
				return JsonObjectData;
			}

			JsonObjectData = JsonObject.getJSONObject("data");
			return JsonObjectData;

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			System.gc();
		}
		return JsonObjectData;
	}

	public String getTitle(JSONObject JsonObjectData) throws Exception {
		String title = getString("title", JsonObjectData);
        return title;
	}

	public List<User> getCommentsListModles(JSONArray cCommentsArray){
		List<User> mModles = new ArrayList<User>();
		if (cCommentsArray == null) {
			System.gc();
			return mModles;
		}
		try {
			int lenth = cCommentsArray.length();
			if (lenth < 1) {
				return mModles;
			}
			// An exception part way through ends the loop, and the list keeps the users parsed
			// before it.
			for (int i = 0; i < lenth; i++) {
				JSONObject subJson = cCommentsArray.getJSONObject(i);
				User mModle = getSingleUserJsonModle(subJson);
				mModles.add(mModle);
			}

		} catch (Exception e) {
			e.printStackTrace();
			Logger.e("NewsDetailJson-----getCommentsListModles-----"+e.toString());
		} finally {
			System.gc();
		}
		return mModles;
	}

    private User getSingleUserJsonModle(JSONObject lsubJson) throws Exception {
        User mModle = new User();
        int id=getInt("id",lsubJson);
        String avatarUrl=getString("headImgurl",lsubJson);
        mModle.setUserId(id);
        mModle.setAvatar(avatarUrl);
        return mModle;
    }
}
