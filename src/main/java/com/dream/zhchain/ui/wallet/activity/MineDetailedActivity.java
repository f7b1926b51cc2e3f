/*
 * Shows a grouped list with sticky group headers, filled with generated sample groups. initViews
 * sets up the title bar, turns on sticky headers and builds ten groups of five children through
 * getGroups. It hands them to GroupedListAdapter, whose footer and child click listeners only log
 * the clicked positions. It then builds a VaryViewHelper around the sticky layout and starts
 * LoadDataTask, which builds a list of WtDetailedBean rows through addData in the background.
 */
package com.dream.zhchain.ui.wallet.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.dream.lib.common.utils.Logger;
import com.dream.lib.common.views.varyview.VaryViewHelper;
import com.dream.lib.pinnedsection.adapter.GroupedRecyclerViewAdapter;
import com.dream.lib.pinnedsection.holder.BaseViewHolder;
import com.dream.lib.pinnedsection.widget.StickyHeaderLayout;
import com.dream.zhchain.R;
import com.dream.zhchain.bean.ChildEntity;
import com.dream.zhchain.bean.GroupEntity;
import com.dream.zhchain.bean.WtDetailedBean;
import com.dream.zhchain.common.widget.TitleBar;
import com.dream.zhchain.support.task.MyAsyncTask;
import com.dream.zhchain.ui.base.activity.BaseFrgActivity;
import com.dream.zhchain.ui.wallet.adapter.GroupedListAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/*
    我的详情
 */

public class MineDetailedActivity extends BaseFrgActivity implements View.OnClickListener{
    private           TitleBar      mTitleBar;
    private RecyclerView mRecyclerView;
    /**
     * Registers the sticky layout as its data view, with loading, empty and error views inflated
     * from shared layouts.
     */
    VaryViewHelper mVaryViewHelper;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setThemeColor();
        setContentView(R.layout.st_ui_act_wt_detailed);
        initViews();
    }
    private void initViews() {
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.setTitle(getResources().getString(R.string.detailed));
        mTitleBar.setOnBackListener(new TitleBar.ITitleBackListener() {
            @Override
            public void onTitleBackClick() {
                MineDetailedActivity.this.finish();
            }
        });

        StickyHeaderLayout stickyHeaderLayout = (StickyHeaderLayout) findViewById(R.id.act_wt_detailed_sticky_layout);
        stickyHeaderLayout.setVisibility(View.VISIBLE);
        stickyHeaderLayout.setSticky(true);//吸顶
        mRecyclerView = (RecyclerView)findViewById(R.id.rlv_act_act_wt_detailed);
        // Vertical and not reversed, so groups stack from top to bottom.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL, false));

        // Ten groups of five children; for example the first group's third child is labelled
        // 第1组第3项.
        ArrayList<GroupEntity> groups = getGroups(10, 5);
        GroupedListAdapter adapter = new GroupedListAdapter(this, groups);
        adapter.setOnFooterClickListener(new GroupedRecyclerViewAdapter.OnFooterClickListener() {
            @Override
            public void onFooterClick(GroupedRecyclerViewAdapter adapter, BaseViewHolder holder, int groupPosition) {
                Logger.e("组尾：groupPosition = " + groupPosition);
            }
        });
        adapter.setOnChildClickListener(new GroupedRecyclerViewAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(GroupedRecyclerViewAdapter adapter, BaseViewHolder holder, int groupPosition, int childPosition) {
                Logger.e("子项：groupPosition = " + groupPosition+", childPosition = "+childPosition);
            }
        });
        mRecyclerView.setAdapter(adapter);

        mVaryViewHelper = new VaryViewHelper.Builder()
                .setDataView(findViewById(R.id.act_wt_detailed_sticky_layout))
                .setLoadingView(LayoutInflater.from(this).inflate(R.layout.loading_view_loading, null))
                .setEmptyView(LayoutInflater.from(this).inflate(R.layout.loading_view_empty, null))
                .setErrorView(LayoutInflater.from(this).inflate(R.layout.loading_view_error, null))
                .setRefreshListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                })
                .build();

        LoadDataTask mLoadDataTask = new LoadDataTask();
        // Runs on MyAsyncTask's shared thread pool executor rather than through a plain execute
        // call.
        mLoadDataTask.executeOnExecutor(MyAsyncTask.THREAD_POOL_EXECUTOR);
    }
    /**
     * Static and stateless, so it can run before any view exists; labels use 1-based numbers, so
     * loop index 0 becomes 第1组, and a count of zero yields no groups or groups with no children.
     */
    public static ArrayList<GroupEntity> getGroups(int groupCount, int childrenCount) {
        ArrayList<GroupEntity> groups = new ArrayList<GroupEntity>();
        for (int i = 0; i < groupCount; i++) {
            ArrayList<ChildEntity> children = new ArrayList<ChildEntity>();
            for (int j = 0; j < childrenCount; j++) {
                children.add(new ChildEntity("第" + (i + 1) + "组第" + (j + 1) + "项"));
            }
            // Each group gets a header text, a footer text and its own fresh children list.
            groups.add(new GroupEntity("第" + (i + 1) + "组头部", "第" + (i + 1) + "组尾部", children));
        }
        return groups;
    }

    private List<WtDetailedBean> addData(){
        List<WtDetailedBean> listData = new ArrayList<WtDetailedBean>();
        for(int i=0;i<20;i++){
            WtDetailedBean mModle = new WtDetailedBean();
            // Every fifth row, at indexes 0, 5, 10 and 15, gets item type 1; the other 16 of the
            // 20 rows get type 2.
            if(i%5 == 0){
                mModle.setItemType(1);
            }else{
                mModle.setItemType(2);
            }
            listData.add(mModle);
        }

        return listData;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The same page name at start and end lets the analytics library pair the two calls.
        MobclickAgent.onPageStart("MineDetailedActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MineDetailedActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onClick(View v) {
        int mId = v.getId();
    }

    /**
     * Task whose background step returns the list that addData builds.
     */
    private class LoadDataTask extends MyAsyncTask<String, Void, List<WtDetailedBean>> {

        @Override
        protected List<WtDetailedBean> doInBackground(String... params) {
            // addData reads and writes no views or fields, only its own local list.
            List<WtDetailedBean> data = addData();
            return data;
        }

        @Override
        protected void onPostExecute(List<WtDetailedBean> result) {
            super.onPostExecute(result);
        }
    }

}
