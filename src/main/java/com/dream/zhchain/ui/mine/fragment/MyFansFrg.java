/*
 * Shows a paged list of follow entries for either the signed-in user or the user id passed in,
 * using the shared recycler-view base class. The id is read from the arguments before the base
 * setup runs. Init, refresh and load-more all use one URL that differs only by the base class's
 * pageNo. Each list row parses to a FollowItemBean, and tapping one opens that user's dynamic
 * page.
 */
package com.dream.zhchain.ui.mine.fragment;

import android.os.Bundle;

import com.dream.lib.common.utils.Logger;
import com.dream.zhchain.bean.FollowItemBean;
import com.dream.zhchain.support.helper.ApiHelper;
import com.dream.zhchain.support.http.json.FollowListJson;
import com.dream.zhchain.ui.base.fragment.BaseRecyclerViewFrg;
import com.dream.zhchain.ui.home.manager.PageRefreshManager;
import com.dream.zhchain.ui.minivui.activity.UserDynamicActivity;
import com.dream.zhchain.ui.minivui.adapter.CommonFollowAdapter;
import com.superrecycleview.superlibrary.adapter.SuperBaseAdapter;
import com.superrecycleview.superlibrary.recycleview.SuperRecyclerView;

import java.util.List;

public class MyFansFrg extends BaseRecyclerViewFrg implements
        SuperRecyclerView.LoadingListener, PageRefreshManager.TabRefreshListener {
    private int userId = -1;

    /**
     * A userId of -1 makes the fragment use the signed-in user's id from getUserId.
     */
    public static MyFansFrg getInstance(boolean isLazyLoad, int userId) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("intent_boolean_lazyLoad", isLazyLoad);
        bundle.putInt("userId", userId);
        MyFansFrg fragment = new MyFansFrg();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        // Read before calling super so userId is set before the base class's setup runs.
        userId = getPageArguments().getInt("userId", -1);
        Logger.e("MyFans onCreateViewLazy================userId == " + userId);
        super.onCreateViewLazy(savedInstanceState);
    }

    @Override
    protected SuperBaseAdapter getAdapter() {
        // The adapter code depends only on whether a user id was passed in.
        return userId == -1 ? new CommonFollowAdapter(getActivity(),
                92) :
                new CommonFollowAdapter(getActivity(), 96);
    }

    @Override
    protected void onItemClick(Object data) {
        super.onItemClick(data);
        // The cast relies on the rows being the FollowItemBean list returned by parseData.
        FollowItemBean followItemBean = (FollowItemBean) data;
        int itemUserId = followItemBean.getId();
        Bundle userDynamicBundle = new Bundle();
        // The opened page is never marked as the viewer's own, even if the tapped entry is the
        // signed-in user.
        userDynamicBundle.putBoolean("isMine", false);
        userDynamicBundle.putInt("userId", itemUserId);
        openActivity(UserDynamicActivity.class, userDynamicBundle);
    }


    @Override
    protected String getInitUrl() {
        return getRefreshUrl();
    }

    @Override
    protected String getRefreshUrl() {
        // Example: userId -1 and pageNo 2 give the path, then the token, then "?userId=" with the
        // signed-in id, then "&page=2".
        int targetUserId = userId == -1 ? getUserId() : userId;
        return ApiHelper.getUrl("app/v1.1/steem/getSteemFollowList/") + getUserToken()
                + "?userId=" + targetUserId + "&page=" + pageNo;
    }

    @Override
    protected String getLoadMoreUrl() {
        return getRefreshUrl();
    }


    @Override
    protected Object parseData(String json) {
        // Each response is parsed with the same followed-list parser that MyFollowFrg uses.
        List<FollowItemBean> lists = FollowListJson.instance(getActivity()).getFollowedListData(json);
        return lists;
    }


    @Override
    protected void loadComplete(Object data) {
        super.loadComplete(data);
    }

    @Override
    protected boolean getRefreshIsClear() {
        return true;
    }
}
