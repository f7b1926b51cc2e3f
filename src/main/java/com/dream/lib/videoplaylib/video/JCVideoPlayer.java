/*
 * Plays a video url through one MediaPlayer, TextureView and Surface kept in static fields, so a
 * single playback exists in the process and is moved between player views rather than restarted.
 * currentPlayer is the view that shows the playback and receives its callbacks through the single
 * MediaCallbacks instance, and normalPlayer is set only while a fullscreen copy shows. startVideo
 * releases any playback, attaches the shared TextureView to this view and prepares asynchronously.
 * startWindowFullscreen and backPress move the TextureView and the state between a list player and
 * a copy built by reflection. setUiWitStateAndScreen sets currentState and drives the progress
 * loop, and subclasses supply the layout and extend it for their own views.
 */
package com.dream.lib.videoplaylib.video;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dream.lib.R;

import java.util.Locale;

/**
 * Video player view playing through one shared android.media.MediaPlayer on a TextureView: only
 * one video plays at a time in the whole app. setUp stores the url and extras; the start button
 * prepares and starts, pauses and resumes. While playing, the fullscreen button moves the video
 * into a copy of the player laid over the activity, and backPress moves it back.
 *
 * States: CURRENT_STATE_NORMAL, PREPARING, PLAYING, PLAYING_BUFFERING_START, PAUSE,
 * AUTO_COMPLETE, ERROR. Subclasses supply the layout and show each state.
 */
public abstract class JCVideoPlayer extends FrameLayout implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener {

    /**
     * The numbering skips 4; setUiWitStateAndScreen is the only place that assigns currentState.
     */
    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPARING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PLAYING_BUFFERING_START = 3;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;

    /**
     * Stored in currentScreen and passed to the buried point with each event.
     */
    public static final int SCREEN_LAYOUT_LIST = 0;
    public static final int SCREEN_WINDOW_FULLSCREEN = 2;

    private static final long PROGRESS_INTERVAL = 300;

    /**
     * The one playback in progress, shared by all players.
     */
    private static MediaPlayer mediaPlayer;
    /**
     * The shared view and its texture and surface. savedSurfaceTexture keeps the first texture, so
     * the video keeps drawing after the TextureView moves to another container. releaseMedia
     * clears all of them.
     */
    private static TextureView textureView;
    private static SurfaceTexture savedSurfaceTexture;
    private static Surface surface;
    /**
     * The player that shows the playback and gets its callbacks.
     */
    private static JCVideoPlayer currentPlayer;
    /**
     * While fullscreen shows, the list player it came from; null otherwise.
     */
    private static JCVideoPlayer normalPlayer;
    /**
     * Filled in by onVideoSizeChanged; 0 until known and reset by releaseMedia. videoLayoutParams
     * uses these to fit the view.
     */
    private static int videoWidth;
    private static int videoHeight;

    protected static JCBuriedPoint jcBuriedPoint;

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * One listener object for the shared MediaPlayer and TextureView. It forwards to whichever
     * view is currentPlayer when each callback arrives, so moving to fullscreen redirects
     * callbacks without registering them again.
     */
    private static final MediaCallbacks mediaCallbacks = new MediaCallbacks();

    /**
     * Stays -1 until setUp.
     */
    public int currentState = -1;
    public int currentScreen = -1;
    public String url = "";
    /**
     * Extras from setUp, sent with each event and handed on to the fullscreen copy.
     */
    public Object[] objects = null;

    public ImageView startButton;
    public SeekBar progressBar;
    public ImageView fullscreenButton;
    public TextView currentTimeTextView;
    public TextView totalTimeTextView;
    public ViewGroup textureViewContainer;
    public ViewGroup topContainer;
    public ViewGroup bottomContainer;

    private final Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            // Unlike the states that stop it, pause and buffering keep the loop going, so the time
            // stays current while playback stalls.
            if (currentPlayer == JCVideoPlayer.this && mediaPlayer != null
                    && (currentState == CURRENT_STATE_PLAYING || currentState == CURRENT_STATE_PAUSE
                    || currentState == CURRENT_STATE_PLAYING_BUFFERING_START)) {
                int position = mediaPlayer.getCurrentPosition();
                int duration = mediaPlayer.getDuration();
                setProgressAndTime(position, duration);
                mainHandler.postDelayed(this, PROGRESS_INTERVAL);
            }
        }
    };

    public JCVideoPlayer(Context context) {
        super(context);
        init(context);
    }

    public JCVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Runs inside the constructor, before a subclass's own field initializers. An override must
     * call super first, so the base views exist before it adds its own.
     */
    protected void init(Context context) {
        // The layout must contain every jc_ id below, with the view types used in the casts.
        View.inflate(context, getLayoutId(), this);
        startButton = (ImageView) findViewById(R.id.jc_start);
        progressBar = (SeekBar) findViewById(R.id.jc_progress);
        fullscreenButton = (ImageView) findViewById(R.id.jc_fullscreen);
        currentTimeTextView = (TextView) findViewById(R.id.jc_current);
        totalTimeTextView = (TextView) findViewById(R.id.jc_total);
        textureViewContainer = (ViewGroup) findViewById(R.id.jc_surface_container);
        topContainer = (ViewGroup) findViewById(R.id.jc_layout_top);
        bottomContainer = (ViewGroup) findViewById(R.id.jc_layout_bottom);

        startButton.setOnClickListener(this);
        fullscreenButton.setOnClickListener(this);
        progressBar.setOnSeekBarChangeListener(this);
    }

    /**
     * Called from init during construction, so it must not depend on subclass fields.
     */
    public abstract int getLayoutId();

    /**
     * Stores the url and extras and shows the normal state. Returns false, changing nothing,
     * when the player already holds this url, so a rebound list row keeps its cover.
     */
    public boolean setUp(String url, int screen, Object... objects) {
        // An empty stored url never counts as a match, so the first setUp always goes ahead.
        if (!TextUtils.isEmpty(this.url) && TextUtils.equals(this.url, url)) {
            return false;
        }
        // A recycled row that still shows the playback lets it go first.
        if (currentPlayer == this || normalPlayer == this) {
            releaseAllVideos();
        }
        this.url = url;
        this.objects = objects;
        this.currentScreen = screen;
        // Clears the bar and the time left from an earlier url.
        setUiWitStateAndScreen(CURRENT_STATE_NORMAL);
        return true;
    }

    public static void setJcBuriedPoint(JCBuriedPoint buriedPoint) {
        // Static, so one listener serves every player; null turns reporting off.
        jcBuriedPoint = buriedPoint;
    }

    /**
     * Updates currentState and the views for it; subclasses show or hide their parts.
     */
    public void setUiWitStateAndScreen(int state) {
        currentState = state;
        // Normal, error and auto-complete stop the loop and zero the bar and times. PLAYING
        // removes the loop before posting it, so only one chain runs. Preparing, pause and
        // buffering leave a running loop as it is.
        switch (currentState) {
            case CURRENT_STATE_NORMAL:
            case CURRENT_STATE_ERROR:
            case CURRENT_STATE_AUTO_COMPLETE:
                mainHandler.removeCallbacks(progressRunnable);
                resetProgressAndTime();
                break;
            case CURRENT_STATE_PLAYING:
                mainHandler.removeCallbacks(progressRunnable);
                mainHandler.post(progressRunnable);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.jc_start) {
            if (TextUtils.isEmpty(url)) {
                return;
            }
            // Behind the fullscreen copy, the copy holds the playback.
            if (normalPlayer == this && currentPlayer != null) {
                // The fullscreen copy runs the same logic with its own state.
                currentPlayer.startButton.performClick();
                return;
            }
            // Taps while preparing or buffering match no branch and are ignored.
            if (currentState == CURRENT_STATE_NORMAL || currentState == CURRENT_STATE_ERROR
                    || currentState == CURRENT_STATE_AUTO_COMPLETE) {
                if (currentState == CURRENT_STATE_NORMAL) {
                    onEvent(JCBuriedPoint.ON_CLICK_START_ICON);
                } else if (currentState == CURRENT_STATE_ERROR) {
                    onEvent(JCBuriedPoint.ON_CLICK_START_ERROR);
                } else {
                    onEvent(JCBuriedPoint.ON_CLICK_START_AUTO_COMPLETE);
                }
                startVideo();
            } else if (currentState == CURRENT_STATE_PLAYING) {
                onEvent(JCBuriedPoint.ON_CLICK_PAUSE);
                mediaPlayer.pause();
                setUiWitStateAndScreen(CURRENT_STATE_PAUSE);
            } else if (currentState == CURRENT_STATE_PAUSE) {
                onEvent(JCBuriedPoint.ON_CLICK_RESUME);
                mediaPlayer.start();
                setUiWitStateAndScreen(CURRENT_STATE_PLAYING);
            }
        } else if (id == R.id.jc_fullscreen) {
            // In fullscreen the button leaves it. Elsewhere, only the view showing the playback,
            // with a TextureView attached, can enter fullscreen.
            if (currentScreen == SCREEN_WINDOW_FULLSCREEN) {
                backPress();
            } else if (currentPlayer == this && textureView != null) {
                startWindowFullscreen();
            }
        }
    }

    /**
     * Stops whatever plays, then prepares this player's url; playback starts once prepared.
     */
    protected void startVideo() {
        // Leaves fullscreen, frees the old MediaPlayer and TextureView, and resets the old owner
        // to normal.
        releaseAllVideos();
        currentPlayer = this;
        // Builds a new TextureView, because releaseMedia just set it to null.
        addTextureView();
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(url);
            mediaPlayer.setOnPreparedListener(mediaCallbacks);
            mediaPlayer.setOnCompletionListener(mediaCallbacks);
            mediaPlayer.setOnErrorListener(mediaCallbacks);
            mediaPlayer.setOnInfoListener(mediaCallbacks);
            mediaPlayer.setOnBufferingUpdateListener(mediaCallbacks);
            mediaPlayer.setOnVideoSizeChangedListener(mediaCallbacks);
            // Usually null, because releaseMedia just cleared it. onSurfaceTextureAvailable sets
            // it on the MediaPlayer once the new view is attached.
            if (surface != null) {
                mediaPlayer.setSurface(surface);
            }
            mediaPlayer.prepareAsync();
            setUiWitStateAndScreen(CURRENT_STATE_PREPARING);
        } catch (Exception e) {
            e.printStackTrace();
            // releaseMedia, not releaseAllVideos, so this view goes straight to error without a
            // normal reset.
            releaseMedia();
            setUiWitStateAndScreen(CURRENT_STATE_ERROR);
        }
    }

    private void addTextureView() {
        // A new view is made for each playback; setKeepScreenOn holds the screen on while the view
        // is attached.
        if (textureView == null) {
            textureView = new TextureView(getContext().getApplicationContext());
            textureView.setSurfaceTextureListener(mediaCallbacks);
            textureView.setKeepScreenOn(true);
        }
        // A view can have only one parent, so it is taken from the previous player's container
        // before being added here.
        if (textureView.getParent() != null) {
            ((ViewGroup) textureView.getParent()).removeView(textureView);
        }
        textureViewContainer.addView(textureView, videoLayoutParams());
    }

    /**
     * Fits the video inside the container, keeping its aspect ratio, once its size is known.
     */
    private FrameLayout.LayoutParams videoLayoutParams() {
        // Stays MATCH_PARENT until both the video size and the container size are known.
        int width = ViewGroup.LayoutParams.MATCH_PARENT;
        int height = ViewGroup.LayoutParams.MATCH_PARENT;
        int containerWidth = textureViewContainer.getWidth();
        int containerHeight = textureViewContainer.getHeight();
        if (videoWidth > 0 && videoHeight > 0 && containerWidth > 0 && containerHeight > 0) {
            // Compares aspect ratios by cross-multiplying. For a 1920x1080 video in a 1080x1080
            // container, 1920*1080 > 1080*1080, so the width is 1080 and the height 1080*1080/1920
            // = 607.
            if (videoWidth * containerHeight > containerWidth * videoHeight) {
                width = containerWidth;
                height = containerWidth * videoHeight / videoWidth;
            } else {
                height = containerHeight;
                width = containerHeight * videoWidth / videoHeight;
            }
        }
        return new FrameLayout.LayoutParams(width, height, Gravity.CENTER);
    }

    private void startWindowFullscreen() {
        // Unwraps ContextWrappers; without an activity, fullscreen does not start.
        Activity activity = scanForActivity(getContext());
        if (activity == null) {
            return;
        }
        ViewGroup content = (ViewGroup) activity.findViewById(Window.ID_ANDROID_CONTENT);
        JCVideoPlayer fullPlayer;
        try {
            // Needs a public (Context) constructor on the runtime class; without one, the
            // exception is caught and fullscreen does not start.
            fullPlayer = getClass().getConstructor(Context.class).newInstance(getContext());
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // Laid full size over the activity's content view.
        content.addView(fullPlayer, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // On the fresh copy this sets the url, the fullscreen screen and the normal state.
        // currentPlayer is still this view, so setUp releases nothing.
        fullPlayer.setUp(url, SCREEN_WINDOW_FULLSCREEN, objects);
        // Stops the list player's loop; the copy starts its own when its state is set.
        mainHandler.removeCallbacks(progressRunnable);
        normalPlayer = this;
        currentPlayer = fullPlayer;
        // Moves the shared TextureView into the copy; the MediaPlayer keeps playing without a
        // restart.
        fullPlayer.addTextureView();
        // Fit the video again once the fullscreen copy has been laid out.
        fullPlayer.post(new Runnable() {
            @Override
            public void run() {
                if (currentPlayer != null) {
                    currentPlayer.onVideoSizeChanged();
                }
            }
        });
        // Copies this view's state. For PLAYING the copy's loop starts and keeps running, because
        // currentPlayer is already the copy.
        fullPlayer.setUiWitStateAndScreen(currentState);
        // Reported by the copy, so the event carries SCREEN_WINDOW_FULLSCREEN.
        fullPlayer.onEvent(JCBuriedPoint.ON_ENTER_FULLSCREEN);
    }

    /**
     * Leaves fullscreen if it shows, moving the playback back into the list player. Returns
     * true when it did, so the caller's back key stops there.
     */
    public static boolean backPress() {
        // No fullscreen shows, so the caller handles back itself.
        if (normalPlayer == null || currentPlayer == null) {
            return false;
        }
        JCVideoPlayer fullPlayer = currentPlayer;
        JCVideoPlayer listPlayer = normalPlayer;
        normalPlayer = null;
        // Reported by the copy while its screen is still fullscreen.
        fullPlayer.onEvent(JCBuriedPoint.ON_QUIT_FULLSCREEN);
        mainHandler.removeCallbacks(fullPlayer.progressRunnable);
        // Removing the copy detaches the TextureView with it. onSurfaceTextureDestroyed returns
        // false while savedSurfaceTexture exists, so the texture survives the move.
        removeFullscreenPlayer(fullPlayer);

        currentPlayer = listPlayer;
        if (textureView != null) {
            // Puts the view back into the list container, and MediaCallbacks then swaps in the
            // saved texture.
            listPlayer.addTextureView();
        }
        // The list player takes the copy's state, for example PAUSE if the video was paused in
        // fullscreen; PLAYING restarts its loop.
        listPlayer.setUiWitStateAndScreen(fullPlayer.currentState);
        return true;
    }

    private static void removeFullscreenPlayer(JCVideoPlayer fullPlayer) {
        if (fullPlayer.getParent() != null) {
            ((ViewGroup) fullPlayer.getParent()).removeView(fullPlayer);
        }
        Activity activity = scanForActivity(fullPlayer.getContext());
        if (activity != null) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * Stops and releases the playback, leaving fullscreen first; the player shows its normal
     * state again.
     */
    public static void releaseAllVideos() {
        if (normalPlayer != null) {
            // Leaving fullscreen first makes the list player currentPlayer, so the list player is
            // the view reset to normal and the copy is discarded.
            backPress();
        }
        JCVideoPlayer player = currentPlayer;
        releaseMedia();
        if (player != null) {
            player.setUiWitStateAndScreen(CURRENT_STATE_NORMAL);
        }
    }

    private static void releaseMedia() {
        if (currentPlayer != null) {
            // Stops the owner's loop before currentPlayer is cleared.
            mainHandler.removeCallbacks(currentPlayer.progressRunnable);
        }
        currentPlayer = null;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (textureView != null && textureView.getParent() != null) {
            ((ViewGroup) textureView.getParent()).removeView(textureView);
        }
        // Set to null so the next startVideo builds a new view.
        textureView = null;
        if (surface != null) {
            surface.release();
            surface = null;
        }
        if (savedSurfaceTexture != null) {
            // Released here because onSurfaceTextureDestroyed returned false for this texture.
            savedSurfaceTexture.release();
            savedSurfaceTexture = null;
        }
        // Reset so the next video is not fitted to the old size.
        videoWidth = 0;
        videoHeight = 0;
    }

    protected void onPrepared() {
        // Reached through MediaCallbacks only for the current MediaPlayer, on currentPlayer.
        mediaPlayer.start();
        setUiWitStateAndScreen(CURRENT_STATE_PLAYING);
    }

    protected void onAutoCompletion() {
        onEvent(JCBuriedPoint.ON_AUTO_COMPLETE);
        // Reported by the view that was current, which may be the fullscreen copy. If fullscreen
        // shows, the list player is kept, because backPress removes the copy and the list player
        // must show the end state.
        JCVideoPlayer player = this;
        if (normalPlayer != null) {
            player = normalPlayer;
            backPress();
        }
        // releaseMedia, not releaseAllVideos, so the normal state does not overwrite
        // auto-complete.
        releaseMedia();
        player.setUiWitStateAndScreen(CURRENT_STATE_AUTO_COMPLETE);
    }

    protected void onError(int what, int extra) {
        // Follows the same path as completion, ending in the error state, on the list player when
        // fullscreen showed.
        JCVideoPlayer player = this;
        if (normalPlayer != null) {
            player = normalPlayer;
            backPress();
        }
        releaseMedia();
        player.setUiWitStateAndScreen(CURRENT_STATE_ERROR);
    }

    protected void onInfo(int what, int extra) {
        // Buffering start is taken only from PLAYING, and buffering end only returns from
        // buffering. The progress loop keeps running through both.
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            if (currentState == CURRENT_STATE_PLAYING) {
                setUiWitStateAndScreen(CURRENT_STATE_PLAYING_BUFFERING_START);
            }
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            if (currentState == CURRENT_STATE_PLAYING_BUFFERING_START) {
                setUiWitStateAndScreen(CURRENT_STATE_PLAYING);
            }
        }
    }

    protected void onBufferingUpdate(int percent) {
        // Skipped while normal or preparing.
        if (currentState != CURRENT_STATE_NORMAL && currentState != CURRENT_STATE_PREPARING) {
            progressBar.setSecondaryProgress(percent);
        }
    }

    protected void onVideoSizeChanged() {
        // Refits only when the TextureView sits in this player's container.
        if (textureView != null && textureView.getParent() == textureViewContainer) {
            textureView.setLayoutParams(videoLayoutParams());
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        mainHandler.removeCallbacks(progressRunnable);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (currentPlayer == this && mediaPlayer != null
                && (currentState == CURRENT_STATE_PLAYING || currentState == CURRENT_STATE_PAUSE)) {
            onEvent(JCBuriedPoint.ON_SEEK_POSITION);
            // For example, progress 50 of a 600000 ms video seeks to 300000 ms.
            int time = seekBar.getProgress() * mediaPlayer.getDuration() / 100;
            mediaPlayer.seekTo(time);
        }
        // Restarts the loop in every case; it ends at once when this view is not current or is in
        // a stopped state.
        mainHandler.post(progressRunnable);
    }

    protected void setProgressAndTime(int position, int duration) {
        if (duration > 0) {
            // Uses long math so position * 100 cannot overflow; for example, 90000 of 360000 ms
            // gives 25.
            progressBar.setProgress((int) (position * 100L / duration));
        }
        currentTimeTextView.setText(stringForTime(position));
        totalTimeTextView.setText(stringForTime(duration));
    }

    protected void resetProgressAndTime() {
        progressBar.setProgress(0);
        progressBar.setSecondaryProgress(0);
        currentTimeTextView.setText(stringForTime(0));
        totalTimeTextView.setText(stringForTime(0));
    }

    protected void onEvent(int type) {
        if (jcBuriedPoint != null) {
            // Sends currentScreen, so the same event shows whether it came from the list or from
            // fullscreen.
            jcBuriedPoint.onEvent(type, url, currentScreen, objects);
        }
    }

    protected static String stringForTime(int timeMs) {
        if (timeMs <= 0) {
            return "00:00";
        }
        // For example, 3725000 ms gives "1:02:05" and 65000 ms gives "01:05"; zero or a negative
        // value gives 00:00.
        int totalSeconds = timeMs / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    private static Activity scanForActivity(Context context) {
        // Follows the ContextWrapper chain down to an Activity and returns null if there is none.
        if (context instanceof Activity) {
            return (Activity) context;
        } else if (context instanceof ContextWrapper) {
            return scanForActivity(((ContextWrapper) context).getBaseContext());
        }
        return null;
    }

    /**
     * Hands the shared MediaPlayer and TextureView callbacks to the current player.
     */
    private static class MediaCallbacks implements TextureView.SurfaceTextureListener,
            MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
            MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener,
            MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnVideoSizeChangedListener {

        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
            // On the first texture, a Surface is made and given to the MediaPlayer if one exists.
            if (savedSurfaceTexture == null) {
                savedSurfaceTexture = surfaceTexture;
                surface = new Surface(surfaceTexture);
                if (mediaPlayer != null) {
                    mediaPlayer.setSurface(surface);
                }
            } else if (textureView != null) {
                // Moved to another player: keep drawing into the same texture.
                textureView.setSurfaceTexture(savedSurfaceTexture);
            }
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
            // The texture is kept while the video moves between players; releaseMedia frees it.
            return savedSurfaceTexture == null;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
        }

        @Override
        public void onPrepared(MediaPlayer mp) {
            // Callbacks from a released MediaPlayer no longer match mediaPlayer and are dropped.
            if (currentPlayer != null && mp == mediaPlayer) {
                currentPlayer.onPrepared();
            }
        }

        @Override
        public void onCompletion(MediaPlayer mp) {
            if (currentPlayer != null && mp == mediaPlayer) {
                currentPlayer.onAutoCompletion();
            }
        }

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            if (currentPlayer != null && mp == mediaPlayer) {
                currentPlayer.onError(what, extra);
            }
            // Returning true marks the error as handled, so MediaPlayer does not also call
            // onCompletion.
            return true;
        }

        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            if (currentPlayer != null && mp == mediaPlayer) {
                currentPlayer.onInfo(what, extra);
            }
            return false;
        }

        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            if (currentPlayer != null && mp == mediaPlayer) {
                currentPlayer.onBufferingUpdate(percent);
            }
        }

        @Override
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
            // Stores the size even with no current player, so later layouts can use it.
            if (mp == mediaPlayer) {
                videoWidth = width;
                videoHeight = height;
                if (currentPlayer != null) {
                    currentPlayer.onVideoSizeChanged();
                }
            }
        }
    }
}
