/*
 * Fixed after construction: the constructor sets all ten values and there are no setters. Only
 * title, display name, path, duration and thumbnail have getters; id, album, artist, mimeType and
 * size are stored but cannot be read from outside.
 */
package com.dream.zhchain.ui.sendwork.model;

import android.graphics.Bitmap;

/**
 * A video found on the device by the media store scan.
 */
public class LocVideoinfo {

    private int id;

    private String title;

    private String album;

    private String artist;

    private String displayName;

    private String mimeType;

    private String path;

    private long size;

    /**
     * 毫秒
     */
    private long duration;

    /**
     * 缩略图
     */
    private Bitmap imageBitmap;

    /**
     * Arguments are positional and several Strings follow one another, so swapping title, album or
     * artist still compiles.
     */
    public LocVideoinfo(int id, String title, String album, String artist, String displayName, String mimeType, String path, long size, long duration, Bitmap imageBitmap) {
        this.id = id;
        this.title = title;
        this.album = album;
        this.artist = artist;
        this.displayName = displayName;
        this.mimeType = mimeType;
        this.path = path;
        this.size = size;
        this.duration = duration;
        this.imageBitmap = imageBitmap;
    }

    public String getTitle() {
        return title;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getPath() {
        return path;
    }

    public long getDuration() {
        return duration;
    }

    /**
     * Returns the stored Bitmap reference itself, so every holder of this object shares the same
     * thumbnail.
     */
    public Bitmap getImageBitmap() {
        return imageBitmap;
    }
}
