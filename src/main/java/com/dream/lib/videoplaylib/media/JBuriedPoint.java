package com.dream.lib.videoplaylib.media;

/**
 * Receives the audio player's user and playback events. objects are the url, the title and the
 * list position the player was set up with.
 */
public interface JBuriedPoint {

    int ON_CLICK_START_ICON = 0;
    int ON_CLICK_START_ERROR = 1;
    int ON_CLICK_START_AUTO_COMPLETE = 2;
    int ON_CLICK_PAUSE = 3;
    int ON_CLICK_RESUME = 4;
    int ON_SEEK_POSITION = 5;
    int ON_AUTO_COMPLETE = 6;

    void onEvent(int type, Object... objects);
}
