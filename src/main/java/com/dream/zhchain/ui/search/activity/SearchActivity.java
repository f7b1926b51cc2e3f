/*
 * Search screen that keeps a local search history and shows paged search results. The history is
 * kept in SharedPreferences as one string joined by a separator and mirrored into lstAllHistory
 * (everything stored) and lstHistory (what the list shows). Typing filters lstHistory, and tapping
 * an entry, Search or Enter calls search(). search() saves the term, shows the loading state and
 * asks SearchPresenterCompl for page 1. The presenter answers through searchSuccess, searchFailed
 * and searchComplete, and showPageState makes the history, loading/error or result view the one
 * visible.
 */
package com.dream.zhchain.ui.search.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dream.lib.common.utils.CommonUtils;
import com.dream.lib.common.utils.Logger;
import com.dream.lib.common.utils.ScreenUtils;
import com.dream.lib.videoplaylib.media.JMediaPlayer;
import com.dream.lib.videoplaylib.video.JCVideoPlayer;
import com.dream.zhchain.R;
import com.dream.zhchain.adapter.HomeHotAdapter;
import com.dream.zhchain.adapter.SearchHistoryAdapter;
import com.dream.zhchain.bean.BaseItemBean;
import com.dream.zhchain.bean.SearchData;
import com.dream.zhchain.common.appinterface.CommonDetailInterface;
import com.dream.zhchain.common.manager.ShareStatusManager;
import com.dream.zhchain.common.utils.KeyBoardUtils;
import com.dream.zhchain.common.utils.NetUtils;
import com.dream.zhchain.common.utils.UIUtils;
import com.dream.zhchain.common.views.ListViewForScrollView;
import com.dream.zhchain.common.widget.dialog.AlertDialog;
import com.dream.zhchain.common.widget.toast.AppToast;
import com.dream.zhchain.support.helper.UIHelper;
import com.dream.zhchain.ui.base.activity.BaseFrgActivity;
import com.dream.zhchain.ui.search.interfaceview.ISearchView;
import com.dream.zhchain.ui.search.presenter.SearchPresenterCompl;
import com.superrecycleview.superlibrary.adapter.SuperBaseAdapter;
import com.superrecycleview.superlibrary.recycleview.SuperRecyclerView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SearchActivity extends BaseFrgActivity implements View.OnClickListener,
        ISearchView, ShareStatusManager.ShareStatusListener {

    private TextView tvSearch, btnClearHistory;
    private EditText etSearch;
    private ImageView ivDeleteSearch, loadingIcon;
    private View historyView, loadingView;
    private ListViewForScrollView lvHistory;
    private SuperRecyclerView mRecyclerView;
    private HomeHotAdapter mAdapter;
    SearchPresenterCompl presenterCompl;
    private SearchHistoryAdapter mHistoryAdapter;
    private SharedPreferences sp;
    private static final String SEARCH_HISTORY = "search_history";
    private List<SearchData> lstHistory = new ArrayList<>();
    private List<SearchData> lstAllHistory = new ArrayList<>();
    int isClear = 0;// 0: 清空全部历史，1: 展开全部历史，2: 正在过滤
    private String searchText = "";
    boolean isFirst = true;
    String curSearchText = null;
    private TextView loadingTv;

    public static final int MSG_WHAT_DELETE_SIGLE_HISTORY = 0;

    /**
     * Passes the term as the "searchText" extra; onCreate reads it back and runs the search right
     * away, so the caller lands on results rather than on history.
     */
    public static void openActivity(Activity cxt, String searchText) {
        Intent intent = new Intent();
        intent.putExtra("searchText", searchText);
        intent.setClass(cxt, SearchActivity.class);
        cxt.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: initViews must find the views before initData fills the history list, and
        // setListener runs before the incoming term is set, so setting the text already goes
        // through the TextWatcher.
        super.onCreate(savedInstanceState);
        ScreenUtils.statusBarDarkMode(this);
        setThemeColor(UIUtils.getColor(R.color.white));
        setContentView(R.layout.st_ui_act_search);
        initViews();
        initData();
        setListener();

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            searchText = bundle.getString("searchText", "");
            if (!CommonUtils.isEmpty(searchText)) {
                etSearch.setText(searchText);
                search(searchText);
            }
        }
    }

    @Override
    public void initViews() {
        tvSearch = (TextView) findViewById(R.id.tv_search);
        ivDeleteSearch = (ImageView) findViewById(R.id.iv_delete_search);
        etSearch = (EditText) findViewById(R.id.et_search);
        historyView = findViewById(R.id.act_search_history_view);
        lvHistory = (ListViewForScrollView) findViewById(R.id.lv_history);
        btnClearHistory = (TextView) findViewById(R.id.btn_clear_history);
        loadingView = findViewById(R.id.act_search_loading_view);
        loadingIcon = (ImageView) findViewById(R.id.search_loading_view_icon);
        loadingTv = (TextView) findViewById(R.id.search_loading_view_tv);
        mRecyclerView = (SuperRecyclerView) findViewById(R.id.search_list);

        // Pull-to-refresh is off; page 1 only comes from search(), and the list grows only through
        // onLoadMore, which calls ListLoadmore.
        mRecyclerView.setRefreshEnabled(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setPadding(0, 0, 0, 0);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        mRecyclerView.setLoadingListener(new SuperRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                ListLoadmore();
            }
        });

        mAdapter = new HomeHotAdapter(this);
        mRecyclerView.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new SuperBaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object item, int position) {
                // Playing media is stopped before the detail page opens. commonDetailInterface is
                // passed along so counts changed there can be copied back into this row.
                JMediaPlayer.releaseAllVideos();
                UIHelper.stopPlayMedia();

                BaseItemBean itemBean = mAdapter.getItem(position);
                UIHelper.openDetailPage(SearchActivity.this, itemBean, position, 0, commonDetailInterface);
            }
        });
        // Only taps on R.id.item_imageview do anything; they open the picture gallery for that
        // row.
        mAdapter.setOnItemChildClickListener(new SuperBaseAdapter.OnRecyclerViewItemChildClickListener() {
            @Override
            public void onItemChildClick(SuperBaseAdapter adapter, View view, int position) {
                BaseItemBean itemBean = mAdapter.getItem(position);
                itemBean.getClickStatus();
                switch (view.getId()) {

                    case R.id.item_imageview:
                        UIHelper.openPicGallery(SearchActivity.this, itemBean, false);
                        break;

                }
            }
        });
    }

    /**
     * Callback from the detail page. It reads the clicked index and the detail bean from UIHelper,
     * then copies praise, step, click status, share and comment counts into the matching row. The
     * index is checked against the item count, and UIHelper.isCurItemBean must confirm it is the
     * same item, before anything is written.
     */
    CommonDetailInterface commonDetailInterface = new CommonDetailInterface() {
        @Override
        public void onCountChange() {
            int mClickPos = UIHelper.mClickPos;
            BaseItemBean detailBean = UIHelper.mCurDetailBean;
            if (mClickPos != -1 && detailBean != null) {
                BaseItemBean itemBean = null;
                if (mClickPos < mAdapter.getItemCount()) {
                    // 位置有效时取出对应条目，再校验是否与详情页为同一条数据
                    itemBean = mAdapter.getItem(mClickPos);
                }
                if (UIHelper.isCurItemBean(itemBean)) {
                    itemBean.setPraiseCount(detailBean.getPraiseCount());
                    itemBean.setStepCount(detailBean.getStepCount());
                    itemBean.setClickStatus(detailBean.getClickStatus());
                    itemBean.setShareNum(detailBean.getShareNum());
                    itemBean.setCommentsCount(detailBean.getCommentsCount());

                    // The refreshed adapter position is the data index plus one, the same offset
                    // onShareComplete uses.
                    mAdapter.notifyItemChanged(mClickPos + 1);
                }
            }
        }
    };


    /**
     * Data index of the row whose share is pending; -1 means none, and onShareComplete resets it
     * to -1 after applying one share.
     */
    private int curClickPos = -1;

    /**
     * When a share finishes and curClickPos is set, that row's share count goes up by one (for
     * example 7 becomes 8) and only that row is redrawn.
     */
    @Override
    public void onShareComplete(String pageId) {
        Logger.e(curClickPos + "=========HomeHot==============onShareComplete pageId = " + pageId);
        if (curClickPos != -1) {
            BaseItemBean itemBean = mAdapter.getItem(curClickPos);
            itemBean.setShareNum(itemBean.getShareNum() + 1);
            mAdapter.notifyItemChanged(curClickPos + 1);
            curClickPos = -1;
        }
    }

    @Override
    public void initData() {
        // The history is read from preferences once here, and lstHistory starts as a copy of the
        // full list before the adapter is built on it.
        presenterCompl = new SearchPresenterCompl(this);
        sp = getSharedPreferences(SEARCH_HISTORY, Activity.MODE_PRIVATE);
        readSearchHistory();
        lstHistory.addAll(lstAllHistory);
        initSearchHistoryAdapter();

        // The field starts unfocusable so the keyboard does not open on entry; the first tap on it
        // (isFirst in onClick) makes it focusable and shows the keyboard.
        etSearch.clearFocus();
        etSearch.setFocusable(false);
    }

    /**
     * 初始化搜索历史adapter
     */
    private void initSearchHistoryAdapter() {
        // Picks the collapsed or expanded mode from the history size. With 0 entries the history
        // view is hidden; with more than 3 the button reads "all history" and the adapter gets
        // false; with 1 to 3 it reads "clear history" and gets true. For example, 5 entries give
        // isClear = 1, so the first button tap expands instead of clearing.
        boolean mIsDisplayAll;
        Logger.e("SearchActivity initSearchHistoryAdapter history size == " + lstHistory.size());
        if (lstHistory.size() < 1) {
            mIsDisplayAll = true;
            historyView.setVisibility(View.GONE);
        } else if (lstHistory.size() > 3) {
            btnClearHistory.setText(getResources().getString(R.string.all_search_history));
            mIsDisplayAll = false;
        } else {
            btnClearHistory.setText(getResources().getString(R.string.clear_search_history));
            mIsDisplayAll = true;
        }
        // The adapter holds lstHistory itself, so every later change mutates this same list in
        // place and then calls notifyDataSetChanged. It also gets mHandler so rows can post
        // MSG_WHAT_DELETE_SIGLE_HISTORY.
        mHistoryAdapter = new SearchHistoryAdapter(this, lstHistory, mIsDisplayAll, mHandler);
        lvHistory.setAdapter(mHistoryAdapter);

        if (mIsDisplayAll) {
            isClear = 0;
        } else {
            isClear = 1;
        }
    }

    private void setListener() {
        ivDeleteSearch.setOnClickListener(this);
        tvSearch.setOnClickListener(this);
        btnClearHistory.setOnClickListener(this);
        etSearch.setOnClickListener(this);
        loadingView.setOnClickListener(this);

        // A history tap runs a new search with that entry's text, which also moves the entry to
        // the front of the stored history.
        lvHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
                SearchData data = (SearchData) mHistoryAdapter.getItem(position);
                search(data.getContent());
            }
        });

        etSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // While results are showing, typing leaves the list alone; only clearing the box
                // brings history back and stops playback. In every other state each change filters
                // the history by the new text.
                if (curPageState == SHOW_SEARCH_CONTENT) {
                    if (TextUtils.isEmpty(s)) {
                        performFiltering(null);
                        UIHelper.stopPlayMedia();
                        JMediaPlayer.releaseAllVideos();
                    }
                } else {
                    performFiltering(s);
                }
                // The right-hand button doubles as Search or Cancel: with text it searches, and
                // when empty onClick treats it as close.
                if (s.length() > 0) {
                    ivDeleteSearch.setVisibility(View.VISIBLE);
                    tvSearch.setText(UIUtils.getString(R.string.search));
                } else {
                    ivDeleteSearch.setVisibility(View.GONE);
                    tvSearch.setText(UIUtils.getString(R.string.cancel));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * 显示搜索失败状态
     */
    private final int MSG_WHAT_SHOW_STATE_ERROR = 1;

    /**
     * Handles rows asking to delete one history entry (arg1 is the shown position) and the delayed
     * error state. Both run on the main thread, so they can touch views and the history lists
     * directly.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_WHAT_DELETE_SIGLE_HISTORY:
                    int position = msg.arg1;
                    deleteItemHistory(position);
                    break;
                case MSG_WHAT_SHOW_STATE_ERROR:
                    showPageState(SHOW_SEARCH_ERROR);
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        int viewID = v.getId();
        switch (viewID) {
            case R.id.et_search:
                // The delay gives the field time to become focusable before the keyboard is
                // requested. isFirst limits this to the first tap, because afterwards the field
                // stays focusable.
                if (isFirst) {
                    // 延时获取焦点并弹出软键盘
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            etSearch.setFocusable(true);
                            etSearch.setFocusableInTouchMode(true);
                            etSearch.requestFocus();
                            InputMethodManager inputManager = (InputMethodManager) etSearch
                                    .getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputManager.showSoftInput(etSearch, 0);
                        }
                    }, 100);

                    isFirst = false;
                }
                break;

            case R.id.iv_delete_search:
                etSearch.setText("");
                ivDeleteSearch.setVisibility(View.GONE);
                break;

            case R.id.tv_search:
                String searchContent = getSearchContent();
                KeyBoardUtils.closeKeybord(etSearch, this);
                // 如果内容为空，直接关闭
                if (TextUtils.isEmpty(searchContent)) {
                    // The keyboard is closed first, and the screen finishes 50 ms later instead of
                    // right away.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 50);
                } else {
                    search(searchContent);
                }
                break;

            case R.id.btn_clear_history:
                // isClear 0 asks before wiping all history. Any other value (collapsed or
                // filtering) expands the adapter to all entries and turns the button into "clear",
                // so a second tap then asks to clear.
                if (isClear == 0) {
                    new AlertDialog(this).builder().setTitle(UIUtils.getString(R.string.prompt))
                            .setMsg(UIUtils.getString(R.string.is_clear_all_history))
                            .setPositiveButton(UIUtils.getString(R.string.ok), new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // 清空历史记录
                                    clearAllSearchHistory();
                                    // The preferences are cleared first and then reread, so the
                                    // list empties and the history view hides.
                                    updateHistory(true, true);
                                }
                            }).setNegativeButton(UIUtils.getString(R.string.cancel)).show();
                } else {
                    mHistoryAdapter.updateCount(true);
                    isClear = 0;
                    btnClearHistory.setText(getResources().getString(R.string.clear_search_history));
                    KeyBoardUtils.closeKeybord(etSearch, this);
                }
                break;
            case R.id.act_search_loading_view:
                // The loading view is clickable only to retry after a failure; in the searching or
                // no-result states a tap does nothing.
                if (curPageState == SHOW_SEARCH_ERROR) {
                    search(getSearchContent());
                }
                break;
        }
    }

    /**
     * Trimmed text, so a box holding only spaces counts as empty for closing, Enter and retry.
     */
    private String getSearchContent() {
        return etSearch.getText().toString().trim();
    }

    /**
     * Empty terms are only logged. For a real term, setText updates the box and fires the
     * TextWatcher, and the cursor moves to the end.
     */
    private void search(String searchContent) {
        if (CommonUtils.isEmpty(searchContent)) {
            Logger.e("SearchActivity search() searchContent == null");
        } else {
            curSearchText = searchContent;
            etSearch.setText(searchContent);
            etSearch.setSelection(searchContent.length());
            KeyBoardUtils.closeKeybord(etSearch, this);
            // 如果没有网络，不保存历史记录
            if (NetUtils.isConnected(SearchActivity.this)) {
                // 保存历史记录
                saveSearchHistory(searchContent);
                // updateHistory switches to the history state when history exists, so
                // SHOW_SEARCHING must be set after it or the loading view would be hidden. pageNo
                // resets to 1 so searchSuccess replaces the list instead of appending.
                updateHistory(true, true);
                pageNo = 1;
                showPageState(SHOW_SEARCHING);
                mAdapter.setSeachText(searchContent);
                presenterCompl.contentSearch(SearchActivity.this, searchContent, pageNo);
            } else {
                // Without a network nothing is saved or requested; the error state appears after
                // 200 ms, and tapping it retries through search().
                mHandler.sendEmptyMessageDelayed(MSG_WHAT_SHOW_STATE_ERROR, 200);
            }
        }
    }

    /**
     * Page of the last request. It is 1 for a new search, raised before each load-more and lowered
     * again by searchFailed, so a failed page is requested again next time.
     */
    private int pageNo = 1;

    /**
     * Offline, loadMoreError fires after 500 ms and pageNo stays put. Otherwise the next page is
     * requested for curSearchText, or for the box's text if no term was recorded yet.
     */
    private void ListLoadmore() {
        if (!NetUtils.isConnected(SearchActivity.this)) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mRecyclerView.loadMoreError();
                }
            }, 500);
        } else {
            pageNo++;
            if (CommonUtils.isEmpty(curSearchText)) {
                curSearchText = getSearchContent();
            }
            presenterCompl.contentSearch(SearchActivity.this, curSearchText, pageNo);
        }
    }

    @Override
    public void searchComplete() {
        // Page 1 finishes through completeRefresh, posted to the list's queue; later pages finish
        // through completeLoadMore.
        if (pageNo == 1) {
            mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    mRecyclerView.completeRefresh();
                }
            });
        } else {
            mRecyclerView.completeLoadMore();
        }
    }

    @Override
    public void searchSuccess(List<BaseItemBean> result, int pageNo) {
        if (mAdapter != null) {
            showPageState(SHOW_SEARCH_CONTENT);
            if (result.size() == 0) {
                if (pageNo == 1) {
                    showPageState(SHOW_SEARCH_NULL);
                    return;
                }
                mRecyclerView.setNoMore(true);
                return;
            }
            if (pageNo == 1) {
                mAdapter.setNewData(result);
            } else {
                mAdapter.addData(result);
            }
        } else {
            Logger.e("SearchActivity Adapter is null");
        }
    }

    @Override
    public void searchFailed(String failTips) {
        // A failure on page 1 shows the error screen. On a later page pageNo is undone; for
        // example, a failing page 3 leaves pageNo at 2, so the next load-more requests page 3
        // again.
        if (pageNo == 1) {
            showPageState(SHOW_SEARCH_ERROR);
        } else {
            pageNo--;
            mRecyclerView.loadMoreError();
        }
        if (CommonUtils.isEmpty(failTips)) {
            Logger.e("SearchActivity searchFailed tips is null");
        } else {
            AppToast.showShortToast(failTips);
        }
    }

    /**
     * 监听搜索输入
     */
    private void performFiltering(CharSequence cs) {
        // Empty input restores the full list, marks it as expanded (isClear 1) and shows the clear
        // button.
        if (TextUtils.isEmpty(cs)) {
            if (lstHistory.size() > 0) {
                lstHistory.clear();
            }
            lstHistory.addAll(lstAllHistory);
            isClear = 1;
            updateHistory(false, true);
            return;
        }
        // Case-insensitive match. An entry is kept if its whole text or any space-separated word
        // starts with the input. For example, "ba" keeps "foo bar" through its second word but not
        // "abar". Matches keep their stored order.
        final String constraint = cs.toString().toLowerCase();
        // 匹配字首
        final List<SearchData> lstAll = lstAllHistory;
        int count = lstAll.size();
        final List<SearchData> lstFilterHistory = new ArrayList<>(count);
        String value;
        String valueText;
        for (int i = 0; i < count; i++) {
            value = lstAll.get(i).getContent();
            valueText = value.toLowerCase();
            if (valueText.contains(constraint)) {

            }
            // Match each word instead, e.g. if the word starts with the
            // orignal search term
            if (!valueText.startsWith(constraint)) {

                String[] words = valueText.split(" ");
                int wordCount = words.length;

                // Start at index 0, in case valueText starts with space(s)
                for (int k = 0; k < wordCount; k++) {
                    if (words[k].startsWith(constraint)) {
                        lstFilterHistory.add(new SearchData().setContent(value));
                        break;
                    }
                }
            } else {
                lstFilterHistory.add(new SearchData().setContent(value));
            }
        }

        if (lstHistory.size() > 0) {
            lstHistory.clear();
        }
        lstHistory.addAll(lstFilterHistory);
        // Filtering state 2 hides the clear button while matches are listed. With no matches,
        // updateHistory hides the whole history view.
        isClear = 2;
        if (lstHistory.size() > 0) {
            updateHistory(false, false);
        } else {
            updateHistory(false, true);
        }

    }

    /**
     * Returns null when nothing is stored. String.split drops the trailing empty piece left by the
     * final separator, so "a" + sep + "b" + sep gives ["a", "b"]. The separator has no regex
     * metacharacters, so it matches literally.
     */
    private String[] getAllHistoryArrays() {
        String strAllHistory = sp.getString(SEARCH_HISTORY, "");
        return TextUtils.isEmpty(strAllHistory) ? null : strAllHistory
                .split(history_separator);
    }

    private List<String> getAllHistoryList() {
        String[] mAllHistory = getAllHistoryArrays();
        return CommonUtils.isEmpty(mAllHistory) ? new ArrayList<String>() : new ArrayList<>(
                Arrays.asList(mAllHistory));
    }

    /**
     * Newest first and no duplicates: an existing equal entry is removed and the term is put at
     * index 0. For example, stored [a, b] plus b gives [b, a]. With nothing stored yet, the term
     * alone is written with its trailing separator.
     */
    private void saveSearchHistory(String searchContent) {
        // 获取本地保存的历史记录
        List<String> lstHistory = getAllHistoryList();
        if (lstHistory.size() > 0) {
            // 检查要保存的历史是否已经存在
            for (int i = 0; i < lstHistory.size(); i++) {
                if (searchContent.equals(lstHistory.get(i))) {
                    lstHistory.remove(i);
                    break;
                }
            }
            lstHistory.add(0, searchContent);
        }

        if (lstHistory.size() > 0) {
            saveHistory(lstHistory);
        } else {
            sp.edit().putString(SEARCH_HISTORY, searchContent + history_separator).commit();
        }
    }

    /**
     * 历史分割符
     */
    final String history_separator = "_#o@_@o#_";

    /**
     * 保存历史
     */
    private void saveHistory(List<String> lstHistory) {
        // Each entry, including the last, is followed by the separator, matching the format
        // getAllHistoryArrays splits.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < lstHistory.size(); i++) {
            sb.append(lstHistory.get(i) + history_separator);
        }
        sp.edit().putString(SEARCH_HISTORY, sb.toString()).commit();
    }

    /**
     * 删除单条历史记录
     */
    private void deleteItemHistory(int position) {
        // Does nothing when the full list is empty. After removal, updateHistory(true, true)
        // rereads preferences, so both lists reflect what was stored.
        if (lstAllHistory.size() - 1 >= 0) {
            // 删除本地保存的历史记录. position indexes the shown list, which typing may have
            // filtered, so the stored entry is found by its text.
            removeSearchHistory(getAllHistoryList().indexOf(lstHistory.get(position).getContent()));
            updateHistory(true, true);
        }
    }

    /**
     * 删除position位置的历史记录
     */
    private void removeSearchHistory(int position) {
        // 获取本地保存的历史记录
        List<String> lstHistory = getAllHistoryList();
        // Removes the entry at the given index of the stored list; an index outside 0..size-1
        // matches no i and removes nothing. If that leaves the list empty, everything is cleared
        // rather than writing an empty string.
        if (lstHistory.size() > 0) {
            // 找到指定位置的历史并删除
            for (int i = 0; i < lstHistory.size(); i++) {
                if (position == i) {
                    lstHistory.remove(i);
                    break;
                }
            }
        }

        if (lstHistory.size() > 0) {
            saveHistory(lstHistory);
        } else {
            clearAllSearchHistory();
        }
    }

    /**
     * 清空所有的历史记录
     */
    private void clearAllSearchHistory() {
        // clear() wipes every key in this preferences file, not just SEARCH_HISTORY.
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.commit();
    }

    // 更新历史listview
    private void updateHistory(boolean isRead, boolean isAll) {
        /************* 获取历史ListView的数据 ***************/
        if (isRead) {
            // 读取本地保存的历史记录
            readSearchHistory();
            // isRead reloads lstAllHistory from preferences and copies it into lstHistory; with
            // false, the list already prepared by the caller is shown. The adapter is then told to
            // redraw, and isAll decides whether the clear button is visible.
            if (lstHistory.size() > 0) {
                lstHistory.clear();
            }
            lstHistory.addAll(lstAllHistory);
        }
        if (mHistoryAdapter != null) {
            mHistoryAdapter.notifyDataSetChanged();
        }

        int mHistorySize = lstHistory.size();
        // An empty list only hides the history view. The loading and result views keep whatever
        // state they had.
        if (mHistorySize < 1) {
            historyView.setVisibility(View.GONE);
        } else {
            showPageState(SHOW_SEARCH_HISTORY);
            if (isAll) {
                btnClearHistory.setVisibility(View.VISIBLE);
            } else {
                btnClearHistory.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Rebuilds lstAllHistory from preferences in stored order, which is newest first because
     * saveSearchHistory inserts at index 0.
     */
    private void readSearchHistory() {
        if (lstAllHistory.size() > 0) {
            lstAllHistory.clear();
        }

        String[] mAllHistory = getAllHistoryArrays();
        if (!CommonUtils.isEmpty(mAllHistory)) {
            for (int i = 0; i < mAllHistory.length; i++) {
                lstAllHistory.add(new SearchData().setContent(mAllHistory[i]));
            }
        }
    }

    // 回车键触发搜索，内容为空时只关闭软键盘
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Enter is always consumed here and never reaches the default handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            String searchContent = getSearchContent();
            if (TextUtils.isEmpty(searchContent)) {
                KeyBoardUtils.closeKeybord(etSearch, this);
            } else {
                search(getSearchContent());
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Current page state, read by the TextWatcher and by the retry tap; -1 means no state has been
     * set yet.
     */
    private int curPageState = -1;
    private final int SHOW_SEARCH_HISTORY = 1;
    private final int SHOW_SEARCHING = 2;
    private final int SHOW_SEARCH_NULL = 3;
    private final int SHOW_SEARCH_ERROR = 4;
    private final int SHOW_SEARCH_CONTENT = 200;

    /**
     * Switches the page by visibility. Any unknown id falls through to the history layout. The
     * loading icon is shown only for the no-result and error states, and searching shows text
     * only.
     */
    private void showPageState(int idPage) {
        curPageState = idPage;
        switch (idPage) {
            case SHOW_SEARCH_HISTORY:
            default:
                historyView.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.GONE);
                break;
            case SHOW_SEARCHING:
                historyView.setVisibility(View.GONE);
                loadingView.setVisibility(View.VISIBLE);
                loadingIcon.setVisibility(View.INVISIBLE);
                loadingTv.setText(UIUtils.getString(R.string.search_loading));
                mRecyclerView.setVisibility(View.GONE);
                break;
            case SHOW_SEARCH_NULL:
                historyView.setVisibility(View.GONE);
                loadingView.setVisibility(View.VISIBLE);
                loadingIcon.setVisibility(View.VISIBLE);
                loadingTv.setText(UIUtils.getString(R.string.search_no_content));
                mRecyclerView.setVisibility(View.GONE);
                break;
            case SHOW_SEARCH_ERROR:
                historyView.setVisibility(View.GONE);
                loadingView.setVisibility(View.VISIBLE);
                loadingIcon.setVisibility(View.VISIBLE);
                loadingTv.setText(UIUtils.getString(R.string.search_failed));
                mRecyclerView.setVisibility(View.GONE);
                break;

            case SHOW_SEARCH_CONTENT:
                historyView.setVisibility(View.GONE);
                loadingView.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
                break;


        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reports the page start and resume to MobclickAgent; onPause sends the matching end and
        // pause.
        MobclickAgent.onPageStart("SearchActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SearchActivity");
        MobclickAgent.onPause(this);
        // Playback is stopped and videos released when the screen leaves the foreground.
        UIHelper.stopPlayMedia();
        JMediaPlayer.releaseAllVideos();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes first to JCVideoPlayer.backPress(); if that returns true the key is consumed
        // and the activity stays open.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if (JCVideoPlayer.backPress()) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }


}
