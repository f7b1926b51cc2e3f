/*
 * Lets a logged-in user edit a list of interest labels. One list view shows the user's own labels,
 * taken from local storage or fetched from the server. The other shows hot labels fetched from the
 * server. Adding a hot label or a custom one from the edit dialog appends to the user's list, and
 * handler message 111 removes an entry from it. Save joins the list into one string, posts it with
 * the user id, stores it locally on a successful reply, and closes the screen when the progress
 * dialog is dismissed after success. myInterestingData is the single list that every one of these
 * paths reads and changes.
 */
package com.dream.zhchain.ui.trash.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.dream.lib.common.utils.CommonUtils;
import com.dream.lib.common.utils.Logger;
import com.dream.lib.common.utils.StringUtils;
import com.dream.zhchain.R;
import com.dream.zhchain.adapter.InterestingLabsAdapter;
import com.dream.zhchain.common.appinterface.SNetworkInterface;
import com.dream.zhchain.common.utils.NetUtils;
import com.dream.zhchain.common.utils.SPUtils;
import com.dream.zhchain.common.utils.UIUtils;
import com.dream.zhchain.common.views.ListViewForScrollView;
import com.dream.zhchain.common.widget.TitleBar;
import com.dream.zhchain.common.widget.dialog.EditDialog;
import com.dream.zhchain.common.widget.dialog.ProgressHUD;
import com.dream.zhchain.common.widget.toast.AppToast;
import com.dream.zhchain.support.helper.InterestingHelper;
import com.dream.zhchain.support.http.AsyncTaskCallBack;
import com.dream.zhchain.support.http.Url;
import com.dream.zhchain.support.http.json.CommonJson;
import com.dream.zhchain.support.http.json.InterestingLabsJson;
import com.dream.zhchain.ui.base.activity.BaseFragmentActivity;

import cz.msebera.android.httpclient.entity.ContentType;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 兴趣标签管理
 */
public class InterestingLabsAct extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * It can be replaced wholesale by lists from InterestingHelper or the server. Code that needs
     * the current labels must read this field rather than keep an older reference.
     */
    List<String> myInterestingData = new ArrayList<>();
    private TitleBar mTitleBar;
    private TextView btnSave, btnUpdate, btnAddLab;
    private InterestingLabsAdapter myInterestingLabsAdapter, hotInterestingLabsAdapter;
    private ListViewForScrollView lvMyInteresting, lvInteresting;
    /**
     * Written by the save callbacks just before dismissLoading. Read by the dismiss listener to
     * decide whether to close the screen.
     */
    private boolean isPostSuccess = false;
    /**
     * Built with the no-argument constructor, so messages run on the looper of the thread that
     * creates the activity. Both adapters receive this handler.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 删除
                case 111:
                    // For 111, arg1 is an index into myInterestingData.
                    int position1 = msg.arg1;
                    removeUpdateList(position1);
                    break;

                // 添加
                case 222:
                    // For 222, arg1 indexes the hot adapter's items, not the user's list.
                    int position2 = msg.arg1;
                    addUpdateList(position2);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Custom labels from the edit dialog go through the same duplicate check and 30-label limit as
     * hot labels.
     */
    EditDialog.Dialogcallback dialogcallback = new EditDialog.Dialogcallback() {
        @Override
        public void sendMessage(String string) {
            addUpdateList(string);
        }
    };
    /**
     * Passed to getHttpRequest and echoed back to the callbacks. Comparing against these strings
     * is the only way the callbacks tell the two fetches apart.
     */
    private String myInterestLabsCode = "getMyInterestLabs_request";
    private String hotInterestLabsCode = "getHotInterestLabs_request";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setThemeColor();
        setContentView(R.layout.st_ui_act_interesting_labs);

        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void initViews() {
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.setTitle("兴趣标签");
        mTitleBar.setLeftViewText("取消", R.color.white, R.color.text_color_pressed);
        mTitleBar.setOnBackListener(new TitleBar.ITitleBackListener() {
            @Override
            public void onTitleBackClick() {
                finish();
            }
        });

        btnSave = (TextView) findViewById(R.id.act_interesting_btn_save);
        btnSave.setOnClickListener(this);
        btnUpdate = (TextView) findViewById(R.id.act_interesting_btn_update);
        btnUpdate.setOnClickListener(this);
        btnAddLab = (TextView) findViewById(R.id.interesting_item_tv_right);
        btnAddLab.setOnClickListener(this);
        btnAddLab.setBackgroundResource(R.drawable.red_round_border);

        lvMyInteresting = (ListViewForScrollView) findViewById(R.id.act_interesting_lv_my_interesting);
        lvInteresting = (ListViewForScrollView) findViewById(R.id.act_interesting_lv_interesting);

        myInterestingLabsAdapter = new InterestingLabsAdapter(this, 0, mHandler);
        hotInterestingLabsAdapter = new InterestingLabsAdapter(this, 1, mHandler);
        lvMyInteresting.setAdapter(myInterestingLabsAdapter);
        lvInteresting.setAdapter(hotInterestingLabsAdapter);

        // If local labels exist, only the hot list is fetched. Otherwise the user's labels are
        // fetched first, and their success callback chains the hot fetch. If that first request
        // fails, the hot list is not requested.
        List<String> myData = InterestingHelper.instance(this).getMyInterestingList();
        if (myData != null && myData.size() > 0) {
            myInterestingData = myData;
            myInterestingLabsAdapter.updateDataSetChanged(myInterestingData, true);
            getInterestLabs(Url.host + Url.GET_HOT_INTEREST_LABS_URL, hotInterestLabsCode);
        } else {
            String guid = SPUtils.getUserGUID(this);
            // The user's GUID is appended directly to the end of the URL.
            String url = Url.host + Url.GET_MY_INTEREST_LABS_URL + guid;
            getInterestLabs(url, myInterestLabsCode);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 更新
            case R.id.act_interesting_btn_update:
                // Refresh fetches only the hot labels and leaves the user's list untouched.
                getInterestLabs(Url.host + Url.GET_HOT_INTEREST_LABS_URL, hotInterestLabsCode);
                break;

            // 自定义标签
            case R.id.interesting_item_tv_right:
                EditDialog.getInstance().showEditDialog(InterestingLabsAct.this,
                        "输入自定义标签，最多8个字", "", 8, dialogcallback);
                break;

            // 保存
            case R.id.act_interesting_btn_save:
                // Checks run in this order: network, then login, then a non-empty list. Each
                // failure shows a toast and sends nothing.
                if (NetUtils.isConnected(this)) {
                    if (SPUtils.isLogin(this)) {
                        if (myInterestingData == null || !(myInterestingData.size() > 0)) {
                            AppToast.showCustomToast("请添加属于自己的兴趣标签", 2000);
                            return;
                        }

                        // The dismiss listener closes the screen only if a save callback set
                        // isPostSuccess before dismissing. After a failure the screen stays open
                        // for another attempt.
                        showLoading("保存标签中....", new ProgressHUD.OnDialogDismiss() {
                            @Override
                            public void onDismiss() {
                                if (isPostSuccess) {
                                    finish();
                                }

                            }
                        });

                        // The joined string is both the request body's "name" value and what is
                        // stored locally on success.
                        String strSave = StringUtils.listToString(myInterestingData);
                        Logger.e("-----------strSave = " + strSave);
                        saveInterestLabs(strSave);
                    } else {
                        AppToast.showCustomToast("请登录再保存,OK?", 2000);
                    }
                } else {

                    AppToast.showCustomToast(UIUtils.getString(R.string.net_unusable));
                }
                break;
        }
    }

    // 添加热门标签
    private void addUpdateList(int pos) {
        // A null hot item is skipped, so nothing is added for it.
        String strItem = hotInterestingLabsAdapter.getItem(pos);
        if (strItem != null)
            addUpdateList(strItem);
    }

    private void addUpdateList(String content) {
        if (myInterestingLabsAdapter != null) {
            // 做循环比较
            if (InterestingHelper.useLoop(myInterestingData, content)) {
                AppToast.showCustomToast("已经添加过了,添加点别的吧");
                return;
            } else if (myInterestingData.size() >= 30) {
                AppToast.showCustomToast("最多只能添加30个兴趣标签");
                return;
            }

            String s = content.trim();
            myInterestingData.add(s);
            myInterestingLabsAdapter.updateDataSetChanged(myInterestingData, false);
        }
    }

    // 移除标签
    private void removeUpdateList(int pos) {
        // pos must be a valid index into myInterestingData. The size check only guards against an
        // empty list.
        if (myInterestingLabsAdapter != null && myInterestingData.size() > 0) {
            myInterestingData.remove(pos);
            myInterestingLabsAdapter.updateDataSetChanged(myInterestingData, false);
        }
    }

    /**
     * 获取标签
     *
     * @param url
     * @param requestCode
     */
    private void getInterestLabs(String url, final String requestCode) {
        Logger.e("--------------get interest labs url = " + url);
        AsyncTaskCallBack.getInstance().getHttpRequest(this, url, requestCode, false, new SNetworkInterface() {

            @Override
            public void callBackSuccess(JSONObject jsonObject, String requestIdentity) {
                // 兴趣标签处理
                if (requestIdentity.equals(myInterestLabsCode)) {
                    // 接着获取热门标签
                    getInterestLabs(Url.host + Url.GET_HOT_INTEREST_LABS_URL, hotInterestLabsCode);

                    // 获取我的兴趣标签
                    String strLabs = CommonJson.instance(InterestingLabsAct.this)
                            .getSigleStringValue(jsonObject.toString(), "name");
                    Logger.e("--------json strLabs = " + strLabs);
                    // A missing "name" value leaves the list and local storage unchanged. If
                    // strToList returns null, the old list is kept and redisplayed, but the raw
                    // string is still saved locally.
                    if (strLabs != null) {
                        List<String> myData = InterestingHelper.instance(InterestingLabsAct.this).strToList(strLabs);
                        if (myData != null) {
                            myInterestingData = myData;
                        }

                        myInterestingLabsAdapter.updateDataSetChanged(myInterestingData, true);

                        InterestingHelper.instance(InterestingLabsAct.this).saveMyInteresting(strLabs);
                    }
                }

                // 获取热门兴趣标签
                if (requestIdentity.equals(hotInterestLabsCode)) {
                    List<String> hotInterestingData = InterestingLabsJson.instance(
                            InterestingLabsAct.this).getHotInterestLabs(jsonObject.toString());
                    hotInterestingLabsAdapter.updateDataSetChanged(hotInterestingData, true);
                }

            }

            @Override
            public void callBackFailed(String requestIdentity) {
                // 获取我的兴趣标签失败，使用本地数据
                if (requestIdentity.equals(myInterestLabsCode)) {
                    List<String> myData = InterestingHelper.instance(InterestingLabsAct.this).getMyInterestingList();
                    if (myData != null) {
                        myInterestingData = myData;
                    }

                    myInterestingLabsAdapter.updateDataSetChanged(myInterestingData, true);
                }

                if (requestIdentity.equals(hotInterestLabsCode)) {
                }
            }

            @Override
            public void callBackFinished(boolean isSuccess, String requestIdentity) {
            }

        });
    }

    /**
     * 保存我的兴趣标签
     *
     * @param interestLabs 要保存的兴趣字符串
     */
    private void saveInterestLabs(final String interestLabs) {
        // The body is a JSON object with "name" holding the joined label string and "userId"
        // holding the numeric id, sent as application/json.
        int userId = SPUtils.getUserID(this);
        String url = Url.host + Url.SAVE_MY_INTEREST_LABS_URL;
        Logger.e(userId + "--------------save interest labs url = " + url);
        try {
            JSONObject tJsonObject = new JSONObject();
            tJsonObject.put("name", interestLabs);
            tJsonObject.put("userId", userId);
            StringEntity mStringEntity = new StringEntity(tJsonObject.toString(),
                    ContentType.APPLICATION_JSON);

            AsyncTaskCallBack.getInstance().postHttpRequest(this, url, mStringEntity, "save_my_interest",
                    new SNetworkInterface() {

                        @Override
                        public void callBackSuccess(JSONObject jsonObject, String requestIdentity) {
                            Logger.e("=====================save Interesting labs success!!!!"
                                    + jsonObject.toString());
                            // A reply that reaches this callback can still report failure, and
                            // requestIsSuccess decides which case applies. On failure, the
                            // server's message is shown, or "保存失败" when that message is empty.
                            boolean isSuccess = CommonJson.instance(InterestingLabsAct.this).requestIsSuccess(
                                    jsonObject.toString());
                            if (isSuccess) {
                                // 保存到本地
                                InterestingHelper.instance(InterestingLabsAct.this).saveMyInteresting(interestLabs);

                                // Set before dismissLoading so the dismiss listener sees the new
                                // value.
                                isPostSuccess = true;
                                dismissLoading(isPostSuccess, "保存成功");

                            } else {
                                isPostSuccess = false;
                                String errorMsg = CommonJson.instance(InterestingLabsAct.this).getResultMessageField(
                                        jsonObject.toString());
                                if (CommonUtils.isEmpty(errorMsg)) {
                                    dismissLoading(isPostSuccess, "保存失败");
                                } else {
                                    dismissLoading(isPostSuccess, errorMsg);
                                }
                            }

                        }

                        @Override
                        public void callBackFailed(String requestIdentity) {
                            // A transport failure is treated like a rejected save: the flag is
                            // cleared and the screen stays open after dismissal.
                            isPostSuccess = false;
                            dismissLoading(isPostSuccess, "保存失败");

                        }

                        @Override
                        public void callBackFinished(boolean isSuccess, String requestIdentity) {
                        }

                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
