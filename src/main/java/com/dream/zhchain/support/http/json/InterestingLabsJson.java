/*
 * Parses a server reply into a list of hot interest-label names, using the lookup helpers
 * inherited from JsonPacket. The reply must have "code" 0 and a "data" array of objects, and each
 * object's "name" becomes one entry. A shared instance is created on first request.
 */
package com.dream.zhchain.support.http.json;

import android.content.Context;

import com.dream.lib.common.utils.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class InterestingLabsJson extends JsonPacket
{

	public static InterestingLabsJson mJson;
	
	public InterestingLabsJson(Context mContext)
	{
		super(mContext);
	}

	/**
	 * The first caller's context builds the shared instance; later calls return it unchanged and
	 * ignore their argument.
	 */
	public static InterestingLabsJson instance(Context mContext)
	{

		if (mJson == null)
		{
			mJson = new InterestingLabsJson(mContext);

		}
		return mJson;
	}

	/**
	 * Returns null for a null or empty reply, a missing or non-zero "code" (getInt gives -1 when
	 * absent), a missing "data" array, or any parse error. An element without "name" adds ""
	 * rather than being skipped, so the list length always equals the array length.
	 */
	public List<String> getHotInterestLabs(String res)
	{
		List<String> listData = null;
		try
		{
			if (res == null || res.equals(""))
				return null;
			JSONObject jsonObject = new JSONObject(res);
			int code = getInt("code", jsonObject);
			if (code != 0)
			{
				return null;
			}

			JSONArray mJsonArray = getJSONArray("data", jsonObject);
			if (mJsonArray == null)
				return null;

			listData = new ArrayList<String>();

			JSONObject modleJsonObject = null;
			String name = "";
			for (int i = 0; i < mJsonArray.length(); i++)
			{
				modleJsonObject = mJsonArray.getJSONObject(i);
				name = getStringNull("name", modleJsonObject);
				listData.add(name);

			}

		} catch (Exception e)
		{
			e.printStackTrace();
			Logger.e("InterestingLabsJson------getHotInterestLabs" + "-----" + e.toString());
			return null;
		} finally
		{
			System.gc();
		}
		return listData;

	}

}
