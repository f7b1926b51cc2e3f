/*
 * Lists the user's personal notifications by filling in the hooks of BaseRecyclerViewFrg, which
 * runs loading and paging. This class supplies the adapter, the URL for the current pageNo, the
 * JSON parsing, the request id and the cache flag, and opens a detail page for a tapped row.
 */
package com.dream.zhchain.ui.mine.fragment;

import android.os.Bundle;

import com.dream.zhchain.adapter.NotifyItemAdapter;
import com.dream.zhchain.bean.NotifyBean;
import com.dream.zhchain.support.helper.ApiHelper;
import com.dream.zhchain.support.http.json.SystemNotifyJson;
import com.dream.zhchain.ui.base.fragment.BaseRecyclerViewFrg;
import com.dream.zhchain.ui.mine.activity.NotifyDetailActivity;
import com.superrecycleview.superlibrary.adapter.SuperBaseAdapter;

import java.util.List;

import org.json.JSONArray;

/**
 * 描述:个人通知
 */
public class PersonNotifyFrg extends BaseRecyclerViewFrg {

    /**
     * Only the lazy-load flag goes into the arguments.
     */
    public static PersonNotifyFrg getInstance(boolean isLazyLoad) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("intent_boolean_lazyLoad", isLazyLoad);
        PersonNotifyFrg fragment = new PersonNotifyFrg();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        mRecyclerView.setVerticalScrollBarEnabled(false);
    }

    @Override
    protected SuperBaseAdapter getAdapter() {
        return new NotifyItemAdapter(getActivity());
    }

    @Override
    protected void onItemClick(Object obj) {
        super.onItemClick(obj);
        // The tapped bean is passed serialized under "bean" to NotifyDetailActivity.
        NotifyBean mItemBean = (NotifyBean) obj;
        mItemBean.getId();
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("bean", mItemBean);
        openActivity(NotifyDetailActivity.class, mBundle);
    }

    @Override
    protected String getInitUrl() {
        return getRefreshUrl();
    }

    @Override
    protected String getRefreshUrl() {
        // Init, refresh and load-more share this URL. Only pageNo, kept by the base class, changes
        // between them; e.g. page 2 ends in "&page=2".
        return ApiHelper.getUrl("app/v1.1/msg/getUsermMsgList/") + getUserToken() + "?userId=" + getUserId()
                + "&page=" + pageNo;
    }

    @Override
    protected String getLoadMoreUrl() {
        return getRefreshUrl();
    }

    @Override
    protected Object parseData(String json) {
        // Two steps: pull the JSON array out of the response, then map it to NotifyBean objects.
        JSONArray jsonArray = SystemNotifyJson.instance(getActivity()).getListModles(json);
        List<NotifyBean> list = SystemNotifyJson.instance(getActivity()).getListModles(jsonArray);
        return list;
    }

    @Override
    public String getRequestId() {
        // A fixed id on refresh, together with caching forced on below, keeps the refreshed list
        // under one key; load-more keeps the base class values.
        return isRefresh ? "PersonNotifyList1" : super.getRequestId();
    }

    @Override
    public boolean getIsCache() {
        return isRefresh ? true : super.getIsCache();
    }

    @Override
    protected boolean getRefreshIsClear() {
        return true;
    }

    @Override
    protected void loadComplete(Object listData) {
        super.loadComplete(listData);
    }
}
