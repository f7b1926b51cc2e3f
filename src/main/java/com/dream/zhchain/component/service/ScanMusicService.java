/*
 * Runs once per start intent on the IntentService worker thread, so the MediaStore queries and the
 * album lookup for each song never block the main thread. Each music row becomes one MusicInfo.
 * Its album picture comes from a second query keyed on the row's album id. Songs are appended to
 * MusicManager in the media store's default sort order. The finish broadcast is sent even when the
 * query returns no cursor, so the waiting page is always told the scan has ended.
 */
package com.dream.zhchain.component.service;

import android.app.IntentService;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;

import com.dream.lib.common.utils.Logger;
import com.dream.zhchain.common.manager.MusicManager;
import com.dream.zhchain.ui.sendwork.model.MusicInfo;

/**
 * 扫描本地音乐: reads the music in MediaStore on its worker thread, adds each song to
 * MusicManager, then sends the local broadcast "action_scan_finish" that SearchLocMusicActivity
 * waits for. The caller clears MusicManager before starting it.
 */
public class ScanMusicService extends IntentService {

    /**
     * Must match the action SearchLocMusicActivity registers for; the broadcast goes through
     * LocalBroadcastManager, so only receivers inside this app get it.
     */
    private static final String ACTION_SCAN_FINISH = "action_scan_finish";

    public ScanMusicService() {
        super("ScanMusicService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        ContentResolver resolver = getContentResolver();
        // The selection keeps only rows whose IS_MUSIC flag is non-zero, so audio rows not flagged
        // as music are left out of the list.
        Cursor cursor = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA,
                        MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.ALBUM_ID},
                MediaStore.Audio.Media.IS_MUSIC + " != 0", null,
                MediaStore.Audio.Media.DEFAULT_SORT_ORDER);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                MusicInfo info = new MusicInfo();
                info.setTitle(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE)));
                info.setPath(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA)));
                info.setDuration(cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION)));
                info.setAlbum_pic_path(getAlbumArt(resolver,
                        cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID))));
                MusicManager.with(this).addSong(info);
            }
            cursor.close();
        }
        Logger.e("ScanMusicService found " + MusicManager.with(this).getSongSize());
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(ACTION_SCAN_FINISH));
    }

    /**
     * 专辑图片路径, or null when the album has no picture.
     */
    private String getAlbumArt(ContentResolver resolver, long albumId) {
        String albumArt = null;
        // One query runs per song, so songs on the same album repeat the same lookup.
        Cursor cursor = resolver.query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Albums.ALBUM_ART},
                MediaStore.Audio.Albums._ID + " = ?", new String[]{String.valueOf(albumId)}, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                albumArt = cursor.getString(0);
            }
            cursor.close();
        }
        return albumArt;
    }
}
