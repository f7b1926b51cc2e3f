/*
 * Holds the statistics component's fixed settings and two mutable static switches that other
 * classes read directly. The private constructor stops instances being made.
 */
package com.dream.zhchain.component.statics.config;

public class StaticsConfig {

    /*
    * application channel
    */
    public static final String APP_CHANNEL = "statics_google_play";

    /*
    * sdk version
    */
    public static final int SDK_VERSION_CODE = 2;

    /*
    * 上传失败重试次数
    */
    public static final int RETRY_TIMES = 3;
    /*
    * 本地数据最大存取数目
    */
    public static final int LOC_MAX_ITEMS = 20;


    public static final int TIME_OUT = 20000;
    public static String URL = "http://www.baidu.com";
    /**
     * When false, TcNetEngine.start skips the POST and reports success to its listener at once.
     */
    public static boolean isUploadData = false;

    private StaticsConfig() {

    }


}
