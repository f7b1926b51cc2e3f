/*
 * Shows every comment on one article. The activity reads the article id, type, tag id, hot
 * comments and a show-editor flag from the launching Intent, then loads the comment list API one
 * page of 20 at a time into two list views inside a load-more scroll view. Responses come back
 * through the base activity's callBackSuccess, callBackFailed and callBackFinished, and are
 * matched on request id strings. Adapter messages reach the two Handlers, which either open the
 * replies screen or offer to copy a comment. The shared static Url.commentIsDelete flag drives row
 * removal in onResume, and the net count of added and removed comments is handed back as the
 * result on back press.
 */
package com.dream.zhchain.ui.home.activity.detail;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import cn.finalteam.loadingviewfinal.OnLoadMoreListener;
import cn.finalteam.loadingviewfinal.ScrollViewFinal;

import com.dream.lib.common.utils.CommonUtils;
import com.dream.lib.common.utils.Logger;
import com.dream.lib.common.utils.ScreenUtils;
import com.dream.zhchain.R;
import com.dream.zhchain.adapter.HotCommentsAdapter;
import com.dream.zhchain.bean.CommentBean;
import com.dream.zhchain.common.appinterface.CommonCallback;
import com.dream.zhchain.common.utils.NetUtils;
import com.dream.zhchain.common.utils.SPUtils;
import com.dream.zhchain.common.utils.ToolForGe;
import com.dream.zhchain.common.utils.UIUtils;
import com.dream.zhchain.common.views.ListViewForScrollView;
import com.dream.zhchain.common.views.LoadingLayout;
import com.dream.zhchain.common.widget.ImageDownloadPopupWindow;
import com.dream.zhchain.common.widget.TitleBar;
import com.dream.zhchain.common.widget.dialog.CommentsEditDialog;
import com.dream.zhchain.common.widget.toast.AppToast;
import com.dream.zhchain.support.helper.ApiHelper;
import com.dream.zhchain.support.helper.CommonHelper;
import com.dream.zhchain.support.helper.ListFinalLoadMoreView;
import com.dream.zhchain.support.helper.LoginHelper;
import com.dream.zhchain.support.helper.NewsDetailHelper;
import com.dream.zhchain.support.helper.UIHelper;
import com.dream.zhchain.support.http.Url;
import com.dream.zhchain.support.http.json.CommentListJson;
import com.dream.zhchain.support.http.json.CommonJson;
import com.dream.zhchain.ui.base.activity.BaseFragmentActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * UI state lives in the fields below. page, listPos, hotListPos and isFristLoadSuccess are changed
 * by both the network callbacks and the Handlers, all on the main thread.
 */
public class AllCommentsActivity extends BaseFragmentActivity {

    //titleBar
    private TitleBar mTitleBar;

    //底部评论回复布局
    private View viewBottom;

    //加载界面
    private LoadingLayout loadingLayout;
    //可滑动自定义
    public ScrollViewFinal mScrollView;
    //热门评论布局
    private View viewHotComments;
    //热门评论ListView
    private ListViewForScrollView lvHotComments;
    //无评论view
    private TextView tvNoCommentsView;
    //全部评论listView
    private ListViewForScrollView lvAllComments;

    //当前页面的请求参数
    //文章ID
    private long mId = -1L;
    //文章类型
    private int mTypeId;
    /**
     * Read from the "tagsId" extra, default 0. Its only use is being sent with new comment text to
     * addComment.
     */
    private int mTagsId;
    //标记加载哪一页
    private int page = 1;
    //是否展示弹出框
    private boolean isShowEditDialog = false;
    //第一次加载全部评论接口
    private boolean isFristLoadSuccess = true;
    //热门评论数据
    List<CommentBean> mHotCommentsData = new ArrayList<>();
    //全部评论数据
    List<CommentBean> mAllCommentsData = new ArrayList<>();

    //热门评论适配器
    private HotCommentsAdapter mHotReliesAdapter;
    //全部评论适配器
    private HotCommentsAdapter mAllReliesAdapter;

    //当前点击列表的position
    private int listPos = -1;

    /**
     * Serves the all-comments adapter. For message 201, msg.obj must be a CommentBean and msg.arg1
     * its row. For message 202, msg.obj is a CommentBean or null.
     */
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 201:
                    // The recorded row is what onResume removes if the replies screen sets
                    // Url.commentIsDelete to 1. Clearing hotListPos ensures only one list is
                    // targeted.
                    listPos = msg.arg1;
                    hotListPos = -1;
                    CommentBean commentBean = (CommentBean) msg.obj;
                    Bundle mBundle = new Bundle();
                    mBundle.putSerializable("comment_bean",commentBean);
                    openActivity(AllRepliesActivity.class,mBundle);
                    break;
                case 202:
                    final CommentBean itemBean = (CommentBean) msg.obj;
                    // The popup's single action copies the comment's release content to the
                    // clipboard. A null bean or empty content copies nothing and shows no toast.
                    new ImageDownloadPopupWindow(AllCommentsActivity.this, UIUtils.getString(R.string.comments_pop_copy), 0, new ImageDownloadPopupWindow.SaveSelectedListener() {
                        @Override
                        public void onSaveLinstener() {
                            if (itemBean != null) {
                                String commentContent = itemBean.getReleaseContent();
                                if (!CommonUtils.isEmpty(commentContent)) {
                                    ToolForGe.copy(commentContent,AllCommentsActivity.this);
                                    AppToast.showCustomToast(UIUtils.getString(R.string.copy_success));
                                }
                            }
                        }
                    });
                    break;
            }
        }
    };

    //热门列表中点击的position
    private int hotListPos = -1;

    /**
     * Serves the hot-comments adapter by running mHandler first, so both lists get the same
     * behaviour. For 201 it then moves the position across; this order is required because
     * mHandler overwrites both fields. Example: arg1 = 2 gives listPos = 2 and hotListPos = -1
     * inside mHandler, then listPos = -1 and hotListPos = 2 here.
     */
    @SuppressLint("HandlerLeak")
    Handler mHotHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mHandler.handleMessage(msg);
            if (msg.what == 201) {
                hotListPos = listPos;
                listPos = -1;
            }
        }
    };

    /**
     * Draft text of the comment being written. It is passed back into the editor dialog when it
     * reopens, so an unsent draft survives. It is cleared only when the server returns the created
     * comment.
     */
    private String commentContent = null;
    /**
     * 写评论
     */
    CommentsEditDialog.Dialogcallback dialogcallback = new CommentsEditDialog.Dialogcallback() {
        @Override
        public void sendMessage(final String content) {
            // A Handler created here uses the current thread's looper, so the send runs on a later
            // turn of that loop. If the user is not logged in, nothing is sent, but the draft is
            // still kept.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    commentContent = content;
                    if (SPUtils.isLogin(AllCommentsActivity.this)) {
                        showLoading();
                        CommonHelper.getInstance().addComment(AllCommentsActivity.this, addNewsCommentRequestId, AllCommentsActivity.this, mId, mTagsId, content);
                    }
                }
            });
        }
    };

    /**
     * 请求ID
     */
    private String addNewsCommentRequestId = "ADD_NEWS_COMMENTS";
    /**
     * Rebuilt by every requestAllComments call. A late response for an earlier page no longer
     * matches it and is ignored by the callbacks. Example: mId 57 and page 3 give
     * "57ALL_NEWS_COMMENTS3".
     */
    private String allNewsCommentRequestId = "";
    private String commentPraiseRequestId = "COMMENT_PRAISE_REQUEST";

    /**
     * Net comment change made on this screen. It goes up on each successful add and down on each
     * deletion seen in onResume, so it can be negative. It is returned as "commentsNum".
     */
    int updateCommentsNum = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setThemeColor(UIUtils.getColor(R.color.title_bar_color));
        ScreenUtils.statusBarDarkMode(AllCommentsActivity.this);
        setContentView(R.layout.ht_ui_all_comments);
        // Clearing the shared static flag before any view is set up means onResume only reacts to
        // a deletion reported after this screen started.
        Url.commentIsDelete = 0;
        initViews();
        initData();
        initListener();
    }

    private void initViews() {
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.setTitle(getResources().getString(R.string.comments), UIUtils.getColor(R.color.title_color));
        mTitleBar.setTitleBarBackgroundColor(R.color.title_bar_color);
        mTitleBar.setOnBackListener(new TitleBar.ITitleBackListener() {
            @Override
            public void onTitleBackClick() {
                onBackPressed();
            }
        }, 1);

        viewBottom = findViewById(R.id.view_act_all_comments_bottom);
        // The reply bar stays hidden until the first hasComments call shows it.
        viewBottom.setVisibility(View.GONE);

        loadingLayout = (LoadingLayout) findViewById(R.id.loading_layout);

        mScrollView = (ScrollViewFinal) findViewById(R.id.sc_act_allcomments_scroll);
        mScrollView.setLoadMoreView(new ListFinalLoadMoreView(this));

        viewHotComments = findView(R.id.act_allcomments_hot_view);
        lvHotComments = (ListViewForScrollView) findViewById(R.id.lv_act_allcomments_hot_comments_list);
        tvNoCommentsView = (TextView) findViewById(R.id.tv_act_allcomments_no_comments_tips);
        lvAllComments = (ListViewForScrollView) findViewById(R.id.lv_act_allcomments_all_comments_list);

        // Taps in the hot list go through mHotHandler, which records hotListPos instead of
        // listPos, so a later deletion removes the row from the hot adapter.
        mHotReliesAdapter = new HotCommentsAdapter(this, null, lvHotComments, mHotHandler, false);
        lvHotComments.setAdapter(mHotReliesAdapter);
        // Both lists start with null data. They are filled by refreshData once the hot list or the
        // first page is available.
        mAllReliesAdapter = new HotCommentsAdapter(this, null, lvAllComments, mHandler, false);
        lvAllComments.setAdapter(mAllReliesAdapter);

        setSwipeRefreshInfo();
    }

    /**
     * 加载更多监听
     */
    private void setSwipeRefreshInfo() {
        // page is raised before the request, and each failure path lowers it again. An offline
        // load-more therefore leaves page unchanged and only shows the failure UI.
        mScrollView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                if (NetUtils.isConnected(AllCommentsActivity.this)) {
                    page = page + 1;
                    requestAllComments(page);
                } else {
                    UIUtils.showFailUI(mScrollView);
                }
            }
        });
    }

    /**
     * With no extras only a toast appears and no request is made. An id of -1 shows the error
     * layout instead of loading.
     */
    private void initData() {
        Bundle mBundle = getIntent().getExtras();
        if (mBundle != null) {
            mId = mBundle.getLong("mId", -1);
            mTypeId = mBundle.getInt("mType",0);
            mTagsId = mBundle.getInt("tagsId",0);
            isShowEditDialog = mBundle.getBoolean("isShow");
            // Replaces the initial empty list and may be null; hasComments checks for that before
            // using it.
            mHotCommentsData = (List<CommentBean>) mBundle.getSerializable("hotComments");
            if (mId != -1) {
                loadingLayout.showLoading();
                page = 1;
                requestAllComments(page);
            } else {
                loadingLayout.showError();
            }
        } else {
            AppToast.showShortToast(UIUtils.getString(R.string.data_exception));
        }
    }

    private void initListener() {

        viewBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommentsEditDialog.getInstance().showCommentDialog(AllCommentsActivity.this,commentContent,dialogcallback);
            }
        });

        // Retry restarts from page 1. loadData then replaces, not appends, whatever the adapter
        // holds.
        loadingLayout.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingLayout.showLoading();
                page = 1;
                requestAllComments(page);
            }
        });

        //重新加载评论
        tvNoCommentsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the load-error text makes the tip clickable. Taps on the "no comments" or
                // "network unusable" text do nothing.
                if (tvNoCommentsView.getText().equals(UIUtils.getString(R.string.view_load_error_tip))) {
                    tvNoCommentsView.setText(UIUtils.getString(R.string.loading));
                    page = 1;
                    requestAllComments(page);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("AllCommentsActivity");
        MobclickAgent.onResume(this);
        Logger.e(Url.commentIsDelete+ "-----AllCommentsAct----------------" + listPos);
        // The flag is consumed here whether or not a row is recorded. An all-list position takes
        // priority over a hot-list position.
        if (Url.commentIsDelete == 1){
            Url.commentIsDelete = 0;
            if (listPos != -1){
                updateCommentsNum--;
                mAllReliesAdapter.removeItem(listPos);
                // Removing the last row falls back to the "no comments" tip. An empty hot list
                // instead hides its whole section.
                if (mAllReliesAdapter.getCount() <= 0){
                    hasComments(false,true);
                }
            } else if (hotListPos != -1){
                updateCommentsNum--;
                mHotReliesAdapter.removeItem(hotListPos);
                hotListPos = -1;
                if (mHotReliesAdapter.getCount() <= 0){
                    viewHotComments.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("AllCommentsActivity");
        MobclickAgent.onPause(this);
    }

    private void requestAllComments(int pageNo) {
        // Each call records a new id first, so only this page's response is handled.
        allNewsCommentRequestId = mId + "ALL_NEWS_COMMENTS" + pageNo;
        int userId = SPUtils.getUserID(this);
        String accessToken = LoginHelper.getInstance().getAccessTokenValue(this);
        // The access token is appended to the path, and the article id, user id, page and size are
        // sent as query parameters. The size of 20 matches the threshold in
        // settingRefreshAndLoadmore.
        String url = ApiHelper.getUrl("app/v1.1/appComment/list/") + accessToken + "?nmsId=" + mId + "&userId=" + userId + "&type=0" + "&page=" + pageNo+ "&size=20";
        Logger.e("activity requestAllComments nmsId == " + mId + " page == " + pageNo);
        requestData(url, allNewsCommentRequestId, false);
    }

    @Override
    public void callBackSuccess(JSONObject jsonObject, String requestIdentity) {
        super.callBackSuccess(jsonObject, requestIdentity);
        // Page data is parsed by NewsDetailHelper, which reports either a list or a failure.
        if (requestIdentity.equals(allNewsCommentRequestId)) {
            NewsDetailHelper.commentsDataProcessing(AllCommentsActivity.this, jsonObject, new CommonCallback() {
                @Override
                public void callBackSuccess(Object data) {
                    List<CommentBean> mCommentsData = (List<CommentBean>) data;
                    // An empty page 1 means the article has no comments. An empty later page means
                    // the end was reached, so load-more is switched off.
                    if (mCommentsData.size() > 0) {
                        loadData(mCommentsData);
                    } else {
                        if (page == 1) {
                            hasComments(false,true);
                        } else {
                            mScrollView.onLoadMoreComplete();
                            mScrollView.setNoLoadMoreHideView(false);
                            mScrollView.setHasLoadMore(false);
                        }
                    }
                }

                @Override
                public void callBackFailed() {
                    // A parse failure on page 1 shows the content with the load-error tip. On a
                    // later page it undoes the page increment and keeps load-more enabled so the
                    // user can scroll to retry.
                    if (page == 1) {
                        loadingLayout.showContent();
                        hasComments(false,false);
                    } else {
                        page = page - 1;
                        mScrollView.onLoadMoreComplete();
                        mScrollView.setNoLoadMoreHideView(false);
                        mScrollView.setHasLoadMore(true);
                    }
                }
            });
        }

        // For this id the response code is only read and logged.
        if (requestIdentity.equals(commentPraiseRequestId)) {
            int code = CommonJson.instance(this).getCode(jsonObject.toString());
            Logger.e(jsonObject.toString()+"----------AllCommentsActivity--CallBack--commentPraiseRequestId评论点赞--code = "+code);
        }

        if (requestIdentity.equals(addNewsCommentRequestId)) {
            try {
                // A non-null bean means the comment was created. Otherwise the server message is
                // shown and its code is passed to changeWithCode.
                CommentBean commentBean =  CommentListJson.instance(this).getSingleCommentModle(jsonObject.toString());
                if (commentBean != null) {
                    commentContent = null;
                    dismissLoading(true);
                    // The list is made visible before the row is appended, so a first comment is
                    // shown even when the "no comments" tip was showing.
                    hasComments(true,true);
                    mAllReliesAdapter.addItem(commentBean);
                    updateCommentsNum++;
                    // UIHelper is told the article id that gained a comment, in addition to the
                    // local count.
                    UIHelper.addComments(mId);
                } else {
                    String message = CommonJson.instance(this).getResultMessageField(jsonObject.toString());
                    dismissLoading(false, message);
                    int code = CommonJson.instance(this).getCode(jsonObject.toString());
                    CommonJson.instance(this).changeWithCode(code);
                }
            } catch (Exception e) {
                Logger.e("AllCommentsActivity add comment e == " + e.toString());
                e.printStackTrace();
                dismissLoading(false);
            }
        }
    }

    @Override
    public void callBackFailed(String requestIdentity) {
        super.callBackFailed(requestIdentity);
        if (requestIdentity.equals(allNewsCommentRequestId)) {
            // isFristLoadSuccess is still true only if hasComments has never run. In that case a
            // failure shows the content with the load-error tip. After that, later pages show
            // the failure UI and page 1 shows the load-error tip again.
            if (isFristLoadSuccess) {
                loadingLayout.showContent();
                hasComments(false,false);
            } else {
                if (page != 1) {
                    page = page - 1;
                    UIUtils.showFailUI(mScrollView);
                } else {
                    hasComments(false,false);
                }
            }
        }
        if (requestIdentity.equals(commentPraiseRequestId)) {
            Logger.e("----------AllCommentsActivity--CallBack--commentPraiseRequestId评论点赞失败");
        }
        // Both failure paths of adding a comment close the loading indicator with the failed
        // state.
        if (requestIdentity.equals(addNewsCommentRequestId)) {
            dismissLoading(false);
        }
    }

    @Override
    public void callBackFinished(boolean isSuccess, String requestIdentity) {
        super.callBackFinished(isSuccess, requestIdentity);
        if (requestIdentity.equals(addNewsCommentRequestId)) {
            // Runs after every add-comment response, success or failure, and closes the loading
            // indicator 1500 ms later.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissLoading();
                }
            }, 1500);
        }
    }

    /**
     * 加载数据
     *
     * @param mCommentsData
     */
    private void loadData(List<CommentBean> mCommentsData) {
        // Page 1 replaces the adapter contents and the mirror list. Later pages append to both.
        // Comments added on this screen go only into the adapter, so they do not count toward the
        // load-more threshold.
        hasComments(true,true);
        if (mCommentsData != null) {
            if (page == 1) {
                mAllReliesAdapter.refreshData(mCommentsData, true);
                if(mAllCommentsData != null){
                    mAllCommentsData.clear();
                }
                mAllCommentsData.addAll(mCommentsData);
                settingRefreshAndLoadmore();
            } else {
                mAllReliesAdapter.refreshData(mCommentsData, false);
                mAllCommentsData.addAll(mCommentsData);
                settingRefreshAndLoadmore();
            }
        }
    }

    /**
     * 是否有评论数据
     * @param isHasComments
     * @param isLoadSuccess  加载数据成功还是失败
     */
    private void hasComments(boolean isHasComments,boolean isLoadSuccess) {
        // The first call, from either success or failure, does one-time setup: it shows content
        // and the reply bar, opens the editor if requested, and shows or hides the hot section.
        if (isFristLoadSuccess) {
            isFristLoadSuccess = false;
            loadingLayout.showContent();
            viewBottom.setVisibility(View.VISIBLE);
            // Because this sits inside the one-time block, the editor opens automatically at most
            // once per screen.
            if (isShowEditDialog) {
                CommentsEditDialog.getInstance().showCommentDialog(this,null,dialogcallback);
            }
            if (mHotCommentsData != null && mHotCommentsData.size() > 0){
                viewHotComments.setVisibility(View.VISIBLE);
                mHotReliesAdapter.refreshData(mHotCommentsData,true);
            }else {
                viewHotComments.setVisibility(View.GONE);
            }
        }
        if (isHasComments){
            tvNoCommentsView.setVisibility(View.GONE);
            lvAllComments.setVisibility(View.VISIBLE);
        }else {
            tvNoCommentsView.setVisibility(View.VISIBLE);
            if (isLoadSuccess){
                // An empty successful load while offline shows the network message instead of "no
                // comments".
                if (NetUtils.isConnected(this)) {
                    tvNoCommentsView.setText(UIUtils.getString(R.string.no_comments));
                }else {
                    tvNoCommentsView.setText(UIUtils.getString(R.string.net_unusable));
                }
            }else {
                tvNoCommentsView.setText(UIUtils.getString(R.string.view_load_error_tip));
            }
            lvAllComments.setVisibility(View.GONE);
        }
    }

    /**
     * 设置加载更多状态
     */
    private void settingRefreshAndLoadmore() {
        // Decided from the total fetched so far, not from the last page. Example: page 1 returns
        // 20, so load-more stays on. Page 2 returns 5, giving a total of 25, so it stays on. A
        // following empty page then turns it off in callBackSuccess. A first page of 13 turns it
        // off at once.
        if (mAllCommentsData != null && mAllCommentsData.size() >= 20) {
            mScrollView.onLoadMoreComplete();
            mScrollView.setHasLoadMore(true);
        } else {
            mScrollView.setHasLoadMore(false);
        }
    }

    @Override
    public void onBackPressed() {
        Logger.e("----------------- updateCommentsNum = " + updateCommentsNum);
        // Type 0 addresses the result Intent to NewsGalleryActivity and any other type to
        // WebDetailActivity. Both carry the same "commentsNum" extra and finish with RESULT_OK.
        if (mTypeId == 0){
            Intent intent = new Intent(AllCommentsActivity.this, NewsGalleryActivity.class);
            intent.putExtra("commentsNum", updateCommentsNum);
            setResult(RESULT_OK, intent);
            finish();
        }else {
            Intent intent = new Intent(AllCommentsActivity.this, WebDetailActivity.class);
            intent.putExtra("commentsNum", updateCommentsNum);
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
