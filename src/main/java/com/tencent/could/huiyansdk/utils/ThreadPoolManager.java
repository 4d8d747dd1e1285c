/*
 * Provides a shared thread pool for background tasks, and logs an error instead of running a task
 * once that pool is shut down.
 */
package com.tencent.could.huiyansdk.utils;

import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 *线程池管理类
 */
public class ThreadPoolManager {

    public ThreadPoolExecutor executor;

    public ThreadPoolManager() {
        initExecutor();
    }

    public final void initExecutor() {
        // SynchronousQueue holds no tasks, so each task gets a thread at once, up to 64; with all
        // 64 busy, CallerRunsPolicy runs it on the calling thread. Idle threads above 8 end after
        // 60 seconds.
        executor = new ThreadPoolExecutor(8, 64, 60, TimeUnit.SECONDS, new SynchronousQueue(),
                new ThreadPoolExecutor.CallerRunsPolicy());
    }

    /**
     *全局线程池分发任务；
     *
     *@param runnable--任务
     */
    public void execute(Runnable runnable) {
        if (!executor.isShutdown()) {
            executor.execute(runnable);
        } else {
            // The task is dropped here, not queued.
            AiLogger.InstanceHolder.instance.error("ThreadPoolUtil", "Thread Pool is ready shutdown!");
        }
    }

    public static final class InstanceHolder {

        public static final ThreadPoolManager instance = new ThreadPoolManager();
    }
}
