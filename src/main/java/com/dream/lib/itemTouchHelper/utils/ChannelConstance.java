package com.dream.lib.itemTouchHelper.utils;

/**
 * Shared state and constants of the channel picker.
 */
public class ChannelConstance {

    /**
     * 1 once the full channel list has been fetched from the server, 0 while it still has to be.
     */
    public static int ALL_DATA_STATUS = 0;

    /**
     * Item types of the channel picker list.
     */
    public static final int TYPE_MY_CHANNEL_HEADER = 1;
    public static final int TYPE_MY_CHANNEL = 2;
    public static final int TYPE_OTHER_CHANNEL_HEADER = 3;
    public static final int TYPE_OTHER_CHANNEL = 4;
}
