/*
 * Shows one news article and the reader's actions on it, by loading the article's detail JSON,
 * rendering its body as HTML in a WebView and filling the header, income summary,
 * praise/step/comment counters, tags, recommendations and comment list around it. onCreate runs
 * initViews, initData and initListener; loading() then calls requestNewsDetail, and the reply
 * comes back through callBackSuccess, which parses it in LoadNewsDetailTask. That task's
 * onPostExecute loads the HTML and then starts refreshNewsInfo, requestHotComments and
 * requestRecommendList. When the WebView reports that loading has finished, image-click JavaScript
 * is injected and loadContentView fades out the overlay and shows the page. Replies are routed by
 * comparing each request identity string against the id fields, and newsDetailBean stays null
 * until the first successful parse, so most handlers depend on that order.
 */
package com.dream.zhchain.ui.home.activity.detail;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.JsPromptResult;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.finalteam.loadingviewfinal.OnLoadMoreListener;
import cn.finalteam.loadingviewfinal.ScrollViewFinal;

import com.dream.lib.common.utils.ABShape;
import com.dream.lib.common.utils.CommonUtils;
import com.dream.lib.common.utils.DensityUtils;
import com.dream.lib.common.utils.ImageUtil;
import com.dream.lib.common.utils.Logger;
import com.dream.lib.common.utils.ScreenUtils;
import com.dream.lib.common.utils.StringUtils;
import com.dream.lib.common.views.CustomTextView;
import com.dream.lib.common.views.DrawableTextView;
import com.dream.lib.common.widget.flowlayout.FlowTagLayout;
import com.dream.lib.common.widget.flowlayout.OnTagClickListener;
import com.dream.lib.common.widget.indicatorDialog.BaseAdapter;
import com.dream.lib.common.widget.indicatorDialog.BaseViewHolder;
import com.dream.lib.common.widget.indicatorDialog.IndicatorBuilder;
import com.dream.lib.common.widget.indicatorDialog.IndicatorDialog;
import com.dream.zhchain.R;
import com.dream.zhchain.adapter.HotCommentsAdapter;
import com.dream.zhchain.adapter.LabTagAdapter;
import com.dream.zhchain.adapter.RecommedAdapter;
import com.dream.zhchain.bean.BaseItemBean;
import com.dream.zhchain.bean.CommentBean;
import com.dream.zhchain.bean.NewsDetailBean;
import com.dream.zhchain.common.appinterface.CommentDetailInterface;
import com.dream.zhchain.common.appinterface.CommonCallback;
import com.dream.zhchain.common.appinterface.SNetworkInterface;
import com.dream.zhchain.common.appinterface.SecondCallback;
import com.dream.zhchain.common.manager.ThemeManager;
import com.dream.zhchain.common.utils.AppUtils;
import com.dream.zhchain.common.utils.DateUtil;
import com.dream.zhchain.common.utils.HtmlRegexpUtil;
import com.dream.zhchain.common.utils.NetUtils;
import com.dream.zhchain.common.utils.NoDoubleClickListener;
import com.dream.zhchain.common.utils.SNCountDownTimer;
import com.dream.zhchain.common.utils.SPUtils;
import com.dream.zhchain.common.utils.UIUtils;
import com.dream.zhchain.common.views.CommentLoadingView;
import com.dream.zhchain.common.views.DetailWebView;
import com.dream.zhchain.common.views.LinearLayoutForListView;
import com.dream.zhchain.common.views.ListViewForScrollView;
import com.dream.zhchain.common.views.LoadingLayout;
import com.dream.zhchain.common.widget.BadgeView;
import com.dream.zhchain.common.widget.SharePopupWindow;
import com.dream.zhchain.common.widget.TitleBar;
import com.dream.zhchain.common.widget.dialog.CommentsEditDialog;
import com.dream.zhchain.common.widget.toast.AppToast;
import com.dream.zhchain.component.statics.core.TcStatInterface;
import com.dream.zhchain.support.helper.ApiHelper;
import com.dream.zhchain.support.helper.CommonHelper;
import com.dream.zhchain.support.helper.ListFinalLoadMoreView;
import com.dream.zhchain.support.helper.LoginHelper;
import com.dream.zhchain.support.helper.NewsDetailHelper;
import com.dream.zhchain.support.helper.ShareHelper;
import com.dream.zhchain.support.helper.UIHelper;
import com.dream.zhchain.support.http.Url;
import com.dream.zhchain.support.http.json.CommentListJson;
import com.dream.zhchain.support.http.json.CommonJson;
import com.dream.zhchain.support.http.json.CommonListJson;
import com.dream.zhchain.support.http.json.JsonPacket;
import com.dream.zhchain.support.http.json.NewsDetailJson;
import com.dream.zhchain.ui.base.activity.BaseFragmentActivity;
import com.dream.zhchain.ui.common.activity.WebViewActivity;
import com.dream.zhchain.ui.home.interfaceview.INewsDetailView;
import com.dream.zhchain.ui.search.activity.SearchActivity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own network callback target: the request methods of INewsDetailView are
 * overridden below, results come back through callBackSuccess and callBackFailed overridden from
 * BaseFragmentActivity, and View.OnClickListener handles the bottom action bar and the
 * original-link text.
 */
public class NewsDetailActivity extends BaseFragmentActivity implements
        View.OnClickListener, INewsDetailView {
    // ---------------------UI 控件-------------------//
    private RelativeLayout rootLayout;
    private TitleBar mTitleBar;
    /**
     * Renders the article body built in LoadNewsDetailTask; its load state callbacks drive the
     * reveal of the whole page, and it is detached and destroyed in onDestroy.
     */
    private DetailWebView webView;
    TextView tvNewsTitle, tvNewsUserName, tvNewsDate;
    private TextView tvArticleSource, tvOriginalUrl;
    DrawableTextView btnFollow;
    SimpleDraweeView ivUserAvatar;
    TextView tvNewsHtml;
    private LinearLayoutForListView lvRecommedList;

    private View recommedView;
    private LoadingLayout loadingLayout;
    // 底部评论collect操作模块
    private View bottomView;
    /**
     * In onClick, item1 is praise, item2 is step, item3 shows the comment count and opens the
     * comments screen, and item4 opens the share popup.
     */
    private TextView btnBottomItem1, btnBottomItem2, btnBottomItem3,
            btnBottomItem4;
    /**
     * Hidden by loadContentView when the article is under audit or failed audit, so the comments
     * screen cannot be opened from it in those states.
     */
    private CustomTextView btnReadAllComments;
    // 热门评论列表
    private HotCommentsAdapter mHotCommmentsAdapter;
    /**
     * Both comment lists use HotCommentsAdapter and receive mHandler, so their row actions can
     * post the reply (200) and open-all (201) messages handled below.
     */
    private ListViewForScrollView lvHotComments;
    private ListViewForScrollView lvAllComments;
    /**
     * Hosts the whole page and drives comment paging: its load-more listener advances mPageNo, and
     * setHasLoadMore is switched by settingIsLoadmore and the failure branches.
     */
    private ScrollViewFinal mScrollView;
    private HotCommentsAdapter mAllCommmentsAdapter;
    private TextView tvStateBottomView;
    /**
     * Takes the comment area's loading, empty and error states; its retry button restarts at page
     * 1.
     */
    private CommentLoadingView commentLoadingView;
    private View commentsTitleView;
    private View viewHotComments;

    // 领币控件
    View viewGetCoin;
    /**
     * ivGetCoin and tvGetCoin are looked up in initGetCoin, so they stay null until a server
     * refresh (refreshDetailData(true)) of an article that passes articleIsOk.
     */
    ImageView ivGetCoin;
    TextView tvGetCoin;
    /**
     * True while a coin claim is in flight or already done; the click listener in initGetCoin
     * ignores clicks while it is set, and the failure callback clears it.
     */
    boolean isGetCoin;

    /**
     * mLoadingView is the overlay faded out by loadContentView; bottomHeightView is a spacer that
     * isHasComments shows only while the comment list is visible.
     */
    private View mLoadingView, bottomHeightView;
    /**
     * Comes from the "detail_bean" extra, or is built in initData holding just the id; its getId
     * feeds every request URL below, and its work state gates actions through articleIsOk.
     */
    BaseItemBean detailBean = null;
    /**
     * -1 means no id was found; the favorite button checks this before toggling.
     */
    private long newsId = -1;
    private int mTypeId = 0; // 新闻详情类型
    RecommedAdapter recommedAdapter = null;
    /**
     * Replaced wholesale by requestRecommendList on each successful reply, then bound to a fresh
     * RecommedAdapter by handler message 66.
     */
    List<BaseItemBean> recommedData = new ArrayList<BaseItemBean>();
    List<CommentBean> mHotCommentsData = new ArrayList<CommentBean>(); // 热门评论数据
    /**
     * Mirrors what mAllCommmentsAdapter holds, so settingIsLoadmore can count loaded comments
     * against the page size.
     */
    List<CommentBean> mAllCommentsData = new ArrayList<CommentBean>(); // 全部评论数据

    /**
     * Holds the text of the last send attempt so the comment dialog can reopen with the draft;
     * cleared only after the server accepts the comment.
     */
    private String commentContent = null;
    /**
     * Null until LoadNewsDetailTask parses the first detail reply; refreshNewsDataTask later
     * merges live counters and states into this same object instead of replacing it.
     */
    NewsDetailBean newsDetailBean = null;
    private int listType = -1;
    private int listPos = -1;
    /**
     * 1-based comment page; load-more increments it before the request, and a failed later page
     * decrements it so the next load-more asks for the same page again.
     */
    private int mPageNo = 1;
    /**
     * Must equal the literal joined into the prompt text by addImageClickListner, because
     * onJsPrompt splits on it to separate the image URL list from the tapped index.
     */
    final String URI_SEPARATOR = "_#o@_@o#_";
    /**
     * Gate for image taps: cleared when the gallery opens and set back by TimeThread about a
     * second later, so repeated taps in that window open one gallery.
     */
    private boolean processFlag = true;
    /**
     * Local favorite state flipped by collectionNews and deleteCollectionNews; it decides which of
     * the two a favorite click calls.
     */
    private boolean isCellect;
    /**
     * Set either by a user click or by refreshDetailData from the server's praise/step state; each
     * one blocks the opposite action, and an existing praise or step blocks repeating it.
     */
    private boolean isPraise, isStep;
    /**
     * The top drawable of the praise button before it was switched to the clicked icon, kept so
     * revertPraise can put it back.
     */
    private Drawable praiseTopDrawable;

    /**
     * Built per article in requestNewsDetail; callBackSuccess and callBackFailed compare replies
     * against it with equals.
     */
    private String newsContentRequestId = "";
    private String addNewsCommentRequestId = "ADD_NEWS_COMMENTS";
    /**
     * Rebuilt per page in requestAllComments, so a reply is matched to the page requested most
     * recently.
     */
    private String allNewsCommentRequestId = "";
    private String newsLikeRequestId = "NEWS_LIKE_REQUEST";
    private String newsCancelLikeRequestId = "NEWS_CANCEL_LIKE_REQUEST";
    /**
     * Passed to ArticlePraiseAndStep as the request identity; the callbacks use CLICK_PRAISE_ID to
     * confirm or revert an optimistic praise.
     */
    private final String CLICK_PRAISE_ID = "click_praise_id";
    private final String CLICK_STEP_ID = "click_step_id";
    private String NEW_DATA_REQUEST_ID = "news_new_data";
    /**
     * Counts automatic retries of the first comment page; callBackFailed retries once while it is
     * 0 and shows the error view after that.
     */
    private int reqestCount1 = 0;
    /**
     * The follow state the button currently shows; the button's listener uses it to choose between
     * follow and cancel-follow.
     */
    private boolean isTestFollow = false;
    private boolean requestIsFinish = false;

    BadgeView badge = null;
    /**
     * The comment count last shown in the bottom bar; set from the server count and raised by one
     * for each added comment.
     */
    int totalCommentsNum = 0;

    /**
     * Runs on the main thread and turns background results and adapter events into UI work: 3
     * shows the load error, 66 binds recommendations, 68 refreshes the hot comment list, 200 opens
     * a reply dialog and 201 opens the comments screen.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 3:
                    loadingLayout.showError();
                    break;
                case 66: // 热门推荐
                    // An empty or null list hides the recommendation block; otherwise a new
                    // adapter is built over the current list each time.
                    if (recommedData == null || recommedData.size() < 1) {
                        recommedView.setVisibility(View.GONE);
                    } else {
                        recommedView.setVisibility(View.VISIBLE);
                        recommedAdapter = new RecommedAdapter(NewsDetailActivity.this, recommedData);
                        lvRecommedList.setAdapter(recommedAdapter);
                    }
                    break;
                case 68:
                    mHotCommmentsAdapter.refreshData(mHotCommentsData, true);
                    break;
                case 200: // 回复评论
                    // The sender must put the replied-to name as a String in msg.obj; it is
                    // appended to the reply prompt, and the dialog routes the text back through
                    // dialogcallback.
                    String replyName = (String) msg.obj;
                    CommentsEditDialog.getInstance().showReplyDialog(
                            NewsDetailActivity.this,
                            UIUtils.getString(R.string.comments_pop_reply) + "  " + replyName,
                            null, dialogcallback);
                    break;
                case 201:
                    openAllCommentsAct();
                    break;
                case 202:
                    int replyToHotPos = msg.arg1;
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Share fields stay null until initShareData runs after the detail loads; both share buttons
     * pass them straight to SharePopupWindow.
     */
    private String title = null;
    private String titleUrl = null;
    private String imageUrl = null;
    private String shareText = null;
    private String weiboShareText = null;
    private String[] shareContentArray;

    /**
     * Layout inflation must come before initViews, and initViews before initData, because initData
     * sets adapters on the list views it finds and then calls loading(), which uses loadingLayout
     * and webView. openNewsDetail(true) here is paired with destroyPage(true) in onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setThemeColor(UIUtils.getColor(R.color.title_bar_color));
        ScreenUtils.statusBarDarkMode(this);
        setContentView(R.layout.st_ui_act_news_detail);
        // Reset before any child screen opens, so a value of 1 seen later can only have been set
        // after this page opened.
        Url.commentIsDelete = 0;
        NewsDetailHelper.getInstance().openNewsDetail(true);
        initViews();
        initData();
        initListener();
    }

    /**
     * Closes any share progress left open by a share flow and dismisses the base loading indicator
     * when the page comes back to the foreground.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("NewsDetailActivity");
        MobclickAgent.onResume(this);
        ShareHelper.getInstance().closeProgress();
        dismissLoading();

        Logger.e(Url.commentIsDelete + "-----NewsDetailAct-----" + listType + "-----------" + listPos);
        // Clears the comment-deleted flag raised elsewhere; no list reload is triggered here.
        if (Url.commentIsDelete == 1) {
            Url.commentIsDelete = 0;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("NewsDetailActivity");
        MobclickAgent.onPause(this);
        TcStatInterface.recordPageEnd();
    }

    /**
     * 初始化页面上的布局
     */
    private void initViews() {
        // Finds every view, sets up the title bar, follow button and comment retry, and ends with
        // setWebView, which needs webView already assigned.
        rootLayout = (RelativeLayout) findView(R.id.news_detail_root_layout);
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.setTitle("");
        mTitleBar.setTitleBarBackgroundColor(R.color.title_bar_color);
        mTitleBar.setOnBackListener(new TitleBar.ITitleBackListener() {
            @Override
            public void onTitleBackClick() {
                finish();
            }
        }, 1);
        mTitleBar.setRightViewImage(R.drawable.more_pgc_comment_normal,
                R.drawable.more_pgc_comment_pressed);
        mTitleBar.setOnRightListener(new TitleBar.ITitleRightListener() {
            @Override
            public void onTitleRightClick() {
                // Opens the more menu anchored to the title bar's right icon; the 0.9f and 689
                // arguments are passed through to showTopDialog as arrow ratio and gravity.
                showTopDialog(mTitleBar.getRightView(), 0.9f, 689);
            }
        });
        // Kept invisible until LoadNewsDetailTask succeeds, so the more menu cannot be opened
        // before the article data exists.
        mTitleBar.setRightViewVisibility(View.INVISIBLE);

        tvNewsTitle = (TextView) findViewById(R.id.tv_news_header_title);
        ivUserAvatar = (SimpleDraweeView) findViewById(R.id.iv_news_header_avatar);
        tvNewsUserName = (TextView) findViewById(R.id.tv_news_header_name);
        tvNewsDate = (TextView) findViewById(R.id.tv_news_header_date);
        btnFollow = (DrawableTextView) findViewById(R.id.btn_news_header_attention);
        tvNewsHtml = (TextView) findViewById(R.id.tv_news_header_html);
        // The follow helpers return whether a request actually started, and the spinner is shown
        // only then. Success and failure callbacks both end in hasFollowed or noFollow, which stop
        // the spinner, so a failed call restores the earlier look. The button is invisible until
        // refreshDetailData(true) has run, so newsDetailBean is set by the time it can be clicked.
        btnFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isTestFollow) { // 已关注，则取消关注
                    boolean isStart = CommonHelper.getInstance().cancelFollowUser(
                            NewsDetailActivity.this, newsDetailBean.getUserId(),
                            new SecondCallback() {

                                @Override
                                public void callBackSuccess(Object object) {
                                    noFollow();
                                }

                                @Override
                                public void callBackFailed(String tips) {
                                    if (!CommonUtils.isEmpty(tips)) {
                                        AppToast.showCustomToast(tips);
                                    }
                                    hasFollowed();
                                }
                            });
                    if (isStart) {
                        btnFollow.startLoading();
                    }
                } else { // 未关注，则关注
                    boolean isStart = CommonHelper.getInstance().followUser(
                            NewsDetailActivity.this, newsDetailBean.getUserId(),
                            new SecondCallback() {
                                @Override
                                public void callBackSuccess(Object object) {
                                    hasFollowed();
                                }

                                @Override
                                public void callBackFailed(String tips) {
                                    if (!CommonUtils.isEmpty(tips)) {
                                        AppToast.showCustomToast(tips);
                                    }
                                    noFollow();
                                }
                            });
                    if (isStart) {
                        btnFollow.startLoading();
                    }
                }
            }
        });

        // Starting background in the current theme color with 20dp corners; hasFollowed and
        // noFollow replace it with gray or pale red at 5dp once the follow state is known.
        int nomalBgColor = ThemeManager.with(this).getCurrentColor();
        int corner = DensityUtils.dip2px(this, 20);
        int width = DensityUtils.dip2px(this, 0.5f);
        GradientDrawable normalDrawable = ABShape.getDrawable(width, nomalBgColor, nomalBgColor, corner);
        CommonUtils.setBackground(btnFollow, normalDrawable);

        bottomView = findView(R.id.common_detail_bottom_view);
        // Stays invisible until loadContentView checks the article's audit state.
        bottomView.setVisibility(View.INVISIBLE);
        tvStateBottomView = (TextView) findView(R.id.tv_news_detail_bottom_view);
        btnReadAllComments = (CustomTextView) findViewById(R.id.btn_read_all_comments);
        btnBottomItem1 = (TextView) findViewById(R.id.tv_detail_bottom_view_item1);
        btnBottomItem2 = (TextView) findViewById(R.id.tv_detail_bottom_view_item2);
        btnBottomItem3 = (TextView) findViewById(R.id.tv_detail_bottom_view_item3);
        btnBottomItem4 = (TextView) findViewById(R.id.tv_detail_bottom_view_item4);

        loadingLayout = (LoadingLayout) findViewById(R.id.loading_layout);
        webView = (DetailWebView) findViewById(R.id.detail_webView);

        tvArticleSource = (TextView) findViewById(R.id.tv_act_news_detail_source);
        tvOriginalUrl = (TextView) findView(R.id.tv_act_news_detail_original_url);
        mScrollView = (ScrollViewFinal) findView(R.id.sc_act_news_detail_scroll);
        mScrollView.setLoadMoreView(new ListFinalLoadMoreView(this));

        recommedView = findView(R.id.linear_act_news_detail_recommed_view);
        lvRecommedList = (LinearLayoutForListView) findView(R.id.lv_act_news_detail_recommed_list);

        commentsTitleView = findViewById(R.id.act_news_detail_allcomments_titleview);
        viewHotComments = findView(R.id.act_news_detail_hot_view);
        lvHotComments = (ListViewForScrollView) findViewById(R.id.lv_act_news_detail_hot_comments_list);

        commentLoadingView = (CommentLoadingView)
                findViewById(R.id.act_news_detail_comment_loadingview);
        // Retry always restarts the comment list from page 1 rather than the failed page.
        commentLoadingView.setOnRetryClickListener(
                new CommentLoadingView.onRetryClickListener() {

                    @SuppressLint("Override")
                    @Override
                    public void onClick() {
                        mPageNo = 1;
                        requestAllComments(mPageNo);
                    }
                });

        lvAllComments = (ListViewForScrollView) findViewById(R.id.lv_act_news_detail_all_comments_list);
        mLoadingView = findView(R.id.act_news_detail_loading_view);
        bottomHeightView = findView(R.id.view_act_news_detail_bottom_height);

        setWebView();
    }

    /**
     * Reads the article identity from the intent, creates both comment adapters with no data, and
     * starts the detail request. If the extras bundle is absent, detailBean stays null and newsId
     * stays -1.
     */
    private void initData() {
        Bundle mBundle = getIntent().getExtras();
        if (mBundle != null) {
            detailBean = (BaseItemBean) mBundle.getSerializable("detail_bean");
            if (detailBean != null) {
                newsId = detailBean.getId();
                mTypeId = detailBean.getTypeId();
            } else {
                // UIHelper puts the id as a long; MessageListFragment and SplashActivity put an int.
                newsId = mBundle.getLong("news_id", mBundle.getInt("news_id", -1));
                // A bean holding only the id; its type id stays at the bean's default, which is
                // why share and refresh code fall back or skip the type when it is not positive.
                detailBean = new BaseItemBean();
                detailBean.setId(newsId);
            }
        }

        // Both adapters start with null data and share mHandler; the all-comments adapter is the
        // one that loadCommentsData and the add-comment reply fill.
        mHotCommmentsAdapter = new HotCommentsAdapter(this, null, lvHotComments, mHandler, false);
        lvHotComments.setAdapter(mHotCommmentsAdapter);

        mAllCommmentsAdapter = new HotCommentsAdapter(this, null, lvAllComments, mHandler, false);
        lvAllComments.setAdapter(mAllCommmentsAdapter);
//加载详情数据
        loading();
    }

    /**
     * Shows the followed state: gray 5dp background, no icon and the "has_follow" text, and marks
     * isTestFollow so the next click cancels.
     */
    private void hasFollowed() {
        btnFollow.stopLoading();
        isTestFollow = true;
        btnFollow.setDrawableNull();
        btnFollow.setText(UIUtils.getString(R.string.has_follow));
        UIUtils.setNewFileSizeText(NewsDetailActivity.this, btnFollow, 14.0f);
        int nomalBgColor = UIUtils.getColor(R.color.gray_color);
        int corner = DensityUtils.dip2px(this, 5);
        int width = DensityUtils.dip2px(NewsDetailActivity.this, 0.5f);
        GradientDrawable normalDrawable = ABShape.getDrawable(width, nomalBgColor, nomalBgColor, corner);
        CommonUtils.setBackground(btnFollow, normalDrawable);
    }

    /**
     * Shows the not-followed state with a pale red background, the subscribe icon and the
     * "no_follow" text; it also stops the spinner, so it doubles as the rollback after a failed
     * follow.
     */
    private void noFollow() {
        btnFollow.stopLoading();
        isTestFollow = false;
        int nomalBgColor = UIUtils.getColor(R.color.pale_red);
        int corner = DensityUtils.dip2px(this, 5);
        int width = DensityUtils.dip2px(NewsDetailActivity.this, 0.5f);
        GradientDrawable normalDrawable = ABShape.getDrawable(width, nomalBgColor, nomalBgColor, corner);
        CommonUtils.setBackground(btnFollow, normalDrawable);

        Drawable drawable = getResources().getDrawable(R.drawable.ic_game_subscribe);
        btnFollow.setDrawable(drawable, null, null, null);
        btnFollow.setText(UIUtils.getString(R.string.no_follow));
        UIUtils.setNewFileSizeText(NewsDetailActivity.this, btnFollow, 14.0f);
    }

    /**
     * Wires clicks, the load-error retry, comment paging and recommendation taps; the bottom
     * buttons and the read-all button all go to onClick.
     */
    private void initListener() {
        tvOriginalUrl.setOnClickListener(this);
        loadingLayout.setOnRetryClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loading();
            }
        });
        btnBottomItem1.setOnClickListener(this);
        btnBottomItem2.setOnClickListener(this);
        btnBottomItem3.setOnClickListener(this);
        btnBottomItem4.setOnClickListener(this);
        btnReadAllComments.setOnClickListener(this);
        mScrollView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // The page number is raised before the request; callBackFailed and the comment
                // parse failure lower it again so paging stays in step.
                mPageNo += 1;
                requestAllComments(mPageNo);
            }
        });
        // Opens another instance of this activity for the tapped article, passing a bean with only
        // its id, so the new page loads everything from the server.
        lvRecommedList.setOnItemClickListener(new LinearLayoutForListView.OnItemClickListener() {

            @Override
            public void onItemClicked(View v, Object obj, int position) {
                Intent mIntent = new Intent(NewsDetailActivity.this,
                        NewsDetailActivity.class);
                long newsId = recommedData.get(position).getId();
                // Clear-top and new-task flags are added only when
                // NewsDetailHelper.isCommonOpen(true) returns false; otherwise the new page is
                // stacked on top of this one.
                if (!NewsDetailHelper.getInstance().isCommonOpen(
                        true)) {
                    mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                BaseItemBean itemBean = new BaseItemBean();
                itemBean.setId(newsId);
                Bundle bundle = new Bundle();
                bundle.putSerializable("detail_bean", itemBean);
                mIntent.putExtras(bundle);
                startActivity(mIntent);
                // Marks the tapped row as read in the adapter so it is restyled when the user
                // comes back.
                recommedAdapter.updateReadStatus(position);
            }
        });
    }

    /**
     * Called when the WebView reports load finished. Fades the overlay from 1.0 to 0.1 alpha over
     * 600ms, and only when the animation ends fills the counters, shows the scroll view and picks
     * the bottom bar, so the page appears after the fade.
     */
    private void loadContentView() {
        AlphaAnimation mAnim = new AlphaAnimation(1.0f, 0.1f);
        mAnim.setDuration(600);
        mLoadingView.startAnimation(mAnim);
        mAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Passing false refreshes the text only, without follow, coin or praise/step
                // state, which arrive later through refreshNewsDataTask.
                refreshDetailData(false);
                mScrollView.setVisibility(View.VISIBLE);
                if (articleIsOk()) {
                    bottomView.setVisibility(View.VISIBLE);
                } else {
                    btnReadAllComments.setVisibility(View.INVISIBLE);
                    tvStateBottomView.setVisibility(View.VISIBLE);
                    // Work state 1 shows the "auditing" notice and 3 shows "audit failed",
                    // matching the states articleIsOk rejects; other states never reach this
                    // branch.
                    if (detailBean.getWorkState() == 1) {
                        tvStateBottomView.setText(UIUtils.getString(R.string.auditing));
                    } else if (detailBean.getWorkState() == 3) {
                        tvStateBottomView.setText(UIUtils.getString(R.string.audit_failed));
                    }
                }
                mLoadingView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Shows the full-page loading state before requesting, and is reused by the error retry
     * button.
     */
    private void loading() {
        loadingLayout.showLoading();
        requestNewsDetail();
    }

    /**
     * 获取分享数据
     *
     * @param mTitle
     * @param mUrl
     * @param mContent
     * @param mPicUrl
     */
    private void initShareData(String mTitle, String mUrl, String mContent,
                               String mPicUrl) {

        // Strips HTML from the body and keeps at most 50 characters for the share text: a
        // 120-character plain text keeps characters 0 to 49, and a 30-character one is kept whole.
        title = mTitle;
        titleUrl = mUrl;
        String strInfo = HtmlRegexpUtil.filterHtml(mContent).trim();
        shareText = strInfo.substring(0, strInfo.length() <= 50 ? strInfo
                .length() : 50);
        imageUrl = mPicUrl;
        // The Weibo text joins the "news" label, the title, an exclamation mark and the share URL
        // with no space before the URL.
        weiboShareText = UIUtils.getString(R.string.news) + " " + title + "!"
                + titleUrl;
        shareContentArray = new String[]{title, titleUrl, shareText, imageUrl};
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if (ShareHelper.getInstance().closeProgress()) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        cancelTimer();
        NewsDetailHelper.getInstance().destroyPage(true);
        try {
            webView.stopLoading();
            if (webView != null) {
                webView.removeAllViews();
                ViewGroup viewGroup = (ViewGroup) webView.getParent();
                if (viewGroup != null) {
                    viewGroup.removeView(webView);
                }
                webView.destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e("NewsDetailActivity----onDestroy---e = " + e.toString());
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btn_read_all_comments:
            case R.id.tv_detail_bottom_view_item3: // 评论
                if (articleIsOk()) {
                    openAllCommentsAct();
                }
                break;
            case R.id.tv_act_news_detail_original_url: { // 查看原文
                // The link text is made invisible in LoadNewsDetailTask when the original href is
                // empty, so this click normally has a URL to open.
                String originalUrl = newsDetailBean.getOriginalHref();
                WebViewActivity.openActivity(NewsDetailActivity.this,
                        originalUrl);
                break;
            }
            case R.id.btn_common_detail_comments: // 查看所有评论
                openAllCommentsAct();
                break;
            case R.id.btn_common_detail_favorite: // 收藏
                // A favorite click toggles between collectionNews and deleteCollectionNews based
                // on isCellect; with no article id a failure toast is shown instead.
                if (newsId != -1) {
                    if (isCellect) {
                        deleteCollectionNews();
                    } else {
                        collectionNews();
                    }
                } else {
                    AppToast.showCustomToast(this, UIUtils.getDrawable(
                            R.drawable.ic_svstatus_failed_white),
                            UIUtils.getString(R.string.favorite_failed));
                }
                break;
            case R.id.btn_common_detail_share: { // 分享
                ShareHelper.isDetail = true;
                // 初始化分享内容
                SharePopupWindow popupWindow = new SharePopupWindow(this);
                // Opens the share popup with the fields prepared by initShareData; before the
                // detail loads they are still null.
                popupWindow.setNewsShareData(newsId, title, titleUrl,
                        shareText, imageUrl);
                break;
            }
            case R.id.btn_common_detail_write_comments: // 写评论
                // Reopens the comment dialog prefilled with commentContent, so an unsent draft
                // comes back.
                CommentsEditDialog.getInstance().showCommentDialog(
                        NewsDetailActivity.this, commentContent, dialogcallback);
                break;
            case R.id.tv_detail_bottom_view_item1: // 点赞
                if (articleIsOk()) {
                    clickPraise();
                }
                break;
            case R.id.tv_detail_bottom_view_item2: // 踩
                if (articleIsOk()) {
                    clickStep();
                }
                break;
            case R.id.tv_detail_bottom_view_item4: // 新闻分享
                if (articleIsOk()) {
                    ShareHelper.isDetail = true;
                    int sTypeId = detailBean.getTypeId();
                    // Uses the type id from the opening bean when it is positive, otherwise the
                    // one parsed from the server: a bean built from only an id, with type 0, and a
                    // server type of 5 gives 5.
                    int shareTypeId = sTypeId > 0 ? sTypeId : newsDetailBean.getTypeId();
                    // Share metadata is stored as strings before the popup opens, so a null domain
                    // becomes the text "null".
                    ShareHelper.setShareArticleData("" + newsDetailBean.getUserId(),
                            "" + newsDetailBean.getDomain(),
                            "" + newsDetailBean.getId(), "" + shareTypeId);
                    SharePopupWindow popupWindow = new SharePopupWindow(this);
                    popupWindow.setNewsShareData(newsId, title, titleUrl,
                            shareText, imageUrl);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns false only for work states 1 (under audit) and 3 (audit failed); a null detailBean
     * or any other state counts as acceptable.
     */
    private boolean articleIsOk() {
        if (detailBean == null) {
            return true;
        }
        if (detailBean.getWorkState() == 1 || detailBean.getWorkState() == 3) { // 1->审核中 3->审核失败
            return false;
        }
        return true;
    }

    /**
     * 查看更多评论
     */
    private void openAllCommentsAct() {
        // Passes the article id, type 0 (the same type the comment list URLs use) and the tag id
        // to AllCommentsActivity. The registered callback raises the stored comment count by one
        // each time the comments screen reports a change, and pushes the count with the income
        // value "0".
        Bundle bundle = new Bundle();
        bundle.putLong("mId", detailBean.getId());
        bundle.putInt("mType", 0);
        bundle.putInt("tagsId", detailBean.getTypeId());
        bundle.putBoolean("isShow", false);
        UIHelper.setCommentDetailInterface(detailBean, new CommentDetailInterface() {

            @Override
            public void onCountChange() {
                int newCommentCount = newsDetailBean.getCommentsCount() + 1;
                totalCommentsNum = newCommentCount;
                newsDetailBean.setCommentsCount(newCommentCount);
                displayCommentsNum( "0",totalCommentsNum);
            }
        });
        openActivity(AllCommentsActivity.class, bundle);
    }

    /**
     * Cached result for getTopTotalHeight; a value of 0 means recompute from the current measured
     * heights.
     */
    private int topTotalHeight = 0;

    /**
     * 取得滑到最顶部要多寬的距離
     *
     * @return
     */
    private int getTopTotalHeight() {
        // Adds the measured heights of the web body, the recommendation block and the
        // original-link text to fixed gaps of 20, 40 and 7 dp; at a density of 2 the fixed part is
        // 40 + 80 + 14 = 134 px.
        if (topTotalHeight > 0) {
            return topTotalHeight;
        } else {
            int webHeight = webView.getMeasuredHeight();
            int marginHeight = DensityUtils.dip2px(this, 20);
            int recommedViewHeight = recommedView.getMeasuredHeight();
            int shareViewHeight = DensityUtils.dip2px(this, 40);
            int orginalTxtHeight = tvOriginalUrl.getMeasuredHeight();
            int orginalTxtTopHeight = DensityUtils.dip2px(this, 7);
            return webHeight + marginHeight
                    + recommedViewHeight + shareViewHeight + orginalTxtHeight
                    + orginalTxtTopHeight;
        }
    }

    /**
     * 处理查看全部评论
     */
    private void seeComments() {
        // Posted so it runs after the pending layout pass, with measured heights available. It
        // toggles: within 50px of the top it jumps down to the comment area, otherwise it scrolls
        // back to the top.
        mScrollView.post(new Runnable() {
            @Override
            public void run() {
                if (mScrollView.getScrollY() <= 50) {
                    mScrollView.scrollTo(0, getTopTotalHeight());
                } else {
                    mScrollView.fullScroll(View.FOCUS_UP);
                }
            }
        });
    }

    /**
     * 评论回复dialog回调
     */
    CommentsEditDialog.Dialogcallback dialogcallback = new CommentsEditDialog.Dialogcallback() {

        // Posts the send to a new Handler on the calling thread, so sendComment runs after the
        // dialog's own callback has returned rather than inside it.
        @Override
        public void sendMessage(final String content) {
            Handler handler = new Handler();
            handler.post(new Runnable() {

                @Override
                public void run() {
                    sendComment(content);
                }
            });
        }
    };

    // ---------------------------------------------WebView-----------------------------------------
    /**
     * 设置WebView，页面加载状态变化时会回调
     */
    @SuppressLint("JavascriptInterface")
    public void setWebView() {
        // Disables the HTTP cache and enables DOM storage for the article page, then installs the
        // callbacks that react to load state and intercept JavaScript prompts.
        WebSettings settings = webView.getWebSettings();
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setDomStorageEnabled(true);
        webView.setBackgroundColor(UIUtils.getColor(R.color.gray_bg_color));

        webView.setWebInterface(new DetailWebView.WebInterface() {

            @Override
            public void webTitle(String title) {
            }

            @Override
            public void stateChange(int state) {
                // Network images are blocked while loading starts and unblocked once loading
                // finishes, so the text renders first; finishing also injects the image tap
                // handler and begins the reveal animation.
                switch (state) {
                    case 1: // 开始加载
                        webView.getSettings().setBlockNetworkImage(true);
                        break;
                    case 2: // 加载完成
                        webView.getSettings().setBlockNetworkImage(false);
                        addImageClickListner();
                        loadContentView();
                        break;
                    case 3: // 加载出错
                        AppToast.showShortToast(UIUtils
                                .getString(R.string.load_failed));
                        break;
                }
            }

            @Override
            public void progressChange(WebView view, int progress) {

            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message,
                                      String defaultValue, JsPromptResult result) {
                Logger.e("onJsPrompt == url: " + url + ",message: " + message);
                // The prompt text is "url list" + URI_SEPARATOR + "index": "a.jpg,b.jpg" +
                // separator + "1" splits into the list "a.jpg,b.jpg" and code 1, and a non-numeric
                // index parses to 0.
                String[] mArrays = message.split(URI_SEPARATOR);
                String str = mArrays[0];
                String strCode = mArrays[1];
                int intCode = CommonUtils.parseInt(strCode, 0);
                Logger.e("str == " + str + ",intCode == " + intCode);
                if (!CommonUtils.isEmpty(str)) {
                    clickImage(str, intCode);
                    // Confirming with an empty string closes the prompt without showing a dialog;
                    // returning false for an empty list leaves the WebView's default prompt
                    // handling in place.
                    result.confirm("");
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * 添加图片点击的js事件用于跳转到查看大图的页面
     */
    private void addImageClickListner() {
        // The script reads every img src into an array, stores each image's index on the element,
        // and on tap calls prompt with the joined URLs, the separator and the index. onJsPrompt
        // receives that text, so taps reach Java through the prompt callback.
        String methodUrl = "javascript: (function() {\n"
                + "\tvar objs = document.getElementsByTagName(\"img\");\n"
                + "\tvar array = new Array();\n" + "\tfor (var j = 0; j < objs.length; j++) {\n"
                + "\t\tarray[j] = objs[j].attributes['src'].value;\n" + "\t}\n"
                + "\tfor (var i = 0; i < objs.length; i++) {\n" + "\t\tobjs[i].pos = i;\n"
                + "\t\tobjs[i].onclick = function() {\n" + "\t\t\tvar pos = this.pos;\n"
                + "var result=prompt(array.join(\",\")+\"_#o@_@o#_\"+pos);" + "\t\t}\n" + "\t}\n" + "})()";
        webView.loadUrl(methodUrl);
    }

    /**
     * 处理webview中图片点击
     *
     * @param urlsObject
     * @param position
     */
    private void clickImage(String urlsObject, int position) {

        // The URL string is split by StringUtils.strToList; the gallery opens only for a non-empty
        // list while processFlag is set, and TimeThread re-arms the flag after about a second.
        List<String> imgList = new ArrayList<String>(StringUtils.strToList(urlsObject));
        if (imgList.size() > 0) {
            if (processFlag) {
                setProcessFlag();
                PhotoGalleryActivity.toGallery(this, position, imgList);
                new TimeThread().start();
            }
        }
    }

    /**
     * 规定时间内处理图片点击事件
     */
    private class TimeThread extends Thread {
        /**
         * Runs on its own thread and restores processFlag after sleeping 1000ms; if the sleep is
         * interrupted the flag stays cleared.
         */
        @Override
        public void run() {
            try {
                sleep(1000);
                processFlag = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 图片点击事件，做一个标记，只计算一次
     */
    private synchronized void setProcessFlag() {
        // Synchronized because processFlag is also written by TimeThread on another thread.
        processFlag = false;
    }

    // ------------------------------------请求websevice
    // begin-----------------------------------------------------------

    @Override
    public void requestNewsDetail() {
        // Hides the follow button and the coin view before asking for the detail;
        // refreshDetailData(true) shows them again once server state is known.
        initViewValue();
        Logger.e("News Detail info: newsId = " + newsId + ",permlink = " + detailBean.getPermlink());
        // The identity joins the prefix, the id and the permlink with no separator: id 42 with
        // permlink "abc" gives "COMMON_NEWS_DETAIL_42abc", and a null permlink appends the text
        // "null".
        newsContentRequestId = "COMMON_NEWS_DETAIL_" + newsId + detailBean.getPermlink();
        int userId = SPUtils.getUserID(NewsDetailActivity.this);
        String accessToken = LoginHelper.getInstance().getAccessTokenValue(
                NewsDetailActivity.this);
        String newsDetailUrl = ApiHelper.getUrl("app/v1.1/appDocument/detail/")
                + accessToken + "?userId=" + userId + "&articleId=" + detailBean.getId();
        Logger.e("----NewsDetailActivity-----------------detail url = " + newsDetailUrl);
        readCacheRequest(newsDetailUrl, newsContentRequestId, true);
    }

    @Override
    public void requestAllComments(int pageNo) {
        // The identity has the form id + "ALL_NEWS_COMMENTS" + page, for example
        // "42ALL_NEWS_COMMENTS2", and is what the callbacks compare against. The page size of 10
        // in the URL matches the pageNo * 10 test in settingIsLoadmore.
        allNewsCommentRequestId = newsId + "ALL_NEWS_COMMENTS" + pageNo;
        String accessToken = LoginHelper.getInstance().getAccessTokenValue(this);
        String url = ApiHelper.getUrl("app/v2.5/appComment/list/") +
                accessToken + "?nmsId=" + detailBean.getId() + "&type=0&page=" + pageNo + "&size=10";
        Logger.e("requestAllComments url == " + url);
    }

    @Override
    public void sendComment(String content) {
        // The text is stored before the login and data checks, so a blocked attempt keeps the
        // draft for the next dialog.
        commentContent = content;
        if (SPUtils.isLogin(this)) {
            if (newsDetailBean == null) {
                AppToast.showCustomToast(UIUtils.getString(R.string.data_exception));
            } else {
                // The reply comes back under addNewsCommentRequestId; on success the new comment
                // is appended to the all-comments list and totalCommentsNum is raised.
                CommonHelper.getInstance().addComment(this, addNewsCommentRequestId, this, detailBean.getId(),
                        detailBean.getTypeId(), content);
            }
        }
    }

    /**
     * 点赞
     */
    @Override
    public void clickPraise() {
        // Updates optimistically: after checking the network, an existing praise (silently) and an
        // existing step (with a toast), it raises the count, swaps the icon and then sends action
        // 0. A count of 5 shows 6 at once and drops back to 5 through revertPraise if the request
        // fails or returns a non-zero code.
        if (!NetUtils.isConnected()) {
            AppToast.showShortToast(UIUtils.getString(R.string.net_unusable));
            return;
        }

        if (isPraise) {
            return;
        }

        if (isStep) {
            AppToast.showShortToast(UIUtils.getString(R.string.clicked_the_step));
            return;
        }

        if (newsDetailBean != null) {
            isPraise = true;
            newsDetailBean.setPraiseCount(newsDetailBean.getPraiseCount() + 1);
            // Index 1 of getCompoundDrawables is the top drawable; it is saved before
            // setDrawableTop replaces it.
            praiseTopDrawable = btnBottomItem1.getCompoundDrawables()[1];
            UIUtils.setDrawableTop(btnBottomItem1, R.drawable.ic_db_praise_clicked);
            btnBottomItem1.setText(newsDetailBean.getPraiseCount() + " " +
                    UIUtils.getString(R.string.praise));
            CommonHelper.getInstance().ArticlePraiseAndStep(NewsDetailActivity.this,
                    newsId, 0, mTypeId,CLICK_PRAISE_ID ,this);
        }
    }

    private void revertPraise() {
        // Does nothing unless a praise is pending and the data exists, so a second failure reply
        // cannot lower the count twice.
        if (!isPraise || newsDetailBean == null) {
            return;
        }
        isPraise = false;
        newsDetailBean.setPraiseCount(newsDetailBean.getPraiseCount() - 1);
        Drawable[] drawables = btnBottomItem1.getCompoundDrawables();
        // Restores the saved top drawable and keeps the left, right and bottom drawables the view
        // currently has.
        btnBottomItem1.setCompoundDrawables(drawables[0], praiseTopDrawable, drawables[2], drawables[3]);
        btnBottomItem1.setText(newsDetailBean.getPraiseCount() + " " +
                UIUtils.getString(R.string.praise));
    }

    /**
     * 踩
     */
    @Override
    public void clickStep() {
        // Mirrors clickPraise with the checks reversed and action 1: it stops if a praise exists,
        // returns silently if a step exists, then raises the step count and swaps the icon before
        // sending.
        if (!NetUtils.isConnected()) {
            AppToast.showShortToast(UIUtils.getString(R.string.net_unusable));
            return;
        }

        if (isPraise) {
            AppToast.showShortToast(UIUtils.getString(R.string.clicked_the_praise));
            return;
        }

        if (isStep) {
            return;
        }

        if (newsDetailBean != null) {
            isStep = true;
            newsDetailBean.setStepCount(newsDetailBean.getStepCount() + 1);
            UIUtils.setDrawableTop(btnBottomItem2, R.drawable.ic_db_step_clicked);
            btnBottomItem2.setText(newsDetailBean.getStepCount() + " " +
                    UIUtils.getString(R.string.step));
            CommonHelper.getInstance().ArticlePraiseAndStep(NewsDetailActivity.this,
                    newsId, 1, mTypeId,CLICK_STEP_ID,this);
        }
    }

    /**
     * 获取最新的新闻数据，比如评论数、点击数等
     */
    @Override
    public void refreshNewsInfo() {
        // The type filter is appended only for a positive type id: type 3 adds "&dtypeId=3", and 0
        // adds nothing. The reply, under NEW_DATA_REQUEST_ID, is parsed by refreshNewsDataTask.
        int userId = SPUtils.getUserID(NewsDetailActivity.this);
        String accessToken = LoginHelper.getInstance().getAccessTokenValue(
                NewsDetailActivity.this);
        int typeId = 0;
        if (detailBean != null) {
            typeId = detailBean.getTypeId();
        }
        String s = "";
        if (typeId > 0) {
            s = "&dtypeId=" + typeId;
        }
        String url = ApiHelper.getUrl("app/v1.1/appDocument/upDateDetail/")
                + accessToken + "?userId=" + userId + "&articleId=" + detailBean.getId() + s;
        Logger.e("refresh News Data url == " + url);
        requestData(url, NEW_DATA_REQUEST_ID, true);
    }

    @Override
    public void requestRecommendList() {
        // Recommendations are requested once per successful detail load; replies are ignored once
        // pageIsFinish is set, and a null parse leaves the old list in place.
        SPUtils.getUserID(NewsDetailActivity.this);
        String accessToken = LoginHelper.getInstance().getAccessTokenValue(
                NewsDetailActivity.this);
        String url = ApiHelper.getUrl("app/v1.1/appDocument/hotNews/")
                + accessToken + "?docId=" + detailBean.getId();
        Logger.e("NewsDetailActivity requestRecommendList url == " + url);

        CommonHelper.getInstance().requestUrl(NewsDetailActivity.this, url, "requestRecommendList", new SNetworkInterface() {
            @Override
            public void callBackSuccess(JSONObject jsonObject, String requestIdentity) {
                if (!pageIsFinish) {
                    String jsonStr = jsonObject.toString();
                    List<BaseItemBean> lists = CommonListJson.instance(null).getPureCommonList(jsonStr);
                    if (lists != null) {
                        if (recommedData != null && recommedData.size() > 0) {
                            recommedData.clear();
                        }
                        recommedData = lists;
                        // The list is swapped on the callback thread and the adapter is built from
                        // message 66 on the main thread.
                        mHandler.sendEmptyMessage(66);
                    }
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

    @Override
    public void requestHotComments() {
        // Requests the first page of at most 3 comments. Its result goes through loadCommentsData,
        // and an empty result hides the comment title and the comment loading view.
        int userId = SPUtils.getUserID(NewsDetailActivity.this);
        String accessToken = LoginHelper.getInstance().getAccessTokenValue(this);
        String url = ApiHelper.getUrl("app/v1.1/appComment/list/")
                + accessToken + "?nmsId=" + detailBean.getId() + "&userId=" + userId + "&type=0&page=1&size=3";
        Logger.e("activity requestHotComments url == " + url);
        CommonHelper.getInstance().requestUrl(this, url, "requestHotComments", new SNetworkInterface() {
            @Override
            public void callBackSuccess(JSONObject jsonObject, String requestIdentity) {
                NewsDetailHelper.commentsDataProcessing(NewsDetailActivity.this, jsonObject, new CommonCallback() {
                    @Override
                    public void callBackSuccess(Object object) {
                        if (!pageIsFinish) {
                            List<CommentBean> mCommentsData = (List<CommentBean>) object;
                            if (mCommentsData.size() > 0) {
                                loadCommentsData(mCommentsData);
                            } else {
                                commentsTitleView.setVisibility(View.GONE);
                                commentLoadingView.setVisibility(View.GONE);
                            }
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

    // ------------------------------------请求websevice end-----------------------------------------------------------

    private void collectionNews() {
        // Only shows the success toast and flips the local flag, and only for a logged-in user;
        // otherwise nothing changes.
        if (SPUtils.isLogin(this)) {
            AppToast.showCustomToast(this, UIUtils.getDrawable(R.drawable.ic_svstatus_success_white),
                    UIUtils.getString(R.string.favorite_success));
            isCellect = true;
        }
    }

    /**
     * The reverse of collectionNews: for a logged-in user it shows the removed toast and clears
     * the flag.
     */
    private void deleteCollectionNews() {
        if (SPUtils.isLogin(this)) {
            AppToast.showCustomToast(this, UIUtils.getDrawable(R.drawable.ic_svstatus_success_white),
                    UIUtils.getString(R.string.remove_favorites));
            isCellect = false;
        }
    }

    // ----------------------------------------------处理websevice-------------------------------------------
    @Override
    public void callBackSuccess(JSONObject jsonObject, String requestIdentity) {
        // Each branch compares the identity with one request id field or literal, so one handler
        // serves every request this page makes.
        super.callBackSuccess(jsonObject, requestIdentity);
        Logger.e(requestIdentity + "---------------------" + jsonObject.toString());
        if (requestIdentity.equals(newsContentRequestId)) {// 新闻详情数据请求成功
            // The detail JSON is parsed off the main thread, and the comment list is restarted at
            // page 1 alongside it.
            new LoadNewsDetailTask().execute(jsonObject.toString());
            mPageNo = 1;
            requestAllComments(mPageNo);
        }

        if (requestIdentity.equals(allNewsCommentRequestId)) {// 所有评论数据
            // An empty first page shows the empty state; an empty later page ends paging. A parse
            // failure on the first page shows the error view, while on a later page it lowers
            // mPageNo and keeps load-more enabled so the user can retry.
            NewsDetailHelper.commentsDataProcessing(NewsDetailActivity.this,
                    jsonObject, new CommonCallback() {
                        @Override
                        public void callBackSuccess(Object object) {
                            List<CommentBean> mCommentsData = (List<CommentBean>) object;
                            if (mCommentsData.size() > 0) {
                                loadCommentsData(mCommentsData);
                            } else {
                                if (mPageNo == 1) {
                                    isHasComments(false);
                                    commentLoadingView.showEmpty();
                                } else {
                                    // 加载完成
                                    mScrollView.onLoadMoreComplete();
                                    mScrollView.setNoLoadMoreHideView(false);
                                    mScrollView.setHasLoadMore(false);
                                }
                            }
                        }

                        @Override
                        public void callBackFailed() {
                            if (mPageNo == 1) {
                                isHasComments(false);
                                commentLoadingView.showError();
                            } else {
                                mPageNo -= 1;
                                // 加载完成
                                mScrollView.onLoadMoreComplete();
                                mScrollView.setNoLoadMoreHideView(false);
                                mScrollView.setHasLoadMore(true);
                            }
                        }
                    });
        }
        if (requestIdentity.equals(addNewsCommentRequestId)) { // 添加评论回调
            try {
                // A non-zero code shows the server message, or "account_invalid" when there is
                // none, and then hands the code to changeWithCode. Code 0 parses the returned
                // comment and appends it.
                int code = CommonJson.instance(this).getCode(jsonObject.toString());
                if (code != 0) {
                    String msg = JsonPacket.getString("message", jsonObject);
                    if (!CommonUtils.isEmpty(msg)) {
                        dismissLoading(false, msg);
                    } else {
                        dismissLoading(false, UIUtils.getString(R.string.account_invalid));
                    }
                    CommonJson.instance(this).changeWithCode(code);
                } else {
                    CommentBean commentBean = CommentListJson.instance(this).getSingleCommentModle(jsonObject.toString());
                    if (commentBean != null) {
                        isHasComments(true);
                        commentContent = null;
                        dismissLoading(true);
                        mAllCommmentsAdapter.addItem(commentBean);
                        totalCommentsNum++;
                    } else {
                        dismissLoading(false);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Logger.e("NewsDetail Add Comment ex = " + e.toString());
                dismissLoading(false);
            }
        }
        if (requestIdentity.equals(newsLikeRequestId)) {// 点赞接口
            int code = CommonJson.instance(this).getCode(jsonObject.toString());
            Logger.e(jsonObject.toString() + "----------NewsDetailActivity--CallBack--新闻喜欢--code = " + code);
        }
        if (requestIdentity.equals(newsCancelLikeRequestId)) {// 取消点赞接口
            int code = CommonJson.instance(this).getCode(jsonObject.toString());
            Logger.e(jsonObject.toString() + "----------NewsDetailActivity--CallBack--取消新闻喜欢--code = " + code);
        }
        if (requestIdentity.equals("REPORT_ADD_REQUEST")) {// 举报回调

        }
        if (requestIdentity.equals("collectionNews")) {// 收藏接口
            int code = CommonJson.instance(this).getCode(jsonObject.toString());
            Logger.e(jsonObject.toString() + "----------CommentDetailActivity--CallBack--收藏请求成功--code = " + code);
        }
        if (requestIdentity.equals("deleteCollectionNews")) {// 取消收藏接口
            int code = CommonJson.instance(this).getCode(jsonObject.toString());
            Logger.e(jsonObject.toString() + "----------CommentDetailActivity--CallBack--取消收藏请求成功--code = "
                    + code);
        }
        if (requestIdentity.equals(CLICK_PRAISE_ID)) {
            CommonJson.instance(this);
            // The code is read from the callback JSON extracted by getCallbackJson; code 0 keeps
            // the optimistic praise, and any other code undoes it.
            JSONObject mJsonObj = CommonJson.getCallbackJson(jsonObject);
            int code = CommonJson.instance(this).getCode(mJsonObj, false);
            Logger.e("Identity == " + CLICK_PRAISE_ID + ",code = " + code);
            if (code == 0) {
                try {
                    JSONObject dataJsonObject = mJsonObj.getJSONObject("data");
                    String pendingPayoutValue = JsonPacket.getStringNull("pendingPayoutValue", dataJsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                revertPraise();
            }
        }
        if (requestIdentity.equals(NEW_DATA_REQUEST_ID)) {
            // The live counters and states are parsed off the main thread and merged in
            // refreshNewsDataTask.
            new refreshNewsDataTask().execute(jsonObject.toString());
        }
    }

    @Override
    public void callBackFailed(String requestIdentity) {
        super.callBackFailed(requestIdentity);
        if (requestIdentity.equals(newsContentRequestId)) { // 新闻详情数据请求失败
            mHandler.sendEmptyMessageDelayed(3, 500);
        }
        if (requestIdentity.equals(allNewsCommentRequestId)) { // 所有评论数据请求失败
            // The first page is retried once automatically while reqestCount1 is 0; the second
            // failure shows the error view. A later page lowers mPageNo and shows the load-more
            // failure.
            if (mPageNo == 1) {
                if (reqestCount1 == 0) {
                    reqestCount1 = reqestCount1 + 1;
                    Logger.e("重新请求所有评论接口");
                    mPageNo = 1;
                    requestAllComments(mPageNo);
                } else {
                    isHasComments(false);
                    commentLoadingView.showError();
                }
            } else {
                mPageNo -= 1;
                UIUtils.showFailUI(mScrollView);
            }
        }
        if (requestIdentity.equals(addNewsCommentRequestId)) { // 添加评论回调
            Logger.e("----------------------444444444444444444445555--------------------------");
            dismissLoading(false);
        }
        if (requestIdentity.equals(newsLikeRequestId)) {// 点赞接口
            Logger.e("----------NewsDetailActivity--CallBack--新闻喜欢接口请求失败");
        }
        if (requestIdentity.equals(newsCancelLikeRequestId)) {// 取消点赞接口
            Logger.e("----------NewsDetailActivity--CallBack--新闻取消喜欢接口请求失败");
        }
        if (requestIdentity.equals("REPORT_ADD_REQUEST")) {// 举报回调
            Logger.e("----------CommentDetailActivity--CallBack--举报失败");
        }
        if (requestIdentity.equals("collectionNews")) {// 收藏接口
            Logger.e("----------CommentDetailActivity--CallBack--收藏请求失败");
        }
        if (requestIdentity.equals("deleteCollectionNews")) {// 取消收藏接口
            Logger.e("----------CommentDetailActivity--CallBack--取消收藏请求失败");
        }
        if (requestIdentity.equals(CLICK_PRAISE_ID)) {
            // A failed praise request shows a toast and undoes the optimistic count and icon.
            AppToast.showShortToast(UIUtils.getString(R.string.request_err));
            revertPraise();
        }
        if (requestIdentity.equals(NEW_DATA_REQUEST_ID)) {
            // 无操作
        }
    }

    /**
     * Parses a refreshed copy of the detail and merges the live fields (follow, incomes, receive
     * flag, praise and step state and counts, comment count and data) into the existing
     * newsDetailBean, keeping title and body. refreshNewsInfo is called only from
     * LoadNewsDetailTask after newsDetailBean is assigned, which this merge relies on.
     */
    class refreshNewsDataTask extends AsyncTask<String, Void, NewsDetailBean> {
        @Override
        protected NewsDetailBean doInBackground(String... params) {
            NewsDetailBean newsDetail = NewsDetailJson.instance(
                    NewsDetailActivity.this).parseJSONToDetail(params[0]);
            return newsDetail;
        }

        @Override
        protected void onPostExecute(NewsDetailBean newsDetail) {
            if (newsDetail != null) {
                newsDetailBean.setFollow(newsDetail.isFollow());
                newsDetailBean.setAuthorIncome(newsDetail.getAuthorIncome());
                newsDetailBean.setArticleIncome(newsDetail.getArticleIncome());
                newsDetailBean.setReceive(newsDetail.isReceive());
                newsDetailBean.setPraiseState(newsDetail.getPraiseState());
                newsDetailBean.setStepState(newsDetail.getStepState());
                newsDetailBean.setPraiseCount(newsDetail.getPraiseCount());
                newsDetailBean.setStepCount(newsDetail.getStepCount());
                newsDetailBean.setCommentsCount(newsDetail.getCommentsCount());
                newsDetailBean.setCommentsData(newsDetail
                        .getCommentsData());
                // True makes refreshDetailData also apply follow, coin and praise/step state,
                // which the animation-end call skips.
                refreshDetailData(true);
            }
        }
    }

    class LoadNewsDetailTask extends AsyncTask<String, Void, NewsDetailBean> {

        @Override
        protected NewsDetailBean doInBackground(String... params) {
            NewsDetailBean newsDetail = NewsDetailJson.instance(
                    NewsDetailActivity.this).parseJSONToDetail(params[0]);
            return newsDetail;
        }

        /**
         * 请求后台成功后处理数据
         */

        @Override
        protected void onPostExecute(NewsDetailBean newsDetail) {
            // A null parse shows the error layout after 500ms. Otherwise the bean is stored before
            // the HTML is loaded, so the WebView's finished callback, which calls
            // refreshDetailData, finds it set.
            if (newsDetail == null) {
                mHandler.sendEmptyMessageDelayed(3, 500);
            } else {
                newsDetailBean = newsDetail;
                loadingLayout.showContent();
                mTitleBar.setRightViewVisibility(View.VISIBLE);
                final String newsTitle = newsDetail.getTitle();
                final String newsDate = newsDetail.getPublishTime();
                final String userAvatar = newsDetail.getSourceImage();
                final String userName = newsDetail.getSourceName();
                final String bodyContent = newsDetail.getBody();
                String css = "<link rel=\"stylesheet\" href=\"file:///android_asset/css/news_content.css\" type=\"text/css\">";
                String head = "<head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\">" +
                       "<script src=\"file:///android_asset/css/news_flexible.js\"></script>"+
                        "<script src=\"file:///android_asset/css/news_flexible_css.js\"></script>"
                        + css + "</head>";
                // The server body is inserted without changes inside the container div that the
                // asset stylesheet targets.
                String body ="<section><div class='content' name=\"container\" id=\"container\"><div class=\"main\">"
                        + bodyContent +
                        "</div></div></section>";
                tvNewsTitle.setText(newsTitle);
                if (!CommonUtils.isEmpty(userAvatar)) {
                    Uri uri = Uri.parse(userAvatar);
                    ivUserAvatar.setImageURI(uri);
                } else {
                    Uri uri = Uri.parse("res://" + AppUtils.getAppInfo(NewsDetailActivity.this).getPackageName() + "/2130837739");
                    ivUserAvatar.setImageURI(uri);
                }
                tvNewsUserName.setText(userName);
                ivUserAvatar.setOnClickListener(new AvatarClick());
                findView(R.id.view_news_header_userInfo).setOnClickListener(new AvatarClick());
                String articleSource = newsDetail.getSourceWebsite();

                if (CommonUtils.isEmpty(articleSource)) {
                    tvArticleSource.setText("");
                } else {
                    // The source label uses the formatted string only when a source exists;
                    // otherwise the text is cleared so no empty label is shown.
                    tvArticleSource.setText(String.format(UIUtils.getString(R.string.txt_article_source), articleSource));
                }

                // The publish time must match "yyyy-MM-dd HH:mm:ss" for string2Date; the parsed
                // date is then formatted by DateUtil.getTimestamp.
                tvNewsDate.setText(DateUtil.getTimestamp(DateUtil.string2Date(newsDate, "yyyy-MM-dd HH:mm:ss")));

                // 创建HTML内容
                String html = "<!DOCTYPE html>" + "<html>" + head + "<body>" + body + "</body></html>";
                // The HTML is loaded with an explicit UTF-8 charset; a NullPointerException during
                // the load is ignored so the rest of the setup still runs.
                try {
                    if (webView != null && html != null) {
                        webView.loadDataWithBaseURL("file:///android_asset/",
                                html, "text/html; charset=utf-8",
                                "UTF-8", null);
                    }
                } catch (NullPointerException e) {
                }

                // 初始化分享内容
                initShareData(newsTitle, newsDetail.getShareUrl(), newsDetail.getBody(), newsDetail.getShareImgUrl());
                // The share image URL is also stored in ShareHelper, in addition to the share
                // fields set just above.
                ShareHelper.setShareImageData(newsDetail.getShareImgUrl());

                // These follow-up requests start only after a successful parse, since each builds
                // on the loaded article and the screen it set up.
                refreshNewsInfo();
                requestHotComments();
                requestRecommendList();
                if (CommonUtils.isEmpty(newsDetailBean.getOriginalHref())) {
                    tvOriginalUrl.setVisibility(View.INVISIBLE);
                }
                showDetailTags(newsDetailBean.getTags());
            }
        }
    }

    /**
     * 去到作者页面
     */
    class AvatarClick extends NoDoubleClickListener {

        /**
         * Opens the author's page from the avatar or the user-info row; NoDoubleClickListener
         * filters rapid repeat taps.
         */
        @Override
        public void onNoDoubleClick(View v) {
            super.onNoDoubleClick(v);
            UIHelper.openUserDynamicActivity(NewsDetailActivity.this, newsDetailBean.getUserId());
        }
    }

    /**
     * 加载评论数据
     */
    private void loadCommentsData(List<CommentBean> mCommentsData) {
        // Page 1 replaces both the adapter contents and mAllCommentsData, and later pages append
        // to both, so the mirror list matches what the adapter shows when settingIsLoadmore counts
        // it.
        isHasComments(true);
        if (mPageNo == 1) {
            mAllCommmentsAdapter.refreshData(mCommentsData, true);
            if (mAllCommentsData != null) {
                mAllCommentsData.clear();
            }
            mAllCommentsData.addAll(mCommentsData);
            settingIsLoadmore();
        } else {
            mAllCommmentsAdapter.refreshData(mCommentsData, false);
            mAllCommentsData.addAll(mCommentsData);
            settingIsLoadmore();
        }
    }

    /**
     * 设置加载更多
     */
    private void settingIsLoadmore() {
        // Load-more stays on while every page so far came back full: page 2 with 20 comments gives
        // 20 >= 20 and stays on, and 17 turns it off.
        if (mAllCommentsData != null) {
            if (mAllCommentsData.size() >= mPageNo * 10) {
                mScrollView.setHasLoadMore(true);
            } else {
                mScrollView.setHasLoadMore(false);
            }
        } else {
            mScrollView.setHasLoadMore(false);
        }
    }

    /**
     * 显示评价
     */
    private void isHasComments(boolean isHas) {
        // Switches between the comment list with its bottom spacer and the comment loading view;
        // the visibility checks skip calls that would change nothing.
        if (isHas) {
            if (commentLoadingView.getVisibility() != View.GONE) {
                commentLoadingView.setVisibility(View.GONE);
            }
            if (lvAllComments.getVisibility() != View.VISIBLE) {
                lvAllComments.setVisibility(View.VISIBLE);
            }
            if (bottomHeightView.getVisibility() != View.VISIBLE) {
                bottomHeightView.setVisibility(View.VISIBLE);
            }
        } else {
            if (commentLoadingView.getVisibility() != View.VISIBLE) {
                commentLoadingView.setVisibility(View.VISIBLE);
            }
            if (lvAllComments.getVisibility() != View.GONE) {
                lvAllComments.setVisibility(View.GONE);
            }
            if (bottomHeightView.getVisibility() != View.GONE) {
                bottomHeightView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Hides the follow button and the coin view while a new detail request runs.
     */
    private void initViewValue() {
        btnFollow.setVisibility(View.INVISIBLE);
        setGetCoinVisible();
    }

    /**
     * 刷新详情数据
     */
    private void refreshDetailData(boolean isRefresh) {
        // With isRefresh true, the data comes from the server refresh: the follow button is shown
        // only when the viewer is not the author, the coin widget is set up for acceptable
        // articles, and server praise/step states set the local flags. Both paths rewrite the
        // income summary and the three counters.
        boolean isFollow = newsDetailBean.isFollow();
        if (isRefresh) {
            int curUserId = SPUtils.getUserID(this);
            if (curUserId != newsDetailBean.getUserId()) {
                btnFollow.setVisibility(View.VISIBLE);
                if (isFollow) {
                    hasFollowed();
                } else {
                    noFollow();
                }
            }
        }

        String authorIncome = newsDetailBean.getAuthorIncome();
        String articleIncome = newsDetailBean.getArticleIncome();
        String forwardIncome = newsDetailBean.getForwardIncome();
        // Three lines, author, reader and forward income, each followed by the coin name; null
        // incomes appear as the text "null".
        String text = UIUtils.getString(R.string.txt_author_total_income) + " "
                + authorIncome + " " + UIUtils.getString(R.string.coin_name_zh)
                + "\n" + UIUtils.getString(R.string.txt_reader_total_income) + " "
                + articleIncome + " " + UIUtils.getString(R.string.coin_name_zh)
                + "\n" + UIUtils.getString(R.string.txt_forward_total_income) + " "
                + forwardIncome + " " + UIUtils.getString(R.string.coin_name_zh);
        tvNewsHtml.setText(text);

        boolean isReceive = newsDetailBean.isReceive();
        if (isRefresh && articleIsOk()) {
            initGetCoin(isReceive);
        }
        int praiseCount = newsDetailBean.getPraiseCount();
        btnBottomItem1.setText(CommonUtils.getCountToString(praiseCount) + " "
                + UIUtils.getString(R.string.praise));
        if (isRefresh && newsDetailBean.getPraiseState() == 1) {
            isPraise = true;
            UIUtils.setDrawableTop(btnBottomItem1, R.drawable.ic_db_praise_clicked);
        }
        int stepCount = newsDetailBean.getStepCount();
        btnBottomItem2.setText(CommonUtils.getCountToString(stepCount) + " "
                + UIUtils.getString(R.string.step));
        if (isRefresh && newsDetailBean.getStepState() == 1) {
            isStep = true;
            UIUtils.setDrawableTop(btnBottomItem2, R.drawable.ic_db_step_clicked);
        }
        int commentCount = newsDetailBean.getCommentsCount();
        totalCommentsNum = commentCount;
        // The author income and the comment count are passed on so the listing item for this
        // article is updated too.
        displayCommentsNum( authorIncome, totalCommentsNum);
    }

    /**
     * Pushes the count to the listing bean through updateListItem and shows it on the comment
     * button, formatted by getCountToString.
     */
    private void displayCommentsNum( String income, int commentsNum) {
        updateListItem( income, commentsNum);
        btnBottomItem3.setText(CommonUtils.getCountToString(
                commentsNum) + " " + UIUtils.getString(R.string.comments));
    }

    private void updateListItem(String income, int commentsNum) {
        Logger.i("news detail updateListItem " + income + ",commentscount== " + commentsNum);
        // Keys the update by the article id so the matching item elsewhere can show the new income
        // and comment count.
        UIHelper.setDataBeanChange( detailBean.getId(), income, commentsNum);
    }

    private IndicatorDialog indicatorDialog = null;//弹出窗
    private List<String> mLists = new ArrayList<>();
    private List<Integer> mICons = new ArrayList<>();

    /**
     * 顶部右侧更多弹框
     *
     * @param anchor        anchorview
     * @param ArrowRectage  偏移比例
     * @param gravityCenter 方向
     */
    private void showTopDialog(final View anchor, final float ArrowRectage, final int gravityCenter) {
        // The four labels and icons are rebuilt on every open, and position in mLists matches
        // position in mICons. The dialog is 120dp wide and half the screen height tall, e.g. 960
        // px on a 1920 px screen. Of the items, only position 3, report, acts, and only once the
        // detail has loaded.
        mLists.clear();
        mICons.clear();
        mLists.add(UIUtils.getString(R.string.item_share));
        mICons.add(R.drawable.item_share_w1);
        mLists.add(UIUtils.getString(R.string.favorites));
        mICons.add(R.drawable.item_fav_w1);
        mLists.add(UIUtils.getString(R.string.item_chaininfo));
        mICons.add(R.drawable.item_info_w1);
        mLists.add(UIUtils.getString(R.string.comments_pop_report));
        mICons.add(R.drawable.item_report_w1);
        Resources resources = getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        int height = dm.heightPixels;
        int dWidth = DensityUtils.dip2px(this, 120);
        indicatorDialog = new IndicatorBuilder(this)
                .width(dWidth)  //设置弹窗的宽度
                .height((int) (height * 0.5))  //设置弹窗高度
                .ArrowDirection(12) //箭头的位置
                .IsShowArrow(false)
                .bgColor(Color.parseColor("#F21c262d")) //设置背景色
                .gravity(gravityCenter) //设置弹窗位置
                .dimEnabled(true) //设置是否为弹窗设置背景颜色
                .ArrowRectage(ArrowRectage) //设置箭头的位置占比
                .radius(18) //设置弹窗的圆角弧度
                .layoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false))
                .adapter(new BaseAdapter() {
                    @Override
                    public void onBindView(BaseViewHolder holder, int position) {
                        TextView tv = (TextView) holder.getView(R.id.item_add);
                        tv.setText(mLists.get(position));
                        int drawpadding = DensityUtils.dip2px(NewsDetailActivity.this, 10);
                        UIUtils.setDrawableLeft(tv, mICons.get(position), drawpadding);
                    }

                    @Override
                    public int getLayoutID(int position) {
                        return R.layout.news_detail_dialog_item; //itemview的布局
                    }

                    @Override
                    public boolean clickable(int position) {
                        return true;  //是否可以点击
                    }

                    @Override
                    public void onItemClick(View v, int position) { //弹窗中Item的点击事件
                        Logger.e("on item click positon == " + position);
                        indicatorDialog.dismiss();
                        switch (position) {
                            case 3:
                                if (newsDetailBean != null) {
                                    CommonHelper.getInstance().showReportPop(
                                            NewsDetailActivity.this, 0, newsId, newsDetailBean.getUserId());
                                }
                                break;
                            default:
                                break;
                        }
                    }

                    @Override
                    public int getItemCount() {
                        return mLists.size();
                    }

                })
                .create();
        indicatorDialog.setCanceledOnTouchOutside(true);
        indicatorDialog.show(anchor);
    }

    /**
     * Looks the coin container up again and hides it; initGetCoin shows it only after a server
     * refresh.
     */
    private void setGetCoinVisible() {
        viewGetCoin = findViewById(R.id.view_item_get_coin);
        viewGetCoin.setVisibility(View.GONE);
    }

    /**
     * Sets up the coin claim widget. An article already claimed shows the received text; otherwise
     * a 10-second countdown runs with the button disabled, and onFinish enables it. A click claims
     * only while isGetCoin is false; the receiving look and flag are set only if the helper
     * reports the request started, and the failure callback restores the claimable state.
     */
    private void initGetCoin(boolean isClicked) {
        isGetCoin = isClicked;
        viewGetCoin.setVisibility(View.VISIBLE);
        ivGetCoin = (ImageView) findViewById(R.id.iv_item_get_coin_btn);
        tvGetCoin = (TextView) findViewById(R.id.tv_item_get_coin_info);
        ivGetCoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!isGetCoin) {
                    Logger.e("111领币按钮被点击了.....");
                    boolean isOk = CommonHelper.getInstance()
                            .readGetIncome(NewsDetailActivity.this, detailBean.getId(), mTypeId,  new SecondCallback() {
                                @Override
                                public void callBackSuccess(Object object) {
                                    tvGetCoin.setText(UIUtils.getString(R.string.txt_received));
                                    if (object != null) {
                                        try {
                                            String getCoinTips = CommonListJson.instance(NewsDetailActivity.this).getDetailCoin(object.toString());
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
                                    ivGetCoin.setImageBitmap(ImageUtil.readBitMap(NewsDetailActivity.this, R.drawable.btn_getcoin_normal));
                                    if (CommonUtils.isEmpty(tips)) {
                                        AppToast.showShortToast(UIUtils.getString(R.string.get_coin_failed));
                                    } else {
                                        AppToast.showShortToast("" + tips);
                                    }
                                }
                            });
                    if (isOk) {
                        isGetCoin = true;
                        tvGetCoin.setText(UIUtils.getString(R.string.txt_receive_ing));
                        ivGetCoin.setImageBitmap(ImageUtil.readBitMap(NewsDetailActivity.this, R.drawable.btn_getcoin_clicked));
                    }
                }
            }
        });
        // The button stays disabled until the countdown finishes; for an already claimed article
        // nothing here makes it clickable again.
        ivGetCoin.setClickable(false);
        if (isClicked) {
            ivGetCoin.setImageBitmap(ImageUtil.readBitMap(this, R.drawable.btn_getcoin_clicked));
            tvGetCoin.setText(UIUtils.getString(R.string.txt_received));
        } else {
            ivGetCoin.setImageBitmap(ImageUtil.readBitMap(this, R.drawable.btn_getcoin_clicked));
            tvGetCoin.setText(UIUtils.getString(R.string.txt_building_coin));
            starTimer();
        }
    }

    /**
     * 计时器
     */
    private SNCountDownTimer countDownTimer = new SNCountDownTimer(10 * 1000, 1000) {
        // Counts down 10 seconds in 1-second ticks; adding 1 to the whole seconds left shows 10
        // down to 1 instead of 9 down to 0, e.g. 9500ms left shows 10 and 500ms left shows 1.
        @Override
        public void onTick(long millisUntilFinished) {
            int timeCount = (int) (millisUntilFinished / 1000 + 1);
            String value = String.format(UIUtils.getString(
                    R.string.txt_building_coin_data), timeCount);
            tvGetCoin.setText(value);
        }

        // When the countdown ends the normal image is shown and the button becomes clickable with
        // the click-to-receive text.
        @Override
        public void onFinish() {
            ivGetCoin.setImageBitmap(ImageUtil.readBitMap(NewsDetailActivity.this, R.drawable.btn_getcoin_normal));
            ivGetCoin.setClickable(true);
            tvGetCoin.setText(UIUtils.getString(R.string.txt_click_receive));
        }
    };

    private void starTimer() {
        countDownTimer.start();
    }

    /**
     * Called from onDestroy so the timer stops updating views of a finished page.
     */
    private void cancelTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    List<String> tagsListData = new ArrayList<String>();

    /**
     * Splits the tag string with StringUtils.strToList, shows the tags in a flow layout, and opens
     * a search for a tapped tag's text; an empty tag string leaves the layout untouched.
     */
    private void showDetailTags(String tags) {
        Logger.e("showDetailTags == " + tags);
        if (!CommonUtils.isEmpty(tags)) {
            tagsListData = StringUtils.strToList(tags);
            Logger.e("showDetailTags == " + tagsListData.size() + "," + tagsListData.get(0));
            FlowTagLayout flowTagLayout = (FlowTagLayout) findViewById(R.id.act_news_detail_flow_layout);
            final LabTagAdapter mTagAdapter = new LabTagAdapter(this,
                    0, tagsListData);
            flowTagLayout.setTagCheckedMode(0);
            flowTagLayout.setAdapter(mTagAdapter);
            flowTagLayout.setOnTagClickListener(new OnTagClickListener() {
                @Override
                public void onItemClick(FlowTagLayout parent, View view, int position) {
                    Logger.e(position + "----------" + tagsListData.get(position));
                    String posText = tagsListData.get(position);
                    SearchActivity.openActivity(NewsDetailActivity.this, posText);

                }
            });
            // The adapter is created with the list and then also given it through onlyAddAll after
            // setup; taps read tagsListData, so positions line up only while both hold the same
            // order.
            mTagAdapter.onlyAddAll(tagsListData);
        }
    }
}
