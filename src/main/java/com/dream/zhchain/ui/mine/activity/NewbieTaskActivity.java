/*
 * Shows the newbie task list: it fetches tasks for the current user, parses them off the main
 * thread and binds them to a list whose item clicks route to other screens. initViews builds the
 * title bar and a VaryViewHelper that switches between loading, error and data views, then calls
 * getInfo. On a zero result code, getInfo hands the response to LoadDataTask, which runs parseData
 * in the background and passes the list to loadContent on the UI thread. Any network failure or
 * non-zero code shows the error view, and its refresh click calls getInfo again.
 */
package com.dream.zhchain.ui.mine.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.dream.lib.common.utils.Logger;
import com.dream.lib.common.utils.ScreenUtils;
import com.dream.lib.common.views.varyview.VaryViewHelper;
import com.dream.zhchain.R;
import com.dream.zhchain.bean.NewbieTaskBean;
import com.dream.zhchain.common.appinterface.SItemClickListener;
import com.dream.zhchain.common.appinterface.SNetworkInterface;
import com.dream.zhchain.common.utils.NetUtils;
import com.dream.zhchain.common.utils.SPUtils;
import com.dream.zhchain.common.utils.UIUtils;
import com.dream.zhchain.common.views.ListViewForScrollView;
import com.dream.zhchain.common.widget.TitleBar;
import com.dream.zhchain.support.helper.ApiHelper;
import com.dream.zhchain.support.helper.LoginHelper;
import com.dream.zhchain.support.http.AsyncTaskCallBack;
import com.dream.zhchain.support.http.json.CommonJson;
import com.dream.zhchain.support.http.json.JsonPacket;
import com.dream.zhchain.support.task.MyAsyncTask;
import com.dream.zhchain.ui.base.activity.BaseActivity;
import com.dream.zhchain.ui.mine.adapter.NewbieTastItemAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Title: NewbieTaskActivity
 * @Package com.dream.zhchain.ui.mine.activity
 * @Description: 新人任务页
 */
public class NewbieTaskActivity extends BaseActivity {

    /**
     * Owns which of the data, loading, empty or error views is visible; getInfo, the response
     * callbacks and loadContent all switch it.
     */
    VaryViewHelper mVaryViewHelper;
    private LinearLayout contentLayout;
    private TitleBar mTitleBar;


    @Override
    protected void setTitleBar() {
    }


    @Override
    protected int getLayout() {
        return R.layout.st_ui_act_newbie_task;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtils.statusBarDarkMode(this);
        setThemeColor(UIUtils.getColor(R.color.white));
        initViews();

    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("NewbieTaskActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("NewbieTaskActivity");
        MobclickAgent.onPause(this);
    }

    private void initViews() {
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.setTitleBarBackgroundColor(R.color.white);
        mTitleBar.setTitle(UIUtils.getString(R.string.txt_newbie_task),
                UIUtils.getColor(R.color.title_color));
        mTitleBar.setOnBackListener(new TitleBar.ITitleBackListener() {
            @Override
            public void onTitleBackClick() {
                finish();
            }
        }, 1);
        mTitleBar.setBottomLine(R.color.gray_bg_1);


        contentLayout = (LinearLayout) findViewById(R.id.act_newbie_task_linear);
        // The data view is contentLayout, so showDataView in loadContent reveals the list inflated
        // from the same layout.
        mVaryViewHelper = new VaryViewHelper.Builder()
                .setDataView(contentLayout)
                .setLoadingView(LayoutInflater.from(this).inflate(R.layout.loading_view_loading, null))
                .setEmptyView(LayoutInflater.from(this).inflate(R.layout.loading_view_empty, null))
                .setErrorView(LayoutInflater.from(this).inflate(R.layout.loading_view_error, null))
                .setRefreshListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getInfo();
                    }
                })
                .build();
        // Loads once on creation; returning to this screen from onResume does not refetch.
        getInfo();
    }

    /**
     * The loading view is shown before the network check so that each call, including a retry from
     * the error view, starts from a clear state.
     */
    private void getInfo() {
        mVaryViewHelper.showLoadingView();
        if (!NetUtils.hasNetwork()) {
            mVaryViewHelper.showErrorView();
            return;
        }

        String mAccessToken = LoginHelper.getInstance().getAccessTokenValue(this);
        int userId = SPUtils.getUserID(this);
        // Token goes in the path and user id in the query. For user id 42 the result is the base
        // URL plus "app/v1.1/task/getTaskList/", then the token, then "?userId=42".
        StringBuilder url = new StringBuilder();
        url.append(ApiHelper.getUrl("app/v1.1/task/getTaskList/"));
        url.append(mAccessToken);

        url.append("?userId=");
        url.append(userId);
        Logger.e("getInfo url == " + url.toString());
        String requestId = "getNewbieTaskList";
        try {
            AsyncTaskCallBack.getInstance().getHttpRequest(this, url.toString(), requestId, true, new SNetworkInterface() {
                @Override
                public void callBackSuccess(JSONObject jsonObject, String requestIdentity) {

                    // Only code 0 counts as success; a response that parses but carries any other
                    // code falls through to the error view.
                    int code = CommonJson.instance(NewbieTaskActivity.this).getCode(jsonObject.toString());
                    if (code == 0) {
                        try {
                            // Parsing runs on the pool executor, so a slow or large response does
                            // not block the UI thread; the list comes back through onPostExecute.
                            new LoadDataTask(jsonObject).executeOnExecutor(MyAsyncTask.THREAD_POOL_EXECUTOR);
                        } catch (Exception e) {
                            e.printStackTrace();
                            mVaryViewHelper.showErrorView();
                        }
                    } else {
                        mVaryViewHelper.showErrorView();
                    }
                }


                @Override
                public void callBackFailed(String requestIdentity) {
                    mVaryViewHelper.showErrorView();
                }

                @Override
                public void callBackFinished(boolean isSuccess, String requestIdentity) {

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Parses the already received JSON object captured in the constructor; the varargs passed to
     * execute are ignored.
     */
    private class LoadDataTask extends MyAsyncTask<String, Void, List<NewbieTaskBean>> {

        private JSONObject mJsonData;

        public LoadDataTask(JSONObject jsonData) {
            mJsonData = jsonData;
        }

        @Override
        protected List<NewbieTaskBean> doInBackground(String... strings) {
            List<NewbieTaskBean> lists = parseData(mJsonData);

            return lists;
        }

        @Override
        protected void onPostExecute(List<NewbieTaskBean> result) {
            super.onPostExecute(result);
            // Runs on the UI thread, which loadContent needs because it touches views.
            loadContent(result);

        }

    }

    /**
     * A missing "data" array gives an empty list rather than null. An entry that throws while
     * being read is skipped and the rest are still parsed; missing ints default to zero through
     * getIntZero.
     */
    private List<NewbieTaskBean> parseData(JSONObject jsonObj) {
        JSONArray dataJson = JsonPacket.getJSONArray("data", jsonObj);
        List<NewbieTaskBean> listData = new ArrayList<>();
        if (dataJson != null) {
            for (int index = 0; index < dataJson.length(); index++) {
                try {
                    JSONObject jsonObject = dataJson.getJSONObject(index);
                    NewbieTaskBean mModle = new NewbieTaskBean();
                    mModle.setmId(JsonPacket.getIntZero("id", jsonObject));
                    mModle.setTaskName(JsonPacket.getStringNull("name", jsonObject));
                    mModle.setReward(JsonPacket.getStringNull("reward", jsonObject));
                    mModle.setTxtDisable(JsonPacket.getStringNull("disable", jsonObject));
                    mModle.setState(JsonPacket.getIntZero("state", jsonObject));
                    mModle.setType(JsonPacket.getIntZero("type", jsonObject));
                    mModle.setEndTime(JsonPacket.getStringNull("endTime", jsonObject));
                    listData.add(mModle);
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return listData;
    }

    private void loadContent(List<NewbieTaskBean> mListData) {
        // parseData never returns null, so in the shown flow this branch only guards other
        // callers; an empty list still reaches showDataView with no rows.
        if (mListData == null) {
            mVaryViewHelper.showErrorView();
            return;
        }
        // A new adapter is built on each load, so a retry replaces the previous list and listener.
        ListViewForScrollView listView = (ListViewForScrollView) findViewById(R.id.lv_newbie_task_list_for_scroll);
        NewbieTastItemAdapter adapter = new NewbieTastItemAdapter(this, mListData);
        listView.setAdapter(adapter);
        adapter.setListener(new SItemClickListener() {
            @Override
            public void onClick(int position,Object object) {
                NewbieTaskBean  mModel  = (NewbieTaskBean)object;
                // Items whose state is 2 ignore clicks entirely.
                if(mModel.getState()!=2){
                    int mId =mModel.getmId();
                    Logger.e("position == "+position+",id == "+mId);
                    // Routing is by the server task id, not the list position. For example, an
                    // item with id 5 and state 0 just closes this screen, id 2 opens
                    // UserInfoActivity and then closes, and id 9 does nothing.
                    switch (mId){
                        case 1:
                        case 2:
                        case 3:
                            openActivity(UserInfoActivity.class);
                            finish();
                            break;
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                            finish();
                            break;
                        case 8://我的徒弟
                            MyApprenticeActivity.openActivity(NewbieTaskActivity.this, UIUtils.getString(R.string.my_apprentice) ,false);
                            finish();
                            break;
                        default:
                            break;
                    }
                }
            }
        });

        mVaryViewHelper.showDataView();
    }
}
