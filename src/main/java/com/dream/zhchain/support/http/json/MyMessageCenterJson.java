/*
 * Parses two message-center list responses into MsgCenterBean lists: messages about the current
 * user and messages the user sent. Both public methods check for a zero "code", read each element
 * of "data", and return null on empty input, a non-zero code or any exception. The item readers
 * build an HTML-like content string joined with " || ". The sent-list reader takes its name and
 * avatar from instance fields that getMySendListData fills just before the loop.
 */
package com.dream.zhchain.support.http.json;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.dream.lib.common.utils.CommonUtils;
import com.dream.lib.common.utils.Logger;
import com.dream.zhchain.bean.MsgCenterBean;
import com.dream.zhchain.common.manager.UserInfoManager;
import com.dream.zhchain.common.utils.DateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyMessageCenterJson extends JsonPacket {

	public MyMessageCenterJson(Context context) {
		super(context);
	}
	public static MyMessageCenterJson mJson = null;
	/**
	 * Lazily created on the first call; later calls get the same instance and ignore their context
	 * argument.
	 */
	public static MyMessageCenterJson instance(Context context) {
		if(mJson == null) {
			mJson = new MyMessageCenterJson(context);
		}
		return mJson;
	}
	
	public List<MsgCenterBean> getAboutMeListData(String res) {
		try {
			if((res == null) || (res.equals("")))
				return null;
			JSONObject jsonObject = new JSONObject(res);
			if(getInt("code", jsonObject) == 0) {
				List<MsgCenterBean> list = new ArrayList<MsgCenterBean>();
				MsgCenterBean mModle;
				JSONObject imageJsonObject;
				JSONArray jsonArray = getJSONArray("data", jsonObject);
				for (int i = 0; i < jsonArray.length(); i++) {
					imageJsonObject = jsonArray.getJSONObject(i);
					mModle = readSigleAboutMeModle(imageJsonObject);
					list.add(mModle);
				}
				return list;
			} else
				return null;
		} catch (Exception e) {
			e.printStackTrace();
			Logger.e("MyMessageCenterJson------getAboutMeListData-----"+e.toString());
			return null;
		} finally {
			System.gc();
		}
	}
	
	private MsgCenterBean readSigleAboutMeModle(JSONObject jsonObject) throws Exception {
		MsgCenterBean mModle = new MsgCenterBean();
		mModle.setId(getInt("newsId", jsonObject));
		// An empty "type" maps to -1; a non-numeric value makes parseInt throw, and the caller
		// then returns null.
		String type = getStringNull("type", jsonObject);
		if(type.equals(""))
			mModle.setType(-1);
		else
			mModle.setType(Integer.parseInt(type));
		mModle.setuName(getStringNull("username", jsonObject));
		mModle.setAvatarUrl(getStringNull("avtor", jsonObject));
		// The "time" field holds its own JSON text, and the "time" value inside it is read as
		// epoch milliseconds and formatted.
		long time = JSON.parseObject(getStringNull("time", jsonObject)).getLong("time");
		mModle.setTime(DateUtil.date2yyyyMMddHHmm(new Date(time)));
		String isPraise = getStringNull("ispraise", jsonObject);
		String fromContent = getStringNull("fromcontent", jsonObject);
		
		String otherStr = "";
		String otherContent = getStringNull("content", jsonObject);
		// The quoted reply is appended only when "content" is non-empty, e.g. toname "Ann" and
		// content "Hi" give " || <font color=#406599>Ann: </font> Hi".
		if(!CommonUtils.isEmpty(otherContent))
			otherStr = " || <font color=#406599>" + getStringNull("toname", jsonObject) + ": </font> " + otherContent;
		String content;
		// An empty "ispraise" marks a comment, which leads with "rcontent"; otherwise the
		// "%%i:1%%" marker leads the string.
		if (CommonUtils.isEmpty(isPraise)) {//评论
			String rContent = getStringNull("rcontent", jsonObject);
			content = rContent + " || <font color=#406599>我的: </font> " + fromContent + otherStr;
		} else {//赞
			content = "%%i:1%% || <font color=#406599>我的: </font> " + fromContent + otherStr;
		}
		
		mModle.setContent(content);
		// split always returns at least one element, so a value without commas is used whole and
		// an empty value gives "".
		String[] strs = getStringNull("newsImage", jsonObject).split(",");
		mModle.setNewsImgUrl("" + strs[0]);
		mModle.setNewsTitle(getStringNull("newsTitle", jsonObject));
		return mModle;
	}
	
	
	/**
	 * Filled by getMySendListData before it reads the items, and read by readSigleFavTvModle; they
	 * keep their previous values when there is no context.
	 */
	private String avatarUrl = "";
	private String uName = "";
	public List<MsgCenterBean> getMySendListData(String res) {
		try {
			if((res == null) || (res.equals("")))
				return null;
			JSONObject jsonObject = new JSONObject(res);
			if(getInt("code", jsonObject) == 0) {
				
				if(getContext() != null) {
					avatarUrl = UserInfoManager.with(getContext()).getUserAvatarUrl();
					uName = UserInfoManager.with(getContext()).getUserName();
				}
				List<MsgCenterBean> list = new ArrayList<MsgCenterBean>();
				MsgCenterBean mModle;
				JSONObject imageJsonObject;
				JSONArray jsonArray = getJSONArray("data", jsonObject);
				for (int i = 0; i < jsonArray.length(); i++) {
					imageJsonObject = jsonArray.getJSONObject(i);
					mModle = readSigleFavTvModle(imageJsonObject);
					list.add(mModle);
				}
				return list;
			} else
				return null;
		} catch (Exception e) {
			e.printStackTrace();
			Logger.e("MyMessageCenterJson------getMySendListData-----"+e.toString());
			return null;
		} finally {
			System.gc();
		}
	}
	
	/**
	 * Must be reached through getMySendListData, because the name and avatar come from the fields
	 * that method fills.
	 */
	private MsgCenterBean readSigleFavTvModle(JSONObject jsonObject) throws Exception {
		MsgCenterBean mModle = new MsgCenterBean();
		mModle.setId(getInt("newsId", jsonObject));
		int typeName = getIntZero("typeName", jsonObject);
		mModle.setuName(uName);
		mModle.setAvatarUrl(avatarUrl);
		long time = JSON.parseObject(getStringNull("time", jsonObject)).getLong("time");
		mModle.setTime(DateUtil.date2yyyyMMddHHmm(new Date(time)));
		mModle.setTypeName(typeName);
		mModle.setType(getInt("type", jsonObject));
		String fromContent = getStringNull("fromcontent", jsonObject);
		String likeTime = getStringNull("ispraise", jsonObject);
		String toName = getStringNull("toname", jsonObject);
		String content;
		// Without "toname" the content is just "fromcontent"; otherwise a non-empty fromcontent
		// gets " || " appended, the reply follows, and a non-empty "ispraise" adds the "%%i:1%% ||
		// " prefix.
		if(CommonUtils.isEmpty(toName)) {
			content = getStringNull("fromcontent", jsonObject);
		} else {
			if(!CommonUtils.isEmpty(fromContent))
				fromContent += " || ";
			if (CommonUtils.isEmpty(likeTime)) {
				content = fromContent + "<font color=#406599>" + toName + ":</font> " + getStringNull("content", jsonObject);
			} else {
				content = "%%i:1%% || " + fromContent + "<font color=#406599>" + toName + ":</font> " + getStringNull("content", jsonObject);
			}
		}
		mModle.setContent(content);
		String[] strs = getStringNull("newsImage", jsonObject).split(",");
		mModle.setNewsImgUrl("" + strs[0]);
		mModle.setNewsTitle(getStringNull("newsTitle", jsonObject));
		return mModle;
	}
	
}
