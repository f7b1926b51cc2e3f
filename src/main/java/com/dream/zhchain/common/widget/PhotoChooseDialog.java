/*
 * Builds and shows, inside its constructor, a full-width dialog offering camera, gallery and
 * cancel buttons, placed by the given gravity (bottom by default). A tap on any button closes the
 * dialog through dismissDialog() and then calls the matching PhotoChooseSelected method; cancel
 * calls nothing. Each instance shows only once, because dismissDialog() drops the dialog
 * reference.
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

import com.dream.zhchain.R;

//拍照或相册选择的弹窗
public class PhotoChooseDialog {
    private Dialog mDialog;
    private View mView;
    private Context context;
    private PhotoChooseSelected mSelectedListener;

    public PhotoChooseDialog(Context context, PhotoChooseSelected selectedListener){
        this(context, Gravity.BOTTOM, 0, selectedListener);
    }

    /**
     * gravity takes Gravity constants for the window position, and backGround takes an ARGB colour
     * for the window background. The short constructor passes BOTTOM and 0, which is fully
     * transparent.
     */
    public PhotoChooseDialog(Context mContext, int gravity, int backGround, PhotoChooseSelected selectedListener) {

        // If the activity is already finishing, the constructor returns before creating any dialog
        // and leaves mDialog null.
        if(mContext instanceof  Activity) {
            if(((Activity) mContext).isFinishing())
                return;
        }
        this.context = mContext;
        mSelectedListener = selectedListener;

        // mDialog is still null on a new instance, so this call only resets the field.
        dismissDialog();
        mDialog = new Dialog(context, R.style.CustomShareDialog);
        /* 改写Dialog部分属性 */
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = inflater.inflate(R.layout.st_ui_dialog_photo_choose, null);
        btnPhotoCamera = (Button) mView.findViewById(R.id.btn_dialog_photo_choose_camera);
        btnPhotoGalley = (Button) mView.findViewById(R.id.btn_dialog_photo_choose_galley);
        btnCancel = (Button) mView.findViewById(R.id.btn_dialog_photo_choose_cancel);

        btnPhotoGalley.setOnClickListener(itemsOnClick);
        btnPhotoCamera.setOnClickListener(itemsOnClick);
        btnCancel.setOnClickListener(itemsOnClick);

        mDialog.setContentView(mView);
        mDialog.setCanceledOnTouchOutside(true);
        Window window = mDialog.getWindow();
        window.setGravity(gravity);
        window.setBackgroundDrawable(new ColorDrawable(backGround));
        window.setWindowAnimations(R.style.sharePopAnimation);
        WindowManager.LayoutParams mParams = mDialog.getWindow().getAttributes();

        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        // Multiplying by 1.0 keeps the whole display width, so the dialog spans the screen.
        mParams.width = (int) (display.getWidth() * 1.0);
        mDialog.getWindow().setAttributes(mParams);
        mDialog.show();
    }

    private Button btnPhotoCamera, btnPhotoGalley, btnCancel;

    //接口,提供给外部调用。
    public interface PhotoChooseSelected {
        public void onPhotoGalley();

        public void onPhotoCamera();
    }

    /**
     * Dismisses only a dialog that is showing, then always drops the reference, so a second call
     * does nothing.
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

        // Dismisses before notifying, so the dialog is already gone when the listener runs. The
        // listener must be non-null whenever camera or gallery can be tapped.
        public void onClick(View v) {
            dismissDialog();
            switch (v.getId()) {
                case R.id.btn_dialog_photo_choose_camera:
                    mSelectedListener.onPhotoCamera();
                    break;
                case R.id.btn_dialog_photo_choose_galley:
                    mSelectedListener.onPhotoGalley();
                    break;
            }
        }
    };
}
