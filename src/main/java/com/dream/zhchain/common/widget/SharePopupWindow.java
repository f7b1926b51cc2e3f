/*
 * Shows a share sheet in a dialog with options to share to WeChat friends, to WeChat Moments, or
 * to forward inside the app, and holds the content those options use. The constructor builds and
 * shows the dialog at once, so callers chain setShareData or setNewsShareData right after
 * construction to fill the title, text, URL and image fields before the user taps. A tap closes
 * the dialog and reads those fields. The WeChat options pass them to ShareActivity, while
 * forwarding passes the MiniVuiItemBean built by setShareData(BaseItemBean) or setNewsShareData to
 * OpenPageHelper. setShareData(BaseItemBean) also writes the content id and a type flag into
 * ShareHelper's static fields.
 */
package com.dream.zhchain.common.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.dream.lib.common.utils.CommonUtils;
import com.dream.lib.common.utils.Logger;
import com.dream.zhchain.R;
import com.dream.zhchain.bean.BaseItemBean;
import com.dream.zhchain.bean.ImageBean;
import com.dream.zhchain.bean.MiniVuiItemBean;
import com.dream.zhchain.common.utils.HtmlRegexpUtil;
import com.dream.zhchain.common.utils.NetUtils;
import com.dream.zhchain.common.utils.UIUtils;
import com.dream.zhchain.common.widget.toast.AppToast;
import com.dream.zhchain.support.helper.ShareHelper;
import com.dream.zhchain.ui.common.activity.ShareActivity;
import com.dream.zhchain.ui.minivui.helper.OpenPageHelper;

import java.util.ArrayList;
import java.util.List;

public class SharePopupWindow{

    private Context context;

    /**
     * The dialog being shown. It is null if the constructor returned early and after
     * dismissDialog.
     */
    private Dialog mDialog;
    private View mView;

    /**
     * Tappable rows for WeChat friends, WeChat Moments and in-app forwarding. All three share
     * itemsOnClick, which tells them apart by view id.
     */
    private LinearLayout viewItem1;
    private LinearLayout viewItem2;
    private LinearLayout itemForward;

    /**
     * Defaults to share-only mode. The forward row is hidden, the sheet sits at the bottom, and
     * the background colour 0 is fully transparent ARGB.
     */
    public SharePopupWindow(Context context) {
        this(context,true, Gravity.BOTTOM, 0);
    }

    public SharePopupWindow(Context context,boolean isOlnyShare) {
        this(context,isOlnyShare, Gravity.BOTTOM, 0);
    }


    /**
     * Returns without building a dialog when the context is a finishing Activity, or when the
     * network is down (a toast is shown in that case). The views then stay null, so no option can
     * be tapped.
     */
    public SharePopupWindow(Context mContext,boolean isOlnyShare, int gravity, int backGround) {
        this.context = mContext;
        if(context instanceof Activity){
            if(((Activity)context).isFinishing()){
                return ;
            }
        }
        if(!NetUtils.isConnected(context)){
            AppToast.showShortToast(UIUtils.getString(R.string.net_unusable));
            return;
        }
        vuiItemBean = null;
        dismissDialog();
        // 将自定义的布局文件设置給Dialog
        mDialog = new Dialog(context, R.style.CustomShareDialog);
        mView = ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.st_ui_common_share_layout, null);
        viewItem1 = (LinearLayout) mView.findViewById(R.id.share_item1);
        viewItem2 = (LinearLayout) mView.findViewById(R.id.share_item2);
        itemForward = (LinearLayout) mView.findViewById(R.id.share_forward);
        // When isOlnyShare is true, GONE removes the forward row so it takes no layout space.
        if(isOlnyShare){
            itemForward.setVisibility(View.GONE);
        }else{
            itemForward.setVisibility(View.VISIBLE);
        }

        viewItem1.setOnClickListener(itemsOnClick);
        viewItem2.setOnClickListener(itemsOnClick);
        itemForward.setOnClickListener(itemsOnClick);

        TextView tvItem1 = (TextView) mView.findViewById(R.id.share_item1_lab);
        TextView tvItem2 = (TextView) mView.findViewById(R.id.share_item2_lab);
        TextView tvItem3 = (TextView) mView.findViewById(R.id.share_item3_lab);
        UIUtils.setNewFileSizeText(context, tvItem1, 12f);
        UIUtils.setNewFileSizeText(context, tvItem2, 12f);
        UIUtils.setNewFileSizeText(context, tvItem3, 12f);

        mDialog.setContentView(mView);
        // Tapping outside the sheet closes it without running any option.
        mDialog.setCanceledOnTouchOutside(true);
        // 获得dialog的window窗口
        Window window = mDialog.getWindow();
        // 设置window的位置,并设置显示动画
        window.setGravity(gravity);
        // 设置窗口的背景色
        window.setBackgroundDrawable(new ColorDrawable(backGround));
        window.setWindowAnimations(R.style.sharePopAnimation);

        WindowManager.LayoutParams mParams = mDialog.getWindow()
                .getAttributes();
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        mParams.width = (int) (display.getWidth() * 1.0);
        mDialog.getWindow().setAttributes(mParams);
        // The dialog is shown before any share data is set. The data fields only need to be filled
        // by the time an option is tapped, because onClick reads them then.
        mDialog.show();
    }

    /**
     * Can be called repeatedly. It dismisses only a showing dialog and always clears the
     * reference, so later calls find null and do nothing.
     */
    public void dismissDialog() {

        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = null;
    }

    /**
     * Dispatches on the clicked view's id. Any other id falls to default, so only the dismissal
     * happens.
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        public void onClick(View v) {
            // The sheet closes first for every option, even when forwarding then fails with a
            // data-exception toast.
            dismissDialog();
            // The ShareSDK Wechat platform reports whether the WeChat client is usable. Both
            // WeChat options depend on this, and it is checked on every tap, including forwarding.
            Wechat plat = new Wechat();
            boolean isClientValid = plat.isClientValid();
            switch (v.getId()) {
                /**微信分享好友*/
                case R.id.share_item1:
                    if(isClientValid){
                        String newShareText = HtmlRegexpUtil.filterHtml(shareText);// 过滤掉HTML标签
                        // Only the platform name differs from the Moments branch. targetUrl is the
                        // titleUrl last passed to setShareData, and imageUrl can be null, for
                        // example for text or link items.
                        ShareActivity.openActivity(context, 0, Wechat.NAME, title, newShareText, targetUrl,
                                imageUrl);
                    }else{
                        AppToast.showCustomToast(UIUtils.getString(R.string.ssdk_wechat_client_inavailable));
                    }
                    break;
                /**微信分享朋友圈*/
                case R.id.share_item2:
                    if(isClientValid){
                        String newShareText = HtmlRegexpUtil.filterHtml(shareText);// 过滤掉HTML标签
                        ShareActivity.openActivity(context, 0, WechatMoments.NAME, title, newShareText, targetUrl,
                                imageUrl);
                    }else{
                        AppToast.showCustomToast(UIUtils.getString(R.string.ssdk_wechat_client_inavailable));
                    }
                    break;
                /**转发*/
                case R.id.share_forward:
                    // vuiItemBean is set only by setShareData(BaseItemBean) or setNewsShareData. A
                    // window filled only through setShareData(String...) ends up at this toast.
                    if(vuiItemBean == null){
                        AppToast.showShortToast(UIUtils.getString(R.string.data_exception));
                        return;
                    }else{
                        Logger.e("转发了内容 == " + vuiItemBean.toString());
                    }

                    // Forwarding does not depend on the WeChat client check above.
                    OpenPageHelper.getInstance().openForwardPage(context,vuiItemBean);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Share content read by onClick. These fields start null, so a WeChat tap before any
     * setShareData call passes null text to filterHtml.
     */
    private String title = null;
    private String titleUrl = null;
    private String imageUrl = null;
    private String shareText = null;
    private String targetUrl = null;
    private MiniVuiItemBean vuiItemBean = null;/**作为转发用的数据结构*/

    /**
     * Maps a feed item onto the share fields and the forward bean. Non-negative getPicVideoText
     * values are media items (ShareHelper.mType 1), each with its own text and image. Negative
     * values are news (mType 0), which uses getPicOne as the image. For example, itemType 1 gives
     * the video title string, the item's title as text and its cover as the image.
     */
    public SharePopupWindow setShareData(BaseItemBean baseItemBean) {
        toMinivuiBean(baseItemBean);
        String title = "";
        String titleUrl = "";
        String imageUrl = "";
        String shareText = "";
        int itemType = baseItemBean.getPicVideoText();
        Logger.e("itemType = " + itemType);
        SharePopupWindow window = null;
        // Values above 4 reach default, so empty strings are shared for title, URL, text and
        // image.
        if (itemType >= 0) {
            ShareHelper.mId = baseItemBean.getId();
            ShareHelper.mType = 1;
            switch (itemType) {
                case 0:
                    title = UIUtils.getString(R.string.share_pic);
                    titleUrl = baseItemBean.getShareHref();
                    shareText = baseItemBean.getTitle();
                    // Only pictures go through getImageUrl, which may append a 500x500 processing
                    // query for very tall images.
                    imageUrl = getImageUrl(baseItemBean.getCover(), baseItemBean.getWidth(), baseItemBean.getHeight());
                    break;
                case 1:
                    title = UIUtils.getString(R.string.share_video);
                    titleUrl = baseItemBean.getShareHref();
                    shareText = baseItemBean.getTitle();
                    imageUrl = baseItemBean.getCover();
                    break;
                case 2:
                    title = UIUtils.getString(R.string.share_jokes);
                    titleUrl = baseItemBean.getShareHref();
                    // Text items share only the title string and the link, with empty text and a
                    // null image.
                    shareText = "";
                    imageUrl = null;
                    break;
                case 3:
                    title = UIUtils.getString(R.string.share_voice);
                    titleUrl = baseItemBean.getShareHref();
                    shareText = baseItemBean.getTitle();
                    imageUrl = baseItemBean.getCover();
                    break;
                case 4:
                    title = UIUtils.getString(R.string.share_link);
                    titleUrl = baseItemBean.getShareHref();
                    shareText = baseItemBean.getTitle();
                    imageUrl = null;
                    break;
                default:
                    break;
            }
            window = setShareData(title, titleUrl, shareText, imageUrl);
        } else {
            ShareHelper.mId = baseItemBean.getId();
            ShareHelper.mType = 0;
            title = UIUtils.getString(R.string.share_news);
            titleUrl = baseItemBean.getShareHref();
            shareText = baseItemBean.getTitle();
            imageUrl = baseItemBean.getPicOne();
            window = setShareData(title, titleUrl, shareText, imageUrl);
        }

        return window;
    }

    /**@param id 作为转发时的ID*/
    public SharePopupWindow setNewsShareData(long id,String title, String titleUrl,
                                          String shareText, String imageUrl){
        // Builds the forward bean by hand like the news branch of toMinivuiBean, but with
        // picVideoText fixed at -1. Unlike setShareData(BaseItemBean), this leaves ShareHelper's
        // static id and type unchanged.
        MiniVuiItemBean vuiItemBean = new MiniVuiItemBean();
        vuiItemBean.setId(id);
        vuiItemBean.setTitle(title);

        // An empty image URL still yields a non-null, empty picture list.
        if(CommonUtils.isEmpty(imageUrl)){
            vuiItemBean.setPicsUrl(new ArrayList<ImageBean>());
        }else{
            List<ImageBean> pics = new ArrayList<>();
            ImageBean imageBean = new ImageBean();
            imageBean.setOrginalUrl(imageUrl);
            pics.add(imageBean);
            vuiItemBean.setPicsUrl(pics);
        }

        vuiItemBean.setType(0);
        vuiItemBean.setPicVideoText(-1);
        vuiItemBean.setPublishType(-1);
        saveTempBean(vuiItemBean);

        return setShareData(title,titleUrl,shareText,imageUrl);
    }

    /**
     * Chooses the image URL for picture shares from the height-to-width ratio.
     */
    private String getImageUrl(String originalImageUrl, int imageWidth, int imageHeight) {
        String imageUrl;
        if (imageWidth > 0 && imageHeight > 0) {
            // Integer division truncates. A width of 100 and height of 499 gives 4, so the
            // original is kept. A height of 500 gives 5, which gets the query. A width greater
            // than the height always gives 0.
            if ((imageHeight / imageWidth) < 5) {
                imageUrl = originalImageUrl;// 原始图片
            } else {// 对于高宽比不小于5的图片，分享处理避免巨人图出现
                imageUrl = originalImageUrl + "?imageView2/1/w/500/h/500";// 七牛云处理
            }
        } else { // 获取失败的情况
            // Non-positive sizes also get the query, since the ratio cannot be checked.
            imageUrl = originalImageUrl + "?imageView2/1/w/500/h/500";// 七牛云处理
        }
        return imageUrl;
    }


    /**
     * Every other share path ends here. It overwrites the four content fields, copies the link
     * into targetUrl and returns this for chaining. It leaves vuiItemBean alone, so a bean from an
     * earlier call stays in effect.
     */
    public SharePopupWindow setShareData(String mTitle, String mTitleUrl,
                                         String mShareTxt, String mImageUrl) {
        title = mTitle;
        titleUrl = mTitleUrl;
        shareText = mShareTxt;
        imageUrl = mImageUrl;
        targetUrl = mTitleUrl;
        return this;
    }

    //将数据转成迷你点点结构
    private void toMinivuiBean(BaseItemBean baseItemBean){
        int itemType = baseItemBean.getPicVideoText();
        MiniVuiItemBean vuiItemBean = new MiniVuiItemBean();

        if(itemType >= 0){
            vuiItemBean.setTitle(baseItemBean.getTitle());


            List<ImageBean> picsUrl = baseItemBean.getPicsUrl();
            List<ImageBean> pics = new ArrayList<>();

            // Takes only the first picture's original URL and falls back to the cover. With
            // neither, the list stays empty rather than null.
            if(picsUrl != null && picsUrl.size() > 0){
                ImageBean imageBean = new ImageBean();
                imageBean.setOrginalUrl(picsUrl.get(0).getOrginalUrl());
                pics.add(imageBean);
            }else{
                String cover = baseItemBean.getCover();
                if(!CommonUtils.isEmpty(cover)){
                    ImageBean imageBean = new ImageBean();
                    imageBean.setOrginalUrl(cover);
                    pics.add(imageBean);
                }
            }

            vuiItemBean.setPicsUrl(pics);

            // Type 1 marks media items and type 0 marks news, matching the ShareHelper.mType
            // values set in setShareData.
            vuiItemBean.setType(1);
        }else{
            vuiItemBean.setTitle(baseItemBean.getTitle());

            List<ImageBean> pics = new ArrayList<>();
            if(!CommonUtils.isEmpty(baseItemBean.getPicOne())){
                ImageBean imageBean = new ImageBean();
                imageBean.setOrginalUrl(baseItemBean.getPicOne());

                pics.add(imageBean);
            }

            vuiItemBean.setPicsUrl(pics);
            vuiItemBean.setType(0);
        }

        // Both branches share the original item type, the id and publishType -1. The finished bean
        // replaces any previous forward bean.
        vuiItemBean.setPicVideoText(itemType);
        vuiItemBean.setId(baseItemBean.getId());
        vuiItemBean.setPublishType(-1);

        saveTempBean(vuiItemBean);
    }

    /**
     * Besides the field's initializer and the constructor's reset, this is the only place
     * vuiItemBean is written.
     */
    private void saveTempBean(MiniVuiItemBean baseItemBean){
        vuiItemBean = baseItemBean;
    }
}
