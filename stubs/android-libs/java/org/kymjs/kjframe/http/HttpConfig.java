// Stand-in for org.kymjs.kjframe (KJFrameForAndroid, not served by any registry), written from
// this app's callers.
package org.kymjs.kjframe.http;

/**
 * Settings shared by every KJHttp. MyApplication writes both at start.
 */
public class HttpConfig {

    /**
     * Connect and read timeout of each request, in milliseconds.
     */
    public static int TIMEOUT = 5000;

    /**
     * Folder of the response cache, relative to the external storage root.
     */
    public static String CACHEPATH = "KJLibrary/cache";
}
