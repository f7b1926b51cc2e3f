/*
 * Shows a comment box anchored to the bottom of the screen, checks what the user typed and passes
 * the trimmed text to the caller's callback. showReplyDialog and showCommentDialog both delegate
 * to showEditDialog with a 15-character minimum, no length cap and a 10-Chinese-character minimum.
 * showEditDialog closes any open dialog and stops there if the user is not logged in; otherwise it
 * inflates the layout, stores the views in the shared fields and wires the text watcher, buttons,
 * back key and dismiss listeners. When a dialog closes, its typed text is saved to lastText so
 * getText still answers afterwards. After a back press, setEditDialogDismiss must be called again
 * before the outside listener is notified a second time.
 */
package com.dream.zhchain.common.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.DialogInterface.OnKeyListener;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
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
import com.dream.zhchain.R;
import com.dream.zhchain.common.utils.KeyBoardUtils;
import com.dream.zhchain.common.utils.NetUtils;
import com.dream.zhchain.common.utils.SPUtils;
import com.dream.zhchain.common.utils.UIUtils;
import com.dream.zhchain.common.widget.toast.AppToast;

/**
 * There is one shared instance. Each show replaces the previous dialog, and the fields refer to
 * the latest one, including the caller's Context, until that dialog is dismissed.
 */
public class CommentsEditDialog {
    /**
     * Created on the first getInstance call and never cleared, so every caller shares the same
     * fields.
     */
    private static CommentsEditDialog mInstance;
    EditText editText;
    TextView btnSend;
    TextView btnCancel;
    Context context;
    Dialog dialog = null;
    private EditDialogDismiss editDialogDismiss = null;// 对话框关闭监听
    /**
     * Set to false once a back press has notified editDialogDismiss, so the dismiss listener that
     * follows does not notify it again; only setEditDialogDismiss sets it back to true.
     */
    private boolean isBack = true;
    /**
     * Text left in the box when the latest dialog closed; it stays null until a dialog has closed.
     * On a successful send or a cancel it is "" because the box is cleared before dismissing.
     */
    private String lastText;

    public interface Dialogcallback {
        void sendMessage(String msg);
    }


    public static CommentsEditDialog getInstance() {
        if (mInstance == null) {
            mInstance = new CommentsEditDialog();
        }
        return mInstance;
    }


    /**
     * Uses the caller's hint but the same limits as showCommentDialog.
     */
    public void showReplyDialog(final Context context, final String editHint, final String etContent, final Dialogcallback dialogcallback) {
        showEditDialog(context, editHint, 15, 0, 10 , etContent, dialogcallback);
    }

    public void showCommentDialog(final Context context,  final String etContent, final Dialogcallback dialogcallback) {
        showEditDialog(context, null, 15, 0, 10 , etContent, dialogcallback);
    }

    /**
     * A minLength or zhMinLength below 2 becomes 1, and a maxLength of 0 or less sets no input
     * cap; for example, showCommentDialog's 15, 0, 10 requires 15 trimmed characters, 10 of them
     * Chinese, with no upper limit.
     */
    public void showEditDialog(final Context context,  final String editHint, final int minLength, final int maxLength, final int zhMinLength,  final String etContent, final Dialogcallback dialogcallback) {
        // Runs before the login check, so even a call from a logged-out user closes a dialog that
        // is already open.
        dismiss();
        if (!SPUtils.isLogin(context)) {
            return;
        }
        this.context = context;
        dialog = new Dialog(context, R.style.dialog);
        final View dialogLayout = (View) LayoutInflater.from(context).inflate(R.layout.st_dialog_news_comments_edit, null);
        dialog.setContentView(dialogLayout);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialog.show();
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        // The width is widened to MATCH_PARENT, so with the bottom gravity and zero decor padding
        // the box spans the screen edge to edge.
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        editText = (EditText) dialogLayout.findViewById(R.id.tv_edit_dialog_edit);
        btnSend = (TextView) dialogLayout.findViewById(R.id.tv_edit_dialog_send);
        // Send starts disabled; only prefilled text or typing enables it.
        btnSend.setEnabled(false);
        btnCancel = (TextView) dialogLayout.findViewById(R.id.tv_edit_dialog_cancel);
        if (editHint != null) {
            editText.setHint(editHint + "");
            editText.setHintTextColor(UIUtils.getColor(R.color.clicked_disable));
        } else {
            editText.setHint(UIUtils.getString(R.string.comment_edit_hint));
            editText.setHintTextColor(UIUtils.getColor(R.color.clicked_disable));
        }
        // Prefilled text enables send at once; this uses a different colour from the one the
        // watcher applies.
        if (etContent != null) {
            editText.setText(etContent);
            btnSend.setTextColor(UIUtils.getColor(R.color.news_detail_title));
            btnSend.setEnabled(true);
        } else {
            editText.setText("");
        }
        if (maxLength > 0) {
            InputFilter[] filters = new InputFilter[]{new InputFilter.LengthFilter(maxLength)};
            editText.setFilters(filters);
        }


        if (editText != null) {
            KeyBoardUtils.displaySoftInput(editText, 100L);
        }

        // For example, 15 stays 15, while 0 or 1 becomes 1.
        int tempMinLength = 1;
        if (minLength > 1) {
            tempMinLength = minLength;
        }

        int tempZHMinLength = 1;
        if (zhMinLength > 1) {
            tempZHMinLength = zhMinLength;
        }

        final int finalTempMinLength = tempMinLength;
        final int finalTempZHMinLength = tempZHMinLength;
        // The watcher tests the raw length, so whitespace alone enables send; the
        // trimmed-emptiness check in the send handler rejects that case.
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    btnSend.setTextColor(UIUtils.getColor(R.color.title_color));
                    btnSend.setEnabled(true);
                } else {
                    btnSend.setTextColor(UIUtils.getColor(R.color.txt_disable_color));
                    btnSend.setEnabled(false);
                }
            }
        });


        btnCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                editText.setText("");
                KeyBoardUtils.closeKeybord(editText, context);
                dismiss();
            }
        });
        btnSend.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in this order (network, empty, total length, Chinese count,
                // frozen account), and only the first failure is shown.
                if (!NetUtils.isConnected(context)) {
                    AppToast.showCustomToast(UIUtils.getString(R.string.net_unusable), 2000);
                } else {
                    // The trimmed string is the one that is both measured and delivered to the
                    // callback.
                    String str = editText.getText().toString().trim();
                    if (CommonUtils.isEmpty(str)) {
                        AppToast.showShortToast(context, context.getResources().getString(R.string.content_not_null));
                    } else if (str.length() < finalTempMinLength) {
                        AppToast.showCustomToast(String.format(UIUtils.getString(R.string.content_min_length_tips), finalTempMinLength), 2000);
                    } else {
                        // keep only Chinese characters to count them
                        String reg = "[^\\u4e00-\\u9fa5]";
                        // For example, "好的 ok!" becomes "好的": 2 is below the default 10, so the
                        // tip is shown.
                        String zhStr = str.replaceAll(reg, "");
                        if (zhStr.length() < finalTempZHMinLength) {
                            AppToast.showCustomToast(String.format(UIUtils.getString(R.string.content_zh_max_length_tips), finalTempZHMinLength), 2000);
                        } else if (SPUtils.isUserFreezeStatus(context)) {
                            AppToast.showCustomToast(UIUtils.getString(R.string.user_frozen_tips), 2000);
                        } else {
                            // The box is cleared before dismissing, so the dismiss listener stores
                            // "" as lastText.
                            editText.setText("");
                            KeyBoardUtils.closeKeybord(editText,context);
                            // The callback runs while the dialog is still showing; the dialog is
                            // dismissed only afterwards.
                            dialogcallback.sendMessage(str);
                            dismiss();
                        }
                    }
                }
            }
        });
        // The key action is not checked, so the back key-down event already notifies and closes
        // the dialog; returning true consumes it.
        dialog.setOnKeyListener(new OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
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
        // This runs for every close path, including send, cancel, back and outside dismissal.
        dialog.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {

                KeyBoardUtils.closeKeybord(editText,context);
                // After a back press, isBack is false, so the listener called in onKey is not
                // called twice.
                if (editDialogDismiss != null && isBack) {
                    editDialogDismiss.onDismissListener();
                }
                // Only the dialog whose views the fields hold clears them; an older one closing
                // later leaves them.
                if (((Dialog) dialog).findViewById(R.id.tv_edit_dialog_edit) == editText) {
                    lastText = editText.getText().toString();
                    CommentsEditDialog.this.dialog = null;
                    CommentsEditDialog.this.context = null;
                    editText = null;
                    btnSend = null;
                    btnCancel = null;
                }
            }
        });
    }


    /**
     * Besides storing the listener, this re-arms isBack so the next close notifies it.
     */
    public void setEditDialogDismiss(EditDialogDismiss mDialogDismiss) {
        this.editDialogDismiss = mDialogDismiss;
        isBack = true;
    }

    public interface EditDialogDismiss {
        void onDismissListener();
    }

    /**
     * While a dialog is open this returns the live text; after it closes, it returns what was
     * saved on close.
     */
    public String getText() {
        return editText != null ? editText.getText().toString() : lastText;
    }

    /**
     * The field is nulled even if the dialog was not showing; the view fields are cleared by the
     * dismiss listener, not here.
     */
    public void dismiss() {
        if(dialog!=null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog=null;
    }

}
