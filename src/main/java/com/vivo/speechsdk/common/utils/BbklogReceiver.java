/*
 * Tracks whether bbklog logging is switched on, as one shared instance. init reads the
 * persist.sys.log.ctrl property once to get the starting value. It then registers a broadcast
 * receiver whose onReceive overwrites the flag on each change broadcast, and isBbklogOn just reads
 * that flag. release unregisters the receiver and clears the flag, after which init can run again.
 */
package com.vivo.speechsdk.common.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * bbklog开关监听
 */
public class BbklogReceiver {

    private static final String TAG = "BbklogReceiver";
    private static final String BBKLOG_ACTION = "android.vivo.bbklog.action.CHANGED";//bbklog事件
    public static final String LOG_CTRL = "persist.sys.log.ctrl";

    private static volatile BbklogReceiver sInstance;
    private Context mContext;
    /**
     * Volatile because the receiver callback writes it while callers may read it from other
     * threads.
     */
    private volatile boolean isBbklogOn = false;
    private volatile boolean isInit = false;

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtil.d(TAG, "onReceive action: " + action);
            if (BBKLOG_ACTION.equals(action)) {
                String value = intent.getStringExtra("adblog_status");
                LogUtil.i(TAG, "value: " + value);
                // Any extra other than exactly "on", including a missing extra, turns the flag
                // off.
                isBbklogOn = "on".equals(value);
            }
        }
    };

    private BbklogReceiver() {

    }

    /**
     * Uses double-checked locking, and the volatile field makes the new instance visible to other
     * threads.
     */
    public static BbklogReceiver getInstance() {
        if (sInstance == null) {
            synchronized (BbklogReceiver.class) {
                if (sInstance == null) {
                    sInstance = new BbklogReceiver();
                }
            }
        }
        return sInstance;
    }

    public synchronized void init(Context context) {
        // Repeated calls are ignored until release, so the receiver is registered at most once per
        // init.
        if (isInit) {
            return;
        }
        mContext = context;
        isInit = true;
        // Only the property value "yes" counts as on, so an unset property (default "unknown")
        // gives off.
        isBbklogOn = "yes".equals(SystemPropertiesUtil.getSystemProperty(LOG_CTRL, "unknown"));
        LogUtil.d(TAG, "bbkLog init isBbklogOn=" + isBbklogOn);
        compat.ReceiverCompat.registerReceiver(mContext, mBroadcastReceiver, new IntentFilter(BBKLOG_ACTION));
    }

    public boolean isBbklogOn() {
        return isBbklogOn;
    }

    public synchronized void release() {
        if (isInit) {
            isInit = false;
            isBbklogOn = false;
            if (mContext != null) {
                mContext.unregisterReceiver(mBroadcastReceiver);
            }
        }
    }

}
