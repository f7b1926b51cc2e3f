package com.dream.zhchain.common.ninegrid;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dream.zhchain.R;
import com.dream.zhchain.bean.ImageBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows up to nine images of a post in a grid: one image alone keeps its own shape, four make a
 * two-by-two square, any other number fills rows of three. Tapping or long-pressing an image
 * reports its position with the screen point pressed.
 */
public class MultiImageViewLayout extends ViewGroup {

    private static final int MAX_COUNT = 9;

    private List<ImageBean> imagesList = new ArrayList<>();
    /** Size in px of the first image, used to shape a single image. */
    private int singleWidth;
    private int singleHeight;
    /** On a detail page a single image takes the full width. */
    private boolean isDetail = false;

    private int gap;
    private float pressX;
    private float pressY;
    private OnItemClickListener mOnItemClickListener;

    public MultiImageViewLayout(Context context) {
        this(context, null);
    }

    public MultiImageViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        gap = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3,
                getResources().getDisplayMetrics());
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * Shows the images of a list item; height and width are the first image's size in px.
     */
    public void setList(List<ImageBean> list, int height, int width) {
        setImages(list, height, width, false);
    }

    /**
     * As setList, for a detail page.
     */
    public void setDetailList(List<ImageBean> list, int height, int width) {
        setImages(list, height, width, true);
    }

    private void setImages(List<ImageBean> list, int height, int width, boolean detail) {
        imagesList = new ArrayList<>();
        if (list != null) {
            imagesList.addAll(list.subList(0, Math.min(list.size(), MAX_COUNT)));
        }
        singleHeight = height;
        singleWidth = width;
        isDetail = detail;
        removeAllViews();
        for (int i = 0; i < imagesList.size(); i++) {
            addView(createImageView(i));
        }
        requestLayout();
    }

    private ImageView createImageView(final int position) {
        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                pressX = event.getRawX();
                pressY = event.getRawY();
                return false;
            }
        });
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, position, pressX, pressY);
                }
            }
        });
        imageView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemLongClick(v, position, pressX, pressY);
                }
                return true;
            }
        });
        Glide.with(getContext())
                .load(imagesList.get(position).getThumbnail())
                .asBitmap()
                .centerCrop()
                .placeholder(R.drawable.sixty_gray)
                .error(R.drawable.sixty_gray)
                .into(imageView);
        return imageView;
    }

    private int getColumnCount() {
        int count = imagesList.size();
        if (count == 1) {
            return 1;
        }
        return count == 4 ? 2 : 3;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int totalWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int count = imagesList.size();
        int contentHeight = 0;
        if (count == 1) {
            int[] size = getSingleSize(totalWidth);
            getChildAt(0).measure(MeasureSpec.makeMeasureSpec(size[0], MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(size[1], MeasureSpec.EXACTLY));
            contentHeight = size[1];
        } else if (count > 1) {
            int cell = (totalWidth - gap * 2) / 3;
            int columns = getColumnCount();
            int rows = (count + columns - 1) / columns;
            int cellSpec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
            for (int i = 0; i < count; i++) {
                getChildAt(i).measure(cellSpec, cellSpec);
            }
            contentHeight = rows * cell + (rows - 1) * gap;
        }
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
                contentHeight + getPaddingTop() + getPaddingBottom());
    }

    /**
     * A single image keeps its aspect ratio. In a list its longer side is two thirds of the
     * width; on a detail page it is as wide as the layout. Without a known size it is square.
     */
    private int[] getSingleSize(int totalWidth) {
        if (isDetail) {
            int height = singleWidth > 0 && singleHeight > 0
                    ? (int) ((long) totalWidth * singleHeight / singleWidth) : totalWidth;
            return new int[]{totalWidth, height};
        }
        int maxSize = totalWidth * 2 / 3;
        if (singleWidth <= 0 || singleHeight <= 0) {
            return new int[]{maxSize, maxSize};
        }
        if (singleWidth >= singleHeight) {
            // Very wide images keep at least a third of the size in height.
            int height = Math.max(maxSize / 3, (int) ((long) maxSize * singleHeight / singleWidth));
            return new int[]{maxSize, height};
        }
        int width = Math.max(maxSize / 3, (int) ((long) maxSize * singleWidth / singleHeight));
        return new int[]{width, maxSize};
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int columns = getColumnCount();
        int left = getPaddingLeft();
        int top = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int row = i / columns;
            int column = i % columns;
            int childLeft = left + column * (child.getMeasuredWidth() + gap);
            int childTop = top + row * (child.getMeasuredHeight() + gap);
            child.layout(childLeft, childTop, childLeft + child.getMeasuredWidth(),
                    childTop + child.getMeasuredHeight());
        }
    }

    public interface OnItemClickListener {
        /**
         * @param PressImagePosition the image's position in the list
         * @param PressX             the screen x of the press
         * @param PressY             the screen y of the press
         */
        void onItemClick(View view, int PressImagePosition, float PressX, float PressY);

        void onItemLongClick(View view, int PressImagePosition, float PressX, float PressY);
    }
}
