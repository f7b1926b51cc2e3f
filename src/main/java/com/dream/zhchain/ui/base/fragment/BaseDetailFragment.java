package com.dream.zhchain.ui.base.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 详情列表Fragment基类
 * onCreateView returns initView's view after initFindViewById has bound it; initData runs in
 * onActivityCreated, after every view creation; lazyLoad() runs each time the fragment becomes
 * visible to the user once its view exists.
 */
public abstract class BaseDetailFragment extends Fragment {
    /**
     * The hosting activity, set in onAttach.
     */
    protected Activity mContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = initView(inflater, container);
        initFindViewById(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && getView() != null) {
            lazyLoad();
        }
    }

    /**
     * 创建页面视图
     */
    public abstract View initView(LayoutInflater inflater, ViewGroup container);

    /**
     * 绑定控件，view 为 initView 返回的视图
     */
    protected abstract void initFindViewById(View view);

    /**
     * 加载数据
     */
    public abstract void initData();

    /**
     * 对用户可见时调用
     */
    protected abstract void lazyLoad();

    public void openActivity(Class<?> pClass, Bundle pBundle) {
        Intent intent = new Intent(mContext, pClass);
        if (pBundle != null) {
            intent.putExtras(pBundle);
        }
        startActivity(intent);
    }
}
