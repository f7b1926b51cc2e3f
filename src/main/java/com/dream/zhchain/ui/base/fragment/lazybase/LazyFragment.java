package com.dream.zhchain.ui.base.fragment.lazybase;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dream.zhchain.bean.NavBarBean;

/**
 * 懒加载Fragment基类
 * <p>
 * With the "intent_boolean_lazyLoad" argument true (the default), a fragment that is not yet shown
 * to the user (setUserVisibleHint(false), as the pager adapters do for the pages beside the
 * current one) gets only an empty FrameLayout; onCreateViewLazy runs, and the real view is put
 * into that FrameLayout, the first time the fragment becomes visible. With the argument false the
 * view is created at once in onCreateView.
 * <p>
 * Subclasses build their views in onCreateViewLazy with setContentView and findViewById, and get:
 * onResumeLazy/onPauseLazy - onResume/onPause once the view is created;
 * onFragmentStartLazy/onFragmentStopLazy - each time the created view becomes visible to the user
 * while started, and when it stops being so (always in pairs);
 * onResumeSuper/onPauseSuper - every onResume/onPause, created or not;
 * onDestroyViewLazy - onDestroyView of a created view.
 */
public class LazyFragment extends Fragment {
    private static final String INTENT_BOOLEAN_LAZYLOAD = "intent_boolean_lazyLoad";
    private static final String INTENT_INT_PAGEINDEX = "intent_int_pageindex";
    private static final String HOME_TAB_BEAN = "home_tab_bean";

    private Context applicationContext;
    private LayoutInflater inflater;
    private ViewGroup container;
    private View contentView;
    // 懒加载时的占位布局
    private FrameLayout layout;

    private boolean isLazyLoad = true;
    // onCreateViewLazy 是否已执行
    private boolean isInit = false;
    // onFragmentStartLazy 是否已回调(与 onFragmentStopLazy 成对)
    private boolean isStart = false;
    // Fragment 是否处于 onStart 与 onStop 之间
    private boolean isStarted = false;
    private Bundle savedInstanceState;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        applicationContext = context.getApplicationContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        this.container = container;
        this.savedInstanceState = savedInstanceState;
        Bundle bundle = getArguments();
        if (bundle != null) {
            isLazyLoad = bundle.getBoolean(INTENT_BOOLEAN_LAZYLOAD, isLazyLoad);
        }
        if (isLazyLoad && !getUserVisibleHint()) {
            // 不可见时先放一个空布局，等可见时再创建真正的视图
            layout = new FrameLayout(inflater.getContext());
            layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            contentView = layout;
        } else {
            isInit = true;
            onCreateViewLazy(savedInstanceState);
        }
        return contentView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Before onCreateView there is no view yet: onCreateView reads the hint itself.
        if (contentView == null) {
            return;
        }
        if (isVisibleToUser && !isInit) {
            isInit = true;
            onCreateViewLazy(savedInstanceState);
            if (isResumed()) {
                onResumeLazy();
            }
        }
        if (isInit) {
            if (isVisibleToUser) {
                if (!isStart && isStarted) {
                    isStart = true;
                    onFragmentStartLazy();
                }
            } else if (isStart) {
                isStart = false;
                onFragmentStopLazy();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        isStarted = true;
        if (isInit && !isStart && getUserVisibleHint()) {
            isStart = true;
            onFragmentStartLazy();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        onResumeSuper();
        if (isInit) {
            onResumeLazy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        onPauseSuper();
        if (isInit) {
            onPauseLazy();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        isStarted = false;
        if (isInit && isStart) {
            isStart = false;
            onFragmentStopLazy();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (isInit) {
            onDestroyViewLazy();
        }
        isInit = false;
        isStart = false;
        contentView = null;
        layout = null;
        container = null;
        inflater = null;
    }

    /**
     * 创建真正的视图：第一次对用户可见时(非懒加载时在onCreateView中)调用
     */
    protected void onCreateViewLazy(Bundle savedInstanceState) {
    }

    protected void onResumeLazy() {
    }

    protected void onPauseLazy() {
    }

    protected void onFragmentStartLazy() {
    }

    protected void onFragmentStopLazy() {
    }

    protected void onDestroyViewLazy() {
    }

    protected void onResumeSuper() {
    }

    protected void onPauseSuper() {
    }

    public void setContentView(int layoutResID) {
        if (layout != null) {
            // 懒加载：真正的视图放进占位布局中
            layout.removeAllViews();
            layout.addView(inflater.inflate(layoutResID, layout, false));
        } else {
            contentView = inflater.inflate(layoutResID, container, false);
        }
    }

    public void setContentView(View view) {
        if (layout != null) {
            layout.removeAllViews();
            layout.addView(view);
        } else {
            contentView = view;
        }
    }

    public View getContentView() {
        return contentView;
    }

    public View findViewById(int id) {
        if (contentView != null) {
            return contentView.findViewById(id);
        }
        return null;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    /**
     * 创建时传入的参数
     */
    public Bundle getPageArguments() {
        return getArguments();
    }

    /**
     * 页面位置，参数 "intent_int_pageindex"
     */
    public int getPageIndex() {
        return getArguments().getInt(INTENT_INT_PAGEINDEX, -1);
    }

    /**
     * 栏目信息，参数 "home_tab_bean"
     */
    public NavBarBean getmHomeTabBean() {
        return (NavBarBean) getArguments().getSerializable(HOME_TAB_BEAN);
    }

    public String getTabBeanTitle() {
        return getmHomeTabBean().getTitle();
    }

    public void openActivity(Class<?> pClass) {
        openActivity(pClass, null);
    }

    public void openActivity(Class<?> pClass, Bundle pBundle) {
        Intent intent = new Intent(getActivity(), pClass);
        if (pBundle != null) {
            intent.putExtras(pBundle);
        }
        startActivity(intent);
    }
}
