/*
 * Shows the picked image paths in a swipeable pager with a "current of total" label, and lets the
 * user drop the image on screen when the delete button is shown. The list of paths still shown is
 * shared by the adapter, the label and the delete step. Each dropped path moves to a second list.
 * That list survives recreation and is returned when the page closes. After a delete, the adapter
 * is notified before a page is reselected, so the pager never points past the shortened list.
 */
package com.dream.zhchain.common.select;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dream.zhchain.R;
import com.dream.zhchain.common.imageloader.ImageLoaderFactory;
import com.dream.zhchain.common.photosgallery.HackyViewPager;
import com.dream.zhchain.common.utils.UIUtils;
import com.dream.zhchain.ui.base.activity.BaseFrgActivity;

import java.util.ArrayList;

/**
 * 已选图片预览
 *
 * Started with a Bundle under "b": "imglist" (the picked paths), "position" (the one to show
 * first) and "isFromPage" (opened from the page that holds the selection, so images may be
 * dropped from it). Going back returns RESULT_OK with the dropped paths under "select_result"
 * (an empty list when none was dropped).
 */
public class PreViewActivity extends BaseFrgActivity implements View.OnClickListener {
    public static final String EXTRA_BUNDLE = "b";
    public static final String KEY_IMAGE_LIST = "imglist";
    public static final String KEY_POSITION = "position";
    public static final String KEY_IS_FROM_PAGE = "isFromPage";
    public static final String EXTRA_RESULT = "select_result";

    private HackyViewPager mViewPager;
    private TextView tvIndex;
    private TextView btnDelete;
    private PreviewAdapter mAdapter;

    /** 还在预览的图片 */
    private ArrayList<String> mImageList = new ArrayList<>();
    /** 删除的图片 */
    private ArrayList<String> mDeleteList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mis_activity_preview);
        setThemeColor(UIUtils.getColor(R.color.mis_preview_bg));

        int position = 0;
        boolean isFromPage = false;
        Bundle bundle = getIntent().getBundleExtra(EXTRA_BUNDLE);
        if (bundle != null) {
            ArrayList<String> list = bundle.getStringArrayList(KEY_IMAGE_LIST);
            if (list != null) {
                mImageList.addAll(list);
            }
            position = bundle.getInt(KEY_POSITION, 0);
            isFromPage = bundle.getBoolean(KEY_IS_FROM_PAGE, false);
        }
        // Saved state wins over the starting Bundle, so after recreation the shortened list, the
        // dropped paths and the page on screen come back instead of the original selection.
        if (savedInstanceState != null) {
            mImageList = savedInstanceState.getStringArrayList(KEY_IMAGE_LIST);
            mDeleteList = savedInstanceState.getStringArrayList(EXTRA_RESULT);
            position = savedInstanceState.getInt(KEY_POSITION, 0);
        }

        tvIndex = (TextView) findViewById(R.id.mis_preview_index);
        btnDelete = (TextView) findViewById(R.id.mis_preview_delete);
        findViewById(R.id.mis_preview_back).setOnClickListener(this);
        btnDelete.setOnClickListener(this);
        // Deleting is offered only when opened from the page holding the selection; otherwise the
        // page is view-only.
        btnDelete.setVisibility(isFromPage ? View.VISIBLE : View.GONE);

        mViewPager = (HackyViewPager) findViewById(R.id.mis_preview_pager);
        mAdapter = new PreviewAdapter();
        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndex();
            }
        });
        // An out-of-range start position is ignored and the pager stays on its first page.
        if (position >= 0 && position < mImageList.size()) {
            mViewPager.setCurrentItem(position, false);
        }
        // The listener only fires when the selected page changes, so the first label is set here
        // by hand.
        updateIndex();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putStringArrayList(KEY_IMAGE_LIST, mImageList);
        outState.putStringArrayList(EXTRA_RESULT, mDeleteList);
        // The current page is saved so a recreated page reopens on the same image.
        outState.putInt(KEY_POSITION, mViewPager.getCurrentItem());
    }

    private void updateIndex() {
        if (mImageList.isEmpty()) {
            tvIndex.setText("");
        } else {
            // The label counts from 1, so the second of five images shows 2 and 5 in the format
            // string.
            tvIndex.setText(String.format(UIUtils.getString(R.string.mis_preview_index),
                    mViewPager.getCurrentItem() + 1, mImageList.size()));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mis_preview_back:
                finishWithResult();
                break;
            case R.id.mis_preview_delete:
                deleteCurrent();
                break;
        }
    }

    /**
     * Drops the image on screen; the page closes once none is left.
     */
    private void deleteCurrent() {
        if (mImageList.isEmpty()) {
            finishWithResult();
            return;
        }
        int index = mViewPager.getCurrentItem();
        // remove returns the dropped path, which goes straight into the list returned as the
        // result.
        mDeleteList.add(mImageList.remove(index));
        if (mImageList.isEmpty()) {
            finishWithResult();
            return;
        }
        // Because getItemPosition returns POSITION_NONE, this rebuilds every page from the
        // shortened list.
        mAdapter.notifyDataSetChanged();
        // Deleting the last of three (index 2) leaves two images, and min(2, 1) moves to the new
        // last one. Deleting index 0 stays at 0, which now shows the next image.
        mViewPager.setCurrentItem(Math.min(index, mImageList.size() - 1), false);
        updateIndex();
    }

    private void finishWithResult() {
        Intent data = new Intent();
        // When nothing was dropped, the result carries an empty list rather than no list.
        data.putStringArrayListExtra(EXTRA_RESULT, mDeleteList);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key takes the same path as the back button, so dropped paths are
        // returned either way.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithResult();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private class PreviewAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mImageList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object is its ImageView itself, which instantiateItem returns and
            // destroyItem removes.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(PreViewActivity.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // The placeholder drawable shows until the loader fills in the image at this position.
            ImageLoaderFactory.getLoader().loadImageFitCenter(PreViewActivity.this, mImageList.get(position),
                    imageView, R.drawable.sixty_gray);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        /**
         * Pages are rebuilt after a delete, so each shows the path now at its position.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }
}
