/*
 * Parses a news-list JSON response into NewsEntity objects, with one entry point for the home
 * recommendation feed and one for other lists. Both check the response "code", walk the "data"
 * array and pass each element to readJsonModle. The two entry points differ only in whether each
 * entry gets a refresh time. A null result means empty input, a nonzero code or any parse failure,
 * while an empty "data" array yields an empty list.
 */
package com.dream.zhchain.support.http.json;

import android.content.Context;

import com.dream.lib.common.utils.Logger;
import com.dream.zhchain.bean.NewsEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsListJson extends JsonPacket{
	/* 实例化本类Http包的对象 */
	public static NewsListJson fashionJson;
	public NewsListJson(Context cxt) {
		super(cxt);
	}
	/**
	 * 获取本类实例对象
	 * 
	 * @param cxt
	 * @return
	 */
	public static NewsListJson instance(Context cxt) {
		if (fashionJson == null) {
			fashionJson = new NewsListJson(cxt);
		}
		return fashionJson;
	}

	/**
	 * 首页推荐新闻数据解析
	 * @param jsonString
	 * @return
	 */
	public List<NewsEntity> getHomeRecommendNewsData(String jsonString) {
		List<NewsEntity> listModles = new ArrayList<>();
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
			// getJSONArray throws when "data" is missing or is not an array, and the catch below
			// turns that into a null result.
			JSONArray jsonArray = jsonObject.getJSONArray("data");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject1 = jsonArray.getJSONObject(i);
				// Passing true stamps each entry with the current time as its refresh time;
				// readJsonListModles passes false instead.
				NewsEntity mModle = readJsonModle(jsonObject1, true);
				listModles.add(mModle);
			}
			return listModles;
		} catch (Exception e) {
			e.printStackTrace();
			Logger.e("readJsonListModles-----"+e.toString());
		}finally{
			// Runs on every exit path from the try, including the early return on a nonzero code.
			System.gc();
		}
		return null;

	}
	/**
	 * Json数据解析
	 * 
	 * @param jsonString
	 * @return
	 */
	public List<NewsEntity> readJsonListModles(String jsonString) {
		List<NewsEntity> listModles = new ArrayList<>();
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
			JSONArray jsonArray = jsonObject.getJSONArray("data");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject1 = jsonArray.getJSONObject(i);
				NewsEntity mModle = readJsonModle(jsonObject1, false);
				listModles.add(mModle);
			}
			return listModles;
		} catch (Exception e) {
			e.printStackTrace();
			Logger.e("readJsonListModles-----"+e.toString());
		}finally{
			System.gc();
		}
		return null;

	}

	/**
	 * 数据实例化
	 * @param jsonObject
	 * @return
	 * @throws Exception
	 */
	private NewsEntity readJsonModle(JSONObject jsonObject, boolean isHomeRefresh) throws Exception {
		// An element without a "picture" array makes getJSONArray throw, which aborts the whole
		// list parse in the caller and returns null.
		NewsEntity mModle = new NewsEntity();
		int id = getInt("id", jsonObject);
		String title =getString("title",jsonObject);
		String pubDate = getString("releaseDatetime",jsonObject);
		int type = getInt("type",jsonObject);
		JSONArray picturesArray = jsonObject.getJSONArray("picture");
		int commentNum = getIntZero("commentCount", jsonObject);
		mModle.setId(id);
		mModle.setTitle(title);
		mModle.setCommentsNum(commentNum);
		mModle.setPublishTime(pubDate);
		if (isHomeRefresh)
			mModle.setRefreshTime(System.currentTimeMillis());
		// The picture count picks the layout category: exactly 1 gives category 0 with picOne,
		// exactly 3 gives category 1 with all three URLs, and any other count, such as 0 or 2,
		// gives category 2 with no picture fields set.
		if (picturesArray.length() == 1) {
			mModle.setNewsCategoryId(0);
			String picUrl = picturesArray.getString(0);
			mModle.setPicOne(picUrl);
		} else if (picturesArray.length() == 3) {
			mModle.setNewsCategoryId(1);
			String picUrl1 = picturesArray.getString(0);
			String picUrl2 = picturesArray.getString(1);
			String picUrl3 = picturesArray.getString(2);
			mModle.setPicOne(picUrl1);
			mModle.setPicTwo(picUrl2);
			mModle.setPicThr(picUrl3);
		}else{
			mModle.setNewsCategoryId(2);
		}
		// Type 1 marks a large-picture entry and also reads pictureCount; every other type gets
		// isLarger 0 and leaves the count unset.
		if (type == 1){
			int pictureCount = getInt("pictureCount",jsonObject);
			mModle.setIsLarger(1);
			mModle.setPicsCount(pictureCount);
		}else{
			mModle.setIsLarger(0);
		}
		mModle.setIsVideo(0);
		mModle.setCollectStatus(0);
		String sourceName =getStringNull("source",jsonObject);
		String sourceImage = getStringNull("headImgurl",jsonObject);
		int praiseNum = getIntZero("likeCount", jsonObject);
		int stepNum = getIntZero("stepCount", jsonObject);
		int shareNum = getIntZero("forwardCount", jsonObject);
		int commentsNum = getIntZero("commentCount", jsonObject);
		mModle.setSourceName(sourceName);
		mModle.setSourceImage(sourceImage);
		mModle.setPraiseNum(praiseNum);
		mModle.setStepNum(stepNum);
		mModle.setShareNum(shareNum);
		mModle.setCommentsNum(commentsNum);
		return mModle;
	}
}
