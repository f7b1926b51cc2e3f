/*
 * Runs a full-screen editor where the user writes a titled rich-text article, picks one channel
 * label, inserts images and links, and publishes it as JSON to the app's document endpoint. The
 * title field, the RichTextEditor and the formatting buttons feed shared fields (mTitle, mContent,
 * typeId, typeName, imageArrayList) that btnRightListener reads when Send is tapped. Images are
 * uploaded in one of two modes chosen by AppConstants.SA_UPLOAD_IMG_TYPE. When it is false, the
 * editor uploads each image as it is inserted. When it is true, uploads are deferred and chained
 * one after another at send time, ending in postContent(true). The isRequestFinish flag blocks a
 * second send until the current request or upload chain reports back, and sendIsSuccess decides
 * whether the page closes when the progress dialog is dismissed.
 */
package com.dream.zhchain.ui.trash.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.commonsware.cwac.richedit.Effect;
import com.commonsware.cwac.richedit.RichEditText;
import com.dream.lib.common.callback.SUploadCallBack;
import com.dream.lib.common.utils.CommonUtils;
import com.dream.lib.common.utils.FileUtils;
import com.dream.lib.common.utils.ImageUtil;
import com.dream.lib.common.utils.Logger;
import com.dream.lib.common.utils.ScreenUtils;
import com.dream.lib.common.utils.StringUtils;
import com.dream.lib.itemTouchHelper.model.Channel;
import com.dream.zhchain.R;
import com.dream.zhchain.bean.CommonBean;
import com.dream.zhchain.common.appinterface.CommonCallback;
import com.dream.zhchain.common.appinterface.SNetworkInterface;
import com.dream.zhchain.common.imageloader.ImageLoaderFactory;
import com.dream.zhchain.common.manager.ThemeManager;
import com.dream.zhchain.common.manager.UploadPicManager;
import com.dream.zhchain.common.select.MultiImageSelectorActivity;
import com.dream.zhchain.common.updateavatar.UriUtils;
import com.dream.zhchain.common.utils.BitmapCompress;
import com.dream.zhchain.common.utils.NetUtils;
import com.dream.zhchain.common.utils.SPUtils;
import com.dream.zhchain.common.utils.UIUtils;
import com.dream.zhchain.common.views.ClearEditView;
import com.dream.zhchain.common.widget.BuyTicketPopupWindow;
import com.dream.zhchain.common.widget.TitleBar;
import com.dream.zhchain.common.widget.dialog.AlertDialog;
import com.dream.zhchain.common.widget.dialog.ProgressHUD;
import com.dream.zhchain.common.widget.toast.AppToast;
import com.dream.zhchain.main.AppConstants;
import com.dream.zhchain.support.helper.ApiHelper;
import com.dream.zhchain.support.helper.HomeNavigationBarHelper;
import com.dream.zhchain.support.helper.LoginHelper;
import com.dream.zhchain.support.helper.SendArticleHelper;
import com.dream.zhchain.support.http.AsyncTaskCallBack;
import com.dream.zhchain.support.http.json.CommonJson;
import com.dream.zhchain.ui.base.activity.BaseActivity;

import cz.msebera.android.httpclient.entity.ContentType;
import cz.msebera.android.httpclient.entity.StringEntity;

import io.github.sydelor.richeditor.EditFocusChangeInterface;
import io.github.sydelor.richeditor.EditImage;
import io.github.sydelor.richeditor.IImageLoader;
import io.github.sydelor.richeditor.IUploadEngine;
import io.github.sydelor.richeditor.RichTextEditor;
import io.github.sydelor.richeditor.YUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen state lives in plain fields shared by click handlers, upload callbacks and network
 * callbacks, all running on the UI thread. Start it with openTopicCommets so the caller receives a
 * result for its request code.
 */
public class TopicCommetsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code for the image picker; onActivityResult matches it through the literal case 2,
     * so both must change together.
     */
    private static final int REQUEST_IMAGE = 2;
    /**
     * Upper bound passed to the picker as max_select_count, limiting how many images one pick can
     * return.
     */
    private static final int MAX_IMG = 9;
    /* 底部编辑栏 */
    private View bottomView;
    private TitleBar mTitleBar;

    /* 标题框 */
    private ClearEditView etTitle;
    private RichTextEditor richTextEditor;

    /**
     * Assigned here but never read by the code in this class.
     */
    boolean isKeyboardShow = false;
    /**
     * Mirrors whether the title field has focus; it is kept in sync by mFocusChangedListener.
     */
    boolean hasTitleFocus = false;
    String mTitle = "";
    String mContent = "";
    String typeName = "";
    /**
     * Channel id sent as the single entry of typeIds; it stays 0 until a label is picked in
     * showPop.
     */
    int typeId = 0;
    /**
     * Set by onSuccess and onFailed; the dismiss listener of the send dialog finishes the page
     * only while this is true.
     */
    private boolean sendIsSuccess = false;

    /**
     * The formatting bar is hidden while the title has focus, because its buttons act on the rich
     * editor and not on the title.
     */
    private View.OnFocusChangeListener mFocusChangedListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            hasTitleFocus = hasFocus;
            if (hasFocus) {
                bottomView.setVisibility(View.GONE);
            } else {
                bottomView.setVisibility(View.VISIBLE);
            }
        }
    };


    private TextView tvItemPosition;

    /**
     * Send guard: btnRightListener clears it before any upload or request starts. Every end path
     * sets it back to true: a validation failure, a failed upload in deferred mode, a missing
     * token, or any network callback.
     */
    private boolean isRequestFinish = true;

    /**
     * In deferred upload mode this is replaced at send time by the editor's image list.
     * qiniuComplete then walks it by index, storing each returned network URL.
     */
    List<EditImage> imageArrayList = new ArrayList<>();

    private ImageView ivBold, ivItalic;
    private ArrayList<String> mSelectPath;
    List<Channel> popList = new ArrayList<>();

    /**
     * Request code for EditLinkActivity; its result inserts a hyperlink in onActivityResult.
     */
    private final int ADD_LINK_CODE = 2018;

    /**
     * Starts the editor for a result and plays the enter/exit animations on the calling activity.
     */
    public static void openTopicCommets(Activity cxt, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(cxt, TopicCommetsActivity.class);
        cxt.startActivityForResult(intent, requestCode);
        cxt.overridePendingTransition(R.anim.enter,
                R.anim.exit);
    }

    @Override
    protected void setTitleBar() {
    }

    @Override
    protected int getLayout() {
        return R.layout.st_ui_act_topic_comments;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //设置软件盘的模式：SOFT_INPUT_ADJUST_RESIZE  这个属性表示Activity的主窗口总是会被调整大小，从而保证软键盘显示空间
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        super.onCreate(savedInstanceState);
        ScreenUtils.statusBarDarkMode(this);
        setThemeColor(UIUtils.getColor(R.color.white));

        initViews();
    }

    private void initViews() {
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.setTitle(UIUtils.getString(R.string.publish_article), UIUtils.getColor(R.color.title_color));
        mTitleBar.setBottomLine();
        mTitleBar.setLeftViewText(UIUtils.getString(R.string.cancel), UIUtils.getColor(R.color.gray_color));
        mTitleBar.setTitleBarBackgroundColor(R.color.white);
        // The exit check is posted rather than run inline, so any confirmation dialog is built
        // after the current click has finished dispatching.
        mTitleBar.setOnBackListener(new TitleBar.ITitleBackListener() {
            @Override
            public void onTitleBackClick() {
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        exitEdit();
                    }
                });

            }
        });
        // Tapping the title text only checks state and logs: with a non-empty title, an image
        // state other than 3 shows a wait toast, and otherwise the HTML content is read and
        // logged. No request is sent from here.
        mTitleBar.setTitleOnClickListener(new TitleBar.ITitletTitleListener() {
            @Override
            public void onTitleTitleClick() {
                String title = etTitle.getText();
                if (!CommonUtils.isEmpty(title)) {
                    int imgState = richTextEditor.tryIfSuccessAndReUpload();
                    Logger.e("onSaveDraftClick", "imgState==" + imgState);
                    if (imgState != 3) {
                        AppToast.showShortToast("请稍等片刻");
                        return;
                    }
                    String content = richTextEditor.getHtmlContent();
                    Logger.e("onSaveDraftClick", "htmlContent = " + content);
                    if (CommonUtils.isEmpty(content)) {

                        return;
                    }
                }
            }
        });

        etTitle = (ClearEditView) findViewById(R.id.et_act_topic_comments_title);
        etTitle.getEditText().setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        etTitle.getEditText().setHint(UIUtils.getString(R.string.title_edit_hint));
        // Clicks on the title wrapper are routed to onClick, which focuses the inner EditText and
        // opens the keyboard.
        etTitle.setOnClickListener(this);
        etTitle.getEditText().setOnFocusChangeListener(mFocusChangedListener);

        // This label opens the channel picker, and after a choice it shows the chosen label name
        // in the theme color.
        tvItemPosition = (TextView) findView(R.id.item_position);
        tvItemPosition.setOnClickListener(this);
        /**右侧按钮**/
        mTitleBar.setRightViewText(UIUtils.getString(R.string.send), UIUtils.getColor(R.color.gray_color));
        mTitleBar.setOnRightListener(new TitleBar.ITitleRightListener() {
            @Override
            public void onTitleRightClick() {
                btnRightListener();
            }
        });

        /**底部编辑框**/
        View rootView = findViewById(R.id.act_publish_article_root);
        bottomView = findViewById(R.id.act_publish_article_bottom_view);
        bottomView.setVisibility(View.VISIBLE);
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
            }
        });

        richTextEditor = (RichTextEditor) findViewById(R.id.rich_editor);
        findViewById(R.id.tv_add_img).setOnClickListener(this);
        findViewById(R.id.tv_paragraph).setOnClickListener(this);
        findViewById(R.id.tv_action_h).setOnClickListener(this);
        ivBold = (ImageView) findViewById(R.id.iv_bold);
        ivBold.setOnClickListener(this);
        ivItalic = (ImageView) findViewById(R.id.iv_italic);
        ivItalic.setOnClickListener(this);
        findViewById(R.id.iv_underline).setOnClickListener(this);
        findViewById(R.id.iv_strikethrough).setOnClickListener(this);
        findViewById(R.id.iv_listbullet).setOnClickListener(this);
        findViewById(R.id.iv_quote).setOnClickListener(this);
        findViewById(R.id.iv_link).setOnClickListener(this);

        // The editor hands over content URIs; they are resolved to file paths so the app's image
        // loader can show large pictures scaled to the requested width and height.
        richTextEditor.setImageLoader(new IImageLoader() {
            @Override
            public void loadIntoImageView(ImageView imageView, Uri imgUri, int width, int height) {
                Logger.e("loadIntoImageView 1111 uri == " + imgUri);
                String path = UriUtils.getRealFilePath(TopicCommetsActivity.this, imgUri);
                Logger.e("loadIntoImageView 2222 path == " + path);
                ImageLoaderFactory.getLoader().loadImageWithBigPic(TopicCommetsActivity.this,path,imageView,width,height,R.drawable.sixty_gray);
            }


        });
        richTextEditor.setUploadEngine(new IUploadEngine() {
            @Override
            public void uploadImage(Uri imgUri, final int index, final UploadProgressListener listener) {
                Logger.e("uploadImage uploadImage " + index + ", imageuri == " + imgUri);
                // In deferred mode the editor is told at once that the upload succeeded, with an
                // empty URL and the image's measured size. The image appears as done, and the real
                // upload happens later in btnRightListener.
                if(AppConstants.SA_UPLOAD_IMG_TYPE){
                    int[] wh = YUtils.getImageSize(TopicCommetsActivity.this,imgUri);
                    listener.onUploadSuccess(imgUri,"",index,wh[0],wh[1]);
                }else{
                    uploadThumbImages(imgUri, index, listener);
                }
            }

            @Override
            public void cancelUpload(Uri imgUrl) {

            }
        });

        richTextEditor.setOnSelectChangeListener(new RichEditText.OnSelectionChangedListener() {
            @Override
            public void onSelectionChanged(int heads, int tails, List<Effect<?>> effects) {
            }
        });
        // Any focus move inside the rich editor turns off active bold and italic, so that styling
        // does not carry into another block.
        richTextEditor.setEditFocusChangeListener(new EditFocusChangeInterface() {
            @Override
            public void onFocusChange() {
                pageCloseBold();
            }
        });
        initPopData();
    }

    /**
     * Checks run in this order: network, login (silent return), non-empty title, a chosen label,
     * and then the send guard. Only after all of them pass does the guard close. For example, a
     * second tap while an upload chain is still running returns at the isRequestFinish check
     * without a toast.
     */
    private void btnRightListener() {
        if (!NetUtils.isConnected(TopicCommetsActivity.this)) {
            AppToast.showShortToast(R.string.net_unusable);
            return;
        }
        if (!SPUtils.isLogin(TopicCommetsActivity.this)) {
            return;
        }
        mTitle = etTitle.getText();
        if (CommonUtils.isEmpty(mTitle)) {
            AppToast.showShortToast(UIUtils.getString(R.string.title_not_null));
            return;
        }
        if (CommonUtils.isEmpty(typeName)) {
            AppToast.showShortToast(UIUtils.getString(R.string.null_lab_tips));
            return;
        }
        if (!isRequestFinish) {
            return;
        }
        isRequestFinish = false;
        // Deferred mode: an empty body reopens the guard and stops. Otherwise the dialog opens and
        // image 0 is uploaded with a null listener, which starts the chain in qiniuComplete. With
        // no images, the post goes out at once with the local HTML.
        if(AppConstants.SA_UPLOAD_IMG_TYPE){
            mContent = richTextEditor.getHtmlContent();
            Logger.e("onSaveDraftClick", "htmlContent = " + mContent);
            if (CommonUtils.isEmpty(mContent)) {
                AppToast.showShortToast(UIUtils.getString(R.string.content_not_null));
                isRequestFinish = true;
                return;
            }
            SendArticleHelper.getmInstance().showSendDialog(TopicCommetsActivity.this, UIUtils.getString(R.string.being_publish), new ProgressHUD.OnDialogDismiss() {
                @Override
                public void onDismiss() {
                    if (sendIsSuccess) {
                        finish();
                    }
                }
            });
            imageArrayList = richTextEditor.getImageArrayList();
            if(imageArrayList != null && imageArrayList.size() > 0 ){
                uploadThumbImages(imageArrayList.get(0).getLocUri(), 0, null);
            }else{
                postContent(false);
            }
        }else{
            // Immediate mode: each image must already be uploaded by the editor. Any state other
            // than 3 reopens the guard and asks the user to wait, and the content is then posted
            // as it is.
            int imgState = richTextEditor.tryIfSuccessAndReUpload();
            Logger.e("onSaveDraftClick", "imgState==" + imgState);
            if (imgState != 3) {
                AppToast.showShortToast("图片还没上传完成");
                isRequestFinish = true;
                return;
            }
            SendArticleHelper.getmInstance().showSendDialog(TopicCommetsActivity.this, UIUtils.getString(R.string.being_publish), new ProgressHUD.OnDialogDismiss() {
                @Override
                public void onDismiss() {
                    if (sendIsSuccess) {
                        finish();
                    }
                }
            });
            mContent = richTextEditor.getHtmlContent();
            postContent(false);
        }
    }

    /**
     * When isImageOk is true, all images carry network URLs, so the editor's post-form HTML
     * replaces the content taken at send time. The body holds title, content, userId and a
     * one-item typeIds array, plus resources only when at least one image exists.
     */
    private void postContent(boolean isImageOk) {
        if(isImageOk){
            mContent = richTextEditor.getPostHtmlContent();
        }
        // 将图片的数据改为数组形式
        int userId = SPUtils.getUserID(TopicCommetsActivity.this);
        JSONArray imageJsonArray = getPostImageArray();
        JSONArray typeIdsArray = new JSONArray();
        typeIdsArray.put(typeId);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("title", mTitle);
            jsonObject.put("content", mContent);
            if(imageJsonArray != null && imageJsonArray.length()>0)
                jsonObject.put("resources", imageJsonArray);
            jsonObject.put("userId", userId);
            jsonObject.put("typeIds", typeIdsArray);
        } catch (JSONException e) {
            e.printStackTrace();
            isRequestFinish = true;
        }
        postContent(jsonObject, "send_aticle");
    }

    /**
     * Builds one JSON object per editor image with width, height, the match string that marks its
     * place in the HTML, its network URL and type 1. It returns null when there are no images or
     * any put fails, and the caller then leaves resources out.
     */
    private JSONArray getPostImageArray(){
        JSONArray imageJsonArray = null;
        if(imageArrayList != null && imageArrayList.size() > 0) {
            imageJsonArray = new JSONArray();
            try{
                for(EditImage editImage : imageArrayList){
                    JSONObject imageObject = new JSONObject();
                    imageObject.put("imgWidth", editImage.getWidth());
                    imageObject.put("imgHeight", editImage.getHeight());
                    imageObject.put("imgPosition", editImage.getMatchString());
                    imageObject.put("originalHref", editImage.getNetUrl());
                    imageObject.put("type", 1);
                    imageJsonArray.put(imageObject);
                }
            }catch (JSONException e) {
                e.printStackTrace();
                imageJsonArray = null;
            }
        }
        return imageJsonArray;
    }

    @Override
    public void onResume() {
        super.onResume();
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
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared BitmapCompress state, which also holds the pathArray that
        // onActivityResult empties before inserting picked images.
        BitmapCompress.resetData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_add_img:
                // Inserting images, paragraphs or headings first drops active bold and italic, so
                // the new block starts unstyled.
                pageCloseBold();
                gotoChoicePics();
                break;
            case R.id.tv_paragraph:
                pageCloseBold();
                this.richTextEditor.insertParagraph();
                return;
            case R.id.tv_action_h:
                pageCloseBold();
                this.richTextEditor.insertHeading(1);
                return;
            case R.id.iv_bold:
                // Bold, italic, bullet, quote and link are ignored inside a heading. Bold and
                // italic each flip a flag, and the button background shows it: gray means on,
                // gray_bg_color means off.
                if(richTextEditor.isHeadText()){
                    return;
                }
                Logger.e("isHeader == " + richTextEditor.isHeadText());
                if (isBold) {
                    isBold = false;
                    ivBold.setBackgroundColor(UIUtils.getColor(R.color.gray_bg_color));
                } else {
                    isBold = true;
                    ivBold.setBackgroundColor(UIUtils.getColor(R.color.gray));
                }
                this.richTextEditor.toggleBoldText(isBold);
                return;
            case R.id.iv_italic:
                if(richTextEditor.isHeadText()){
                    return;
                }
                Logger.e("isHeader == " + richTextEditor.isHeadText());
                if (isItalic) {
                    isItalic = false;
                    ivItalic.setBackgroundColor(UIUtils.getColor(R.color.gray_bg_color));
                } else {
                    isItalic = true;
                    ivItalic.setBackgroundColor(UIUtils.getColor(R.color.gray));
                }
                this.richTextEditor.toggleItaltcSelectText(isItalic);
                return;
            case R.id.iv_underline:
                this.richTextEditor.toggleUnderlineSelectText();
                return;
            case R.id.iv_strikethrough:
                this.richTextEditor.toggleStrikethoughSelectText();
                return;
            case R.id.iv_listbullet:
                if(richTextEditor.isHeadText()){
                    return;
                }
                // isBullet only tracks what this screen toggled; the editor keeps its own style
                // state.
                isBullet = isBullet ? false : true;
                Logger.e("iv_listbullet====" + isBullet + "," + isQuote);
                this.richTextEditor.toggleBulletSelectText();
                return;
            case R.id.iv_quote:
                if(richTextEditor.isHeadText()){
                    return;
                }
                isQuote = isQuote ? false : true;
                Logger.e("iv_quote====" + isBullet + "," + isQuote);
                // A paragraph is not left both bulleted and quoted: an active bullet is toggled
                // off before the quote is toggled.
                if (isBullet) {
                    isBullet = false;
                    this.richTextEditor.toggleBulletSelectText();
                }
                this.richTextEditor.toggleQuoteSelectText();
                return;
            case R.id.iv_link:
                Logger.e("isHeader == " + richTextEditor.isHeadText());
                if(richTextEditor.isHeadText()){
                    return;
                }
                Intent intent = new Intent(this, EditLinkActivity.class);
                startActivityForResult(intent, ADD_LINK_CODE);
                return;
            case R.id.et_act_topic_comments_title:
                // Focus and keyboard are requested after a 100 ms delay. The field is made
                // focusable in touch mode first, so requestFocus can succeed and showSoftInput has
                // a focused view to target.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        etTitle.getEditText().setFocusable(true);
                        etTitle.getEditText().setFocusableInTouchMode(true);
                        etTitle.getEditText().requestFocus();
                        InputMethodManager inputManager = (InputMethodManager) etTitle.getEditText().getContext().
                                getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.showSoftInput(etTitle.getEditText(), 0);
                    }
                },100);
                break;
            case R.id.item_position:
                showPop();
                break;
        }
    }

    /**
     * Formatting state for the toggle buttons; only bold and italic are reset by pageCloseBold.
     */
    private boolean isBold = false;
    private boolean isItalic = false;
    private boolean isBullet = false;
    private boolean isQuote = false;

    /**
     * Turns off bold and italic in the editor and resets their button backgrounds, but only for
     * styles that are currently on; underline, strikethrough, bullet and quote are left as they
     * are.
     */
    private void pageCloseBold(){
        if (isBold) {
            this.richTextEditor.toggleBoldText(false);
            isBold = false;
            ivBold.setBackgroundColor(UIUtils.getColor(R.color.gray_bg_color));
        }
        if (isItalic) {
            this.richTextEditor.toggleItaltcSelectText(false);
            isItalic = false;
            ivItalic.setBackgroundColor(UIUtils.getColor(R.color.gray_bg_color));
        }
    }

    /**
     * Opens the multi-image picker with the camera allowed, up to MAX_IMG images, and the
     * original-image option shown. The previous selection is cleared after the launch, and the new
     * list arrives in onActivityResult.
     */
    private void gotoChoicePics() {
        Intent intent = new Intent(this, MultiImageSelectorActivity.class);

        // 是否显示拍摄图片
        intent.putExtra("show_camera", true);

        // 最大可选择图片数量
        intent.putExtra("max_select_count", MAX_IMG);

        // 选择模式
        intent.putExtra("select_count_mode", 1);

        //是否显示原图
        intent.putExtra("original_image_button_is_show", true);
        startActivityForResult(intent, REQUEST_IMAGE);
        if (mSelectPath != null && mSelectPath.size() > 0) {
            mSelectPath.clear();
        }
    }

    /**
     * The label list is filled only from the saved explore_title_all string, parsed into channels.
     * When nothing is saved, popList stays empty and showPop does nothing. The first channel is
     * always dropped from a non-empty list.
     */
    private void initPopData() {

        String allTitle = (String) SPUtils.get(UIUtils.getContext(), "explore_title_all", "");
        Logger.e("init popdata == " + allTitle);
        if (TextUtils.isEmpty(allTitle)) {
            getResources().getStringArray(R.array.home_title_arrays);
        } else {
            StringUtils.strToArray(allTitle);
            popList = HomeNavigationBarHelper.parseChannelList(allTitle);
        }
        if (popList != null && popList.size() > 0) {
            popList.remove(0);
        }
    }

    /**
     * Converts each channel into a CommonBean with its id and title and shows them in the popup
     * with the OK button hidden. Any exception while building the popup is logged and the popup is
     * skipped.
     */
    private void showPop() {
        if (popList == null || popList.size() == 0) {
            return;
        }
        List<CommonBean> commonBeanList = new ArrayList<>();
        for (int i = 0; i < popList.size(); i++) {
            Channel keyData = popList.get(i);
            CommonBean commonBean = new CommonBean();
            commonBean.setId(keyData.getId());
            commonBean.setName(keyData.getTitle());
            commonBean.setContent("");
            commonBeanList.add(commonBean);
        }
        try {
            final BuyTicketPopupWindow buyTicketPopupWindow = new BuyTicketPopupWindow(this, "", false, true, commonBeanList);

            //选择标签的事件监听
            buyTicketPopupWindow.setItemSelectListener(new BuyTicketPopupWindow.ItemSelectListener() {
                @Override
                public void onItemClick(TextView leftTv, TextView rightTv, CommonBean commonBean) {
                    // typeId is taken from any tapped item. The popup closes and typeName and the
                    // label text change only for ids of 0 or more. For a pick named "Tech", the
                    // label reads the choice prompt, then ": Tech", with "Tech" tinted in the
                    // current theme color.
                    typeId = commonBean.getId();
                    Logger.e("on item click typeId == " + typeId);
                    int id = commonBean.getId();
                    if (id >= 0) {
                        buyTicketPopupWindow.dismissDialog();
                        int color = ThemeManager.with(TopicCommetsActivity.this).getCurrentColor();

                        String name = commonBean.getName();
                        typeName = commonBean.getName();
                        SpannableString colorName = CommonUtils.matcherText(UIUtils.getString(R.string.txt_choice_lab) + ": " + name, name, color);
                        tvItemPosition.setText(colorName);
                    }
                }
            });
            buyTicketPopupWindow.setOkBtnVisible(false);
            buyTicketPopupWindow.setViewHeight();
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Each picked path becomes a file URI and is inserted in order. In immediate mode,
            // each insert makes the editor call uploadImage for that image.
            case 2:
                if (resultCode == RESULT_OK) {
                    mSelectPath = data.getStringArrayListExtra("select_result");
                    BitmapCompress.pathArray.clear();
                    Logger.e("uris111", "" + mSelectPath.size());
                    for (int i = 0; i < mSelectPath.size(); i++) {
                        Logger.e("onActivity uri111  == " + mSelectPath.get(i));
                        Logger.e("onActivity uri222  == " + UriUtils.getUriFromFilePath(mSelectPath.get(i)));
                        richTextEditor.insertImage(UriUtils.getUriFromFilePath(mSelectPath.get(i)));
                    }
                }
                break;
            case ADD_LINK_CODE:
                // A link is inserted only when both the text and the URL come back non-empty;
                // otherwise the result is ignored.
                if(resultCode == RESULT_OK && data != null){
                    Bundle bundle = data.getExtras();
                    if(bundle != null){
                        String title = bundle.getString("text");
                        String url = bundle.getString("link");
                        if(CommonUtils.isEmpty(title) || CommonUtils.isEmpty(url)){
                            return;
                        }
                        richTextEditor.insertHyperlink(title,url);
                    }
                }

                break;
            default:
                break;
        }

    }


    /**
     * Resets the shared compression state before closing the screen.
     */
    public void bitmapClear() {
        BitmapCompress.resetData();
        finish();
    }

    /**
     * Upload key: a digest of "articleImage_" plus the user id plus the current time in
     * milliseconds, followed by the image index and the suffix. For index 2 and ".png", that is
     * the digest followed by "2.png". The caller adds the "uploadimg/" prefix.
     */
    private String getImageKey(String suf,int index){
        int userId = SPUtils.getUserID(TopicCommetsActivity.this);
        String str1 = "articleImage_"+userId+"_"+System.currentTimeMillis();
        String imgKey = StringUtils.generateMD5(str1) + index + suf;
        return imgKey;
    }

    /**
     * 上传图片，原图或压缩后的图片
     */
    private void uploadThumbImages(final Uri imgUri, final int index, final IUploadEngine.UploadProgressListener listener) {
        // The file is read from the path resolved from the URI. When
        // BitmapCompress.isUploadOriginalImage is set, the raw bytes are uploaded with a suffix
        // detected from their content, falling back to ".jpg". Otherwise a resized bitmap is
        // uploaded as ".jpg". Success and failure from both routes meet in qiniuComplete and
        // qiniuFailed.
        Logger.e("uploadThumbImages uri111  == " + imgUri);
        final String path = UriUtils.getRealFilePath(TopicCommetsActivity.this,imgUri);
        Logger.e("uploadThumbImages path111  == " + path);
        File file = new File(path);
        if(BitmapCompress.isUploadOriginalImage){ // 原图上传
            byte[] bytes = FileUtils.readFileToBytes(file);
            String typeName = ImageUtil.getImageTypeName(bytes);

            String newName = "uploadimg/" + getImageKey(CommonUtils.isEmpty(typeName)?".jpg":("." + typeName),index);
            Logger.e("Img GIF Key == "+newName);
            UploadPicManager.getInstance().uploadFilePath(path, newName, new CommonCallback() {
                @Override
                public void callBackSuccess(Object o) {
                    qiniuComplete(imgUri,index,o,listener);
                }

                @Override
                public void callBackFailed() {
                    qiniuFailed(imgUri,listener);
                }
            });
        }else{// 压缩上传
            Bitmap bitmap = null;
            String newName = "uploadimg/" + getImageKey(".jpg",index);
            try {
                bitmap = BitmapCompress.revitionImageSize(path);
            } catch (IOException e) {
                e.printStackTrace();
            }
            Logger.e("Img JPG Key == "+newName);
            UploadPicManager.getInstance().uploadImage(bitmap, newName, new SUploadCallBack() {
                @Override
                public void onStart() {

                }

                @Override
                public void onComplete(Object o) {
                    qiniuComplete(imgUri,index,o,listener);
                }

                @Override
                public void onFailed() {
                    qiniuFailed(imgUri,listener);
                }

                // Upload progress is forwarded only when an editor listener is present. The
                // deferred send chain passes null and shows no progress.
                @Override
                public void onLoading(int i) {
                    Logger.e("onLoading current!!!!==" + i);
                    if(listener != null){
                        listener.onUploadProgress(imgUri, i);
                    }

                }
            });
        }
    }

    /**
     * In deferred mode, the returned URL is stored on image index; the last index posts the
     * article, and any other index starts the next upload. With three images the chain runs 0 to 1
     * to 2; at index 2, 2 >= 3-1 holds, so the list goes back to the editor and postContent(true)
     * runs. In immediate mode, the listener gets the URL and the image's size.
     */
    private void qiniuComplete(final Uri imgUri, final int index, Object o,final IUploadEngine.UploadProgressListener listener) {
        if(AppConstants.SA_UPLOAD_IMG_TYPE){
            imageArrayList.get(index).setNetUrl((String)o);
            if (index >= (imageArrayList.size() -1)) { // 当前已经是最后一张图片
                Logger.e("图片传完了");
                richTextEditor.setImageArrayList(imageArrayList);
                postContent(true);
            } else {
                int curIndex = index + 1;
                Uri curUri = imageArrayList.get(curIndex).getLocUri();
                uploadThumbImages(curUri, curIndex,null);
            }
        }

        if(listener != null){
            int[] wh = YUtils.getImageSize(TopicCommetsActivity.this,imgUri);
            listener.onUploadSuccess(imgUri,(String)o,index,wh[0],wh[1]);
            Logger.e("onPostExecute Info: index == " + index + ",\nurl == " + o + ",\nwidth == " + wh[0] + ",\nheight == " + wh[1]);
        }
    }

    /**
     * In deferred mode, a failed image stops the chain: the dialog closes as a failure and the
     * guard reopens, so Send can be tapped again. The editor listener, when present, is told that
     * this URI failed.
     */
    private void qiniuFailed(Uri imgUri,IUploadEngine.UploadProgressListener listener){
        if(AppConstants.SA_UPLOAD_IMG_TYPE){
            onFailed(null);
            isRequestFinish = true;
        }
        if(listener != null){
            listener.onUploadFail(imgUri,"upload fail");
        }
    }

    /**
     * 发表文章
     */
    public void postContent(JSONObject jsonObject, final String requestId) {
        // Without an access token, no request is sent and the guard reopens; the send dialog shown
        // earlier is left open.
        String identityText = LoginHelper.getInstance().getAccessTokenValue(UIUtils.getContext());
        if (CommonUtils.isEmpty(identityText)) {
            isRequestFinish = true;
            return;
        }
        // The token is appended straight after the versioned path to form the request URL, and the
        // JSON body is sent as application/json.
        String formatUrl = "app/v1.1/appDocument/add/";
        String mUrl = ApiHelper.getUrl(formatUrl) + identityText;
        Logger.e("postContent Url = " + ApiHelper.getUrl(formatUrl) + ",Json = " + jsonObject.toString() + ",requestId = " + requestId);
        StringEntity mStringEntity = new StringEntity(jsonObject.toString(), ContentType.APPLICATION_JSON);
        AsyncTaskCallBack.getInstance().postHttpRequest(UIUtils.getContext(), mUrl, mStringEntity, requestId,
                new SNetworkInterface() {
                    @Override
                    public void callBackSuccess(JSONObject returnJson, String identityText) {

                        // Results are handled only when the echoed identifier matches this
                        // request's id. A successful reply goes to onSuccess and any other reply
                        // to onFailed with the server message. The guard reopens on every
                        // callback, matched or not.
                        if (identityText.equals(requestId)) {
                            boolean isOK = CommonJson.instance(UIUtils.getContext()).requestIsSuccess(returnJson.toString());
                            String msg = CommonJson.instance(UIUtils.getContext()).getResultMessageField(returnJson.toString());

                            if (isOK) {
                                onSuccess( msg);
                            } else {
                                onFailed(msg);
                            }
                        }
                        isRequestFinish = true;
                    }

                    @Override
                    public void callBackFailed(String identityText) {
                        if (identityText.equals(requestId)) {
                            onFailed(null);
                        }
                        isRequestFinish = true;
                    }

                    @Override
                    public void callBackFinished(boolean isOK, String identityText) {
                        isRequestFinish = true;
                    }
                });
    }

    /**
     * Marks success so that dismissing the send dialog finishes the page. The dialog closes with
     * the standard success text whether or not the server sent a message.
     */
    void onSuccess(String msg) {
        sendIsSuccess = true;
        Logger.e("发表成功！== " + msg);
        if (CommonUtils.isEmpty(msg)) {
            SendArticleHelper.getmInstance().closeDialog(true, UIUtils.getString(R.string.send_success));
        } else {
            SendArticleHelper.getmInstance().closeDialog(true, UIUtils.getString(R.string.send_success));
        }
    }

    /**
     * The dialog closes as a failure showing the server's message when one exists, or the generic
     * failure text when msg is empty, for example after a network error or a failed upload.
     */
    void onFailed(String msg) {
        sendIsSuccess = false;
        Logger.e("发表失败！== " + msg);
        if (CommonUtils.isEmpty(msg)) {
            SendArticleHelper.getmInstance().closeDialog(false, UIUtils.getString(R.string.send_failed));
        } else {
            SendArticleHelper.getmInstance().closeDialog(false, msg + "");
        }
    }

    @Override
    public void onBackPressed() {
        Logger.e("222 onBackPressed");
        exitEdit();
    }

    /**
     * Leaves at once when both the title and the HTML content are empty. Otherwise it asks for
     * confirmation, and only a positive answer leaves the page.
     */
    private void exitEdit() {
        String content = richTextEditor.getHtmlContent();
        Logger.e("exitEdit", "exitEdit htmlContent = " + content);
        if (CommonUtils.isEmpty(etTitle.getText()) && CommonUtils.isEmpty(content)) {
            exitPage();
            return;
        } else {
            new AlertDialog(this).builder()
                    .setTitle(UIUtils.getString(R.string.exit_edit) + "?")
                    .setPositiveButton(UIUtils.getString(R.string.ok), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            exitPage();
                        }
                    })
                    .setNegativeButton(UIUtils.getString(R.string.cancel))
                    .show();
        }
    }

    /**
     * Clears the compression state, closes the page and plays the slide-out-to-bottom animation.
     */
    private void exitPage() {
        bitmapClear();
        finish();
        overridePendingTransition(R.anim.slide_no_change, R.anim.slide_out_to_bottom);
    }

    /**
     * Fakes an upload: it reports progress 1 to 100 at 20 ms per step, then reports success with
     * the local URI string as the URL and the image's size. An interrupt cancels the task, and
     * onCancelled reports a failure.
     */
    private class UploadImageTask extends AsyncTask<Object, Integer, String>{
        private Uri uploadUri;
        private int index;
        private IUploadEngine.UploadProgressListener listener;
        public UploadImageTask(Uri imgUri, int index, IUploadEngine.UploadProgressListener listener){
            this.uploadUri = imgUri;
            this.index = index;
            this.listener = listener;
        }

        @Override
        protected String doInBackground(Object... params) {
            int count = 0;
            // count++ tests the old value and then increments. The loop body therefore sees 1
            // through 100, and the test fails once the old value reaches 100.
            while(count++ != 100){
                try {
                    publishProgress(count);
                    Thread.sleep(20);
                }catch (InterruptedException e){
                    Logger.e("InterruptedException InterruptedException");
                    cancel(true);
                    break;
                }
            }
            return uploadUri.toString();
        }

        @Override
        protected void onPostExecute(String url) {
            int[] wh = YUtils.getImageSize(TopicCommetsActivity.this,uploadUri);
            listener.onUploadSuccess(uploadUri,url,index,wh[0],wh[1]);
            Logger.e("onPostExecute Info: index == " + index + ",\nurl == " + url + ",\nwidth == " + wh[0] + ",\nheight == " + wh[1]);
        }

        @Override
        protected void onCancelled() {
            listener.onUploadFail(uploadUri,"upload fail");
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            listener.onUploadProgress(uploadUri, values[0]);
        }
    }
}
