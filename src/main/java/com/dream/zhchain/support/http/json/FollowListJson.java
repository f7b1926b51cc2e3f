/*
 * Parses follow, followed, recommended and visitor responses into FollowItemBean objects, reading
 * each list in order from a JSON array with one of three single-item readers. Unlike the comment
 * parsers, any exception discards the whole result and returns null. The visitor list groups rows
 * by day through the static tempDate, which carries the last day label from one readSingleVisitor
 * call to the next and across pages. Pages must therefore be parsed in order, starting with page
 * 1.
 */
package com.dream.zhchain.support.http.json;

import android.content.Context;

import com.dream.lib.common.utils.Logger;
import com.dream.zhchain.bean.FollowItemBean;
import com.dream.zhchain.bean.MyVisitorsBean;
import com.dream.zhchain.common.utils.DateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 关注json数据解析类
 *
 */
public class FollowListJson extends JsonPacket {
	/**
	 * Lazily created shared instance; the context passed on later calls is ignored.
	 */
	public static FollowListJson mJson;
	/**
	 * Day label (MM-dd) of the last visitor parsed. It is static, so every instance shares it and
	 * it keeps its value between calls.
	 */
	private static String tempDate="";

	public FollowListJson(Context context) {
		super(context);
	}

	public static FollowListJson instance(Context context) {
		if (mJson == null) {
			mJson = new FollowListJson(context);
		}
		return mJson;
	}

	/**
	 * Returns null for empty input, a nonzero code or any parse error; an empty "data" array gives
	 * an empty list.
	 */
	public List<FollowItemBean> getRecommendFollowList(String json){
		List<FollowItemBean> mModles = null;

		try {
			if (json == null || json.equals("")){
				return mModles;
			}
			JSONObject mJsonObject = new JSONObject(json);
			int code = getInt("code", mJsonObject);
			if (code != 0)
				return null;
			JSONArray listJsonArray = mJsonObject.getJSONArray("data");
			int length = listJsonArray.length();
			mModles = new ArrayList<>();
			for (int i = 0; i < length; i++) {
				FollowItemBean mModle = readSingleFollow(listJsonArray.getJSONObject(i));
				mModles.add(mModle);
			}
		} catch (Exception e) {
			mModles = null;
			e.printStackTrace();
			Logger.e("FollowListJson readJsonListModles-----" + e.toString());
		} finally {
			System.gc();
		}
		return mModles;
	}

	/**
	 * Expects a bare JSON array with no code envelope.
	 */
	public List<FollowItemBean> getMyFollowList(String json) {
		List<FollowItemBean> mModles = null;

		try {
			if (json == null || json.equals("")) {
				return mModles;
			}
			JSONArray listJsonArray = new JSONArray(json);
			int length = listJsonArray.length();
			mModles = new ArrayList<FollowItemBean>();
			for (int i = 0; i < length; i++) {
				FollowItemBean mModle = readSingleFollow(listJsonArray.getJSONObject(i));
				mModles.add(mModle);
			}
		} catch (Exception e) {
			mModles = null;
			e.printStackTrace();
			Logger.e("FollowListJson getMyFollowList-----" + e.toString());
		} finally {
			System.gc();
		}
		return mModles;
	}

	/**
	 * Reads the user id from "userId", whereas readSingleFollowedItem reads it from "id".
	 */
	private FollowItemBean readSingleFollow(JSONObject JsonObject) throws Exception{
		FollowItemBean mModle = new FollowItemBean();
		mModle.setId(getInt("userId", JsonObject));
		mModle.setImageUrl(getStringNull("headImgurl", JsonObject));
		mModle.setTitle(getStringNull("nickName", JsonObject));
		mModle.setChildTitle(getStringNull("desribe", JsonObject));
		mModle.setIsFollow(getIntZero("attentionStatus", JsonObject));
		mModle.setWalletId(getStringNull("walletId",JsonObject));
		return mModle;
	}

	public MyVisitorsBean getMyVisitorList(int pageNo,String json) {
		MyVisitorsBean mModle = null;

		try {
			if (json == null || json.equals("")) {
				return mModle;
			}
			JSONObject mJsonObject = new JSONObject(json);
			int code = getInt("code", mJsonObject);
			if (code != 0)
				return null;
			// The reset comes after the code check, so a failed first page leaves the previous
			// grouping in place. Later pages keep tempDate, so a day that spans two pages is
			// labelled only once.
			if (pageNo==1){
				tempDate="";
			}
			JSONObject watchJSONObject = mJsonObject.getJSONObject("data");
			mModle = new MyVisitorsBean();
			int visitorCount=getIntZero("myVisitorCount",watchJSONObject);
			int sevenCount=getIntZero("myVisitorSevenCount",watchJSONObject);
			mModle.setVisitorCount(visitorCount);
			mModle.setSevenDayCount(sevenCount);


			// A missing "sevenVisitor" array throws, and the whole bean is dropped, counts
			// included.
			JSONArray listJsonArray = watchJSONObject.getJSONArray("sevenVisitor");
			int length = listJsonArray.length();
			List<FollowItemBean> listData=new ArrayList<FollowItemBean>();
			for (int i = 0; i < length; i++) {
				FollowItemBean mFollowModle = readSingleVisitor(listJsonArray.getJSONObject(i));
				listData.add(mFollowModle);
			}
			mModle.setList(listData);
		} catch (Exception e) {
			mModle = null;
			e.printStackTrace();
			Logger.e("FollowListJson readJsonListModles-----" + e.toString());
		} finally {
			System.gc();
		}
		return mModle;
	}

	private FollowItemBean readSingleVisitor(JSONObject JsonObject) throws Exception{
		FollowItemBean mModle = new FollowItemBean();
		mModle.setId(getInt("userId", JsonObject));
		mModle.setImageUrl(getStringNull("headImgurl", JsonObject));
		// createTime is parsed with the pattern yyyy-MM-dd HH:mm:ss. The row shows the day label
		// at most once and puts the time as HH:mm in the child title.
		Date date= DateUtil.string2Date(getStringNull("createTime", JsonObject),"yyyy-MM-dd HH:mm:ss");
		String  tDate = DateUtil.date2String(date,"MM-dd");
		// For example, three visitors in a row on the same day get the label, "" and "". A fourth
		// visitor on another day gets its own label, which becomes the new tempDate.
		if (tDate.equals(tempDate)){
			mModle.setPublishTime("");
		}else{
			tempDate=tDate;
			mModle.setPublishTime(tDate);
		}
		mModle.setTitle(getStringNull("nickName", JsonObject));
		String HH_ss= DateUtil.date2String(date,"HH:mm");
		mModle.setChildTitle(HH_ss);
		return mModle;
	}

	public List<FollowItemBean> getFollowedListData(String json) {
		List<FollowItemBean> mModles = null;

		try {
			if (json == null || json.equals("")) {
				return mModles;
			}
			JSONObject mJsonObject = new JSONObject(json);
			int code = getInt("code",mJsonObject);
			if (code != 0)
				return null;
			JSONArray recommendJsonArray = mJsonObject.getJSONArray("data");
			int length = recommendJsonArray.length();
			mModles = new ArrayList<FollowItemBean>();
			for (int i = 0; i < length; i++) {
				JSONObject JsonObject = recommendJsonArray.getJSONObject(i);
				FollowItemBean mModle = readSingleFollowedItem(JsonObject);
				mModles.add(mModle);
			}
		} catch (Exception e){
			mModles = null;
			e.printStackTrace();
		} finally {
			System.gc();
		}
		return mModles;

	}

	/**
	 * Public, unlike the other readers. It sets the same fields as readSingleFollow, except that
	 * the id comes from "id".
	 */
	public FollowItemBean readSingleFollowedItem(JSONObject JsonObject) throws Exception {
		FollowItemBean mModle = new FollowItemBean();
		mModle.setId(getInt("id",JsonObject));
		mModle.setTitle(getStringNull("nickName",JsonObject));
		mModle.setChildTitle(getStringNull("desribe", JsonObject));
		mModle.setImageUrl(getStringNull("headImgurl", JsonObject));
		mModle.setIsFollow(getIntZero("attentionStatus", JsonObject));
		mModle.setWalletId(getStringNull("walletId",JsonObject));
		return mModle;
	}
}
