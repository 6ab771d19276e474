/*
 * Reuses Bundle objects through a shared, capped free list so callers can avoid allocating. obtain
 * takes the head of the list, or allocates a new Bundle when the list is empty. recycle clears a
 * bundle and stores it while fewer than 50 are held. All list access is guarded by one static
 * lock, and sPoolSize tracks the list length.
 */
package com.vivo.speechsdk.common.utils;

import android.os.Bundle;

import java.util.LinkedList;

/**
 * A pool of available bundle, allowing us to avoid reallocating new
 * bundles all the time.
 */
public class BundlePool {
    private static final String TAG = "BundlePool";

    private static final Object LOCK = new Object();

    private static LinkedList<Bundle> sBundlePool = new LinkedList<Bundle>();
    private static int sPoolSize = 0;

    private static final int MAX_POOL_SIZE = 50;

    private static volatile BundlePool sInstance;

    private BundlePool(){

    }

    public static BundlePool getInstance(){
        if (sInstance == null) {
            synchronized (BundlePool.class) {
                if (sInstance == null) {
                    sInstance = new BundlePool();
                }
            }
        }
        return sInstance;
    }

    public void clear(){
        synchronized (LOCK){
            sBundlePool.clear();
            sPoolSize = 0;
        }
    }

    public Bundle obtain(){
        synchronized (LOCK){
            if (sPoolSize > 0) {
                sPoolSize--;
                return sBundlePool.poll();
            } else {
                return new Bundle();
            }
        }
    }

    /**
     * Returns false for null or when the pool is full. The bundle is cleared before that check, so
     * it comes back empty either way.
     */
    public boolean recycle(Bundle bundle){
        if (bundle == null){
            return false;
        }
        bundle.clear();
        synchronized (LOCK) {
            if (sPoolSize < MAX_POOL_SIZE && sBundlePool.offer(bundle)) {
                sPoolSize++;
                return true;
            }
        }
        return false;
    }

}
