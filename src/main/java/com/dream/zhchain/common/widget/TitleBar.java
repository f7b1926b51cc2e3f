/*
 * Builds a fixed-height title bar with a left slot, a right slot, a centered title, an optional
 * secondary left icon and a bottom divider line, all taken from an inflated layout. Each slot
 * holds both an image view and a text view, and mLeftView and mRightView record which of the two
 * is currently in use, or null when the slot is empty. The text and image setters update those
 * fields. Later calls such as setOnBackListener, setOnRightListener, the background setters and
 * the compound-drawable setters act only on the view recorded there, so the content setters must
 * run first. The bar's background follows ThemeManager's current color, both when it is built and
 * through onThemeChange.
 */
package com.dream.zhchain.common.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dream.lib.common.utils.CommonUtils;
import com.dream.lib.common.utils.DensityUtils;
import com.dream.lib.common.utils.Logger;
import com.dream.zhchain.R;
import com.dream.zhchain.common.manager.ThemeManager;
import com.dream.zhchain.common.utils.ToolForGe;
import com.dream.zhchain.common.utils.UIUtils;

public class TitleBar extends FrameLayout implements
        ThemeManager.IThemeListener {

    /**
     * Kept so init can pass it to UIUtils.setNewFileSizeText; everything else uses getContext().
     */
    Context context;

    /**
     * Codes of this kind are handed to ITitleBarListener.onClick. Only LEFT_SECONDARY_VIEW is ever
     * sent here, from the secondary left icon's click.
     */
    public static final int LEFT_VIEW = 71;
    public static final int RIGHT_VIEW = 81;
    public static final int LEFT_SECONDARY_VIEW = 72;
    public static final int RIGHT_SECONDARY_VIEW = 82;

    public static final int CENTER_VIEW = 90;
    /**
     * The left child currently in use, either mLeftImageView or mLeftTextView, or null when the
     * left slot is empty. Click and background calls target this view.
     */
    private View mLeftView = null;

    private RelativeLayout mTitleBar;
    private ImageView mLeftImageView;
    private TextView mLeftTextView;
    private ImageView mLeftSecondaryImageView;

    private TextView mTitleText;
    private ImageView mRightImageView;
    private TextView mRightTextView;
    /**
     * Right-slot counterpart of mLeftView. getRightView exposes it, and setOnRightListener needs
     * it to be non-null.
     */
    private View mRightView = null;

    private View mBottomLine;

    public interface ITitleBackListener {
        void onTitleBackClick();
    }

    public interface ITitleRightListener {
        void onTitleRightClick();
    }

    public interface ITitletTitleListener {
        void onTitleTitleClick();
    }

    public TitleBar(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    /**
     * Inflates with a null root, so the layout's own root params are dropped. The bar is then
     * added with MATCH_PARENT width and the title_height dimension as height. Both slot images
     * start INVISIBLE, which keeps their space while showing nothing, until a setter or
     * setOnBackListener reveals one.
     */
    private void init() {
        mTitleBar = (RelativeLayout) LayoutInflater.from(getContext())
                .inflate(R.layout.st_title, null);
        mLeftImageView = (ImageView) mTitleBar.findViewById(R.id.title_left_iv);
        mLeftTextView = (TextView) mTitleBar.findViewById(R.id.title_left_tv);
        mLeftSecondaryImageView = (ImageView) mTitleBar.findViewById(R.id.title_left_secondary_iv);

        mTitleText = (TextView) mTitleBar.findViewById(R.id.title_text);

        mRightImageView = (ImageView) mTitleBar.findViewById(R.id.title_right_iv);
        mRightTextView = (TextView) mTitleBar.findViewById(R.id.title_right_tv);
        UIUtils.setNewFileSizeText(context, mLeftTextView, 14.0F);
        UIUtils.setNewFileSizeText(context, mRightTextView, 14.0F);

        mBottomLine = mTitleBar.findViewById(R.id.divider_line);

        int height = (int) this.getContext().getResources()
                .getDimension(R.dimen.title_height);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, height);
        addView(mTitleBar, params);

        mLeftImageView.setVisibility(View.INVISIBLE);
        mRightImageView.setVisibility(View.INVISIBLE);

        mTitleBar.setBackgroundColor(ThemeManager.with(getContext())
                .getCurrentColor());
        // Registers this view for ThemeManager callbacks, so later theme changes reach
        // onThemeChange and recolor mTitleBar.
        ThemeManager.with(getContext()).registerListener(this);
        setListener();
    }

    private void setListener() {
        ToolForGe.setPressImage(mLeftSecondaryImageView, R.drawable.icon_login_cancel_normal, R.drawable.icon_login_cancel_press);
        mLeftSecondaryImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setListenerValue(LEFT_SECONDARY_VIEW);
            }
        });
    }

    public void setLeftViewText(String content) {
        setLeftViewText(content, 0);
    }

    /**
     * An empty content string hides the text view with GONE and clears mLeftView. A color of 0
     * leaves the current text color as it is, so 0 cannot be used to request a fully transparent
     * color.
     */
    public void setLeftViewText(String content, int color) {
        if (!CommonUtils.isEmpty(content)) {
            mLeftTextView.setVisibility(View.VISIBLE);
            mLeftTextView.setText(content);
            if (color != 0) {
                mLeftTextView.setTextColor(color);
            }
            mLeftView = mLeftTextView;
        } else {
            mLeftTextView.setVisibility(View.GONE);
            mLeftView = null;
        }
    }

    /**
     * Color arguments are resource ids, and both must be non-zero to take effect. If they are, the
     * slot backgrounds are cleared and a ColorStateList is built from the resolved colors in the
     * order normal, press, press, normal.
     */
    public void setLeftViewText(String content, int idNormalColor, int idPressColor) {
        if (!CommonUtils.isEmpty(content)) {
            mLeftTextView.setVisibility(View.VISIBLE);
            mLeftTextView.setText(content);
            if (idNormalColor != 0 && idPressColor != 0) {
                // This runs before mLeftView is reassigned below, so it clears the backgrounds of
                // both left children and applies nothing new.
                setLeftViewBackground(null);

                mLeftTextView.setTextColor(UIUtils.createColorStateList(UIUtils.getColor(idNormalColor),
                        UIUtils.getColor(idPressColor), UIUtils.getColor(idPressColor), UIUtils.getColor(idNormalColor)));
            }
            mLeftView = mLeftTextView;
        } else {
            mLeftTextView.setVisibility(View.GONE);
            mLeftView = null;
        }
    }

    /**
     * Pushes the title text 106dp in from each side so it stays clear of both slots, then shows
     * the secondary left icon whose click was wired in setListener.
     */
    public void setLeftViewScondary() {
        int magin = DensityUtils.dip2px(getContext(), 106.0F);
        ToolForGe.setMargins(mTitleText, magin, 0, magin, 0);
        mLeftSecondaryImageView.setVisibility(VISIBLE);
    }

    public void setRightViewText(String content) {
        setRightViewText(content, 0);
    }

    /**
     * Same as the left version, except that showing text also sets the right image to GONE, and
     * empty content sets the text to INVISIBLE rather than GONE.
     */
    public void setRightViewText(String content, int color) {
        if (!CommonUtils.isEmpty(content)) {
            mRightTextView.setVisibility(View.VISIBLE);
            mRightImageView.setVisibility(View.GONE);
            mRightTextView.setText(content);
            if (color != 0) {
                mRightTextView.setTextColor(color);
            }
            mRightView = mRightTextView;
        } else {
            mRightTextView.setVisibility(View.INVISIBLE);
            mRightView = null;
        }
    }

    public void setRightViewText(String content, int idNormalColor, int idPressColor) {
        if (!CommonUtils.isEmpty(content)) {
            mRightTextView.setVisibility(View.VISIBLE);
            mRightImageView.setVisibility(View.GONE);
            mRightTextView.setText(content);
            if (idNormalColor != 0 && idPressColor != 0) {
                setRightViewBackground(null);

                mRightTextView.setTextColor(UIUtils.createColorStateList(UIUtils.getColor(idNormalColor),
                        UIUtils.getColor(idPressColor), UIUtils.getColor(idPressColor), UIUtils.getColor(idNormalColor)));
            }
            mRightView = mRightTextView;
        } else {
            mRightTextView.setVisibility(View.INVISIBLE);
            mRightView = null;
        }
    }

    /**
     * Applies only when the left slot currently holds the text view and isShown() is true.
     * isShown() also needs every ancestor to be visible and attached, so calling this before the
     * bar is on screen does nothing. Any exception is logged instead of thrown.
     */
    public void setLeftViewDrawLeft(int resId) {
        try {
            if (mLeftView != null && mLeftTextView.isShown()) {
                UIUtils.setDrawableLeft(mLeftTextView, resId);
            }
        } catch (Exception e) {
            Logger.e("(Class)TitleBar", "setLeftViewDrawLeft exception = " + e);
        }
    }

    public void setLeftViewDrawRight(int resId) {
        try {
            if (mLeftView != null && mLeftTextView.isShown()) {
                // The extra argument 10 is passed through to UIUtils.setDrawableRight alongside
                // the resource.
                UIUtils.setDrawableRight(mLeftTextView, resId, 10);
            }
        } catch (Exception e) {
            Logger.e("(Class)TitleBar", "setLeftViewDrawLeft exception = " + e);
        }
    }

    public void setRightViewDrawLeft(int resId) {
        try {
            if (mRightView != null && mRightTextView.isShown()) {
                UIUtils.setDrawableLeft(mRightTextView, resId);
            }
        } catch (Exception e) {
            Logger.e("(Class)TitleBar", "setRightViewDrawLeft exception = " + e);
        }
    }

    public void setRightViewDrawRight(int resId) {
        try {
            if (mRightView != null && mRightTextView.isShown()) {
                UIUtils.setDrawableRight(mRightTextView, resId, 10);
            }
        } catch (Exception e) {
            Logger.e("(Class)TitleBar", "setRightViewDrawLeft exception = " + e);
        }
    }

    /**
     * A resId of 0 hides the image with INVISIBLE and clears mRightView. A non-zero id shows it
     * and sets the text to GONE. Unlike the two-argument overload, this one leaves existing
     * backgrounds in place.
     */
    public void setRightViewImage(int resId) {
        if (resId != 0) {
            mRightImageView.setVisibility(View.VISIBLE);
            mRightTextView.setVisibility(View.GONE);
            mRightImageView.setImageResource(resId);
            mRightView = mRightImageView;
        } else {
            mRightImageView.setVisibility(View.INVISIBLE);
            mRightView = null;
        }
    }

    /**
     * Leaves both right children INVISIBLE and mRightView null. Any click listener set earlier
     * stays attached to the hidden view.
     */
    public void hideRightView() {
        setRightViewImage(0);
        setRightViewText(null);
    }

    public View getRightView() {
        return mRightView;
    }

    /**
     * Both ids must be non-zero. They go to ToolForGe.setPressImage, and on success the image
     * replaces the text in the right slot.
     */
    public void setRightViewImage(int idNormal, int idPress) {
        if (idNormal != 0 && idPress != 0) {
            mRightImageView.setVisibility(View.VISIBLE);
            setRightViewBackground(null);
            mRightTextView.setVisibility(View.GONE);
            ToolForGe.setPressImage(mRightImageView, idNormal, idPress);
            mRightView = mRightImageView;
        } else {
            mRightImageView.setVisibility(View.INVISIBLE);
            mRightView = null;
        }
    }

    public void setLeftViewImage(int idNormal, int idPress) {
        if (idNormal != 0 && idPress != 0) {
            mLeftImageView.setVisibility(View.VISIBLE);
            setLeftViewBackground(null);
            mLeftTextView.setVisibility(View.GONE);
            ToolForGe.setPressImage(mLeftImageView, idNormal, idPress);
            mLeftView = mLeftImageView;
        } else {
            mLeftImageView.setVisibility(View.INVISIBLE);
            mLeftView = null;
        }
    }

    /**
     * Sets both left children to the given visibility, whichever one mLeftView points at. VISIBLE
     * can therefore reveal an image view that has no picture set, and mLeftView is not changed.
     */
    public void setLeftViewVisibility(int mVisible) {
        if (mLeftTextView != null) {
            mLeftTextView.setVisibility(mVisible);
        }
        if (mLeftImageView != null) {
            mLeftImageView.setVisibility(mVisible);
        }
    }

    public void setRightViewVisibility(int mVisible) {
        if (mRightTextView != null) {
            mRightTextView.setVisibility(mVisible);
        }
        if (mRightImageView != null) {
            mRightImageView.setVisibility(mVisible);
        }
    }

    @SuppressWarnings("deprecation")
    public void setLeftViewBackground(Drawable leftBackground) {
        if (Build.VERSION.SDK_INT >= 16) {
            mLeftImageView.setBackground(null);
            mLeftTextView.setBackground(null);
            if (mLeftView != null && leftBackground != null) {
                mLeftView.setBackground(leftBackground);
            }
        } else {
            mLeftImageView.setBackgroundDrawable(null);
            mLeftTextView.setBackgroundDrawable(null);
            if (mLeftView != null && leftBackground != null) {
                mLeftView.setBackgroundDrawable(leftBackground);
            }
        }
    }

    @SuppressWarnings("deprecation")
    public void setRightViewBackground(Drawable rightBackground) {
        if (Build.VERSION.SDK_INT >= 16) {
            mRightImageView.setBackground(null);
            mRightTextView.setBackground(null);
            if (mRightView != null && rightBackground != null) {
                mRightView.setBackground(rightBackground);
            }
        } else {
            mRightImageView.setBackgroundDrawable(null);
            mRightTextView.setBackgroundDrawable(null);
            if (mRightView != null && rightBackground != null) {
                mRightView.setBackgroundDrawable(rightBackground);
            }
        }
    }

    public void setOnBackListener(final ITitleBackListener listener) {
        setOnBackListener(listener, 0);
    }

    /**
     * If the left slot is still empty, a back arrow is installed in the image view. A backStyle of
     * 0 picks the white resources and any other value picks the black ones. If text or an image
     * was set earlier, that view receives the click instead and no arrow is added.
     */
    public void setOnBackListener(final ITitleBackListener listener, int backStyle) {
        if (mLeftView == null) {
            mLeftImageView.setVisibility(View.VISIBLE);
            setLeftViewBackground(null);
            if (backStyle == 0) {
                ToolForGe.setPressImage(mLeftImageView, R.drawable.white_back_normal, R.drawable.white_back_press);
            } else {
                ToolForGe.setPressImage(mLeftImageView, R.drawable.black_back_normal, R.drawable.black_back_pressed);
            }

            mLeftView = mLeftImageView;
        }
        if (mLeftView != null && listener != null) {
            mLeftView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onTitleBackClick();
                }
            });
        }
    }

    /**
     * Does nothing when the right slot is empty or the listener is null, so a right text or image
     * must be set before this is called.
     */
    public void setOnRightListener(final ITitleRightListener listener) {
        if (mRightView != null && mRightView != null && listener != null) {
            mRightView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onTitleRightClick();
                }
            });
        }
    }

    /**
     * A null text changes nothing. This overload keeps any drawable set by setTitleImage, while
     * the one-argument version clears it.
     */
    public void setTitle(String text, int color) {
        if (text != null) {
            mTitleText.setText(text);
            mTitleText.setTextColor(color);
        }
    }

    public void setTitle(String text) {
        if (text != null) {
            mTitleText.setText(text);
            mTitleText.setCompoundDrawables(null, null, null, null);
        }
    }

    /**
     * Scales the image to fit the bar height minus a 15dp margin above and below, keeping its
     * aspect ratio. For example, with a bar height of 150px and a margin of 45px, icHeight is 60.
     * A 200x100 drawable then gives scale 2 and icWidth 120. The title text is blanked, and the
     * image is set as its right compound drawable.
     */
    public void setTitleImage(int resId) {
        if (resId != 0) {
            Drawable drawable = UIUtils.getResources().getDrawable(resId);
            float drawableWidth = (float) drawable.getMinimumWidth();
            float drawableHeight = (float) drawable.getMinimumHeight();
            float titleHeight = UIUtils.getDimens(R.dimen.title_height);
            Logger.e("drawableWidth = " + drawableWidth + ",drawableHeight=" + drawableHeight);
            float magin = DensityUtils.dip2px(getContext(), 15.0F);
            float icHeight = titleHeight - 2 * magin;
            float scale = drawableWidth / drawableHeight;
            float icWidth = scale * icHeight;
            Logger.e("scale = " + scale + ",icHeight = " + icHeight + ",icWidth = " + icWidth);
            drawable.setBounds(0, 0, (int) icWidth, (int) icHeight);
            mTitleText.setText("");
            mTitleText.setCompoundDrawables(null, null, drawable, null);
        }
    }

    public void setTitleOnClickListener(final ITitletTitleListener listener) {
        if (mTitleText != null && listener != null) {
            mTitleText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onTitleTitleClick();
                }
            });
        }
    }

    public void setBottomLineGone() {
        mBottomLine.setVisibility(View.GONE);
    }

    public void setBottomLine() {
        setBottomLine(0);
    }

    /**
     * An idColor of 0 falls back to the title_bar_bottom_line_color resource. Any other value is
     * treated as a color resource id.
     */
    public void setBottomLine(int idColor) {
        mBottomLine.setVisibility(View.VISIBLE);
        if (idColor != 0) {
            mBottomLine.setBackgroundColor(UIUtils.getColor(idColor));
        } else {
            mBottomLine.setBackgroundColor(UIUtils.getColor(R.color.title_bar_bottom_line_color));
        }
    }

    @Override
    public void onThemeChange(int color) {
        mTitleBar.setBackgroundColor(color);
    }

    public void setTitleBarBackgroundColor(int color) {
        mTitleBar.setBackgroundColor(UIUtils.getColor(color));
    }

    /**
     * Invoked from the secondary left icon's click. The call is silently dropped when no
     * ITitleBarListener has been set.
     */
    private void setListenerValue(int listenerValue) {
        if (titleBarListener != null) {
            titleBarListener.onClick(listenerValue);
        }
    }

    private ITitleBarListener titleBarListener = null;

    public interface ITitleBarListener {
        void onClick(int listenerValue);
    }

    public void setTitleBarListener(ITitleBarListener titleBarListener) {
        this.titleBarListener = titleBarListener;
    }

}
