/*
 * Runs tasks one at a time, in the order they are submitted, on a single background thread that
 * the whole process shares through get().
 */
package com.dream.zhchain.component.statics.service;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 统计的后台线程：读库、组装和上传都在这一个线程上依次执行
 */
public class Platform {

    private static final Platform PLATFORM = new Platform();

    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    private Platform() {
    }

    public static Platform get() {
        return PLATFORM;
    }

    public void execute(Runnable runnable) {
        mExecutor.execute(runnable);
    }
}
