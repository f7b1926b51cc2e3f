/*
 * Builds and shows the app-upgrade prompt: a header image, an optional message, a confirm button
 * and a close button, inside a dialog sized to 80% of the screen width. Calls follow a fixed
 * order. The constructor comes first, then builder inflates and sizes the views and creates the
 * dialog, then any setters run, and finally show applies the message visibility and wires the
 * close button. Setters return this so they can be chained. When the close button is hidden,
 * confirm keeps the dialog open and switches to an updating label instead of closing it.
 */
package com.dream.zhchain.common.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dream.lib.common.utils.DensityUtils;
import com.dream.lib.common.utils.Logger;
import com.dream.lib.common.utils.ViewUtils;
import com.dream.lib.common.views.CustomTextView;
import com.dream.zhchain.R;
import com.dream.zhchain.common.utils.ToolForGe;
import com.dream.zhchain.common.utils.UIUtils;

public class UpgradeDialog {
    private Context context;
    private Dialog dialog;
    private LinearLayout lLayout_bg;
    private TextView txt_msg;
    private TextView btnOk;
    private View btnCancel;
    private Display display;
    /**
     * Set by setMsg; builder hides the message view, and show reveals it only when this is true.
     */
    private boolean showMsg = false;
    /**
     * True when the close button is hidden; it decides whether the confirm button closes the
     * dialog.
     */
    private boolean isHide = false;

    public UpgradeDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public UpgradeDialog builder() {
        View view = LayoutInflater.from(context).inflate(
                R.layout.dialog_upgrade, null);
        lLayout_bg = (LinearLayout) view
                .findViewById(R.id.layout_dialog_upgrade);
        txt_msg = (TextView) view
                .findViewById(R.id.tv_dialog_upgrade_msg);
        txt_msg.setVisibility(View.GONE);
        btnOk = (CustomTextView) view
                .findViewById(R.id.btn_dialog_upgrade_ok);
        btnCancel = view
                .findViewById(R.id.btn_dialog_upgrade_cancel);

        int margin= DensityUtils.dip2px(context,30);
        int dialogWidth= (int) (ViewUtils.getScreenWidth(context)*0.8);
        View headview = view.findViewById(R.id.view_dialog_upgrade_head);
        View headviewbg = view.findViewById(R.id.dialog_upgrade_head_bg);
        // The header keeps a 558:270 width-to-height ratio over the dialog width minus a 30 dp
        // margin. For example, a 1080 px screen at density 3 gives dialogWidth 864 and margin 90,
        // so the height is (864 - 90) * 270 / 558 = 374 px.
        int headHeight=(int)((dialogWidth-margin)*270f/558f);
        Logger.e("UpgradeDialog headHeight == "+dialogWidth+","+headHeight+","+headHeight*0.5+","+headHeight*0.2);
        ToolForGe.changeWH(headview,dialogWidth,headHeight);
        // The header background takes half the header height (187 px in the example), and the
        // close button becomes a square of one fifth of it (74 px).
        ToolForGe.changeWH(headviewbg,dialogWidth,(int)(headHeight*0.5));
        ToolForGe.changeWH(btnCancel,(int)(headHeight*0.2),(int)(headHeight*0.2));

        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);
        // 调整dialog背景大小
        lLayout_bg
                .setLayoutParams(new FrameLayout.LayoutParams(
                        (int) (display.getWidth() * 0.8),
                        FrameLayout.LayoutParams.WRAP_CONTENT));

        // The window width is set to the same 80% value, so the window matches the content panel.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = dialogWidth;
        dialog.getWindow().setAttributes(lp);
        return this;
    }

    public UpgradeDialog setMsg(CharSequence msg) {
        showMsg = true;
        if (msg == null) {
            txt_msg.setText("");
        } else {
            txt_msg.setText(msg);
        }
        return this;
    }

    public UpgradeDialog setCloseVisible(boolean mIsHide) {
        isHide = mIsHide;
        if (mIsHide) {
            // INVISIBLE keeps the button's space in the layout, unlike GONE.
            btnCancel.setVisibility(View.INVISIBLE);
        } else {
            btnCancel.setVisibility(View.VISIBLE);
        }
        return this;
    }


    public UpgradeDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public UpgradeDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public UpgradeDialog setPositiveButton(String text) {
        return setPositiveButton(text, null);
    }

    public UpgradeDialog setPositiveButton(String text,
                                           final View.OnClickListener listener) {
        // Only an exact empty string gets the default label; null is passed to setText as is.
        if ("".equals(text)) {
            btnOk.setText("确定");
        } else {
            btnOk.setText(text);
        }
        // The caller's listener runs first. The dialog then closes, or it stays up with the
        // updating label when the close button is hidden.
        btnOk.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Logger.e("===================onClick===========================");
                if (listener != null) {
                    listener.onClick(v);
                }
                if (isHide) {
                    btnOk.setText(UIUtils.getString(R.string.updating_version));
                } else {
                    dismiss();
                }
            }
        });
        return this;
    }

    private void setLayout() {

        if (showMsg) {
            txt_msg.setVisibility(View.VISIBLE);
        }
        // The close button dismisses the inner dialog directly, so the dialog field stays set,
        // unlike with this class's dismiss.
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * builder must have run first, because the views and the dialog are created there.
     */
    public void show() {
        setLayout();
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Once the field is cleared, show and the dialog setters need another builder call.
        dialog = null;
    }
}
