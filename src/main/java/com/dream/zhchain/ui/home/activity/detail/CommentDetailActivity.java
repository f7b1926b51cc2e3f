/*
 * Shows one comment in full, with a praise row, a hot-replies list and a paged list of all
 * replies, and lets the user reply, praise, copy, report or delete. onCreate builds the header and
 * both adapters, then requestListData asks for the comment detail. That response fills the header
 * fields, and loadComment then requests reply page 1; later pages come from the list's load-more
 * callback. Every network result comes back through callBackSuccess or callBackFailed, which route
 * it by comparing the request identity with ids kept in fields. Reply and delete targets live in
 * shared fields that setReplyTypeValue and the handler messages overwrite, so addReply and the
 * delete-reply result act on whatever was set last.
 */
package com.dream.zhchain.ui.home.activity.detail;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.finalteam.loadingviewfinal.ListViewFinal;
import cn.finalteam.loadingviewfinal.OnLoadMoreListener;

import com.dream.lib.common.utils.CommonUtils;
import com.dream.lib.common.utils.DensityUtils;
import com.dream.lib.common.utils.ImageUtil;
import com.dream.lib.common.utils.Logger;
import com.dream.lib.common.utils.ViewUtils;
import com.dream.zhchain.R;
import com.dream.zhchain.adapter.CommentCriticsAdapter;
import com.dream.zhchain.adapter.RepliesPagingAdaper;
import com.dream.zhchain.bean.CommentBean;
import com.dream.zhchain.bean.User;
import com.dream.zhchain.common.imageloader.ImageLoaderFactory;
import com.dream.zhchain.common.utils.NetUtils;
import com.dream.zhchain.common.utils.SPUtils;
import com.dream.zhchain.common.utils.ToolForGe;
import com.dream.zhchain.common.utils.UIUtils;
import com.dream.zhchain.common.views.ListViewForScrollView;
import com.dream.zhchain.common.widget.CircleImageView;
import com.dream.zhchain.common.widget.CustomPopupWindow;
import com.dream.zhchain.common.widget.TitleBar;
import com.dream.zhchain.common.widget.dialog.ActionSheetDialog;
import com.dream.zhchain.common.widget.dialog.CommentsEditDialog;
import com.dream.zhchain.common.widget.toast.AppToast;
import com.dream.zhchain.support.helper.ApiHelper;
import com.dream.zhchain.support.helper.CommonHelper;
import com.dream.zhchain.support.helper.ListFinalLoadMoreView;
import com.dream.zhchain.support.helper.LoginHelper;
import com.dream.zhchain.support.http.AsyncTaskCallBack;
import com.dream.zhchain.support.http.Url;
import com.dream.zhchain.support.http.json.CommentDetailJson;
import com.dream.zhchain.support.http.json.CommentListJson;
import com.dream.zhchain.support.http.json.CommonJson;
import com.dream.zhchain.support.http.json.JsonPacket;
import com.dream.zhchain.support.http.json.NewsDetailJson;
import com.dream.zhchain.ui.base.activity.BaseFragmentActivity;
import com.umeng.analytics.MobclickAgent;

import cz.msebera.android.httpclient.entity.ContentType;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评论详情
 */
public class CommentDetailActivity extends BaseFragmentActivity implements View.OnClickListener {
	/**
	 * Paged list of all replies. Its header view holds the comment itself, the praise grid and the
	 * hot-replies list.
	 */
	private ListViewFinal lvAllReplies;
	private TitleBar mTitleBar;
	// 图片资讯视图
	private View newsInfoView;
	private TextView tvName, tvDate, tvContent, tvNewContent, tvPraiseCount;
	// 热门评论
	private ListViewForScrollView lvHotReplies;
	private CircleImageView ivAvatar;
	private ImageView ivNewsImage, btnPraise;
	private View commentsHeader;
	private TextView replyView; // 回复评论布局
	private GridView gvPraise;

	/**
	 * Color resource used for both the status bar and the title bar background.
	 */
	private int titleBarBgColor = R.color.white;
	// 标题栏标题字体颜色
	private int titleBarTitleColor = R.color.item_title_color;
	/**
	 * 1-based page of the all-replies request. Load-more increments it before requesting,
	 * callBackFailed steps it back on later pages, and loadComment resets it to 1.
	 */
	private int curPage = 1;
	/**
	 * Header values parsed from the detail response; loadDefaultData fills any empty ones from the
	 * intent bean.
	 */
	private String mAvatarUrl, mName, mDate, mContent, mNewImageUrl,
			mNewContent;
	/**
	 * mListPos and mListType come from handler messages 203 and 204 and pick the row and list that
	 * the delete-reply result removes from. mCurUserId is the comment author's id from the
	 * response.
	 */
	private int mPraiseCount, mCurUserId, mType, mListPos, mListType;
	/**
	 * Both lists use the same adapter class; the last constructor argument (0 hot, 1 all) matches
	 * the mListType values checked when a reply is deleted.
	 */
	private RepliesPagingAdaper mHotRepliesAdapter, mAllRepliesAdapter;
	private CustomPopupWindow mPopupWindow;
	/** 当前评论 */
	private CommentBean intentCommentBean;
	List<CommentBean> hotRepliesData = new ArrayList<CommentBean>();
	/**
	 * Mirror of every reply page loaded so far; settingRefreshAndLoadmore uses its total size to
	 * decide whether more pages exist.
	 */
	List<CommentBean> allRepliesData = new ArrayList<CommentBean>();

	/**
	 * Column count computed by setPraiseListAdapter; getPraiseUserSize caps the shown praise
	 * avatars at this number.
	 */
	private int praiseUserSize = 0;
	private boolean isFristLoadSuccess = true;
	/**
	 * True once the user has praised, either from the intent bean's clicked flag or after a tap;
	 * it blocks a second praise request.
	 */
	private boolean isClickedPraise = false;

	/**
	 * Receives messages from the reply adapters: arg1 is the row position, arg2 the list type, and
	 * the data bundle carries the row's CommentBean under "bean".
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 200 :
					int startPos = msg.arg1;
					int listSize = msg.arg2;
					break;
				case 203 :
					int pos = msg.arg1;
					int listType = msg.arg2;
					// Stored so the delete-reply callback knows which row and which adapter to
					// update.
					mListPos = pos;
					mListType = listType;
					Bundle bundle = msg.getData();
					CommentBean cb = (CommentBean) bundle.getSerializable("bean");
					int userId = cb.getUserId();
					// For the user's own reply the tap opens the delete confirmation instead of
					// the reply dialog.
					if (cb.getIsMyself() == 1) {
						deleteReply(cb.getPermlink());

					} else {
						String uName = cb.getName();
						// Type 1 targets the tapped reply, so addReply posts under that reply's
						// chain name and permlink rather than under the comment.
						setReplyTypeValue(1, userId, cb.getChainName(), cb.getPermlink());
						CommentsEditDialog.getInstance().showReplyDialog(
								CommentDetailActivity.this,
								UIUtils.getString(R.string.comments_pop_reply) + "  " + uName,
								null, dialogcallback);
					}
					break;
				case 204 :
					int mPos = msg.arg1;
					int listTypeValue = msg.arg2;
					mListPos = mPos;
					mListType = listTypeValue;
					Bundle mBundle = msg.getData();
					CommentBean mCB = (CommentBean) mBundle.getSerializable("bean");
					int mUserId = mCB.getUserId();
					int isMyself = mCB.getIsMyself();
					String mUName = mCB.getName();
					String content = mCB.getReleaseContent();
					// The target must be set before the popup opens, because the popup's Reply and
					// Delete buttons read the permLink field, not this bean.
					setReplyTypeValue(1, mUserId, mCB.getChainName(), mCB.getPermlink());
					// msg.obj is the row view, used as the popup's anchor.
					View curView = (View) msg.obj;
					showPop(curView,mUName,content, isMyself);
					break;
			}
		};
	};
	/**
	 * Shared reply target. It is -1 and empty until setReplyTypeValue runs; addReply sends name
	 * and permLink as putAccountName and putPermlink.
	 */
	int replyType = -1;
	int toUserId = 0;
	String name = "";
	String permLink = "";
	/**
	 * Receives the text typed in the reply dialog.
	 */
	CommentsEditDialog.Dialogcallback dialogcallback = new CommentsEditDialog.Dialogcallback() {
		@Override
		public void sendMessage(String content) {
			// Posting through a Handler bound to the calling thread's looper runs the work after
			// the dialog callback returns.
			new Handler().post(new Runnable() {
				public void run() {
					// The text is stored before the login check, so when the user is not logged in
					// the draft survives and onClick reopens the dialog with it.
					replyContent = content;
					if (SPUtils.isLogin(CommentDetailActivity.this))
						addReply(content);
				}
			});
		}
	};
	
	/**
	 * Draft reply text; it is cleared only when an add-reply response parses into a CommentBean.
	 */
	private String replyContent = null;

	/**
	 * Taken from the response's "voteStatus" field; when it is 1 the title bar's right button
	 * offers deletion instead of a report.
	 */
	private int isMyself = 0;
	/**
	 * Request identity strings; callBackSuccess and callBackFailed compare incoming identities
	 * with these fields to route each result.
	 */
	private String deleteCommentRequestId = "DELETE_COMMENT_REQUEST";
	private String deleteReplyRequestId = "DELETE_REPLY_REQUEST";
	/** 页面数据请求-标示 */
	private String commentContentRequestId = "";
	/** 添加评论-标示 */
	private String addReplyRequestId = "ADD_COMMENT_REPLY";
	/** 所有回复-标示 */
	private String allRepliesRequestId = "";
	/** 回复点赞-标示*/
	private String replyPraiseRequestId = "REPLY_PRAISE_REQUEST";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UIUtils.setStatusBarBackground(this, titleBarBgColor);
		setContentView(R.layout.st_ui_act_news_comment_detail);
		// initViews also starts the first network request.
		initViews();
	}

	/**
	 * 页面初始化
	 */
	private void initViews() {
		// mType defaults to 0. It is sent as the type query parameter and to deleteMyComment, and
		// 0 enables the news image and title block in the header.
		mType = getIntent().getIntExtra("type", 0);
		// Callers must supply a serializable CommentBean under "COMMENT_BEAN". It is dereferenced
		// on the next line and by every request builder.
		intentCommentBean = (CommentBean) getIntent().getSerializableExtra("COMMENT_BEAN");
		Logger.e("CommentDetailActivity intentCommentBean == "+intentCommentBean.toString());

		mTitleBar = (TitleBar) findViewById(R.id.title_bar);
		mTitleBar.setTitleBarBackgroundColor(titleBarBgColor);
		mTitleBar.setBottomLine();
		mTitleBar.setOnBackListener(new TitleBar.ITitleBackListener() {
			@Override
			public void onTitleBackClick() {
				// The back button only finishes the activity.
				finish();
			}
		}, 1);
		// 回复评论布局
		replyView = (TextView) findView(R.id.act_topic_detail_replyview);
		replyView.setOnClickListener(this);

		lvAllReplies = (ListViewFinal) findViewById(R.id.act_topic_detail_paging_listview);
		// Increments the page before requesting it; a failed later page is rolled back in
		// callBackFailed.
		lvAllReplies.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void loadMore() {
				curPage++;
				requestAllReplies(curPage);
			}
		});

		// Inflating with the list as parent but not attached lets the list's layout params apply.
		// The header is added before setAdapter, which older ListView versions require.
		commentsHeader = getLayoutInflater().inflate(R.layout.st_ui_item_topic_detail_header,
				lvAllReplies, false);
		lvAllReplies.addHeaderView(commentsHeader);

		// 评论头像图
		ivAvatar = (CircleImageView) commentsHeader
				.findViewById(R.id.tv_topic_detail_header_user_avatar);
		// 评论头像名称
		tvName = (TextView) commentsHeader.findViewById(R.id.tv_topic_detail_header_user_name);
		// 评论日期
		tvDate = (TextView) commentsHeader.findViewById(R.id.tv_topic_detail_header_date);
		// 评论正文
		tvContent = (TextView) commentsHeader.findViewById(R.id.tv_topic_detail_header_content);
		// 图片资讯视图
		newsInfoView = commentsHeader.findViewById(R.id.view_item_topic_detail_header_newsInfo);
		// Stays hidden unless loadComment finds a news image or title.
		newsInfoView.setVisibility(View.GONE);
		// 资讯图片
		ivNewsImage = (ImageView) commentsHeader
				.findViewById(R.id.iv_item_topic_detail_header_newsimg);
		// 资讯内容
		tvNewContent = (TextView) commentsHeader
				.findViewById(R.id.iv_item_topic_detail_header_newsdes);
		// 点赞图标
		btnPraise = (ImageView) commentsHeader.findViewById(R.id.iv_act_topic_detail_praise);
		btnPraise.setOnClickListener(this);
		// Restores the already-praised state from the intent bean: pressed icon, and no further
		// praise request.
		if (intentCommentBean != null && intentCommentBean.getIsClicked() == 1) {
			isClickedPraise = true;
			btnPraise.setImageBitmap(ImageUtil.readBitMap(CommentDetailActivity.this,
					R.drawable.ic_praise_right_press));
		}
		// 点赞数布局
		gvPraise = (GridView) commentsHeader.findViewById(R.id.topic_detail_header_praise_list);
		// INVISIBLE rather than GONE keeps the grid's row height reserved in the header.
		gvPraise.setVisibility(View.INVISIBLE);
		gvPraise.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			}
		});
		// 点赞总数
		tvPraiseCount = (TextView) commentsHeader
				.findViewById(R.id.tv_topic_detail_header_praisecount);
		// Sizes the grid and sets praiseUserSize before any praise list is loaded.
		setPraiseListAdapter();

		// 热门评论头
		viewHotReplies = commentsHeader.findViewById(R.id.topic_detail_header_hot_view);
		lvHotReplies = (ListViewForScrollView) commentsHeader
				.findViewById(R.id.topic_detail_header_hot_comments_list);
		// 设置热门评论adapter
		mHotRepliesAdapter = new RepliesPagingAdaper(CommentDetailActivity.this, lvHotReplies,
				mHandler, 0);
		lvHotReplies.setAdapter(mHotRepliesAdapter);
		// 添加listview底部View
		lvAllReplies.setLoadMoreView(new ListFinalLoadMoreView(CommentDetailActivity.this));
		mAllRepliesAdapter = new RepliesPagingAdaper(CommentDetailActivity.this, lvAllReplies,
				mHandler, 1);
		lvAllReplies.setAdapter(mAllRepliesAdapter);
		// Load-more starts enabled; settingRefreshAndLoadmore and the empty-page branch of
		// callBackSuccess switch it off.
		lvAllReplies.setHasLoadMore(true);

		// Only the detail is requested here; replies follow from loadComment once the detail
		// response arrives.
		requestListData();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Analytics page tracking, paired with the calls in onPause.
		MobclickAgent.onPageStart("CommentDetailActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("CommentDetailActivity");
		MobclickAgent.onPause(this);
	}

	/**
	 * 监听控制
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.act_topic_detail_replyview: // 回复评论
				// Type 0 is a reply to the comment itself, targeting its chain name and permlink.
				// The dialog reopens with any unsent draft.
				int curUserId = SPUtils.getUserID(this);
				setReplyTypeValue(0, curUserId, intentCommentBean.getChainName(), intentCommentBean.getPermlink());
				CommentsEditDialog.getInstance().showReplyDialog(this, null, replyContent,
						dialogcallback);
				break;
			case R.id.iv_act_topic_detail_praise: // 点赞
				// Praise is sent once only, and only when online and logged in; when logged out
				// the tap does nothing.
				if (!isClickedPraise) {
					if (NetUtils.isConnected(this)) {
						if (SPUtils.isLogin(this)) {
							// Java evaluates mPraiseCount + 1 before the string concatenation, so
							// a count of 5 shows "6" followed by the praise label, not "51". The
							// field itself is not incremented.
							tvPraiseCount.setText(mPraiseCount + 1
									+ UIUtils.getString(R.string.praise));
							btnPraise.setImageBitmap(ImageUtil.readBitMap(
									CommentDetailActivity.this, R.drawable.ic_praise_right_press));
							long commentId = intentCommentBean.getCommentId();
							// The UI is updated before the request, and no result handler for it
							// appears in this class.
							CommonHelper.getInstance().CommentPraiseAndStep(this,commentId, 0);
							isClickedPraise = true;
						}
					} else {
						AppToast.showShortToast(this, UIUtils.getString(R.string.net_unusable));
					}

				}
				break;
		}
	}

	private void setPraiseListAdapter() {
		// Worked numbers at density 3 on a 1080 px screen: 90 dp is 270 px, so the width is 810. A
		// cell is 24 dp (72 px) and the spacing is 9 dp (27 px), so the count is 810 / 99 = 8
		// after integer division.
		int reduceWidth = DensityUtils.dp2px(this, 90);
		int width = ViewUtils.getScreenWidth(this) - reduceWidth;
		int height = DensityUtils.dp2px(this, 24);
		int spacingH = DensityUtils.dp2px(this, 9);
		int count = width / (height + spacingH);

		LinearLayout.LayoutParams gvParams = new LinearLayout.LayoutParams(width, height);
		gvPraise.setLayoutParams(gvParams);
		gvPraise.setColumnWidth(height);
		gvPraise.setHorizontalSpacing(spacingH);
		// NO_STRETCH keeps each column at exactly the avatar height, so the computed count fits
		// inside the width.
		gvPraise.setStretchMode(GridView.NO_STRETCH);
		gvPraise.setNumColumns(count);

		// Caps how many praise avatars are passed to the adapter.
		praiseUserSize = count;
	}

	private void loadPraiseList(List<User> praiseData) {
		// The adapter gets the full list plus the capped size, so extra users beyond one row are
		// not shown.
		int mSize = getPraiseUserSize(praiseData);
		int margin = DensityUtils.dp2px(this, 24);
		CommentCriticsAdapter hotMasterAdapter = new CommentCriticsAdapter(this, praiseData,
				margin, mSize);
		gvPraise.setAdapter(hotMasterAdapter);
	}

	private int getPraiseUserSize(List<User> praiseData) {
		// Returns the smaller of the list size and praiseUserSize, or 0 for a null or empty list.
		// With 12 users and 8 columns it returns 8.
		return (praiseData != null && praiseData.size() > 0) ? ((praiseData.size() > praiseUserSize) ? praiseUserSize
				: praiseData.size())
				: 0;
	}

	/**
	 * Overwrites the shared reply target read later by addReply and by the popup's delete button.
	 */
	private void setReplyTypeValue(int mReplyType, int mToUserId, String mName, String mPermLink) {
		replyType = mReplyType;
		toUserId = mToUserId;
		name = mName;
		permLink = mPermLink;
		Logger.e("重置值:(name=="+name+",permlink=="+permLink);
	}

	private void showPop(View view,final String  uName,final String replyContent,final int isMyself) {
		mPopupWindow = new CustomPopupWindow(this, R.layout.st_ui_pop_comments);
		int width = mPopupWindow.getWidth();
		int screenWidth = getResources().getDisplayMetrics().widthPixels;
		// showAsDropDown measures xoff from the anchor's left edge, so this centers the popup when
		// the row starts at the screen's left.
		int xoff = (screenWidth - width) / 2;

		// A negative y offset lifts the popup above the anchor's bottom. With a 150 px popup and a
		// 200 px row, yoff is 250, which puts the popup's bottom at the middle of the row.
		int yoff = mPopupWindow.getHeight() + view.getHeight() / 2;
		mPopupWindow.showAsDropDown(view, xoff, -yoff);
		View mView = mPopupWindow.getView();
		Button mReply = (Button) mView.findViewById(R.id.btn_reply);
		Button mReport = (Button) mView.findViewById(R.id.btn_report);
		Button mCopy = (Button) mView.findViewById(R.id.btn_copy);
		// The report button doubles as a delete button for the user's own reply and is hidden for
		// other replies.
		if(isMyself == 1) {
			mReport.setVisibility(View.VISIBLE);
			mReport.setText(UIUtils.getString(R.string.delete));
		}else {
			mReport.setVisibility(View.GONE);
		}
		mReply.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CommentsEditDialog.getInstance().showReplyDialog(CommentDetailActivity.this,
						UIUtils.getString(R.string.comments_pop_reply) + "  " + uName,
						null, dialogcallback);
				if (mPopupWindow != null) {
					mPopupWindow.dismiss();
				}
			}
		});
		mReport.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(isMyself == 1) {
					// Uses the permLink field set by message 204 just before this popup opened.
					deleteReply(permLink);
				}else {
					if (mPopupWindow != null) {
						mPopupWindow.dismiss();
					}
				}
			}
		});
		mCopy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AppToast.showCustomToast(UIUtils.getString(R.string.copy_success));
				// Copies the reply text captured when the popup was built.
				ToolForGe.copy(replyContent, CommentDetailActivity.this);
				if (mPopupWindow != null) {
					mPopupWindow.dismiss();
				}
			}
		});
	}

	/**
	 * 加载评论详情
	 */
	private void loadComment() {
		// Resets paging to page 1 and requests it. This runs after each detail response, including
		// one that fell back to default values.
		curPage = 1;
		// 请求评论全部回复
		requestAllReplies(curPage);

		// 标题栏右侧按钮
		mTitleBar.setRightViewImage(R.drawable.more_pgc_comment_normal_night,
				R.drawable.more_pgc_comment_pressed_night);
		mTitleBar.setOnRightListener(new TitleBar.ITitleRightListener() {
			@Override
			public void onTitleRightClick() {
				// Authors get a delete confirmation; everyone else gets the report popup for this
				// comment.
				if (isMyself == 1) {
					new ActionSheetDialog(CommentDetailActivity.this).builder()
							.setTitle(UIUtils.getString(R.string.is_delete_comment))
							.setCancelable(true).setCanceledOnTouchOutside(true).addSheetItem(UIUtils.getString(R.string.delete),ActionSheetDialog.SheetItemColor.Red,
									new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								deleteCommment();
							}
						}).show();
				} else {
					if (intentCommentBean != null)
						CommonHelper.getInstance().showReportPop(CommentDetailActivity.this, 3, intentCommentBean.getCommentId(),mCurUserId);
				}
			}
		});
		if (mCurUserId == SPUtils.getUserID(this)) {
			mTitleBar.setRightViewVisibility(View.VISIBLE);
		} else {
			mTitleBar.setRightViewVisibility(View.VISIBLE);
		}

		// 评论头像
		loadImage(mAvatarUrl, ivAvatar, R.drawable.default_avatar_night);
		// 评论头像名称
		tvName.setText(mName);
		// 评论日期
		tvDate.setText(mDate);
		// 评论正文
		tvContent.setText(mContent);
		// 图片资讯
		if (mType == 0) {
			// Applies only when mType is 0: the news block shows if either the image or the title
			// is present, and the image view hides when its URL is empty.
			boolean imageIsEmpty = CommonUtils.isEmpty(mNewImageUrl);
			boolean contentIsEmpty = CommonUtils.isEmpty(mNewContent);
			if (imageIsEmpty && contentIsEmpty) {

			} else {
				newsInfoView.setVisibility(View.VISIBLE);
				// 资讯图片
				if (imageIsEmpty)
					ivNewsImage.setVisibility(View.GONE);
				else {
					ivNewsImage.setVisibility(View.VISIBLE);
					loadImage(mNewImageUrl, ivNewsImage, R.drawable.gray);
				}
				tvNewContent.setText(mNewContent);
			}
		}
		// 点赞数量
		tvPraiseCount.setText(mPraiseCount + UIUtils.getString(R.string.praise));

	}

	private void loadImage(String url, ImageView imageview, int defaultImgId) {
		ImageLoaderFactory.getLoader().loadImage(this, url, 200, imageview, defaultImgId);
	}

	/**
	 * 向服务器请求数据列表
	 */
	private void requestListData() {
		// 评论详情
		if (intentCommentBean != null) {
			// The comment id is part of the identity, so the callback can match this detail
			// response.
			commentContentRequestId = "NEWS_COMMENT_DETAIL_" + intentCommentBean.getCommentId();
			String accessToken = LoginHelper.getInstance().getAccessTokenValue(this);
			// The access token is appended to the path, and the comment's chain name, permlink and
			// mType become query parameters.
			String url = ApiHelper.getUrl("amusezh/app/v1.1/usercommentreply/commentdetails/") + accessToken + "?putAccountName=" + intentCommentBean.getChainName()+ "&putPermlink=" + intentCommentBean.getPermlink()+"&type=" + mType;
			requestData(url, commentContentRequestId, false);
			Logger.e("CommentDetailActivity-----------------CommentId = " + intentCommentBean.getCommentId());
			// The HUD is closed when this request's success or failure callback runs.
			showLoadingHUD(UIUtils.getString(R.string.loading_txt));
		} else {
			Logger.e("CommentDetailActivity----------commentBean==null");
		}

	}

	private void requestAllReplies(int pageNo) {
		// The page number is part of the identity, and the field is overwritten per request, so a
		// late response for an earlier page no longer matches and is ignored.
		allRepliesRequestId = intentCommentBean.getCommentId() + "ALL_COMMENT_REPLIES" + pageNo;
		String accessToken = LoginHelper.getInstance().getAccessTokenValue(this);
		// Reads the permlink and chain name from the intent bean, which the detail response may
		// have filled in first.
		String url = ApiHelper.getUrl("app/v1.1/appComment/replayList/")+ accessToken+ "?putPermlink=" + intentCommentBean.getPermlink()+ "&putAccountName="+intentCommentBean.getChainName() + "&pageNo=" + pageNo;
		Logger.e("requestAllReplies pageNo == "+pageNo);
		requestData(url, allRepliesRequestId, false);
	}

	/**
	 * 添加评论
	 */
	private void addReply(String content) {
		// Posts the reply as a JSON body to the target from the last setReplyTypeValue call.
		if (intentCommentBean == null) {
			AppToast.showCustomToast(UIUtils
					.getString(R.string.data_exception));
		} else {
			try {
				// 封装评论参数(putAccountName,(被评论topic的链名)
				// putPermlink(topic的唯一标识),tags(标签) ,content(评论内容))
				JSONObject mJsonObject = new JSONObject();
				// name and permLink identify either the comment (type 0) or a reply (type 1).
				mJsonObject.put("putAccountName", name);
				mJsonObject.put("putPermlink", permLink);
				mJsonObject.put("content", content);
				// Tags come from the channel name, which callBackSuccess fills from the response
				// when the intent bean lacks one.
				mJsonObject.put("tags", intentCommentBean.getChannelName());

				StringEntity mStringEntity = new StringEntity(
						mJsonObject.toString(),
						ContentType.APPLICATION_JSON);
				// 设置添加评论url
				String userToken = LoginHelper.getInstance()
						.getAccessTokenValue(CommentDetailActivity.this);
				String requestUrl =  ApiHelper.getUrl("amusezh/app/v1.1/usercommentreply/addreplys/") + userToken;
				// 调用添加评论接口
				Logger.e("CommentDetail send comments url = "+ApiHelper.getUrl("amusezh/app/v1.1/usercommentreply/addreplys/"));
				Logger.e("CommentDetail send Reply mJsonObject = "+mJsonObject.toString());
				// Closed by dismissLoading in the add-reply success or failure branch.
				showLoading();
				AsyncTaskCallBack.getInstance().postHttpRequest(
						CommentDetailActivity.this, requestUrl, mStringEntity,
						addReplyRequestId, CommentDetailActivity.this);

			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 删除评论
	 */
	private void deleteCommment() {
		// Only logged-in users send the request; on success the result handler finishes the
		// activity.
		if (SPUtils.isLogin(this)) {
			showLoadingHUD(UIUtils.getString(R.string.deleting));
			CommonHelper.getInstance().deleteMyComment(this,intentCommentBean.getPermlink(),mType,
					deleteCommentRequestId, this);
		}
	}

	/**
	 * 删除个人回复（热评 或 所有回复）
	 */
	private void deleteReply(Object permlink) {
		// Shows a confirmation sheet, and the request is sent only when the delete item is chosen.
		// The result removes the row at mListPos from the list chosen by mListType.
		new ActionSheetDialog(CommentDetailActivity.this).builder()
				.setTitle(UIUtils.getString(R.string.is_delete_reply))
				.setCancelable(true).setCanceledOnTouchOutside(true)
				.addSheetItem(UIUtils.getString(R.string.delete),
						ActionSheetDialog.SheetItemColor.Red, new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								showLoadingHUD(UIUtils.getString(R.string.deleting));
								CommonHelper.getInstance().deleteMyReply(
										CommentDetailActivity.this, permlink,
										deleteReplyRequestId, CommentDetailActivity.this);
							}
						}).show();
	}

	@Override
	public void callBackSuccess(JSONObject jsonObject, String requestIdentity) {
		// Each identity is checked in its own if block; a response matching none of them is only
		// logged.
		super.callBackSuccess(jsonObject, requestIdentity);
		Logger.e(requestIdentity + "---------------------"
				+ jsonObject.toString());
		// 评论详情
		if (requestIdentity.equals(commentContentRequestId)) {
			// Returns the comment object, or null when the response holds none.
			JSONObject jsonData= CommentDetailJson.instance(this).readJsonListModles(jsonObject.toString());
			if (jsonData != null) {
				JSONObject curUserObject = jsonData;
				try {
					mAvatarUrl = JsonPacket.getString("headImgurl",curUserObject);
					mName = JsonPacket.getString("nickName",curUserObject);
					mDate = JsonPacket.getString("releaseDatetime",curUserObject);
					mContent = JsonPacket.getString("content",curUserObject);
					mPraiseCount = NewsDetailJson.instance(this).getPraiseNum(curUserObject);
					mNewImageUrl = JsonPacket.getStringNull("parentPic",curUserObject);
					mNewContent = JsonPacket.getString("parentTitle",curUserObject);
					mCurUserId = JsonPacket.getInt("userId", curUserObject);
					isMyself = JsonPacket.getIntZero("voteStatus", curUserObject);
					// Missing channel name and permlink are copied from the response into the
					// intent bean before loadComment requests replies, which read the permlink.
					String intentTags = intentCommentBean.getChannelName();
					if(CommonUtils.isEmpty(intentTags)) {
						String mTags = JsonPacket.getStringNull("tags", curUserObject);
						intentCommentBean.setChannelName(mTags);
					}
					String intentPermlink = intentCommentBean.getPermlink();
					if(CommonUtils.isEmpty(intentPermlink)) {
						String mPermlink = JsonPacket.getStringNull("permlink", curUserObject);
						intentCommentBean.setPermlink(mPermlink);
					}
					// Fills any header fields the response left empty from the intent bean.
					loadDefaultData();
				} catch (JSONException jsonException) {
					loadDefaultData();
					Logger.e("-----------------commentDetailRequestId == "
							+ jsonException.toString());
					jsonException.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// Without data the header falls back to the intent bean, and any server message is
				// shown as a toast.
				loadDefaultData();
				Logger.e("-----------------requestIdentity commentDetailRequestId==null");
				try {
					String msg = JsonPacket.getString("message", jsonObject);
					if (!CommonUtils.isEmpty(msg)) {
						AppToast.showCustomToast(this, msg, 2000);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			// Runs whatever the parse outcome, so the header is always filled and replies are
			// still requested.
			closeLoadingHUD();
			loadComment();
		}

		// 回复评论
		if (requestIdentity.equals(allRepliesRequestId)) {
			JSONArray jsonArray = CommentListJson.instance(this).getListModlesData(jsonObject.toString());
			// A non-empty page is appended. An empty page ends load-more; page 1 passes true to
			// setNoLoadMoreHideView and later pages pass false.
			if (jsonArray != null && jsonArray.length() > 0) {
				List<CommentBean> mCommentsData = NewsDetailJson.instance(this).getRepliesListModles(jsonArray);
				loadData(mCommentsData);
			} else {
				if (curPage == 1) {
					lvAllReplies.onLoadMoreComplete();
					lvAllReplies.setNoLoadMoreHideView(true);
					lvAllReplies.setHasLoadMore(false);

				} else {
					lvAllReplies.onLoadMoreComplete();
					lvAllReplies.setNoLoadMoreHideView(false);
					lvAllReplies.setHasLoadMore(false);
				}
			}
		}
		if(requestIdentity.equals(addReplyRequestId)) {
			try {
				CommentBean mCommentBean = NewsDetailJson.instance(this).getSingleReplyModle(jsonObject.toString());
				if(mCommentBean != null) {
					// Marked as the user's own reply so that tapping it offers deletion. The draft
					// is cleared only on this path.
					mCommentBean.setIsMyself(1);
					replyContent = null;
					dismissLoading(true);
					mAllRepliesAdapter.addItem(mCommentBean);
				}else {
					dismissLoading(false);
					// On failure the response code is passed to CommonJson's code handling, and
					// the draft text is kept.
					int code = CommonJson.instance(this).getCode(jsonObject.toString());
					CommonJson.instance(CommentDetailActivity.this).changeWithCode(code);
				}
			} catch (Exception e) {
				e.printStackTrace();
				dismissLoading(false);
			}
		}
		// The praise and report results are only logged.
		if(requestIdentity.equals(replyPraiseRequestId)) {
			int code = CommonJson.instance(this).getCode(jsonObject.toString());
			Logger.e(jsonObject.toString()+ "----------CommentDetailActivity--CallBack--回复点赞--code = "+code);
		}
		if(requestIdentity.equals("REPORT_ADD_REQUEST")) {
			int code = CommonJson.instance(this).getCode(jsonObject.toString(),true);
			Logger.e(jsonObject.toString()+ "----------CommentDetailActivity--CallBack--举报成功--code = "+code);
		}
		if(requestIdentity.equals(deleteCommentRequestId)) {
			int code = CommonJson.instance(this).getCode(jsonObject.toString());
			// Code 0 means success: the static commentIsDelete flag is set to 1 and the screen
			// closes.
			if(code == 0) {
				Url.commentIsDelete = 1;
				finish();
				AppToast.showShortToast(this, UIUtils.getString(R.string.delete_success));
			}else {
				AppToast.showShortToast(this, UIUtils.getString(R.string.delete_failed));
			}
			closeLoadingHUD();
		}
		if( requestIdentity.equals(deleteReplyRequestId)) {
			int code = CommonJson.instance(this).getCode(jsonObject.toString());
			if(code == 0) {
				// List type 0 is the hot list; any other value removes the row from the
				// all-replies list.
				if(mListType == 0) {
					mHotRepliesAdapter.removeItem(mListPos);
				}else {
					mAllRepliesAdapter.removeItem(mListPos);
				} 
				AppToast.showShortToast(this, UIUtils.getString(R.string.delete_success));
			}else {
				AppToast.showShortToast(this, UIUtils.getString(R.string.delete_failed));
			}
			closeLoadingHUD();
		}
	}

	@Override
	public void callBackFailed(String requestIdentity) {
		super.callBackFailed(requestIdentity);
		// On failure the HUD closes, but loadComment is not called, so the header stays unfilled
		// and no replies are requested.
		if (requestIdentity.equals(commentContentRequestId)) {
			AppToast.showShortToast(this, UIUtils.getString(R.string.request_failed));
			closeLoadingHUD();

		}
		// A failed later page shows the fail footer and steps curPage back. If page 3 fails,
		// curPage returns to 2, and the next load-more requests 3 again.
		if (requestIdentity.equals(allRepliesRequestId)) {
			if (curPage == 1) {
			} else {
				if (curPage != 1)
					UIUtils.showFailUI(lvAllReplies);
				curPage--;
			}
		}
		if( requestIdentity.equals(addReplyRequestId)) {
			// The draft in replyContent is kept, so the next reply tap reopens the dialog with it.
			dismissLoading(false);
		}
		if(requestIdentity.equals(replyPraiseRequestId)) {
			Logger.e( "----------CommentDetailActivity--CallBack--回复点赞请求失败");
		}
		if(requestIdentity.equals("REPORT_ADD_REQUEST")) {
			Logger.e( "----------CommentDetailActivity--CallBack--举报失败");
		}
		// Comment and reply deletion failures close the HUD and show the same failure toast.
		if(requestIdentity.equals(deleteCommentRequestId)) {
			Logger.e( "----------CommentDetailActivity--CallBack--删除评论请求失败");
			closeLoadingHUD();
			AppToast.showShortToast(this, UIUtils.getString(R.string.delete_failed));
		}
		if( requestIdentity.equals(deleteReplyRequestId)) {
			closeLoadingHUD();
			AppToast.showShortToast(this, UIUtils.getString(R.string.delete_failed));
		}
	}

	/**
	 * 异常或者返回数据格式不对时，使用默认的值
	 */
	private void loadDefaultData() {
		// Each field is filled from the bean only when the response left it empty and the bean has
		// a value. For praise, a response count of 0 and a bean count of 4 give 4.
		if (intentCommentBean != null) {
			String avatarUrl = intentCommentBean.getUserAvatar();
			String name = intentCommentBean.getName();
			String date = intentCommentBean.getReleaseTime();
			String content = intentCommentBean.getReleaseContent();
			int praiseCount = intentCommentBean.getPraiseCount();

			if (CommonUtils.isEmpty(mAvatarUrl) && !CommonUtils.isEmpty(avatarUrl))
				mAvatarUrl = avatarUrl;
			if (CommonUtils.isEmpty(mName) && !CommonUtils.isEmpty(name))
				mName = name;
			if (CommonUtils.isEmpty(mDate) && !CommonUtils.isEmpty(date))
				mDate = date;
			if (CommonUtils.isEmpty(mContent) && !CommonUtils.isEmpty(content))
				mContent = content;
			if (mPraiseCount <= 0 && praiseCount > 0)
				mPraiseCount = praiseCount;
		}
	}

	private void loadData(List<CommentBean> mCommentsData) {
		if (mCommentsData != null) {
			// Page 1 replaces the adapter contents and the mirror list; later pages append to
			// both.
			if (curPage == 1) {
				mAllRepliesAdapter.refreshData(mCommentsData, true);
				if (allRepliesData != null)
					allRepliesData.clear();
				allRepliesData.addAll(mCommentsData);
				settingRefreshAndLoadmore();
			} else {
				mAllRepliesAdapter.refreshData(mCommentsData, false);
				allRepliesData.addAll(mCommentsData);
				settingRefreshAndLoadmore();
			}
		}
	}

	private void settingRefreshAndLoadmore() {
		// Uses the cumulative total, not the page size. If page 1 returns 12, load-more stops. If
		// page 1 returns 20 and page 2 returns 5, the total of 25 keeps it on until an empty page
		// arrives.
		if (allRepliesData != null && allRepliesData.size() >= 20) {
			lvAllReplies.onLoadMoreComplete();
			lvAllReplies.setHasLoadMore(true);
		} else {
			lvAllReplies.setHasLoadMore(false);
		}
	}
	/**
	 * Container of the hot-replies section inside the header, assigned in initViews.
	 */
	private View viewHotReplies;
	
}
