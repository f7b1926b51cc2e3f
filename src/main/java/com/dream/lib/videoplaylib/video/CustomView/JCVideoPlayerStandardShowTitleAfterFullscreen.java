/*
 * Adds an author avatar to the standard video player and shows its title bar only in fullscreen.
 * init runs from the base constructor and adds the avatar after the base layout has been built. On
 * each state change the base class updates its views first, and then the avatar shows only outside
 * fullscreen while the cover thumbnail is visible.
 */
package com.dream.lib.videoplaylib.video.CustomView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dream.lib.common.utils.DensityUtils;
import com.dream.lib.videoplaylib.video.JCVideoPlayerStandard;

/**
 * Standard player for lists and detail pages: the title bar shows only in fullscreen (the page
 * shows the title elsewhere), and the author's avatar (ivUserAvatar) sits on the cover until the
 * video plays.
 */
public class JCVideoPlayerStandardShowTitleAfterFullscreen extends JCVideoPlayerStandard {

    private static final int AVATAR_SIZE_DP = 30;
    private static final int AVATAR_MARGIN_DP = 8;

    public ImageView ivUserAvatar;

    public JCVideoPlayerStandardShowTitleAfterFullscreen(Context context) {
        super(context);
    }

    public JCVideoPlayerStandardShowTitleAfterFullscreen(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        ivUserAvatar = new ImageView(context);
        ivUserAvatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The avatar is a 30 dp square at the bottom left with 8 dp margins, converted with
        // DensityUtils.dip2px. It is added last, so it lies over the base layout's views.
        int size = DensityUtils.dip2px(context, AVATAR_SIZE_DP);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size, Gravity.BOTTOM | Gravity.LEFT);
        int margin = DensityUtils.dip2px(context, AVATAR_MARGIN_DP);
        params.setMargins(margin, margin, margin, margin);
        addView(ivUserAvatar, params);
    }

    @Override
    protected boolean isTitleBarShown() {
        // True only for the fullscreen copy; list and detail players hide the bar.
        return currentScreen == SCREEN_WINDOW_FULLSCREEN;
    }

    @Override
    public void setUiWitStateAndScreen(int state) {
        super.setUiWitStateAndScreen(state);
        // Read after the super call, so thumbImageView already has its visibility for this state.
        boolean showAvatar = currentScreen != SCREEN_WINDOW_FULLSCREEN
                && thumbImageView.getVisibility() == View.VISIBLE;
        ivUserAvatar.setVisibility(showAvatar ? View.VISIBLE : View.GONE);
    }
}
