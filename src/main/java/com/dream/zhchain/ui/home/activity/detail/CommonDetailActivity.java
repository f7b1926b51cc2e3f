/*
 * Shows one feed item's detail (author header, text, image or GIF, audio or video) above a paged
 * comment list, and lets the user praise, step, share, write comments and claim coins once a
 * countdown ends. The item comes either as a serialized bean in the intent extras, which is shown
 * at once, or as an id that loadDetailRequest fetches. Both paths end in loadDetailContent
 * followed by loadAllComments. Detail and comment-page replies come back through the listener
 * built in requestData and are matched by request-id strings. Comment-add and favorite replies
 * arrive on the activity's own callBackSuccess and callBackFailed. currentPage, commentNum and
 * mAllCommentsData are shared by the load-more listener, those reply handlers and onResume.
 */
package com.dream.zhchain.ui.home.activity.detail;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.finalteam.loadingviewfinal.ListViewFinal;
import cn.finalteam.loadingviewfinal.OnLoadMoreListener;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dream.lib.common.utils.CommonUtils;
import com.dream.lib.common.utils.DensityUtils;
import com.dream.lib.common.utils.Logger;
import com.dream.lib.common.utils.StatusBarCompat;
import com.dream.lib.common.views.CustomTextView;
import com.dream.lib.common.views.TypeImageView;
import com.dream.lib.common.views.varyview.VaryViewHelper;
import com.dream.lib.videoplaylib.media.JBuriedPoint;
import com.dream.lib.videoplaylib.media.JMediaPlayer;
import com.dream.lib.videoplaylib.video.CustomView.JCVideoPlayerStandardShowTitleAfterFullscreen;
import com.dream.lib.videoplaylib.video.JCBuriedPoint;
import com.dream.lib.videoplaylib.video.JCVideoPlayer;
import com.dream.zhchain.R;
import com.dream.zhchain.adapter.HotCommentsAdapter;
import com.dream.zhchain.bean.BaseItemBean;
import com.dream.zhchain.bean.CommentBean;
import com.dream.zhchain.common.appinterface.CommonCallback;
import com.dream.zhchain.common.appinterface.SNetworkInterface;
import com.dream.zhchain.common.appinterface.SecondCallback;
import com.dream.zhchain.common.imageloader.ImageLoaderFactory;
import com.dream.zhchain.common.manager.ShareStatusManager;
import com.dream.zhchain.common.utils.NetUtils;
import com.dream.zhchain.common.utils.SNCountDownTimer;
import com.dream.zhchain.common.utils.SPUtils;
import com.dream.zhchain.common.utils.ToolForGe;
import com.dream.zhchain.common.utils.UIUtils;
import com.dream.zhchain.common.views.CommentLoadingView;
import com.dream.zhchain.common.widget.CircleImageView;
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
import com.dream.zhchain.support.http.AsyncTaskCallBack;
import com.dream.zhchain.support.http.Url;
import com.dream.zhchain.support.http.json.CommentListJson;
import com.dream.zhchain.support.http.json.CommonJson;
import com.dream.zhchain.support.http.json.CommonListJson;
import com.dream.zhchain.support.http.json.JsonPacket;
import com.dream.zhchain.ui.base.activity.BaseActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the click listener for the header and bottom-bar buttons, and as a share-status listener
 * so completed shares can be counted on the bean.
 */
public class CommonDetailActivity extends BaseActivity implements View.OnClickListener, ShareStatusManager.ShareStatusListener {
  private TitleBar mTitleBar;
  private ListViewFinal lvAllComments;
  private HotCommentsAdapter mAllCommmentsAdapter;

  private View commentsHeader;
  private CircleImageView ivAvatar;
  private TextView tvName, tvDate;
  private TextView tvContent;
  private CustomTextView btnGetCoin;

  private CommentLoadingView commentLoadingView;

  private View viewPraise, viewStep, viewShare, viewComments;
  private TextView tvPraise, tvStep, tvShare, tvComments;
  private ImageView btnShare, btnFavorite;
  private TextView btnWriteComment;

  private TypeImageView ivImage;
  private JCVideoPlayerStandardShowTitleAfterFullscreen mVideoPlayer;
  private JMediaPlayer mVoicePlayer;

  VaryViewHelper mVaryViewHelper;

  /**
   * Both fields hold resource ids, not colour values; the title colour is resolved through
   * UIUtils.getColor before TitleBar gets it.
   */
  private int titleBarBgColor = R.color.white;
  private int titleBarTitleColor = R.color.item_title_color;

  /**
   * Set from a 201 message when a comment row is opened. onResume uses them to drop that row after
   * a deletion. -1 means no row has been opened yet.
   */
  private int listType = -1, listPos = -1;
  /**
   * Both stay -1 until the intent or the fetched bean fills them. mType picks the media branch in
   * loadDetailContent: 3 audio, 5 image or GIF, 6 video.
   */
  long mId = -1;
  int mType = -1;
  /**
   * Null until the extras or loadDetailRequest supply it; the click handlers for praise, step and
   * coin read it without a null check.
   */
  BaseItemBean detailBean;

  // 是否从图集页面进入
  boolean formIsGallery = false;

  /**
   * Created as a field, so it is bound to the thread that builds the activity. It is passed to
   * HotCommentsAdapter so rows can post 200 (obj is the reply hint text) or 201 (arg1 position,
   * arg2 list type, obj the CommentBean).
   */
  Handler mHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      switch(msg.what) {
        case 200:// 回复
          String hint = (String) msg.obj;
          // The reply dialog reuses dialogcallback, so the text is sent through addComment against
          // this item's mId, like a top-level comment.
          CommentsEditDialog.getInstance().showReplyDialog(CommonDetailActivity.this, UIUtils.getString(R.string.comments_pop_reply) + "  " + hint, null, dialogcallback);
          break;
        case 202:
          break;
        case 201:
          // Remembered before leaving so onResume can remove this row if the next screen raises
          // the delete flag.
          listPos = msg.arg1;
          listType = msg.arg2;
          CommentBean commentBean = (CommentBean) msg.obj;
          Bundle mBundle = new Bundle();
          mBundle.putInt("type", 1);
          mBundle.putSerializable("COMMENT_BEAN", commentBean);
          openActivity(CommentDetailActivity.class, mBundle);
          break;
        default:
          break;
      }
    }
  };

  /**
   * Receives text from both the comment and the reply dialog and posts the send to a new Handler.
   * If the user is not logged in, nothing is sent and no feedback is given here.
   */
  CommentsEditDialog.Dialogcallback dialogcallback = new CommentsEditDialog.Dialogcallback() {
    @Override
    public void sendMessage(final String string) {
      new Handler().post(new Runnable() {
        @Override
        public void run() {
          JSONObject commentJsonObj = new JSONObject();
          if(SPUtils.isLogin(CommonDetailActivity.this)) {
            // Passes the activity as listener, so the reply is handled in callBackSuccess or
            // callBackFailed under ADD_COMMENT_REQUEST_ID.
            CommonHelper.getInstance().addComment(CommonDetailActivity.this, ADD_COMMENT_REQUEST_ID, CommonDetailActivity.this, mId, detailBean.getTypeId(), string);
          }
        }
      });
    }
  };

  @Override
  protected void setTitleBar() {
  }

  @Override
  protected int getLayout() {
    return R.layout.st_ui_act_common_detail;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    StatusBarCompat.setStatusBarColor(this, ContextCompat.getColor(this, R.color.title_bar_color));
    // 注册分享回调接口实例
    ShareStatusManager.with(this, "ActCommonDetail").registerListener(this);
    // Clears the shared delete flag so a value left by an earlier screen cannot remove a row on
    // this activity's first onResume.
    Url.commentIsDelete = 0;
    initViews();
  }

  private void initViews() {
    String title = UIUtils.getString(R.string.comments);
    mTitleBar = (TitleBar) findViewById(R.id.title_bar);
    mTitleBar.setTitleBarBackgroundColor(titleBarBgColor);
    mTitleBar.setTitle(title, UIUtils.getColor(titleBarTitleColor));
    mTitleBar.setBottomLine();
    mTitleBar.setOnBackListener(new TitleBar.ITitleBackListener() {
      @Override
      public void onTitleBackClick() {
        finish();
      }
    }, 1);
    lvAllComments = (ListViewFinal) findViewById(R.id.act_common_detail_paging_list_view);
    // Inflated with the list as parent only for layout params, not attached, then added as a
    // header so the item body scrolls with its comments.
    commentsHeader = getLayoutInflater().inflate(R.layout.st_ui_item_common_detail_header, lvAllComments, false);
    lvAllComments.addHeaderView(commentsHeader);
    ivAvatar = (CircleImageView) commentsHeader.findViewById(R.id.iv_common_detail_header_user_avatar);
    tvName = (TextView) commentsHeader.findViewById(R.id.tv_common_detail_header_user_name);
    tvDate = (TextView) commentsHeader.findViewById(R.id.tv_common_detail_header_date);
    tvContent = (TextView) commentsHeader.findViewById(R.id.tv_common_detail_header_content);
    btnGetCoin = (CustomTextView) commentsHeader.findViewById(R.id.common_detail_btn_get_coin);
    mVideoPlayer = (JCVideoPlayerStandardShowTitleAfterFullscreen) commentsHeader.findViewById(R.id.common_detail_header_videoplayer);
    mVoicePlayer = (JMediaPlayer) commentsHeader.findViewById(R.id.detail_voiceplayer);
    viewPraise = commentsHeader.findViewById(R.id.common_detail_header_btn_praise);
    viewStep = commentsHeader.findViewById(R.id.common_detail_header_btn_step);
    viewShare = commentsHeader.findViewById(R.id.common_detail_header_btn_share);
    viewComments = commentsHeader.findViewById(R.id.common_detail_header_btn_comments);
    tvPraise = (TextView) commentsHeader.findViewById(R.id.tv_common_detail_header_praise);
    tvStep = (TextView) commentsHeader.findViewById(R.id.tv_common_detail_header_step);
    tvShare = (TextView) commentsHeader.findViewById(R.id.tv_common_detail_header_share);
    tvComments = (TextView) commentsHeader.findViewById(R.id.tv_common_detail_header_comments);

    btnShare = (ImageView) findViewById(R.id.btn_common_detail_share);
    btnFavorite = (ImageView) findViewById(R.id.btn_common_detail_favorite);
    btnWriteComment = (TextView) findViewById(R.id.btn_common_detail_write_comments);

    ToolForGe.setPressImage(btnFavorite, R.drawable.ic_fav_normal, R.drawable.ic_fav_normal);
    ToolForGe.setPressImage(btnShare, R.drawable.ic_share_n1, R.drawable.ic_share_n1);

    ivImage = (TypeImageView) commentsHeader.findViewById(R.id.iv_common_header_image);

    commentLoadingView = (CommentLoadingView) commentsHeader.findViewById(R.id.common_detail_comment_loadingview);
    // Retry always restarts from the first page, which also brings back the offline check in
    // loadAllComments.
    commentLoadingView.setOnRetryClickListener(new CommentLoadingView.onRetryClickListener() {
      @Override
      public void onClick() {
        currentPage = 1;
        loadAllComments();
      }
    });

    lvAllComments.setLoadMoreView(new ListFinalLoadMoreView(this));
    // Starts with no data. The handler lets rows send reply and open-detail messages back to this
    // activity.
    mAllCommmentsAdapter = new HotCommentsAdapter(this, null, lvAllComments, mHandler, false);
    lvAllComments.setAdapter(mAllCommmentsAdapter);
    // Calls end with load-more off. It is turned on only after a page arrives and
    // settingIsLoadmore finds at least 20 comments.
    lvAllComments.setHasLoadMore(true);
    lvAllComments.setNoLoadMoreHideView(true);
    lvAllComments.setHasLoadMore(false);
    // The page is advanced before the request. The failure handlers step it back, so a failed page
    // is asked for again on the next scroll.
    lvAllComments.setOnLoadMoreListener(new OnLoadMoreListener() {
      @Override
      public void loadMore() {
        currentPage = currentPage + 1;
        loadAllComments();
      }
    });

    // 数据填充视图，加载中视图，空数据视图，错误视图。
    mVaryViewHelper = new VaryViewHelper.Builder().setDataView(findViewById(R.id.act_common_detail_contentView))
        .setLoadingView(LayoutInflater.from(this).inflate(R.layout.loading_view_loading, null))
        .setEmptyView(LayoutInflater.from(this).inflate(R.layout.loading_view_empty, null))
        .setErrorView(LayoutInflater.from(this).inflate(R.layout.loading_view_error, null))
        .setRefreshListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // Refreshing the error view refetches the detail by the current mId, not the comments.
            mVaryViewHelper.showLoadingView();
            loadDetailRequest();
          }
        })
        .build();

    setOnClickListener();

    // Extras carry either "detail_bean" or the pair "id" and "type", plus "fromIsGallery". If
    // there are no extras, nothing is loaded.
    Bundle mBundle = getIntent().getExtras();
    if(mBundle != null) {
      formIsGallery = mBundle.getBoolean("fromIsGallery", false);
      detailBean = (BaseItemBean) mBundle.getSerializable("detail_bean");
      if(detailBean != null) {
        mVaryViewHelper.showDataView();
        mId = detailBean.getId();
        mType = detailBean.getPicVideoText();
        // With a bean in hand, no detail request is made; the header and the first comment page
        // load at once.
        loadDetailContent();
        loadAllComments();
      } else {
        mVaryViewHelper.showLoadingView();
        mId = mBundle.getLong("id", -1);
        mType = mBundle.getInt("type", -1);
        // The success branch of requestData later runs loadDetailContent and loadAllComments with
        // the fetched bean.
        loadDetailRequest();
      }
    }
  }

  private void setOnClickListener() {
    viewPraise.setOnClickListener(this);
    viewStep.setOnClickListener(this);
    viewShare.setOnClickListener(this);
    viewComments.setOnClickListener(this);

    btnShare.setOnClickListener(this);
    btnFavorite.setOnClickListener(this);
    btnWriteComment.setOnClickListener(this);
    btnGetCoin.setOnClickListener(this);
  }

  /**
   * 加载数据
   */
  private void loadDetailContent() {
    // Fills the header from detailBean and sets up the media view for mType. It ends by starting
    // the coin countdown, so every call restarts the 10 second wait.
    if(detailBean != null) {
      mTitleBar.setRightViewImage(R.drawable.more_pgc_comment_normal_night, R.drawable.more_pgc_comment_pressed_night);
      mTitleBar.setOnRightListener(new TitleBar.ITitleRightListener() {
        @Override
        public void onTitleRightClick() {
          if(detailBean == null) {
            return;
          }
        }
      });
      int curLoginUserId = SPUtils.getUserID(this);
      // The right title-bar view is hidden when the logged-in user's id equals the item's author
      // id.
      if(curLoginUserId == detailBean.getUserId()) {
        mTitleBar.setRightViewVisibility(View.INVISIBLE);
      } else {
        mTitleBar.setRightViewVisibility(View.VISIBLE);
      }

      String mAvatarUrl = detailBean.getSourceImage();
      String mName = detailBean.getSourceName();
      String mDate = detailBean.getPublishTime();
      String mContent = detailBean.getTitle();
      loadImage(mAvatarUrl, ivAvatar, R.drawable.default_avatar_night);
      tvName.setText(mName);
      tvDate.setText(mDate);
      // An empty title hides the content text instead of leaving a blank line.
      if(CommonUtils.isEmpty(mContent)) {
        tvContent.setVisibility(View.GONE);
      } else {
        tvContent.setVisibility(View.VISIBLE);
        tvContent.setText(mContent);
      }

      int praiseNum = detailBean.getPraiseCount();
      int stepNum = detailBean.getStepCount();
      int shareNum = detailBean.getShareNum();
      // Seeds the local comment counter. After this it changes only through local adds in
      // callBackSuccess and deletes in onResume.
      commentNum = detailBean.getCommentsCount();

      tvPraise.setText("" + praiseNum);
      tvStep.setText("" + stepNum);
      // This label shows the item's income followed by the coin name, not the share count.
      tvShare.setText(detailBean.getArticleIncome() + " " + UIUtils.getString(R.string.coin_name_zh));
      tvComments.setText("" + commentNum);

      // 点赞和踩相关
      if(detailBean.getClickStatus() == 1) {
        UIUtils.setDrawableLeft(tvPraise, R.drawable.ic_btn_praise_clicked);
        UIUtils.setDrawableLeft(tvStep, R.drawable.ic_btn_step);
        tvPraise.setTextColor(UIUtils.getColor(R.color.cur_theme_color));
        tvStep.setTextColor(UIUtils.getColor(R.color.txt_small_color));
      } else if(detailBean.getClickStatus() == 2) {
        UIUtils.setDrawableLeft(tvPraise, R.drawable.ic_btn_praise);
        UIUtils.setDrawableLeft(tvStep, R.drawable.ic_btn_step_clicked);
        tvPraise.setTextColor(UIUtils.getColor(R.color.txt_small_color));
        tvStep.setTextColor(UIUtils.getColor(R.color.cur_theme_color));
      } else {
        UIUtils.setDrawableLeft(tvPraise, R.drawable.ic_btn_praise);
        UIUtils.setDrawableLeft(tvStep, R.drawable.ic_btn_step);
        tvPraise.setTextColor(UIUtils.getColor(R.color.txt_small_color));
        tvStep.setTextColor(UIUtils.getColor(R.color.txt_small_color));
      }

      // ------------------------音频、长图、视频相关--------------------------
      int width = detailBean.getWidth();
      int height = detailBean.getHeight();
      // Only types 3, 5 and 6 show media; any other type leaves the header with text and counts
      // only.
      switch(mType) {
        case 3:
          mVoicePlayer.setVisibility(View.VISIBLE);
          String voicePlayUrl = detailBean.getPlayurl();
          String cover3 = detailBean.getCover();
          // The audio player is 15dp taller than the item height: at density 2 with height 200px
          // it becomes 230px.
          ToolForGe.changeWH(mVoicePlayer, width, DensityUtils.dp2px(UIUtils.getContext(), 15) + height);
          mVoicePlayer.setUp(voicePlayUrl);
          mVoicePlayer.setCoverListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              // Opened from the gallery, tapping the cover just finishes and returns there instead
              // of opening another gallery.
              if(formIsGallery) {
                finish();
              } else {
                UIHelper.openPicGallery(CommonDetailActivity.this, detailBean, true);
              }
            }
          });

          // A static listener on JMediaPlayer that only logs the event type; onDestroy clears it.
          JMediaPlayer.setJcBuriedPoint(new JBuriedPoint() {
            @Override
            public void onEvent(int type, Object... objects) {
              Logger.e("--------------voice type = " + type);
              switch(type) {
                default:
                  break;
              }
            }
          });

          ImageLoaderFactory.getLoader().loadImageFitCenter(this, cover3, mVoicePlayer.ivThumb, R.drawable.sixty_gray);
          break;
        case 5: //长图
          //...........单独处理长图和Gif..............
          String cover1 = detailBean.getCover();
          // No cover URL means the image view is hidden and no click listener is set.
          if(CommonUtils.isEmpty(cover1)) {
            ivImage.setVisibility(View.GONE);
          } else {
            ivImage.setVisibility(View.VISIBLE);
            ivImage.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View view) {
                if(formIsGallery) {
                  finish();
                } else {
                  UIHelper.openPicGallery(CommonDetailActivity.this, detailBean, true);
                }
              }
            });

            /* .........自此处设置下gif............*/
            boolean isGif = detailBean.isGif();
            int imageWidth = detailBean.getWidth();
            int imageHeight = detailBean.getHeight();
            ivImage.setGif(isGif);
            // The view's height follows the item's width-to-height ratio, so long images keep
            // their shape.
            ivImage.setHeightRatio(imageWidth, imageHeight);

            if(isGif) {//加载GIF的方式
              // GIFs go straight to Glide as animated GIFs, with the source data kept in the disk
              // cache; other images use the long-image loader.
              Glide.with(this).load(cover1).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivImage);
            } else { //长图的方式
              ImageLoaderFactory.getLoader().loadListLongImage(this, cover1, ivImage, R.drawable.sixty_gray, 0);
            }
          }
          break;
        case 6:
          mVideoPlayer.setVisibility(View.VISIBLE);
          String playUrl = detailBean.getPlayurl();
          String title = detailBean.getTitle();
          int length = detailBean.getLength();
          int playCount = detailBean.getPlayCount();
          String cover2 = detailBean.getCover();
          ToolForGe.changeWH(mVideoPlayer, width, height);
          // The thumbnail is loaded only when setUp reports success.
          boolean setUp = mVideoPlayer.setUp(playUrl, 0, title, length, playCount);
          if(setUp) {
            ImageLoaderFactory.getLoader().loadImageFitCenter(this, cover2, mVideoPlayer.thumbImageView, R.drawable.sixty_gray);
          }
          // A static event listener on the player class that ignores every event type; setting it
          // replaces any listener set before.
          JCVideoPlayerStandardShowTitleAfterFullscreen.setJcBuriedPoint(new JCBuriedPoint() {

            @Override
            public void onEvent(int type, String url, int screen, Object... objects) {
              switch(type) {
                default:
                  break;
              }
            }
          });
          break;
        default:
          break;
      }
      // Disables the coin button and starts the 10 second countdown that re-enables it in
      // onFinish.
      starTimer();
    }
  }

  private void loadImage(String url, ImageView imageview, int defaultImgId) {
    // Every image here is requested through the shared loader with the fixed size argument 200 and
    // a placeholder resource.
    ImageLoaderFactory.getLoader().loadImage(this, url, 200, imageview, defaultImgId);
  }

  @Override
  public void onResume() {
    super.onResume();
    MobclickAgent.onPageStart("CommonDetailActivity");
    MobclickAgent.onResume(this);
    // Returning from the share flow or another screen closes any share progress and loading dialog
    // left open.
    ShareHelper.getInstance().closeProgress();
    dismissLoading();

    Logger.e(Url.commentIsDelete + "-----CommonDetailAct-----" + listType + "-----------" + listPos);
    // The flag is consumed once. List type 0 only lowers the count; other types also remove the
    // row at listPos.
    if(Url.commentIsDelete == 1) {
      Url.commentIsDelete = 0;
      if(listType != -1 && listPos != -1) {
        if(listType != 0) {
          mAllCommmentsAdapter.removeItem(listPos);
        }
        // For example 5 comments become 4, and the new value is pushed out by updateCommentCount.
        commentNum--;
        updateCommentCount();
      }
    }
  }

  private void updateCommentCount() {
    // Publishes the count through UIHelper under type 1 and this item's id, then updates the
    // header label.
    UIHelper.setCommentCount(commentNum, 1, mId);
    tvComments.setText("" + commentNum);
  }

  @Override
  public void onPause() {
    super.onPause();
    MobclickAgent.onPageEnd("CommonDetailActivity");
    MobclickAgent.onPause(this);
    TcStatInterface.recordPageEnd();

    // Stops audio and releases video players whenever the screen leaves the foreground.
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
    // Cancels the countdown so ticks stop writing to the button after the activity is gone.
    cancelTimer();
    JMediaPlayer.setJcBuriedPoint(null);
  }

  @Override
  public void onClick(View v) {
    int vId = v.getId();
    switch(vId) {
      case R.id.common_detail_header_btn_praise:
        // Only an item that is neither praised nor stepped, and only when isNoNetClick allows it.
        // It changes the icon, colour and shown count (bean count plus one) and sets clickStatus
        // to 1.
        if(detailBean.getClickStatus() == 0 && CommonHelper.getInstance().isNoNetClick()) {
          UIUtils.setDrawableLeft(tvPraise, R.drawable.ic_btn_praise_clicked);
          tvPraise.setText("" + (detailBean.getPraiseCount() + 1));
          tvPraise.setTextColor(UIUtils.getColor(R.color.cur_theme_color));
          detailBean.setClickStatus(1);
        }
        break;
      case R.id.common_detail_header_btn_step:
        // Mirrors praise: marks the item stepped (status 2) and shows the step count plus one.
        if(detailBean.getClickStatus() == 0 && CommonHelper.getInstance().isNoNetClick()) {
          UIUtils.setDrawableLeft(tvStep, R.drawable.ic_btn_step_clicked);
          tvStep.setText("" + (detailBean.getStepCount() + 1));
          tvStep.setTextColor(UIUtils.getColor(R.color.cur_theme_color));
          detailBean.setClickStatus(2);
        }
        break;
      case R.id.common_detail_btn_get_coin:
        Logger.e("222领币按钮被点击了.....");
        // readGetIncome returns at once. Only a true result greys and disables the button; the
        // callbacks do nothing.
        boolean isOk = CommonHelper.getInstance().readGetIncome(this, detailBean.getId(), detailBean.getTypeId(), new SecondCallback() {
          @Override
          public void callBackSuccess(Object object) {
          }

          @Override
          public void callBackFailed(String tips) {
          }
        });
        if(isOk) {
          btnGetCoin.setSolidColor(UIUtils.getColor(R.color.w_gray));
          btnGetCoin.setText("   " + UIUtils.getString(R.string.get_coin_btn) + "   ");
          btnGetCoin.setClickable(false);
        }
        break;
      case R.id.btn_common_detail_share:
        if(detailBean != null) {
          // Sets the static detail flag before opening the popup; a null bean shows a data-error
          // toast.
          ShareHelper.isDetail = true;
          new SharePopupWindow(this).setShareData(detailBean);
        } else {
          AppToast.showCustomToast(UIUtils.getString(R.string.data_exception));
        }
        break;
      case R.id.btn_common_detail_write_comments:
        CommentsEditDialog.getInstance().showCommentDialog(this, null, dialogcallback);
        break;
      default:
        break;
    }
  }

  /**
   * 显示收藏状态
   *
   * @param isCollection
   */
  private void displayNewsStatus(int isCollection) {
    if(isCollection == 1) {//收藏
      btnFavorite.setImageResource(R.drawable.ic_fav_target);
      isCellect = true;
    } else {
      btnFavorite.setImageResource(R.drawable.ic_fav_normal);
      isCellect = false;
    }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if(KeyEvent.KEYCODE_BACK == keyCode) {
      // Back is consumed if the video player handles it, for example by leaving fullscreen, or if
      // a share progress dialog was closed. Otherwise media is stopped before normal back
      // handling.
      if(JCVideoPlayer.backPress() || ShareHelper.getInstance().closeProgress()) {
        return true;
      } else {
        UIHelper.stopPlayMedia();
        JMediaPlayer.releaseAllVideos();
      }
    }
    return super.onKeyDown(keyCode, event);
  }

  /**
   * Request ids are rewritten per request, and replies are compared with the current value. If
   * page 3 is requested before page 2 answers, the page 2 reply no longer matches
   * "all_comments_list_page3" and is dropped.
   */
  private String COMMON_DETAIL_DATA = "";
  private String HOT_COMMENTS_LIST_DATA = "", ALL_COMMENTS_LIST_DATA = "";
  private int currentPage = 1;

  /**
   * 加载详情
   */
  private void loadDetailRequest() {
    // The id must be set before requestData so the success handler can match the reply.
    COMMON_DETAIL_DATA = "common_detail_request";
    // The item id is appended straight after "id=" in the path.
    String url = ApiHelper.getUrl("amusezh/app/v1.1/crawler/home/details?id=") + mId;
    Logger.e("loadDetailRequest---------url = " + url);
    requestData(url, COMMON_DETAIL_DATA);
  }

  /**
   * 加载热门评论
   */
  private void loadHotComments() {
  }

  /**
   * 加载所有评论
   */
  private void loadAllComments() {
    // Only the first page is refused when offline, showing the retry view. Later pages are
    // requested regardless and fall into the failure branch.
    if(currentPage == 1 && !NetUtils.isConnected(this)) {
      commentLoadingView.showError();
      lvAllComments.setNoLoadMoreHideView(true);
      lvAllComments.setHasLoadMore(false);
    } else {
      ALL_COMMENTS_LIST_DATA = "all_comments_list_page" + currentPage;
      String accessToken = LoginHelper.getInstance().getAccessTokenValue(this);
      // Comments are keyed by the item's permlink and chain account name plus the page number; the
      // access token goes into the path.
      String query = "?putPermlink=" + detailBean.getPermlink() + "&putAccountName=" + detailBean.getChainName() + "&pageNo=" + currentPage;
      String url = ApiHelper.getUrl("app/v1.1/appComment/list/") + accessToken + query;
      // 不输出access token
      Logger.e("requestAllComments query == " + query);
      requestData(url, ALL_COMMENTS_LIST_DATA);
    }
  }

  private void requestData(String url, String requestId) {
    AsyncTaskCallBack.getInstance().getHttpRequest(this, url, requestId, false, new SNetworkInterface() {

      @Override
      public void callBackSuccess(JSONObject jsonObject, String requestIdentity) {
        // The detail and comment ids are distinct strings, so each reply reaches at most one of
        // the two branches.
        if(requestIdentity.equals(COMMON_DETAIL_DATA)) {
          try {
            String res = jsonObject.toString();
            if(res == null || res.equals("")) {
              return;
            }
            // Any non-zero code, or an empty data array, swaps the whole screen to the error view.
            if(JsonPacket.getInt("code", jsonObject) != 0) {
              mVaryViewHelper.showErrorView();
              return;
            }
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            if(jsonArray.length() < 1) {
              mVaryViewHelper.showErrorView();
              return;
            }
            // Only the first element of data is parsed into the bean.
            BaseItemBean mItemBean = CommonListJson.instance(CommonDetailActivity.this).readSigleHotModle(jsonArray.getJSONObject(0));
            if(mItemBean != null) {
              // mType here is still the value from the intent. Type 4 hands the fetched item to
              // the web detail screen and closes this one.
              if(mType == 4) {// 跳转网页详情
                WebDetailActivity.openActivity(CommonDetailActivity.this, mItemBean);
                finish();
              } else {
                mVaryViewHelper.showDataView();
                detailBean = mItemBean;
                // id and type are replaced by the fetched bean's values before the content and
                // comments load.
                mId = detailBean.getId();
                mType = detailBean.getPicVideoText();
                loadDetailContent();
                loadAllComments();
              }
            } else {//数据解析失败
              mVaryViewHelper.showErrorView();
            }
          } catch(Exception e) {
            e.printStackTrace();
            mVaryViewHelper.showErrorView();
            Logger.e("CommonDetail Exception = " + e.toString());
          } finally {
            System.gc();
          }
        }
        if(requestIdentity.equals(ALL_COMMENTS_LIST_DATA)) {
          // The helper parses the page. An empty list on page 1 shows the empty state; on later
          // pages it marks the end of the list.
          NewsDetailHelper.commentsDataProcessing(CommonDetailActivity.this, jsonObject, new CommonCallback() {

            @Override
            public void callBackSuccess(Object object) {
              List<CommentBean> mCommentsData = (List<CommentBean>) object;
              if(mCommentsData.size() > 0) {//有数据
                loadCommentsData2(mCommentsData);
              } else {
                if(currentPage == 1) {//无数据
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
              if(currentPage == 1) {
                isHasComments(false);
                commentLoadingView.showError();
              } else {
                // Steps back so the next scroll asks for the same page again: a failed page 3
                // leaves currentPage at 2, and the next load-more requests 3.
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
        if(requestIdentity.equals(COMMON_DETAIL_DATA)) {
          mVaryViewHelper.showErrorView();
        }
        if(requestIdentity.equals(ALL_COMMENTS_LIST_DATA)) {
          // A transport failure on page 1 shows the retry view and turns load-more off; on later
          // pages the page is rolled back and the list shows its fail state.
          if(currentPage == 1) {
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
      public void callBackFinished(boolean isSuccess, String requestIdentity) {
      }
    });
  }

  private int commentNum;
  List<CommentBean> mAllCommentsData = new ArrayList<>();

  /**
   * Handles replies for requests started with the activity as listener, namely addComment from
   * dialogcallback, told apart by the request-id constants.
   */
  @Override
  public void callBackSuccess(JSONObject jsonObject, String requestIdentity) {
    if(requestIdentity.equals(ADD_MYFAVORITE_REQUEST_ID)) {
      Logger.e(UIUtils.getString(R.string.favorite_success));
    }
    if(requestIdentity.equals(ADD_COMMENT_REQUEST_ID)) {
      Logger.e("success 添加评论成功!");
      try {
        // A non-zero code dismisses loading with the server message, or with the account-invalid
        // text if that is empty, then hands the code to changeWithCode.
        int code = CommonJson.instance(this).getCode(jsonObject.toString());
        if(code != 0) {
          String msg = JsonPacket.getString("message", jsonObject);
          if(!CommonUtils.isEmpty(msg)) {
            dismissLoading(false, msg);
          } else {
            dismissLoading(false, UIUtils.getString(R.string.account_invalid));
          }
          CommonJson.instance(this).changeWithCode(code);
        } else {
          // On success the new comment is parsed from the reply, appended to the adapter, and the
          // counter goes up by one. A parse result of null only dismisses loading as failed.
          CommentBean commentBean = CommentListJson.instance(this).getSingleCommentModle(jsonObject.toString());
          if(commentBean != null) {
            dismissLoading(true);
            if(commentLoadingView.getVisibility() != View.GONE) {
              commentLoadingView.setVisibility(View.GONE);
            }
            mAllCommmentsAdapter.addItem(commentBean);
            commentNum++;
            updateCommentCount();
          } else {
            dismissLoading(false);
          }
        }
      } catch(Exception e) {
        e.printStackTrace();
        Logger.e("success 添加评论成功! exception = " + e.toString());
        dismissLoading(false);
      }
    }
    if(requestIdentity.equals(FAVORITE_STATUS_REQUEST_ID)) {
      Logger.e("获取收藏状态成功!" + jsonObject.toString());
      try {
        if(JsonPacket.getInt("code", jsonObject) == 0) {
          // The favorite state is read from data.collectionStatus and passed to displayNewsStatus.
          int isCollection = JsonPacket.getInt("collectionStatus", jsonObject.getJSONObject("data"));
          displayNewsStatus(isCollection);
        } else {
          Logger.e("------获取收藏状态----" + JsonPacket.getString("message", jsonObject));
        }
      } catch(Exception e) {
        e.printStackTrace();
      }
    }
  }

  @Override
  public void callBackFailed(String requestIdentity) {
    if(requestIdentity.equals(ADD_MYFAVORITE_REQUEST_ID)) {
      Logger.e("收藏失败!");
    }
    if(requestIdentity.equals(REMOVE_MYFAVORITE_REQUEST_ID)) {
      Logger.e("取消收藏失败!");
    }
    if(requestIdentity.equals(ADD_COMMENT_REQUEST_ID)) {
      Logger.e("添加评论失败!");
      dismissLoading(false);
    }
    if(requestIdentity.equals(FAVORITE_STATUS_REQUEST_ID)) {
      Logger.e("获取收藏状态失败!");
    }
  }

  @Override
  public void callBackFinished(boolean isSuccess, String requestIdentity) {
  }

  /**
   * Page 1 replaces the adapter data and turns load-more on. Later pages append, and load-more
   * stays on unless the page was empty.
   */
  private void loadCommentsData1(List<CommentBean> mCommentsData) {
    if(currentPage == 1) {//下拉刷新
      mAllCommmentsAdapter.refreshData(mCommentsData, true);
      lvAllComments.setNoLoadMoreHideView(false);
      lvAllComments.setHasLoadMore(true);
    } else {
      mAllCommmentsAdapter.refreshData(mCommentsData, false);
      if(mCommentsData != null && mCommentsData.size() == 0) {
        lvAllComments.setNoLoadMoreHideView(false);
        lvAllComments.setHasLoadMore(false);
      } else {
        lvAllComments.setNoLoadMoreHideView(false);
        lvAllComments.setHasLoadMore(true);
      }
    }
  }

  /**
   * 加载评论
   *
   * @param mCommentsData
   */
  private void loadCommentsData2(List<CommentBean> mCommentsData) {
    // Makes the list visible and hides the empty or error view before adding rows.
    isHasComments(true);
    if(currentPage == 1) {//下拉刷新
      // Page 1 replaces both the adapter rows and the mirror list. Later pages append to both, so
      // mAllCommentsData tracks everything loaded.
      mAllCommmentsAdapter.refreshData(mCommentsData, true);
      if(mAllCommentsData != null) {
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
   * 显示loadmore
   */
  private void settingIsLoadmore() {
    // The threshold counts all loaded comments, not the last page. A first page of 20 keeps
    // load-more on; a first page of 12 turns it off and shows the end view; 20 plus a second page
    // of 5 gives 25 and leaves it on.
    if(mAllCommentsData != null && mAllCommentsData.size() >= 20) {
      lvAllComments.onLoadMoreComplete();
      lvAllComments.setHasLoadMore(true);
    } else {
      lvAllComments.onLoadMoreComplete();
      lvAllComments.setNoLoadMoreHideView(false);
      lvAllComments.setHasLoadMore(false);
    }
  }

  /**
   * 是否有评论
   *
   * @param isHas
   */
  private void isHasComments(boolean isHas) {
    // The list itself is always shown; only the loading view toggles between gone (comments exist)
    // and visible (empty or error).
    if(lvAllComments.getVisibility() != View.VISIBLE) {
      lvAllComments.setVisibility(View.VISIBLE);
    }

    if(isHas) {// 有评论
      if(commentLoadingView.getVisibility() != View.GONE) {
        commentLoadingView.setVisibility(View.GONE);
      }
    } else { // 没有评论
      if(commentLoadingView.getVisibility() != View.VISIBLE) {
        commentLoadingView.setVisibility(View.VISIBLE);
      }
    }
  }

  /**
   * *************************start 分享回调***************************************
   */


  @Override
  public void onShareComplete(String pageId) {
    Logger.e("=========CommonDetail==============onShareComplete pageId = " + pageId);

    // Raises only the bean's share count; the share label, which shows income, is left as is.
    if(detailBean != null) {
      // 分享次数加一
      int curShareCount = detailBean.getShareNum();
      int newShareCount = curShareCount + 1;
      detailBean.setShareNum(newShareCount);
    }
  }

  /**
   * *************************end 分享回调***************************************
   */

  /**
   * 收藏
   */
  private final String ADD_MYFAVORITE_REQUEST_ID = "id_add_myfavorite";
  private final String REMOVE_MYFAVORITE_REQUEST_ID = "id_remove_myfavorite";
  /**
   * Set only by displayNewsStatus to mirror the favorite icon.
   */
  private boolean isCellect;

  private final String ADD_COMMENT_REQUEST_ID = "id_add_comment";

  private final String FAVORITE_STATUS_REQUEST_ID = "id_favorite_status";

  // -------------------------------------------- 领取新闻代币逻辑-------------------------------------------
  // 倒计时
  private SNCountDownTimer countDownTimer = new SNCountDownTimer(10 * 1000, 1000) {
    @Override
    public void onTick(long millisUntilFinished) {
      // Seconds left are rounded up by adding one to the integer division: 9980 ms shows 10, 980
      // ms shows 1.
      int timeCount = (int) (millisUntilFinished / 1000 + 1);
      String value = String.format(UIUtils.getString(R.string.get_coin_btn_time), timeCount);
      btnGetCoin.setText(value);
    }

    @Override
    public void onFinish() {
      // When time is up the button turns blue, shows the claim label and becomes clickable.
      btnGetCoin.setSolidColor(UIUtils.getColor(R.color.theme_blue));
      btnGetCoin.setText("   " + UIUtils.getString(R.string.get_coin_btn) + "   ");
      btnGetCoin.setClickable(true);
    }
  };

  /**
   * 启动倒计时
   */
  private void starTimer() {
    // Disabling first means a tap during the wait cannot reach readGetIncome.
    btnGetCoin.setClickable(false);
    countDownTimer.start();
  }

  /**
   * 结束倒计时
   */
  private void cancelTimer() {
    // Cancelling a timer that has not started or has already finished is harmless here; the null
    // check only guards the field.
    if(countDownTimer != null) {
      countDownTimer.cancel();
    }
  }

}
