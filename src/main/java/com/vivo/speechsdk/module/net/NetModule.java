/*
 * Sets up the networking used by the rest of the module: one shared OkHttp client, a WebSocket
 * connection pool and a DNS resolver with a time limit, which init builds and the inner factory
 * hands out to HTTP clients and WebSockets. The factory methods read these fields when they are
 * called, so they return nulls or wrap a null client before init and after release. In the default
 * asynchronous mode, InitTask loads host lists and network state on a single-thread pool, and
 * release queues ReleaseTask to save and clear them. When key_sdk_init_mode is 1, this class
 * submits neither task. release shuts the client down and sets it to null, so a later init builds
 * everything again.
 */
package com.vivo.speechsdk.module.net;

import android.os.Handler;
import android.os.Looper;

import com.vivo.speechsdk.common.module.IModule;
import com.vivo.speechsdk.common.module.ModuleAnno;
import com.vivo.speechsdk.common.thread.SingleThreadPool;
import com.vivo.speechsdk.common.utils.DeviceUtils;
import com.vivo.speechsdk.common.utils.LogUtil;
import com.vivo.speechsdk.config.ModuleFactory;
import com.vivo.speechsdk.config.SpeechConfig;
import com.vivo.speechsdk.module.api.net.IConnectionPolicy;
import com.vivo.speechsdk.module.api.net.IDnsFinder;
import com.vivo.speechsdk.module.api.net.IHostSelector;
import com.vivo.speechsdk.module.api.net.IHttp;
import com.vivo.speechsdk.module.api.net.INetFactory;
import com.vivo.speechsdk.module.api.net.INetMonitor;
import com.vivo.speechsdk.module.api.net.INetworkState;
import com.vivo.speechsdk.module.api.net.IWebSocket;
import com.vivo.speechsdk.module.net.http.HttpClient;
import com.vivo.speechsdk.module.net.utils.HostConfig;
import com.vivo.speechsdk.module.net.utils.HostManager;
import com.vivo.speechsdk.module.net.utils.NetworkState;
import com.vivo.speechsdk.module.net.utils.NetworkStateImpl;
import com.vivo.speechsdk.module.net.websocket.CompatibleWebSocket;
import com.vivo.speechsdk.module.net.websocket.WebSocketPool;
import com.vivo.speechsdk.module.net.websocket.WebSocketProxy;
import com.vivo.speechsdk.module.net.websocket.monitor.WebSocketMonitor;

import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * 网络模块
 */
@ModuleAnno(
        lazyLoad = false
)
public class NetModule implements IModule {

    private final static String TAG = "NetModule";

    /**
     * 默认超时连接时间
     */
    public static final long DEFAULT_CONNECT_TIMEOUT_MS = 5 * 1000;
    /**
     * 默认读写超时时间
     */
    public static final long DEFAULT_TIMEOUT_MS = 60 * 1000;

    /**
     * When key_pool_keeptime is missing or 0, init halves this to 30000 ms for the WebSocket pool.
     */
    public static final long DEFAULT_KEEP_ALIVE_MS = 60 * 1000;

    /**
     * 默认间隔时间
     */
    public static final long DEFAULT_INTERVAL_MS = 0L;

    /**
     * okhttp客户端
     */
    private OkHttpClient client;

    /**
     * websocket 连接池
     */
    private WebSocketPool connectionPool;

    /**
     * dns解析
     */
    private OkHttpDns dns;

    /**
     * Kept after init because InitTask reads the application context from it on another thread.
     */
    private SpeechConfig moduleConfig;

    /**
     * Set only through getNetMonitor; reads and writes go through the WebSocketMonitor.class lock
     * that release also takes.
     */
    private WebSocketMonitor netMonitor;

    private final INetFactory netFactory = new NetFactory();

    private Handler handler;

    /**
     * Decides whether init and release submit InitTask and ReleaseTask to the background pool.
     */
    private boolean syncInitMode = false;

    public NetModule() {
    }

    @Override
    public ModuleFactory getFactory() {
        // The same factory instance is used for the module's whole life; it reads the outer fields
        // at call time.
        return netFactory;
    }

    @Override
    public String getVersion() {
        return null;
    }

    @Override
    public int init(SpeechConfig config) {
        // Stored before anything else, because InitTask reads the context from it later.
        this.moduleConfig = config;
        handler = new Handler(this.moduleConfig.getWorkLooper());
        // Only the value 1 selects sync mode; a missing key (default 0) or any other value keeps
        // async mode.
        syncInitMode = 1 == moduleConfig.getIntOrDefault("key_sdk_init_mode", 0);
        // A repeated init keeps the existing client, pool and resolver, but handler and
        // syncInitMode are still reassigned on each call.
        if (null == client) {
            int keepTime = moduleConfig.getIntOrDefault("key_pool_keeptime", 0);
            if (0 == keepTime) {
                // The cast applies before the division: (int) 60000 / 2 = 30000 ms.
                keepTime = (int) DEFAULT_KEEP_ALIVE_MS / 2;
            }
            // 开启wss连接池
            connectionPool = new WebSocketPool(keepTime);
            connectionPool.setEnabled(true);

            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            // A missing or 0 value falls back to 5000 ms, used both as the DNS wait and as the
            // connect timeout.
            int timeout = moduleConfig.getIntOrDefault("key_connect_time_out", 0);
            /* HttpDNS 失败默认在本地做dns解析，HttpDns的超时时间参考SDK的连接超时时间
            以下3个参数都会影响dns超时时间:
            1、应用传入的timeout值
            2、默认超时时间:DEFAULT_CONNECT_TIMEOUT_MS
            3、标识是否连接超时时，走UnknownHostException，不走重试
             */
            dns = new OkHttpDns(0 == timeout ? DEFAULT_CONNECT_TIMEOUT_MS : timeout);
            builder.connectTimeout(0 == timeout ? DEFAULT_CONNECT_TIMEOUT_MS : timeout, TimeUnit.MILLISECONDS);
            // Read and write timeouts are fixed at 60000 ms and do not follow the configured
            // connect timeout.
            builder.readTimeout(DEFAULT_TIMEOUT_MS, TimeUnit.MILLISECONDS);
            builder.writeTimeout(DEFAULT_TIMEOUT_MS, TimeUnit.MILLISECONDS);
            builder.dns(dns);
            // A failed connect is reported to the caller and is not retried by OkHttp.
            builder.retryOnConnectionFailure(false);
            // An interval of 0 means OkHttp sends no WebSocket pings.
            builder.pingInterval(DEFAULT_INTERVAL_MS, TimeUnit.MILLISECONDS);

            client = builder.build();

            // 异步初始化方式
            if (!syncInitMode) {
                // Host loading runs in the background, so init returns without waiting for it.
                SingleThreadPool.getInstance().execute(new InitTask());
            }

            // The default for this flag comes from DeviceUtils.isOversea(); only true is passed to
            // HostManager, so false leaves its state as it was.
            boolean disableGetSsid = moduleConfig.getBooleanOrDefault("key_disable_get_ssid", DeviceUtils.isOversea());
            if (disableGetSsid) {
                HostManager.getInstance().setSsidDisabled(disableGetSsid);
                LogUtil.w(TAG, "disable get wifi ssid");
            }
        }
        // Returns 0 on every path.
        return 0;
    }

    @Override
    public void release() {
        if (!syncInitMode) {
            // Sync mode skips this, so the network state and host data are not released here.
            SingleThreadPool.getInstance().execute(new ReleaseTask());
        }
        if (null != connectionPool) {
            connectionPool.clear();
        }

        // Takes the same lock as getNetMonitor, so the monitor cannot be replaced while it is
        // being released.
        synchronized (WebSocketMonitor.class) {
            if (null != netMonitor) {
                netMonitor.release();
            }
        }

        if (null != client) {
            ((ThreadPoolExecutor) client.dispatcher().executorService()).shutdown();
            // Closes the idle pooled connections; setting client to null lets the next init
            // rebuild it.
            client.connectionPool().evictAll();
            client = null;
        }
    }

    /**
     * 网络工厂
     */
    public class NetFactory implements INetFactory {

        @Override
        public IHttp createHttpClient() {
            // Every HttpClient shares the one OkHttp client, with its dispatcher and connection
            // pool.
            return new HttpClient(client);
        }

        @Override
        public INetworkState createNetworkState() {
            return new NetworkStateImpl();
        }

        @Override
        public IWebSocket createWebSocket(IConnectionPolicy policy, IHostSelector selector, Looper innerLooper, int engType, int versionCode) {
            // engType 2 gets WebSocketProxy, built with the caller's looper; any other value gets
            // CompatibleWebSocket, which takes no looper.
            if (2 == engType) {
                return new WebSocketProxy(connectionPool, client, policy, selector, innerLooper, versionCode);
            } else {
                return new CompatibleWebSocket(connectionPool, client, policy, selector, versionCode);
            }
        }

        @Override
        public IDnsFinder getDnsFinder() {
            // Returns the same resolver the shared client uses, or null before init.
            return dns;
        }

        @Override
        public String getDomain(int mode) {
            // Mode 1 selects the ASR host; every other value selects the TTS host.
            String domain = 1 == mode ? HostConfig.getInstance().getAsrHost() : HostConfig.getInstance().getTtsHost();
            return domain;
        }

        @Override
        public INetMonitor getNetMonitor() {
            synchronized (WebSocketMonitor.class) {
                // Stores the singleton so that release can release it later.
                netMonitor = WebSocketMonitor.getInstance();
                return netMonitor;
            }
        }
    }

    /**
     * 初始化任务
     */
    public class InitTask implements Runnable {
        @Override
        public void run() {
            NetworkState.init();

            HostConfig.getInstance().loadHosts(moduleConfig.getContext());
            HostManager.getInstance().attachContext(moduleConfig.getContext());
        }
    }

    /**
     * 释放任务
     */
    public class ReleaseTask implements Runnable {
        @Override
        public void run() {
            NetworkState.release();

            HostManager.getInstance().saveAndClear();
        }
    }


}
