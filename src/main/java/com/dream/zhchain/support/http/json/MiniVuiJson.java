/*
 * Parses server JSON responses into MiniVuiItemBean lists for a video/picture feed and sizes the
 * player cover to the screen. getListData checks the response code and hands each element of
 * "data" to readSingleItem. readSingleItem picks a filler by the item's "typeahc" and "typeStyle"
 * values. initNewsData and initHomeData fill the Initial* fields from a nested "informationList"
 * object, while getHomeData fills the item's own playback fields. The static viewNormalW and
 * viewMaxH sizes are shared by all instances and are filled lazily by setVideoViewWH before any
 * size is used.
 */
package com.dream.zhchain.support.http.json;

import android.content.Context;

import com.dream.lib.common.utils.CommonUtils;
import com.dream.lib.common.utils.DensityUtils;
import com.dream.lib.common.utils.Logger;
import com.dream.lib.common.utils.ViewUtils;
import com.dream.zhchain.bean.ImageBean;
import com.dream.zhchain.bean.ItemUser;
import com.dream.zhchain.bean.MiniVuiItemBean;
import com.dream.zhchain.common.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MiniVuiJson extends JsonPacket {

	public MiniVuiJson(Context context) {
		super(context);
		setVideoViewWH();
	}
	
	/**
	 * Lazily created on the first call; later calls return that same instance and ignore their
	 * context argument.
	 */
	public static MiniVuiJson mJson = null;
	public static MiniVuiJson instance(Context context) {
		if(mJson == null) {
			mJson = new MiniVuiJson(context);
		}
		return mJson;
	}
	
	/**
	 * Screen width minus 30dp; 0 means it has not been computed yet (e.g. a 1080px screen where
	 * 30dp is 90px gives 990).
	 */
	private static int viewNormalW = 0;	//播放器的宽度,边上四边的区域
	/**
	 * Two thirds of the screen height, used to cap portrait covers; 0 means it has not been
	 * computed yet.
	 */
	private static int viewMaxH = 0;	//播放器的最大高度
	
	/**
	 * Each size is computed only while it is still 0 and stored only if positive, so a screen size
	 * that is not yet available leaves it at 0 and the next call retries.
	 */
	private void setVideoViewWH() {
		if(viewNormalW == 0) {
			int mNormalWidth = ViewUtils.getScreenWidth(UIUtils.getContext()) - DensityUtils.dp2px(UIUtils.getContext(), 30);
			if(mNormalWidth > 0) {
				viewNormalW = mNormalWidth;
			}
		}
		if(viewMaxH == 0) {
			int mMaxHeight = ViewUtils.getScreenHeight(UIUtils.getContext())*2/3;
			if(mMaxHeight > 0) {
				viewMaxH = mMaxHeight;
			}
		}
		
	}
	
	/**
	 * Same width rule as setVideoViewWH without the height; returns 0 if the computed width is not
	 * positive.
	 */
	public int getCoverWidth() {
		int viewNormalW;
		if(MiniVuiJson.viewNormalW == 0) {
			int mNormalWidth = ViewUtils.getScreenWidth(UIUtils.getContext()) - DensityUtils.dp2px(UIUtils.getContext(), 30);
			if(mNormalWidth > 0) {
				MiniVuiJson.viewNormalW = mNormalWidth;
			}
			viewNormalW = MiniVuiJson.viewNormalW;
		} else
			viewNormalW = MiniVuiJson.viewNormalW;
		return viewNormalW;
	}
	
	/**
	 * 返回播放器高度
	 * @param orginalWidth 视频原始宽度
	 * @param orginalHeight 视频原始高度
	 * @return 高度
	 */
	public int getCoverHeight (int orginalWidth, int orginalHeight) {
		// Refresh the cached sizes first so the scaling below never uses an unset width while the
		// screen size is available.
		setVideoViewWH();
		int height;
		// Unknown source width falls back to a square cover.
		if(orginalWidth<= 0)
			height = viewNormalW;
		else {
			// Keeps the source aspect ratio in integer math, e.g. width 990 and a 1920x1080 source
			// give 990*1080/1920 = 556; a 1080x1920 source gives 1760, which is capped if viewMaxH
			// is smaller.
			height  = viewNormalW * orginalHeight/orginalWidth;
			if(height > viewMaxH) {
				height = viewMaxH;
			}
		}
		return height;
	}
	
	/**
	 * 获取视频播放器数据，返回普通播放器列表数据
	 */
	public List<MiniVuiItemBean> getListData(String res) {
		setVideoViewWH();
		try {
			// Returns null for null or empty input, for a non-zero "code", or when any exception
			// is thrown, so one bad item discards the whole list.
			if((res == null) || (res.equals("")))
				return null;
			JSONObject jsonObject = new JSONObject(res);
			if(getInt("code", jsonObject) == 0) {
				JSONArray dataJsonArray = jsonObject.getJSONArray("data");
				List<MiniVuiItemBean> list = new ArrayList<MiniVuiItemBean>();
				JSONObject imageJsonObject;
				MiniVuiItemBean mModle;
				for (int i = 0; i < dataJsonArray.length(); i++) {
					Logger.e("====================getlistdata ====== index = "+i);
					imageJsonObject = dataJsonArray.getJSONObject(i);
					mModle = readSingleItem(imageJsonObject);
					list.add(mModle);
				}
				return list;
			} else
				return null;
		} catch (Exception e) {
			e.printStackTrace();
			Logger.e("MiniVuiJson getListData ----- "+e.toString());
			return null;
		} finally {
			System.gc();
		}
	}
	
	/**
	 * Dispatches on "typeahc" and "typeStyle": value 0 of "typeahc" reads the nested
	 * "informationList" object and the forwarding users, and any other value reads video data from
	 * the item itself or, for style 2, from the nested object. Unknown styles are only logged,
	 * apart from the non-zero "typeahc" branch, which falls back to getHomeData.
	 */
	public MiniVuiItemBean readSingleItem(JSONObject jsonObject) throws Exception {
		MiniVuiItemBean mModle = new MiniVuiItemBean();
		int publishType = getInt("typeahc", jsonObject);	//转发或者原创类型
		int type = getInt("typeStyle", jsonObject);	
		mModle.setPublishType(publishType);	
		mModle.setType(type);	
		mModle.setId(getInt("id", jsonObject));
		mModle.setNmsId(getInt("nmsId", jsonObject));
		mModle.setUserId(getInt("userId", jsonObject));
		// The thumbnail suffix is appended only for URLs on the CDN host checked in getAvatarUrl.
		mModle.setSourceImage(getAvatarUrl(getStringNull("headImgurl", jsonObject), "?imageMogr2/thumbnail/100x/format/jpg"));
		mModle.setSourceName(getStringNull("nickName", jsonObject));
		mModle.setPublishTime(getStringNull("createTime", jsonObject));
		mModle.setTitle(getStringNull("title", jsonObject));
		mModle.setIsFollow(getIntZero("attentionStatus", jsonObject));
		mModle.setReadCount(getIntZero("readCount", jsonObject));
		
		mModle.setPraiseNum(getIntZero("likeCount", jsonObject));
		mModle.setCommentsNum(getIntZero("commentCount", jsonObject));
		mModle.setShareNum(getIntZero("forwardCount", jsonObject));
		if (publishType == 0) {
			JSONObject forwardObj = getInformationList(jsonObject);
			JSONArray userArray = getJSONArray("forwardByUser", jsonObject);
			
			// A missing "forwardByUser" array still gives the bean an empty user list.
			if (userArray == null) {
				mModle.setUserList(new ArrayList<ItemUser>());
		
			} else {
				List<ItemUser> userList = new ArrayList<ItemUser>();// 转发用户
				for (int i = 0; i < userArray.length(); i++) {
					JSONObject userObj = userArray.getJSONObject(i);
					ItemUser itemUser = new ItemUser();
					itemUser.setUserId(getInt("fuserId", userObj));
					itemUser
							.setName(getStringNull("fnickName", userObj));
					itemUser.setTitle(getStringNull("ftitle", userObj));
					userList.add(itemUser);
				}
				mModle.setUserList(userList);
			}
			
			String statusInfo = getStringNull("statusExplain", forwardObj);
			mModle.setStatusInfo(statusInfo);
			int initialType = getInt("typenh", forwardObj);
			mModle.setNewsType(initialType);	//typenh=-2视频，typenh=0图片和文字，其他新闻
			// Style 0 reads news fields and style 1 reads home fields; style 2 decides by
			// "typenh", where non-negative values take the news path and negative ones take the
			// home path.
			if (type == 0) {//图文
				initNewsData(mModle, forwardObj);
			} else if (type == 1) {//视频
				initHomeData(mModle, forwardObj);
			} else if (type == 2) {
				if (initialType >= 0) {
					initNewsData(mModle, forwardObj);
				} else {
					initHomeData(mModle, forwardObj);
				}
			} else {
				Logger.e("表类型：未知类型");
			}
		} else {
			if (type == 1) {//视频
				getHomeData(mModle, jsonObject);
			} else if (type == 2) {
				JSONObject forwardObj = getInformationList(jsonObject);
				String statusInfo = getStringNull("statusExplain", forwardObj);
				mModle.setStatusInfo(statusInfo);
				mModle.setNewsType(getInt("typenh", forwardObj));
				// For style 2 on this branch, the top-level "type" is stored as the comment type
				// and selects the filler: 0 for news, anything else for home.
				int initialType = getIntZero("type", jsonObject);
				mModle.setCommentType(initialType);
				if (initialType == 0) {//图文
					initNewsData(mModle, forwardObj);
				} else {//视频
					initHomeData(mModle, forwardObj);
				}
			} else {//默认为视频
				Logger.e("表类型：未知initHomeData类型");
				getHomeData(mModle, jsonObject);
			}
		}
		return mModle;
	}
	
	private JSONObject getInformationList(JSONObject jsonObject)
			throws JSONException {
		JSONObject infoObj = getJSONObject("informationList", jsonObject);
		return infoObj;
	}

	/**
	 * Fills only the Initial* fields from the nested object, with a 250x250 image-processing
	 * suffix on the cover.
	 */
	private void initNewsData (MiniVuiItemBean mModle, JSONObject jsonObject) throws Exception{
		mModle.setIsOriginalWork(getIntZero("userType", jsonObject));
		mModle.setInitialId(getInt("id", jsonObject));
		mModle.setInitialCover(getThumbCover(getStringNull("picture", jsonObject), "?imageView2/1/w/250/h/250"));
		mModle.setInitialTitle(getStringNull("title", jsonObject));
	}
	
	/**
	 * Like initNewsData, this fills the Initial* fields, but it also reads media size, GIF flag,
	 * author and picture list.
	 */
	private void initHomeData(MiniVuiItemBean mModle, JSONObject jsonObject) throws Exception{
		mModle.setIsOriginalWork(getIntZero("userType", jsonObject));
		int picVideoText = getInt("picVideoText", jsonObject);
		mModle.setPicVideoText(picVideoText);
		mModle.setInitialTitle(getStringNull("title", jsonObject));
		// For picVideoText 2, "content" overwrites the title that was just set.
		if(picVideoText == 2) {
			mModle.setInitialTitle(getStringNull("content", jsonObject));
		}
		mModle.setGif(getStringNull("imgType", jsonObject).equals("gif"));
		mModle.setWidth(getIntZero("srcWidth", jsonObject));
		mModle.setHeight(getIntZero("srcHeight", jsonObject));
		mModle.setInitialId(getInt("id", jsonObject));
		mModle.setInitialUId(getInt("userId", jsonObject));
		mModle.setInitialUName(getStringNull("nickName", jsonObject));
		mModle.setInitialCover(getThumbCover(getStringNull("cover", jsonObject), "?imageView2/1/w/250/h/250"));
		
		// Every path through this block stores a picture list, and that list is empty when
		// "picUrl" is absent or empty.
		List<ImageBean> pisListData = new ArrayList<ImageBean>();
		JSONArray pisListArray = getJSONArray("picUrl", jsonObject);
		if(pisListArray != null) {
			if(pisListArray.length() > 0) {
				JSONObject imageJsonObject;
				for (int i = 0; i < pisListArray.length(); i++) {
					imageJsonObject = pisListArray.getJSONObject(i);
					ImageBean imageBean = getImageBean(imageJsonObject);
					pisListData.add(imageBean);
				}
				mModle.setPicsUrl(pisListData);
			} else
				mModle.setPicsUrl(pisListData);
		} else {
			mModle.setPicsUrl(pisListData);
		}
	}
	
	/**
	 * Fills the item's own playback fields (url, duration, play count) and a cover with a
	 * height-500 suffix; the title is replaced by "content" when picVideoText is 2.
	 */
	private void getHomeData(MiniVuiItemBean mModle, JSONObject jsonObject) throws Exception {
		int picVideoText = getInt("picVideoText", jsonObject);
		mModle.setPicVideoText(picVideoText);
		if(picVideoText == 2) {
			mModle.setTitle(getStringNull("content", jsonObject));
		}
		mModle.setWidth(getIntZero("srcWidth", jsonObject));
		mModle.setHeight(getIntZero("srcHeight", jsonObject));
		String playurl = getStringNull("url", jsonObject);
		int length = getIntZero("time", jsonObject);
		int playCount = getIntZero("playcount", jsonObject);
		mModle.setLength(length);
		mModle.setPlayurl(playurl);
		mModle.setPlayCount(playCount);
		mModle.setGif(getStringNull("imgType", jsonObject).equals("gif"));
		mModle.setCover(getThumbCover(getStringNull("cover", jsonObject), "?imageView2/2/h/500"));
		
		List<ImageBean> pisListData = new ArrayList<ImageBean>();
		JSONArray pisListArray = getJSONArray("picUrl", jsonObject);
		if(pisListArray != null) {
			int picSize = pisListArray.length();
			if(picSize > 0) {
				ImageBean imageBean;
				JSONObject imageJsonObject;
				// A single picture is read with getSigleImageBean, and several pictures are read
				// with getImageBean.
				if(picSize == 1) {
					imageJsonObject = pisListArray.getJSONObject(0);
					imageBean = getSigleImageBean(imageJsonObject);
					pisListData.add(imageBean);
				} else {
					for (int i = 0; i < picSize; i++) {
						imageJsonObject = pisListArray.getJSONObject(i);
						imageBean = getImageBean(imageJsonObject);
						pisListData.add(imageBean);
					}
				}
				mModle.setPicsUrl(pisListData);
			}
		} else {
			mModle.setPicsUrl(pisListData);
			
		}
	}
	/**
	 * 单张图片信息的读取
	 */
	private ImageBean getSigleImageBean(JSONObject imageJsonObject) throws Exception {
		String imageSrc = getStringNull("imgSrc", imageJsonObject);
		// The thumbnail is the source URL passed through getThumbCover with a 400px-wide JPEG
		// suffix, while the original URL is stored unchanged.
		String thumbnail = getThumbCover(imageSrc, "?imageMogr2/thumbnail/400x/format/jpg");
		String imageType = getStringNull("format", imageJsonObject);
		boolean isGif = imageType.equals("gif");
		ImageBean imageBean = new ImageBean();
		imageBean.setOrginalUrl(imageSrc);
		imageBean.setThumbnail(thumbnail);
		imageBean.setImageType(imageType);
		return imageBean;
	}
	
	/**
	 * 判断是否是七牛的链接
	 */
	private String getAvatarUrl(String cover, String suffix) {
		if(CommonUtils.isEmpty(cover))
			cover = "";
		else {
			if(cover.contains("http://cdn.example")) {
				cover += suffix;
			}
		}
		return cover;
	}
}
