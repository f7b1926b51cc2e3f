/*
 * Builds and immediately shows a full-width bottom dialog with a save button and a cancel button,
 * all inside the constructor; there is no separate show call. Either button closes the dialog
 * through dismissDialog(), and only save then calls SaveSelectedListener.onSaveLinstener(). The
 * short constructor keeps the layout's own text and colour.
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
import android.widget.Button;

import com.dream.lib.common.utils.CommonUtils;
import com.dream.zhchain.R;
import com.dream.zhchain.common.utils.UIUtils;

//图片保存选项的弹窗
public class ImageDownloadPopupWindow {

    private Dialog mDialog;
    private View mView;
    private Context context;
    private SaveSelectedListener mSaveListener;

    public ImageDownloadPopupWindow(Context context, SaveSelectedListener saveSelectedListener) {
        this(context, null, 0, saveSelectedListener);
    }


    public ImageDownloadPopupWindow(Context mContext, String title, int color, SaveSelectedListener saveSelectedListener) {

        // A finishing activity gets no dialog. The constructor returns with every field null, and
        // dismissDialog() then has nothing to close.
        if (mContext instanceof Activity) {
            if (((Activity) mContext).isFinishing())
                return;
        }
        this.context = mContext;
        mSaveListener = saveSelectedListener;

        dismissDialog();
        mDialog = new Dialog(context, R.style.CustomShareDialog);
        /* 改写Dialog部分属性 */
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = inflater.inflate(R.layout.st_ui_pop_download_image, null);


        btnSave = (Button) mView.findViewById(R.id.btn_pop_download_image_save);
        btnCancel = (Button) mView.findViewById(R.id.btn_pop_download_image_cancel);

        // A non-empty title replaces the save button's layout text.
        if (!CommonUtils.isEmpty(title)) {
            btnSave.setText(title);
        }

        // color goes to UIUtils.getColor only when positive, so 0 keeps the layout's text colour.
        if (color > 0) {
            btnSave.setTextColor(UIUtils.getColor(color));
        }

        btnSave.setOnClickListener(itemsOnClick);
        btnCancel.setOnClickListener(itemsOnClick);

        mDialog.setContentView(mView);
        mDialog.setCanceledOnTouchOutside(true);
        Window window = mDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        // ARGB colour 0 is fully transparent, so only the inflated layout is drawn.
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setWindowAnimations(R.style.sharePopAnimation);
        WindowManager.LayoutParams mParams = mDialog.getWindow().getAttributes();

        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        // Multiplying by 1.0 keeps the full display width, so the dialog spans the screen.
        mParams.width = (int) (display.getWidth() * 1.0);
        mDialog.getWindow().setAttributes(mParams);
        mDialog.show();
    }

    private Button btnSave, btnCancel;

    //接口,提供给外部调用。
    public interface SaveSelectedListener {
        public void onSaveLinstener();
    }

    /**
     * Always clears mDialog, so repeated calls are harmless and showing again needs a new
     * instance.
     */
    public void dismissDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = null;
    }

    /**
     * 为弹出窗口implement监听方法
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        // Closes first, then reports. Cancel matches no case and only closes. The save listener
        // must be non-null when save can be tapped.
        public void onClick(View v) {
            dismissDialog();
            switch (v.getId()) {
                case R.id.btn_pop_download_image_save:
                    mSaveListener.onSaveLinstener();
                    break;
            }
        }
    };
}
