/*
 * Tracks how many common and gallery news detail pages are stacked when a reader opens another
 * article from inside a detail page, and caps that count at three. It also turns a comment-list
 * response into CommentBean objects off the caller's thread. isCommonOpen sets the shared static
 * flag and reports whether the count for that kind is below the cap. The openNewsDetail call that
 * follows then increments that count and clears the flag, while an open without the flag resets
 * the count to one. destroyPage takes one away. commentsDataProcessing checks the response code
 * before any parsing and reports through the callback.
 */
package com.dream.zhchain.support.helper;

import android.content.Context;

import com.dream.lib.common.utils.Logger;
import com.dream.zhchain.bean.CommentBean;
import com.dream.zhchain.common.appinterface.CommonCallback;
import com.dream.zhchain.support.http.json.CommentListJson;
import com.dream.zhchain.support.http.json.CommonJson;
import com.dream.zhchain.support.task.MyAsyncTask;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsDetailHelper{

    /**
     * Created eagerly; the counters and flag are static, so every caller shares them through this
     * one instance.
     */
    private static NewsDetailHelper INSTANCE = new NewsDetailHelper();
    //普通新闻详情页被打开的次数(为0时没有被打开)
    public static int COMMON_NEWS_DETAIL_PAGE_COUNT = 0;
    //图集标题详情页被打开的次数(为0时没有被打开)
    public static int GALLERY_NEWS_DETAIL_PAGE_COUNT = 0;

    //新闻详情页是否由再一次阅读，不是普通的滑动切换，而是在页面中间继续打开新闻详情页
    public static boolean IS_FROM_RECOMMEND_LIST = false;

    //在新闻详情页中继续打开新闻，可以打开的最大数量
    private final int MAX_COUNT = 3;

    private NewsDetailHelper(){
    }

    public static NewsDetailHelper getInstance(){
        return INSTANCE;
    }

    /**
     * 在新闻详情页中间，再一次打开新闻，计数
     */
    public void openNewsDetail(boolean isCommon){
        if (isCommon){
            openCommonDetail();
        }else{
            openGalleryDetail();
        }

    }

    private void openCommonDetail(){
        // Worked case: the count is 2 and isCommonOpen(true) returns true because 2 < 3.
        // openNewsDetail(true) then raises the count to 3, and the next isCommonOpen(true) returns
        // false.
        if (IS_FROM_RECOMMEND_LIST){
            COMMON_NEWS_DETAIL_PAGE_COUNT++;
            // Clearing the flag means a later open not preceded by isCommonOpen is treated as a
            // fresh page and resets the count to 1.
            IS_FROM_RECOMMEND_LIST = false;
        }else{
            COMMON_NEWS_DETAIL_PAGE_COUNT = 1;
        }
    }

    private void openGalleryDetail(){
        if (IS_FROM_RECOMMEND_LIST){
            GALLERY_NEWS_DETAIL_PAGE_COUNT++;
            IS_FROM_RECOMMEND_LIST = false;
        }else{
            GALLERY_NEWS_DETAIL_PAGE_COUNT = 1;
        }
    }

    /**
     * 每一个详情页被摧毁时，对应的计数-1
     */
    public void destroyPage(boolean isCommon){
        if (isCommon){
            // Undoes one open of this kind; no lower bound is applied to the count.
            COMMON_NEWS_DETAIL_PAGE_COUNT--;
        }else{
            GALLERY_NEWS_DETAIL_PAGE_COUNT--;
        }
    }

    /**
     * 1、是否能在普通新闻详情页中继续阅读普通新闻
     * 2、是否能在图集新闻详情页中继续阅读图集新闻
     */
    public boolean isCommonOpen(boolean isCommonDetail){
        // The flag is set whatever the result, so the next openNewsDetail of either kind counts as
        // a nested open.
        IS_FROM_RECOMMEND_LIST = true;
        boolean isCommon = true;
        if (isCommonDetail){
            isCommon = COMMON_NEWS_DETAIL_PAGE_COUNT < MAX_COUNT;
        }else{
            isCommon = GALLERY_NEWS_DETAIL_PAGE_COUNT < MAX_COUNT;
        }

        return isCommon;

    }


    public static void commentsDataProcessing(final Context context, final JSONObject jsonObject,
                                              final CommonCallback commonRqInterface) {
        Logger.e("NewsDetailHelper commentsDataProcessing json = " + jsonObject);
        // A non-zero code is handed to changeWithCode and reported as a failure, so no background
        // parsing is started.
        int code = CommonJson.instance(context).getCode(jsonObject.toString());
        if (code != 0) {
            CommonJson.instance(context).changeWithCode(code);
            commonRqInterface.callBackFailed();
            return;
        }

        new MyAsyncTask<String, Void, List<CommentBean>>() {
            @Override
            protected List<CommentBean> doInBackground(String... params) {
                JSONArray array = CommentListJson.instance(context).getListModlesData(jsonObject.toString());
                // Stays null when no array is extracted, which onPostExecute turns into
                // callBackFailed.
                List<CommentBean> list = null;
                if (array != null && array.length() >= 0) {
                    list = CommentListJson.instance(context).getCommentsListModles(array);
                }
                return list;
            }

            @Override
            protected void onPostExecute(List<CommentBean> comments) {
                super.onPostExecute(comments);
                if (comments != null && comments.size() >= 0) {
                    commonRqInterface.callBackSuccess(comments);
                } else {
                    commonRqInterface.callBackFailed();
                }
            }
        }.executeOnExecutor(MyAsyncTask.THREAD_POOL_EXECUTOR);

    }

}
