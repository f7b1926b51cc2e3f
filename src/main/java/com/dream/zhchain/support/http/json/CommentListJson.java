/*
 * Turns comment responses into CommentBean trees. getListModlesData unwraps the "data" array of a
 * list response, and getSingleCommentModle(String) unwraps the "data" object of a single-comment
 * response, each only when the code is 0. getCommentsListModles maps an array through
 * getSingleCommentModle(JSONObject), which passes each comment's "subComments" array back to
 * getCommentsListModles, so replies are parsed recursively to whatever depth the data has. Errors
 * are logged and give null, partial lists or partly filled beans instead of being thrown.
 */
package com.dream.zhchain.support.http.json;

import android.content.Context;

import com.dream.lib.common.utils.Logger;
import com.dream.zhchain.bean.CommentBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 评论列表json解析类
 *
 */
public class CommentListJson extends JsonPacket {
	/**
	 * Lazily created shared instance; only the context of the first instance call is kept.
	 */
	public static CommentListJson mJsonPacket;

	public CommentListJson(Context context) {
		super(context);
	}

	public static CommentListJson instance(Context context) {
		if (mJsonPacket == null) {
			mJsonPacket = new CommentListJson(context);
		}
		return mJsonPacket;
	}

	/**
	 * Returns null for null or empty input, a nonzero code or a parse failure.
	 */
	public JSONArray getListModlesData(String json) {
		JSONArray JsonArrayData = null;
		if (json == null) {
			System.gc();
			return JsonArrayData;
		}
		try {
			if (json.equals("")) {
				return JsonArrayData;
			}
			JSONObject jsonObj = new JSONObject(json);
			int code = getInt("code", jsonObj);
			if (code != 0) {
				return JsonArrayData;
			}


			JsonArrayData = jsonObj.getJSONArray("data");
			return JsonArrayData;

		} catch (Exception e) {
			e.printStackTrace();
			Logger.e("getCommentsListModles-----" + e.toString());
		} finally {
			System.gc();
		}
		return JsonArrayData;
	}

	/**
	 * 评论列表数据接口
     */
	public List<CommentBean> getCommentsListModles(JSONArray cCommentsArray){
		// There is no null check, so a null array throws inside the try and an empty list is
		// returned. An exception part way through keeps the comments already added.
		List<CommentBean> recommendModles = new ArrayList<CommentBean>();
		try {
			int lenth = cCommentsArray.length();
			for (int i = 0; i < lenth; i++) {
				JSONObject subJson = cCommentsArray.getJSONObject(i);
				CommentBean mModle = getSingleCommentModle(subJson);
				recommendModles.add(mModle);
			}

		} catch (Exception e) {
			e.printStackTrace();
			Logger.e("NewsDetailJson-----getCommentsListModles-----"+e.toString());
		} finally {
			System.gc();
		}
		return recommendModles;
	}

	public CommentBean getSingleCommentModle(String jsonObj)
			throws Exception {
		CommentBean mModel=null;
		// Null input, empty input and a nonzero code all return null. A missing "data" object
		// under code 0 throws out of this method.
		if (jsonObj==null || jsonObj.equals("")){
			return mModel;
		}
		JSONObject JsonObject = new JSONObject(jsonObj);
		int code=getInt("code",JsonObject);
		if (code==0){
			JSONObject JsonObjectData = JsonObject.getJSONObject("data");
			mModel=getSingleCommentModle(JsonObjectData);
		}

		return mModel;
	}

	public CommentBean getSingleCommentModle(JSONObject jsonObj)
			throws Exception {
		CommentBean mModle = new CommentBean();
		// Any exception is caught here, and the bean is returned with only the fields set before
		// the failure.
		try {
			long articleId = getLong("nmsId", jsonObj);
			mModle.setArticleId(articleId);


			//id
			int id = getIntZero("id", jsonObj);
			mModle.setCommentId(id);

			int stateDelete=getIntZero("deleteStatus",jsonObj);
			mModle.setState(stateDelete);
			//user
			int userId = -1;
			String userName = "";
			String userAvatar = "";
			JSONObject JSONObjectUserInfo = getJSONObject("userInfo", jsonObj);
			if (JSONObjectUserInfo == null) {
				mModle.setUserId(userId);
				mModle.setName(userName);
				mModle.setUserAvatar(userAvatar);
			} else {
				int userId1 = getInt("id", JSONObjectUserInfo);
				String userName1 = getString("nickName", JSONObjectUserInfo);
				String userAvatar1 = getStringNull("headImgurl", JSONObjectUserInfo);

				mModle.setUserId(userId1);
				mModle.setName(userName1);
				mModle.setUserAvatar(userAvatar1);
			}

			String releaseTime = getStringNull("createTimeFormat", jsonObj);
			mModle.setReleaseTime(releaseTime);

			int praiseCount = getIntZero("fabulousCount", jsonObj);
			int stepCount = getIntZero("treadCount", jsonObj);
			mModle.setPraiseCount(praiseCount);
			mModle.setStepCount(stepCount);

			int replyNum = getIntZero("replyCount", jsonObj);
			mModle.setReplyNum(replyNum);


			String content = getString("content", jsonObj);
			mModle.setReleaseContent(content);

			int isPraise = getIntZero("isFabulous", jsonObj);
			int isStep = getIntZero("isTread", jsonObj);
			// 0 means neither flag is set, 1 means praised and 2 means stepped on. If both flags
			// are 1, the step check runs last, so 2 wins.
			int isClick = 0;
			if (isPraise == 1) {
				isClick = 1;
			}
			if (isStep == 1) {
				isClick = 2;
			}
			mModle.setIsClicked(isClick);

            mModle.setPermlink(getStringNull("permlink",jsonObj));
            mModle.setChainName(getStringNull("blockChainName",jsonObj));

			mModle.setReplyObjContent(null);
			int isMyself = getIntZero("voteStatus", jsonObj);
			mModle.setIsMyself(isMyself);

			// Recursion point: each reply in this array is parsed by this same method.
			JSONArray replyList = getJSONArray("subComments", jsonObj);
			List<CommentBean> commonBeanList = getCommentsListModles(replyList);
			mModle.setReplyList(commonBeanList);

		} catch (Exception e) {
			Logger.e("getSingleCommentModle exception == " + e.toString());
		}

		return mModle;
	}


}
