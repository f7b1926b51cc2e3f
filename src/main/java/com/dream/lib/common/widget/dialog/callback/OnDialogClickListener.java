package com.dream.lib.common.widget.dialog.callback;

/**
 * Click callback of the lib's dialogs.
 *
 * @param <T> the dialog type
 */
public interface OnDialogClickListener<T> {

    /**
     * @param dialog        the dialog that was clicked
     * @param clickPosition what was clicked, as named by the dialog (e.g. "SUBMIT")
     */
    void onDialogClick(T dialog, String clickPosition);
}
