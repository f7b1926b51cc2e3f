/*
 * Manages the home navigation channels. It fetches the initial and the full channel lists from the
 * server and caches them as JSON text in shared preferences. It also reconciles the user's own
 * channel list with the full list. requestInitNavBarData caches the initial list, which
 * getListContentStr returns only when is_display_home_init_navbar is 0. requestAllChannel caches
 * the full list and hands it to a callback. distinctByKey and removeAbnormal parse such a string
 * with parseChannelList and compare the resulting Channel lists.
 */
package com.dream.zhchain.support.helper;

import android.content.Context;

import com.dream.lib.common.utils.CommonUtils;
import com.dream.lib.common.utils.Logger;
import com.dream.lib.itemTouchHelper.model.Channel;
import com.dream.lib.itemTouchHelper.utils.ChannelConstance;
import com.dream.zhchain.bean.NavBarBean;
import com.dream.zhchain.common.appinterface.CommonCallback;
import com.dream.zhchain.common.appinterface.SNetworkInterface;
import com.dream.zhchain.common.utils.NetUtils;
import com.dream.zhchain.common.utils.SPUtils;
import com.dream.zhchain.common.utils.UIUtils;
import com.dream.zhchain.support.http.AsyncTaskCallBack;
import com.dream.zhchain.support.http.json.JsonPacket;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeNavigationBarHelper {

	private final Context mContext;

	/**
	 * Shared instance; the first Context passed to instance() is kept, and later calls get the
	 * same object whatever context they pass.
	 */
	private static HomeNavigationBarHelper mHelper;

	public HomeNavigationBarHelper(Context mContext) {
		this.mContext = mContext;
	}

	protected Context getContext() {
		return mContext;
	}

	public static HomeNavigationBarHelper instance(Context mContext) {
		if (mHelper == null) {
			mHelper = new HomeNavigationBarHelper(mContext);
		}
		return mHelper;
	}

	/**
	 * Each call returns a new bean with a fixed id, type and title.
	 */
	public NavBarBean getVideoModle() {
		NavBarBean keyItem = new NavBarBean();
		keyItem.setId(23);
		keyItem.setType(5);
		keyItem.setTitle("视频");
		return keyItem;
	}

	public NavBarBean getPicModle() {
		NavBarBean keyItem = new NavBarBean();
		keyItem.setId(22);
		keyItem.setType(6);
		keyItem.setTitle("图片");
		return keyItem;
	}

	private void saveListContent(String str){
		// Empty strings are not written, so a previously cached list stays in place.
		if (!CommonUtils.isEmpty(str)) {
			SPUtils.put(mContext, "home_navbar_list_init_str", str);
		}
	}

	public String getListContentStr(){
		// A missing flag defaults to 1, in which case "" is returned instead of the cached list.
		int flag = (int) SPUtils.get(mContext, "is_display_home_init_navbar", 1);
		if (flag == 0) {
			return (String) SPUtils.get(mContext, "home_navbar_list_init_str", "");
		}
		return "";
	}

	/**
	 * 向服务器请求获取首页的导航条目，这是初始数据
	 */
	public void  requestInitNavBarData() {

		boolean has = SPUtils.contains(mContext, "is_display_home_init_navbar");
		int state = (int) SPUtils.get(mContext, "is_display_home_init_navbar", 1);
		// The request is skipped only when the flag exists and equals 1; if the flag is absent or
		// holds another value, a request is sent when the network is connected.
		if (has && state==1) {
			Logger.e(has+"-----requestInitNavBarData-----"+state);
		}else{
			if (NetUtils.isConnected(mContext)) {
				String url = ApiHelper.getUrl("app/v1.1/login/tops?initType=1");
				AsyncTaskCallBack.getInstance().getHttpRequest(mContext, url,
						"request_init_navbar_id", false, new SNetworkInterface() {

					/**
					 * 回调成功
					 */
					@Override
					public void callBackSuccess(JSONObject jsonObj,
												String requestIdentity) {
						if (requestIdentity.equals("request_init_navbar_id")) {
							String json = jsonObj.toString();
							Logger.e("HomeNavigationBarHelper------requestInitNavBarData json = "+json);
							try {
								if (json != null) {
									if (!json.equals("")) {
										int REQUEST_state = JsonPacket.getInt("code", jsonObj);
										if (REQUEST_state == 0) {
											// The data array is cached as its JSON text.
											String listDataStr = JsonPacket.getJSONArray("data", jsonObj).toString();
											saveListContent(listDataStr);
										}
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
								Logger.e("HomeNavigationBarHelper------requestInitNavBarData-----"+e.toString());
							}finally{
								System.gc();
							}
						}
					}

					/**
					 * 回调失败
					 */
					@Override
					public void callBackFailed(String requestIdentity) {
					}

					/**
					 * 程序请求完成后的回调
					 */
					@Override
					public void callBackFinished(boolean isSuccess,
												 String requestIdentity) {
					}
				});
			}
		}
	}


	/**
	 * 向服务器请求获取首页的导航条目，这是所有数据
	 */
	boolean isRequesting = false;
	/**
	 * Returns early, without calling the callback, in three cases: the full list has already
	 * arrived (ALL_DATA_STATUS is 1), the device is offline, or a request is still in flight.
	 * isRequesting is cleared only in callBackFinished, so a new request can start only after the
	 * previous one ends.
	 */
	public void  requestAllChannel(final CommonCallback commonRqInterface ) {

		if(ChannelConstance.ALL_DATA_STATUS == 1){
			Logger.e("requestAllChannel 已经请求成功过了");
			return;
		}else{
			// Any status other than 1 is reset to 0 before trying again.
			ChannelConstance.ALL_DATA_STATUS = 0;
		}

		if (!NetUtils.isConnected(mContext)) {
			Logger.e("requestAllChannel no net");
			return;
		}

		if (isRequesting) {
			Logger.e("requestAllChannel isRequesting = true");
			return;
		}

		isRequesting = true;


		String url = ApiHelper.getUrl("app/v1.1/login/tops");
		AsyncTaskCallBack.getInstance().getHttpRequest(mContext, url,
				"request_all_channel", false, new SNetworkInterface() {

			/**
			 * 回调成功
			 */
			@Override
			public void callBackSuccess(JSONObject jsonObj,
										String requestIdentity) {
				if (requestIdentity.equals("request_all_channel")) {
					try {
						String json = jsonObj.toString();
						if (json != null) {
							if (!json.equals("")) {
								int REQUEST_state = JsonPacket.getInt("code", jsonObj);
								if (REQUEST_state == 0) {
									String listDataStr = JsonPacket.getJSONArray("data", jsonObj).toString();

									// Marks success globally, so later calls stop at the first
									// check.
									ChannelConstance.ALL_DATA_STATUS = 1;


									// The list is cached under explore_title_all only when a
									// callback was given; without one, only the status flag
									// changes.
									if (commonRqInterface!=null) {
										SPUtils.put(UIUtils.getContext(), "explore_title_all", listDataStr);
										commonRqInterface.callBackSuccess(listDataStr);
									}
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						Logger.e("HomeNavigationBarHelper------requestAllChannel-----" + e.toString());
					}finally{
						System.gc();
					}
				}
			}

			/**
			 * 回调失败
			 */
			@Override
			public void callBackFailed(String requestIdentity) {
			}

			/**
			 * 程序请求完成后的回调
			 */
			@Override
			public void callBackFinished(boolean isSuccess,
										 String requestIdentity) {
				isRequesting = false;
			}
		});
	}


	/**
	 * 根据服务器获取的全部导航条目的数据与本地用户勾选的导航条目进行对比，获取用户栏目候选列表 ...
	 * 剔除 我的栏目的各个 item ，得到 剩余的所有 item
	 * myChannel--我的栏目
	 */
	public List<Channel> distinctByKey(List<Channel> myChannel,String listJson) {

		//all data
		List<Channel> allChannelList = parseChannelList(listJson);

		// If listJson cannot be parsed, null is returned; setting myChannel to null only changes
		// the local parameter.
		if (allChannelList== null) {
			myChannel = null;
		}else{
			Logger.e("111mychannel ===== " + new Gson().toJson(myChannel));
			Logger.e("1111 AllChannel list data = " + allChannelList.size());

			// Drops every entry of the full list that equals some entry of myChannel, leaving the
			// candidate channels the user has not added yet.
			allChannelList.removeAll(myChannel);

			Logger.e("2222 New AllChannel list data = " + allChannelList.size());

			Logger.e("333allChannelList ===== " + new Gson().toJson(allChannelList));
		}

		return allChannelList;
	}



	/**
	 * 处理异常的情况：对比 allList 和我已经添加的列表，将现有列表中多余的列表移除
	 * myChannel  -- 我的栏目
	 */
	public List<Channel>  removeAbnormal(List<Channel> myChannel,String  listJson) {

		long startTime = System.currentTimeMillis();

		//获取服务器返回的所有 item
		List<Channel> allChannelList = parseChannelList(listJson);

		// If parsing fails, null is returned rather than the user's list.
		if (allChannelList== null) {
			Logger.e("removeAbnormal allChannelList == null");
			myChannel = null;
			return myChannel;
		}



		// The copy, minus everything in the full list, holds the user's channels that the server
		// no longer offers; those are then removed from myChannel itself, which is changed in
		// place and returned. Example: mine [A,B,X] and all [A,B,C] give retailAll [X], so
		// myChannel becomes [A,B].
		List<Channel> retailAll = new ArrayList<>();
		retailAll.addAll(myChannel);

		//移除
		retailAll.removeAll(allChannelList);


		if (retailAll!=null && retailAll.size() > 0) {
			//再次 移除
			myChannel.removeAll(retailAll);
		}else{
			Logger.e("removeAbnormal 没有多余的数据");
		}


		//循环比较名称 用 id 比较
		for(int i = 0;i<allChannelList.size();i++){
			Channel allChildChannel = allChannelList.get(i);
			for(int n = 0 ;n< myChannel.size();n++){
				Channel myChildChannel = myChannel.get(n);
				// Matching is by id, so the server's title replaces the local title for each
				// channel present in both lists.
				if (myChildChannel.getId() == allChildChannel.getId()) {
					myChildChannel.setTitle(allChildChannel.getTitle());
				}
			}
		}

		Logger.e("removeAbnormal 移除后 myChannel size = " + myChannel.size()
				+ ",耗时 " + (System.currentTimeMillis() - startTime) + " ms");

		return myChannel;
	}


	/**
	 * 解析 json 得到集合
	 */
	public static List<Channel> parseChannelList(String listJson) {
		List<Channel> list = new ArrayList<>();
		try {
			// Each array element yields one Channel from its name, id and type, in array order; an
			// empty array gives an empty list.
			JSONArray arr = new JSONArray(listJson);
			for (int i = 0; i < arr.length(); i++) {
				JSONObject json = arr.getJSONObject(i);
				String name = JsonPacket.getStringNull("name", json);
				int id = JsonPacket.getIntZero("id", json);
				int type = JsonPacket.getInt("type", json);
				Channel channel = new Channel(name,id,type);
				list.add(channel);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception discards the entries already parsed and yields null, which both
			// reconciling methods return as their result.
			list = null;
		}
		return list;
	}


}
