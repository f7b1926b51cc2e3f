/*
 * Shared base for the reply parsers: typed lookups on org.json objects that turn absent keys or
 * bad values into fixed fallbacks, number rounding and formatting, image-bean building, and
 * decoding of raw response bytes into a JSON value. Every constructor call, from any subclass,
 * replaces one static context, and getContext falls back to UIUtils when none was set. The
 * single-argument lookups mostly return a sentinel for an absent key, while the overloads with a
 * default swallow every error and return that default.
 */
package com.dream.zhchain.support.http.json;

import android.content.Context;

import com.dream.lib.common.utils.CommonUtils;
import com.dream.lib.common.utils.Logger;
import com.dream.zhchain.bean.ImageBean;
import com.dream.zhchain.common.utils.UIUtils;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public abstract class JsonPacket
{

	/** 当前jsonpacket对象的上下文 */
	private static Context mContext = null;

	/**
	 * The context is static, so building any parser overwrites the one shared by all parsers.
	 */
	public JsonPacket(Context context)
	{
		mContext = context;
	}

	protected static Context getContext()
	{
		return mContext != null ? mContext : UIUtils.getContext();
	}

	/**
	 * 数字计算四舍五入
	 * 
	 * @param d
	 * @return
	 */
	public static double get2Double(double d)
	{

		try
		{
			// Rounds to two decimals (HALF_EVEN, as get2DoubleString does), e.g. 3.14159 → 3.14. Any
			// exception gives 0.
			double e = new BigDecimal(d).setScale(2, RoundingMode.HALF_EVEN).doubleValue();
			// These logs show the other formatters for comparison, and they can differ: 0.125
			// gives 0.12 here but "0.13" from get2DoubleFormat, which rounds HALF_UP.
			Logger.e("get2Double 222 e = " + e);
			Logger.e("get2Double 333 e = " + get2DoubleString(d));
			Logger.e("get2Double 444 e = " + get2DoubleFormat(d));
			return e;
		}

		catch (NumberFormatException e)
		{
			Logger.e("get2Double NumberFormatException e = " + e.toString());
			return 0;

		} catch (NullPointerException e)
		{
			Logger.e("get2Double NullPointerException e = " + e.toString());
			return 0;

		} catch (Exception e)
		{
			Logger.e("get2Double Exception e = " + e.toString());
			return 0;

		}

	}

	/**
	 * new BigDecimal(d) takes the exact binary value, so 2.675 (stored just below) gives "2.67".
	 * NaN or infinity throws NumberFormatException here, which get2Double catches and turns into
	 * 0.
	 */
	public static String get2DoubleFormat(double d)
	{
		BigDecimal bd = new BigDecimal(d);
		return bd.setScale(2, RoundingMode.HALF_UP).toString();
	}

	/**
	 * 数字显示保留两位小数
	 * 
	 * @param d
	 * @return
	 */
	public static String get2DoubleString(double d)
	{
		String data = "0.00";
		try
		{
			DecimalFormat df = new DecimalFormat("0.00");
			data = df.format(d).toString();
		} catch (ArithmeticException e)
		{
			Logger.e("get2DoubleString ArithmeticException e = " + e.toString());
		} catch (NullPointerException e)
		{
			Logger.e("get2DoubleString NullPointerException e = " + e.toString());
		} catch (Exception e)
		{

			Logger.e("get2DoubleString Exception e = " + e.toString());
		}

		return data;

	}

	/** 保留3位小数显示处理 */
	public static String get3DoubleFormat(String data)
	{
		String result = "0";

		try
		{
			double num = Double.parseDouble(data);
			if (num != 0)
			{
				BigDecimal bd1 = new BigDecimal(num);
				double df2 = bd1.setScale(3, RoundingMode.HALF_UP).doubleValue();

				BigDecimal bd = new BigDecimal(data);
				data = bd.setScale(3, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();

			} else
			{
				data = result;
			}

		} catch (NumberFormatException e)
		{
		} catch (Exception e)
		{
		}

		return data;

	}

	/**
	 * 获取string类型值
	 * 
	 * @param key
	 * @param jsonObject
	 * @return
	 * @throws Exception
	 */
	public static String getString(String key, JSONObject jsonObject) throws Exception
	{
		String res = "";
		if (jsonObject.has(key))
		{
			if (key == null)
				return "";
			res = jsonObject.getString(key);

		}
		return res == null ? "" : res;
	}

	/**
	 * 获取string类型值
	 * 
	 * @param key
	 * @param jsonObject
	 * @return
	 * @throws Exception
	 */
	public static String getStringNull(String key, JSONObject jsonObject) throws Exception
	{
		String res = "";
		if (jsonObject.has(key))
		{
			if (key == null)
				return "";
			res = jsonObject.getString(key);

		}
		return res == null || res == "null" ? "" : res;
	}

	/**
	 * A null default becomes "". The looked-up value wins only when CommonUtils.isEmpty reports it
	 * non-empty.
	 */
	public static String getStringNull(String key, JSONObject mObject, String defultValue) throws Exception
	{
		String data = defultValue == null ? "" : defultValue;

		String tmp = getStringNull(key, mObject);
		if (!CommonUtils.isEmpty(tmp))
			data = tmp;
		return data;

	}

	/**
	 * 获取int类型值
	 * 
	 * @param key
	 * @param jsonObject
	 * @return
	 * @throws Exception
	 */
	public static int getInt(String key, JSONObject jsonObject) throws Exception
	{
		int res = -1;
		if (jsonObject.has(key))
		{
			res = jsonObject.getInt(key);
		}
		return res;
	}

	/**
	 * Absent keys and conversion errors both yield defValue.
	 */
	public static int getInt(String key, JSONObject jsonObject, int defValue) throws Exception
	{

		try
		{
			if (jsonObject.has(key))
			{
				return jsonObject.getInt(key);
			}
		} catch (Exception e)
		{

		}
		return defValue;

	}

	/**
	 * 获取int类型值
	 * 
	 * @param key
	 * @param jsonObject
	 * @return
	 * @throws Exception
	 */
	public static int getIntZero(String key, JSONObject jsonObject) throws Exception
	{
		int res = 0;
		try
		{
			if (jsonObject.has(key))
			{
				res = jsonObject.getInt(key);
			}
		} catch (Exception e)
		{
		}
		return res;
	}

	/**
	 * An absent key gives 0, and a non-numeric value throws.
	 */
	public static double getDouble(String key, JSONObject jsonObject) throws Exception
	{
		double res = 0;
		if (jsonObject.has(key))
		{
			res = jsonObject.getDouble(key);
		}
		return res;
	}

	public static double getDouble(JSONObject jsonObject, String key, double defValue)
	{

		try
		{
			if (jsonObject.has(key))
			{
				return jsonObject.getDouble(key);
			}
		} catch (Exception e)
		{

		}
		return defValue;
	}

	/**
	 * 解析Double 保留两位
	 * 
	 * @param key
	 * @param jsonObject
	 * @return
	 * @throws Exception
	 */
	public static double get2Double(String key, JSONObject jsonObject) throws Exception
	{
		double res = 0;
		if (jsonObject.has(key))
		{
			Logger.e(jsonObject.getDouble(key));
			res = get2Double(jsonObject.getDouble(key));
		}
		return res;
	}

	/**
	 * -1 marks an absent key, unlike getDouble's 0.
	 */
	public static double getDoubleMinus(String key, JSONObject jsonObject) throws Exception
	{
		double res = -1;
		if (jsonObject.has(key))
		{
			res = jsonObject.getDouble(key);
		}
		return res;
	}

	/**
	 * Absent keys and unreadable values both give 0.
	 */
	public static long getLong(String key, JSONObject jo)
	{
		long l = 0;
		try
		{
			if (jo.has(key))
				l = jo.getLong(key);
		} catch (Exception e)
		{

		}
		return l;
	}

	public static long getLong(JSONObject jsonObject, String key, long defValue)
	{

		try
		{
			if (jsonObject.has(key))
			{
				return jsonObject.getLong(key);
			}
		} catch (Exception e)
		{

		}
		return defValue;
	}

	/**
	 * Absent keys and unreadable values both give false.
	 */
	public static boolean getBoolean(String key, JSONObject jo)
	{
		boolean bl = false;
		try
		{
			if (jo.has(key))
				bl = jo.getBoolean(key);
		} catch (Exception e)
		{

		}
		return bl;
	}

	public static boolean getBoolean(JSONObject jo, String key, boolean defValue)
	{
		try
		{
			if (jo.has(key))
				return jo.getBoolean(key);
		} catch (Exception e)
		{

		}
		return defValue;
	}

	/**
	 * 获取json对象
	 * 
	 * @param key
	 * @param jsonObject
	 * @return
	 */
	public static JSONObject getJSONObject(String key, JSONObject jsonObject)
	{
		JSONObject jj = null;
		try
		{
			if (jsonObject.has(key))
				jj = jsonObject.getJSONObject(key);
		} catch (Exception e)
		{

		}

		return jj;
	}

	public static JSONObject getJSONObject(JSONObject mData, String key, JSONObject defValue)
	{

		try
		{
			if (mData.has(key))
				return mData.getJSONObject(key);

		} catch (Exception e)
		{

		}

		return defValue;
	}

	/**
	 * Returns null for an absent key or a non-array value, so callers must check before calling
	 * length().
	 */
	public static JSONArray getJSONArray(String key, JSONObject jsonObject)
	{
		JSONArray jsonArray = null;
		try
		{
			if (jsonObject.has(key))
			{
				jsonArray = jsonObject.getJSONArray(key);
			}
		} catch (Exception e)
		{
			Logger.e(key + " getJSONArray " + e.toString());
		}
		return jsonArray;
	}

	public static JSONArray getJSONArray(JSONObject jsonObject, String key, JSONArray defaultJSONArray)
	{

		try
		{
			if (jsonObject.has(key))
			{
				return jsonObject.getJSONArray(key);
			}
		} catch (Exception e)
		{
			Logger.e(key + " getJSONArray " + e.toString());
		}
		return defaultJSONArray;
	}

	public static boolean isEmpty(JSONArray jsonArray)
	{
		if (jsonArray == null || jsonArray.length() <= 0)
			return true;
		return false;

	}

	/**
	 * The thumbnail is imgSrc with a fixed 200-pixel-wide JPEG query appended, or "" when imgSrc
	 * is empty.
	 */
	public ImageBean getImageBean(JSONObject jsonObject) throws Exception
	{

		String orginalUrl = getStringNull("imgSrc", jsonObject);
		String thumbNail = getThumbCover(orginalUrl, "?imageMogr2/thumbnail/200x/format/jpg");
		String type = getStringNull("format", jsonObject);
		ImageBean obj = new ImageBean();
		obj.setOrginalUrl(orginalUrl);
		obj.setThumbnail(thumbNail);
		obj.setImageType(type);
		return obj;
	}

	/**
	 * Plain concatenation, e.g. "a.png" with "?x" gives "a.png?x". An empty original gives "" so
	 * no bare query string is produced.
	 */
	public String getThumbCover(String orginal, String config)
	{
		if (CommonUtils.isEmpty(orginal))
			return "";
		return orginal + config;
	}

	public static final String		UTF8_BOM			= "\uFEFF";			// 解决utf8格式json串前面自带解析不了的问题

	public final static String		DEFAULT_CHARSET		= "UTF-8";

	/**
	 * Decodes the response body with the given charset and drops a leading BOM.
	 * 
	 * @param responseBody
	 *            raw response bytes, may be null
	 */
	public static String getResponseString(byte[] responseBody, String charset)
	{
		// Null bytes give null, and so does a charset name the platform doesn't know. Only a
		// single leading BOM character is removed.
		try
		{
			String result = (responseBody == null) ? null : new String(responseBody, charset);
			if (result != null && result.startsWith(UTF8_BOM))
			{ // 防止utf8编码出现BOM
				result = result.substring(1);
			}
			return result;
		} catch (UnsupportedEncodingException e)
		{
			Logger.e("JsonPacket", "Encoding response into string failed " + e);
		}
		return null;
	}

	/**
	 * The trimmed text becomes a JSONObject or JSONArray when it starts with "{" or "[", so "
	 * [1,2] " yields a JSONArray. Any other text, such as "ok", comes back as the decoded string,
	 * and null bytes give null. Malformed JSON after a brace throws JSONException.
	 */
	public static Object parseResponse(byte[] responseBody) throws JSONException
	{

		String responseBodyData = null;
		if (responseBody != null)
		{
			responseBodyData = getResponseString(responseBody, DEFAULT_CHARSET);
		}

		/**
		 * 如果返回的数据用[]包裹着，则是JSONArray，不是JSONObject
		 */
		Object result = null;
		if (responseBodyData != null)
		{
			responseBodyData = responseBodyData.trim();
			if (responseBodyData.startsWith("{") || responseBodyData.startsWith("["))
			{
				result = new JSONTokener(responseBodyData).nextValue();
			}
		}
		if (result == null)
		{
			result = responseBodyData;
		}

		return result;
	}

}
