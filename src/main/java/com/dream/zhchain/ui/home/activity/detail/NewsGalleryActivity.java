/*
 * Shows a news photo gallery: the news id comes from the launching intent, and the detail JSON is
 * fetched through the base activity's request helpers. LoadNewsDetailTask parses that JSON off the
 * UI thread, then fills a swipeable pager with one page per image, a caption and a position
 * counter. A successful detail response also starts a request for recommended galleries, and pager
 * positions past the last image get the recommendation layout. The pager adapter posts messages to
 * the Handler: 200 fades the title bar, caption and bottom bar in or out, and 201 offers to save
 * the current image. Responses are routed by matching string request ids in callBackSuccess and
 * callBackFailed.
 */
package com.dream.zhchain.ui.home.activity.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.ScrollingMovementMethod;
import android.text.style.TextAppearanceSpan;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.dream.lib.common.utils.CommonUtils;
import com.dream.lib.common.utils.DensityUtils;
import com.dream.lib.common.utils.Logger;
import com.dream.zhchain.R;
import com.dream.zhchain.adapter.NewsGalleryAdapter;
import com.dream.zhchain.bean.BaseItemBean;
import com.dream.zhchain.bean.CommentBean;
import com.dream.zhchain.bean.NewsCommenInfoBean;
import com.dream.zhchain.bean.NewsDetailBean;
import com.dream.zhchain.bean.NewsEntity;
import com.dream.zhchain.common.imagecache.AsyncImageLoader;
import com.dream.zhchain.common.imagecache.FileCache;
import com.dream.zhchain.common.photosgallery.GifRequest;
import com.dream.zhchain.common.photosgallery.HackyViewPager;
import com.dream.zhchain.common.utils.HtmlRegexpUtil;
import com.dream.zhchain.common.utils.NetUtils;
import com.dream.zhchain.common.utils.SPUtils;
import com.dream.zhchain.common.utils.ToolForGe;
import com.dream.zhchain.common.utils.UIUtils;
import com.dream.zhchain.common.widget.BadgeView;
import com.dream.zhchain.common.widget.ImageDownloadPopupWindow;
import com.dream.zhchain.common.widget.SharePopupWindow;
import com.dream.zhchain.common.widget.TitleBar;
import com.dream.zhchain.common.widget.toast.AppToast;
import com.dream.zhchain.support.helper.ApiHelper;
import com.dream.zhchain.support.helper.CommonHelper;
import com.dream.zhchain.support.helper.NewsDetailHelper;
import com.dream.zhchain.support.helper.ShareHelper;
import com.dream.zhchain.support.helper.UIHelper;
import com.dream.zhchain.support.http.json.CommonJson;
import com.dream.zhchain.support.http.json.JsonPacket;
import com.dream.zhchain.support.http.json.NewsDetailJson;
import com.dream.zhchain.ui.base.activity.BaseFragmentActivity;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;

/**
 * Description:新闻详情项（图集）
 */
public class NewsGalleryActivity extends BaseFragmentActivity implements View.OnClickListener {
	
	private TitleBar mTitleBar;
	private HackyViewPager mViewPager;
	
	/**
	 * Container for the title, position counter and caption. It is shown and hidden together with
	 * the title bar and the bottom bar.
	 */
	private View curContentView;
	private TextView tvTitle, tvCurPos, tvInfo;
	private ImageView spinnerImageView;
	private TextView reloadView;
	
	private NewsGalleryAdapter galleryPagerAdapter;
	private AsyncImageLoader asyncImageLoader;
	
	/**
	 * Parallel lists: entry i of contentArray is the caption for image i. Both stay null until the
	 * detail is parsed, and pageSelected reads both.
	 */
	private List<String> imageUrlsArray, contentArray;
	private int shadowBg = R.color.news_gallery_bg;// 背景样式
	
	private String title = "";
	/**
	 * Updated on every page selection. The save handler uses it to pick which image URL to
	 * download.
	 */
	private int currentIndex = 0;
	
	/**
	 * Taken from the detail_bean extra when present, otherwise from the "news_id" int extra, which
	 * gives -1 when that key is absent. It stays 0 when the intent carries no extras at all.
	 */
	private long newsId;
	
	BaseItemBean detailBean = null;
	
	List<NewsEntity> mRecommendedAtlasListData = null;
	
	/**
	 * Passed as the "hotComments" extra to the comments screen. It starts as an empty list.
	 */
	List<CommentBean> mHotCommentsData = new ArrayList<CommentBean>();
	
	/**
	 * Filled only by LoadNewsCommentsTask.
	 */
	NewsCommenInfoBean newsCommenInfotBean = null;
	/**
	 * Null until the detail is parsed. The report button checks it for null, but the share and
	 * comment clicks read it directly, so they rely on the detail having loaded.
	 */
	private NewsDetailBean newDetailBean = null;
	
	/**
	 * Receives messages from NewsGalleryAdapter, which gets this handler in its constructor. It
	 * runs on the main thread because it is created while the activity is constructed.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 200:
				// The toggle reads the title bar's real visibility rather than isHide, so it
				// always flips what is on screen. It then records the new state for later page
				// changes.
				if (mTitleBar.getVisibility() == View.VISIBLE) {
					hideAnimViews();
					isHide = true;
				} else {
					displayAnimViews();
					isHide = false;
				}
				break;
			case 201:// 长按图片，提示是否保存到相册
				new ImageDownloadPopupWindow(NewsGalleryActivity.this, new ImageDownloadPopupWindow.SaveSelectedListener() {
					
					@Override
					public void onSaveLinstener() {
						try {
							// On a recommendation page currentIndex is past the end of
							// imageUrlsArray, so get() throws and the catch below swallows it.
							saveCurrentPhotos(imageUrlsArray.get(currentIndex));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * True after the user has hidden the chrome with a tap. pageSelected re-applies this state
	 * without animation when the page changes.
	 */
	private boolean isHide = false;
	/**
	 * Fade duration in milliseconds, used for both the hide and the show animations.
	 */
	private long delayTime = 600;
	
	private View bottomView;
	private ImageView _btnSeeComments, _btnShare, _btnFavorite;
	private TextView _btnWriteComment;
	/**
	 * Set by displayNewsStatus: true only when the server reports collectionStatus 1.
	 */
	private boolean isCellect;
	
	/** ****************** Sharepopupwindow ********************* */
	private String shareTitle = null;
	/**
	 * These share fields are all filled at once by initShareData after the detail loads, and they
	 * stay null until then.
	 */
	private String shareTitleUrl = null;
	private String shareImageUrl = null;
	private String shareText = null;
	private String weiboShareText = null;
	
	/** **************** http request tag *********************** */
	private String requestId = "";
	
	/**
	 * recommedDataRequest appends newsId on each call. For newsId 42 the first id becomes
	 * "NEWS_DETAIL_GALLEY_Recommended_Atlas42", and a second call would make it "...Atlas4242".
	 */
	private String recommendedAtlasListRequestId = "NEWS_DETAIL_GALLEY_Recommended_Atlas"; // 推荐图集
	
	/**
	 * Created lazily by the first displayCommentsNum call and reused afterwards.
	 */
	BadgeView badge = null;
	/**
	 * Replaced by the count from LoadNewsCommentsTask, and increased by counts returned from the
	 * comments screen.
	 */
	int totalCommentsNum = 0;
	
	// ----------------------------------------
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fresco needs to be initialised before any of its views is inflated, so this runs before
		// setContentView.
		Fresco.initialize(this);
		setThemeColor(UIUtils.getColor(R.color.black));
		setContentView(R.layout.st_ui_act_news_gallery);
		
		// Paired with destroyPage(false) in onDestroy.
		NewsDetailHelper.getInstance().openNewsDetail(false);
		
		Bundle mBundle = getIntent().getExtras();
		if (mBundle != null) {
			detailBean = (BaseItemBean) mBundle.getSerializable("detail_bean");
			if (detailBean != null) {
				newsId = detailBean.getId();
			} else {
				newsId = mBundle.getInt("news_id", -1);
			}
		}
		
		// The loader is used only by saveCurrentPhotos, to write downloaded bytes out through the
		// file cache.
		asyncImageLoader = new AsyncImageLoader(this, new FileCache(this));
		
		// Besides binding the views, initViews also issues the first detail request.
		initViews();
	}
	
	// ---------------------------------------------
	private void initViews() { // 获取控件要显示的位置
		mTitleBar = (TitleBar) findViewById(R.id.title_bar);
		mTitleBar.setTitleBarBackgroundColor(shadowBg);// 标题栏背景
		mTitleBar.setOnBackListener(new TitleBar.ITitleBackListener() {
			@Override
			public void onTitleBackClick() {
				finish();
			}
		});
		mTitleBar.setRightViewImage(R.drawable.more_pgc_comment_normal, R.drawable.more_pgc_comment_pressed);
		mTitleBar.setOnRightListener(new TitleBar.ITitleRightListener() {
			@Override
			public void onTitleRightClick() {
				if (newDetailBean != null) {
					CommonHelper.getInstance().showReportPop(NewsGalleryActivity.this, 0, newsId,
							newDetailBean.getUserId());
				}
			}
		});
		// Stays hidden until LoadNewsDetailTask succeeds, because the report action needs the
		// author's user id from the detail.
		mTitleBar.setRightViewVisibility(View.INVISIBLE);
		
		curContentView = findView(R.id.linear_act_news_gallery_content_view);
		tvTitle = (TextView) findView(R.id.tv_act_news_gallery_title);
		tvCurPos = (TextView) findView(R.id.tv_act_news_gallery_curpos);
		tvInfo = (TextView) findView(R.id.tv_act_news_gallery_info);
		// Long captions are capped at 150dp and scroll inside the TextView instead of pushing the
		// layout.
		tvInfo.setMaxHeight(DensityUtils.dp2px(this, 150));
		tvInfo.setMovementMethod(ScrollingMovementMethod.getInstance());
		
		bottomView = findView(R.id.rl_news_detail_bottomView);
		_btnSeeComments = (ImageView) findViewById(R.id.iv_news_detail_comments);
		_btnShare = (ImageView) findViewById(R.id.iv_news_detail_share);
		_btnFavorite = (ImageView) findViewById(R.id.iv_news_detail_favorite);
		_btnWriteComment = (TextView) findViewById(R.id.tv_news_detail_write_comments);
		
		_btnSeeComments.setOnClickListener(this);
		_btnShare.setOnClickListener(this);
		_btnFavorite.setOnClickListener(this);
		_btnWriteComment.setOnClickListener(this);
		
		ToolForGe.setPressImage(_btnSeeComments, R.drawable.ic_white_news_comments_normal,
				R.drawable.ic_white_news_comments_press);
		ToolForGe.setPressImage(_btnShare, R.drawable.ic_white_news_share_normal, R.drawable.ic_white_news_share_press);
		
		mViewPager = (HackyViewPager) findViewById(R.id.view_pager);
		// Connectivity is read once here. The adapter keeps this snapshot rather than rechecking
		// it.
		galleryPagerAdapter = new NewsGalleryAdapter(this, handler, NetUtils.isConnected(this));
		mViewPager.setAdapter(galleryPagerAdapter);
		
		spinnerImageView = (ImageView) findViewById(R.id.act_news_gallery_spinnerImageView);
		reloadView = (TextView) findView(R.id.tv_act_news_gallery_loading);
		// Retry path after a failure: swap the retry label for the spinner and request the detail
		// again.
		reloadView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				reloadView.setVisibility(View.GONE);
				spinnerImageView.setVisibility(View.VISIBLE);
				requestListData();
			}
		});
		
		requestListData();
	}
	
	// ------------------------------------
	private void initWidget() {
		curContentView.setVisibility(View.VISIBLE);
		// Called directly because the page listener is added after setCurrentItem(0). Without this
		// call the first image would get no counter or caption.
		pageSelected(0);
		tvTitle.setText(title);
		
		galleryPagerAdapter.setArrayData(imageUrlsArray);
		mViewPager.setCurrentItem(0);
		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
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
	}
	// ------------------------------------
	// 外部类使用
	public static void toGallery(Activity cxt, BaseItemBean detailBean) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putSerializable("detail_bean", detailBean);
		intent.putExtras(bundle);
		intent.setClass(cxt, NewsGalleryActivity.class);
		cxt.startActivity(intent);
		cxt.overridePendingTransition(R.anim.enter, R.anim.exit);
	}
	
	// -------------------------------------------------------
	// 外部类使用
	public static void toGallery(Context cxt, int mNewsId) {
		toGallery(cxt, mNewsId, false);
	}
	
	// -----------------------------------------------------------
	// 外部类使用
	public static void toGallery(Context cxt, int mNewsId, boolean isNotify) {
		Intent intent = new Intent();
		Bundle mBundle = new Bundle();
		
		mBundle.putInt("news_id", mNewsId);
		intent.putExtras(mBundle);
		intent.setClass(cxt, NewsGalleryActivity.class);
		
		if (isNotify) { // 从通知中来
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}
		
		cxt.startActivity(intent);
		
		Activity activity = null;
		// A context that is not an Activity throws ClassCastException here, which leaves activity
		// null. The transition is then skipped.
		try {
			activity = (Activity) cxt;
		} catch (Exception e) {
		}
		if (activity != null) {
			activity.overridePendingTransition(R.anim.enter, R.anim.exit);
		}
	}
	
	// --------------------------------------
	private void pageSelected(int position) {
		currentIndex = position;
		
		if (position > imageUrlsArray.size() - 1) {
			// The recommendation page forces the title bar visible with the hot-gallery title. It
			// hides the caption, the bottom bar and the report button, whatever isHide says.
			mTitleBar.setVisibility(View.VISIBLE);
			bottomView.setVisibility(View.INVISIBLE);
			curContentView.setVisibility(View.INVISIBLE);
			mTitleBar.setTitle(UIUtils.getString(R.string.hot_gallery_news), UIUtils.getColor(R.color.white));
			mTitleBar.setRightViewVisibility(View.INVISIBLE);
		} else {
			// Restores the visibility the user chose with a tap, without animating it.
			if (isHide) {
				hideViews();
			} else {
				displayViews();
			}
			mTitleBar.setTitle("");
			mTitleBar.setRightViewVisibility(View.VISIBLE);
			
			String curPosStr = String.format("%d/%d", position + 1, imageUrlsArray.size());
			int startIndex = curPosStr.indexOf("/");
			SpannableString styledText = new SpannableString(curPosStr);
			styledText.setSpan(new TextAppearanceSpan(this, R.style.curPosStyle), 0, startIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			styledText.setSpan(new TextAppearanceSpan(this, R.style.totalNumStyle), startIndex,
					curPosStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			tvCurPos.setText(styledText, TextView.BufferType.SPANNABLE);
			// Assumes contentArray has at least as many entries as imageUrlsArray.
			String curContent = contentArray.get(position);
			if (CommonUtils.isEmpty(curContent)) {
				tvInfo.setVisibility(View.GONE);
			} else {
				tvInfo.setVisibility(View.VISIBLE);
				tvInfo.setText(Html.fromHtml(curContent));
				// Resets the scroll left over from the previous page's caption.
				tvInfo.scrollTo(0, 0);
			}
		}
	}
	
	// -------------长按保存图片调用---------------------------------
	private void saveCurrentPhotos(final String url) {
		KJHttp kjh = new KJHttp();
		kjh.doRequest(new GifRequest(url, new HttpCallBack() {
			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				AppToast.showCustomToast(UIUtils.getString(R.string.net_unusable));
			}
			
			@Override
			public void onSuccess(byte[] bytes) {
				if (bytes != null && bytes.length != 0) {
					asyncImageLoader.saveImageFromUrl(bytes, url);
				}
			}
		}));
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.iv_news_detail_share: {
			// The static flag and the article data are set on ShareHelper before the popup opens,
			// so the share flow can read them.
			ShareHelper.isDetail = true;
			ShareHelper.setShareArticleData("" + newDetailBean.getUserId(), "" + newDetailBean.getDomain(),
					"" + newsId, "" + newDetailBean.getTypeId());
			new SharePopupWindow(this).setShareData(shareTitle, shareTitleUrl, shareText, shareImageUrl);
			break;
		}
		case R.id.iv_news_detail_favorite: {
			if (isCellect) {
			}
			break;
		}
		case R.id.iv_news_detail_comments: {
			// The two comment buttons send the same extras except isShow. Request code 20167 is
			// the one onActivityResult matches.
			Bundle bundle = new Bundle();
			bundle.putLong("mId", newsId);
			bundle.putInt("mType", 0);
			bundle.putInt("tagsId", newDetailBean.getTypeId());
			bundle.putBoolean("isShow", false);
			bundle.putSerializable("hotComments", (Serializable) mHotCommentsData);
			openActivity(AllCommentsActivity.class, bundle, 20167);
			break;
		}
		case R.id.tv_news_detail_write_comments: {
			Bundle bundle = new Bundle();
			bundle.putLong("mId", newsId);
			bundle.putInt("mType", 0);
			bundle.putInt("tagsId", newDetailBean.getTypeId());
			bundle.putBoolean("isShow", true);
			bundle.putSerializable("hotComments", (Serializable) mHotCommentsData);
			openActivity(AllCommentsActivity.class, bundle, 20167);
			break;
		}
		}
	}
	
	/**
	 * INVISIBLE rather than GONE, so the pager's layout does not shift when the chrome toggles.
	 */
	private void hideViews() {
		mTitleBar.setVisibility(View.INVISIBLE);
		curContentView.setVisibility(View.INVISIBLE);
		bottomView.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * A single animation is shared by all three views. Visibility changes only in onAnimationEnd,
	 * so the views fade first and then hide.
	 */
	private void hideAnimViews() {
		AlphaAnimation mAnim = new AlphaAnimation(1.0f, 0.0f);
		mAnim.setDuration(delayTime);
		mTitleBar.startAnimation(mAnim);
		curContentView.startAnimation(mAnim);
		bottomView.startAnimation(mAnim);
		
		mAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				hideViews();
			}
		});
	}
	
	private void displayViews() {
		mTitleBar.setVisibility(View.VISIBLE);
		curContentView.setVisibility(View.VISIBLE);
		bottomView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Mirror of hideAnimViews: displayViews runs when the fade-in ends.
	 */
	private void displayAnimViews() {
		AlphaAnimation mAnim = new AlphaAnimation(0.0f, 1.0f);
		mAnim.setDuration(delayTime);
		mTitleBar.startAnimation(mAnim);
		curContentView.startAnimation(mAnim);
		bottomView.startAnimation(mAnim);
		
		mAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				displayViews();
			}
		});
	}
	
	/**
	 * 
	 * @Title: initShareData
	 * @Description: share data
	 * @param mTitle
	 * @param mUrl
	 * @param mContent
	 * @param mPicUrl
	 */
	private void initShareData(String mTitle, String mUrl, String mContent, String mPicUrl) {
		shareTitle = mTitle;
		shareTitleUrl = mUrl;
		
		String strInfo = HtmlRegexpUtil.filterHtml(mContent);
		shareText = strInfo.substring(0, strInfo.length() <= 50 ? strInfo.length() : 50);
		
		shareImageUrl = mPicUrl;
		// Built as the news label, a space, the title, "!" and then the URL.
		weiboShareText = UIUtils.getString(R.string.news) + " " + shareTitle + "!" + shareTitleUrl;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("NewsGalleryActivity");
		MobclickAgent.onResume(this);
		// Closes any progress dialog the share flow left open when the user returns to this
		// screen.
		ShareHelper.getInstance().closeProgress();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("NewsGalleryActivity");
		MobclickAgent.onPause(this);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if (galleryPagerAdapter != null) {
			// Runs after super.onBackPressed has finished the activity, to cancel the adapter's
			// pending requests.
			galleryPagerAdapter.cacelRequest();
		}
	}
	
	// ---------------------------------------------------
	@Override
	protected void onDestroy() {
		super.onDestroy();
		NewsDetailHelper.getInstance().destroyPage(false);
	}
	
	/** ******************** http response callback method begin **************************** */
	
	@Override
	public void callBackSuccess(JSONObject jsonObject, String requestIdentity) {
		super.callBackSuccess(jsonObject, requestIdentity);
		
		if (requestIdentity.equals(requestId)) {// 获取新闻详情
			new LoadNewsDetailTask().execute(jsonObject.toString());
			recommedDataRequest();
		}
		
		if (requestIdentity.equals("NEWS_LIKESTATUS")) {
			try {
				// Only code 0 is read as success. Its data.collectionStatus then sets the favorite
				// icon.
				if (JsonPacket.getInt("code", jsonObject) == 0) {
					JSONObject InfoObject = jsonObject.getJSONObject("data");
					int isCollection = JsonPacket.getInt("collectionStatus", InfoObject);
					displayNewsStatus(isCollection);
				} else {
					Logger.e("------NEWS_LIKESTATUS----" + JsonPacket.getString("message", jsonObject));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		if (requestIdentity.equals(recommendedAtlasListRequestId)) {
			// The recommendation JSON is parsed off the UI thread and handed to the adapter when
			// done.
			new RecommedListDataTask().execute(jsonObject.toString());
		}
		
		if (requestIdentity.equals("collectionNews")) {
			int code = CommonJson.instance(this).getCode(jsonObject.toString());
			Logger.e(jsonObject.toString() + "----------" + "CommentDetailActivity--CallBack--收藏请求成功--code = "
					+ code);
		}
		
		if (requestIdentity.equals("deleteCollectionNews")) {
			int code = CommonJson.instance(this).getCode(jsonObject.toString());
			Logger.e(jsonObject.toString() + "----------" + "CommentDetailActivity--CallBack--取消收藏请求成功--code = "
					+ code);
		}
		
		if (requestIdentity.equals("REPORT_ADD_REQUEST")) {
		}
	}
	
	@Override
	public void callBackFailed(String requestIdentity) {
		super.callBackFailed(requestIdentity);
		
		// A failed detail request shows the retry label and a toast, and stops the spinner.
		if (requestIdentity.equals(requestId)) {// 获取新闻详情
			reloadView.setVisibility(View.VISIBLE);
			AppToast.showCustomToast(this, UIUtils.getDrawable(R.drawable.ic_svstatus_failed_white), "数据请求失败", 2000);
			if (spinnerImageView.getVisibility() == View.VISIBLE) {
				spinnerImageView.setVisibility(View.GONE);
			}
		}
		
		if (requestIdentity.equals("NEWS_LIKESTATUS")) {
			Logger.e("----------" + "NewsGalleryActivity--CallBack--喜欢状态请求失败");
		}
		
		if (requestIdentity.equals(recommendedAtlasListRequestId)) {
		}
		
		if (requestIdentity.equals("collectionNews")) {
			Logger.e("----------" + "NewsGalleryActivity--CallBack--收藏请求失败");
		}
		
		if (requestIdentity.equals("deleteCollectionNews")) {
			Logger.e("----------" + "NewsGalleryActivity--CallBack--取消收藏请求失败");
		}
		
		if (requestIdentity.equals("REPORT_ADD_REQUEST")) {
			Logger.e("----------" + "NewsGalleryActivity--CallBack--举报失败");
		}
	}
	
	/** ************************ http response callback method end **************************** */
	
	private void displayNewsStatus(int isCollection) {
		if (isCollection == 1) {
			_btnFavorite.setImageResource(R.drawable.ic_white_news_favorite_clicked);
			isCellect = true;
		} else {
			_btnFavorite.setImageResource(R.drawable.ic_white_news_favorite_normal);
			isCellect = false;
		}
	}
	
	// 获取新闻详情数据
	private void requestListData() {
		// -1 is the value onCreate stores when the "news_id" key is absent, and no request is made
		// in that case.
		if (newsId != -1) {
			final AnimationDrawable animationDrawable = (AnimationDrawable) spinnerImageView.getBackground();
			if (animationDrawable != null && !animationDrawable.isRunning()) {
				// The start is posted so the frame animation begins after the view is attached.
				// Starting it directly during onCreate may not animate.
				spinnerImageView.post(new Runnable() {
					public void run() {
						animationDrawable.start();
					}
				});// post快速跳动
			}
			
			requestId = "NEWS_DETAIL_GALLEY_" + newsId;
			// The URL is the detail endpoint plus the id plus the user-id suffix from SPUtils. The
			// final true is passed to readCacheRequest.
			String newsDetailUrl = ApiHelper.getUrl("app/v1.1/appDocument/detail/") + newsId
					+ SPUtils.getUserIdSuffix(this);
			readCacheRequest(newsDetailUrl, requestId, true);
			Logger.e(newsDetailUrl + "--------NewsGalleryDetail---------" + newsId);
		}
	}
	
	private void recommedDataRequest() { // 推荐图集
		// newsId is appended here so callBackSuccess can match the response.
		recommendedAtlasListRequestId = recommendedAtlasListRequestId + newsId;
		requestData(ApiHelper.getUrl("amusezh/app/v1.1/news/randombypictures"), recommendedAtlasListRequestId, false);
	}
	// --------------------------------------
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 20167: {
				if (resultCode == RESULT_OK && data != null) {
					Bundle bundle = data.getExtras();
					if (bundle != null) {
						int commentsNum = bundle.getInt("commentsNum");
						// The count the comments screen returns is added to the running total. A
						// total of 10 plus a returned 2 shows 12.
						totalCommentsNum += commentsNum;
						displayCommentsNum(totalCommentsNum);
					}
				}
				break;
			}
			
			default:
				break;
		}
	}
	
	/**
	 * Reports the count through UIHelper.setCommentCount, then updates the badge on the
	 * see-comments button.
	 */
	private void displayCommentsNum(int commentsNum) {
		UIHelper.setCommentCount(commentsNum, 0, newsId);
		if (badge == null) {
			badge = new BadgeView(this, _btnSeeComments);
			badge.setTextSize(8);
			badge.setGravity(Gravity.CENTER);
			badge.setMinWidth(DensityUtils.dp2px(this, 16));
			badge.setBadgePosition(2);
			badge.setBadgeBackgroundColor(UIUtils.getColor(R.color.cur_theme_color));
		}

		if (commentsNum > 0) {
			// Counts above 999 are capped in the label, so 1500 shows "999+". A count of 0 or less
			// hides the badge.
			String s = commentsNum > 999 ? "999+" : "" + commentsNum;
			badge.setText(s);
			badge.show();
		} else {
			badge.hide();
		}
	}

	// -------------------------- 获得评论信息和内容 ---------------------------------
	class LoadNewsCommentsTask extends AsyncTask<String, Void, NewsCommenInfoBean> {
		@Override
		protected NewsCommenInfoBean doInBackground(String... params) {
			NewsCommenInfoBean newsDetail = NewsDetailJson.getCommentInfo(params[0]);//NewsDetailJson 新闻详情解析
			return newsDetail;
		}
		
		@Override
		protected void onPostExecute(NewsCommenInfoBean newComment) {
			if (newComment != null) {
				newsCommenInfotBean = newComment;
				totalCommentsNum = newComment.getCommentsNum();
				displayCommentsNum(totalCommentsNum);
			}
		}
	}
	
	// -------------------------------------
	// 加载推荐列表数据
	class RecommedListDataTask extends AsyncTask<String, Void, List<NewsEntity>> {
		@Override
		protected List<NewsEntity> doInBackground(String... params) {
			List<NewsEntity> mListData = NewsDetailJson.instance(NewsGalleryActivity.this)
					.readJsonRecommendedAtlasListModles(params[0]);
			return mListData;
		}
		
		@Override
		protected void onPostExecute(List<NewsEntity> listData) {
			// A null parse result leaves the adapter's recommendations unchanged.
			if (listData != null) {
				mRecommendedAtlasListData = listData;
				if (galleryPagerAdapter != null) {
					galleryPagerAdapter.setRecommendedAtlasListData(mRecommendedAtlasListData);
				}
			}
		}
	}
	
	// ----------------------------------------
	// 加载新闻详情
	class LoadNewsDetailTask extends AsyncTask<String, Void, NewsDetailBean> {
		protected NewsDetailBean doInBackground(String... params) {
			NewsDetailBean newsDetail = NewsDetailJson.instance(NewsGalleryActivity.this)
					.getGalleryNewsDetailModles(params[0]);//NewsDetailJson 新闻详情解析
			return newsDetail;
		}
		
		@Override
		protected void onPostExecute(NewsDetailBean newsDetail) {
			if (newsDetail == null) {
				AppToast.showCustomToast(UIUtils.getString(R.string.data_exception));
				reloadView.setVisibility(View.VISIBLE);
				if (spinnerImageView.getVisibility() == View.VISIBLE) {
					spinnerImageView.setVisibility(View.GONE);
				}
			} else {
				newDetailBean = newsDetail;
				title = newsDetail.getTitle();
				// The lists must be set before initWidget, because pageSelected reads both of
				// them.
				imageUrlsArray = newsDetail.getImagesArray();
				contentArray = newsDetail.getContentsArray();
				initWidget();
				String shareUrl = newsDetail.getShareUrl();
				String shareImgUrl = newsDetail.getShareImgUrl();
				String shareText = newsDetail.getShareText();
				initShareData(title, shareUrl, shareText, shareImgUrl);
				if (spinnerImageView.getVisibility() == View.VISIBLE) {
					spinnerImageView.setVisibility(View.GONE);
				}
				// The report button and the bottom bar become usable only now that newDetailBean
				// is set.
				mTitleBar.setRightViewVisibility(View.VISIBLE);
				if (bottomView.getVisibility() != View.VISIBLE) {
					bottomView.setVisibility(View.VISIBLE);
				}
			}
		}
	}
}
