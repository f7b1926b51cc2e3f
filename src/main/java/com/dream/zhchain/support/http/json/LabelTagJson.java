/*
 * Parses a server reply into label groups, each holding a name and its labels as id/name beans.
 * The reply must have "code" 0 and a "data" array. Each element goes to readSigleModle, which
 * reads "tname" and the "lable" array. A shared instance is created on first request.
 */
package com.dream.zhchain.support.http.json;

import android.content.Context;

import com.dream.zhchain.bean.CommonBean;
import com.dream.zhchain.bean.LabelGroupBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LabelTagJson extends JsonPacket
{
  

	public static LabelTagJson mJson;
	
	public LabelTagJson(Context mContext)
	{
		super(mContext);
	}

	/**
	 * The first caller's context builds the shared instance; later calls return it unchanged.
	 */
	public static LabelTagJson instance(Context mContext)
	{

		if (mJson == null)
		{
			mJson = new LabelTagJson(mContext);

		}
		return mJson;
	}

	
	/**
	 * Returns null for a null or empty reply, a missing or non-zero "code", or any exception.
	 * Because getJSONArray gives null when "data" is absent, and readSigleModle does the same for
	 * "lable", a missing array in the reply or in any one group ends in the catch and discards the
	 * whole result.
	 */
	public List<LabelGroupBean> getLabGroupData(String res)
	{
		List<LabelGroupBean> listData = null;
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
			listData = new ArrayList<LabelGroupBean>();

			LabelGroupBean mModle = null;
			JSONArray jsonArray = getJSONArray("data", jsonObject);
			for (int i = 0; i < jsonArray.length(); i++)
			{
				mModle = readSigleModle(jsonArray.getJSONObject(i));
				listData.add(mModle);
			}

		} catch (Exception e)
		{
			e.printStackTrace();
			return null;
		} finally
		{
			System.gc();
		}
		return listData;

	}

	/**
	 * Each label's id uses getInt, so an absent id becomes -1, and an absent name becomes "". A
	 * group with an empty "lable" array yields an empty list, not null.
	 */
	private LabelGroupBean readSigleModle(JSONObject jsonObject) throws Exception
	{
		LabelGroupBean mModle = new LabelGroupBean();
		String name = getStringNull("tname", jsonObject);
		List<CommonBean> listModles = new ArrayList<CommonBean>();
		JSONArray jsonArray = getJSONArray("lable", jsonObject);

		JSONObject mJsonObject = null;
		CommonBean mChildModle = null;
		for (int i = 0; i < jsonArray.length(); i++)
		{
			mChildModle = new CommonBean();
			mJsonObject = jsonArray.getJSONObject(i);
			
			mChildModle.setId(getInt("id",mJsonObject));
			mChildModle.setName(getStringNull("name",mJsonObject));
			
			listModles.add(mChildModle);
		}

		mModle.setName(name);
		mModle.setListData(listModles);
		return mModle;

	}

}
