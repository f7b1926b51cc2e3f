/*
 * Builds a hidden developer test screen. On each resume it shows the current API host and the
 * stored login identity, and onNetChange shows the connection type. Tapping the title bar's right
 * icon seven times opens a code dialog that reveals extra buttons. The button handlers switch the
 * backend host (resetting caches, logging out and re-registering by device token), open a chain of
 * multi-level selection popups built by initPopData, launch an activity from a typed class path,
 * and play a typed media source in an embedded player. initViews must run after setContentView,
 * because every view lookup depends on that layout.
 */
package com.dream.zhchain.ui.test.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dream.lib.common.utils.CommonUtils;
import com.dream.lib.common.utils.DensityUtils;
import com.dream.lib.common.utils.Logger;
import com.dream.lib.common.utils.StringUtils;
import com.dream.lib.common.utils.ViewUtils;
import com.dream.lib.itemTouchHelper.utils.ChannelConstance;
import com.dream.lib.videoplaylib.media.JBuriedPoint;
import com.dream.lib.videoplaylib.media.JMediaPlayer;
import com.dream.zhchain.R;
import com.dream.zhchain.bean.CommonBean;
import com.dream.zhchain.common.imageloader.ImageLoaderFactory;
import com.dream.zhchain.common.utils.NetUtils;
import com.dream.zhchain.common.utils.SPUtils;
import com.dream.zhchain.common.utils.ToolForGe;
import com.dream.zhchain.common.utils.UIUtils;
import com.dream.zhchain.common.widget.BuyTicketPopupWindow;
import com.dream.zhchain.common.widget.TitleBar;
import com.dream.zhchain.common.widget.dialog.ActionSheetDialog;
import com.dream.zhchain.common.widget.dialog.EditDialog;
import com.dream.zhchain.common.widget.toast.AppToast;
import com.dream.zhchain.main.MyApplication;
import com.dream.zhchain.support.helper.LoginHelper;
import com.dream.zhchain.support.http.AsyncTaskCallBack;
import com.dream.zhchain.support.http.Url;
import com.dream.zhchain.ui.base.activity.BaseFrgActivity;
import com.dream.zhchain.ui.login.activity.AccountLoginActivity;
import com.dream.zhchain.ui.test.manager.HostUpdateManager;
import com.dream.zhchain.ui.trash.activity.LabelActivity;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.KJHttp;

/**
 * 测试页面
 */
public class TestActivity extends BaseFrgActivity {
    private TitleBar mTitleBar;
    /**
     * Counts taps on the right icon. Once it passes 7, later taps return early, so the code dialog
     * can open at most once per activity instance.
     */
    private int mClickIndex = 0;
    /**
     * Names of the items toggled on in the popup that is open now. showPop clears it whenever it
     * opens a level, so selections never carry across levels.
     */
    private List<String> selectData = new ArrayList<>();
    private TextView tvDisplay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.st_ui_act_common_test_page);
        setThemeColor();
        // initViews finds views in the layout just set, so it must come after setContentView.
        initViews();
    }

    private String pageTitle;
    private JMediaPlayer mVoicePlayer;

    private void initViews() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // If there is no extras bundle or no title, pageTitle stays null and the default title
            // below is used.
            pageTitle = bundle.getString("title");
        }
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.setOnBackListener(new TitleBar.ITitleBackListener() {
            @Override
            public void onTitleBackClick() {
                finish();
            }
        });
        mTitleBar.setRightViewImage(R.drawable.more_pgc_comment_normal,
                R.drawable.more_pgc_comment_pressed);
        mTitleBar.setOnRightListener(new TitleBar.ITitleRightListener() {
            @Override
            public void onTitleRightClick() {
                mClickIndex++;
                // Taps 1 to 6 only count up, tap 7 opens the dialog, and tap 8 onward return here,
                // so the dialog cannot be reopened by tapping again.
                if (mClickIndex > 7) {
                    return;
                }
                // 连续点击7次后弹出密码输入框
                if (mClickIndex == 7) {
                    // Input is capped at 8 characters. Only an exact match reveals the hidden
                    // buttons; any other input is dropped silently, and since the counter is
                    // already at 7 there is no second chance in this instance.
                    EditDialog.getInstance().showEditDialog(TestActivity.this, "输入8位密码", "", 8, new EditDialog.Dialogcallback() {
                        @Override
                        public void sendMessage(String msg) {
                            if (msg.equals("33333333")) {
                                showOtherButtons();
                            }
                        }
                    });
                }


            }
        });
        if (!CommonUtils.isEmpty(pageTitle)) {
            mTitleBar.setTitle(pageTitle);
        } else {
            mTitleBar.setTitle("测试");
        }

        netTextView = (TextView) findViewById(R.id.ui_test_textview_netstatus);
        infoTextView = (TextView) findViewById(R.id.ui_test_textview);
        // Called directly so the network label is filled at startup; as an override, the base
        // activity may call it again later.
        onNetChange();
        initButtons();

        // Tapping the summary passes its whole text, host and login details, to ToolForGe.copy.
        // The success toast is shown before that call, whatever the call does.
        infoTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppToast.showCustomToast("复制成功!");
                ToolForGe.copy(infoTextView.getText().toString(), TestActivity.this);
            }
        });


    }

    /**
     * Only btn1 is labelled and shown during setup; btn2 to btn6 get their labels and visibility
     * only in showOtherButtons.
     */
    private Button btn0, btn1, btn2, btn3, btn4, btn5, btn6;
    private TextView netTextView, infoTextView;

    private void initButtons() {
        btn0 = (Button) findViewById(R.id.ui_test_btn0);
        btn0.setVisibility(View.GONE);
        btn1 = (Button) findViewById(R.id.ui_test_btn1);
        btn1.setText("切换环境");
        btn1.setVisibility(View.VISIBLE);
        btn2 = (Button) findViewById(R.id.ui_test_btn2);
        btn3 = (Button) findViewById(R.id.ui_test_btn3);
        btn4 = (Button) findViewById(R.id.ui_test_btn4);
        btn5 = (Button) findViewById(R.id.ui_test_btn5);
        btn6 = (Button) findViewById(R.id.ui_test_btn6);
        tvDisplay = (TextView) findViewById(R.id.ui_test_textview_display);

        // Built during setup, so listData00 exists before clickMethod4 indexes into it.
        initPopData();
    }

    private void showOtherButtons() {
        btn2.setVisibility(View.VISIBLE);
        btn2.setText("详情页面");
        btn3.setVisibility(View.VISIBLE);
        btn3.setText("获取ip");
        btn4.setVisibility(View.VISIBLE);
        btn4.setText("弹框");
        btn5.setVisibility(View.VISIBLE);
        btn5.setText("主题更换");
        btn6.setVisibility(View.VISIBLE);
        btn6.setText("动态跳转页面");
    }


    public void clickMethod0(View view) {
    }

    /**
     * Public with a single View parameter, which is the signature Android calls for a layout
     * onClick attribute. Shows the four known hosts in an action sheet: the entry equal to the
     * current Url.host is red and the rest are blue. Picking one calls updateHost. A fast repeat
     * tap is dropped, so two sheets do not stack.
     */
    public void clickMethod1(View view) {
        if (ToolForGe.isFastDoubleClick()) {
            return;
        }
        ActionSheetDialog.SheetItemColor color1 = Url.host.equals("http://192.168.2.188:8080/") ? ActionSheetDialog.SheetItemColor.Red : ActionSheetDialog.SheetItemColor.Blue;
        ActionSheetDialog.SheetItemColor color2 = Url.host.equals("http://192.168.2.146:8081/") ? ActionSheetDialog.SheetItemColor.Red : ActionSheetDialog.SheetItemColor.Blue;
        ActionSheetDialog.SheetItemColor color3 = Url.host.equals("http://test.app.example/") ? ActionSheetDialog.SheetItemColor.Red : ActionSheetDialog.SheetItemColor.Blue;
        ActionSheetDialog.SheetItemColor color4 = Url.host.equals("http://app.example/") ? ActionSheetDialog.SheetItemColor.Red : ActionSheetDialog.SheetItemColor.Blue;
        new ActionSheetDialog(TestActivity.this).builder().setTitle("选择切换环境")
                .setCancelable(true).setCanceledOnTouchOutside(true)
                .addSheetItem("http://192.168.2.188:8080/", color1, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        updateHost("http://192.168.2.188:8080/");
                    }
                }).addSheetItem("http://192.168.2.146:8081/", color2, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                updateHost("http://192.168.2.146:8081/");
            }
        }).addSheetItem("http://test.app.example/", color3, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                updateHost("http://test.app.example/");
            }
        }).addSheetItem("http://app.example/", color4, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                updateHost("http://app.example/");
            }
        }).show();
    }

    /**
     * Moves the app to a new backend. It sets the host in memory and in preferences and notifies
     * observers. It then clears the HTTP cache and pending callbacks, logs the user out, and
     * re-registers with the stored device token, so no session tied to the old host is kept.
     */
    private void updateHost(String updateHost) {
        Url.host = updateHost;
        SPUtils.put(this, "test_change_host_id", updateHost);
        HostUpdateManager.getInstance().notifyObserver();//通知观察者，更新host
        new KJHttp().cleanCache();
        // Pending async callbacks are cleared after the host change, so no request started against
        // the old host reports back into the new state.
        AsyncTaskCallBack.getInstance().clear(this);
        //切换环境的时候，重新注册用户，不进行登录操作
        SPUtils.put(this, "USER_GUID", "");
        SPUtils.logout(this);
        String userDeviceToken = SPUtils.getUserDeviceToken(this);
        LoginHelper.getInstance().registerUserWithDeviceToken(this, userDeviceToken);
        ChannelConstance.ALL_DATA_STATUS = 0;
        // Only the host is refreshed here; the login part of the summary is rebuilt on the next
        // onResume.
        infoTextView.setText("当前Host:  " + updateHost);
    }

    public void clickMethod2(View view) {
    }

    public void clickMethod3(View view) {
        voicePlayer();

    }

    public void clickMethod4(View view) {
        showPop(0);
    }

    /**
     * Three popup levels, indexed by the pos passed to showPop. Each index must line up with the
     * same index in titleArray and showBackArray.
     */
    List<List<CommonBean>> listData00;

    /**
     * Level 0 holds five items with ids 1 to 5. For example, i = 0 gives the name "不喜欢: 00",
     * because 0, an empty string and 0 are concatenated. These are followed by an id -1 link item.
     * Level 1 has the same shape. Level 2 has only the five items, so it is the last level
     * reachable by a link.
     */
    private void initPopData() {
        listData00 = new ArrayList<>();
        List<CommonBean> listData1 = new ArrayList<>();
        CommonBean custom1 = new CommonBean();
        custom1.setId(-1);
        custom1.setName("举报文章问题 > ");
        custom1.setContent("");
        for (int i = 0; i < 5; i++) {
            CommonBean commonBean = new CommonBean();
            commonBean.setId(i + 1);
            commonBean.setName("不喜欢: " + i + "" + i);
            commonBean.setContent("撤销" + i);
            listData1.add(commonBean);
        }
        // Added after the loop so the link item sits last in the list.
        listData1.add(custom1);

        List<CommonBean> listData2 = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            CommonBean commonBean = new CommonBean();
            commonBean.setId(i + 1);
            commonBean.setName("举报内容" + i + i);
            commonBean.setContent("撤销" + i);
            listData2.add(commonBean);
        }
        CommonBean custom2 = new CommonBean();
        custom2.setId(-1);
        custom2.setName("弹框 > ");
        custom2.setContent("");
        listData2.add(custom2);

        List<CommonBean> listData3 = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            CommonBean commonBean = new CommonBean();
            commonBean.setId(i + 1);
            commonBean.setName("第一条内容" + i + i);
            commonBean.setContent("撤销" + i);
            listData3.add(commonBean);
        }

        listData00.add(listData1);
        listData00.add(listData2);
        listData00.add(listData3);
    }

    /**
     * Per-level title and back flag. showBackArray is false only for level 0, which has no earlier
     * level to return to.
     */
    String[] titleArray = new String[]{"不喜欢", "举报文章问题", "未知标题"};
    boolean[] showBackArray = new boolean[]{false, true, true};

    /**
     * Opens the popup for level pos. An item with a negative id closes this popup and opens level
     * pos + 1 if that level exists. Other items toggle their name in selectData and switch between
     * the selected and normal styles. A custom click with id -111 reopens pos - 1 when pos is
     * above 0. Id -222 logs the collected names.
     */
    private void showPop(final int pos) {
        try {
            // Each level that opens starts with an empty selection.
            if (selectData.size() > 0) {
                selectData.clear();
            }
            // The lookups are inside the try, so an out-of-range pos in the arrays or in
            // listData00 is caught and printed instead of crashing.
            final BuyTicketPopupWindow buyTicketPopupWindow = new BuyTicketPopupWindow(TestActivity.this, titleArray[pos], showBackArray[pos], listData00.get(pos));
            buyTicketPopupWindow
                    .setItemSelectListener(new BuyTicketPopupWindow.ItemSelectListener() {
                        @Override
                        public void onItemClick(TextView tvContentLeft, TextView tvContentRight, CommonBean data) {
                            int id = data.getId();
                            // 负数id表示跳转到下一级弹框
                            if (id < 0) {
                                buyTicketPopupWindow.dismissDialog();
                                // For example, the id -1 item on level 0 opens level 1. Level 2
                                // has no such item, and this bound check would stop index 3 in any
                                // case.
                                int index = pos + 1;
                                if (index < titleArray.length) {
                                    showPop(index);
                                }
                            } else {
                                String mLevelStr = data.getName();
                                // Selection is keyed by the item name, not its id. Each level's
                                // names are distinct, so toggling affects one item.
                                if (selectData.contains(mLevelStr)) {
                                    selectData.remove(mLevelStr);
                                    BuyTicketPopupWindow.itemNormal(tvContentLeft, tvContentRight);
                                } else {
                                    selectData.add(mLevelStr);
                                    BuyTicketPopupWindow.itemSelected(tvContentLeft, tvContentRight);
                                }
                            }
                        }
                    });
            buyTicketPopupWindow.setOnItemClick(new BuyTicketPopupWindow.CustomClickListener() {
                @Override
                public void onClick(int id) {
                    switch (id) {
                        case -111:
                            // A back request on level 0 is ignored.
                            if (pos > 0) {
                                showPop(pos - 1);
                            }
                            break;
                        case -222:
                            // Logs the level index followed by the selected names, joined into one
                            // string.
                            Logger.e(pos + "个Pop: " + StringUtils
                                    .listToString(selectData));
                            break;
                    }
                }
            });
        } catch (IndexOutOfBoundsException ioobe) {
            ioobe.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void clickMethod5(View view) {
        openActivity(AccountLoginActivity.class);
    }

    /**
     * Opens an activity from typed text of up to 50 characters. Text containing "0" is split at
     * the first "0" into module and class: "login0LoginDialogActivity" resolves to
     * com.dream.zhchain.ui.login.activity.LoginDialogActivity. Text without "0" is appended after
     * com.dream.zhchain.ui. as given.
     */
    public void clickMethod6(View view) {
        EditDialog.getInstance().showEditDialog(this, "输入路径(如:login0LoginDialogActivity或test.activity)", "", 50, new EditDialog.Dialogcallback() {
            @Override
            public void sendMessage(String msg) {
                try {
                    Class classzz = null;
                    // "0"分隔模块名与Activity类名
                    int moduleStringIndex = msg.indexOf("0");
                    if (moduleStringIndex > -1) {
                        String moduleString = msg.substring(0, moduleStringIndex);
                        String ipString = msg.substring(moduleStringIndex + 1, msg.length());
                        classzz = Class.forName("com.dream.zhchain.ui." + moduleString + ".activity." + ipString);
                    } else {
                        classzz = Class.forName("com.dream.zhchain.ui." +
                                msg);
                    }
                    Logger.e("------------------" + LabelActivity.class);
                    Logger.e("------------------" + classzz);
                    openActivity(classzz);
                } catch (Exception e) {
                    Logger.e("------------------" + e.toString());
                    e.printStackTrace();
                    AppToast.showCustomToast("跳转页面出错!");
                }
            }
        });
    }

    @Override
    public void onNetChange() {
        // States 0, 1 and 2 show no network, Wi-Fi and mobile, each followed by the raw
        // MyApplication.mNetWorkState value. Any other state leaves the label unchanged.
        switch (NetUtils.getNetworkState(this)) {
            case 0:
                netTextView.setText("网络状态: 无网络,state=" + MyApplication.mNetWorkState);
                break;
            case 1:
                netTextView.setText("网络状态: WIFI,state=" + MyApplication.mNetWorkState);
                break;
            case 2:
                netTextView.setText("网络状态: MOBILE,state=" + MyApplication.mNetWorkState);
                break;
            default:
                break;
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The event hook is static, so it is cleared here to stop the class holding the listener
        // that voicePlayer created inside this activity.
        JMediaPlayer.setJcBuriedPoint(null);
        super.onDestroy();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The summary is rebuilt on every resume, so it reflects logins or logouts done elsewhere,
        // such as on the login screen opened by clickMethod5.
        String userGuid = (String) SPUtils.get(this, "DEVICE_USER_GUID", "");
        String infoVersion = Build.VERSION.RELEASE.replace(".", "");
        String accessToken = "androidos" + infoVersion;
        String requestUrl = "";
        Logger.e("GoldExchangeRequest Url == " + requestUrl);

        String userInfoText;
        boolean isLogin = SPUtils.isLogin(TestActivity.this);
        // Logged-in users also show their access token; users registered by device show only the
        // user id and GUID.
        if (isLogin) {
            String loginType = SPUtils.getLoginTypeText(TestActivity.this);
            userInfoText = "用户已登录,使用" + loginType + "。\nUserId = "
                    + SPUtils.getUserID(TestActivity.this)
                    + "\nGUId = " + SPUtils.getUserGUID(TestActivity.this)
                    + "\nUserToken = " + LoginHelper.getInstance().getAccessTokenValue(TestActivity.this)
                    + "\n" + requestUrl;
        } else {
            userInfoText = "用户未登录,当前为设备号注册用户。\nUserId = "
                    + SPUtils.getUserID(TestActivity.this)
                    + "\nGUId = " + SPUtils.getUserGUID(TestActivity.this)
                    + "\n" + requestUrl;
        }

        infoTextView.setText("当前Host:  " + Url.host + "\n登录信息:  " + userInfoText + "\n");
        Logger.e("当前Host:  " + Url.host + "\n");
    }

    /**
     * The player view is looked up on each call. On submit it is made visible, sized, given the
     * typed text as its source, and given a static event hook that logs each event type. onDestroy
     * clears that hook.
     */
    private void voicePlayer() {
        mVoicePlayer = (JMediaPlayer) findViewById(R.id.test_voiceplayer);
        EditDialog.getInstance().showEditDialog(this, "输入", "", 0, new EditDialog.Dialogcallback() {
            @Override
            public void sendMessage(String msg) {
                mVoicePlayer.setVisibility(View.VISIBLE);
                // The width is the screen width minus 30dp. For example, a 1080px screen at 3x
                // density gives 1080 - 90 = 990px, and the height set below is 990 + 60dp, which
                // is 990 + 180 = 1170px.
                int screenWidth = ViewUtils.getScreenWidth(UIUtils.getContext()) - DensityUtils.dp2px(UIUtils.getContext(), 30);

                String source = msg;
                String coverUrl = "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1514211840736&di=ed65dbcd0e465ff0340c1d4ded505ab3&imgtype=0&src=http%3A%2F%2Fimg.zcool.cn%2Fcommunity%2F01bc1f554425e20000019ae9c9191f.jpg%401280w_1l_2o_100sh.jpg";

                //视频需要设置宽高，图片不需要设置宽高
                ToolForGe.changeWH(mVoicePlayer, screenWidth, screenWidth + DensityUtils.dp2px(UIUtils.getContext(), 60));
                mVoicePlayer.setUp(source);
                mVoicePlayer.setCoverListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
                JMediaPlayer.setJcBuriedPoint(new JBuriedPoint() {
                    @Override
                    public void onEvent(int eventType, Object... objects) {
                        Logger.e("--------------voice type = " + eventType);
                    }
                });
                // The cover from coverUrl is loaded fit-center into the player's ivThumb view,
                // with R.drawable.sixty_gray passed as the extra resource argument.
                ImageLoaderFactory.getLoader().loadImageFitCenter(TestActivity.this, coverUrl, mVoicePlayer.ivThumb, R.drawable.sixty_gray);
            }
        });

    }

}
