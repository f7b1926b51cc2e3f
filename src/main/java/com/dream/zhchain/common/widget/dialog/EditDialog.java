/*
 * Shows a bottom-anchored text box with a send button through one shared instance and hands the
 * raw entered text to the caller's callback. showEditDialog closes any previous dialog, builds the
 * new one, stores its views in the shared fields and wires the send button, back key and dismiss
 * listeners. Send requires non-empty text and a network connection. On close, the dismiss listener
 * saves the text to lastText and clears the fields, so getText answers both while open and after.
 * The isBack flag stops the outside dismiss listener from being notified twice after a back press
 * until setEditDialogDismiss re-arms it.
 */
package com.dream.zhchain.common.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.DialogInterface.OnKeyListener;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dream.lib.common.utils.CommonUtils;
import com.dream.lib.common.utils.Logger;
import com.dream.zhchain.R;
import com.dream.zhchain.common.utils.KeyBoardUtils;
import com.dream.zhchain.common.utils.NetUtils;
import com.dream.zhchain.common.utils.UIUtils;
import com.dream.zhchain.common.widget.toast.AppToast;

public class EditDialog {
    /**
     * Created on the first getInstance call and shared by every caller.
     */
    private static EditDialog mInstance;
    EditText editText;
    TextView btnSend;
    Context context;
    Dialog dialog = null;
    private EditDialogDismiss editDialogDismiss = null;// 对话框关闭监听
    /**
     * Set to false after a back press has notified editDialogDismiss; setEditDialogDismiss
     * restores it.
     */
    private boolean isBack = true;
    /**
     * Null until a dialog has closed; it is "" after a successful send because the box is cleared
     * first.
     */
    private String lastText;

    public interface Dialogcallback {
        void sendMessage(String msg);
    }


    public static EditDialog getInstance() {
        if (mInstance == null) {
            mInstance = new EditDialog();
        }
        return mInstance;
    }

    /**
     * Unlike the comment dialog, there is no login check and no minimum length; a maxLength of 0
     * or less leaves the input uncapped.
     */
    public void showEditDialog(final Context context,  final String editHint, final String defaultText, final int maxLength, final Dialogcallback dialogcallback) {
        dismiss();
        this.context = context;
        dialog = new Dialog(context, R.style.dialog);
        final View dialogLayout = (View) LayoutInflater.from(context).inflate(R.layout.ht_dialog_comments_edit, null);
        dialog.setContentView(dialogLayout);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialog.show();
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        editText = (EditText) dialogLayout.findViewById(R.id.edit);
        btnSend = (TextView) dialogLayout.findViewById(R.id.submit);
        // The colour state list gives the send button different colours per state instead of the
        // enable toggling used in the comment dialog.
        btnSend.setTextColor(UIUtils.createColorStateList(UIUtils.getColor(R.color.cur_theme_color), UIUtils.getColor(R.color.interest_lab_myself_add_font), UIUtils.getColor(R.color.interest_lab_myself_add_font), UIUtils.getColor(R.color.cur_theme_color)));
        if (editHint != null) {
            editText.setHint(editHint + "");
            editText.setHintTextColor(UIUtils.getColor(R.color.little_font_color));
        } else {
            editText.setHint(UIUtils.getString(R.string.joke_edit_hint));
            editText.setHintTextColor(UIUtils.getColor(R.color.little_font_color));
        }
        // Null or empty defaultText leaves the box empty; otherwise the cursor is placed after the
        // last character.
        if (!CommonUtils.isEmpty(defaultText)) {
            editText.setText(defaultText);
            editText.setSelection(defaultText.length());
        }
        if (maxLength > 0) {
            InputFilter[] filters = new InputFilter[]{new InputFilter.LengthFilter(maxLength)};
            editText.setFilters(filters);
        }
        if (editText != null) {
            KeyBoardUtils.displaySoftInput(editText, 100L);
        }
        btnSend.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is not trimmed, so whitespace alone passes the empty check and is sent
                // as typed.
                String str = editText.getText().toString();
                if (CommonUtils.isEmpty(str)) {
                    AppToast.showCustomToast(UIUtils.getString(R.string.content_not_null));
                } else {
                    // When offline, the typed text stays in the box so the user can retry.
                    if (NetUtils.isConnected(context)) {
                        editText.setText("");
                        KeyBoardUtils.closeKeybord(editText,context);
                        // The callback runs before the dialog closes.
                        dialogcallback.sendMessage(str);
                        dismiss();
                    } else {
                        AppToast.showCustomToast(UIUtils.getString(R.string.net_unusable));
                    }
                }
            }
        });
        // The key action is not checked, so the back key-down event already notifies and
        // dismisses; returning true consumes it.
        dialog.setOnKeyListener(new OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    Logger.e("=================dialog back=======================");
                    KeyBoardUtils.closeKeybord(editText, context);
                    if (editDialogDismiss != null && isBack) {
                        editDialogDismiss.onDismissListener();
                        isBack = false;
                    }
                    dismiss();
                    return true;
                }
                return false;
            }
        });
        dialog.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                Logger.e("=================dialog onDismiss=======================");
                KeyBoardUtils.closeKeybord(editText,context);
                // Skipped after a back press because onKey already notified the listener and set
                // isBack to false.
                if (editDialogDismiss != null && isBack) {
                    editDialogDismiss.onDismissListener();
                }
                // Only the dialog whose views the fields hold clears them; an older one closing
                // later leaves them.
                if (((Dialog) dialog).findViewById(R.id.edit) == editText) {
                    lastText = editText.getText().toString();
                    EditDialog.this.dialog = null;
                    EditDialog.this.context = null;
                    editText = null;
                    btnSend = null;
                }
            }
        });
    }

    /**
     * Re-arms isBack so the next close notifies the new listener.
     */
    public void setEditDialogDismiss(EditDialogDismiss mDialogDismiss) {
        this.editDialogDismiss = mDialogDismiss;
        isBack = true;
    }

    public interface EditDialogDismiss {
        void onDismissListener();
    }

    /**
     * Returns the live text while open, otherwise the text saved when the last dialog closed.
     */
    public String getText() {
        return editText != null ? editText.getText().toString() : lastText;
    }

    /**
     * Only the dialog reference is cleared here; the dismiss listener clears the view fields.
     */
    public void dismiss() {
        if(dialog!=null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog=null;
    }

}
