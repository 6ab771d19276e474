/*
 * Creates named, normal-priority threads with a fixed daemon setting and an uncaught-exception
 * handler that only logs the thread name and message. The pool executors in this package use it
 * through empty subclasses.
 */
package com.vivo.speechsdk.common.thread;

import com.vivo.speechsdk.common.utils.LogUtil;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class DefaultThreadFactory implements ThreadFactory {

    private static final String TAG = "DefaultThreadFactory";

    /**
     * Both counters are static, so numbers run on across all factories. The first default
     * factory's first thread is "SDK Thread pool No.1, thread No.1", and a second default factory
     * gets No.2 while its threads continue the shared thread count.
     */
    private static final AtomicInteger POOL_NUMBER = new AtomicInteger(1);

    private static final AtomicInteger THREAD_NUMBER = new AtomicInteger(1);

    private final ThreadGroup group;

    private final String namePrefix;

    private final boolean daemon;


    public DefaultThreadFactory() {
        this("SDK Thread pool No." + POOL_NUMBER.getAndIncrement() + ", thread No.", false);
    }

    public DefaultThreadFactory(String namePrefix, boolean daemon) {
        SecurityManager sm = System.getSecurityManager();
        // Uses the security manager's group if one is set, otherwise the group of the thread that
        // builds the factory.
        group = (sm != null) ? sm.getThreadGroup() :
                Thread.currentThread().getThreadGroup();
        this.namePrefix = namePrefix;
        this.daemon = daemon;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        String threadName = namePrefix + THREAD_NUMBER.getAndIncrement();
        Thread t = new Thread(group, runnable, threadName, 0);
        // A new thread inherits daemon status and priority from the thread calling newThread, so
        // both are reset here.
        if (t.isDaemon() != daemon) {
            t.setDaemon(daemon);
        }
        if (t.getPriority() != Thread.NORM_PRIORITY) {
            t.setPriority(Thread.NORM_PRIORITY);
        }
        LogUtil.d(TAG, "Thread Pool create a new thread, name is ["+ threadName + "]");
        t.setUncaughtExceptionHandler(new ThreadUncaughtHandler());
        return t;
    }

    public class ThreadUncaughtHandler implements Thread.UncaughtExceptionHandler {
        @Override
        public void uncaughtException(Thread t, Throwable e) {
            LogUtil.w(TAG, "Running thread uncaughtException! Thread [" + t.getName() + "], because [" + e.getMessage() + "]");
        }
    }
}
