/*
 * Parses JSON list and detail responses from the backend into beans for the app's list screens:
 * articles and feed items (BaseItemBean), header banners, market rows and short posts. Each string
 * entry point parses the text, checks the "code" field, and on code 0 hands a JSON array to a list
 * builder that calls a per-item reader once per element. Two item readers exist for two response
 * shapes: readSigleHotModle reads flat fields such as "picVideoText", while readSigleHotModle1
 * reads "type" and nested "video"/"image" objects. Video heights come from a cached screen width
 * and a height cap that are static and shared by all instances. Sticky-item counters are shared
 * state too: HOT_STICKY_SIZE grows across hot-list pages until a first-page call resets it, and
 * COLUMN_STICKY_COUNT is reset at the start of getCommonList1(String) and read back at its end.
 */
package com.dream.zhchain.support.http.json;

import android.content.Context;

import com.dream.lib.common.utils.Logger;
import com.dream.lib.common.utils.ViewUtils;
import com.dream.zhchain.bean.BaseItemBean;
import com.dream.zhchain.bean.HeaderBean;
import com.dream.zhchain.bean.ImageBean;
import com.dream.zhchain.bean.ListBlockBean;
import com.dream.zhchain.bean.MarketBean;
import com.dream.zhchain.bean.TwitterBean;
import com.dream.zhchain.common.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every field is read through helpers inherited from JsonPacket (getInt, getIntZero,
 * getStringNull, getJSONArray, getJSONObject), so the defaults for absent keys throughout this
 * class come from those helpers.
 */
public class CommonListJson extends JsonPacket
{
    /**
     * Lazily created shared instance handed out by instance(); because it is public it can also be
     * replaced or cleared from outside.
     */
    public static CommonListJson mJson;
    /**
     * Screen width in pixels, cached once it is above 0 and shared by every instance; all video
     * widths are set to this value.
     */
    private static int viewNormalW=0;
    /**
     * Height cap for videos, equal to the screen width times 0.5625 rounded down; 0 until a
     * positive width has been read.
     */
    private static int viewMaxH=0;
    /**
     * Count of sticky items seen while parsing the hot list; it stays static so the count carries
     * over from one page to the next until getHotDatas resets it.
     */
    public static int HOT_STICKY_SIZE=0;//前面几条是置顶

    /**
     * Marker passed as mMark; only when it equals this value does readSigleHotModle add to
     * HOT_STICKY_SIZE.
     */
    private final int HOT_LIST=1;
    /**
     * Sticky count for the column list, reset by getCommonList1(String) and increased by
     * readSigleHotModle1 for each item whose setTop is 1 or 9.
     */
    private int COLUMN_STICKY_COUNT=0;//专栏前面几条是置顶

    public CommonListJson(Context context)
    {
        super(context);
        // Fills the shared size cache as soon as an instance is created, so items parsed later can
        // use it.
        setVideoViewWH();
    }

    /**
     * The context passed on the first call is the only one ever used; later calls return the
     * cached instance and ignore their argument.
     */
    public static CommonListJson instance(Context context)
    {
        if (null == mJson)
        {
            mJson = new CommonListJson(context);
        }

        return mJson;
    }

    private void setVideoViewWH()
    {
        // Each value is only filled while it is still 0, so the first positive screen width is
        // kept; if the width comes back as 0 the cache stays empty and the next call tries again,
        // which is why every list builder calls this method first.
        if(viewNormalW==0)
        {
            int mNormalWidth = ViewUtils.getScreenWidth(UIUtils.getContext());
            if(mNormalWidth>0)
            {
                viewNormalW=mNormalWidth;
            }
        }

        if(viewMaxH==0)
        {
            // Example: a screen width of 1080 gives 1080 * 0.5625 = 607.5, stored as 607 by the
            // int cast.
            double mMaxHeight = ViewUtils.getScreenWidth(UIUtils.getContext()) *0.5625;
            if(mMaxHeight>0)
            {
                viewMaxH = (int) mMaxHeight;
            }
        }
    }

    /**
     * Builds the home block: header banners from "sportOrLottery" and feed items from "data", both
     * taken from the same root object.
     */
    public ListBlockBean getHomeListData(String res)
    {
        // An empty or null response yields null without any parsing.
        if (res == null || res.equals(""))
        {
            return null;
        }

        ListBlockBean listItemBean=new ListBlockBean();

        JSONObject jsonObject = null;
        try
        {
            jsonObject = new JSONObject(res);
            int code=getInt("code",jsonObject);
            if(code==0)
            {
                listItemBean.setHeaderList(getHeaderList(jsonObject));
                // Goes through the mark-0 overload, so sticky items here are tagged but never
                // added to HOT_STICKY_SIZE.
                listItemBean.setListData(getCommonList(jsonObject));
            }else
            {
                // A non-zero code gives null, so the caller cannot tell it apart from an empty
                // response.
                listItemBean=null;
            }

        } catch (JSONException e)
        {
            e.printStackTrace();
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        // When parsing throws, the bean created before the try is still returned, holding whatever
        // had been set up to that point (possibly nothing).
        return listItemBean;
    }

    /**
     * @param jsonObject 抽象json对象
     * @return List集合
     */
    public List<HeaderBean> getHeaderList(JSONObject jsonObject)
    {
        // Returns null when "sportOrLottery" is absent, but an empty list when it is present and
        // empty; callers should handle both.
        List<HeaderBean> mListData = new ArrayList<HeaderBean>();
        try
        {
            JSONArray jsonArray=getJSONArray("sportOrLottery",jsonObject);
            if(jsonArray==null)
            {
                return null;
            }

            for (int i = 0; i < jsonArray.length(); i++)
            {
                HeaderBean mModle = readSigleHeaderModle(jsonArray.getJSONObject(i));
                // If one element fails to parse, the catch below ends the loop and the list keeps
                // only the banners read before it.
                mListData.add(mModle);
            }
        } catch (Exception e)
        {
            e.printStackTrace();
            Logger.e("CommonListJson getHeaderList-----" + e.toString());
        } finally
        {
            // The finally block runs even on the early null return, so garbage collection is
            // requested on every call.
            System.gc();
        }
        return mListData;
    }

    /**
     * @param jsonObject 抽象json对象
     * @return 单个实体对象
     */
    public HeaderBean readSigleHeaderModle(JSONObject jsonObject) throws Exception
    {
        // Maps the server keys onto the bean: "url" becomes the picture URL, "descs" the title and
        // "href" the link.
        HeaderBean headerBean=new HeaderBean();
        headerBean.setId(getInt("id",jsonObject));
        headerBean.setPicurl(getStringNull("url",jsonObject));
        headerBean.setTitle(getStringNull("descs",jsonObject));
        headerBean.setLink(getStringNull("href",jsonObject));
        return headerBean;
    }

    /**
     * @param mAdapterCount 当前列表条数，为0时重置置顶条数
     * @param res 获取的后台数据
     * @return List集合
     */
    public List<BaseItemBean> getHotDatas(int mAdapterCount,String res)
    {
        // A positive adapter count means a further page is being appended, so the sticky count
        // from earlier pages is kept; a count of 0 or less means a fresh list and the count starts
        // again from 0.
        if(mAdapterCount>0)
        {
            Logger.e("getHotDatas 置顶条数 值为"+HOT_STICKY_SIZE);
        }else
        {
            HOT_STICKY_SIZE=0;
            Logger.e("getHotDatas 置顶条数 置为0");
        }

        // Uses the HOT_LIST mark so that every item with setTop 1 in this response adds one to
        // HOT_STICKY_SIZE.
        return getCommonList(HOT_LIST,res);
    }

    /**
     * @param res 获取的后台数据
     * @return List集合
     */
    public List<BaseItemBean> getArticleList(String res)
    {
        // Reads the article array from "data" -> "articles" and parses each entry with
        // readSigleHotModle using mark 0; returns null for an empty response, a non-zero code or a
        // parse error at the top level.
        if (res == null || res.equals(""))
        {
            return null;
        }

        ListBlockBean listItemBean=new ListBlockBean();

        JSONObject jsonObject = null;
        try
        {
            jsonObject = new JSONObject(res);
            int code=getInt("code",jsonObject);
            if(code!=0)
            {
                return null;
            }
            // The "data" object and its "articles" array are read with the lenient helpers; an
            // absent array surfaces as an exception in the inner try below rather than here.
            JSONObject mMapObject=getJSONObject("data",jsonObject);
            JSONArray jsonArray=getJSONArray("articles",mMapObject);
            int from=getInt("from",mMapObject);


            // Makes sure the size cache is filled before any video item is sized.
            setVideoViewWH();
            List<BaseItemBean> mListData = new ArrayList<>();
            try
            {

                // Any error while looping, including a missing array, is caught by the inner
                // handler, so the caller gets the items read so far instead of null.
                if(jsonArray.length()<1)
                {
                    return mListData;
                }

                for (int i = 0; i < jsonArray.length(); i++)
                {
                    BaseItemBean mModle = readSigleHotModle(0,jsonArray.getJSONObject(i));

                    mListData.add(mModle);
                }
            } catch (Exception e)
            {
                e.printStackTrace();
                Logger.e("CommonListJson getHotList-----" + e.toString());
            } finally
            {
                System.gc();
            }
            return mListData;

        } catch (JSONException e)
        {
            e.printStackTrace();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        // Reached only when an exception escaped the outer try, for example invalid JSON text.
        return null;
    }
    public List<BaseItemBean> getCommonList(String res)
    {
        // Uses mark 0, so sticky items are not counted into HOT_STICKY_SIZE.
        return getCommonList(0,res);
    }

    public List<BaseItemBean> getCommonList(int mMark,String res)
    {
        // Parses the text, checks "code", and returns null for empty input, a non-zero code or
        // JSON that fails to parse; otherwise returns the list built from the "data" array.
        if (res == null || res.equals(""))
        {
            return null;
        }

        List<BaseItemBean> mListData=null;

        JSONObject jsonObject = null;
        try
        {
            jsonObject = new JSONObject(res);
            int code=getInt("code",jsonObject);
            if(code==0)
            {
                // mMark is passed down unchanged so that readSigleHotModle can decide whether to
                // count sticky items.
                mListData=getCommonList(mMark,jsonObject);
            }

        } catch (JSONException e)
        {
            e.printStackTrace();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return mListData;
    }

    /**
     * @param jsonObject 抽象json对象
     * @return List集合
     */
    public List<BaseItemBean> getCommonList(JSONObject jsonObject)
    {
        // Mark-0 form used by getHomeListData.
        return getCommonList(0,jsonObject);
    }

    /**
     * @param jsonObject 抽象json对象
     * @return List集合
     */
    public List<BaseItemBean> getCommonList(int mMark,JSONObject jsonObject)
    {
        // Fills the size cache first because readSigleHotModle reads viewNormalW and viewMaxH for
        // video items.
        setVideoViewWH();
        List<BaseItemBean> mListData = new ArrayList<BaseItemBean>();
        try
        {
            // Unlike the helper calls, org.json's getJSONArray throws when "data" is absent or not
            // an array; the catch below then leaves the list empty.
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            if(jsonArray.length()<1)
            {
                return mListData;
            }

            for (int i = 0; i < jsonArray.length(); i++)
            {
                // An element that fails to parse stops the loop; earlier items stay in the list.
                BaseItemBean mModle = readSigleHotModle(mMark,jsonArray.getJSONObject(i));

                mListData.add(mModle);
            }
        } catch (Exception e)
        {
            e.printStackTrace();
            Logger.e("CommonListJson getHotList-----" + e.toString());
        } finally
        {
            System.gc();
        }
        return mListData;
    }

    /**
     * @param jsonObject 抽象json对象
     * @return 单个实体对象
     */
    public BaseItemBean readSigleHotModle(JSONObject jsonObject) throws Exception
    {
        // Mark-0 form, so a sticky item is tagged 1 but not counted.
        return readSigleHotModle(0,jsonObject);
    }

    /**
     * @param jsonObject 抽象json对象
     * @return 单个实体对象
     */
    public BaseItemBean readSigleHotModle(int mMark,JSONObject jsonObject) throws Exception
    {
        // Reads the flat feed shape: the shared fields first, then the tag, then the fields of the
        // branch chosen by "picVideoText"; read status always starts at 0.
        BaseItemBean mModle=new BaseItemBean();

        int itemType=getInt("picVideoText",jsonObject);
        int vid=getInt("id",jsonObject);
        String columId=getStringNull("columId",jsonObject);
        String title=getStringNull("title",jsonObject);
        String chainName=getStringNull("blockChainName",jsonObject);
        String sourceName=getStringNull("nickName",jsonObject);
        String sourceImage=getStringNull("headImgurl",jsonObject);
        String time=getStringNull("createTime",jsonObject);
        int praiseNum=getIntZero("likeCount",jsonObject);
        int stepNum=getIntZero("stepCount",jsonObject);
        int shareNum=getIntZero("forwardCount",jsonObject);
        int commentsNum=getIntZero("commentCount",jsonObject);
        String shareHref=getStringNull("shareHref",jsonObject);
        // Counts are read with getIntZero while ids and status use getInt, so absent counts and
        // absent ids may get different defaults.
        int workState=getInt("status",jsonObject);

        mModle.setPicVideoText(itemType);
        mModle.setId(vid);
        mModle.setUserId(getInt("userId",jsonObject));
        mModle.setColumId(columId);
        mModle.setChainName(chainName);
        mModle.setSourceName(sourceName);
        mModle.setSourceImage(sourceImage);
        mModle.setPublishTime(time);
        mModle.setPraiseCount(praiseNum);
        mModle.setStepCount(stepNum);
        mModle.setShareNum(shareNum);
        mModle.setCommentsCount(commentsNum);
        mModle.setShareHref(shareHref);

        // The item is marked as a GIF only when "imgType" is exactly the lowercase text "gif".
        mModle.setGif(getStringNull("imgType",jsonObject).equals("gif"));
        mModle.setWorkState(workState);

        mModle.setPermlink(getStringNull("permlink",jsonObject));

        mModle.setArticleIncome(getStringNull("pendingPayoutValue",jsonObject));

        //属性标签 0-无 1-置顶 2-热点
        int isSticky=getInt("setTop",jsonObject);
        // Tag order: setTop 1 wins over hotNews. Example: setTop 1 and hotNews 1 gives tag 1;
        // setTop 0 and hotNews 1 gives tag 2; any other values give 0.
        int isHot=getInt("hotNews",jsonObject);

        if(isSticky==1)
        {
            mModle.setItemTag(1);
            // Only the hot-list pass adds to the shared sticky count, so other lists parsed in
            // between do not change it.
            if(mMark==HOT_LIST)
            {
                HOT_STICKY_SIZE++;
            }
        }else if(isHot==1)
        {
            mModle.setItemTag(2);
        }else
        {
            mModle.setItemTag(0);
        }


        // Width is always the screen width; height keeps the source aspect ratio and is capped.
        // Example on a 1080 screen (cap 607): 1920x1080 gives 1080*1080/1920 = 607; 720x1280 gives
        // 1920, capped to 607.
        if(itemType==6)//单张视频
        {
            String cover=getStringNull("cover",jsonObject);
            String playurl=getStringNull("url",jsonObject);
            int length=getIntZero("time",jsonObject);
            int playCount=getIntZero("playcount",jsonObject);

            int vWidth=getIntZero("srcWidth",jsonObject);
            int vHeight=getIntZero("srcHeight",jsonObject);

            int width=viewNormalW;
            int height;
            if(vWidth<=0)
            {
                // With no usable source width the division is skipped and the view becomes square,
                // as high as the screen is wide.
                height=viewNormalW;
            }else
            {
                height=viewNormalW*vHeight/vWidth;
                height=height>viewMaxH?viewMaxH:height;
            }

            mModle.setTitle(title);
            mModle.setCover(cover);
            mModle.setLength(length);
            mModle.setPlayurl(playurl);
            mModle.setPlayCount(playCount);
            mModle.setWidth(width);
            mModle.setHeight(height);
        }else if(itemType==5)//单张图片
        {
            // This branch keeps the source width and height unscaled, unlike the video branches.
            String cover=getStringNull("cover",jsonObject);
            int vWidth=getIntZero("srcWidth",jsonObject);
            int vHeight=getIntZero("srcHeight",jsonObject);


            // Pictures and their descriptions are added in pairs, so index i in one list matches
            // index i in the other.
            List<ImageBean> pisListData=new ArrayList<>();
            List<String> descListData=new ArrayList<>();
            JSONArray pisListArray=getJSONArray("picUrl",jsonObject);
            if(pisListArray!=null&&pisListArray.length()>0)
            {
                for(int i=0;i<pisListArray.length();i++)
                {
                    JSONObject imageObj=pisListArray.getJSONObject(i);
                    ImageBean imageBean=getImageBean(imageObj);
                    String imageDesc=getStringNull("desc",imageObj);

                    pisListData.add(imageBean);
                    descListData.add(imageDesc);
                }

                // Both branches set the lists, so a type-5 item never has null picture or
                // description lists, only empty ones.
                mModle.setPicsUrl(pisListData);
                mModle.setDescList(descListData);
            }else
            {
                mModle.setPicsUrl(pisListData);
                mModle.setDescList(descListData);
            }


            mModle.setTitle(title);
            mModle.setCover(cover);
            mModle.setWidth(vWidth);
            mModle.setHeight(vHeight);
        }else if(itemType==2)//微根文字
        {
            // For type 2 the title is taken from "content" instead of "title".
            mModle.setTitle(getStringNull("content",jsonObject));
        }else if(itemType==4)//直播
        {
            // Type 4 takes only a title and the "url" play address; no size is set.
            mModle.setTitle(title);
            String playurl=getStringNull("url",jsonObject);
            mModle.setPlayurl(playurl);
        }else if(itemType==3)//动态视频，数据和6一样
        {
            // Same sizing as type 6, but no play count is read.
            String cover=getStringNull("cover",jsonObject);
            String playurl=getStringNull("url",jsonObject);
            int length=getIntZero("time",jsonObject);

            int vWidth=getIntZero("srcWidth",jsonObject);
            int vHeight=getIntZero("srcHeight",jsonObject);

            int width=viewNormalW;
            int height;
            if(vWidth<=0)
            {
                height=viewNormalW;
            }else
            {
                height=viewNormalW*vHeight/vWidth;
                height=height>viewMaxH?viewMaxH:height;
            }

            mModle.setTitle(title);
            mModle.setCover(cover);
            mModle.setLength(length);
            mModle.setPlayurl(playurl);
            mModle.setWidth(width);
            mModle.setHeight(height);
        }else if(itemType==-2)//广告
        {
            // Here "picture" holds plain URL strings rather than objects; each one is wrapped in
            // an ImageBean with image type 0.
            List<ImageBean> pisListData=new ArrayList<>();
            JSONArray pisListArray=getJSONArray("picture",jsonObject);
            if(pisListArray!=null&&pisListArray.length()>0)
            {
                for (int i = 0; i < pisListArray.length(); i++)
                {
                    String indexUrl=pisListArray.getString(i);

                    ImageBean imageBean=new ImageBean();
                    imageBean.setOrginalUrl(indexUrl);
                    imageBean.setImageType(0);

                    pisListData.add(imageBean);
                }

                mModle.setPicsUrl(pisListData);
            }else
            {
                mModle.setPicsUrl(pisListData);
            }

            // openType goes through the three-argument getInt with 1 as the extra argument, while
            // advertType reads the item's "type" key.
            int openType=getInt("openType",jsonObject,1);
            int advertType=getInt("type",jsonObject);
            String advertUrl=getStringNull("href",jsonObject);
            String advertDesc=getStringNull("descs",jsonObject);

            mModle.setTitle(title);
            mModle.setOpenType(openType);
            mModle.setAdvertType(advertType);
            mModle.setAdvertUrl(advertUrl);
            mModle.setAdvertDesc(advertDesc);

        }else//大图/小图/三图
        {
            //1是大图
            int newType=getInt("type",jsonObject);

            // newType reads "type", not "picVideoText", so the large-image mode is decided by a
            // separate field.
            mModle.setTitle(title);
            // Replaces the publish time set earlier from "createTime" with "releaseDatetime", read
            // through getString rather than getStringNull.
            mModle.setPublishTime(getString("releaseDatetime",jsonObject));


            // Layout follows the picture count: exactly 1 gives category 0 with picOne, exactly 3
            // gives category 1 with three pictures, and any other count, including 2, 4 or a
            // missing array, gives category 2 with no pictures set.
            JSONArray picturesArray= getJSONArray("picture",jsonObject);
            if(picturesArray!=null&&picturesArray.length()>0)
            {
                if(picturesArray.length()==1)
                {
                    mModle.setNewsCategoryId(0);
                    String picUrl1=picturesArray.getString(0);
                    mModle.setPicOne(picUrl1);
                }else if(picturesArray.length()==3)
                {
                    mModle.setNewsCategoryId(1);


                    String picUrl1=picturesArray.getString(0);
                    String picUrl2=picturesArray.getString(1);
                    String picUrl3=picturesArray.getString(2);
                    mModle.setPicOne(picUrl1);
                    mModle.setPicTwo(picUrl2);
                    mModle.setPicThr(picUrl3);
                }else
                {
                    mModle.setNewsCategoryId(2);
                }
            }else
            {
                mModle.setNewsCategoryId(2);
            }

            // Only type 1 sets isLarger to 1 and copies "pictureCount"; any other value sets
            // isLarger to 0 and leaves the count untouched.
            if(newType==1)
            {
                int picsCount=getInt("pictureCount",jsonObject);
                mModle.setIsLarger(1);
                mModle.setPicsCount(picsCount);
            }else
            {
                mModle.setIsLarger(0);
            }
        }

        mModle.setReadStatus(0);
        return mModle;
    }

    /**
     * @param res 获取的后台数据
     * @return List集合
     */
    public List<MarketBean> getMarketList(String res)
    {
        // Returns null for an empty response, a non-zero code or a parse error at the top level,
        // and otherwise a list from "data" that may be empty or cut short when an element fails.
        if (res == null || res.equals(""))
        {
            return null;
        }


        JSONObject jsonObject = null;
        try
        {
            jsonObject = new JSONObject(res);
            int code=getInt("code",jsonObject);
            if(code!=0)
            {
                return null;
            }

            // Read with the lenient helper; if "data" is absent, calling length() below fails
            // inside the inner try and the empty list is returned.
            JSONArray jsonArray=getJSONArray("data",jsonObject);


            List<MarketBean> mListData = new ArrayList<>();
            try
            {
                if(jsonArray.length()<1)
                {
                    return mListData;
                }

                for (int i = 0; i < jsonArray.length(); i++)
                {
                    MarketBean mModle = readSigleMarket(jsonArray.getJSONObject(i));

                    mListData.add(mModle);
                }
            } catch (Exception e)
            {
                e.printStackTrace();
                Logger.e("CommonListJson getMarketList-----" + e.toString());
            } finally
            {
                System.gc();
            }
            return mListData;

        } catch (JSONException e)
        {
            e.printStackTrace();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }

    private MarketBean readSigleMarket(JSONObject jsonObject) throws Exception
    {
        // Every market field is copied as a string, numbers included, so any formatting is left to
        // the display code.
        MarketBean mModle=new MarketBean();

        mModle.setCoinImage(getStringNull("headImgurl",jsonObject));
        mModle.setCoinName(getStringNull("title",jsonObject));
        mModle.setPrice(getStringNull("price",jsonObject));
        mModle.setRangeNum(getStringNull("changeNum",jsonObject));
        mModle.setVolume(getStringNull("volume",jsonObject));
        mModle.setMaketCap(getStringNull("maketCap",jsonObject));
        mModle.setCirculating(getStringNull("circulating",jsonObject));
        mModle.setTrendChartSrc(getStringNull("trendChartSrc",jsonObject));


        return mModle;
    }

    /**
     * minivui 列表
     *
     * @param res 获取的后台数据
     * @return List集合，出错时为null
     */
    public List<TwitterBean> getTwitterListData(String res)
    {
        // Unlike the other list parsers, any exception here, including a missing "data" array,
        // makes the whole result null rather than a partial list.
        try
        {
            if (res == null || res.equals(""))
            {
                return null;
            }
            JSONObject jsonObject = new JSONObject(res);
            int code = getInt("code",jsonObject);
            if (code == 0)
            {
                // org.json's getJSONArray throws when "data" is absent, which sends control to the
                // catch and then the null return.
                JSONArray dataJsonArray = jsonObject.getJSONArray("data");
                List<TwitterBean> list=new ArrayList<TwitterBean>();
                for (int i = 0; i < dataJsonArray.length(); i++)
                {
                    TwitterBean mModle = readSingleTwitterItem(dataJsonArray.getJSONObject(i));

                    list.add(mModle);
                }
                // Returned from inside the try; the finally block still runs before the method
                // exits.
                return list;
            }
        } catch (Exception e)
        {
            e.printStackTrace();
            Logger.e("MiniVuiJson getListData ----- " + e.toString());
        }finally
        {
            System.gc();
        }
        // Also reached when the code is not 0.
        return null;
    }

    public TwitterBean readSingleTwitterItem(JSONObject jsonObject) throws Exception
    {
        // Maps one post; the avatar comes from the key "avter" and the text body from "content".
        TwitterBean mModle=new TwitterBean();

        mModle.setId(getInt("id", jsonObject));
        mModle.setPermlink(getStringNull("permlink",jsonObject));
        mModle.setChainName(getStringNull("blockChainName",jsonObject));
        mModle.setUserName(getStringNull("nickName",jsonObject));
        mModle.setUserAvatar(getStringNull("avter",jsonObject));
        mModle.setTitle(getStringNull("content",jsonObject));

        List<ImageBean> imageBeanList=new ArrayList<>();
        JSONArray imageJsonArray=getJSONArray("picture",jsonObject);
        // A missing picture array becomes an empty list, so the image list is never null.
        if(imageJsonArray==null)
        {
            mModle.setImageList(new ArrayList<ImageBean>());
        }else
        {
            for (int i = 0; i < imageJsonArray.length(); i++)
            {
                ImageBean mImageBean=new ImageBean();

                JSONObject imageObject=imageJsonArray.getJSONObject(i);

                // Each picture entry is an object whose "picture" key holds the URL, with its
                // width and height stored unscaled.
                mImageBean.setWidth(getIntZero("width",imageObject));
                mImageBean.setHeight(getIntZero("height",imageObject));
                mImageBean.setOrginalUrl(getStringNull("picture",imageObject));

                imageBeanList.add(mImageBean);
            }

            mModle.setImageList(imageBeanList);
        }

        mModle.setCommentCount(getInt("commentCount", jsonObject));

        mModle.setPraiseCount(getInt("netVotes", jsonObject));

        // "pendingPayoutValue" is read as an int here, while readSigleHotModle reads the same key
        // as a string.
        mModle.setCoinNum(getInt("pendingPayoutValue", jsonObject));

        return mModle;
    }

    /**
     * @param res 获取的后台数据
     * @return List集合
     */
    public List<BaseItemBean> getPureCommonList(String res)
    {
        // Parses the "data" array with readSigleHotModle1 but does not reset COLUMN_STICKY_COUNT
        // first, so sticky items found here add to whatever count the last getCommonList1(String)
        // call left behind.
        if (res == null || res.equals(""))
        {
            return null;
        }

        List<BaseItemBean> mListData=null;

        JSONObject jsonObject = null;
        try
        {
            jsonObject = new JSONObject(res);
            int code=getInt("code",jsonObject);
            if(code==0)
            {
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                // org.json's getJSONArray throws when "data" is absent, so such a response ends up
                // returning null.
                mListData=getCommonList1(jsonArray);
            }

        } catch (JSONException e)
        {
            e.printStackTrace();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return mListData;
    }

    public ListBlockBean getCommonList1(String res)
    {
        // The reset happens before the empty check, so even an empty call clears the count from
        // the previous page.
        COLUMN_STICKY_COUNT=0;
        if (res == null || res.equals(""))
        {
            return null;
        }

        ListBlockBean listItemBean=new ListBlockBean();
        JSONObject jsonObject = null;
        try
        {
            jsonObject = new JSONObject(res);
            int code=getInt("code",jsonObject);
            if(code==0)
            {
                JSONObject dataJson = getJSONObject("data", jsonObject);
                // When "data" is null, start and end become 0 and the list is empty, so the caller
                // still gets a usable bean.
                if (dataJson==null)//返回为"data": null 时
                {
                    listItemBean.setStart(0);
                    listItemBean.setEnd(0);
                    listItemBean.setListData(new ArrayList<BaseItemBean>());
                }else
                {
                    // start and end are copied from the response as they are, for the caller's
                    // paging.
                    listItemBean.setStart(getIntZero("start",dataJson));
                    listItemBean.setEnd(getIntZero("end",dataJson));

                    JSONArray jsonArray = getJSONArray("documents", dataJson);

                    if(jsonArray==null||jsonArray.length()==0)
                    {
                        listItemBean.setListData(new ArrayList<BaseItemBean>());
                    }else
                    {
                        // Parsing the documents updates COLUMN_STICKY_COUNT, which is why the
                        // sticky count is stored only after this step.
                        List<BaseItemBean> beanListData=getCommonList1(jsonArray);
                        listItemBean.setListData(beanListData);
                    }
                }

                // Example: documents with setTop values 1, 9, 0 and 2 give a sticky count of 2.
                listItemBean.setStickyCount(COLUMN_STICKY_COUNT);

            }else
            {
                // A non-zero code yields null, while a parse exception instead returns the partly
                // filled bean.
                listItemBean=null;
            }

        } catch (JSONException e)
        {
            e.printStackTrace();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return listItemBean;
    }

    /**
     * @param jsonArray 抽象json数组
     * @return List集合
     */
    public List<BaseItemBean> getCommonList1(JSONArray jsonArray)
    {
        // Fills the size cache before sizing any video items; an element that fails to parse ends
        // the loop and keeps the items read before it.
        setVideoViewWH();
        List<BaseItemBean> mListData = new ArrayList<BaseItemBean>();
        try
        {

            if(jsonArray.length()<1)
            {
                return mListData;
            }

            for (int i = 0; i < jsonArray.length(); i++)
            {
                BaseItemBean mModle = readSigleHotModle1(jsonArray.getJSONObject(i));

                mListData.add(mModle);
            }
        } catch (Exception e)
        {
            e.printStackTrace();
            Logger.e("CommonListJson getHotList-----" + e.toString());
        } finally
        {
            System.gc();
        }
        return mListData;
    }

    /**
     * @param jsonObject 抽象json对象
     * @return 单个实体对象
     */
    public BaseItemBean readSigleHotModle1(JSONObject jsonObject) throws Exception
    {
        // Reads the column/document shape: the item kind comes from "type", the time from
        // "creatDatetime", and media for types 5 and 6 from nested "image" and "video" data.
        BaseItemBean mModle=new BaseItemBean();

        int itemType=getInt("type",jsonObject);
        String title=getStringNull("title",jsonObject);
        int vid=getInt("id",jsonObject);
        int userId=getInt("userId",jsonObject);
        String sourceName=getStringNull("nickName",jsonObject);
        String sourceImage=getStringNull("headImgurl",jsonObject);
        String time=getStringNull("creatDatetime",jsonObject);
        int commentsNum=getIntZero("commentCount",jsonObject);
        String articleIncome=getStringNull("articleIncome",jsonObject);
        String domain=getStringNull("domain",jsonObject);
        mModle.setDomain(domain);
        mModle.setPermlink(getStringNull("permlink",jsonObject));
        mModle.setChainName(getStringNull("blockChainName",jsonObject));


        mModle.setPicVideoText(itemType);
        mModle.setId(vid);
        mModle.setTitle(title);
        mModle.setUserId(userId);

        mModle.setSourceName(sourceName);
        mModle.setSourceImage(sourceImage);

        mModle.setPublishTime(time);

        mModle.setCommentsCount(commentsNum);
        mModle.setWorkState(getIntZero("status",jsonObject));

        // The income value is passed through get3DoubleFormat before being stored, unlike
        // getDetailModle, which stores it unchanged.
        mModle.setArticleIncome(get3DoubleFormat(articleIncome));


        //属性标签，1和9计为置顶
        int itemTag=getInt("setTop",jsonObject);
        // Both 1 and 9 count as sticky; any other value is stored as the tag without being
        // counted.
        if(itemTag==1||itemTag==9)
        {
            COLUMN_STICKY_COUNT++;
        }

        // The raw setTop value becomes the tag, so values other than 0, 1 and 2 can reach the bean
        // here, unlike readSigleHotModle.
        mModle.setItemTag(itemTag);

        if(itemType==5)//单张图片
        {
            // The picture count comes from the server's "imageCount", not from the number of
            // entries in the "image" array.
            int picsCount=getIntZero("imageCount",jsonObject);

            mModle.setPicsCount(picsCount);

            JSONArray imageArray=getJSONArray("image",jsonObject);

            List<ImageBean> pisListData=new ArrayList<>();
            List<String> descListData=new ArrayList<>();

            if(imageArray!=null&&imageArray.length()>0)
            {
                for(int i=0;i<imageArray.length();i++)
                {
                    JSONObject imageObj=imageArray.getJSONObject(i);
                    // The "thumbnail" URL is stored both as the original URL and as the thumbnail,
                    // and "format" is kept as the image type.
                    String imageSrc=getStringNull("thumbnail",imageObj);
                    String imageType=getStringNull("format",imageObj);
                    int imageWidth=getIntZero("imgWidth",imageObj);
                    int imageHeight=getIntZero("imgHeight",imageObj);

                    ImageBean imageBean=new ImageBean();
                    imageBean.setOrginalUrl(imageSrc);
                    imageBean.setThumbnail(imageSrc);
                    imageBean.setImageType(imageType);
                    imageBean.setWidth(imageWidth);
                    imageBean.setHeight(imageHeight);

                    String imageDesc=getStringNull("desc",imageObj);

                    pisListData.add(imageBean);
                    descListData.add(imageDesc);
                }

                mModle.setPicsUrl(pisListData);
                mModle.setDescList(descListData);
            }else
            {
                mModle.setPicsUrl(pisListData);
                mModle.setDescList(descListData);
            }

            String cover="";//第一张
            int vWidth=0;
            int vHeight=0;

            // The first image supplies cover, width and height; with no images these become an
            // empty string and 0 by 0.
            if(pisListData.size()>0)
            {
                ImageBean imageBean=pisListData.get(0);

                mModle.setCover(imageBean.getOrginalUrl());
                mModle.setWidth(imageBean.getWidth());
                mModle.setHeight(imageBean.getHeight());
            }else
            {
                mModle.setCover(cover);
                mModle.setWidth(vWidth);
                mModle.setHeight(vHeight);
            }
        }else if(itemType==6)//单张视频
        {
            // Video data sits in a nested "video" object; if it is absent, cover and play URL stay
            // empty, length and play count stay 0, and the view is square at the screen width.
            JSONObject videoObj=getJSONObject("video",jsonObject);

            String cover="";
            String playurl="";
            int length=0;
            int playCount=0;
            int mVideoW=viewNormalW;
            int mVideoH;

            if(videoObj==null)
            {
                mVideoH=viewNormalW;
            }else
            {
                cover=getStringNull("videoCover",videoObj);
                playurl=getStringNull("playurl",videoObj);
                length=getIntZero("videoDuration",videoObj);
                playCount=getIntZero("playcount",videoObj);

                int vWidth=getIntZero("imgWidth",videoObj);
                int vHeight=getIntZero("imgHeight",videoObj);

                if(vWidth<=0)
                {
                    mVideoH=viewNormalW;
                }else
                {
                    // Same aspect-ratio rule as the flat reader: width times source height over
                    // source width, capped at viewMaxH; a 1280x720 source on a 1080 screen gives
                    // 607.
                    mVideoH=viewNormalW*vHeight/vWidth;
                    mVideoH=mVideoH>viewMaxH?viewMaxH:mVideoH;
                }
            }

            mModle.setCover(cover);
            mModle.setLength(length);
            mModle.setPlayurl(playurl);
            mModle.setPlayCount(playCount);
            mModle.setWidth(mVideoW);
            mModle.setHeight(mVideoH);
        }else if(itemType==2)//微根文字
        {
            mModle.setTitle(getStringNull("content",jsonObject));
        }else if(itemType==4)//直播
        {
            String playurl=getStringNull("url",jsonObject);
            mModle.setPlayurl(playurl);
        }else if(itemType==3)//视频，字段直接在条目中
        {
            // Type 3 reads its video fields straight from the item, in the same way as the flat
            // reader.
            String cover=getStringNull("cover",jsonObject);
            String playurl=getStringNull("url",jsonObject);
            int length=getIntZero("time",jsonObject);

            int vWidth=getIntZero("srcWidth",jsonObject);
            int vHeight=getIntZero("srcHeight",jsonObject);

            int width=viewNormalW;
            int height;
            if(vWidth<=0)
            {
                height=viewNormalW;
            }else
            {
                height=viewNormalW*vHeight/vWidth;
                height=height>viewMaxH?viewMaxH:height;
            }

            mModle.setCover(cover);
            mModle.setLength(length);
            mModle.setPlayurl(playurl);
            mModle.setWidth(width);
            mModle.setHeight(height);
        }else if(itemType==-2)//广告
        {
            List<ImageBean> pisListData=new ArrayList<>();
            JSONArray pisListArray=getJSONArray("picture",jsonObject);
            if(pisListArray!=null&&pisListArray.length()>0)
            {
                for (int i = 0; i < pisListArray.length(); i++)
                {
                    String indexUrl=pisListArray.getString(i);

                    ImageBean imageBean=new ImageBean();
                    imageBean.setOrginalUrl(indexUrl);
                    imageBean.setImageType(0);

                    pisListData.add(imageBean);
                }

                mModle.setPicsUrl(pisListData);
            }else
            {
                mModle.setPicsUrl(pisListData);
            }

            // advertType reads the same "type" key that chose this branch.
            int openType=getInt("openType",jsonObject,1);
            int advertType=getInt("type",jsonObject);
            String advertUrl=getStringNull("href",jsonObject);
            String advertDesc=getStringNull("descs",jsonObject);

            mModle.setOpenType(openType);
            mModle.setAdvertType(advertType);
            mModle.setAdvertUrl(advertUrl);
            mModle.setAdvertDesc(advertDesc);

        }else//大图/小图/三图
        {
            //1是大图
            int newType=getInt("type",jsonObject);

            // newType reads the same "type" key that chose the branch, so large-image mode applies
            // exactly when the item type is 1.
            mModle.setTitle(title);


            JSONArray picturesArray= getJSONArray("picture",jsonObject);
            if(picturesArray!=null&&picturesArray.length()>0)
            {
                // Here entries are objects with a "thumbnail" key: 1 or 2 pictures give category 0
                // with the first picture, 3 or more give category 1 with the first three; an empty
                // or missing array gives category 2.
                if(picturesArray.length()<3)
                {
                    mModle.setNewsCategoryId(0);

                    JSONObject indexObject=picturesArray.getJSONObject(0);
                    String picUrl1=getStringNull("thumbnail",indexObject);
                    mModle.setPicOne(picUrl1);
                }else if(picturesArray.length()>=3)
                {
                    mModle.setNewsCategoryId(1);


                    JSONObject indexObject1=picturesArray.getJSONObject(0);
                    JSONObject indexObject2=picturesArray.getJSONObject(1);
                    JSONObject indexObject3=picturesArray.getJSONObject(2);

                    String picUrl1=getStringNull("thumbnail",indexObject1);
                    String picUrl2=getStringNull("thumbnail",indexObject2);
                    String picUrl3=getStringNull("thumbnail",indexObject3);

                    mModle.setPicOne(picUrl1);
                    mModle.setPicTwo(picUrl2);
                    mModle.setPicThr(picUrl3);


                }else
                {
                    mModle.setNewsCategoryId(2);
                }
            }else
            {
                mModle.setNewsCategoryId(2);
            }

            // For type 1 the count comes from "pictureCount", overwriting nothing else; other
            // types get isLarger 0.
            if(newType==1)
            {
                int picsCount=getInt("pictureCount",jsonObject);
                mModle.setIsLarger(1);
                mModle.setPicsCount(picsCount);
            }else
            {
                mModle.setIsLarger(0);
            }
        }

        mModle.setReadStatus(0);
        return mModle;
    }

    /**
     * @param strJson json数据
     * @return 单个实体对象
     */
    public BaseItemBean getDetailModle(String strJson) throws Exception
    {
        // Builds one detail item; unlike the list parsers it does not catch anything, so malformed
        // JSON reaches the caller as an exception.
        BaseItemBean mModle;
        if (strJson == null || strJson.equals(""))
        {
            return null;
        } else
        {
            JSONObject rootObject = new JSONObject(strJson);

            int code = JsonPacket.getInt("code", rootObject);
            // The code is passed to CommonJson before it is checked, so error codes reach that
            // handler as well as 0.
            CommonJson.instance(getContext()).changeWithCode(code);
            if (code == 0)
            {
                JSONObject jsonObject = getJSONObject("data", rootObject);

                // A success code with no "data" object still returns null.
                if(jsonObject==null)
                {
                    return null;
                }

                mModle = new BaseItemBean();

                int itemType=getInt("type",jsonObject);

                String title=getStringNull("title",jsonObject);
                int vid=getInt("id",jsonObject);
                String time=getStringNull("creatDatetime",jsonObject);

                String articleIncome=getStringNull("articleIncome",jsonObject);
                String domain=getStringNull("domain",jsonObject);


                mModle.setPicVideoText(itemType);
                mModle.setId(vid);
                mModle.setTitle(title);

                mModle.setPublishTime(time);
                mModle.setArticleIncome(articleIncome);
                mModle.setDomain(domain);

                int commentsNum=getIntZero("commentCount",jsonObject);
                mModle.setCommentsCount(commentsNum);

                mModle.setForwardIncome(getStringNull("shareIncome",jsonObject));

                // Author fields sit in a nested "author" object; without it the user id stays -1
                // and the name, avatar and author income stay empty strings.
                int userId=-1;
                String sourceName="";
                String sourceImage="";
                String authorIncome="";

                JSONObject authorJson=getJSONObject("author",jsonObject);
                if(authorJson!=null)
                {
                    userId=getInt("authorId",authorJson);
                    sourceName=getStringNull("nickName",authorJson);
                    sourceImage=getStringNull("headImgurl",authorJson);
                    authorIncome=getStringNull("authorIncome",authorJson);
                }

                mModle.setUserId(userId);

                mModle.setSourceName(sourceName);
                mModle.setSourceImage(sourceImage);
                mModle.setAuthorIncome(authorIncome);

                // Only types 5 and 6 get media fields; every other type carries just the common
                // fields set above.
                if(itemType==5)//单张图片
                {
                    JSONArray imageArray=getJSONArray("image",jsonObject);

                    List<ImageBean> pisListData=new ArrayList<>();
                    List<String> descListData=new ArrayList<>();

                    if(imageArray!=null&&imageArray.length()>0)
                    {
                        for(int i=0;i<imageArray.length();i++)
                        {
                            JSONObject imageObj=imageArray.getJSONObject(i);
                            String imageSrc=getStringNull("thumbnail",imageObj);
                            String imageType=getStringNull("format",imageObj);
                            int imageWidth=getIntZero("imgWidth",imageObj);
                            int imageHeight=getIntZero("imgHeight",imageObj);

                            ImageBean imageBean=new ImageBean();
                            imageBean.setOrginalUrl(imageSrc);
                            imageBean.setThumbnail(imageSrc);
                            imageBean.setImageType(imageType);
                            imageBean.setWidth(imageWidth);
                            imageBean.setHeight(imageHeight);

                            String imageDesc=getStringNull("desc",imageObj);

                            pisListData.add(imageBean);
                            descListData.add(imageDesc);
                        }

                        mModle.setPicsUrl(pisListData);
                        mModle.setDescList(descListData);
                    }else
                    {
                        mModle.setPicsUrl(pisListData);
                        mModle.setDescList(descListData);
                    }

                    String cover="";//第一张
                    int vWidth=0;
                    int vHeight=0;

                    if(pisListData.size()>0)
                    {
                        ImageBean imageBean=pisListData.get(0);

                        mModle.setCover(imageBean.getOrginalUrl());
                        mModle.setWidth(imageBean.getWidth());
                        mModle.setHeight(imageBean.getHeight());
                    }else
                    {
                        mModle.setCover(cover);
                        // Without images the cover is empty and the size is 0 by 0, the same as in
                        // the column list reader.
                        mModle.setWidth(vWidth);
                        mModle.setHeight(vHeight);
                    }
                }else if(itemType==6)//单张视频
                {
                    JSONObject videoObj=getJSONObject("video",jsonObject);

                    String cover="";
                    String playurl="";
                    int length=0;
                    int playCount=0;
                    int mVideoW=viewNormalW;
                    int mVideoH;

                    if(videoObj==null)
                    {
                        mVideoH=viewNormalW;
                    }else
                    {
                        cover=getStringNull("videoCover",videoObj);
                        playurl=getStringNull("playurl",videoObj);
                        length=getIntZero("videoDuration",videoObj);
                        playCount=getIntZero("playcount",videoObj);

                        int vWidth=getIntZero("imgWidth",videoObj);
                        int vHeight=getIntZero("imgHeight",videoObj);

                        if(vWidth<=0)
                        {
                            mVideoH=viewNormalW;
                        }else
                        {
                            // Same capped aspect-ratio rule as the list readers, so the detail
                            // view and the list row get the same size.
                            mVideoH=viewNormalW*vHeight/vWidth;
                            mVideoH=mVideoH>viewMaxH?viewMaxH:mVideoH;
                        }
                    }

                    mModle.setCover(cover);
                    mModle.setLength(length);
                    mModle.setPlayurl(playurl);
                    mModle.setPlayCount(playCount);
                    mModle.setWidth(mVideoW);
                    mModle.setHeight(mVideoH);
                }

                // Read status always starts at 0, the same as in the list readers.
                mModle.setReadStatus(0);
            } else
            {
                mModle = null;
            }
        }
        return mModle;
    }

    /**
     * 成功时取返回的 message
     *
     * @param strJson 获取的后台数据
     * @return message，失败时为null
     */
    public String getDetailCoin(String strJson) throws Exception
    {
        // Returns the top-level "message" only when the code is 0, otherwise null; malformed JSON
        // is thrown to the caller.
        String message = null;
        if (strJson == null || strJson.equals(""))
        {
            return null;
        } else
        {
            JSONObject rootObject = new JSONObject(strJson);

            int code = JsonPacket.getInt("code", rootObject);

            if (code == 0)
            {
                message = getStringNull("message", rootObject);
            }
        }

        return message;
    }
}
