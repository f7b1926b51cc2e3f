/*
 * Holds a share's title, description, link and image URL, passed in as Intent extras and read into
 * fields when the activity is created. A Handler.Callback maps the message codes for cancel, error
 * and success to a toast and then finishes the activity. On success it also reports the share
 * through UIHelper when ShareHelper's static id, type and detail flag are set, and notifies
 * ShareStatusManager.
 */
package com.dream.zhchain.ui.common.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.dream.lib.common.utils.Logger;
import com.dream.zhchain.R;
import com.dream.zhchain.common.manager.ShareStatusManager;
import com.dream.zhchain.common.utils.UIUtils;
import com.dream.zhchain.common.widget.toast.AppToast;
import com.dream.zhchain.support.helper.ShareHelper;
import com.dream.zhchain.support.helper.UIHelper;

public class FacebookShareActivity extends Activity {
    private String title;
    private String desc;
    private String linkUrl;
    private String imageUrl;

    private final int MSG_ACTION_CANCEL = 1;
    private final int MSG_ACTION_ERROR = 2;
    private final int MSG_ACTION_COMPLETE = 3;


    /**
     * The extra keys must match the ones initViews reads. With FLAG_ACTIVITY_SINGLE_TOP, an
     * instance already on top is reused, and extras are read only in onCreate.
     */
    public static void openActivity(Context cxt, String title, String desc, String linkUrl, String imageUrl) {
        Intent intent = new Intent();
        intent.putExtra("title", title);
        intent.putExtra("desc", desc);
        intent.putExtra("linkUrl", linkUrl);
        intent.putExtra("imageUrl", imageUrl);
        intent.setClass(cxt, FacebookShareActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        cxt.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UIUtils.applyKitKatTranslucency(this, UIUtils.getColor(R.color.transparent));
        setContentView(R.layout.st_ui_act_facebook_share);

        initViews();
    }


    /**
     * With no extras bundle, all four fields stay null. A missing key gives an empty string
     * instead.
     */
    private void initViews() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            title = bundle.getString("title", "");
            desc = bundle.getString("desc", "");
            linkUrl = bundle.getString("linkUrl", "");
            imageUrl = bundle.getString("imageUrl", "");
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void shareComplete() {
        finish();
    }

    /**
     * Every branch ends in shareComplete, so any message closes the activity, including an unknown
     * code.
     */
    Handler.Callback shareCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                //取消
                case MSG_ACTION_CANCEL:
                    AppToast.showToast(UIUtils.getString(R.string.cancel_share), Toast.LENGTH_SHORT);
                    shareComplete();
                    break;
                //失败
                case MSG_ACTION_ERROR:
                    AppToast.showToast(UIUtils.getString(R.string.share_failed), Toast.LENGTH_SHORT);
                    shareComplete();
                    break;
                //成功
                case MSG_ACTION_COMPLETE:
                    AppToast.showToast(UIUtils.getString(R.string.share_success), Toast.LENGTH_SHORT);
                    // -1 marks an unset id or type, so the share is reported only when both are
                    // set and the share came from a detail page.
                    if (ShareHelper.mId != -1 && ShareHelper.mType != -1 && ShareHelper.isDetail) {
                        UIHelper.setShareAdd(ShareHelper.mType, ShareHelper.mId);
                    }
                    ShareStatusManager.with(UIUtils.getContext()).shareSuccess();
                    shareComplete();
                    break;
                default:
                    Logger.e("ShareActivity--shareCallback --- default!!!!default!");
                    shareComplete();
                    break;
            }
            // Returning false lets the Handler's own handleMessage run after this callback as
            // well.
            return false;
        }
    };
}
