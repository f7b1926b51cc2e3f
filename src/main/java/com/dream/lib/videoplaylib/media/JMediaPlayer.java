/*
 * Plays one audio url per view through a single MediaPlayer held in static fields, so at most one
 * view in the process plays at a time. A tap on the start button moves the view through the
 * normal, preparing, playing, pause, auto-complete and error states, and startPlay releases
 * whatever plays, makes this view currentPlayer and prepares asynchronously. MediaPlayer callbacks
 * act only when they come from the current MediaPlayer and this view is still currentPlayer, so
 * callbacks from a released player are dropped. setUiWithState is the one place that sets
 * currentState and the button, spinner, bar and time, and it also stops and starts the progress
 * loop.
 */
package com.dream.lib.videoplaylib.media;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dream.lib.R;

import java.util.Locale;

/**
 * Audio player view: a cover image (ivThumb, whose taps go to the cover listener) with a play
 * button, progress bar and time below it, playing the url through android.media.MediaPlayer.
 * One audio plays at a time in the whole app; starting another releases the first.
 */
public class JMediaPlayer extends FrameLayout implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnBufferingUpdateListener {

    /**
     * The numbering skips 3 and 4, and only setUiWithState assigns currentState.
     */
    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPARING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;

    /**
     * Milliseconds between bar and time refreshes.
     */
    private static final long PROGRESS_INTERVAL = 300;

    /**
     * mediaPlayer is the single playback and currentPlayer the view that owns it. Both are null
     * when nothing plays, and releaseAllVideos clears them together.
     */
    private static MediaPlayer mediaPlayer;
    private static JMediaPlayer currentPlayer;
    private static JBuriedPoint jBuriedPoint;

    /**
     * All posting goes through the main looper, so progress updates touch the views on the UI
     * thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public int currentState = CURRENT_STATE_NORMAL;
    public ImageView ivThumb;

    private ImageView startButton;
    private SeekBar progressBar;
    private TextView timeTextView;
    private ProgressBar loadingProgressBar;

    private String url = "";
    private String title = "";
    private boolean isLoop = false;
    private int position = -1;

    private final Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            // The runnable reposts itself every PROGRESS_INTERVAL. The chain ends by itself once
            // this view is no longer the owner or is in neither the playing nor the pause state.
            if (currentPlayer == JMediaPlayer.this && mediaPlayer != null
                    && (currentState == CURRENT_STATE_PLAYING || currentState == CURRENT_STATE_PAUSE)) {
                setProgressAndTime(mediaPlayer.getCurrentPosition(), mediaPlayer.getDuration());
                mainHandler.postDelayed(this, PROGRESS_INTERVAL);
            }
        }
    };

    public JMediaPlayer(Context context) {
        super(context);
        init(context);
    }

    public JMediaPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        View.inflate(context, R.layout.jmedia_layout_player, this);
        ivThumb = (ImageView) findViewById(R.id.jmedia_thumb);
        startButton = (ImageView) findViewById(R.id.jmedia_start);
        progressBar = (SeekBar) findViewById(R.id.jmedia_progress);
        timeTextView = (TextView) findViewById(R.id.jmedia_time);
        loadingProgressBar = (ProgressBar) findViewById(R.id.jmedia_loading);

        startButton.setOnClickListener(this);
        progressBar.setOnSeekBarChangeListener(this);
        // Gives the play icon and 00:00/00:00 before any setUp.
        setUiWithState(CURRENT_STATE_NORMAL);
    }

    public void setUp(String url) {
        // Sets no title, no looping and position -1.
        setUp(url, "", false, -1);
    }

    /**
     * isLoop makes the audio start over when it ends; position is the list row, passed on to the
     * buried point with the url and title.
     */
    public void setUp(String url, String title, boolean isLoop, int position) {
        // A recycled row that still plays lets its audio go first.
        if (currentPlayer == this && !TextUtils.equals(this.url, url)) {
            releaseAllVideos();
        }
        this.url = url;
        this.title = title;
        this.isLoop = isLoop;
        this.position = position;
        // The owner keeps its playing or paused UI when it is given the same url again, and any
        // other view shows the normal state.
        if (currentPlayer != this) {
            setUiWithState(CURRENT_STATE_NORMAL);
        }
    }

    public void setCoverListener(View.OnClickListener listener) {
        // This class does not handle cover taps itself; they go only to the given listener.
        ivThumb.setOnClickListener(listener);
    }

    public static void setJcBuriedPoint(JBuriedPoint buriedPoint) {
        // Static, so one listener serves every view; null turns reporting off.
        jBuriedPoint = buriedPoint;
    }

    /**
     * Stops and releases the audio that plays, if any; its player shows the normal state.
     */
    public static void releaseAllVideos() {
        // Keeps the owner so its views can be reset after the shared fields are cleared.
        JMediaPlayer player = currentPlayer;
        currentPlayer = null;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (player != null) {
            player.setUiWithState(CURRENT_STATE_NORMAL);
        }
    }

    @Override
    public void onClick(View v) {
        // Ignores views other than the start button and views not yet set up.
        if (v.getId() != R.id.jmedia_start || TextUtils.isEmpty(url)) {
            return;
        }
        // Normal, error and auto-complete each report their own event and then start from scratch.
        // A tap while preparing matches no branch and does nothing.
        if (currentState == CURRENT_STATE_NORMAL || currentState == CURRENT_STATE_ERROR
                || currentState == CURRENT_STATE_AUTO_COMPLETE) {
            if (currentState == CURRENT_STATE_NORMAL) {
                onEvent(JBuriedPoint.ON_CLICK_START_ICON);
            } else if (currentState == CURRENT_STATE_ERROR) {
                onEvent(JBuriedPoint.ON_CLICK_START_ERROR);
            } else {
                onEvent(JBuriedPoint.ON_CLICK_START_AUTO_COMPLETE);
            }
            startPlay();
        } else if (currentState == CURRENT_STATE_PLAYING) {
            onEvent(JBuriedPoint.ON_CLICK_PAUSE);
            // Only the owner reaches PLAYING or PAUSE, and releaseAllVideos returns the owner to
            // NORMAL, so mediaPlayer is set here.
            mediaPlayer.pause();
            setUiWithState(CURRENT_STATE_PAUSE);
        } else if (currentState == CURRENT_STATE_PAUSE) {
            onEvent(JBuriedPoint.ON_CLICK_RESUME);
            mediaPlayer.start();
            setUiWithState(CURRENT_STATE_PLAYING);
        }
    }

    private void startPlay() {
        // Frees the previous MediaPlayer and returns its view to normal before this one takes
        // over.
        releaseAllVideos();
        currentPlayer = this;
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(url);
            mediaPlayer.setLooping(isLoop);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnBufferingUpdateListener(this);
            // Returns at once; playback starts later in onPrepared.
            mediaPlayer.prepareAsync();
            setUiWithState(CURRENT_STATE_PREPARING);
        } catch (Exception e) {
            e.printStackTrace();
            // releaseAllVideos first resets this view to normal, because it is already
            // currentPlayer, and the error state then replaces that.
            releaseAllVideos();
            setUiWithState(CURRENT_STATE_ERROR);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Drops callbacks from a released MediaPlayer or from a view that is no longer the owner.
        if (mp != mediaPlayer || currentPlayer != this) {
            return;
        }
        mp.start();
        setUiWithState(CURRENT_STATE_PLAYING);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (mp != mediaPlayer || currentPlayer != this) {
            return;
        }
        onEvent(JBuriedPoint.ON_AUTO_COMPLETE);
        releaseAllVideos();
        // Set after the release's NORMAL reset, so the bar and time are zeroed and the play icon
        // shows.
        setUiWithState(CURRENT_STATE_AUTO_COMPLETE);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (mp == mediaPlayer && currentPlayer == this) {
            releaseAllVideos();
            setUiWithState(CURRENT_STATE_ERROR);
        }
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        return true;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        if (mp == mediaPlayer && currentPlayer == this) {
            // percent is used as is, on the same 0–100 scale that setProgressAndTime writes.
            progressBar.setSecondaryProgress(percent);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Stops the refresh so the loop does not move the thumb while the user drags it.
        mainHandler.removeCallbacks(progressRunnable);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (currentPlayer == this && mediaPlayer != null
                && (currentState == CURRENT_STATE_PLAYING || currentState == CURRENT_STATE_PAUSE)) {
            onEvent(JBuriedPoint.ON_SEEK_POSITION);
            // For example, progress 40 of a 250000 ms track seeks to 40 * 250000 / 100 = 100000
            // ms.
            mediaPlayer.seekTo(seekBar.getProgress() * mediaPlayer.getDuration() / 100);
        }
        // Restarts the loop in every case; it ends at once when this view is not the owner.
        mainHandler.post(progressRunnable);
    }

    private void setUiWithState(int state) {
        currentState = state;
        // Clearing on every change keeps at most one chain running. Only PLAYING posts it again,
        // so the time stops in pause until a seek restarts the loop.
        mainHandler.removeCallbacks(progressRunnable);
        switch (state) {
            case CURRENT_STATE_PREPARING:
                loadingProgressBar.setVisibility(View.VISIBLE);
                startButton.setVisibility(View.INVISIBLE);
                break;
            case CURRENT_STATE_PLAYING:
                loadingProgressBar.setVisibility(View.INVISIBLE);
                startButton.setVisibility(View.VISIBLE);
                startButton.setImageResource(android.R.drawable.ic_media_pause);
                mainHandler.post(progressRunnable);
                break;
            case CURRENT_STATE_PAUSE:
                loadingProgressBar.setVisibility(View.INVISIBLE);
                startButton.setVisibility(View.VISIBLE);
                startButton.setImageResource(android.R.drawable.ic_media_play);
                break;
            // Normal, auto-complete and error all clear the bar, the buffer and the time.
            default:
                loadingProgressBar.setVisibility(View.INVISIBLE);
                startButton.setVisibility(View.VISIBLE);
                startButton.setImageResource(android.R.drawable.ic_media_play);
                progressBar.setProgress(0);
                progressBar.setSecondaryProgress(0);
                setProgressAndTime(0, 0);
                break;
        }
    }

    private void setProgressAndTime(int position, int duration) {
        if (duration > 0) {
            // Uses long math so position * 100 cannot overflow; for example, 45000 ms of 180000 ms
            // gives 25.
            progressBar.setProgress((int) (position * 100L / duration));
        }
        timeTextView.setText(stringForTime(position) + "/" + stringForTime(duration));
    }

    private void onEvent(int type) {
        if (jBuriedPoint != null) {
            // Sends the values in the order url, title, position.
            jBuriedPoint.onEvent(type, url, title, position);
        }
    }

    private static String stringForTime(int timeMs) {
        if (timeMs <= 0) {
            return "00:00";
        }
        // For example, 3725000 ms gives 3725 s and then "1:02:05", and 65000 ms gives "01:05".
        // Zero or a negative value, such as an unknown duration, returns 00:00.
        int totalSeconds = timeMs / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }
}
