/*
 * Keeps one process-wide list of host-update listeners behind a lazily created singleton. Callers
 * register with add and remove listeners by object or by index. notifyObserver calls onHostUpdate
 * on each registered listener in registration order.
 */
package com.dream.zhchain.ui.test.manager;

import com.dream.lib.common.utils.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 观察者模式
 */
public class HostUpdateManager {

    private List<HostUpdateListener> list = new ArrayList<>();
    // 单例实例
    private static HostUpdateManager observerManager = null;

    //懒加载方式
    public static HostUpdateManager getInstance() {

        // The outer null check skips locking once the instance exists. The inner check under the
        // class lock stops two racing threads from each creating an instance.
        if (observerManager == null) {
            synchronized (HostUpdateManager.class) {
                if (observerManager == null) {
                    observerManager = new HostUpdateManager();
                }
            }
        }

        return observerManager;
    }

    //注册
    public void add(HostUpdateListener observerListener) {
        // Duplicates are not checked, so a listener added twice is notified twice per
        // notifyObserver call.
        list.add(observerListener);
    }

    //通知
    public void notifyObserver() {
        Logger.e("========HostUpdateManager notifyObserver !!!!! size = " + list.size());
        if (list.size() == 0) {
        } else {
            for (HostUpdateListener observerListener : list) {
                observerListener.onHostUpdate();
            }
        }
    }

    //移除
    public void remove(HostUpdateListener observerListener) {
        // Only the first equal entry is removed.
        if (list.contains(observerListener)) {
            list.remove(observerListener);
        }
    }

    //移除
    public void remove(int index) {
        // An index at or above the current size is ignored instead of throwing.
        if (index < list.size()) {
            list.remove(index);
        }
    }

    public interface HostUpdateListener {
        public void onHostUpdate();
    }
}
