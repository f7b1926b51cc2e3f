/*
 * Shows the audio files known to MusicManager and lets the user pick one to send. On creation it
 * builds the list with a count footer and an empty view. If MusicManager has no songs, it starts
 * ScanMusicService after 500 ms, clearing the song list first. The local broadcast
 * "action_scan_finish" marks the end of a scan: it resets the scan flag, toasts the count found
 * and refreshes the list. Picking an item checks the file size and length before opening
 * SendImageTextActivity with the path. The receiver is registered in initViews and unregistered in
 * onDestroy.
 */
package com.dream.zhchain.ui.sendwork.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dream.lib.common.utils.CommonUtils;
import com.dream.lib.common.utils.DensityUtils;
import com.dream.zhchain.R;
import com.dream.zhchain.common.manager.MusicManager;
import com.dream.zhchain.common.utils.UIUtils;
import com.dream.zhchain.common.widget.TitleBar;
import com.dream.zhchain.common.widget.toast.AppToast;
import com.dream.zhchain.component.service.ScanMusicService;
import com.dream.zhchain.ui.base.activity.BaseActivity;
import com.dream.zhchain.ui.sendwork.adapter.MusicAdapter;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

/**
 * 搜索发送音频
 */

public class SearchLocMusicActivity extends BaseActivity {
    TitleBar mTitleBar;
    /**
     * Assigned only inside getEmptyView, so it stays null until updateList first creates the
     * adapter.
     */
    TextView mTvEmpty;

    private MusicAdapter mMusicAdapter;
    private ListView mListView;
    private ViewGroup mFooterView;
    private View mEmptyRoot;
    /**
     * Set by startScanLocMusic and cleared only when the finish broadcast arrives.
     */
    private boolean scanIsRunning = false;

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
        initViews();
    }

    private void initViews() {
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.setTitle(UIUtils.getString(R.string.loc_voice_file));
        mTitleBar.setOnBackListener(new TitleBar.ITitleBackListener() {
            @Override
            public void onTitleBackClick() {
                finish();
            }
        });

        mListView = (ListView) findViewById(R.id.search_loc_lv);
        // This first updateList call creates the adapter and assigns mTvEmpty, which
        // startScanLocMusic and the receiver rely on.
        updateList();

        // 扫描完成的本地广播
        IntentFilter intentFilter = new IntentFilter("action_scan_finish");//过滤器
        // Registered through LocalBroadcastManager, so only broadcasts sent inside this app
        // process reach it.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, intentFilter);

        // 没有音频时开始扫描
        if (MusicManager.with(this).getSongSize() <= 0) {
            // The Handler is created on the UI thread in onCreate, so the scan starts on that
            // thread 500 ms after the views are set up.
            new Handler().postDelayed(
                    new Runnable()
            {
                public void run()
                {
                    startScanLocMusic();
                }

            }
                    , 500);
        }
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Clearing the flag lets startScanLocMusic run again.
            scanIsRunning = false;
            int musicCount = MusicManager.with(SearchLocMusicActivity.this).getSongSize();
            AppToast.showToast(SearchLocMusicActivity.this, String.format(UIUtils.getString(R.string.find_many_voice), musicCount),
                    0);
            updateList();
            // The ListView shows the empty view by itself; here only its text changes from the
            // scanning text to the empty text.
            if (musicCount <= 0) {
                mTvEmpty.setText(UIUtils.getString(R.string.all_empty));
            }
        }
    };



    /**
     * Repeat calls are ignored while a scan is in flight.
     */
    private void startScanLocMusic() {
        if (scanIsRunning) {
            return;
        }
        scanIsRunning = true;
        mTvEmpty.setText(UIUtils.getString(R.string.scaning));
        Intent intent = new Intent(SearchLocMusicActivity.this, ScanMusicService.class);
        Bundle bundle = new Bundle();
        intent.putExtras(bundle);

        // The song list is cleared and the list redrawn before the service is started, so stale
        // entries are not shown during the scan.
        MusicManager.with(this).clearSong();
        updateList();

        startService(intent);
    }

    /**
     * Safe to call repeatedly. The footer text is rewritten with the current song count on every
     * call. The adapter, empty view and click listener are set up only on the first call, and
     * later calls just notify the adapter.
     */
    private void updateList() {
        View footerView = getFooterView();
        // The footer is added once, and on the first call it goes in before setAdapter, which
        // older ListView versions require.
        if (mListView.getFooterViewsCount() == 0) {
            mListView.addFooterView(footerView);
        }
        if (mMusicAdapter == null) {
            mMusicAdapter = new MusicAdapter(SearchLocMusicActivity.this);
            mListView.setEmptyView(getEmptyView());
            mListView.setAdapter(mMusicAdapter);
            mMusicAdapter.setOnItemClickLitener(new MusicAdapter.OnItemClickLitener() {
                @Override
                public void onItemClick(String musicPath, int length) {
                    File mSelectedFile = new File(musicPath);
                    // 20971520 bytes is 20 * 1024 * 1024, matching the 20 shown in the limit tip.
                    if (mSelectedFile.length() > 20971520L) {
                        AppToast.showCustomToast(SearchLocMusicActivity.this, String.format(UIUtils.getString(R.string.selected_file_limit_tips), 20));
                        return;
                    }
                    // An empty path gives a File of length 0, which passes the size check and is
                    // rejected here. A length of 0 or less is rejected the same way.
                    if (CommonUtils.isEmpty(musicPath) || !(length > 0)) {
                        AppToast.showCustomToast(SearchLocMusicActivity.this, UIUtils.getString(R.string.file_read_failure));
                        return;
                    }

                    Bundle bundle = new Bundle();
                    bundle.putString("page_title", UIUtils.getString(R.string.txt_send_voice));
                    bundle.putString("file_path", musicPath);
                    bundle.putInt("file_length", length);
                    // SearchLocVideoActivity sends the same keys with page_type 5.
                    bundle.putInt("page_type", 4);
                    openActivity(SendImageTextActivity.class, bundle);
                }
            });
        } else {
            mMusicAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Looked up lazily from the layout, and this is where mTvEmpty gets its value.
     */
    private View getEmptyView() {
        if (mEmptyRoot == null) {
            mEmptyRoot = findViewById(R.id.empty_root);
            mTvEmpty = (TextView) findViewById(R.id.tv_empty);
        }
        return mEmptyRoot;
    }

    /**
     * Built once in code as a centred grey TextView on white, full width and 50 dp tall, inside a
     * FrameLayout.
     */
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
        tv.setText(String.format(UIUtils.getString(R.string.all_many_voice),
                MusicManager.with(this).getSongSize()));
        return mFooterView;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPageEnd and onPause in onPause, so each visible period is reported as one
        // page view.
        MobclickAgent.onPageStart("SearchLocMusicActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SearchLocMusicActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in initViews, so broadcasts after destruction no longer reach
        // this activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }

}
