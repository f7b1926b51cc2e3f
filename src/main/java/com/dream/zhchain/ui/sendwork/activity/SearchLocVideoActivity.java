/*
 * Lists videos from the device MediaStore and lets the user pick one to send; it reuses the music
 * screen's layout. 200 ms after creation it runs readDataTask on the shared pool. That task
 * queries MediaStore and builds LocVideoinfo entries with 100x100 thumbnails. Back on the UI
 * thread it stores them in lists, sets videosize, refreshes the adapter and footer, and toasts the
 * count. Item clicks index lists by position, check the file size and duration, and open
 * SendImageTextActivity. The static instance points at the live activity from onCreate until it is
 * destroyed.
 */
package com.dream.zhchain.ui.sendwork.activity;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dream.lib.common.utils.CommonUtils;
import com.dream.lib.common.utils.DensityUtils;
import com.dream.lib.common.utils.Logger;
import com.dream.zhchain.R;
import com.dream.zhchain.common.utils.UIUtils;
import com.dream.zhchain.common.widget.TitleBar;
import com.dream.zhchain.common.widget.toast.AppToast;
import com.dream.zhchain.support.task.MyAsyncTask;
import com.dream.zhchain.ui.base.activity.BaseActivity;
import com.dream.zhchain.ui.sendwork.adapter.VideoListAdapter;
import com.dream.zhchain.ui.sendwork.model.LocVideoinfo;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 搜索发送视频
 */

public class SearchLocVideoActivity extends BaseActivity {
    TitleBar mTitleBar;
    TextView mTvEmpty;

    private VideoListAdapter mAdapter;
    private ListView mListView;

    private ViewGroup mFooterView;
    private View mEmptyRoot;

    /**
     * Set in onCreate and cleared in onDestroy only if it still refers to that activity, so
     * destroying an older activity does not clear a newer one.
     */
    static public SearchLocVideoActivity instance = null;

    /**
     * Set by startScanLocMusic and cleared in readDataTask.onPostExecute.
     */
    private boolean scanIsRunning = false;

    /**
     * Both stay at 0 and null until the first scan finishes; after that, lists is never null.
     */
    private int videosize;
    private List<LocVideoinfo> lists;

    /**
     * Used only in the size-limit toast. The check itself compares against 52428800 bytes, which
     * is 50 * 1024 * 1024.
     */
    private final int maxMB = 50;

    @Override
    protected void setTitleBar() {
        //不需要设置状态栏
    }

    @Override
    protected int getLayout() {
        return R.layout.st_ui_activity_search_loc_music;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setThemeColor();
        instance = this;
        initViews();
    }

    private void initViews() {
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.setTitle(UIUtils.getString(R.string.loc_video_file));
        mTitleBar.setOnBackListener(new TitleBar.ITitleBackListener() {
            @Override
            public void onTitleBackClick() {
                finish();
            }
        });

        mListView = (ListView) findViewById(R.id.search_loc_lv);
        updateList();

        // The scan always starts 200 ms after the views are set up, from a Handler created on the
        // UI thread.
        new Handler().postDelayed(
                new Runnable()
                {
                    public void run()
                    {
                        startScanLocMusic();
                    }

                }
                , 200);
    }

    /**
     * mTvEmpty is non-null here because updateList runs earlier in initViews and assigns it
     * through getEmptyView.
     */
    private void startScanLocMusic() {
        if (scanIsRunning) {
            return;
        }
        scanIsRunning = true;
        mTvEmpty.setText(UIUtils.getString(R.string.scaning));

        new readDataTask().executeOnExecutor(MyAsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Called on a pool thread by readDataTask. Returns null only when the query gives no cursor.
     * Otherwise it returns a list, possibly empty, of rows that pass the duration and size filter,
     * ordered by title.
     */
    public List<LocVideoinfo> getVideoList() {
        List<LocVideoinfo> lists = null;

        Cursor cursor = getApplicationContext().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                null, null, null, MediaStore.Video.Media.TITLE);

        // The finally block closes the cursor even if a column lookup throws.
        if (cursor != null) {
            try {
            lists = new ArrayList<LocVideoinfo>();
            while (cursor.moveToNext()) {
                int id = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
                String title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE));
                String album = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.ALBUM));
                String artist = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.ARTIST));
                String displayName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME));

                // For example, "clip.mp4" becomes "clip". split takes a regular expression, so the
                // dot there matches any character.
                if (displayName != null && displayName.contains(".mp4")) {
                    displayName = displayName.split(".mp4")[0].trim();
                }

                String mimetype = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.MIME_TYPE));
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                // DURATION is in milliseconds; it is read with getInt and then widened to long.
                long duration = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
                long size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));
                cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.RESOLUTION));
                // A thumbnail is decoded for every row, including rows the filter below drops.
                Bitmap bitmap = getVideoBitmap(path);

                // For example, 1500 ms gives 1 second, and anything under 1000 ms gives 0, which
                // the filter rejects.
                int secondCount = (int)(duration / 1000);

                // 列表只收录小于 100MB 的视频
                long maxSize = 104857600L;

                // A row is kept only with a duration of at least one second and a size above 0 and
                // below maxSize.
                if(secondCount > 0 && size > 0 && size < maxSize) {
                    LocVideoinfo vinfo = new LocVideoinfo(id, title, album, artist, displayName, mimetype, path, size, duration, bitmap);
                    lists.add(vinfo);
                }
            }
            } finally {
                cursor.close();
            }
        }
        return lists;
    }

    /**
     * An empty path returns null without calling ThumbnailUtils.
     */
    private Bitmap getVideoBitmap(String path) {
        if (CommonUtils.isEmpty(path)) {
            return null;
        } else {
            Bitmap bitmap = getVideoThumbnail(path, 100, 100, MediaStore.Images.Thumbnails.MINI_KIND);
            return bitmap;
        }
    }

    /**
     * createVideoThumbnail returns null when no frame can be extracted, and extractThumbnail then
     * returns null as well.
     */
    public Bitmap getVideoThumbnail(String videopath, int width, int height, int kind) {

        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videopath, kind);

        // Scales and centre-crops the frame to width x height. OPTIONS_RECYCLE_INPUT recycles the
        // full-size frame afterwards.
        bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height,
                ThumbnailUtils.OPTIONS_RECYCLE_INPUT);

        return bitmap;
    }

    /**
     * The first call, from initViews, creates the adapter, empty view and click listener. Later
     * calls from readDataTask pass the new list through refreshData. The footer count is updated
     * on every call.
     */
    private void updateList() {
        View footerView = getFooterView();
        if (mListView.getFooterViewsCount() == 0) {
            mListView.addFooterView(footerView);
        }
        if (mAdapter == null) {
            mAdapter = new VideoListAdapter(SearchLocVideoActivity.this);
            mListView.setEmptyView(getEmptyView());
            mListView.setAdapter(mAdapter);
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                    try {
                        // Position indexes lists directly. A click before the first scan finishes
                        // finds lists null, and a click on the footer is one past the end; both
                        // exceptions are caught below and the click does nothing.
                        LocVideoinfo info = lists.get(position);

                        String title = info.getTitle();
                        String path = info.getPath();
                        long durationtimes = info.getDuration();
                        // The cast applies before the division. For example, 90500 ms becomes 90
                        // seconds.
                        int length = (int) durationtimes / 1000;

                        Logger.e("title = " + title + "\npath = " + path + "\nlength = " + durationtimes);

                        File mSelectedFile = new File(info.getPath());
                        // 52428800 bytes is 50 * 1024 * 1024, so it matches maxMB in the tip.
                        if (mSelectedFile.length() > 52428800L) {

                            String warningTextFmt = String.format(UIUtils.getString(R.string.selected_file_limit_tips), maxMB);
                            AppToast.showCustomToast(SearchLocVideoActivity.this, warningTextFmt);
                            return;
                        }

                        // Rows under one second are already filtered out of the list, so this
                        // mostly catches an empty path.
                        if (CommonUtils.isEmpty(path) || !(length > 0)) {
                            AppToast.showCustomToast(SearchLocVideoActivity.this, UIUtils.getString(R.string.file_read_failure));
                            return;
                        }

                        Bundle bundle = new Bundle();
                        bundle.putString("page_title", UIUtils.getString(R.string.txt_send_video));
                        bundle.putString("file_path", path);
                        bundle.putInt("file_length", length);
                        // Same keys as the audio screen, with page_type 5 and the video title
                        // string.
                        bundle.putInt("page_type", 5);
                        openActivity(SendImageTextActivity.class, bundle);

                    } catch (IndexOutOfBoundsException e) {

                    } catch (Exception e) {

                    }
                }
            });
        } else {
            // The adapter receives the same list object that the click handler indexes, so
            // positions line up.
            mAdapter.refreshData(lists);
        }
    }

    private View getEmptyView() {
        if (mEmptyRoot == null) {
            mEmptyRoot = findViewById(R.id.empty_root);
            mTvEmpty = (TextView) findViewById(R.id.tv_empty);
        }
        return mEmptyRoot;
    }

    private View getFooterView() {
        if (mFooterView == null) {
            FrameLayout fl = new FrameLayout(this);
            TextView tv = new TextView(this);
            tv.setGravity(Gravity.CENTER);
            tv.setTextColor(0xffaaaaaa);
            tv.setBackgroundColor(0xffffffff);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    DensityUtils.dp2px(this, 50.0F));
            fl.addView(tv, params);
            mFooterView = fl;
        }
        TextView tv = (TextView) mFooterView.getChildAt(0);
        // The footer shows 0 until the first scan sets videosize.
        tv.setText(String.format(UIUtils.getString(R.string.all_many_video), videosize));
        return mFooterView;
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("SearchLocVideoActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SearchLocVideoActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }

    /**
     * Reads the list on a pool thread and publishes it on the UI thread.
     */
    private class readDataTask extends MyAsyncTask<String, Void, List<LocVideoinfo>> {
        @Override
        protected List<LocVideoinfo> doInBackground(String... params) {
            List<LocVideoinfo> lists = getVideoList();
            return lists;
        }

        @Override
        protected void onPostExecute(List<LocVideoinfo> result) {
            super.onPostExecute(result);

            scanIsRunning = false;
            // A null result, which means there was no cursor, becomes an empty list. After the
            // first scan, refreshData and clicks never see null.
            lists = result != null ? result : new ArrayList<LocVideoinfo>();
            videosize = lists.size();
            updateList();

            AppToast.showToast(SearchLocVideoActivity.this, String.format(UIUtils.getString(R.string.find_many_video), videosize),
                     0);
            if (videosize <= 0) {
                // The ListView shows the empty view by itself; here only its text changes from the
                // scanning text to the empty text.
                mTvEmpty.setText(UIUtils.getString(R.string.all_empty));
            }
        }
    }
}
