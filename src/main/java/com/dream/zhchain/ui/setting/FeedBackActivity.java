/*
 * Collects user feedback (an optional email, required text and at most one picked image) and sends
 * it to the server along with device and app details. Picked image paths live in two lists kept in
 * step: the static BitmapCompress.pathArray, which the upload reads, and mSelectPath, which is
 * handed to the picker and preview screens. Pressing send validates the form, shows a loading
 * dialog and posts message 300 to mHandler. That handler uploads the first path through
 * UploadPicManager and posts the JSON once a URL comes back, or posts straight away when no image
 * is chosen. Each outcome sets isPostSuccess before dismissing the dialog, whose dismiss listener
 * closes the screen only on success.
 */
package com.dream.zhchain.ui.setting;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.dream.lib.common.utils.CommonUtils;
import com.dream.lib.common.utils.DensityUtils;
import com.dream.lib.common.utils.FormatUtil;
import com.dream.lib.common.utils.Logger;
import com.dream.lib.common.utils.ScreenUtils;
import com.dream.zhchain.R;
import com.dream.zhchain.adapter.UpLoadGridAdapter;
import com.dream.zhchain.common.appinterface.CommonCallback;
import com.dream.zhchain.common.appinterface.SNetworkInterface;
import com.dream.zhchain.common.manager.UploadPicManager;
import com.dream.zhchain.common.select.MultiImageSelectorActivity;
import com.dream.zhchain.common.select.PreViewActivity;
import com.dream.zhchain.common.utils.AppUtils;
import com.dream.zhchain.common.utils.BitmapCompress;
import com.dream.zhchain.common.utils.NetUtils;
import com.dream.zhchain.common.utils.SPUtils;
import com.dream.zhchain.common.utils.UIUtils;
import com.dream.zhchain.common.widget.TitleBar;
import com.dream.zhchain.common.widget.dialog.ProgressHUD;
import com.dream.zhchain.common.widget.toast.AppToast;
import com.dream.zhchain.support.helper.ApiHelper;
import com.dream.zhchain.support.helper.LoginHelper;
import com.dream.zhchain.support.http.AsyncTaskCallBack;
import com.dream.zhchain.support.http.json.CommonJson;
import com.dream.zhchain.ui.base.activity.BaseFragmentActivity;
import com.umeng.analytics.MobclickAgent;

import cz.msebera.android.httpclient.entity.ContentType;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 反馈建议
 */
public class FeedBackActivity extends BaseFragmentActivity {
    private TitleBar mTitleBar;
    private EditText etTitle;// 邮件
    private EditText etContent;// 内容
    private GridView gvImages;
    private TextView tvAppInfo;// App信息备注

    /**
     * Receives mHandler, so the adapter can reach the handler whose case 200 drops a path from
     * both path lists.
     */
    private UpLoadGridAdapter gridadapter;
    /**
     * Null until the picker first returns. It is replaced by each picker result and trimmed by
     * preview deletions and by message 200. It is passed to the picker as its default selection
     * and to the preview as its image list.
     */
    private ArrayList<String> mSelectPath;
    /**
     * Caps the picker's selection count and decides which grid positions react to taps; with 1,
     * only position 0 is handled.
     */
    private static final int MAX_IMG = 1;
    private static final int REQUEST_IMAGE = 2;
    private static final int REQUEST_PREVIEW = 3;

    /**
     * Set only by a successful upload. postFeedBackContent adds it as picture only when the
     * emptiness check passes, so feedback without an uploaded image leaves that key out.
     */
    private String feedBackImageUrl = ""; //反馈意见自传的图片
    /**
     * Read by the loading dialog's dismiss listener in btnRightListener, so every success or
     * failure path must assign it before calling dismissLoading.
     */
    private boolean isPostSuccess = false;

    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Keeps pathArray and mSelectPath in step when the adapter reports a removed
                // picture, then redraws the grid.
                case 200: // 取消选择照片
                    String path = (String) msg.obj;
                    BitmapCompress.pathArray.remove(path);
                    mSelectPath.remove(path);
                    gridadapter.notifyDataSetChanged();
                    gridadapter.notifyDataSetChanged();
                    break;

                // Sent by btnRightListener. Only index 0 is uploaded, and the feedback is then
                // posted from the upload's success callback; with no picked path it is posted at
                // once.
                case 300: // 上传
                    if (BitmapCompress.pathArray.size() > 0){
                        String imagePath = BitmapCompress.pathArray.get(0);
                        uploadImage(imagePath);
                    }else {
                        postFeedBackContent();
                    }
                    break;

                default:
                    break;
            }
            super.handleMessage(msg);
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.st_ui_act_feedback);
        ScreenUtils.statusBarDarkMode(this);
        setThemeColor(UIUtils.getColor(R.color.white));
        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Resets BitmapCompress's shared state before the grid adapter is built; the same reset
        // runs on leaving through bitmapClear.
        BitmapCompress.resetData();
        initViews();
        initImagesGridView();
    }

    private void initViews(){
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.setTitle(UIUtils.getString(R.string.title_suggestion), UIUtils.getColor(R.color.title_color));
        mTitleBar.setLeftViewText(UIUtils.getString(R.string.cancel), UIUtils.getColor(R.color.gray1_color));
        mTitleBar.setTitleBarBackgroundColor(R.color.white);
        mTitleBar.setOnBackListener(new TitleBar.ITitleBackListener() {
            @Override
            public void onTitleBackClick() {
                // The clear-and-close runs on a later main-loop pass through a new Handler rather
                // than inside the click callback.
                new Handler().post(new Runnable() {
                    public void run() {
                        bitmapClear();
                        finish();
                    }
                });
            }
        });

        etTitle = (EditText) findViewById(R.id.et_act_feedback_comments_title);
        etContent = (EditText) findViewById(R.id.et_act_feedback_comments_content);
        tvAppInfo = (TextView) findView(R.id.item_act_feedback_info);

        mTitleBar.setRightViewText(UIUtils.getString(R.string.send), UIUtils.getColor(R.color.gray1_color));
        mTitleBar.setOnRightListener(new TitleBar.ITitleRightListener() {
            @Override
            public void onTitleRightClick() {
                // Send is refused with a toast while offline; validation and posting happen only
                // when a connection is reported.
                if (NetUtils.isConnected(FeedBackActivity.this)) {
                    btnRightListener();
                } else {
                    AppToast.showShortToast(R.string.net_unusable);
                }
            }
        });

        // Shows model, OS release and app version, facts close to those postFeedBackContent sends
        // with the request.
        tvAppInfo.setText(UIUtils.getString(R.string.device) + "：" + AppUtils.getModel() + "  " +
                UIUtils.getString(R.string.device_system) + "：" + android.os.Build.VERSION.RELEASE + "  " +
                UIUtils.getString(R.string.app_vision) + "：" + AppUtils.getVersionName(this));

    }

    /**
     * 右按钮点击事件
     */
    private void btnRightListener() {
        // Email is optional: an empty field passes, but a non-empty one must pass
        // FormatUtil.isEmail or sending stops with a toast.
        String mEmail = etTitle.getText().toString().trim();
        if (!CommonUtils.isEmpty(mEmail)) {
            if (!FormatUtil.isEmail(mEmail)) {
                AppToast.showShortToast(UIUtils.getString(R.string.input_correct_mailbox));
                return;
            }
        }

        // Content is required, and the trim makes whitespace-only text count as empty.
        String editContent = etContent.getText().toString().trim();
        if (CommonUtils.isEmpty(editContent)) {
            AppToast.showShortToast(UIUtils.getString(R.string.feedback_not_null));
            return;
        }

        // The dismiss listener finishes the activity only after a successful post, so a failed
        // send leaves the form filled for a retry.
        showLoading(UIUtils.getString(R.string.submit_feedback), new ProgressHUD.OnDialogDismiss() {
            @Override
            public void onDismiss() {
                if (isPostSuccess) {
                    FeedBackActivity.this.finish();
                }
            }
        });

        // The upload-or-post step runs 100 ms later through case 300, after the loading dialog has
        // been requested.
        mHandler.sendEmptyMessageDelayed(300, 100);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 设置此方法计数
        MobclickAgent.onPageStart("FeedBackActivity"); // 统计页
        MobclickAgent.onResume(this); // 统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 设置此方法计数
        MobclickAgent.onPageEnd("FeedBackActivity"); // 统计页面
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * 初始化图片选择的gridView
     *
     */
    private void initImagesGridView() {
        gvImages = (GridView) findView(R.id.gv_act_feedback_comments_images);

        // The adapter gets the shared handler and the image cap; cell size is set later, once the
        // layout pass gives the grid a width.
        gridadapter = new UpLoadGridAdapter(this, mHandler, MAX_IMG);
        gvImages.setAdapter(gridadapter);
        gvImages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only positions below MAX_IMG react. A tap on the slot just past the last picked
                // path opens the picker when nothing is picked yet, and any other handled tap
                // opens the preview. With MAX_IMG 1 and no image, a tap on 0 gives 0 == size 0,
                // which opens the picker. With one image, a tap on 0 gives 0 != 1, which previews
                // index 0.
                if (position + 1 <= MAX_IMG) {

                    if (position == BitmapCompress.pathArray.size()) {
                        if (position >= 1) {
                            GoPreView(position - 1);
                        } else {
                            Intent intent = new Intent(FeedBackActivity.this, MultiImageSelectorActivity.class);
                            intent.putExtra("show_camera", true);
                            intent.putExtra("max_select_count", MAX_IMG);
                            intent.putExtra("select_count_mode", 0);
                            // Passes the current picks so the picker opens with them already
                            // selected.
                            if (mSelectPath != null && mSelectPath.size() > 0) {
                                intent.putExtra("default_list", mSelectPath);
                            }
                            startActivityForResult(intent, REQUEST_IMAGE);
                        }
                    } else {
                        GoPreView(position);
                    }

                }
            }
        });


        // Sizes the grid cells once the grid has a measured width, then unregisters itself so the
        // sizing runs only on the first layout.
        gvImages.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onGlobalLayout() {
                int width = gvImages.getWidth();
                gvImages.getHeight();
                int horizontalSpace = DensityUtils.dp2px(FeedBackActivity.this, 12);
                // Fits four cells with three 12 dp gaps. If 12 dp converts to 36 px on a 1080 px
                // wide grid, the cell size is (1080 - 108) / 4 = 243 px.
                int itemSize = (width - 3 * horizontalSpace) / 4;
                gridadapter.setItemSize(itemSize);
                // removeOnGlobalLayoutListener exists from API 16; older releases need the
                // deprecated removeGlobalOnLayoutListener.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    gvImages.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    gvImages.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }

            }
        });
    }

    /**
     * Opens the preview over mSelectPath at the given index; paths deleted there come back through
     * REQUEST_PREVIEW in onActivityResult.
     */
    public void GoPreView(int position) {
        Intent intent = new Intent(this, PreViewActivity.class);
        Bundle b = new Bundle();
        b.putStringArrayList("imglist", mSelectPath);
        b.putInt("position", position);
        b.putBoolean("isFromPage", true);
        intent.putExtra("b", b);
        startActivityForResult(intent, REQUEST_PREVIEW);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_IMAGE:
                if (resultCode == RESULT_OK) {
                    // The picker result replaces mSelectPath, and pathArray is cleared and
                    // refilled from it, so both lists hold the same paths in the same order.
                    mSelectPath = data.getStringArrayListExtra("select_result");
                    BitmapCompress.pathArray.clear();
                    for (int i = 0; i < mSelectPath.size(); i++) {
                        try {
                            BitmapCompress.pathArray.add(mSelectPath.get(i));
                            gridadapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                Log.d("info", BitmapCompress.pathArray.size() + "");
                break;
            case REQUEST_PREVIEW:
                if (resultCode == RESULT_OK) {
                    // For a preview result, select_result lists the deleted paths; each one is
                    // removed from both lists and the grid is redrawn.
                    ArrayList<String> mDelPaths = data.getStringArrayListExtra("select_result");
                    if (mDelPaths != null) {
                        for (int i = 0; i < mDelPaths.size(); i++) {
                            try {
                                BitmapCompress.pathArray.remove(mDelPaths.get(i));
                                mSelectPath.remove(mDelPaths.get(i));
                                gridadapter.notifyDataSetChanged();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                break;

            default:
                break;
        }
    }

    // 清除已选图片并关闭页面
    public void bitmapClear() {
        // Shared by the back key and the title bar's cancel, so both exits reset BitmapCompress
        // before finishing.
        BitmapCompress.resetData();
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isConsume = false;
        // Back is consumed and routed through bitmapClear instead of the default handling; every
        // other key goes to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            bitmapClear();
            isConsume = true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return isConsume;
    }


    // 七牛的图片上传
    private void uploadImage(String imagePath) {
        Logger.e("---------imagePath = " + imagePath);
        try {
            // The image is resized before upload. A read failure lands in the catch below, which
            // closes the loading dialog with a failure message.
            Bitmap bitmap = BitmapCompress.revitionImageSize(imagePath);
            // The upload is asynchronous. Its success callback receives the image URL as a String
            // and chains into postFeedBackContent, while its failure callback ends the dialog with
            // the retry message.
            UploadPicManager.getInstance().uploadImage(bitmap, new CommonCallback(){

                @Override
                public void callBackSuccess(Object object) {
                    Logger.e("-----------------七牛上传图片成功----------------" + object.toString());

                    feedBackImageUrl = (String) object;
                    postFeedBackContent();

                }

                @Override
                public void callBackFailed() {
                    Logger.e("-----------------七牛上传图片失败!");
                    isPostSuccess = false;
                    dismissLoading(isPostSuccess, UIUtils.getString(R.string.feedback_failed_retry));

                }
            });

        } catch (IOException e) {
            e.printStackTrace();
            isPostSuccess = false;
            dismissLoading(isPostSuccess, UIUtils.getString(R.string.feedback_failed_retry));
        }
    }

    // 提交意见反馈
    private void postFeedBackContent(){
        String userToken = LoginHelper.getInstance().getAccessTokenValue(this);
        // The access token is appended as the last part of the request URL, so the full URL
        // carries it.
        String baseUrl = ApiHelper.getUrl("app/v1.1/feedback/");
        String url = baseUrl + userToken;
        String mEmail = etTitle.getText().toString().trim();
        String mContent = etContent.getText().toString().trim();
        // Joins manufacturer and model with a hyphen, so maker X and model Y give X-Y.
        String phoneModel = AppUtils.getManufacturer() + "-" + AppUtils.getModel();
        String phoneVersion = "Android" + android.os.Build.VERSION.RELEASE;
        String appVersion = AppUtils.getVersionName(this);
        String picUrl = feedBackImageUrl;

        // Content, device, system version and client version are always put. Email is added only
        // when entered, userId only when logged in, and picture only after an upload. A
        // JSONException is only printed, and the fields put before it are still sent.
        JSONObject jsonObject = new JSONObject();
        try {

            jsonObject.put("content", mContent);
            jsonObject.put("device", phoneModel);
            jsonObject.put("system_ver", phoneVersion);
            jsonObject.put("client_ver", appVersion);

            if (!CommonUtils.isEmpty(mEmail)){
                jsonObject.put("email", mEmail);
            }
            if (SPUtils.isLogin(this)){
                int userId = SPUtils.getUserID(this);
                jsonObject.put("userId", userId);
            }
            if (!CommonUtils.isEmpty(picUrl)) {
                jsonObject.put("picture", picUrl);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


        StringEntity mStringEntity = new StringEntity(jsonObject.toString(), ContentType.APPLICATION_JSON);
        // 不记录访问令牌
        Logger.e("-------Url = " + baseUrl);
        // The identity tag FeedBackRequest is checked in each callback, so a response carrying
        // another identity leaves the dialog and isPostSuccess untouched.
        AsyncTaskCallBack.getInstance().postHttpRequest(this,
                url,
                mStringEntity,
                "FeedBackRequest",
                new SNetworkInterface() {

                    @Override
                    public void callBackFailed(String requestIdentity) {
                        if (requestIdentity.equals("FeedBackRequest")){
                            isPostSuccess = false;
                            dismissLoading(isPostSuccess, UIUtils.getString(R.string.feedback_failed));
                        }
                    }

                    @Override
                    public void callBackSuccess(JSONObject jsonObject, String requestIdentity) {
                        if (requestIdentity.equals("FeedBackRequest")){
                            // CommonJson decides success from the response body. On failure the
                            // server's message field is shown if it is non-empty, otherwise the
                            // generic failure string.
                            boolean isSuccess = CommonJson.instance(FeedBackActivity.this).requestIsSuccess(jsonObject.toString());

                            if (isSuccess){// 反馈成功
                                isPostSuccess = true;
                                dismissLoading(isPostSuccess, UIUtils.getString(R.string.feedback_success));
                            }else {
                                isPostSuccess = false;
                                String errorMsg = CommonJson.instance(FeedBackActivity.this).getResultMessageField(jsonObject.toString());
                                if (CommonUtils.isEmpty(errorMsg)){
                                    dismissLoading(isPostSuccess, UIUtils.getString(R.string.feedback_failed));
                                }else {
                                    dismissLoading(isPostSuccess, errorMsg);
                                }
                            }
                        }
                    }

                    // Left empty on purpose: the dialog is already closed by the success and
                    // failure callbacks above.
                    @Override
                    public void callBackFinished(boolean isSuccess, String requestIdentity) {

                    }
                });

    }



}
