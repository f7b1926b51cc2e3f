/*
 * Lets the user edit their display name and send it to the server. The field is prefilled from the
 * "name" extra, and a clear icon is kept in step with the text. The title bar's right action
 * checks the trimmed name by a weighted length, then calls the shared user-info update tagged with
 * an identifier. Responses arrive through the base activity's callback methods, which act only on
 * that identifier. On a zero code the new name goes back to the caller as a "newName" result extra
 * and the screen closes.
 */
package com.dream.zhchain.ui.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.dream.lib.common.utils.CommonUtils;
import com.dream.lib.common.utils.Logger;
import com.dream.lib.common.utils.ScreenUtils;
import com.dream.zhchain.R;
import com.dream.zhchain.common.utils.KeyBoardUtils;
import com.dream.zhchain.common.utils.ToolForGe;
import com.dream.zhchain.common.utils.UIUtils;
import com.dream.zhchain.common.widget.TitleBar;
import com.dream.zhchain.common.widget.toast.AppToast;
import com.dream.zhchain.support.helper.CommonHelper;
import com.dream.zhchain.support.http.json.CommonJson;
import com.dream.zhchain.ui.base.activity.BaseFragmentActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.json.JSONObject;

public class UpdateNameAct extends BaseFragmentActivity {

    private TitleBar mTitleBar;
    private EditText etUserName;
    private ImageView ivDel;//删除按钮

    /**
     * Tag sent with the update request and compared in the callbacks, so responses to other
     * requests made through the same base activity are ignored.
     */
    private String updateNameRequestId = "update_name";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtils.statusBarDarkMode(this);
        setThemeColor(UIUtils.getColor(R.color.white));
        setContentView(R.layout.ht_ui_update_name);
        // initViews looks up views in this layout, so it must run after setContentView.
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start and end are paired across onResume and onPause under the same page name, so
        // the analytics page time covers only the visible period.
        MobclickAgent.onPageStart("UpdateNameActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("UpdateNameActivity");
        MobclickAgent.onPause(this);
    }


    private void initViews() {
        mTitleBar = findViewById(R.id.title_bar);
        mTitleBar.setTitle(UIUtils.getString(R.string.user_name), UIUtils.getColor(R.color.title_color));
        mTitleBar.setTitleBarBackgroundColor(R.color.white);

        //取消
        mTitleBar.setLeftViewText(UIUtils.getString(R.string.cancel), R.color.gray1_color, R.color.text_color_pressed);
        mTitleBar.setOnBackListener(new TitleBar.ITitleBackListener() {
            @Override
            public void onTitleBackClick() {
                // Closes without calling setResult, so the caller receives the activity's default
                // cancelled result.
                finish();
            }
        });

        //完成
        mTitleBar.setRightViewText(UIUtils.getString(R.string.completed), R.color.gray1_color, R.color.text_color_pressed);
        mTitleBar.setOnRightListener(new TitleBar.ITitleRightListener() {

            @Override
            public void onTitleRightClick() {
                // Only emptiness after trimming is checked here; the 2 to 20 weighted-length rule
                // is applied in updateNameRequest.
                String uName = etUserName.getText().toString().trim();
                if (etUserName.getText().toString().trim().length() > 0) {
                    updateNameRequest(uName);
                } else {
                    AppToast.showCustomToast(UIUtils.getString(R.string.tips_name_min));
                }
            }
        });
        mTitleBar.setBottomLine(R.color.gray_bg_1);

        // The listeners above only read etUserName when tapped, and by then it has been assigned
        // here.
        etUserName = findViewById(R.id.et_act_update_name_newname);
        ivDel = findViewById(R.id.iv_act_update_name_del);
        ToolForGe.setPressImage(ivDel, R.drawable.ic_search_del_normal, R.drawable.ic_search_del_press);

        // initData uses etUserName and ivDel, so it must come after both lookups.
        initData();
    }

    private void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String strName = bundle.getString("name");
            if (!CommonUtils.isEmpty(strName)) {
                etUserName.setText(strName);
                // Puts the cursor after the prefilled text.
                etUserName.setSelection(strName.length());
                ivDel.setVisibility(View.VISIBLE);
            }
        }
        //打开输入框
        KeyBoardUtils.displaySoftInput(etUserName, 600);

        etUserName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // INVISIBLE rather than GONE keeps the icon's layout space, so the field does not
                // shift as text appears and disappears.
                if (s.length() > 0) {
                    ivDel.setVisibility(View.VISIBLE);
                } else {
                    ivDel.setVisibility(View.INVISIBLE);
                }
                Logger.e("名称的字符长度: " + s.length());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        ivDel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Clearing the text also fires onTextChanged with length 0, which hides the icon
                // as well.
                etUserName.setText("");
                ivDel.setVisibility(View.INVISIBLE);
            }
        });

    }


    /**
     * Removes every / : * ? < > | " newline and tab from the string; in the regex, \: is an
     * escaped colon, so a backslash is kept. A null argument throws NullPointerException from
     * matcher.
     */
    public static String stringFilter(String str) throws PatternSyntaxException {
        // 清除掉所有特殊字符
        String regEx = "[/\\:*?<>|\"\n\t]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("");
    }


    /**
     * 得到文本字符长度，汉字长度为2
     */
    private int judgeText(String text) {
        // Each char below 0x80 counts 1 and any other char counts 2. For example, "ab中" gives 1 +
        // 1 + 2 = 4. A character outside the BMP is two surrogate chars, so it counts 4.
        int len = 0;
        for (int i = 0; i < text.length(); i++) {
            int temp = text.charAt(i);
            if (temp < 0x80) {
                len++;
            } else {
                len += 2;
            }
        }
        return len;
    }


    /**
     * 限制文本字符长度，汉字长度为2，限制某个长度，长度之外的字符丢弃
     *
     * @param length 需要的文本长度
     */
    private String judgeText(String text, int length) {
        // Returns the text unchanged when it is empty or its weighted length fits. Otherwise
        // endIndex is the char at which the count first reaches length, or length + 1 for a wide
        // char, and that char is excluded from the result. Because len rises by 1 or 2 per char,
        // any overflow hits one of the two conditions exactly once. For example, "a中b" with length
        // 2 reaches 3 at 中, so endIndex is 1 and the result is "a".
        String result = text;
        if (!TextUtils.isEmpty(text)) {
            int len = 0;
            int endIndex = 0;
            for (int i = 0; i < text.length(); i++) {
                char temp = text.charAt(i);
                if (temp < 0x80) {
                    len++;
                } else {
                    len += 2;
                }
                //判断，当为结束位置时，应该是下个字符，
                // 标记出结束位置之内的字符
                if (length == len
                        || (temp >= 0x80 && length + 1 == len)) {
                    endIndex = i;
                }
            }

            //内容字符长度大于某个长度，去掉末尾的多余长度字符，长度之内的字符
            if (len > length) {
                result = "" + text.substring(0, endIndex);
            }
        }
        return result;
    }

    private void updateNameRequest(String newName) {
        // Weighted length must be 2 to 20. For example, "a" (1) is rejected, a single CJK char (2)
        // passes, ten CJK chars (20) pass and eleven (22) are rejected.
        int textLength = judgeText(newName);
        if (textLength < 2 || textLength > 20) {
            AppToast.showCustomToast(UIUtils.getString(R.string.tips_name_limit));
        } else {
            // Hides the keyboard and shows the loading indicator before the request; the callbacks
            // below close the indicator.
            KeyBoardUtils.closeKeybord(etUserName, this);
            showLoadingHUD(UIUtils.getString(R.string.changing));
            // Only the name is supplied; area and birthday are passed to updateUserInfo as empty
            // strings.
            String area = "";
            String birthdayTime = "";
            CommonHelper.getInstance().updateUserInfo(this, newName, area, birthdayTime, updateNameRequestId, this);
        }
    }


    @Override
    public void callBackSuccess(JSONObject jsonObject, String requestIdentity) {
        super.callBackSuccess(jsonObject, requestIdentity);
        if (requestIdentity.equals(updateNameRequestId)) {
            closeLoadingHUD();
            // For any nonzero code the screen stays open and only the loading indicator is closed
            // here.
            int code = CommonJson.instance(this).getCode(jsonObject.toString(), true);
            if (code == 0) {
                // The returned name is read from the field when the response arrives, not kept
                // from the request.
                String newName = etUserName.getText().toString().trim();
                Intent intent = new Intent(UpdateNameAct.this, UserInfoActivity.class);
                intent.putExtra("newName", newName);
                // setResult hands the intent to whichever activity started this one for a result;
                // the class set on the intent does not route it.
                UpdateNameAct.this.setResult(RESULT_OK, intent);
                AppToast.showShortToast(UpdateNameAct.this, UIUtils.getString(R.string.update_success));
                finish();
            }
        }
    }

    @Override
    public void callBackFinished(boolean bEnd, String requestIdentity) {
        super.callBackFinished(bEnd, requestIdentity);
        // Closes the loading indicator whatever the request identifier is.
        closeLoadingHUD();
    }

    @Override
    public void callBackFailed(String requestIdentity) {
        super.callBackFailed(requestIdentity);
        // Only failures of the name update show the failure toast.
        if (requestIdentity.equals(updateNameRequestId)) {
            AppToast.showShortToast(UpdateNameAct.this, UIUtils.getString(R.string.update_failed));
            closeLoadingHUD();
        }
    }


}
