/*
 * Keeps a shared set of reusable WebSocket connections and a background cleaner that evicts them.
 * Connections enter through addConnection and are looked up by URL and engine id in
 * findAvailableConnection. They leave through removeConnection, clear or cleanPool. The first
 * addConnection while no cleaner is marked running submits CleanThread, which calls cleanPool in a
 * loop, waits for the time it returns and stops on -1, clearing the running flag so the next add
 * starts a new cleaner. The connection map, limits, lock and flags are static, so all pool
 * instances share them.
 */
package com.vivo.speechsdk.module.net.websocket;

import android.net.Uri;
import android.os.Bundle;

import com.vivo.speechsdk.common.thread.DefaultThreadFactory;
import com.vivo.speechsdk.common.thread.WebSocketPoolInfo;
import com.vivo.speechsdk.common.utils.LogUtil;
import com.vivo.speechsdk.tools.SdkToolClient;

import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public final class WebSocketPool {
    private static final String TAG = "WebSocketPool";

    /**
     * 默认最大连接数
     */
    public static final int DEFAULT_MAX_CONN_NUM = 5;
    /**
     * In milliseconds; cleanPool compares it with differences of System.currentTimeMillis values.
     */
    public static final long DEFAULT_CONN_KEEP_TIME = 30 * 1000;//30s

    /**
     * 池中连接的最大空闲时间。
     */
    private static long connKeepTime;
    /**
     * 池中最大的连接个数
     */
    private static int maxConnNum;

    /**
     * No core threads and a SynchronousQueue: each submitted task runs on an idle worker or a new
     * thread, and idle workers end after 60 seconds.
     */
    private static final ExecutorService cleanExecutor = new ThreadPoolExecutor(0, Integer.MAX_VALUE,
            60L, TimeUnit.SECONDS,
            new SynchronousQueue<>(), new DefaultThreadFactory("WebSocket Connection Pool, thread No.", true));
    private CleanThread cleanThread;
    /**
     * The monitor CleanThread waits on between passes, exposed by getLock so callers can
     * synchronize on the same object.
     */
    private static final Object lock = new Object();
    /**
     * Dummy value; the map is used only as a concurrent set of its keys.
     */
    private static final Object PRESENT = new Object();

    /**
     * 池中的连接
     */
    private static ConcurrentHashMap<PooledConnection, Object> connections = new ConcurrentHashMap<PooledConnection, Object>();
    /**
     * Tested and set under the WebSocketPool.class lock in addConnection and cleared under it in
     * cleanPool's shutdown branch, so at most one cleaner is submitted while it is set.
     */
    private static AtomicBoolean cleanThreadRunning = new AtomicBoolean(false);


    public static Object getLock() {
        return lock;
    }// 获得全局锁

    /**
     * Starts false, so addConnection stores nothing until setEnabled(true) is called.
     */
    private static boolean enabled = false;

    /**
     * 启用或禁用连接池
     */
    public void setEnabled(boolean enable) {
        synchronized (WebSocketPool.class) {
            enabled = enable;
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * 持久链接
     * Build a connection pool with default 5 connection and 30 s keep-alive time.
     */
    public WebSocketPool() {
        this(DEFAULT_MAX_CONN_NUM, DEFAULT_CONN_KEEP_TIME);
    }

    public WebSocketPool(long keepAliveTime) {
        this(DEFAULT_MAX_CONN_NUM, keepAliveTime);
    }

    /**
     * Writes the static limits, so constructing any pool changes them for every instance; the
     * CleanThread belongs to this instance but is submitted only from addConnection.
     */
    public WebSocketPool(int connectionNum, long keepAliveTime) {
        maxConnNum = connectionNum;
        connKeepTime = keepAliveTime;
        cleanThread = new CleanThread();
    }

    public void setConnKeepTime(long connKeepTime) {
        synchronized (WebSocketPool.class) {
            WebSocketPool.connKeepTime = connKeepTime;
        }
    }

    public void setMaxConnNum(int maxConnNum) {
        synchronized (WebSocketPool.class) {
            WebSocketPool.maxConnNum = maxConnNum;
        }
    }

    public long getConnKeepTime() {
        return connKeepTime;
    }

    public int getConnectionCount() {
        synchronized (WebSocketPool.class) {
            return connections.size();
        }
    }

    /**
     * Compares by reference, not equals, walking the key set.
     */
    public boolean containsConnection(PooledConnection connection) {
        LogUtil.i(TAG, "checkConnection");
        if (connection != null) {
            Set<PooledConnection> set = connections.keySet();
            for (PooledConnection pooledConnection : set) {
                if (pooledConnection == connection) {
                    return true;
                } else {
                    LogUtil.i(TAG, "this connection in pool");
                }
            }
        }
        LogUtil.i(TAG, "this connection not in pool");
        return false;
    }

    public void addConnection(PooledConnection connection) {
        if (connection == null) {
            return;
        }
        // The enabled check, the insert and the flag test run under one class lock, so two
        // concurrent adds cannot both submit a cleaner.
        synchronized (WebSocketPool.class) {
            if (!enabled) {
                LogUtil.i(TAG, "pool is disable");
                return;
            }
            LogUtil.i(TAG, "addConnection");
            connections.put(connection, PRESENT);
            if (!cleanThreadRunning.get()) {
                cleanThreadRunning.set(true);
                LogUtil.d(TAG, "execute CleanThread");
                cleanExecutor.execute(cleanThread);
            }
        }
    }

    /**
     * Drops only the map entry; the connection is not destroyed here.
     */
    public void removeConnection(PooledConnection connection) {
        LogUtil.i(TAG, "remove from pool");
        connections.remove(connection);
    }

    /**
     * Destroys every connection before emptying the map; the cleaner flag is left as is, and a
     * running cleaner then finds the map empty.
     */
    public void clear() {
        destroyAll();
        connections.clear();
    }

    private void destroyAll() {
        Set<PooledConnection> pooledConnectionSet = connections.keySet();
        for (PooledConnection pool : pooledConnectionSet) {
            pool.destroy();
        }
    }

    public interface PooledConnection {

        void setIntoUse();

        void destroy();

        boolean isHealthy();

        boolean isIdle();

        long idleAtTime();

        boolean isAvailable(Uri host);

        int getId();
    }

    /**
     * Holds this instance's monitor, the same one cleanPool uses, so a lookup cannot interleave
     * with an eviction pass on the same pool. It returns the first entry that accepts the parsed
     * URL in isAvailable, is healthy and has a getId equal to engineId; a null host or no match
     * gives null.
     */
    public PooledConnection findAvailableConnection(String host, int engineId) {
        synchronized (this) {
            if (host != null) {
                LogUtil.d(TAG, "check pool list to find a available connection | count " + connections.size());
                Set<PooledConnection> pooledConnectionSet = connections.keySet();
                for (PooledConnection pool : pooledConnectionSet) {
                    boolean isAvailable = pool.isAvailable(Uri.parse(host));
                    boolean isHealthy = pool.isHealthy();
                    if (isAvailable && isHealthy && engineId == pool.getId()) {
                        LogUtil.i(TAG, "has find a available connection");
                        return pool;
                    }
                }
            }
        }
        return null;
    }


    public final class CleanThread implements Runnable {
        @Override
        public void run() {
            // Loops until cleanPool reports -1; a return of 0 starts the next pass at once.
            for (; ; ) {
                long sleepMs = cleanPool(System.currentTimeMillis());//清理连接池

                if (sleepMs == -1) {
                    return;
                }

                if (sleepMs > 0) {
                    synchronized (WebSocketPool.getLock()) {
                        try {
                            // Waits up to sleepMs on the shared lock; a notify on it or an
                            // interrupt, which is swallowed, ends the wait early and triggers
                            // another pass.
                            WebSocketPool.getLock().wait(sleepMs);
                        } catch (InterruptedException e) {
                        }
                    }
                }
            }
        }
    }

    /**
     * Makes one eviction pass and returns when to run the next: a positive wait in ms, 0 for an
     * immediate pass, or -1 once the map holds no connection and the cleaner should stop.
     * Unhealthy entries are destroyed and removed while counting. Healthy ones are counted as idle
     * or busy, tracking the one idle longest.
     */
    public synchronized long cleanPool(long now) { // 清理线程
        LogUtil.d(TAG, "clean thread function start now=" + now);
        long longestNoUseTime = 0L;// ms
        PooledConnection longestConn = null;// 记录空闲时间最长的连接

        int communicationNum = 0;//正在传输数据的链接数
        int idleNum = 0;
        int unhealthyConnNum = 0;

        Set<PooledConnection> pooledConnectionSet = connections.keySet();

        for (PooledConnection pooledConnection : pooledConnectionSet) {
            if (pooledConnection.isHealthy()) {
                if (pooledConnection.isIdle()) {
                    idleNum++;
                    // Only idle connections are considered, so a busy connection is never the
                    // one with the longest idle time.
                    long temp = now - pooledConnection.idleAtTime();
                    if (temp > longestNoUseTime) {
                        longestNoUseTime = temp;
                        longestConn = pooledConnection;
                    }
                } else {
                    communicationNum++;
                }
            } else {
                LogUtil.i(TAG, "unhealthy conn destroy");
                ++unhealthyConnNum;
                pooledConnection.destroy();
                // Removing during the key-set walk is allowed by ConcurrentHashMap's weakly
                // consistent iterator.
                connections.remove(pooledConnection);
            }
        }

        // Every pass reports counts and limits as event 10008 to the SDK tool client, before any
        // eviction.
        WebSocketPoolInfo webSocketPoolInfo = new WebSocketPoolInfo();
        webSocketPoolInfo.setInfo(connections.size(), idleNum, communicationNum, longestNoUseTime, unhealthyConnNum, maxConnNum, connKeepTime);
        Bundle bundle = new Bundle();
        bundle.putParcelable("key_info_content", webSocketPoolInfo);
        SdkToolClient.getInstance().sendEvent(10008, bundle);

        LogUtil.i(TAG, " idle =" + idleNum + " communicationNum =" + communicationNum + " longestIdleDur =" + longestNoUseTime + " unhealthyConnNum =" + unhealthyConnNum + " mConnKeepTime =" + connKeepTime + " mMaxConnNum" + "=" + maxConnNum + " now =" + now);
        // 去除空闲时间超过connKeepTime或者超过最大连接个数时的连接
        if ((longestNoUseTime < connKeepTime) && (idleNum <= maxConnNum)) {
            if (idleNum > 0) {
                return connKeepTime - longestNoUseTime;//缓存关闭时间
            } else if (communicationNum > 0) {//链接有数据传输
                // Only busy connections remain, so the next check comes after a full keep time.
                return connKeepTime;
            } else {// 空闲
                // No healthy connection remains. Whatever is still in the map is destroyed and
                // removed, unless a healthy one was added meanwhile, which runs another pass.
                // Clearing the flag lets the next addConnection start a new cleaner.
                synchronized (WebSocketPool.class) {
                    if (!connections.isEmpty()) {
                        LogUtil.e(TAG, "clean pool want to close, but conn list is not empty");
                        Iterator<PooledConnection> iterator = connections.keySet().iterator();

                        while (iterator.hasNext()) {
                            PooledConnection pooledConnection = iterator.next();
                            if (pooledConnection != null) {
                                if (pooledConnection.isHealthy()) {
                                    return 0;
                                }
                                LogUtil.e(TAG, "error conn isHealthy =" + pooledConnection.isHealthy() + " isIdle =" + pooledConnection.isIdle() + " idleTime =" + pooledConnection.idleAtTime() + " now =" + now);
                                pooledConnection.destroy();
                                iterator.remove();
                            }
                        }
                    }
                    cleanThreadRunning.set(false);
                    return -1;
                }
            }
        } else { // 超过连接保持时间或最大连接个数
            // Only the longest-idle connection is evicted per pass, removed from the map before it
            // is destroyed; the 0 returned below lets the next pass evict another if the limits
            // are still exceeded.
            if (null != longestConn) {// 如果不为空
                connections.remove(longestConn);// 从池中删除该连接
                LogUtil.i(TAG, "clear longestNoUseTime conn");
            }
            if (null != longestConn) {
                longestConn.destroy();// 关闭链接
            }
        }
        LogUtil.d(TAG, "clean thread function end=" + System.currentTimeMillis());
        return 0;
    }
}
