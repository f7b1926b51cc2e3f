/*
 * Adds to the base player a cover image, a title, a loading spinner and a timed hide of the
 * playback controls. setUiWitStateAndScreen cancels any pending hide, then sets each view's
 * visibility for currentState, showing the controls and scheduling their hide on PLAYING. onClick
 * lets the cover act as the start button before playback, and lets a tap on the video toggle the
 * controls while playing. The hide is a Runnable on a main-looper Handler; it is kept to one
 * pending post and checks the state again when it fires.
 */
package com.dream.lib.videoplaylib.video;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dream.lib.R;

/**
 * Standard player face: the cover (thumbImageView) until the video plays, a title bar, a
 * loading spinner, and play/pause with progress controls. While playing, a tap on the video
 * shows the controls, which hide again after a few seconds.
 */
public class JCVideoPlayerStandard extends JCVideoPlayer {

    /**
     * In milliseconds, as postDelayed takes it, so the controls hide 2.5 seconds after they were
     * last shown.
     */
    private static final long CONTROL_DISMISS_DELAY = 2500;

    public ImageView thumbImageView;
    public TextView titleTextView;
    public ProgressBar loadingProgressBar;

    private final Handler controlHandler = new Handler(Looper.getMainLooper());
    private final Runnable dismissControlRunnable = new Runnable() {
        @Override
        public void run() {
            // Checked when the Runnable fires, so a hide that arrives after playback has left
            // PLAYING does nothing.
            if (currentState == CURRENT_STATE_PLAYING) {
                setControlsVisible(false);
            }
        }
    };

    public JCVideoPlayerStandard(Context context) {
        super(context);
    }

    public JCVideoPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        // findViewById gives null when the inflated layout lacks one of these ids, and the
        // setOnClickListener call on the cover would then throw NullPointerException.
        thumbImageView = (ImageView) findViewById(R.id.jc_thumb);
        titleTextView = (TextView) findViewById(R.id.jc_title);
        loadingProgressBar = (ProgressBar) findViewById(R.id.jc_loading);
        thumbImageView.setOnClickListener(this);
        textureViewContainer.setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.jc_layout_standard;
    }

    @Override
    public boolean setUp(String url, int screen, Object... objects) {
        if (!super.setUp(url, screen, objects)) {
            return false;
        }
        // The first extra becomes the title through toString, e.g. setUp(url, screen, "Clip")
        // shows Clip. No extras, or a null first one, set an empty title so that an earlier one
        // does not linger.
        if (objects != null && objects.length > 0 && objects[0] != null) {
            titleTextView.setText(objects[0].toString());
        } else {
            titleTextView.setText("");
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.jc_thumb) {
            // The cover starts the video like the start button.
            if (currentState == CURRENT_STATE_NORMAL) {
                startButton.performClick();
            }
        } else if (id == R.id.jc_surface_container) {
            if (currentState == CURRENT_STATE_PLAYING) {
                // The start button's visibility stands for all the controls, since
                // setControlsVisible sets it together with both bars. If they are shown, this tap
                // hides them with no timer; if they are hidden, it shows them and schedules a
                // hide.
                boolean shown = startButton.getVisibility() == View.VISIBLE;
                setControlsVisible(!shown);
                if (!shown) {
                    startDismissControlTimer();
                }
            }
        } else {
            super.onClick(v);
        }
    }

    @Override
    public void setUiWitStateAndScreen(int state) {
        super.setUiWitStateAndScreen(state);
        // Any hide left from an earlier state is dropped here; within this method only the PLAYING
        // case schedules a new one.
        controlHandler.removeCallbacks(dismissControlRunnable);
        switch (currentState) {
            case CURRENT_STATE_NORMAL:
            case CURRENT_STATE_AUTO_COMPLETE:
            case CURRENT_STATE_ERROR:
                thumbImageView.setVisibility(View.VISIBLE);
                loadingProgressBar.setVisibility(View.INVISIBLE);
                startButton.setVisibility(View.VISIBLE);
                startButton.setImageResource(R.drawable.jc_play_normal);
                topContainer.setVisibility(isTitleBarShown() ? View.VISIBLE : View.INVISIBLE);
                bottomContainer.setVisibility(View.INVISIBLE);
                break;
            case CURRENT_STATE_PREPARING:
                thumbImageView.setVisibility(View.VISIBLE);
                loadingProgressBar.setVisibility(View.VISIBLE);
                startButton.setVisibility(View.INVISIBLE);
                topContainer.setVisibility(isTitleBarShown() ? View.VISIBLE : View.INVISIBLE);
                bottomContainer.setVisibility(View.INVISIBLE);
                break;
            case CURRENT_STATE_PLAYING:
                thumbImageView.setVisibility(View.INVISIBLE);
                loadingProgressBar.setVisibility(View.INVISIBLE);
                startButton.setImageResource(android.R.drawable.ic_media_pause);
                setControlsVisible(true);
                startDismissControlTimer();
                break;
            // Buffering leaves the top and bottom bars as they were.
            case CURRENT_STATE_PLAYING_BUFFERING_START:
                thumbImageView.setVisibility(View.INVISIBLE);
                loadingProgressBar.setVisibility(View.VISIBLE);
                startButton.setVisibility(View.INVISIBLE);
                break;
            case CURRENT_STATE_PAUSE:
                thumbImageView.setVisibility(View.INVISIBLE);
                loadingProgressBar.setVisibility(View.INVISIBLE);
                startButton.setImageResource(R.drawable.jc_play_normal);
                setControlsVisible(true);
                break;
            default:
                break;
        }
    }

    private void setControlsVisible(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.INVISIBLE;
        startButton.setVisibility(visibility);
        bottomContainer.setVisibility(visibility);
        topContainer.setVisibility(visible && isTitleBarShown() ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Whether the title bar may show with the controls.
     */
    protected boolean isTitleBarShown() {
        return true;
    }

    private void startDismissControlTimer() {
        // Removing first keeps at most one hide pending, so each new call restarts the full wait
        // rather than adding a second hide.
        controlHandler.removeCallbacks(dismissControlRunnable);
        controlHandler.postDelayed(dismissControlRunnable, CONTROL_DISMISS_DELAY);
    }
}
