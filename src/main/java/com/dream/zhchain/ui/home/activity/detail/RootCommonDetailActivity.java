/*
 * Base Android screen for one article's detail page, for picture articles (type 5) and video
 * articles (type 6). It shows an author header, an income summary, the top three comments, a
 * praise/step/comment/share bar and a coin-claim button behind a countdown. Subclasses supply the
 * layout and content view ids and two setup hooks. onCreate either fetches the detail first
 * (loadingStep1, whose response replaces detailBean and continues) or goes straight to
 * loadingStep2, which fills the header, loads hot comments and sends the refresh request. Requests
 * sent through requestPageData and the praise/step calls report to one shared networkInterface,
 * which routes each response by its request identity string.
 */
package com.dream.zhchain.ui.home.activity.detail;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.dream.lib.common.utils.CommonUtils;
import com.dream.lib.common.utils.ImageUtil;
import com.dream.lib.common.utils.Logger;
import com.dream.lib.common.views.CustomTextView;
import com.dream.lib.common.views.varyview.VaryViewHelper;
import com.dream.lib.videoplaylib.media.JMediaPlayer;
import com.dream.lib.videoplaylib.video.JCVideoPlayer;
import com.dream.zhchain.R;
import com.dream.zhchain.adapter.HotCommentsAdapter;
import com.dream.zhchain.bean.BaseItemBean;
import com.dream.zhchain.bean.CommentBean;
import com.dream.zhchain.bean.NewsDetailBean;
import com.dream.zhchain.common.appinterface.CommentDetailInterface;
import com.dream.zhchain.common.appinterface.CommonCallback;
import com.dream.zhchain.common.appinterface.SNetworkInterface;
import com.dream.zhchain.common.appinterface.SecondCallback;
import com.dream.zhchain.common.utils.AppUtils;
import com.dream.zhchain.common.utils.HtmlRegexpUtil;
import com.dream.zhchain.common.utils.NetUtils;
import com.dream.zhchain.common.utils.SNCountDownTimer;
import com.dream.zhchain.common.utils.SPUtils;
import com.dream.zhchain.common.utils.UIUtils;
import com.dream.zhchain.common.views.ListViewForScrollView;
import com.dream.zhchain.common.widget.SharePopupWindow;
import com.dream.zhchain.common.widget.toast.AppToast;
import com.dream.zhchain.support.helper.ApiHelper;
import com.dream.zhchain.support.helper.CommonHelper;
import com.dream.zhchain.support.helper.LoginHelper;
import com.dream.zhchain.support.helper.NewsDetailHelper;
import com.dream.zhchain.support.helper.ShareHelper;
import com.dream.zhchain.support.helper.UIHelper;
import com.dream.zhchain.support.http.AsyncTaskCallBack;
import com.dream.zhchain.support.http.Url;
import com.dream.zhchain.support.http.json.CommonJson;
import com.dream.zhchain.support.http.json.CommonListJson;
import com.dream.zhchain.ui.base.activity.BaseActivity;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import org.json.JSONObject;

/**
 * Subclasses override getLayoutId and getContentViewId, which return 0 here; the content view
 * becomes the data view that VaryViewHelper swaps with the loading, empty and error views.
 */
public class RootCommonDetailActivity extends BaseActivity {

    private View bottomView;
    private TextView btnBottomItem1, btnBottomItem2, btnBottomItem3, btnBottomItem4;

    private CustomTextView btnReadAllComments;
    private View commentsTitleView;
    private ListViewForScrollView lvAllComments;
    private HotCommentsAdapter mAllCommmentsAdapter;

    SimpleDraweeView ivUserAvatar;

    TextView tvAuthor, tvDate, tvTitle, tvIncome;

    View viewGetCoin;
    ImageView ivGetCoin;

    TextView tvGetCoin;

    /**
     * detailBean comes from the intent or from the detail response; header, share, comment and
     * refresh code all read it, so it must be non-null before any of them runs.
     */
    BaseItemBean detailBean;
    /**
     * -1 marks "no id or type given". A type of -1 matches neither 5 nor 6, so requestDetailData
     * sends nothing and the loading view stays.
     */
    long mId = -1;
    /**
     * mTypeId 0 means unknown: the share button then uses newsDetailBean's type id, and
     * refreshInfo leaves out the dtypeId parameter.
     */
    int mType = -1, mTypeId = 0;

    VaryViewHelper mVaryViewHelper;

    /**
     * Stays null until updateDetailBean receives data; the praise, step and comment-count code all
     * work on this object.
     */
    NewsDetailBean newsDetailBean = null;

    /**
     * When true, onCreate and the retry button always fetch the detail from the network, even if a
     * bean came with the intent. A subclass must set it in initPageValue, which runs before that
     * decision.
     */
    public boolean isNeedReqeustDetail = false;

    /**
     * True while a coin claim is in progress or done, so further taps on the coin button do
     * nothing; the failure callback clears it again.
     */
    boolean isGetCoin;

    @Override
    protected void setTitleBar() {

    }

    @Override
    protected int getLayout() {
        return getLayoutId();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before anything else so subclass values such as isNeedReqeustDetail are already set
        // when the load decision is made below.
        initPageValue();
        
        Url.commentIsDelete = 0;

        commentsTitleView = findViewById(R.id.act_common_detail_allcomments_titleview);
        lvAllComments = (ListViewForScrollView) findViewById(R.id.lv_act_common_detail_all_comments_list);
        // The adapter receives mHandler so a comment row can send message 201, which opens the
        // all-comments screen.
        mAllCommmentsAdapter = new HotCommentsAdapter(this, null, lvAllComments, mHandler, false);
        lvAllComments.setAdapter(mAllCommmentsAdapter);

        bottomView = findView(R.id.common_detail_bottom_view);
        btnBottomItem1 = (TextView) findViewById(R.id.tv_detail_bottom_view_item1);
        btnBottomItem2 = (TextView) findViewById(R.id.tv_detail_bottom_view_item2);
        btnBottomItem3 = (TextView) findViewById(R.id.tv_detail_bottom_view_item3);
        btnBottomItem4 = (TextView) findViewById(R.id.tv_detail_bottom_view_item4);
        btnBottomItem1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clickPraise();
            }
        });
        btnBottomItem2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clickStep();
            }
        });
        btnReadAllComments = (CustomTextView) findViewById(R.id.btn_read_all_comments);
        btnReadAllComments.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                openCommentAct();
            }
        });
        btnBottomItem3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openCommentAct();
            }
        });
        btnBottomItem4.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                ShareHelper.isDetail = true;

                // Chooses the share type id: mTypeId when positive, otherwise the type id from
                // newsDetailBean. Example: mTypeId 0 and a detail type id of 3 gives "3".
                int i = mTypeId;

                if (mTypeId <= 0) {
                    i = newsDetailBean.getTypeId();
                }

                ShareHelper.setShareArticleData(detailBean.getUserId() + "", detailBean.getDomain() + "", detailBean.getId() + "", i + "");
                // title, titleUrl, shareText and imageUrl are filled only by initShareData, which
                // runs after a network detail response.
                new SharePopupWindow(RootCommonDetailActivity.this).setNewsShareData(mId, title, titleUrl, shareText, imageUrl);
            }
        });

        ivUserAvatar = (SimpleDraweeView) findViewById(R.id.iv_item_video_view_avatar);
        tvAuthor = (TextView) findViewById(R.id.tv_item_video_view_name);
        tvDate = (TextView) findViewById(R.id.tv_item_video_view_data);
        tvTitle = (TextView) findViewById(R.id.item_video_view_title);
        tvIncome = (TextView) findViewById(R.id.tv_item_video_view_income);

        initViews();

        // The refresh listener repeats onCreate's choice: fetch the detail when forced or when no
        // bean exists, otherwise rebuild from the bean already held.
        mVaryViewHelper = new VaryViewHelper.Builder().setDataView(findViewById(getContentViewId()))
                .setLoadingView(LayoutInflater.from(this).inflate(R.layout.loading_view_loading, null))
                .setEmptyView(LayoutInflater.from(this).inflate(R.layout.loading_view_empty, null))
                .setErrorView(LayoutInflater.from(this).inflate(R.layout.loading_view_error, null))
                .setRefreshListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mVaryViewHelper.showLoadingView();
                        if (isNeedReqeustDetail) {
                            loadingStep1();
                        } else {
                            if (detailBean == null) {
                                loadingStep1();
                            } else {
                                loadingStep2();
                            }
                        }
                    }
                }).build();

        // Extras carry either a serialized BaseItemBean under "detail_bean", or a bare "id" and
        // "type". A passed bean also supplies the type id. With no extras at all, nothing is
        // loaded.
        Bundle mBundle = getIntent().getExtras();
        if (mBundle != null) {
            detailBean = (BaseItemBean) mBundle.getSerializable("detail_bean");
            if (detailBean == null) {
                mId = mBundle.getLong("id", -1);
                mType = mBundle.getInt("type", -1);
            } else {
                mId = detailBean.getId();
                mType = detailBean.getPicVideoText();
                mTypeId = detailBean.getTypeId();
            }

            if (isNeedReqeustDetail) {
                loadingStep1();
            } else {
                if (detailBean == null) {
                    loadingStep1();
                } else {
                    loadingStep2();
                }
            }
        }

        // Hides the coin control and the bottom bar; updateDetailBean shows both once detail data
        // arrives.
        initViewData();
    }

    protected void initPageValue() {

    }

    public void initViews() {

    }

    public int getLayoutId() {
        return 0;
    }

    public int getContentViewId() {
        return 0;
    }

    /**
     * First stage: show loading and request the full detail; requestSuccess continues with
     * loadingStep2 when the response parses.
     */
    private void loadingStep1() {
        mVaryViewHelper.showLoadingView();
        Logger.e("common detail id == " + mId + ",typeId == " + mTypeId);
        requestDetailData();
    }

    /**
     * Second stage, which needs detailBean: fill the header, load hot comments and request current
     * counts through refreshInfo.
     */
    private void loadingStep2() {
        mVaryViewHelper.showLoadingView();
        initDetailContent();
        refreshInfo();
    }

    /**
     * Fills the header from detailBean alone (loadArticleInfo with false), then asks for the top
     * comments.
     */
    public void initDetailContent() {
        loadArticleInfo(false);
        requestHotComments();
    }

    /**
     * The URL is host, then token, then a query. Example: type 5, id 42, user 7 gives
     * ".../imagedetail/<token>?userId=7&articleId=42". Any other type sends nothing.
     */
    private void requestDetailData() {

        int userId = SPUtils.getUserID(this);
        String token = LoginHelper.getInstance().getAccessTokenValue(this);
        String mHost = null, mPageData = null;

        // 5: picture article, 6: video article
        if (mType == 5) {
            mHost = ApiHelper.getUrl("app/v1.1/appDocument/imagedetail/");
            mPageData = mHost + token + "?userId=" + userId + "&articleId=" + mId;
            Logger.i("RootCommonDetail picture detail url == " + mHost + " articleId == " + mId);
            requestPageData(mPageData, REQUEST_DETAIL_DATA);

        } else if (mType == 6) {
            mHost = ApiHelper.getUrl("app/v1.1/appDocument/videodetail/");
            mPageData = mHost + token + "?userId=" + userId + "&articleId=" + mId;
            Logger.i("RootCommonDetail video detail url == " + mHost + " articleId == " + mId);
            requestPageData(mPageData, REQUEST_DETAIL_DATA);
        }
    }

    /**
     * Receives message 201 from the comments adapter and opens the all-comments screen; other
     * message codes are ignored.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 201:
                    openCommentAct();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Share fields read by the share button; they stay null until initShareData runs.
     */
    private String title = null;
    private String titleUrl = null;
    private String imageUrl = null;
    private String shareText = null;

    /**
     * The content has its HTML stripped and is trimmed, and at most 50 characters are kept.
     * Example: 120 characters of text keep the first 50, and 30 characters are kept whole.
     */
    public void initShareData(String mTitle, String mUrl, String mContent, String mPicUrl) {
        title = mTitle;
        titleUrl = mUrl;
        String strInfo = HtmlRegexpUtil.filterHtml(mContent).trim();
        shareText = strInfo.substring(0, strInfo.length() <= 50 ? strInfo.length() : 50);
        imageUrl = mPicUrl;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Clears the comment-deleted flag on each resume, so a value of 1 set elsewhere is
        // consumed here.
        if (Url.commentIsDelete == 1) {
            Url.commentIsDelete = 0;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops audio and releases every video player so playback does not continue after the
        // screen leaves the foreground.
        UIHelper.stopPlayMedia();
        JMediaPlayer.releaseAllVideos();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the coin countdown so its ticks stop updating the coin views after the screen is
        // destroyed.
        cancelTimer();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // If the video player handles back itself, the key is consumed here; otherwise media
            // is stopped before normal back handling closes the screen.
            if (JCVideoPlayer.backPress()) {
                return true;
            } else {
                UIHelper.stopPlayMedia();
                JMediaPlayer.releaseAllVideos();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Opens the all-comments screen for detailBean, so detailBean must be set. The bundle passes
     * the article id, type 0, the type id as "tagsId", and isShow set to false.
     */
    private void openCommentAct() {
        Bundle cBundle = new Bundle();
        cBundle.putLong("mId", detailBean.getId());
        cBundle.putInt("mType", 0);
        cBundle.putInt("tagsId", detailBean.getTypeId());
        cBundle.putBoolean("isShow", false);

        // Each onCountChange call adds one to the stored comment count, publishes it with "0" as
        // the income argument and updates the comment button. Before newsDetailBean exists it does
        // nothing.
        UIHelper.setCommentDetailInterface(detailBean, new CommentDetailInterface() {
            @Override
            public void onCountChange() {
                if (newsDetailBean != null) {
                    int newCommentCount = newsDetailBean.getCommentsCount() + 1;
                    UIHelper.setDataBeanChange(detailBean.getId(), "0", newCommentCount);
                    btnBottomItem3.setText(newCommentCount + " " + UIUtils.getString(R.string.comments));
                    newsDetailBean.setCommentsCount(newCommentCount);
                }
            }
        });

        openActivity(AllCommentsActivity.class, cBundle);
    }

    private void initViewData() {
        setGetCoinVisible();
        bottomView.setVisibility(View.GONE);
    }

    /**
     * Praise and step exclude each other: clickPraise refuses while isStep is set, and clickStep
     * refuses while isPraise is set. Both are set from server state or by a tap.
     */
    private boolean isPraise, isStep;

    /**
     * Applies refreshed detail data. It turns on the coin control, marks praise and step as done
     * when their states are 1, writes the formatted counts, shows the bottom bar and then fills
     * the income text.
     */
    public void updateDetailBean(NewsDetailBean bean) {
        newsDetailBean = bean;
        boolean isRefresh = true;
        if (isRefresh) {
            boolean isReceive = newsDetailBean.isReceive();
            initGetCoin(isReceive);

            // Only a state of 1 changes anything here, so these flags are set to true but never
            // cleared by this method.
            int praiseState = newsDetailBean.getPraiseState(); // 是否点赞 1已赞，0未赞
            if (praiseState == 1) {
                isPraise = true;
                UIUtils.setDrawableTop(btnBottomItem1, R.drawable.ic_db_praise_clicked);
            }
            int stepState = newsDetailBean.getStepState(); // 是否踩踩 1已踩，0未踩
            if (stepState == 1) {
                isStep = true;
                UIUtils.setDrawableTop(btnBottomItem2, R.drawable.ic_db_step_clicked);
            }
        }

        int praiseCount = newsDetailBean.getPraiseCount();
        btnBottomItem1.setText(CommonUtils.getCountToString(praiseCount) + " " + UIUtils.getString(R.string.praise));
        int stepCount = newsDetailBean.getStepCount();
        btnBottomItem2.setText(CommonUtils.getCountToString(stepCount) + " " + UIUtils.getString(R.string.step));
        int commentCount = newsDetailBean.getCommentsCount();
        btnBottomItem3.setText(CommonUtils.getCountToString(commentCount) + UIUtils.getString(R.string.comments));

        bottomView.setVisibility(View.VISIBLE);

        // The true branch needs newsDetailBean, which was assigned at the start of this method.
        loadArticleInfo(true);
    }

    /**
     * With true, the three income lines are written from newsDetailBean and the author income and
     * comment count are published. With false, the header is filled from detailBean.
     */
    private void loadArticleInfo(boolean isRefresh) {

        if (isRefresh) {
            String authorIncome = newsDetailBean.getAuthorIncome();
            String articleIncome = newsDetailBean.getArticleIncome();
            String forwardIncome = newsDetailBean.getForwardIncome();

            String text = UIUtils.getString(R.string.txt_author_total_income) + authorIncome + " " + UIUtils.getString(R.string.coin_name_zh) + "\n"
                    + UIUtils.getString(R.string.txt_reader_total_income) + articleIncome + " " + UIUtils.getString(R.string.coin_name_zh) + "\n"
                    + UIUtils.getString(R.string.txt_forward_total_income) + forwardIncome + " " + UIUtils.getString(R.string.coin_name_zh);

            tvIncome.setText(text);

            // Publishes this article's author income and comment count through UIHelper, keyed by
            // the article id.
            UIHelper.setDataBeanChange(detailBean.getId(), authorIncome, newsDetailBean.getCommentsCount());

        } else {

            String avatarUrl = detailBean.getSourceImage();
            if(CommonUtils.isEmpty(avatarUrl)) {
                Uri uri = Uri.parse("res://" + AppUtils.getAppInfo(this).getPackageName() + "/2130837738");
                ivUserAvatar.setImageURI(uri);
            } else {
                Uri uri = Uri.parse(avatarUrl);
                ivUserAvatar.setImageURI(uri);
            }

            tvAuthor.setText(detailBean.getSourceName());
            tvDate.setText(detailBean.getPublishTime());
            tvTitle.setText(detailBean.getTitle());

            // Shows only the reader income from the list bean, and only while the detail data is
            // absent, so this line never overwrites the fuller three-line text.
            if(newsDetailBean == null) {
                String articleIncome = detailBean.getArticleIncome();
                String text = UIUtils.getString(R.string.txt_reader_total_income) + " " + articleIncome + " " + UIUtils.getString(R.string.coin_name_zh);
                tvIncome.setText(text);
            }

        }

    }

    /**
     * Also caches viewGetCoin, which initGetCoin relies on, so this must run first; initViewData
     * calls it from onCreate.
     */
    private void setGetCoinVisible() {
        viewGetCoin = findViewById(R.id.view_item_get_coin);
        viewGetCoin.setVisibility(View.GONE);
    }

    /**
     * The button starts unclickable. If the coin was already received, it shows the received
     * state. Otherwise the 10-second countdown starts, and its onFinish makes the button
     * clickable.
     */
    private void initGetCoin(boolean isClicked) {

        isGetCoin = isClicked;
        viewGetCoin.setVisibility(View.VISIBLE);

        ivGetCoin = (ImageView) findViewById(R.id.iv_item_get_coin_btn);
        tvGetCoin = (TextView) findViewById(R.id.tv_item_get_coin_info);

        ivGetCoin.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isGetCoin == false) {

                    Logger.e("111领币按钮被点击了.....");

                    // readGetIncome returns whether the claim was accepted for sending. Its
                    // callbacks update the label and show the server tip on success, or restore
                    // the clickable button and show an error toast on failure.
                    boolean isOk = CommonHelper.getInstance().readGetIncome(RootCommonDetailActivity.this, detailBean.getId(), mTypeId, new SecondCallback() {
                        @Override
                        public void callBackSuccess(Object object) {
                            tvGetCoin.setText(UIUtils.getString(R.string.txt_received));
                            // 领币成功
                            if (object != null) {
                                try {
                                    String getCoinTips = CommonListJson.instance(RootCommonDetailActivity.this).getDetailCoin(object.toString());
                                    if (!CommonUtils.isEmpty(getCoinTips)) {
                                        AppToast.showCustomToast(getCoinTips);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void callBackFailed(String tips) {
                            isGetCoin = false;
                            ivGetCoin.setClickable(true);
                            tvGetCoin.setText(UIUtils.getString(R.string.txt_click_receive));
                            ivGetCoin.setImageBitmap(ImageUtil.readBitMap(RootCommonDetailActivity.this, R.drawable.btn_getcoin_normal));
                            // An empty failure tip falls back to the generic get-coin-failed
                            // message.
                            if (CommonUtils.isEmpty(tips)) {
                                AppToast.showShortToast(UIUtils.getString(R.string.get_coin_failed));
                            } else {
                                AppToast.showShortToast("" + tips);
                            }
                        }
                    });

                    // The claim counts as in progress only when the request was accepted.
                    // isGetCoin then blocks repeat taps until the failure callback clears it.
                    if (isOk) {
                        isGetCoin = true;
                        tvGetCoin.setText(UIUtils.getString(R.string.txt_receive_ing));
                        ivGetCoin.setImageBitmap(ImageUtil.readBitMap(RootCommonDetailActivity.this, R.drawable.btn_getcoin_clicked));
                    }
                }
            }
        });

        // Keeps the button unclickable until the countdown finishes, whichever state it was given.
        ivGetCoin.setClickable(false);

        if (isClicked) {
            ivGetCoin.setImageBitmap(ImageUtil.readBitMap(this, R.drawable.btn_getcoin_clicked));
            tvGetCoin.setText(UIUtils.getString(R.string.txt_received));
        } else {
            ivGetCoin.setImageBitmap(ImageUtil.readBitMap(this, R.drawable.btn_getcoin_clicked));
            starTimer();
        }
    }

    //倒计时10秒，1秒一次
    private SNCountDownTimer countDownTimer = new SNCountDownTimer(10000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Rounds up to whole seconds for the label. Example: 9400 ms left gives 9 + 1 = 10,
            // and 400 ms left gives 0 + 1 = 1.
            int timeCount = (int) (millisUntilFinished / 1000 + 1);
            String value = String.format(UIUtils.getString(R.string.txt_building_coin_data), timeCount);
            tvGetCoin.setText(value);
        }

        @Override
        public void onFinish() {
            // When the countdown ends, the button shows its normal image, becomes clickable and
            // prompts for a tap.
            ivGetCoin.setImageBitmap(ImageUtil.readBitMap(RootCommonDetailActivity.this, R.drawable.btn_getcoin_normal));
            ivGetCoin.setClickable(true);
            tvGetCoin.setText(UIUtils.getString(R.string.txt_click_receive));
        }
    };

    private void starTimer() {
        countDownTimer.start();
    }

    /**
     * Guarded against a null timer; onDestroy calls this method.
     */
    private void cancelTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Request identities passed with each call and compared with equals in requestSuccess and
     * requestFailed to route responses.
     */
    public String CLICK_PRAISE_ID = "clickPraise";
    public String CLICK_STEP_ID = "clickStep";
    public String REQUEST_DETAIL_DATA = "requestDetailData";
    public String CLICK_REFRESHINFO_ID = "refreshInfo";

    /**
     * Requires a network connection and newsDetailBean. The praise is shown at once: the flag is
     * set, the count rises by one, and the icon and label update before the request is sent.
     */
    public void clickPraise() {
        if (!NetUtils.isConnected()) {
            AppToast.showShortToast(UIUtils.getString(R.string.net_unusable));
            return;
        }
        // A second praise is ignored without a message; a praise after a step only shows a toast.
        if (isPraise) {
            return;
        }
        if (isStep) {
            AppToast.showShortToast(UIUtils.getString(R.string.clicked_the_step));
        } else {
            isPraise = true;
            newsDetailBean.setPraiseCount(newsDetailBean.getPraiseCount() + 1);
            UIUtils.setDrawableTop(btnBottomItem1, R.drawable.ic_db_praise_clicked);
            btnBottomItem1.setText(newsDetailBean.getPraiseCount() + " " + UIUtils.getString(R.string.praise));
            // The second argument selects the action: 0 here for praise, 1 in clickStep for step.
            CommonHelper.getInstance().ArticlePraiseAndStep(this, mId, 0, mTypeId, CLICK_PRAISE_ID, networkInterface);
        }
    }

    /**
     * Takes back the praise that clickPraise showed when its request fails or is refused.
     */
    private void revertPraise() {
        // The guard makes the undo run once: a second failure for the same praise finds isPraise
        // false and does not subtract again.
        if (isPraise && newsDetailBean != null) {
            isPraise = false;
            newsDetailBean.setPraiseCount(newsDetailBean.getPraiseCount() - 1);
            btnBottomItem1.setCompoundDrawables(null, null, null, null);
            btnBottomItem1.setText(newsDetailBean.getPraiseCount() + " " + UIUtils.getString(R.string.praise));
        }
    }

    /**
     * Same pattern as clickPraise for a step. A repeated step is ignored silently, and no step is
     * undone on failure.
     */
    public void clickStep() {
        if (!NetUtils.isConnected()) {
            AppToast.showShortToast(UIUtils.getString(R.string.net_unusable));
            return;
        }
        if (isPraise) {
            AppToast.showShortToast(UIUtils.getString(R.string.clicked_the_praise));
        } else {
            if (!isStep) {
                isStep = true;
                newsDetailBean.setStepCount(newsDetailBean.getStepCount() + 1);
                UIUtils.setDrawableTop(btnBottomItem2, R.drawable.ic_db_step_clicked);
                btnBottomItem2.setText(newsDetailBean.getStepCount() + " " + UIUtils.getString(R.string.step));
                CommonHelper.getInstance().ArticlePraiseAndStep(this, mId, 1, mTypeId, CLICK_STEP_ID, networkInterface);
            }
        }
    }

    /**
     * Asks for current counts of detailBean's article through the shared networkInterface under
     * CLICK_REFRESHINFO_ID.
     */
    public void refreshInfo() {
        String DETAIL_URL;
        int userId = SPUtils.getUserID(this);
        String token = LoginHelper.getInstance().getAccessTokenValue(this);

        String dTypeId = "";
        // Example: mTypeId 3 appends "&dtypeId=3", while 0 leaves the parameter out.
        if (mTypeId > 0) {
            dTypeId = "&dtypeId=" + mTypeId;
        }

        DETAIL_URL = ApiHelper.getUrl("app/v1.1/appDocument/upDateDetail/") + token + "?userId=" + userId + "&articleId=" + detailBean.getId() + dTypeId;

        Logger.e("refresh News Data articleId == " + detailBean.getId());
        requestPageData(DETAIL_URL, CLICK_REFRESHINFO_ID);
    }

    /**
     * Requests page 1 with 3 comments for the article. It uses its own callback rather than
     * networkInterface, and request failures change nothing on screen.
     */
    public void requestHotComments() {
        String DETAIL_URL;
        String token = LoginHelper.getInstance().getAccessTokenValue(this);
        DETAIL_URL = ApiHelper.getUrl("app/v1.1/appComment/list/") + token + "?nmsId=" + detailBean.getId() + "&type=0&page=1&size=3";
        Logger.e("activity requestHotComments nmsId == " + detailBean.getId());
        CommonHelper.getInstance().requestUrl(this, DETAIL_URL, "requestHotComments", new SNetworkInterface() {
            @Override
            public void callBackSuccess(JSONObject jsonObject, String requestIdentity) {
                NewsDetailHelper.commentsDataProcessing(RootCommonDetailActivity.this, jsonObject, new CommonCallback() {
                    @Override
                    public void callBackSuccess(Object object) {
                        // commentsDataProcessing passes a list of CommentBean here; an empty list
                        // hides the comments title instead of showing rows.
                        List<CommentBean> mCommentsData = (List<CommentBean>) object;
                        if (mCommentsData.size() > 0) {
                            loadCommentsData(mCommentsData);
                        } else {
                            commentsTitleView.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void callBackFailed() {

                    }
                });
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
     * Makes the list visible, then gives the adapter the new rows.
     */
    private void loadCommentsData(List<CommentBean> mCommentsData) {
        isHasComments(true);
        mAllCommmentsAdapter.refreshData(mCommentsData, true);
    }

    /**
     * Changes visibility only when it differs from the target, so repeated calls do nothing extra.
     */
    private void isHasComments(boolean isHas) {
        if (isHas) {
            if (lvAllComments.getVisibility() != View.VISIBLE) {
                lvAllComments.setVisibility(View.VISIBLE);
            }
        } else {
            if (lvAllComments.getVisibility() != View.GONE) {
                lvAllComments.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Every request made here reports to networkInterface, which uses requestId to tell the
     * responses apart.
     */
    private void requestPageData(String url, String requestId) {
        AsyncTaskCallBack.getInstance().getHttpRequest(this, url, requestId, false, networkInterface);
    }

    /**
     * Shared by the detail, refresh, praise and step requests; the finished callback does nothing.
     */
    private SNetworkInterface networkInterface = new SNetworkInterface() {
        @Override
        public void callBackSuccess(JSONObject jsonObject, String requestIdentity) {
            requestSuccess(jsonObject, requestIdentity);
        }

        @Override
        public void callBackFailed(String requestIdentity) {
            requestFailed(requestIdentity);
        }

        @Override
        public void callBackFinished(boolean isSuccess, String requestIdentity) {

        }
    };

    public void requestSuccess(JSONObject jsonObject, String requestIdentity) {
        // Responses that arrive once pageIsFinish is set are dropped, so no views are touched
        // then.
        if (!pageIsFinish) {
            // The detail request is handled here, and a refused praise is taken back. Step and
            // refresh responses reach this method but are not acted on.
            if (requestIdentity.equals(REQUEST_DETAIL_DATA)) {
                Logger.json(jsonObject.toString());

                try {
                    // A null parse result or any exception shows the error view. On success
                    // detailBean is replaced, the second stage starts, and share data is taken
                    // from the title, domain and cover.
                    BaseItemBean itemBean = CommonListJson.instance(this).getDetailModle(jsonObject.toString());
                    if (itemBean == null) {
                        mVaryViewHelper.showErrorView();
                    } else {
                        detailBean = itemBean;
                        loadingStep2();

                        initShareData(detailBean.getTitle(), detailBean.getDomain(), detailBean.getTitle(), detailBean.getCover());
                        ShareHelper.setShareImageData(detailBean.getCover());

                    }
                } catch (Exception e) {
                    mVaryViewHelper.showErrorView();
                    e.printStackTrace();
                }
            }
            // A praise response with a non-zero code counts as refused, and the praise shown at
            // tap time is undone.
            if (requestIdentity.equals(CLICK_PRAISE_ID) && CommonJson.instance(this).getCode(jsonObject) != 0) {
                revertPraise();
            }
        }
    }

    /**
     * A failed detail request shows the error view with its retry action; a failed praise is
     * undone as in requestSuccess.
     */
    public void requestFailed(String requestIdentity) {
        if (!pageIsFinish) {
            if (requestIdentity.equals(REQUEST_DETAIL_DATA)) {
                mVaryViewHelper.showErrorView();
            }
            if (requestIdentity.equals(CLICK_PRAISE_ID)) {
                revertPraise();
            }
        }
    }

}
