/*
 * Turns a list of url strings into ImageBeans and pages through them full screen, starting at a
 * given index. toGallery packs the urls and the index into the Intent, and onCreate unpacks them
 * into mImageBeanList and listSize. initWidget binds the views, moves the pager to the start index
 * and wires page changes and the save button. pageSelected keeps mCurrentIndex, the "n/N" text and
 * the save button in step with the page shown.
 */
package com.dream.zhchain.ui.home.activity.detail;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.dream.zhchain.R;
import com.dream.zhchain.bean.ImageBean;
import com.dream.zhchain.common.photosgallery.GalleryPagerAdapter;
import com.dream.zhchain.common.photosgallery.HackyViewPager;
import com.dream.zhchain.common.utils.UIUtils;
import com.dream.zhchain.ui.base.activity.BaseGalleryActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 图片浏览：full-screen images of a list of urls (an avatar, the images of a web article, a photo
 * grid), swiped between, the current one saved with the save button. A tap on an image goes back.
 */
public class PhotoGalleryActivity extends BaseGalleryActivity {
    /**
     * Extra key for the ArrayList of image urls.
     */
    public static final String URL_KEY = "photo_gallery_urls";
    /**
     * Extra key for the index to open on; onCreate reads it with a default of 0.
     */
    public static final String URL_INDEX = "photo_gallery_index";

    private View rootView;
    private HackyViewPager viewPager;
    private TextView textView;
    private TextView saveBtn;

    private GalleryPagerAdapter galleryPagerAdapter;
    private List<ImageBean> mImageBeanList = new ArrayList<ImageBean>();
    private int mCurrentIndex;//当前图片位置
    private int listSize;//图片列表长度

    public static void toGallery(Activity cxt, String[] urls) {
        // The array form always opens on the first image.
        toGallery(cxt, 0, Arrays.asList(urls));
    }

    /**
     * Does nothing for a null or empty list.
     */
    public static void toGallery(Activity cxt, int index, List<String> urlList) {
        // A null or empty list starts nothing, so a gallery opened through here always gets at
        // least one url.
        if (urlList != null && urlList.size() > 0) {
            Intent intent = new Intent();
            intent.putExtra(URL_INDEX, index);
            // Copied into a new ArrayList because putStringArrayListExtra takes an ArrayList, and
            // the list may be another kind, such as the one Arrays.asList returns.
            intent.putStringArrayListExtra(URL_KEY, new ArrayList<String>(urlList));
            intent.setClass(cxt, PhotoGalleryActivity.class);
            cxt.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ht_ui_photos_gallery);
        Intent intent = getIntent();
        List<String> urlList = intent.getStringArrayListExtra(URL_KEY);
        // Each url becomes a bean that has only its original url set.
        for (String url : urlList) {
            ImageBean imageBean = new ImageBean();
            imageBean.setOrginalUrl(url);
            mImageBeanList.add(imageBean);
        }
        listSize = mImageBeanList.size();
        mCurrentIndex = intent.getIntExtra(URL_INDEX, 0);
        initWidget();
    }

    private void initWidget() {
        rootView = findViewById(R.id.photo_gallery_view);
        textView = (TextView) findViewById(R.id.page_title);
        saveBtn = (TextView) findViewById(R.id.gallery_save_tv);
        // With a single image the "n/N" text is hidden; the save button stays.
        if (listSize < 2) {
            textView.setVisibility(View.GONE);
        }
        // Shows the starting position before the pager exists: index 2 of 4 images gives "3/4".
        pageSelected(mCurrentIndex);

        viewPager = (HackyViewPager) findViewById(R.id.view_pager);
        galleryPagerAdapter = new GalleryPagerAdapter(this, mImageBeanList, false);
        viewPager.setAdapter(galleryPagerAdapter);
        // This jump happens before the listener is added, so it does not call pageSelected; the
        // call above has already set the state for this page.
        viewPager.setCurrentItem(mCurrentIndex);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                pageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saves the bean at mCurrentIndex, the page pageSelected last recorded.
                saveCurrentPhotos(mImageBeanList.get(mCurrentIndex), mCurrentIndex);
            }
        });
        // Plays the opening animation on the root view; the listener adds no behaviour.
        startPageAnim(rootView, new AnimatorListenerAdapter() {
        });
    }

    private void pageSelected(int index) {
        mCurrentIndex = index;
        textView.setText(String.format("%d/%d", index + 1, listSize));
        // An image already saved in this visit keeps its saved state.
        changeSaveStatus(getSaveStatus(index));
    }

    @Override
    protected void changeSaveStatus(boolean isSaved) {
        if (isSaved) {
            saveBtn.setText(UIUtils.getString(R.string.saved));
            saveBtn.setTextColor(UIUtils.getColor(R.color.gray_dark));
            saveBtn.setClickable(false);
        } else {
            saveBtn.setText(UIUtils.getString(R.string.save));
            saveBtn.setTextColor(UIUtils.getColor(R.color.white));
            saveBtn.setClickable(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("PhotoGalleryActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("PhotoGalleryActivity");
        MobclickAgent.onPause(this);
    }

    /**
     * Cancels the image requests still loading and finishes when the exit animation ends.
     */
    @Override
    public void onBackPressed() {
        // Cancels the pending image loads before leaving.
        galleryPagerAdapter.cacelRequest();
        View currentView = galleryPagerAdapter.getPrimaryItem();
        if (currentView == null) {
            finish();
            return;
        }
        // INVISIBLE hides the text and the button but keeps their layout space, so nothing shifts
        // while the exit animation runs.
        textView.setVisibility(View.INVISIBLE);
        saveBtn.setVisibility(View.INVISIBLE);
        exitPageAnim(rootView, currentView, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Finishes only when the exit animation ends.
                finish();
            }
        });
    }
}
