/*
 * Shows the following list for the user token from the Steem following endpoint as a paged
 * recycler list, and hands a tapped entry to the hosting activity. The base fragment drives
 * loading through the URL getters and parseData. After each load, a background task takes the last
 * item of the parsed page and stores its child title in startAuthor. getSuffix turns that value
 * into the pageName query, so the next request continues after the last loaded account.
 */
package com.dream.zhchain.ui.wallet.fragment;

import android.os.Bundle;

import com.dream.lib.common.utils.CommonUtils;
import com.dream.zhchain.bean.FollowItemBean;
import com.dream.zhchain.support.helper.ApiHelper;
import com.dream.zhchain.support.http.json.FollowListJson;
import com.dream.zhchain.support.task.MyAsyncTask;
import com.dream.zhchain.ui.base.fragment.BaseRecyclerViewFrg;
import com.dream.zhchain.ui.home.manager.PageRefreshManager;
import com.dream.zhchain.ui.wallet.activity.AddPayeeActivity;
import com.dream.zhchain.ui.wallet.adapter.AddPayeeAdapter;
import com.superrecycleview.superlibrary.adapter.SuperBaseAdapter;
import com.superrecycleview.superlibrary.recycleview.SuperRecyclerView;

import java.util.List;

public class AddPayeeFrg extends BaseRecyclerViewFrg implements SuperRecyclerView.LoadingListener, PageRefreshManager.TabRefreshListener {
    
    
    /**
     * Stores the lazy-load flag in the arguments Bundle, which Android keeps when the fragment is
     * re-created.
     */
    public static AddPayeeFrg getInstance(boolean boo) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("intent_boolean_lazyLoad", boo);
        AddPayeeFrg fragment = new AddPayeeFrg();
        fragment.setArguments(bundle);
        return fragment;
    }
    
    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        mRecyclerView.setRefreshEnabled(false);
    }
    
    @Override
    protected SuperBaseAdapter getAdapter() {
        return new AddPayeeAdapter(getActivity());
    }
    
    @Override
    protected void onItemClick(Object object) {
        // The host must be AddPayeeActivity, or the cast throws ClassCastException; the object is
        // taken to be a FollowItemBean from this adapter.
        super.onItemClick(object);
        ((AddPayeeActivity) getActivity()).onItemClick((FollowItemBean) object);
        
    }
    
    @Override
    protected String getInitUrl() {
        return getRefreshUrl();
    }
    
    @Override
    protected String getRefreshUrl() {
        // Init, refresh and load-more all share this URL. With startAuthor "abc" it ends in
        // "<token>?pageName=abc"; with startAuthor empty there is no query.
        return ApiHelper.getUrl("app/v1.1/steem/getSteemFollowingList/") + getUserToken() + getSuffix();
    }
    
    @Override
    protected String getLoadMoreUrl() {
        return getRefreshUrl();
    }
    
    @Override
    protected Object parseData(String jsonData) {
        List<FollowItemBean> lists = FollowListJson.instance(getActivity()).getFollowedListData(jsonData);
        return lists;
    }
    
    @Override
    protected void loadComplete(Object listData) {
        super.loadComplete(listData);
        // Casts the load result, taking it to be the list that parseData returned. startAuthor
        // changes only in onPostExecute after the background step, so a URL built before that
        // still carries the previous suffix.
        new getLastItemDataTask((List<FollowItemBean>) listData).executeOnExecutor(MyAsyncTask.THREAD_POOL_EXECUTOR);
    }
    
    
    private class getLastItemDataTask extends MyAsyncTask<String, Void, FollowItemBean> {
        
        private List<FollowItemBean> lists;
        
        public getLastItemDataTask(List<FollowItemBean> mLists) {
            lists = mLists;
        }
        
        @Override
        protected FollowItemBean doInBackground(String... params) {
            // A null or empty page yields null, which leaves startAuthor unchanged.
            if (lists != null) {
                
                int listSize = lists.size();
                if (listSize > 0)
                    return lists.get(listSize - 1);
            }
            return null;
        }
        
        @Override
        protected void onPostExecute(FollowItemBean result) {
            super.onPostExecute(result);
            if (result != null) {
                startAuthor = result.getChildTitle();
            }
        }
    }
    
    /**
     * Starts empty so the first request carries no pageName query.
     */
    private String startAuthor = "";
    
    private String getSuffix() {
        return (!CommonUtils.isEmpty(startAuthor)) ? ("?pageName=" + startAuthor) : "";
    }
    
}
