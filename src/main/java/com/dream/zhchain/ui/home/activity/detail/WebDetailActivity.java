/*
 * Shows one feed item's web page inside a BrowserLayout, with a share action in the title bar and
 * a bottom bar for comments, sharing and favorite status. The screen is launched through one of
 * two openActivity overloads. A serialized BaseItemBean is shown at once, while a bare id is first
 * resolved by an HTTP details request whose first result becomes the bean. Both paths end in
 * loadContent, which fills mId, the URL and the comment badge, reveals the bottom bar and queues
 * the page load. The count in totalCommentsNum then grows by the counts returned from the comments
 * screen, and favorite replies arriving through the activity's own callbacks swap the favorite
 * icon.
 */
package com.dream.zhchain.ui.home.activity.detail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dream.lib.common.utils.CommonUtils;
import com.dream.lib.common.utils.DensityUtils;
import com.dream.lib.common.utils.Logger;
import com.dream.lib.common.utils.StatusBarCompat;
import com.dream.zhchain.R;
import com.dream.zhchain.bean.BaseItemBean;
import com.dream.zhchain.common.appinterface.SNetworkInterface;
import com.dream.zhchain.common.utils.ToolForGe;
import com.dream.zhchain.common.utils.UIUtils;
import com.dream.zhchain.common.widget.BadgeView;
import com.dream.zhchain.common.widget.BrowserLayout;
import com.dream.zhchain.common.widget.SharePopupWindow;
import com.dream.zhchain.common.widget.TitleBar;
import com.dream.zhchain.common.widget.toast.AppToast;
import com.dream.zhchain.component.statics.core.TcStatInterface;
import com.dream.zhchain.support.helper.ApiHelper;
import com.dream.zhchain.support.helper.ShareHelper;
import com.dream.zhchain.support.helper.UIHelper;
import com.dream.zhchain.support.http.AsyncTaskCallBack;
import com.dream.zhchain.support.http.json.CommonListJson;
import com.dream.zhchain.support.http.json.JsonPacket;
import com.dream.zhchain.ui.base.activity.BaseActivity;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONArray;
import org.json.JSONObject;

public class WebDetailActivity extends BaseActivity implements View.OnClickListener {
    private BrowserLayout mWebView;
    private TitleBar mTitleBar;
    private String webTitle = "";
    /**
     * webUrl comes from the bean's play URL; an empty value stops the page load and shows a
     * load-failed toast instead.
     */
    private String webUrl = "";
    private View detailBottomView;
    private ImageView btnSeeComments,btnShare,btnFavorite;
    private TextView btnWriteComment;
    /**
     * isCellect mirrors the favorite icon set by displayNewsStatus: true after a status of 1,
     * false for any other status.
     */
    private boolean isCellect;
    /**
     * When true, titles reported by the page replace the title bar text; loadContent sets it false
     * only when a title was supplied for the bar.
     */
    private boolean isShowWebTitle;
    private boolean isShowBottomBar = false;
    /**
     * -1 marks no item yet; it is replaced by the launch id or by the bean's id in loadContent,
     * and is sent to the comments screen and to UIHelper.setCommentCount.
     */
    private long mId = -1;
    /**
     * Request tag for the details call; loadDetailRequest assigns it before sending, so the
     * handlers in requestData act only on that call's replies.
     */
    private String COMMON_DETAIL_DATA = "";
    private BaseItemBean detailBean;
    /**
     * Tags matched in the activity-level callbacks to tell favorite add, remove and status replies
     * apart.
     */
    private final String ADD_MYFAVORITE_REQUEST_ID = "id_add_myfavorite";
    private final String REMOVE_MYFAVORITE_REQUEST_ID = "id_remove_myfavorite";
    private final String GET_FAVORITE_STATUS_REQUEST_ID = "id_favorite_status";

    /**
     * Starts the screen from an id alone, leaving initData to fetch the item's details before
     * anything loads.
     */
    public static void openActivity(Activity cxt, long id){
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putLong("id",id);
        intent.putExtras(bundle);
        intent.setClass(cxt, WebDetailActivity.class);
        cxt.startActivity(intent);
    }
    /**
     * Starts the screen from a full item; initData prefers this bean over an id, so no details
     * request is made.
     */
    public static void openActivity(Activity cxt, BaseItemBean itemBean){
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("detail_bean",itemBean);
        intent.putExtras(bundle);
        intent.setClass(cxt, WebDetailActivity.class);
        cxt.startActivity(intent);
    }
    @Override
    protected void setTitleBar() {

    }

    @Override
    protected int getLayout() {
        return R.layout.st_ui_act_common_webview;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarCompat.setStatusBarColor(this, ContextCompat.getColor(this, R.color.cur_theme_color));
        initViews();
    }

    /**
     * Looks up the views and wires the listeners before initData runs, because loadContent writes
     * to the title bar, bottom bar and badge through these fields.
     */
    private void initViews(){
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.setOnBackListener(new TitleBar.ITitleBackListener() {
            @Override
            public void onTitleBackClick() {
                onBackPressed();
            }
        });
        mTitleBar.setRightViewImage(R.drawable.more_pgc_comment_normal, R.drawable.more_pgc_comment_pressed);
        mTitleBar.setOnRightListener(new TitleBar.ITitleRightListener() {
            @Override
            public void onTitleRightClick() {
                // The shared flag is set before the popup is built so the share code treats this
                // as a detail share; the bottom-bar share button runs the same steps.
                ShareHelper.isDetail=true;
                new SharePopupWindow(WebDetailActivity.this)
                        .setShareData(detailBean);
            }
        });
        // The bottom bar stays hidden until loadContent has a bean to show.
        detailBottomView = findView(R.id.web_detail_bottom_view);
        mTitleBar.setRightViewVisibility(View.INVISIBLE);
        detailBottomView.setVisibility(View.GONE);
        mWebView = (BrowserLayout)findViewById(R.id.common_web_browser_layout);
        btnSeeComments = (ImageView)findViewById(R.id.btn_common_detail_comments);
        btnSeeComments.setVisibility(View.VISIBLE);
        btnShare = (ImageView)findViewById(R.id.btn_common_detail_share);
        btnFavorite = (ImageView)findViewById(R.id.btn_common_detail_favorite);
        btnWriteComment = (TextView)findViewById(R.id.btn_common_detail_write_comments);
        ToolForGe.setPressImage(btnSeeComments,R.drawable.ic_news_comments_normal,R.drawable.ic_news_comments_press);
        ToolForGe.setPressImage(btnShare,R.drawable.ic_news_share_normal,R.drawable.ic_news_share_press);
        btnWriteComment.setOnClickListener(this);
        btnShare.setOnClickListener(this);
        btnSeeComments.setOnClickListener(this);
        btnFavorite.setOnClickListener(this);
        mTitleBar.setRightViewVisibility(View.VISIBLE);
        // With isShowBottomBar at its default of false, the browser's own controller is hidden in
        // favour of this screen's bottom bar.
        if(!isShowBottomBar){
            mWebView.hideBrowserController();
        }else{
            mWebView.showBrowserController();
        }
        mWebView.setCommonWebListener(new BrowserLayout.CommonWebListener() {
            @Override
            public void webTitle(String title) {
                if(isShowWebTitle){
                    mTitleBar.setTitle(title);
                }
            }
            @Override
            public void stateChange(int state) {
                // 1: start loading, 2: finished, 3: load error
                switch (state) {
                    case 1:
                        Logger.e("-------webview-----start-------");
                        break;
                    case 2:
                        Logger.e("-------webview-----finished-------");
                        break;
                    case 3:
                        Logger.e("-------webview-----load error-------");
                        mWebView.getWebView();
                        break;
                }
            }
        });
        initData();
    }
    /**
     * Without extras nothing loads and the page stays blank; a missing bean falls back to the id,
     * which reads as -1 when absent.
     */
    private void initData(){
        Bundle mBundle = getIntent().getExtras();
        if(mBundle != null ){
            detailBean = (BaseItemBean) mBundle.getSerializable("detail_bean");
            if(detailBean!=null) {
                loadContent();
            }else {
                mId = mBundle.getLong("id", -1);
                loadDetailRequest();
            }
        }
    }
    /**
     * Both content paths end here, from initData or from the details reply. Example: a bean with
     * id 42, 5 comments and a non-empty play URL sets mId to 42, totalCommentsNum to 5, shows a
     * badge reading 5 and queues that URL.
     */
    private void loadContent(){
        if (detailBean != null){
            mId = detailBean.getId();
            // webTitle is reset on each call, so the title bar uses the page's own titles through
            // isShowWebTitle unless a title is supplied here.
            webTitle = "";
            webUrl = detailBean.getPlayurl();
            mTitleBar.setRightViewVisibility(View.VISIBLE);
            detailBottomView.setVisibility(View.VISIBLE);
            int commentsNum = detailBean.getCommentsCount();
            // The badge total is seeded from the bean so that later results from the comments
            // screen can be added to it.
            totalCommentsNum = commentsNum;
            displayCommentsNum(commentsNum);
            if(!CommonUtils.isEmpty(webTitle)){
                mTitleBar.setTitle(webTitle);
                isShowWebTitle = false;
            }
            else{
                isShowWebTitle = true;
            }
            if(!CommonUtils.isEmpty(webUrl)){
                loadingWeb(webUrl);
            }else{
                AppToast.showCustomToast(UIUtils.getString(R.string.load_failed));
            }
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("WebDetailActivity");
        MobclickAgent.onResume(this);
    }
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("WebDetailActivity");
        MobclickAgent.onPause(this);
        TcStatInterface.recordPageEnd();
    }
    /**
     * Posting defers the load to the web view's message queue, so it runs on the UI thread after
     * the current work finishes, whichever path reached loadContent.
     */
    private void loadingWeb(final String url){
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                mWebView.loadInitUrl(url);
            }
        });
    }
    @Override
    protected void onDestroy() {
        // The browser is torn down before the base class completes destruction.
        mWebView.actOnDestroy(true);
        super.onDestroy();
    }
    private void loadDetailRequest(){

        // Setting the tag before sending lets requestData's callbacks recognise the reply.
        // Example: an mId of 42 produces a request to the details path ending in id=42.
        COMMON_DETAIL_DATA = "common_detail_request";
        String url = ApiHelper.getUrl("amusezh/app/v1.1/crawler/home/details?id=");
        url=url+mId;
        Logger.e("loadDetailRequest---------url = "+url);
        requestData(url, COMMON_DETAIL_DATA);
    }
    private void requestData(String url, String requestId){
        AsyncTaskCallBack.getInstance().getHttpRequest(this, url, requestId, false, new SNetworkInterface() {

            @Override
            public void callBackSuccess(JSONObject jsonObject, String requestIdentity) {
                // Replies carrying any other tag are ignored by this listener.
                if(requestIdentity.equals(COMMON_DETAIL_DATA)){
                    try {
                        String res = jsonObject.toString();
                        if(res == null || res.equals("")) return;

                        int resultCode = JsonPacket.getInt("code", jsonObject);
                        // Only a code of 0 counts as success; the item is the first element of the
                        // data array, and an empty array leaves the screen without content.
                        if (resultCode == 0){
                           JSONArray jsonArray = jsonObject.getJSONArray("data");
                            if(jsonArray.length()<1){
                                return;
                            }
                            BaseItemBean mItemBean = CommonListJson.instance(WebDetailActivity.this).readSigleHotModle(jsonArray.getJSONObject(0));
                            if (mItemBean != null){
                                detailBean = mItemBean;
                                loadContent();
                            }
                        }
                    }catch(Exception e){
                        // Parse errors, such as a missing data array, are logged and leave the
                        // screen unloaded; the finally block requests garbage collection whether
                        // or not parsing succeeded.
                        e.printStackTrace();
                        Logger.e("CommonDetail Exception = "+e.toString());
                    }finally {
                        System.gc();
                    }
                }
            }
            @Override
            public void callBackFailed(String requestIdentity) {
                if(requestIdentity.equals(COMMON_DETAIL_DATA)){
                    Logger.e("web 详情请求失败");
                }
            }
            @Override
            public void callBackFinished(boolean isSuccess, String requestIdentity) {

            }
        });
    }

    /**
     * Activity-level network callback for the favorite requests; the details request uses its own
     * listener in requestData instead.
     */
    @Override
    public void callBackSuccess(JSONObject jsonObject, String requestIdentity) {
        //添加收藏
        if(requestIdentity.equals(ADD_MYFAVORITE_REQUEST_ID)){
            Logger.e("收藏成功!");
        }
        if (requestIdentity.equals(GET_FAVORITE_STATUS_REQUEST_ID)) {
            Logger.e("获取收藏状态成功!" + jsonObject.toString());
            // 获取收藏状态成功
            try {
                int resultCode = JsonPacket.getInt("code", jsonObject);
                if (resultCode == 0) {
                    // The status sits in data.collectionStatus; displayNewsStatus treats 1 as
                    // favorited and any other value as not.
                    JSONObject jsonData = jsonObject.getJSONObject("data");
                    int isCollection = JsonPacket.getInt("collectionStatus", jsonData);
                    displayNewsStatus(isCollection);
                } else {
                    Logger.e("------获取收藏状态----"+JsonPacket.getString("message", jsonObject));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    @Override
    public void callBackFailed(String requestIdentity) {
        //添加收藏
        if(requestIdentity.equals(ADD_MYFAVORITE_REQUEST_ID)){
            Logger.e("收藏失败!");
        }
        //移除收藏
        if(requestIdentity.equals(REMOVE_MYFAVORITE_REQUEST_ID)){
            Logger.e("取消收藏失败!");
        }
        //获取收藏状态
        if(requestIdentity.equals(GET_FAVORITE_STATUS_REQUEST_ID)){
            Logger.e("获取收藏状态失败!");
        }
    }
    @Override
    public void callBackFinished(boolean isSuccess, String requestIdentity) {

    }

    /**
     * Created lazily by displayCommentsNum on the first count shown, then reused for every later
     * update.
     */
    BadgeView badge = null;
    /**
     * Running comment total shown on the badge: seeded in loadContent and increased by each result
     * from the comments screen.
     */
    int totalCommentsNum = 0;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 20167 is the request code onClick passes when opening the comments screen.
        switch (requestCode) {
            case 20167:
                //回复后刷新评论数
                if(resultCode == RESULT_OK && data!=null){
                    Bundle bundle = data.getExtras();
                    if(bundle!=null){
                        // The returned value is added rather than assigned, so it is treated as
                        // the number of new comments. Example: 5 existing plus a returned 2 shows
                        // 7; a missing key reads as 0 and leaves the total unchanged.
                        int commentsNum = bundle.getInt("commentsNum");
                        totalCommentsNum = totalCommentsNum+commentsNum;
                        displayCommentsNum(totalCommentsNum);
                    }
                }
                break;
        }
    }
    private void displayNewsStatus(int isCollection) {
        //显示收藏状态
        if (isCollection == 1) {
            //已收藏
            btnFavorite.setImageResource(R.drawable.ic_fav_target);
            isCellect = true;
        } else {
            btnFavorite.setImageResource(R.drawable.ic_fav_normal);
            isCellect = false;
        }
    }
    /**
     * Also passes the count to UIHelper.setCommentCount with 1 and the current mId, so it must run
     * after mId is set, as loadContent does.
     */
    private void displayCommentsNum(final int commentsNum){
        //显示评论数量
        UIHelper.setCommentCount(commentsNum,1, mId);
        if(badge==null){
            badge = new BadgeView(this, btnSeeComments);
            badge.setTextSize(8);
            badge.setGravity(Gravity.CENTER);
            badge.setMinWidth(DensityUtils.dp2px(this,16));
            badge.setBadgePosition(2);
            badge.setBadgeBackgroundColor(UIUtils.getColor(R.color.cur_theme_color));
        }
        // Counts above 999 are capped, so 1200 displays "999+"; zero or a negative count hides the
        // badge.
        if(commentsNum>0){
            String num = commentsNum>999?"999+":commentsNum+"";
            badge.setText(num);
            badge.show();
        }else {
            badge.hide();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btn_common_detail_share://分享
                ShareHelper.isDetail = true;
                new SharePopupWindow(WebDetailActivity.this)
                        .setShareData(detailBean);
                break;
            // Both comment buttons open the same screen, and isShow is true only for the write
            // button. The result returns through onActivityResult under request code 20167.
            case R.id.btn_common_detail_comments:
            case R.id.btn_common_detail_write_comments: {
                Bundle bundle = new Bundle();
                bundle.putLong("mId", mId);
                bundle.putInt("mType", 1);
                // detailBean must already be loaded here, since getTypeId is read from it
                // directly.
                bundle.putInt("tagsId", detailBean.getTypeId());
                bundle.putBoolean("isShow", id == R.id.btn_common_detail_write_comments);
                openActivity(AllCommentsActivity.class, bundle, 20167);
                break;
            }
        }
    }

}
