/*
 * Lazily created singleton that holds no state and serves only as a shared entry point.
 * openForwardPage packs a title, the page type and the item into a Bundle and starts
 * SendImageTextActivity through UIHelper.
 */
package com.dream.zhchain.ui.minivui.helper;

import android.content.Context;
import android.os.Bundle;

import com.dream.zhchain.R;
import com.dream.zhchain.bean.MiniVuiItemBean;
import com.dream.zhchain.common.utils.UIUtils;
import com.dream.zhchain.support.helper.UIHelper;
import com.dream.zhchain.ui.sendwork.activity.SendImageTextActivity;

/**
 * 微头条相关页面的打开入口
 */
public class OpenPageHelper {
    private static OpenPageHelper instance;

    private OpenPageHelper() {
    }

    public static OpenPageHelper getInstance() {
        // The second null check inside the lock keeps two threads that both saw null from creating
        // two instances.
        if (instance == null) {
            synchronized (OpenPageHelper.class) {
                if (instance == null) {
                    instance = new OpenPageHelper();
                }
            }
        }
        return instance;
    }

    /**
     * 打开转发页面：SendImageTextActivity in its forward form, which previews the item read back
     * from the "itemBean" extra and sends it with forwardWork.
     */
    public void openForwardPage(Context context, MiniVuiItemBean itemBean) {
        Bundle mBundle = new Bundle();
        mBundle.putString(SendImageTextActivity.KEY_PAGE_TITLE, UIUtils.getString(R.string.forward_txt));
        mBundle.putInt(SendImageTextActivity.KEY_PAGE_TYPE, SendImageTextActivity.VALUE_SEND_FORWARD);
        // The key "itemBean" must match the one SendImageTextActivity reads the item back with.
        mBundle.putSerializable("itemBean", itemBean);
        UIHelper.openActivity(context, SendImageTextActivity.class, mBundle);
    }
}
