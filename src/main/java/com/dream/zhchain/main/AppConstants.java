/*
 * Gathers app-wide values: screen ids, an external app id and a package name, a user name length
 * range, prefix strings for list page keys, and a few flags. Most values are final.
 * IS_INSTALL_SINAWEIBO, SA_UPLOAD_IMG_TYPE and JUMP_PAGE_ID are plain statics, so any code can
 * change them at run time and later readers see the change.
 */
package com.dream.zhchain.main;

public class AppConstants {
    public static final int ACT_FIND_PWD_ID = 101; // 找回密码界面id
    public static final int ACT_REGISTER_ID = 102; // 注册界面id

    /**
     * MyApplication.initWechat reads this id twice: once to create the API object and again to
     * register the app.
     */
    public static final String WEIXIN_APP_ID = "YOUR_WECHAT_APP_ID";
    public static final String SINA_WEIBO_PACKAGE_NAME = "com.sina.weibo";
    /**
     * Starts true and is not final, so it holds true until some code assigns it.
     */
    public static boolean IS_INSTALL_SINAWEIBO = true;

    public static boolean SA_UPLOAD_IMG_TYPE = true;

    public static final boolean IS_SHOW_HOT_COLMN = false;

    /**
     * 用户名长度限制
     */
    public static final int USER_NAME_LENGTH_MIN = 2; //最短字符数
    /**
     * The range is 2 to 20 characters. Whether the ends count as valid depends on the code that
     * compares against them.
     */
    public static final int USER_NAME_LENGTH_MAX = 20; //最长字符数

    /**
     * 首页第一个tab页
     */
    public static final String MAIN_FIRST_TAB_PAGE = "main_first_tab_";

    public static final String MAIN_NEWS_LIST_PAGE = "main_news_list_tab_";
    public static final String MAIN_FIRST_HOT_LIST_PAGE = "MAIN_FIRST_HOT_LIST_PAGE_";
    public static final String MAIN_FIRST_BEAUTY_LIST_PAGE = "MAIN_FIRST_BEAUTY_LIST_PAGE_";
    public static final String MAIN_FIRST_NEWS_LIST_PAGE = "MAIN_FIRST_NEWS_LIST_PAGE_";
    public static final String MAIN_FIRST_JOKES_LIST_PAGE = "MAIN_FIRST_JOKES_LIST_PAGE_";
    public static final String MAIN_FIRST_VIDEO_LIST_PAGE = "MAIN_FIRST_VIDEO_LIST_PAGE_";
    public static final String MAIN_FIRST_COMIC_LIST_PAGE = "MAIN_FIRST_COMIC_LIST_PAGE_";

    public static final String MAIN_SECOND_VIDEO_LIST_PAGE = "MAIN_SECOND_VIDEO_LIST_PAGE_";

    public static final String MAIN_THIRD_PICS_LIST_PAGE = "MAIN_THIRD_PICS_LIST_PAGE_";

    public static final String MAIN_FOURTH_NEWS_LIST_PAGE = "MAIN_FOURTH_NEWS_LIST_PAGE_";

    /**
     * A mutable shared value that starts at 0. Nothing here resets it.
     */
    public static int JUMP_PAGE_ID = 0;

}
