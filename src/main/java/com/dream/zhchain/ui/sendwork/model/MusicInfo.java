/*
 * Mutable holder filled through its setters; with only the default constructor, unset strings stay
 * null and duration stays 0.
 */
package com.dream.zhchain.ui.sendwork.model;

/**
 * An audio file found on the device.
 */
public class MusicInfo {

    private String title;

    private String path;

    /**
     * 毫秒
     */
    private long duration;

    /**
     * 专辑图片路径
     */
    private String album_pic_path;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getAlbum_pic_path() {
        return album_pic_path;
    }

    public void setAlbum_pic_path(String album_pic_path) {
        this.album_pic_path = album_pic_path;
    }
}
