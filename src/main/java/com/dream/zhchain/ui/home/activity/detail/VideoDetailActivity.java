/*
 * Plays a video news item in a 16:9 player above a list of recommended videos. Detail JSON
 * arriving under CLICK_REFRESHINFO_ID is parsed by a background task and passed to
 * updateDetailBean, or the error view is shown if nothing is parsed. initDetailContent reads
 * detailBean, shows and sets up the player with its cover and source avatar, and then requests
 * recommendations. Tapping a recommendation opens a new instance of this screen with that item's
 * bean and marks the row as read. The static Url.commentIsDelete flag is cleared on create and
 * again on resume when it holds 1.
 */
package com.dream.zhchain.ui.home.activity.detail;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.bumptech.glide.Glide;
import com.dream.lib.common.utils.Logger;
import com.dream.lib.common.utils.StatusBarCompat;
import com.dream.lib.common.utils.ViewUtils;
import com.dream.lib.videoplaylib.video.CustomView.JCVideoPlayerStandardShowTitleAfterFullscreen;
import com.dream.zhchain.R;
import com.dream.zhchain.adapter.RecommedAdapter;
import com.dream.zhchain.bean.BaseItemBean;
import com.dream.zhchain.bean.NewsDetailBean;
import com.dream.zhchain.common.appinterface.SNetworkInterface;
import com.dream.zhchain.common.imageloader.ImageLoaderFactory;
import com.dream.zhchain.common.utils.ToolForGe;
import com.dream.zhchain.common.views.LinearLayoutForListView;
import com.dream.zhchain.common.widget.TitleBar;
import com.dream.zhchain.support.helper.ApiHelper;
import com.dream.zhchain.support.helper.CommonHelper;
import com.dream.zhchain.support.helper.LoginHelper;
import com.dream.zhchain.support.http.Url;
import com.dream.zhchain.support.http.json.CommonListJson;
import com.dream.zhchain.support.http.json.NewsDetailJson;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import org.json.JSONObject;

/**
 * Function:视频新闻详情
 */
public class VideoDetailActivity extends RootCommonDetailActivity implements View.OnClickListener {

    //设置标题栏
    private TitleBar mTitleBar;
    // 视频播放
    private JCVideoPlayerStandardShowTitleAfterFullscreen mVideoPlayer;

    //推荐阅读
    private View recommedView;
    //推荐阅读列表
    private LinearLayoutForListView lvRecommedList;

    /**
     * Stays null until the recommendation request returns a non-empty list.
     */
    RecommedAdapter recommedAdapter = null;

    /**
     * The status bar is colored black before super.onCreate runs, then the shared comment-deleted
     * flag is cleared.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
		StatusBarCompat.setStatusBarColor(this,  ContextCompat.getColor(this, R.color.black));
		super.onCreate(savedInstanceState);
		Url.commentIsDelete = 0;
    }

    @Override
    protected void initPageValue() {
        super.initPageValue();

        // Set after the base defaults, so this screen's value replaces whatever
        // super.initPageValue assigned.
        isNeedReqeustDetail = true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.st_ui_act_video_deail;
    }

    @Override
    public void initViews() {
        // 设置标题栏
        super.initViews();
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.setTitleBarBackgroundColor(R.color.transparent);

        mTitleBar.setOnBackListener(new TitleBar.ITitleBackListener() {
            @Override
            public void onTitleBackClick() {
                VideoDetailActivity.this.finish();
            }
        });

        mVideoPlayer = (JCVideoPlayerStandardShowTitleAfterFullscreen) findViewById(R.id.act_video_detail_videoplayer);
        // Height is screen width times 0.5625 (9/16). A 1080-pixel-wide screen gives 607.5, which
        // is cast down to 607.
        int screenW = ViewUtils.getScreenWidth(this);
        // 播放器按 16:9 显示
        double newHeight = (double) screenW * 0.5625f;
        ToolForGe.changeWH(mVideoPlayer, screenW, (int) newHeight);
        // INVISIBLE keeps the player's space in the layout until initDetailContent makes it
        // visible.
        mVideoPlayer.setVisibility(View.INVISIBLE);

        recommedView = findView(R.id.act_video_detail_recommed_view);
        lvRecommedList = (LinearLayoutForListView) findView(R.id.lv_act_video_detail_recommed_list);
        // The whole BaseItemBean travels as the serializable extra detail_bean, not just its id.
        // The row is marked read only after the new activity has been started.
        lvRecommedList.setOnItemClickListener(new LinearLayoutForListView.OnItemClickListener() {
            @Override
            public void onItemClicked(View v, Object obj, int position) {
                BaseItemBean baseItemBean = (BaseItemBean) recommedAdapter.getItem(position);
                Intent mIntent = null;
                // 视频
                mIntent = new Intent(VideoDetailActivity.this, VideoDetailActivity.class);
                // With CLEAR_TOP, if a VideoDetailActivity is already in the task, the activities
                // above it are closed and that instance receives the intent.
                mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                Bundle bundle = new Bundle();
                bundle.putSerializable("detail_bean", baseItemBean);
                mIntent.putExtras(bundle);
                startActivity(mIntent);
                recommedAdapter.updateReadStatus(position);
            }
        });
    }

    @Override
    public int getContentViewId() {
        return R.id.act_video_detail_scroll;
    }

    /**
     * Builds the hotNews URL from the path, the access token and the document id; id 42 gives
     * .../hotNews/<token>?docId=42, with no size parameter. This needs detailBean to be set. The
     * failed and finished callbacks do nothing.
     */
    public void requestRecommendList() {
        String accessToken = LoginHelper.getInstance().getAccessTokenValue(
                this
        );
        String url = ApiHelper.getUrl("app/v1.1/appDocument/hotNews/");
        url = url + accessToken + "?docId=" + detailBean.getId();
        Logger.e("VideoDetailActivity requestRecommendList url == " + url);
        CommonHelper.getInstance().requestUrl(this, url,
                "requestRecommendList", new SNetworkInterface() {
                    @Override
                    public void callBackSuccess(JSONObject jsonObject,
                                                String requestIdentity) {
                        // Once pageIsFinish is set, the response is dropped so no views are
                        // touched.
                        if (pageIsFinish)
                            return;
                        List<BaseItemBean> lists = CommonListJson.instance(null).getPureCommonList(jsonObject.toString());
                        // A null or empty list hides the section; otherwise a new adapter replaces
                        // any earlier one.
                        if (lists == null || lists.size() < 1) {
                            recommedView.setVisibility(View.GONE);
                        } else {
                            recommedView.setVisibility(View.VISIBLE);
                            recommedAdapter = new RecommedAdapter(
                                    VideoDetailActivity.this, lists);
                            lvRecommedList.setAdapter(recommedAdapter);
                        }
                    }

                    @Override
                    public void callBackFailed(String requestIdentity) {
                    }

                    @Override
                    public void callBackFinished(boolean isSuccess, String requestIdentity) {

                    }
                });

    }

    /**
     * Shows the player and sets it up with the play URL and title from detailBean, which must be
     * non-null here.
     */
    @Override
    public void initDetailContent() {
        super.initDetailContent();
        double width = detailBean.getWidth();
        double height = detailBean.getHeight();



        mVideoPlayer.setVisibility(View.VISIBLE);
        String playUrl = detailBean.getPlayurl();
        String title = detailBean.getTitle();
        detailBean.getLength();
        detailBean.getPlayCount();
        String cover2 = detailBean.getCover();
        detailBean.getSourceName();
        String userAvatar = detailBean.getSourceImage();

        // The width and height read above appear only in this log line.
        Logger.e("width == " + width + ",height == " + height + "\n" + mVideoPlayer.thumbImageView);

        boolean setUp = mVideoPlayer.setUp(playUrl,
                0, title);

        // The cover thumbnail and source avatar load only when setUp reports success, while
        // recommendations are requested either way.
        if (setUp) {
            ImageLoaderFactory.getLoader().loadImageFitCenter(this, cover2, mVideoPlayer.thumbImageView, R.drawable.sixty_gray);
            // The avatar is cropped to a circle and fades in over 500 ms, with the default
            // circular avatar used as placeholder and on error.
            Glide.with(this).load(userAvatar).bitmapTransform(new CropCircleTransformation(this))
                    .crossFade(500)
                    .error(R.drawable.ic_default_avatar_circle)
                    .placeholder(R.drawable.ic_default_avatar_circle)
                    .into(mVideoPlayer.ivUserAvatar);
        }

        requestRecommendList();
    }

    @Override
    public void onResume() {
        // Reports the page start and resume to analytics, then resets the shared comment-deleted
        // flag when it holds 1.
        super.onResume();
        MobclickAgent.onPageStart("VideoDetailActivity");
        MobclickAgent.onResume(this);
        if (Url.commentIsDelete == 1) {
            Url.commentIsDelete = 0;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
    }

    /**
     * Passes the response to the task as a string so that parsing runs off the main thread.
     */
    private void detailDataSuccess(JSONObject jsonObject) {
        Logger.e("detailDataSuccess == " + jsonObject.toString());
        new refreshDataTask().execute(jsonObject.toString());

    }

    @Override
    public void requestSuccess(JSONObject jsonObject, String requestIdentity) {
        super.requestSuccess(jsonObject, requestIdentity);
        // Only the detail request named by CLICK_REFRESHINFO_ID is parsed here; every identity
        // still reaches the base handler first.
        if (requestIdentity.equals(CLICK_REFRESHINFO_ID)) {
            detailDataSuccess(jsonObject);
        }
    }

    @Override
    public void requestFailed(String requestIdentity) {
        super.requestFailed(requestIdentity);

        if (requestIdentity.equals(CLICK_REFRESHINFO_ID)) {
            // A failed detail request switches the page to its error view.
            mVaryViewHelper.showErrorView();
        }
    }

    /**
     * Parses the detail JSON in the background. On the main thread, a null result shows the error
     * view; otherwise the data view is shown and then the bean is passed to updateDetailBean.
     */
    class refreshDataTask extends AsyncTask<String, Void, NewsDetailBean> {
        @Override
        protected NewsDetailBean doInBackground(String... params) {
            NewsDetailBean newsDetail = NewsDetailJson.instance(VideoDetailActivity.this)
                    .parseJSONToDetail(params[0]);
            return newsDetail;
        }

        @Override
        protected void onPostExecute(NewsDetailBean bean) {
            if (bean == null) {
                mVaryViewHelper.showErrorView();
            } else {
                mVaryViewHelper.showDataView();
                updateDetailBean(bean);
            }
        }
    }
}
