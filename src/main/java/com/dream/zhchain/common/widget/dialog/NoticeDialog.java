/*
 * Shows a top-to-bottom dialog with one line of text. Tapping the text reports "SUBMIT" to the
 * dialog click listener. showDuration sets the text, shows the dialog and closes it after the
 * given time.
 */
package com.dream.zhchain.common.widget.dialog;

import android.content.Context;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.view.View;

import com.dream.lib.common.widget.dialog.topdialog.Top2BottomDialog;
import com.dream.zhchain.R;

public class NoticeDialog extends Top2BottomDialog<NoticeDialog> {

    public NoticeDialog(Context context) {
        super(context);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.top_dialog_notice;
    }

    @Override
    public void onCreateData() {
        setOnCilckListener(R.id.top_dialog_tv_content);
    }

    @Override
    public void onClick(View v, int id) {
        if (R.id.top_dialog_tv_content == id) {
            onDialogClickListener("SUBMIT");
        }
    }

    /**
     * durationTime is in milliseconds: the background task sleeps for that long, then closeDialog
     * runs on the UI thread.
     */
    public void showDuration(String tips,final int durationTime){
        setText(R.id.top_dialog_tv_content,tips);
        show();
        // The sleep happens off the UI thread, so the screen stays responsive while the notice is
        // visible.
        AsyncTask<String, Integer, Long> task = new AsyncTask<String, Integer, Long>() {
            @Override
            protected Long doInBackground(String... params) {
                SystemClock.sleep(durationTime);
                return null;
            }

            @Override
            protected void onPostExecute(Long result) {
                super.onPostExecute(result);
                closeDialog();
            }
        };
        task.execute();
    }

    private void closeDialog(){
        this.dismiss();
        if(this!=null){
            this.destody();
        }
    }
}
