/*
 * Keeps one process-wide list of songs; each list method is synchronized on the instance, so adds,
 * reads and clears do not interleave.
 */
package com.dream.zhchain.common.manager;

import android.content.Context;

import com.dream.zhchain.ui.sendwork.model.MusicInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The local songs found by the last scan (ScanMusicService adds them), kept for the process.
 */
public class MusicManager {
    private static MusicManager self;
    private final List<MusicInfo> mSongs = new ArrayList<MusicInfo>();

    private MusicManager() {
    }

    public static MusicManager with(Context context) {
        if (self == null) {
            self = new MusicManager();
        }
        return self;
    }

    public synchronized int getSongSize() {
        return mSongs.size();
    }

    /**
     * Size and element are read under separate locks, so a clearSong between them leaves the index
     * out of range and get throws IndexOutOfBoundsException.
     */
    public synchronized MusicInfo getSongByIndex(int index) {
        return mSongs.get(index);
    }

    public synchronized void addSong(MusicInfo info) {
        mSongs.add(info);
    }

    public synchronized void clearSong() {
        mSongs.clear();
    }
}
