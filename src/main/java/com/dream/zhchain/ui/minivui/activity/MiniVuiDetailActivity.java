/*
 * Shows one short post in full: it takes the post's id and kind from the launching intent,
 * requests the detail JSON, fills a list header with the author, a title with mentions, a follow
 * button and either the post's own images or video or a card for the item it forwards, and then
 * pages the comments into the list below. Comments are requested only after a detail response has
 * been parsed, because that response resets mId and mPublishType, which the comment URL and
 * getType() read. Both requests share one network callback and are told apart by the identity
 * strings stored in COMMON_DETAIL_DATA and ALL_COMMENTS_LIST_DATA. currentPage, mAllCommentsData
 * and commentNum hold the paging and count state. When a comment opened from the list is deleted,
 * onResume drops it through the static Url.commentIsDelete flag and the recorded listPos and
 * listType.
 */
package com.dream.zhchain.ui.minivui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.finalteam.loadingviewfinal.ListViewFinal;
import cn.finalteam.loadingviewfinal.OnLoadMoreListener;

import com.dream.lib.common.utils.CommonUtils;
import com.dream.lib.common.utils.Logger;
import com.dream.lib.common.utils.StatusBarCompat;
import com.dream.lib.common.views.CustomTextView;
import com.dream.lib.common.views.varyview.VaryViewHelper;
import com.dream.lib.videoplaylib.media.JMediaPlayer;
import com.dream.lib.videoplaylib.video.CustomView.JCVideoPlayerStandardShowTitleAfterFullscreen;
import com.dream.lib.videoplaylib.video.JCBuriedPoint;
import com.dream.lib.videoplaylib.video.JCVideoPlayer;
import com.dream.zhchain.R;
import com.dream.zhchain.adapter.HotCommentsAdapter;
import com.dream.zhchain.bean.CommentBean;
import com.dream.zhchain.bean.ImageBean;
import com.dream.zhchain.bean.ItemUser;
import com.dream.zhchain.bean.MiniVuiItemBean;
import com.dream.zhchain.common.appinterface.CommonCallback;
import com.dream.zhchain.common.appinterface.SNetworkInterface;
import com.dream.zhchain.common.imageloader.ImageLoaderFactory;
import com.dream.zhchain.common.manager.ShareStatusManager;
import com.dream.zhchain.common.ninegrid.MultiImageViewLayout;
import com.dream.zhchain.common.utils.NetUtils;
import com.dream.zhchain.common.utils.NoDoubleClickListener;
import com.dream.zhchain.common.utils.SPUtils;
import com.dream.zhchain.common.utils.ToolForGe;
import com.dream.zhchain.common.utils.UIUtils;
import com.dream.zhchain.common.views.CommentLoadingView;
import com.dream.zhchain.common.widget.CircleImageView;
import com.dream.zhchain.common.widget.TitleBar;
import com.dream.zhchain.common.widget.autolinktext.AutoLinkMode;
import com.dream.zhchain.common.widget.autolinktext.AutoLinkOnClickListener;
import com.dream.zhchain.common.widget.autolinktext.AutoLinkTextView;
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
import com.dream.zhchain.support.http.AsyncTaskCallBack;
import com.dream.zhchain.support.http.Url;
import com.dream.zhchain.support.http.json.CommentListJson;
import com.dream.zhchain.support.http.json.CommonJson;
import com.dream.zhchain.support.http.json.JsonPacket;
import com.dream.zhchain.support.http.json.MiniVuiJson;
import com.dream.zhchain.ui.base.activity.BaseActivity;
import com.dream.zhchain.ui.common.activity.GalleryActivity;
import com.dream.zhchain.ui.home.activity.detail.CommentDetailActivity;
import com.dream.zhchain.ui.home.activity.detail.WebDetailActivity;
import com.dream.zhchain.ui.minivui.helper.OpenPageHelper;
import com.umeng.analytics.MobclickAgent;

import cz.msebera.android.httpclient.entity.ContentType;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *  @description: 原创详情
 */

public class MiniVuiDetailActivity extends BaseActivity implements View.OnClickListener, ShareStatusManager.ShareStatusListener {
    private TitleBar mTitleBar;
    private ListViewFinal lvAllComments;
    private HotCommentsAdapter mAllCommmentsAdapter;

    // 底部栏
    private ImageView btnShare;
    private ImageView btnFavorite;
    private TextView btnWriteComment;

    /**
     * Colour resource id, not a colour value; TitleBar resolves it when initViews applies it.
     */
    private int titleBarBgColor = R.color.white;

    private boolean isCellect;
    /**
     * Starts from the detail response's comment count, goes up by one for each added comment and
     * down by one for each deleted comment seen in onResume, and is pushed out through
     * updateCommentCount.
     */
    private int commentNum;
    private int listType = -1;          // 是从热门，还是全部进入详情, 0热门，1全部
    private int listPos = -1;        // 进入详情的评论位置
    VaryViewHelper mVaryViewHelper;  // 替换视图帮助类

    /**
     * Starts at -1 and is replaced by the intent extras and again by the parsed detail; it is the
     * post id in both the detail and the comment-list URLs.
     */
    long mId = -1;
    int mPicVideoText=-1;
    /**
     * Publish type 0 means original (see getType and loadDetailRequest); any other value,
     * including the -1 default, is handled as crawled content.
     */
    int mPublishType = -1;
    MiniVuiItemBean mDetailBean;

    // listviewHeader
    private View listviewHeader;
    private CircleImageView ivAvatar;
    private TextView tvName;
    private TextView tvDate;
    private AutoLinkTextView tvTitle;
    private CustomTextView btnFollow;
    private MultiImageViewLayout mulImageLayout;
    private JCVideoPlayerStandardShowTitleAfterFullscreen mVideoPlayer;     //视频视图
    private JMediaPlayer mVoicePlayer;                      //声音视图
    private View forwardView;
    private View forwardImageView;
    private CommentLoadingView commentLoadingView;

    /**
     * Created without a Looper, so it posts to the looper of the thread that builds the activity.
     * The comments adapter gets it in initViews and sends its taps here.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // A tap on a comment: arg1 is its list position, arg2 the list it came from. Both
                // are kept so that onResume can remove the row if the comment is deleted on the
                // detail screen opened here.
                case 201:
                    listPos = msg.arg1;
                    listType = msg.arg2;
                    CommentBean commentBean = (CommentBean) msg.obj;
                    Bundle mBundle = new Bundle();
                    mBundle.putInt("type", getType());
                    mBundle.putSerializable("COMMENT_BEAN", commentBean);
                    openActivity(CommentDetailActivity.class, mBundle);
                    break;
                case 200:
                    // Reply request: obj holds the name of the user being replied to, shown after
                    // the reply prompt. Text sent from the dialog goes to dialogcallback.
                    String toUserName = (String) msg.obj;
                    CommentsEditDialog.getInstance().showReplyDialog(MiniVuiDetailActivity.this, UIUtils.getString(R.string.comments_pop_reply) + "  " + toUserName, null, dialogcallback);
                    break;
                case 202:
                    int pos = msg.arg1;
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 弹框回复评论回调
     */
    CommentsEditDialog.Dialogcallback dialogcallback = new CommentsEditDialog.Dialogcallback() {

        @Override
        public void sendMessage(final String string) {
            new Handler().post(new Runnable() {

                @Override
                public void run() {
                    JSONObject tJsonObject = new JSONObject();
                    try {
                        if (SPUtils.isLogin(MiniVuiDetailActivity.this)) {
                            tJsonObject.put("nmsId", mId);
                            tJsonObject.put("commentContent", string);
                            tJsonObject.put("type", getType());
                            new StringEntity(tJsonObject.toString(), ContentType.APPLICATION_JSON);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

        }
    };


    /**
     * Identity of the latest detail request. It is set just before the request is sent and
     * compared in the shared callback.
     */
    private String COMMON_DETAIL_DATA = "";
    /**
     * Identity of the latest comment-page request. It includes the page number, for example
     * "all_comments_list_page2", so a late response for an older page no longer equals it and is
     * ignored.
     */
    private String ALL_COMMENTS_LIST_DATA = "";

    /**
     * 1-based page of comments last asked for. Load-more adds one before requesting, and failed
     * later pages subtract it back so the next load-more asks for the same page again.
     */
    private int currentPage = 1;
    /**
     * Every comment loaded so far across pages. settingIsLoadmore uses its size to decide whether
     * more pages can be asked for.
     */
    List<CommentBean> mAllCommentsData = new ArrayList<CommentBean>();

    @Override
    protected int getLayout() {
        return R.layout.st_ui_act_common_detail;
    }

    @Override
    protected void setTitleBar() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarCompat.setStatusBarColor(this, ContextCompat.getColor(this, R.color.title_bar_color));

        // Registers under the tag "ActCommonDetail" so that onShareComplete runs after a share
        // from this screen.
        ShareStatusManager.with(this, "ActCommonDetail").registerListener(this);
        // Clears the shared delete flag so that a value left by an earlier screen does not make
        // onResume remove a comment here.
        Url.commentIsDelete = 0;
        initViews();
        setOnClickListener();
    }

    private void initViews() {
        UIUtils.getString(R.string.comments);
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.setTitleBarBackgroundColor(titleBarBgColor);
        mTitleBar.setBottomLine();
        mTitleBar.setOnBackListener(new TitleBar.ITitleBackListener() {
            @Override
            public void onTitleBackClick() {
                finish();
            }
        }, 1);

        lvAllComments = (ListViewFinal) findViewById(R.id.act_common_detail_paging_list_view);
        // The header has to be attached before setAdapter below; settingHeader also looks up every
        // header view that loadDetailContent fills.
        settingHeader();

        // 底部栏
        btnShare = (ImageView) findViewById(R.id.btn_common_detail_share);      // 分享
        btnFavorite = (ImageView) findViewById(R.id.btn_common_detail_favorite);	// 收藏
        btnFavorite.setVisibility(View.GONE);
        btnWriteComment = (TextView) findViewById(R.id.btn_common_detail_write_comments);   // 写评论

        ToolForGe.setPressImage(btnShare, R.drawable.ic_news_share_normal, R.drawable.ic_news_share_press);

        // Pagination starts disabled. It is switched on only after the first comment page arrives
        // with enough items, in settingIsLoadmore.
        lvAllComments.setLoadMoreView(new ListFinalLoadMoreView(MiniVuiDetailActivity.this));
        mAllCommmentsAdapter = new HotCommentsAdapter(this, null, lvAllComments, mHandler,false);
        lvAllComments.setAdapter(mAllCommmentsAdapter);
        lvAllComments.setHasLoadMore(true);
        lvAllComments.setNoLoadMoreHideView(true);
        lvAllComments.setHasLoadMore(false);
        lvAllComments.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // The page is increased before the request; the failure paths in requestData
                // decrease it again.
                currentPage = currentPage + 1;
                loadAllComments();
            }
        });

        mVaryViewHelper = new VaryViewHelper.Builder()
                .setDataView(findViewById(R.id.act_common_detail_contentView))
                .setLoadingView(LayoutInflater.from(this).inflate(R.layout.loading_view_loading, null))
                .setEmptyView(LayoutInflater.from(this).inflate(R.layout.loading_view_empty, null))
                .setErrorView(LayoutInflater.from(this).inflate(R.layout.loading_view_error, null))
                .setRefreshListener(new View.OnClickListener() {
                    // Retry from the error view repeats the whole detail request, and the comments
                    // are reloaded after it succeeds.
                    @Override
                    public void onClick(View v) {
                        mVaryViewHelper.showLoadingView();
                        loadDetailRequest();
                    }
                })
                .build();//创建视图帮助类

        // A serialized "detail_bean" extra wins; otherwise the id, picVideoText and publishType
        // ints are read, each defaulting to -1. Either way the bean is only a starting point: the
        // detail request replaces it. Without extras no request is sent and the loading view is
        // never shown.
        Bundle mBundle = getIntent().getExtras();
        if (mBundle != null) {
            mDetailBean = (MiniVuiItemBean) mBundle.getSerializable("detail_bean");
            if (mDetailBean != null) {
                // 处理数据
                mId = mDetailBean.getId();
                mPicVideoText = mDetailBean.getPicVideoText();
                mPublishType=mDetailBean.getPublishType();
                mVaryViewHelper.showLoadingView();
                loadDetailRequest();
            } else {
                mId = mBundle.getInt("id", -1);
                mPicVideoText = mBundle.getInt("picVideoText", -1);
                mPublishType=mBundle.getInt("publishType", -1);
                mVaryViewHelper.showLoadingView();
                loadDetailRequest();
            }
        }
    }

    private void setOnClickListener() {
        btnShare.setOnClickListener(this);
        btnFavorite.setOnClickListener(this);
        btnWriteComment.setOnClickListener(this);
    }

    /**
     * Inflated with the list as parent but not attached (false), so the list's layout params apply
     * and addHeaderView does the attaching.
     */
    private void settingHeader() {
        listviewHeader = getLayoutInflater().inflate(R.layout.st_ui_minivui_detail_header, lvAllComments, false);
        lvAllComments.addHeaderView(listviewHeader);
        ivAvatar = (CircleImageView) listviewHeader.findViewById(R.id.vui_detail_header_user_avatar);        // 作者头像
        tvName = (TextView) listviewHeader.findViewById(R.id.vui_detail_header_user_name);                  // 作者名称
        tvDate = (TextView) listviewHeader.findViewById(R.id.vui_detail_header_date);                       // 作者发表时间
        tvTitle = (AutoLinkTextView) listviewHeader.findViewById(R.id.vui_detail_header_title_tv);          // 标题
        btnFollow = (CustomTextView) listviewHeader.findViewById(R.id.vui_detail_header_attention);         // 关注
        mulImageLayout = (MultiImageViewLayout) listviewHeader.findViewById(R.id.vui_detail_header_multiimage);
        mVideoPlayer = (JCVideoPlayerStandardShowTitleAfterFullscreen) listviewHeader.findViewById(R.id.vui_detail_header_videoplayer);
        mVoicePlayer = (JMediaPlayer) listviewHeader.findViewById(R.id.vui_detail_header_voiceplayer);

        forwardView = (View) listviewHeader.findViewById(R.id.vui_detail_header_forwardview);
        forwardImageView = (View) listviewHeader.findViewById(R.id.vui_detail_header_forwardimg_view);

        commentLoadingView = (CommentLoadingView) listviewHeader.findViewById(R.id.vui_detail_header_comment_loadingview);
        // Retry restarts paging from the first page, so a successful response replaces the adapter
        // content instead of appending to it.
        commentLoadingView.setOnRetryClickListener(new CommentLoadingView.onRetryClickListener() {
            @Override
            public void onClick() {
                currentPage = 1;
                loadAllComments();
            }
        });
    }

    /**
     * Fills the header from mDetailBean after a detail response. It does nothing while the bean is
     * null, and it runs once per successful response, so the views set visible here stay visible
     * if it runs again after a retry.
     */
    private void loadDetailContent() {
        if (mDetailBean!=null) {
            // 设置标题栏
            mTitleBar.setRightViewImage(R.drawable.more_pgc_comment_normal_night, R.drawable.more_pgc_comment_pressed_night);
            mTitleBar.setOnRightListener(new TitleBar.ITitleRightListener() {
                @Override
                public void onTitleRightClick() {
                    Integer publishType = mDetailBean.getPublishType();
                    // Publish type 0 (original) opens the report popup with kind 2, everything
                    // else with kind 1, which matches the numbers getType() returns.
                    if (publishType != null && publishType == 0) {
                        CommonHelper.getInstance().showReportPop(MiniVuiDetailActivity.this, 2, mDetailBean.getId(), mDetailBean.getUserId());
                    } else {
                        CommonHelper.getInstance().showReportPop(MiniVuiDetailActivity.this, 1, mDetailBean.getId(), mDetailBean.getUserId());
                    }
                }
            });
            //设置头部是否显示更多
            int curLoginUserId = SPUtils.getUserID(this);
            // The user's own post gets no report button; INVISIBLE keeps its space in the title
            // bar.
            if (curLoginUserId == mDetailBean.getUserId()) {
                mTitleBar.setRightViewVisibility(View.INVISIBLE);
            } else {
                mTitleBar.setRightViewVisibility(View.VISIBLE);
            }


            // 用户
            String mAvatarUrl = mDetailBean.getSourceImage();
            String mName = mDetailBean.getSourceName();
            String mDate = mDetailBean.getPublishTime();
            loadImage(mAvatarUrl, ivAvatar, R.drawable.default_avatar_night);
            tvName.setText(mName);
            tvDate.setText(mDate);

            List<ItemUser> userList = mDetailBean.getUserList();
            setSpanClick(tvTitle, mDetailBean.getTitle(), userList);

            // 设置评论数量
            commentNum = mDetailBean.getCommentsNum();

            // 设置关注按钮
            int currentUserId = SPUtils.getUserID(this);    // 登陆人的id
            if (mDetailBean.getUserId()==currentUserId) {
                btnFollow.setVisibility(View.INVISIBLE);
            } else {
                btnFollow.setVisibility(View.VISIBLE);
            }

            // isFollow 0 shows the blue "follow" style; any other value counts as already
            // followed.
            if (mDetailBean.getIsFollow() == 0) {        // 0未关注, 1已关注
                btnFollow.setText(UIUtils.getString(R.string.no_follow));
                btnFollow.setSolidColor(UIUtils.getColor(R.color.blue_color));
                btnFollow.setTextColor(UIUtils.getColor(R.color.white));
            } else {
                btnFollow.setText(UIUtils.getString(R.string.has_follow));
                btnFollow.setSolidColor(UIUtils.getColor(R.color.white));
                btnFollow.setTextColor(UIUtils.getColor(R.color.gray));
            }

            btnFollow.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View view) {
                    super.onNoDoubleClick(view);
                    // The follow state is read from the bean at tap time and written back only
                    // when the helper returns true, so a failed call leaves both the bean and the
                    // button as they were.
                    int status = mDetailBean.getIsFollow();   // 1已关注
                    if (status == 1) {
                        boolean isSuccess = CommonHelper.getInstance().cancelFollowUser(MiniVuiDetailActivity.this, mDetailBean.getUserId(), null);
                        if (isSuccess) {
                            mDetailBean.setIsFollow(0);
                            btnFollow.setText(UIUtils.getString(R.string.no_follow));
                            btnFollow.setSolidColor(UIUtils.getColor(R.color.blue_color));
                            btnFollow.setTextColor(UIUtils.getColor(R.color.white));
                        }
                    } else {
                        boolean isSuccess = CommonHelper.getInstance().followUser(MiniVuiDetailActivity.this, mDetailBean.getUserId(), null);
                        if (isSuccess) {
                            mDetailBean.setIsFollow(1);
                            btnFollow.setText(UIUtils.getString(R.string.has_follow));
                            btnFollow.setSolidColor(UIUtils.getColor(R.color.white));
                            btnFollow.setTextColor(UIUtils.getColor(R.color.gray));
                        }
                    }
                }
            });

            ImageView initIv = (ImageView) listviewHeader.findViewById(R.id.item_forwardview_iv);
            View initIc = listviewHeader.findViewById(R.id.item_forwardview_ic);
            TextView initTv = (TextView) listviewHeader.findViewById(R.id.item_forwardview_tv);

            // Publish type 0 (original) shows either the forwarded item's images inline or a
            // forward card; otherwise type 1 shows the post's own media, type 2 shows a forward
            // card and any other type falls back to the post's own media.
            int publishType = mDetailBean.getPublishType();       //   当前是原创还是爬取  0是原创  1 是 爬取
            int type = mDetailBean.getType();
            if (publishType == 0) {
                String statusInfo = mDetailBean.getStatusInfo();
                // An empty statusInfo means the forwarded item can be shown. A non-empty one
                // replaces the card with that text, centred and grey.
                if (CommonUtils.isEmpty(statusInfo)) {
//                转发包含图片的直接加载详情内容
                    if (type == 1 && mDetailBean.getPicVideoText() == 0 && mDetailBean.getIsOriginalWork() == 1) {
                        forwardImageView.setVisibility(View.VISIBLE);
                        AutoLinkTextView forwardImageTv = (AutoLinkTextView) listviewHeader.findViewById(R.id.vui_detail_header_forward_txt);    //初始元素-标题

                        List<ItemUser> mUserList = new ArrayList<ItemUser>();
                        ItemUser itemUser = new ItemUser();
                        itemUser.setUserId(mDetailBean.getInitialUId());
                        itemUser.setName(mDetailBean.getInitialUName());
                        itemUser.setTitle(mDetailBean.getInitialTitle());
                        mUserList.add(itemUser);
                        // The empty title string together with a one-user list still passes
                        // isGone, so the mention line stays visible.
                        setSpanClick(forwardImageTv, "", mUserList);
                        MultiImageViewLayout imageViewLayout = (MultiImageViewLayout) listviewHeader.findViewById(R.id.vui_detail_header_forward_multiimage);
                        loadMultiImageView(imageViewLayout, mDetailBean.getPicsUrl(), mDetailBean);

                        forwardImageView.setOnClickListener(new NoDoubleClickListener() {
                            @Override
                            public void onNoDoubleClick(View view) {
                                super.onNoDoubleClick(view);
                                openDetail(mDetailBean);
                            }
                        });
                    } else {
                        forwardView.setVisibility(View.VISIBLE);
                        String cover = mDetailBean.getInitialCover();
                        String initTitle = mDetailBean.getInitialTitle();
                        initTv.setText(initTitle);
                        initTv.setTextColor(UIUtils.getColor(R.color.item_desc_color));
                        initTv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

                        int picVideoText = mDetailBean.getPicVideoText() ;
                        // With a non-zero type and picVideoText 6 the cover and the extra icon are
                        // both shown. Otherwise the cover view appears only when a cover URL is
                        // present, and the icon stays hidden.
                        if (mDetailBean.getType() != 0 && picVideoText == 6) {
                            initIv.setVisibility(View.VISIBLE);
                            initIc.setVisibility(View.VISIBLE);
                            initTv.setVisibility(View.VISIBLE);
                            ImageLoaderFactory.getLoader().loadImage(this, cover, initIv);
                        } else {
                            if (CommonUtils.isEmpty(cover)) {
                                initIv.setVisibility(View.GONE);
                                initIc.setVisibility(View.GONE);
                                initTv.setVisibility(View.VISIBLE);
                            } else {
                                initIv.setVisibility(View.VISIBLE);
                                initIc.setVisibility(View.GONE);
                                initTv.setVisibility(View.VISIBLE);
                                ImageLoaderFactory.getLoader().loadImage(this, cover, initIv);
                            }
                        }
                    }

                } else { // 不可视状态
                    forwardView.setVisibility(View.VISIBLE);
                    initTv.setVisibility(View.VISIBLE);
                    initTv.setText(statusInfo);
                    initTv.setTextColor(UIUtils.getColor(R.color.gray_color));
                    initTv.setGravity(Gravity.CENTER);
                }
            } else {
                // Crawled content (publish type not 0): type 1 and any type other than 2 show the
                // post's own media through loadFromHome.
                if (type == 1) {
                    loadFromHome();
                } else if (type == 2) {
                    forwardView.setVisibility(View.VISIBLE);
                    String statusInfo = mDetailBean.getStatusInfo();
                    if (CommonUtils.isEmpty(statusInfo)) {
                        int initialType = mDetailBean.getType();
                        String cover = mDetailBean.getInitialCover();
                        String initTitle = mDetailBean.getInitialTitle();
                        initTv.setText(initTitle);
                        initTv.setTextColor(UIUtils.getColor(R.color.item_desc_color));
                        initTv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

                        int picVideoText = mDetailBean.getPicVideoText();
                        // Inside this branch the type is 2, so initialType is never 0 here and
                        // only picVideoText decides: 6 shows the cover with the icon, anything
                        // else behaves like the original-post card above.
                        if (initialType == 0 || picVideoText != 6) {
                            if (CommonUtils.isEmpty(cover)) {
                                initIv.setVisibility(View.GONE);
                                initIc.setVisibility(View.GONE);
                                initTv.setVisibility(View.VISIBLE);
                            } else {
                                initIv.setVisibility(View.VISIBLE);
                                initIc.setVisibility(View.GONE);
                                initTv.setVisibility(View.VISIBLE);
                                ImageLoaderFactory.getLoader().loadImage(this, cover, initIv);
                            }
                        } else {
                            initIv.setVisibility(View.VISIBLE);
                            initIc.setVisibility(View.VISIBLE);
                            initTv.setVisibility(View.VISIBLE);
                            ImageLoaderFactory.getLoader().loadImage(this, cover, initIv);
                        }
                    } else { // 不可视状态
                        forwardView.setVisibility(View.VISIBLE);
                        initIv.setVisibility(View.GONE);
                        initIc.setVisibility(View.GONE);
                        initTv.setVisibility(View.VISIBLE);
                        initTv.setText(statusInfo);
                        initTv.setTextColor(UIUtils.getColor(R.color.gray_color));
                        initTv.setGravity(Gravity.CENTER);
                    }
                } else {
                    loadFromHome();
                }
            }

//            阅读量
            TextView tvReadCount = (TextView) listviewHeader.findViewById(R.id.vui_detail_header_readcount_tv);
            tvReadCount.setText(UIUtils.getString(R.string.read_count) + "    " + mDetailBean.getReadCount());

            // The forward card opens the forwarded item; openDetail itself does nothing when
            // statusInfo is set.
            forwardView.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View view) {
                    super.onNoDoubleClick(view);
                    openDetail(mDetailBean);
                }
            });
        }

    }

    /**
     * Shows the post's own media: picVideoText 0 gives the image grid and 1 the video player. Any
     * other value leaves both hidden.
     */
    private void loadFromHome() {
        if (mDetailBean.getPicVideoText() == 0) {   // 多图片
            mulImageLayout.setVisibility(View.VISIBLE);
            loadMultiImageView(mulImageLayout, mDetailBean.getPicsUrl(), mDetailBean);

        } else if (mDetailBean.getPicVideoText() == 1) { //视频播放
            mVideoPlayer.setVisibility(View.VISIBLE);

            // Width comes from MiniVuiJson's cover width; height is computed from the post's
            // reported width and height, and both are applied to the player before setUp.
            int width=MiniVuiJson.instance(this).getCoverWidth();
            int height=MiniVuiJson.instance(this).getCoverHeight(mDetailBean.getWidth(),mDetailBean.getHeight());

            String playUrl = mDetailBean.getPlayurl();
            String title = mDetailBean.getTitle();
            int length = mDetailBean.getLength();
            int playCount = mDetailBean.getPlayCount();
            String cover2 = mDetailBean.getCover();

            ToolForGe.changeWH(mVideoPlayer, width, height);
            boolean setUp = mVideoPlayer.setUp(playUrl, 0, title, length, playCount);

            // The thumbnail is loaded only when setUp reports success, so a player that was not
            // set up keeps its default thumb.
            if (setUp) {
                ImageLoaderFactory.getLoader().loadImageFitCenter(this,cover2, mVideoPlayer.thumbImageView, R.drawable.sixty_gray);
            }

            // The hook is static on the player class, so it replaces the one used by every player
            // of that class. The listener given here ignores every event.
            JCVideoPlayerStandardShowTitleAfterFullscreen.setJcBuriedPoint(new JCBuriedPoint() {
                @Override
                public void onEvent(int type, String url, int screen, Object... objects) {
                    switch (type) {
                        default:
                            break;
                    }

                }
            });

        }
    }


    /**
     * A null or empty list hides the grid. Otherwise the grid gets the pictures plus the post's
     * height and width, and a tap opens the gallery at the tapped index with the whole list.
     */
    private void loadMultiImageView(MultiImageViewLayout imageViewLayout, final List<ImageBean> datalist, MiniVuiItemBean itemBean) {
        if (datalist != null && datalist.size() > 0) {
            imageViewLayout.setVisibility(View.VISIBLE);
            imageViewLayout.setDetailList(datalist, itemBean.getHeight(), itemBean.getWidth());
            imageViewLayout.setOnItemClickListener(new MultiImageViewLayout.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int PressImagePosition, float PressX, float PressY) {
                    GalleryActivity.toGallery(MiniVuiDetailActivity.this, PressImagePosition, datalist);
                }

                @Override
                public void onItemLongClick(View view, int PressImagePosition, float PressX, float PressY) {

                }
            });
        } else {
            imageViewLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 打开转发详情
     *
     * @param item
     */
    private void openDetail(MiniVuiItemBean item) {
        // Nothing opens while statusInfo is set. newsType 0 or above opens a news detail (the flag
        // is true only for 0); otherwise isOriginalWork 1 opens a forward detail and anything else
        // a home detail, each using initialId.
        String statusInfo = item.getStatusInfo();
        if (CommonUtils.isEmpty(statusInfo)) {
            if (item.getNewsType() >= 0) {
                UIHelper.openNewsDetail(this, (item.getNewsType() == 0), item.getInitialId());
            } else if (item.getIsOriginalWork() == 1) {
                UIHelper.openForwardDetail(this, item.getInitialId(), item.getPicVideoText(), -1);
            } else {
                UIHelper.openHomeDetail(this, item.getPicVideoText(), item.getInitialId());
            }
        }
    }

    /**
     * 判断是否隐藏控件
     *
     * @param title
     * @param userList
     * @return
     */
    private boolean isGone(String title, List<ItemUser> userList) {
        // True only when the title is empty and there is also no user to mention; a title or at
        // least one user keeps the text visible.
        return CommonUtils.isEmpty(title) && (userList == null || userList.size() <= 0);
    }


    /**
     * @description 处理高亮标题
     */
    private void setSpanClick(AutoLinkTextView linkTextView, String title, List<ItemUser> userList) {
        if (isGone(title, userList)) {
            linkTextView.setVisibility(View.GONE);
        } else {
            linkTextView.setVisibility(View.VISIBLE);
            linkTextView.setMentionModeColor(UIUtils.getColor(R.color.reply_inner_color));
            linkTextView.setAutoLinkText(title, userList);
            linkTextView.setAutoLinkOnClickListener(new AutoLinkOnClickListener() {
                @Override
                public void onAutoLinkTextClick(AutoLinkMode autoLinkMode, String matchedText) {

                }

                @Override
                public void onAutoLinkTextClick(int targetId, String matchedText) {
                    // Only ids above zero open a profile, so mentions carrying 0 or a negative id
                    // do nothing when tapped.
                    if (targetId > 0) {
                        openUserHome(targetId);
                    }
                }
            });
        }
    }

    private void openUserHome(int itemUserId) {
        Bundle mBundle = new Bundle();
        mBundle.putBoolean("isMine", false);
        mBundle.putInt("userId", itemUserId);
        Intent intent = new Intent(this, UserDynamicActivity.class);
        intent.putExtras(mBundle);
        startActivity(intent);
    }


    /**
     * 加载图片
     *
     * @param url
     * @param imageview
     * @param defaultImgId
     */
    private void loadImage(String url, ImageView imageview, int defaultImgId) {
        // 200 is the size argument passed to the loader, and defaultImgId is the placeholder for
        // this call.
        ImageLoaderFactory.getLoader().loadImage(this,url, 200, imageview, defaultImgId);
    }


    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("CommonDetailActivity"); //统计页面
        MobclickAgent.onResume(this); //统计时长
        ShareHelper.getInstance().closeProgress();
        dismissLoading();

        Logger.e(Url.commentIsDelete+"-----CommonDetailAct-----"+listType+"-----------"+listPos);
        // Value 1 means the comment opened from this list was deleted. The flag is cleared first
        // so the removal runs once per deletion.
        if(Url.commentIsDelete == 1){
            Url.commentIsDelete = 0;
            if(listType != -1 && listPos != -1) {
                // Only rows from list type 1 are removed from the adapter; a row from the hot list
                // (0) is not in this adapter. The count goes down in both cases.
                if (listType != 0) {
                    mAllCommmentsAdapter.removeItem(listPos);
                    if (mAllCommmentsAdapter.getCount() <= 0) {

                    }
                }
                commentNum--;
                updateCommentCount();
            }
        }
    }

    /**
     * @Description:更新评论数量
     */
    private void updateCommentCount() {
        UIHelper.setCommentCount(commentNum, getType(), mId);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("CommonDetailActivity");    //统计页面
        MobclickAgent.onPause(this);
        TcStatInterface.recordPageEnd();
        // Stops audio and releases every video so nothing keeps playing after the screen loses
        // focus.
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
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        switch (vId) {
            case R.id.btn_common_detail_share:
                if (mDetailBean != null) {
                    // The static flag is set before the forward page opens; without a loaded bean
                    // there is nothing to forward and only an error toast is shown.
                    ShareHelper.isDetail = true;
                    OpenPageHelper.getInstance().openForwardPage(this, mDetailBean);
                } else {
                    AppToast.showCustomToast(UIUtils.getString(R.string.data_exception));
                }
                break;
            case R.id.btn_common_detail_write_comments:
                CommentsEditDialog.getInstance().showCommentDialog(MiniVuiDetailActivity.this, null, dialogcallback);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed first by the video player (for example to leave full screen) and then
        // by an open share progress; only when neither handles it is media stopped and the default
        // back handling run.
        if (KeyEvent.KEYCODE_BACK == keyCode) {

            if(JCVideoPlayer.backPress()){
                return true;
            }

            if (ShareHelper.getInstance().closeProgress()) {
                return true;
            } else {
                UIHelper.stopPlayMedia();
                JMediaPlayer.releaseAllVideos();
            }
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * @description 获取type
     * @return 原创(publishType为0)返回2，否则返回1
     */
    private int getType(){
        // Original posts (publish type 0) give 2, all others give 1. The result tags comment
        // requests, comment counts and the bundle for the comment detail screen.
        int type = 1;
        if(mPublishType==0){//原创
            type = 2;
        }
        return  type;
    }

    /**
     * @Description 加载详情数据请求
     */
    private void loadDetailRequest() {
        // The identity is fixed, so a second detail request, for example a retry, is matched by
        // the same callback branch.
        COMMON_DETAIL_DATA = "minivui_detail_request";
        String url;
        int currentUserId = SPUtils.getUserID(this);    // 登陆人的id
        if(mPublishType==0){//原创
            // Example: mId 15 and user 7 add "?id=15&userId=7" to the share details path. Crawled
            // content keeps "?id=" inside the path given to ApiHelper and appends only the
            // numbers.
            url = ApiHelper.getUrl("amusezh/app/v1.1/share/details") + "?id=" + mId + "&userId=" + currentUserId;
        }else{
            url = ApiHelper.getUrl("amusezh/app/v1.1/crawler/home/details?id=") + mId + "&userId=" + currentUserId;
        }

        Logger.e(mPublishType+"loadDetailRequest---------url = " + url);
        requestData(url, COMMON_DETAIL_DATA);
    }

    private void loadHotComments() {
    }

    /**
     * @Description 加载全部评论
     */
    private void loadAllComments() {
        // Only the first page fails fast when offline; later pages still send the request and rely
        // on the failure callback to step currentPage back.
        if (currentPage == 1 && !NetUtils.isConnected(this)) {//第一页且无网络，直接显示网络错误
            commentLoadingView.showError();
            lvAllComments.setNoLoadMoreHideView(true);
            lvAllComments.setHasLoadMore(false);
        } else {
            // The identity is set before the request so the shared callback can match its
            // response.
            ALL_COMMENTS_LIST_DATA = "all_comments_list_page" + currentPage;
            String accessToken = LoginHelper.getInstance().getUrlAccessToken(MiniVuiDetailActivity.this);
            // Example: mId 15, page 2 and an original post give ".../appComment/list/15&pageNo=2"
            // followed by whatever the access-token helper returns and "&type=2".
            String url = ApiHelper.getUrl("app/v1.1/appComment/list/") + mId + "&pageNo=" + currentPage + accessToken + "&type=" + getType();

            Logger.e("loadAllComments---------url = " + url);
            requestData(url, ALL_COMMENTS_LIST_DATA);
        }
    }


    /**
     * @param url             访问网络的url
     * @param requestIdentity 访问网络的requestid
     * @Description:访问网络
     */
    private void requestData(String url, String requestIdentity) {
        // One anonymous callback handles both request kinds by comparing the returned identity
        // with the current field values. A response whose identity matches neither field changes
        // nothing.
        AsyncTaskCallBack.getInstance().getHttpRequest(this, url, requestIdentity, false, new SNetworkInterface() {
            @Override
            public void callBackSuccess(JSONObject jsonObject, String requestIdentity) {
                if (requestIdentity.equals(COMMON_DETAIL_DATA)) {

                    try {
                        String res = jsonObject.toString();
                        if (res == null || res.equals(""))
                            return;
                        int code = JsonPacket.getInt("code", jsonObject);
                        // A non-zero code and an empty data array both end on the error view; only
                        // the first array element is parsed.
                        if (code != 0) {
                            mVaryViewHelper.showErrorView();
                        } else {
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            if(jsonArray.length()<1){
                                mVaryViewHelper.showErrorView();
                            }else {
                                MiniVuiItemBean mItemBean = MiniVuiJson.instance(MiniVuiDetailActivity.this).readSingleItem(jsonArray.getJSONObject(0));
                                if (mItemBean!=null) {
                                    mDetailBean = mItemBean;
                                    mId = mDetailBean.getId();
                                    mPicVideoText = mDetailBean.getPicVideoText();
                                    mPublishType=mDetailBean.getPublishType();
                                    // picVideoText 4 is handed to WebDetailActivity and this
                                    // screen finishes without drawing the header or loading
                                    // comments.
                                    if(mPicVideoText==4){
                                        WebDetailActivity.openActivity(MiniVuiDetailActivity.this, mId);
                                        finish();
                                    }else {
                                        // The order matters: the header is filled from the new
                                        // bean, and then comments are requested with the mId and
                                        // type that bean just set.
                                        mVaryViewHelper.showDataView();
                                        loadDetailContent();
                                        loadAllComments();
                                    }
                                }else {
                                    mVaryViewHelper.showErrorView();
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        mVaryViewHelper.showErrorView();
                        Logger.e("CommonDetail Exception = " + e.toString());
                    } finally {
                        // Runs after every detail response, whether parsing succeeded, failed or
                        // returned early.
                        System.gc();
                    }
                }

                if (requestIdentity.equals(ALL_COMMENTS_LIST_DATA)) {
                    NewsDetailHelper.commentsDataProcessing(MiniVuiDetailActivity.this, jsonObject, new CommonCallback() {
                        @Override
                        public void callBackSuccess(Object object) {
                            List<CommentBean> mCommentsData = (List<CommentBean>) object;
                            // A non-empty page goes to the adapter. An empty first page shows the
                            // empty state; an empty later page ends pagination.
                            if (mCommentsData.size() > 0) {
                                loadCommentsData2(mCommentsData);
                            } else {
                                if (currentPage == 1) {
                                    isHasComments(false);
                                    commentLoadingView.showEmpty();
                                } else {
                                    lvAllComments.onLoadMoreComplete();
                                    lvAllComments.setNoLoadMoreHideView(false);
                                    lvAllComments.setHasLoadMore(false);
                                }
                            }
                        }

                        @Override
                        public void callBackFailed() {
                            // A failure on the first page shows the retry view. On later pages the
                            // page number is stepped back and load-more stays enabled so the same
                            // page can be asked for again.
                            if (currentPage == 1) {
                                isHasComments(false);
                                commentLoadingView.showError();
                            } else {
                                currentPage = currentPage - 1;
                                lvAllComments.onLoadMoreComplete();
                                lvAllComments.setNoLoadMoreHideView(false);
                                lvAllComments.setHasLoadMore(true);
                            }
                        }
                    });
                }

            }

            @Override
            public void callBackFailed(String requestIdentity) {

                if (requestIdentity.equals(COMMON_DETAIL_DATA)) {
                    mVaryViewHelper.showErrorView();
                }

                if (requestIdentity.equals(ALL_COMMENTS_LIST_DATA)) {
                    // A network failure on the first page turns pagination off behind the error
                    // view; on later pages the page is stepped back and the list shows its failure
                    // UI.
                    if (currentPage == 1) {
                        commentLoadingView.showError();
                        lvAllComments.setNoLoadMoreHideView(true);
                        lvAllComments.setHasLoadMore(false);
                    } else {
                        currentPage = currentPage - 1;
                        UIUtils.showFailUI(lvAllComments);
                    }
                }
            }

            @Override
            public void callBackFinished(boolean flag, String requestIdentity) {

            }
        });
    }

    @Override
    public void onShareComplete(String tag) {
        // Only the in-memory share count is raised by one; nothing is sent or redrawn here.
        if (mDetailBean != null) {
            int curShareCount = mDetailBean.getShareNum();
            int newShareCount = curShareCount + 1;
            mDetailBean.setShareNum(newShareCount);
        }
    }

    /**
     * @param mCommentsData        处理最新的评论数据
     * @Description:
     */
    private void loadCommentsData1(List<CommentBean> mCommentsData) {
        if (currentPage == 1) {
            mAllCommmentsAdapter.refreshData(mCommentsData, true);
            lvAllComments.setNoLoadMoreHideView(false);
            lvAllComments.setHasLoadMore(true);
        } else {
            mAllCommmentsAdapter.refreshData(mCommentsData, false);
            if (mCommentsData != null && mCommentsData.size() == 0) {
                lvAllComments.setNoLoadMoreHideView(false);
                lvAllComments.setHasLoadMore(false);
            } else {
                lvAllComments.setNoLoadMoreHideView(false);
                lvAllComments.setHasLoadMore(true);
            }
        }
    }


    /**
     * @param mCommentsData 处理最新的评论数据，并记录已加载的全部评论
     * @Description:
     */
    private void loadCommentsData2(List<CommentBean> mCommentsData) {
        // The list is shown and the loading view hidden before the data goes in. Page 1 replaces
        // both the adapter content and the running list, while later pages append to both.
        isHasComments(true);
        if (currentPage == 1) {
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
     * @Description:设置是否还能加载更多
     */
    private void settingIsLoadmore() {
        // The test uses the running total, not the size of the last page. Example: 20 comments on
        // page 1 turn pagination on, and 5 more on page 2 give 25, so it stays on; the end is then
        // found when a later page comes back empty. A first page of 12 turns it off at once.
        if (mAllCommentsData != null && mAllCommentsData.size() >= 20) {
            lvAllComments.setHasLoadMore(true);
        } else {
            lvAllComments.onLoadMoreComplete();
            lvAllComments.setNoLoadMoreHideView(false);
            lvAllComments.setHasLoadMore(false);
        }
    }


    private final String REMOVE_MYFAVORITE_REQUEST_ID = "id_remove_myfavorite";
    private final String ADD_COMMENT_REQUEST_ID = "id_add_comment";

    /**
     * @param isHas 是否有评论
     */
    private void isHasComments(boolean isHas) {
        // With comments the loading view is hidden and the list shown. Without them only the
        // loading view is made visible, so the caller then picks its empty or error state.
        if (isHas) {
            //网络请求到数据
            if (commentLoadingView.getVisibility() != View.GONE) {
                commentLoadingView.setVisibility(View.GONE);
            }
            if (lvAllComments.getVisibility() != View.VISIBLE) {
                lvAllComments.setVisibility(View.VISIBLE);
            }
        } else {
            //网络请求无数据
            if (commentLoadingView.getVisibility() != View.VISIBLE) {
                commentLoadingView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void callBackSuccess(JSONObject jsonObject, String requestIdentity) {
        if (requestIdentity.equals(ADD_COMMENT_REQUEST_ID)) {
            Logger.e("success 添加评论成功!");
            try {
                int code = CommonJson.instance(this).getCode(jsonObject.toString());
                // On a non-zero code the server message is shown if present, with the
                // account-invalid text as fallback, and CommonJson then reacts to the code.
                if (code != 0) {
                    String msg = JsonPacket.getString("message", jsonObject);
                    if (!CommonUtils.isEmpty(msg)) {
                        dismissLoading(false, msg);
                    } else {
                        dismissLoading(false, UIUtils.getString(R.string.account_invalid));
                    }
                    CommonJson.instance(this).changeWithCode(code);
                } else {
                    // A parsed comment is added to the adapter, the empty-state view is hidden and
                    // the count goes up by one. A response that cannot be parsed only closes the
                    // loading dialog as failed.
                    CommentBean commentBean = CommentListJson.instance(this).getSingleCommentModle(jsonObject.toString());
                    if (commentBean != null) {
                        dismissLoading(true);
                        if (commentLoadingView.getVisibility() != View.GONE) {
                            commentLoadingView.setVisibility(View.GONE);
                        }
                        mAllCommmentsAdapter.addItem(commentBean);
                        commentNum++;
                        updateCommentCount();
                    } else {
                        dismissLoading(false);
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
                Logger.e("success 添加评论成功! exception = " + e.toString());
                dismissLoading(false);
            }
        }
    }

    @Override
    public void callBackFailed(String requestIdentity) {
        if (requestIdentity.equals(REMOVE_MYFAVORITE_REQUEST_ID)) {
            Logger.e("取消收藏失败!");
        }

        // A failed add-comment request only closes the loading dialog as failed; the list and
        // count stay unchanged.
        if (requestIdentity.equals(ADD_COMMENT_REQUEST_ID)) {
            Logger.e("添加评论失败!");
            dismissLoading(false);
        }
    }

    @Override
    public void callBackFinished(boolean isSuccess, String requestIdentity) {

    }
}
