package com.dream.zhchain.ui.base.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;

/**
 * 首页Fragment基类
 * The subclass builds its view itself in onCreateView; lazyLoad() is called each time the
 * fragment becomes visible to the user (setUserVisibleHint(true)) once that view exists.
 */
public abstract class BaseHomeFragment extends Fragment {

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && getView() != null) {
            lazyLoad();
        }
    }

    /**
     * 对用户可见时调用
     */
    protected abstract void lazyLoad();

    public void openActivity(Class<?> pClass) {
        startActivity(new Intent(getActivity(), pClass));
    }
}
