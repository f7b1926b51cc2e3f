/*
 * Screen where the user enters a title and a link, then confirms or cancels from the title bar.
 * The right button validates the fields in order: title non-empty, link non-empty, link accepted
 * by FormatUtil.isUrl. On the first failure it shows a toast and stays open. If all checks pass,
 * it returns both values to the caller as the "text" and "link" extras with RESULT_OK. The left
 * button and the back key close the screen without setting a result.
 */
package com.dream.zhchain.ui.trash.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;

import com.dream.lib.common.utils.CommonUtils;
import com.dream.lib.common.utils.FormatUtil;
import com.dream.lib.common.utils.Logger;
import com.dream.lib.common.utils.ScreenUtils;
import com.dream.zhchain.R;
import com.dream.zhchain.common.utils.UIUtils;
import com.dream.zhchain.common.views.ClearEditView;
import com.dream.zhchain.common.widget.TitleBar;
import com.dream.zhchain.common.widget.toast.AppToast;
import com.dream.zhchain.ui.base.activity.BaseActivity;

public class EditLinkActivity extends BaseActivity implements View.OnClickListener {


    private ClearEditView etTitle;
    private ClearEditView etLink;
    private TitleBar mTitleBar;

    @Override
    protected void setTitleBar() {
    }

    @Override
    protected int getLayout() {
        return R.layout.st_ui_act_edit_link;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ScreenUtils.statusBarDarkMode(this);
        setThemeColor(UIUtils.getColor(R.color.white));
        // SOFT_INPUT_ADJUST_RESIZE makes the window resize when the keyboard opens, so the input
        // fields are not hidden behind it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        initViews();
    }

    private void initViews() {
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.setTitle(UIUtils.getString(R.string.add_link), UIUtils.getColor(R.color.title_color));
        mTitleBar.setBottomLine();
        mTitleBar.setLeftViewText(UIUtils.getString(R.string.cancel), UIUtils.getColor(R.color.gray_color));
        mTitleBar.setTitleBarBackgroundColor(R.color.white);
        mTitleBar.setOnBackListener(new TitleBar.ITitleBackListener() {
            @Override
            public void onTitleBackClick() {
                finish();
            }
        });
        mTitleBar.setRightViewText(UIUtils.getString(R.string.ok), UIUtils.getColor(R.color.gray_color));
        // This handler reads etTitle and etLink, which are assigned further down in initViews.
        // That works because a click can only arrive after initViews has returned.
        mTitleBar.setOnRightListener(new TitleBar.ITitleRightListener() {
            @Override
            public void onTitleRightClick() {
                String mTitle111 = etTitle.getText();
                if (CommonUtils.isEmpty(mTitle111)) {
                    AppToast.showCustomToast(UIUtils.getString(R.string.joke_edit_hint));
                    return;
                }

                // Validation stops at the first failing field, so an empty title hides any problem
                // with the link.
                String mTitle222 = etLink.getText();
                if (CommonUtils.isEmpty(mTitle222)) {
                    AppToast.showCustomToast(UIUtils.getString(R.string.copy_or_write_link_hint));
                    return;
                }

                if (!FormatUtil.isUrl(mTitle222)) {
                    AppToast.showCustomToast(UIUtils.getString(R.string.link_edit_hint));
                    return;
                }

                // The component set on this intent launches nothing. setResult hands the intent
                // and its two extras back to the activity that started this one for a result.
                Intent intent = new Intent(EditLinkActivity.this, TopicCommetsActivity.class);
                intent.putExtra("text", mTitle111);
                intent.putExtra("link", mTitle222);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });

        etTitle = (ClearEditView) findViewById(R.id.act_edit_link_et_title);
        // Both fields use 16sp text, and their hints are the same strings that the empty-field
        // toasts show.
        etTitle.getEditText().setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        etTitle.getEditText().setHint(UIUtils.getString(R.string.joke_edit_hint));
        etLink = (ClearEditView) findViewById(R.id.act_edit_link_et_link);
        etLink.getEditText().setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        etLink.getEditText().setHint(UIUtils.getString(R.string.copy_or_write_link_hint));

    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Default back handling finishes without calling setResult, so the caller receives
        // RESULT_CANCELED and no extras.
        Logger.e("222 onBackPressed");
    }

}
