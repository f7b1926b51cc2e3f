/*
 * Maps the shared Url.host value to one of three environment codes by exact string comparison
 * against three fixed host strings. One overload returns the code and the other invokes the
 * matching callback on a listener. Both read Url.host at call time, so they reflect whatever host
 * is set when called.
 */
package com.dream.zhchain.ui.test.helper;

import com.dream.zhchain.support.http.Url;

/** 
 *  根据当前主机地址判断运行环境
 */
 
public class TestHelper {

    public final static String LINE_FORMAL_HOST = "http://203.0.113.1:8081/";

    public final static String LINE_TEST_HOST = "http://203.0.113.2:8081/";
    public final static String LOC_TEST_HOST = "http://192.168.1.138:8081/";

    /**
     * 线上环境
     **/
    public static final int INT_LINE_FORMAL_HOST = 0;

    /**
     * 线上测试环境
     **/
    public static final int INT_LINE_TEST_HOST = 1;

    /**
     * 本地测试环境
     **/
    public static final int INT_LOC_TEST_HOST = 2;

    /**
     * Returns 0, 1 or 2 for the first matching host. Any other value, for example one of the hosts
     * without its trailing slash, gives -1.
     */
    public static int getRunEnvironment() {

        if (Url.host.equals(LINE_FORMAL_HOST)) {
            return INT_LINE_FORMAL_HOST;
        } else if (Url.host.equals(LINE_TEST_HOST)) {
            return INT_LINE_TEST_HOST;
        } else if (Url.host.equals(LOC_TEST_HOST)) {
            return INT_LOC_TEST_HOST;
        } else {
            return -1;
        }
    }

    /**
     * At most one callback fires, since the three host strings differ. When nothing matches, the
     * listener is not called at all.
     */
    public static void getRunEnvironment(RunEnvironmentlistener environmentlistener) {
        if (Url.host.equals(LINE_FORMAL_HOST)) {
            environmentlistener.onLine();
        }
        if (Url.host.equals(LINE_TEST_HOST)) {
            environmentlistener.onLineTest();
        }
        if (Url.host.equals(LOC_TEST_HOST)) {
            environmentlistener.onLocTest();
        }
    }

    public interface RunEnvironmentlistener {

        void onLine();

        void onLineTest();

        void onLocTest();

    }

}
