/*
 * Keeps the user's chosen interests as one string in shared preferences under MY_INTERESTING_SAVE.
 * The list and array overloads turn their input into that string with StringUtils.listToString
 * before saving. Readers turn it back with strToList or strToArray. addMyInteresting and
 * deleteMyInteresting re-read the whole list, change it and write all of it back. Static helpers
 * test whether a value is in an array or a list.
 */
package com.dream.zhchain.support.helper;

import android.content.Context;

import com.dream.lib.common.utils.CommonUtils;
import com.dream.lib.common.utils.Logger;
import com.dream.lib.common.utils.StringUtils;
import com.dream.zhchain.common.utils.SPUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class InterestingHelper {

	private final Context mContext;

	/**
	 * Shared instance; the Context from the first call to instance() is the one kept.
	 */
	public static InterestingHelper mInterestHelper;

	public InterestingHelper(Context mContext) {
		this.mContext = mContext;
	}

	protected Context getContext() {
		return mContext;
	}

	public static InterestingHelper instance(Context mContext) {
		if (mInterestHelper == null) {
			mInterestHelper = new InterestingHelper(mContext);
		}
		return mInterestHelper;
	}


	/**
	 * 保存
	 *  用户选择的兴趣数据
	 */
	public void saveMyInteresting(List<String> strlist) {

		String strSave = StringUtils.listToString(strlist);
		saveMyInteresting(strSave);
	}


	/**
	 * 保存
	 *  用户选择的兴趣数据
	 */
	public void saveMyInteresting(String[] arr) {

		String strSave = StringUtils.listToString(arr);
		saveMyInteresting(strSave);
	}


	/**
	 * 保存
	 *  用户选择的兴趣数据
	 */
	public void saveMyInteresting(String mStr) {
		String strSave = mStr;
		// Input that CommonUtils.isEmpty accepts is stored as "", which clears the saved
		// interests.
		if (CommonUtils.isEmpty(strSave)) {
			strSave = "";
		}
		SPUtils.put(mContext, "MY_INTERESTING_SAVE", strSave);
	}


	/**
	 * 查询用户 选择的兴趣数据  string
	 */
	public String getMyInterestingStr() {
		String strMyInteresting = (String) SPUtils.get(mContext, "MY_INTERESTING_SAVE","");
		return strMyInteresting;
	}

	/**
	 * 查询用户 选择的兴趣数据  list
	 */
	public List<String> getMyInterestingList() {
		String strMyInteresting = (String) SPUtils.get(mContext, "MY_INTERESTING_SAVE","");
		List<String> strList = strToList(strMyInteresting);
		return strList;
	}


	/**
	 * 查询用户 选择的兴趣数据  arr
	 */
	public String[] getMyInterestingArr() {
		String strMyInteresting = (String) SPUtils.get(mContext, "MY_INTERESTING_SAVE","");
		String[] arrMyInteresting = StringUtils.strToArray(strMyInteresting);
		return arrMyInteresting;
	}


	/**
	 * 测试去除重复
	 */
	public  void RemoveDuplicateValues(String[] originalStr) {
		// Builds a copy of the saved interests without duplicates, keeping first occurrences in
		// order (e.g. [a,b,a] gives [a,b]), and only logs it; preferences are left unchanged.
		String[] str = getMyInterestingArr();
        List<String> strList = new ArrayList<>();
		for (int i = 0; i < str.length; i++) {
			if(!strList.contains(str[i])) {
				strList.add(str[i]);
            }
        }
		String[] newstr = strList.toArray(new String[1]);
		Logger.e(StringUtils.listToString(strList)+"--InterestingHelper----testA---newstr = "+StringUtils.listToString(newstr));

    }




	/**
	 * 删除用户 选择的兴趣数据 item
	 * @param mStr 查询条件
	 */
	public void deleteMyInteresting(String mStr) {
		if (!CommonUtils.isEmpty(mStr)) {
			try {

				// If strToList returned null, remove throws and the catch block logs it, so
				// nothing is saved.
				List<String> strList = getMyInterestingList() ;
				// remove(Object) drops only the first matching entry.
				strList.remove(mStr);

				saveMyInteresting(strList);
			} catch (Exception e) {
				Logger.e("--InteresingHelper--deleteMyInteresting--remove exception = "+e);
			}
		}
	}

	/**
	 * 添加用户 选择的兴趣数据 item
	 * @param mStr 查询条件
	 */
	public void addMyInteresting(String mStr) {

		// The saved array is checked first, so addMyInteresting adds a value only when it is not
		// already stored.
		if (!CommonUtils.isEmpty(mStr) && !checkMyInteresting(mStr)) {

			try {
				List<String> strList = getMyInterestingList() ;
				strList.add(mStr);
				saveMyInteresting(strList);

			} catch (Exception e) {
				Logger.e("--InteresingHelper--addMyInteresting--add exception = "+e);

			}
		}
	}

	/**
	 * 查询用户 选择的兴趣数据 item
	 * @param mStr 查询条件
	 */
	public boolean checkMyInteresting(String mStr) {
		boolean isHas = false;
		if (!CommonUtils.isEmpty(mStr)) {
			try {

				// useLoop needs an exact, case-sensitive equals match; any exception leaves the
				// result false.
				isHas = useLoop(getMyInterestingArr() , mStr);

			} catch (Exception e) {
			}
		}
		return isHas;
	}



	/**
	 * Returns a new list that can be changed: an empty one when StringUtils gives null, and null
	 * only when an exception is thrown.
	 */
	public List<String> strToList(String str) {
		List<String> strList = null;
		try {
			List<String> tempList = StringUtils.strToList(str);
			//复制为可修改的列表
			if (tempList!= null) {
				strList = new ArrayList<>(tempList);
			}else{
				Logger.e("--InteresingHelper--getMyInterestingList--read null string = "+str);
				strList = new ArrayList<>();
			}
		} catch (Exception e) {
			Logger.e("--InteresingHelper--getMyInterestingList--read exception = "+e);
		}
		return strList;
	}


	/**
	 * The helpers below give the same membership answer in different ways: list lookup, a HashSet
	 * built per call, or a linear scan that stops at the first match.
	 */
	public static boolean useList(String[] arr,String targetValue){
		return Arrays.asList(arr).contains(targetValue);
	}

	public static boolean useSet(String[] arr,String targetValue){
		Set<String> set = new HashSet<String>(Arrays.asList(arr));
		return set.contains(targetValue);
	}
	public static boolean useLoop(String[] arr,String targetValue){
		boolean isHas = false;
		for(String s: arr){
			if(s.equals(targetValue)) {
				isHas = true;
				break;
			}
		}
		return isHas;
	}

	public static boolean useLoop(List<String> list, String targetValue){
		boolean isHas = false;
		for(String s: list){
			if(s.equals(targetValue)) {
				isHas = true;
				break;
			}
		}
		return isHas;
	}

}
