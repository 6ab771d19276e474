/*
 * A DNS resolver for OkHttp that limits how long each lookup may take. lookup starts a new thread
 * that runs LookupTask and waits up to timeoutMs for its result. LookupTask first asks an optional
 * HTTP DNS service, reached by reflection, and falls back to the system resolver when that gives
 * nothing. Every failure, a timeout included, reaches the caller as UnknownHostException. find
 * runs the same lookup on a background pool and only logs the outcome.
 */
package com.vivo.speechsdk.module.net;

import com.vivo.speechsdk.common.thread.SpeechThreadPool;
import com.vivo.speechsdk.common.utils.LogUtil;
import com.vivo.speechsdk.module.api.net.IDnsFinder;

import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import okhttp3.Dns;

public class OkHttpDns implements Dns, IDnsFinder {
    private static final String TAG = "OkHttpDns";

    /**
     * The longest time a caller waits for one lookup; NetModule passes the configured connect
     * timeout or 5000 ms.
     */
    private long timeoutMs;

    public OkHttpDns(long timeoutMs) {
        this.timeoutMs = timeoutMs;
    }

    /**
     * dns查找任务
     */
    public class FindTask implements Runnable{
        final String hostName;

        public FindTask(String name) {
            this.hostName = name;
        }

        @Override
        public void run() {
            try {
                LogUtil.d(TAG, "dns start find | " + hostName);
                // The resolved addresses are dropped; this path only logs success or failure.
                lookup(hostName);
            } catch (UnknownHostException e) {
                LogUtil.w(TAG, "TID " + Thread.currentThread().getId(), e);
            }
        }
    }

    @Override
    public void find(String hostName) {
        // Returns at once; the lookup runs on a pool thread.
        SpeechThreadPool.getInstance().execute(new FindTask(hostName));
    }

    /**
     * dns解析
     */
    @Override
    public List<InetAddress> lookup(String hostName) throws UnknownHostException {
        // A null host is rejected before any thread is started.
        if (hostName == null) throw new UnknownHostException("hostname == null");
        try {
            long startTime = System.currentTimeMillis();
            FutureTask<List<InetAddress>> task = new FutureTask<List<InetAddress>>(new LookupTask(hostName));
            // A new thread is made for each lookup; when the wait below times out, get does not
            // cancel the task, so the thread runs until the resolver returns.
            Thread dnsThread = new Thread(task);
            dnsThread.setName("DnsThread");
            dnsThread.start();
            // 加超时控制
            List<InetAddress> list = task.get(timeoutMs, TimeUnit.MILLISECONDS);
            LogUtil.d(TAG, "DNS time | " + (System.currentTimeMillis() - startTime));
            return list;
        } catch (Exception e) {
            LogUtil.w(TAG, "lookup error | " + e.getClass().getSimpleName() + " TID " + Thread.currentThread().getId());
            String errMsg = e.getMessage();
            // The original message is added to the text (for example "| null" for a timeout with
            // no message), and the cause is chained so the real exception can still be seen.
            UnknownHostException unknownHostException = new UnknownHostException("Broken system behaviour for dns lookup of " + hostName + " | " + errMsg);
            unknownHostException.initCause(e);
            throw unknownHostException;
        }
    }

    public class LookupTask implements Callable<List<InetAddress>> {
        final String hostName;

        public LookupTask(String name) {
            this.hostName = name;
        }

        @Override
        public List<InetAddress> call() throws Exception {
            String[] result = queryHttpDns(hostName);
            // Only the first IP from HTTP DNS is used, so {"a", "b"} resolves to "a" alone;
            // getAllByName returns an IP literal without a network lookup.
            if (result != null && result.length > 0) {
                return Arrays.asList(InetAddress.getAllByName(result[0]));
            }

            try {
                // 系统解析可能抛出NullPointerException，转为UnknownHostException
                return Arrays.asList(InetAddress.getAllByName(hostName));
            } catch (NullPointerException e) {
                UnknownHostException unknownHostException = new UnknownHostException("Broken system behaviour for dns lookup of " + hostName);
                unknownHostException.initCause(e);
                throw unknownHostException;
            }
        }
    }

    /**
     * @param hostName 域名
     * @return ip地址数组
     * @功能: 调接口获取httpdns解析结果
     */
    public String[] queryHttpDns(String hostName) {
        // Stays null when the service class is missing or the call throws, which sends LookupTask
        // to the system resolver.
        String[] ips = null;
        try {
            Class<?> httpdnsClass = Class.forName("com.vivo.httpdns.HttpDnsService");
            Method httpDnsMethod = httpdnsClass.getDeclaredMethod("getIpsByHostSync", String.class);
            // The null target means getIpsByHostSync is invoked as a static method.
            ips = (String[]) (httpDnsMethod.invoke(null, hostName));
            if (ips == null || ips.length <= 0) {
                LogUtil.i(TAG, "http dns null | " + hostName);
            } else {
                LogUtil.i(TAG, "http dns success | " + hostName);
            }
        } catch (Throwable e) {
            LogUtil.w(TAG, "http dns failed !!!,error msg is :: " + e.getMessage());
        }
        return ips;
    }
}
