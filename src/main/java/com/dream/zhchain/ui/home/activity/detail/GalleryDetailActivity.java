/*
 * Builds the list of images to page through, then shows them in a full-screen pager. onCreate
 * fills mImageBeanList from the item's pictures, or with one cover image, and only then calls
 * initViews. initViews binds the views, gives the list to the adapter and wires the tap,
 * page-change, save and comments listeners. pageSelected keeps mCurrentIndex, the "n/N" text and
 * the save button in step with the page shown. The save button and the back path both act on that
 * current page.
 */
package com.dream.zhchain.ui.home.activity.detail;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.dream.zhchain.R;
import com.dream.zhchain.adapter.BaseGalleryAdapter;
import com.dream.zhchain.bean.BaseItemBean;
import com.dream.zhchain.bean.ImageBean;
import com.dream.zhchain.common.photosgallery.HackyViewPager;
import com.dream.zhchain.common.utils.UIUtils;
import com.dream.zhchain.support.helper.UIHelper;
import com.dream.zhchain.ui.base.activity.BaseGalleryActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 图集详情：the images of one list item (UIHelper.openPicGallery) full screen. Its pictures, or
 * its cover when it has none; a tap on an image hides or shows the index, title and buttons; the
 * save button saves the current image; the comments button opens the item's detail page, or,
 * when the gallery was opened from that detail page, goes back to it.
 */
public class GalleryDetailActivity extends BaseGalleryActivity {
    /**
     * Extra key for the BaseItemBean to show; onCreate reads it straight away, so every caller
     * must put it.
     */
    public static final String COMMON_GALLERY_KEY = "common_gallery_detail_bean";
    /**
     * Extra key, true when the gallery was opened from the item's detail page; a missing extra
     * counts as false.
     */
    public static final String ISFROMDETAIL_KEY = "common_gallery_is_from_detail";

    private View rootView;
    private HackyViewPager mViewPager;
    private TextView tvIndex, tvTitle, tvComments, tvSave;
    private View bottomView;

    private BaseGalleryAdapter galleryAdapter;
    private BaseItemBean detailBean;
    private boolean isFromDetail;
    /**
     * The images the adapter pages through, filled once in onCreate before initViews and indexed
     * by mCurrentIndex.
     */
    private List<ImageBean> mImageBeanList = new ArrayList<ImageBean>();
    /**
     * Index of the page on screen, changed only by pageSelected; starts at 0, the pager's first
     * page.
     */
    private int mCurrentIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.st_ui_act_gallery_detail);
        detailBean = (BaseItemBean) getIntent().getSerializableExtra(COMMON_GALLERY_KEY);
        isFromDetail = getIntent().getBooleanExtra(ISFROMDETAIL_KEY, false);

        List<ImageBean> pics = detailBean.getPicsUrl();
        // A null list and an empty list both fall back to the one cover image, so the list always
        // has at least one entry.
        if (pics != null && pics.size() > 0) {
            mImageBeanList.addAll(pics);
        } else {
            // 长图、音频等只有封面
            ImageBean coverBean = new ImageBean();
            coverBean.setOrginalUrl(detailBean.getCover());
            // The cover's image type follows the item's isGif flag, so a GIF cover is marked as a
            // GIF.
            coverBean.setImageType(detailBean.isGif() ? ImageBean.IMAGE_TYPE_GIF : ImageBean.IMAGE_TYPE_ORDINARY);
            mImageBeanList.add(coverBean);
        }
        // Must run after the list is filled: initViews reads its size and hands it to the adapter.
        initViews();
    }

    private void initViews() {
        rootView = findViewById(R.id.act_gallery_detail_view);
        tvIndex = (TextView) findViewById(R.id.act_gallery_detail_index);
        bottomView = findViewById(R.id.act_gallery_detail_bottom);
        tvTitle = (TextView) findViewById(R.id.act_gallery_detail_title);
        tvComments = (TextView) findViewById(R.id.act_gallery_detail_comments);
        tvSave = (TextView) findViewById(R.id.act_gallery_detail_save);

        tvTitle.setText(detailBean.getTitle());
        tvComments.setText(detailBean.getCommentsCount() + " " + UIUtils.getString(R.string.comments));
        // A single image shows no index, and a tap then hides or shows only the bottom bar.
        if (mImageBeanList.size() < 2) {
            tvIndex.setVisibility(View.GONE);
            setViews(bottomView);
        } else {
            setViews(tvIndex, bottomView);
        }
        // Sets the index text and the save state before the pager exists; the pager also opens on
        // page 0, so the two match (with 5 images this shows "1/5").
        pageSelected(0);

        mViewPager = (HackyViewPager) findViewById(R.id.act_gallery_detail_viewpager);
        galleryAdapter = new BaseGalleryAdapter(this, mImageBeanList);
        // A tap shows or hides the overlay views depending on BaseGalleryActivity's isHide flag,
        // passing true in both cases.
        galleryAdapter.setImageClickListener(new BaseGalleryAdapter.ImageClickListener() {
            @Override
            public void onClick() {
                if (isHide) {
                    displayViews(true);
                } else {
                    hideViews(true);
                }
            }
        });
        mViewPager.setAdapter(galleryAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The only place a swipe updates mCurrentIndex, which the save button reads later.
                pageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves the bean at mCurrentIndex together with that index, so it acts on the last
                // selected page.
                saveCurrentPhotos(mImageBeanList.get(mCurrentIndex), mCurrentIndex);
            }
        });
        tvComments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDetail();
            }
        });
        // Plays the opening animation on the root view; the listener adds no behaviour.
        startPageAnim(rootView, new AnimatorListenerAdapter() {
        });
    }

    private void pageSelected(int index) {
        mCurrentIndex = index;
        // Shows a 1-based position: index 2 of 5 images gives "3/5".
        tvIndex.setText(String.format("%d/%d", index + 1, mImageBeanList.size()));
        // The save button's look follows getSaveStatus for the newly selected index.
        changeSaveStatus(getSaveStatus(index));
    }

    /**
     * 打开详情：CommonDetailActivity marked as opened from the gallery, so that its image closes it
     * again instead of opening another gallery.
     */
    private void openDetail() {
        // When opened from the detail page, finishing returns to that page instead of stacking a
        // second detail page on top.
        if (isFromDetail) {
            finish();
        } else {
            Bundle bundle = new Bundle();
            bundle.putSerializable("detail_bean", detailBean);
            bundle.putBoolean("fromIsGallery", true);
            UIHelper.openActivity(this, CommonDetailActivity.class, bundle);
        }
    }

    @Override
    protected void changeSaveStatus(boolean isSaved) {
        // A saved image shows grey "saved" text and the button stops taking clicks; an unsaved one
        // shows white "save" and is clickable again.
        if (isSaved) {
            tvSave.setText(UIUtils.getString(R.string.saved));
            tvSave.setTextColor(UIUtils.getColor(R.color.gray_dark));
            tvSave.setClickable(false);
        } else {
            tvSave.setText(UIUtils.getString(R.string.save));
            tvSave.setTextColor(UIUtils.getColor(R.color.white));
            tvSave.setClickable(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page timing for analytics; it is paired with onPageEnd in onPause.
        MobclickAgent.onPageStart("GalleryDetailActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("GalleryDetailActivity");
        MobclickAgent.onPause(this);
    }

    /**
     * Cancels the image requests still loading and finishes when the exit animation ends.
     */
    @Override
    public void onBackPressed() {
        // Cancels the image requests before leaving, so pages still loading do not finish after
        // the exit starts.
        galleryAdapter.cacelRequest();
        View currentView = galleryAdapter.getPrimaryItem();
        // With no current page view there is nothing to animate, so the activity finishes at once.
        if (currentView == null) {
            finish();
            return;
        }
        // Hides the overlay views with false, where a tap passes true, just before the exit
        // animation runs from the current page.
        hideViews(false);
        exitPageAnim(rootView, currentView, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Finishes only when the exit animation ends, so the page stays on screen until
                // the animation is done.
                finish();
            }
        });
    }
}
