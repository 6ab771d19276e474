/*
 * Serves as the static entry point of a speech SDK. init gathers a parameter bundle, then on a
 * single background thread it sets up tracking, logging, the tool client connection, a speech
 * context with a debug-dump directory, the module set in ModuleManager, the user id and file-store
 * limits, and finally marks the SDK initialized and calls the listener. State lives in static
 * fields (status, context, listener, params) that later calls such as allowUseUserData and
 * setNetEnable read, and they refuse work until the status is INITED. destroy queues teardown on
 * that same single thread, so init, setNetEnable and teardown work run one after another.
 * SdkParams and its Builder wrap a Bundle of keyed settings that each step reads.
 */
package com.vivo.speechsdk.api;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.vivo.speechsdk.common.module.ModuleManager;
import com.vivo.speechsdk.common.thread.SingleThreadPool;
import com.vivo.speechsdk.common.thread.SpeechThreadPool;
import com.vivo.speechsdk.common.utils.BbklogReceiver;
import com.vivo.speechsdk.common.utils.BundleUtils;
import com.vivo.speechsdk.common.utils.CustomOSUtils;
import com.vivo.speechsdk.common.utils.DeviceUtils;
import com.vivo.speechsdk.common.utils.FileUtils;
import com.vivo.speechsdk.common.utils.LogUtil;
import com.vivo.speechsdk.common.utils.PermissionUtils;
import com.vivo.speechsdk.common.utils.SpUtil;
import com.vivo.speechsdk.common.utils.StringUtils;
import com.vivo.speechsdk.common.utils.SystemPropertiesUtil;
import com.vivo.speechsdk.config.SpeechConfig;
import com.vivo.speechsdk.filestore.FileStoreManager;
import com.vivo.speechsdk.perflog.PerformanceLog;
import com.vivo.speechsdk.tools.ConnectionListener;
import com.vivo.speechsdk.tools.SdkToolClient;
import com.vivo.speechsdk.config.tracker.TrackerFactory;
import com.vivo.speechsdk.engine.EngineRegistry;
import com.vivo.speechsdk.module.api.net.IHttp;
import com.vivo.speechsdk.module.api.net.INetFactory;
import com.vivo.speechsdk.module.api.tracker.IDataTracker;

import java.io.File;
import java.util.UUID;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * @Desc 语音SDK，集成文本转语音(TTS)、在线语音识别(Online ASR)的功能
 */
public class SpeechSdk {
    private static final String TAG = "SpeechSdk";

    /**
     * Compared with the value of the ro.log.storage.type system property in getBaseFileDir; a
     * match selects the data-directory dump path, and any other value goes straight to the
     * external-storage or cache fallback.
     */
    private static final String LOG_STORAGE_PATH_DATA = "2";

    private static final String LOG_STORAGE_PATH_SDCARD = "0";

    /**
     * 未初始化
     */
    private static final int UNINITED = 0;
    /**
     * 初始化中
     */
    private static final int INITING = 1;
    /**
     * 已初始化
     */
    private static final int INITED = 2;
    // debug文件输出目录名
    private static final String FOLDER_ASR = "ASR";
    private static final String FOLDER_SPEECHSDK = "speechsdk";
    private static final String FOLDER_DATA = "data";
    private static final String FOLDER_BBKLOG = "bbklog";
    /**
     * SDK Version
     */
    public static final String VERSION_NAME = "5.2.4.00";
    public static final String VERSION_BUILD = "240726_c920c487";
    public static final int VERSION_CODE = 52400;
    /**
     * Volatile because the init worker thread writes it while caller threads read it through
     * isInit and getInitStatus; it holds one of UNINITED, INITING or INITED.
     */
    private static volatile int sInitStatus;
    private static Context mContext;
    /**
     * Replaced by every init call, and the queued init work reads it only when it finishes, so the
     * listener notified is the one from the latest init call, not necessarily the one whose call
     * queued the work.
     */
    private static InitListener mInitListener;

    /**
     * Registration order for registerModule and unregisterModule, 11 names in all. Net is the only
     * entry with a condition: it is skipped when networking is off or the SDK runs in lite mode.
     */
    private static final String[] MODULES = new String[]{"Net", "Session", "Tracker",
            "Record", "Opus", "Volume", "Vad",
            "ASROnline", "Security", "TTSOnline", "Player"};

    /**
     * Shared general pool for side work such as the log receiver setup; ordered lifecycle work
     * (init, setNetEnable, destroy) goes through SingleThreadPool instead.
     */
    private static final ThreadPoolExecutor EXECUTOR = SpeechThreadPool.getInstance();


    /**
     * Bound in the init worker after setSdkParams has run, so when the tool connects the params
     * bundle exists and is sent to the tool client with event code 10005.
     */
    private static ConnectionListener mToolListener = new ConnectionListener() {
        @Override
        public void onConnected() {
            SdkToolClient.getInstance().sendEvent(10005, getSdkParams().getBundle());
        }

        @Override
        public void onDisconnected() {

        }
    };
    /**
     * Stays null until the init worker runs setSdkParams; anything that reads it before then sees
     * null.
     */
    private static SdkParams sSdkParams;

    /**
     * Shared body of all init overloads. An SDK that is already initialized calls onSuccess at
     * once on the caller thread. Otherwise the status becomes INITING, and a null context or null
     * params report failure through callOnInitFailed, which resets the status to UNINITED; both
     * checks run synchronously on the caller thread. Only valid input reaches the queued worker,
     * whose callbacks then arrive on the SingleThreadPool thread.
     */
    private synchronized static void _init(final Context context, final SdkParams sdkParams, InitListener listener) {
        LogUtil.i(TAG, "SDK VERSION " + VERSION_NAME + " BUILD " + VERSION_BUILD);
        mInitListener = listener;
        if (isInit()) {
            if (mInitListener != null) {
                mInitListener.onSuccess();
            }
            return;
        }
        sInitStatus = INITING;

        if (context == null) {
            callOnInitFailed(SpeechError.ERROR_NO_APPLICATION);
            return;
        }

        if (sdkParams == null) {
            callOnInitFailed(SpeechError.ERROR_NO_PARAMS);
            return;
        }

        mContext = context;

        //初始化放在异步线程
        SingleThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Re-checked on the worker thread because an earlier queued init may have finished
                // between queuing and running; in that case this run only reports success.
                if (getInitStatus() == INITED) {
                    if (getInitListener() != null) {
                        getInitListener().onSuccess();
                    }
                    return;
                }

                // Lite mode (key_sdk_init_mode equal to 1) skips the sdk_init tracking event.
                if (!sdkParams.isLite()) {
                    TrackerFactory.getInstance()
                            .setContext(getContext())
                            .setDebugEnable(sdkParams.isDebugEnable())
                            .build()
                            .track(sdkParams.getBundle(), "sdk_init");
                }

                // Params must be stored before the next line, which reads them back through
                // getSdkParams, and before the tool client binds, because its connect callback
                // sends getSdkParams().getBundle().
                setSdkParams(sdkParams);
                DeviceUtils.setOverSea(getSdkParams().isOverSea());
                //初始化Log
                initLogUtil(sdkParams.getPkg(), sdkParams.getLogLevel(), sdkParams.isDebugEnable());

                LogUtil.isPrivateLog();

                SdkToolClient.getInstance().bind(getContext(), getToolListener());

                if (getContext() == null) {
                    callOnInitFailed(SpeechError.ERROR_NO_CONTEXT);
                    return;
                }

                PerformanceLog.setEnabled(sdkParams.isDebugEnable());

                if (DeviceUtils.isVivo()) {
                    getExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            // Handed to the shared pool so the receiver setup does not hold up the
                            // rest of the init sequence on the single thread.
                            BbklogReceiver.getInstance().init(context);
                        }
                    });
                }

                // SpUtil must be ready before initUserId, which reads and stores the user id
                // through it.
                SpUtil.getInstance().init(context);

                //注册相关组件
                registerModule(makeSpeechContext(context, sdkParams), sdkParams.isNetEnable(), sdkParams.isLite());
                //初始化userId
                initUserId(sdkParams.getUserId());
                //FileStoreManager
                initStoreManager(sdkParams.isDebugEnable(), sdkParams.getParam("key_save_audio_max_count", 100));
                // Fills in key_rom by writing into the params bundle itself, so later getRom calls
                // and anything holding that bundle see the value.
                if (TextUtils.isEmpty(getSdkParams().getRom())){
                    getSdkParams().getBundle().putString("key_rom", CustomOSUtils.getCustomOSVersion());
                }
                // The status becomes INITED before onSuccess, so a listener that calls isInit or
                // another API from the callback finds the SDK ready.
                setInitStatus(INITED);
                if (getInitListener() != null) {
                    getInitListener().onSuccess();
                }
                LogUtil.d(TAG, "init success");
            }
        });
    }

    public static ThreadPoolExecutor getExecutor() {
        return EXECUTOR;
    }

    /**
     * 允许使用用户数据的接口
     *
     * @param bundle	bundle
     * @param listener  结果回调listener
     */
    public static synchronized void allowUseUserData(final boolean isAllow, Bundle bundle, ResultListener listener) {
        // Sends the allow or deny choice through CommMethod.req and reports the outcome through a
        // UiResultListener. Before init there is no speech context, so results go to the main
        // looper; after init they go to the speech context looper. Params with networking off fail
        // with ERROR_NO_PERMISSION; for example, params built without withNetEnable read false. In
        // lite mode the Net module is registered only for this request and unregistered again on
        // success, on failure, or when no HTTP client can be made.
        final UiResultListener uiResultListener = new UiResultListener(listener, isInit() ? ModuleManager.getInstance().getSpeechContext().getLooper() : null);
        //每个接口都必须先判断是否初始化
        if (!isInit()) {
            uiResultListener.onFailed(new SpeechError(SpeechError.ERROR_VIVO_SPEECH_SDK_NOT_INIT));
            return;
        }
        if (sSdkParams != null && !sSdkParams.isNetEnable()) {
            uiResultListener.onFailed(new SpeechError(SpeechError.ERROR_NO_PERMISSION));
            return;
        }

        if (sSdkParams != null) {
            sSdkParams.isLite();
        }
        if (ModuleManager.getInstance() != null && ModuleManager.getInstance().getSpeechContext() != null && ModuleManager.getInstance().getSpeechContext().getParams() != null) {
            BundleUtils.merge(bundle, ModuleManager.getInstance().getSpeechContext().getParams());
        }

        if (sSdkParams.isLite()) {
            ModuleManager.getInstance().register("Net");
        }
        INetFactory netFactory = (INetFactory) ModuleManager.getInstance().getFactory("Net");
        // A missing Net factory or HTTP client leads to ERROR_NETWORK_UNAVAILABLE in the else
        // branch below.
        IHttp iHttp = netFactory != null ? netFactory.createHttpClient() : null;
        if (iHttp != null) {
            CommMethod.req(bundle, new ResultListener() {
                @Override
                public void onFailed(SpeechError error) {
                    if (getSdkParams().isLite()) {
                        ModuleManager.getInstance().unRegister("Net");
                    }

                    uiResultListener.onFailed(error);
                }

                @Override
                public void onSuccess() {

                    if (getSdkParams().isLite()) {
                        ModuleManager.getInstance().unRegister("Net");
                    }

                    uiResultListener.onSuccess();
                }
            }, iHttp, isAllow);
        } else {
            if (sSdkParams.isLite()) {
                ModuleManager.getInstance().unRegister("Net");
            }

            uiResultListener.onFailed(new SpeechError(SpeechError.ERROR_NETWORK_UNAVAILABLE));
        }
    }


    public static Context getContext() {
        return mContext;
    }

    public static InitListener getInitListener() {
        return mInitListener;
    }

    /**
     * Runs on the caller thread for null context or params, and on the init worker for the later
     * context check. The listener hears the error before the status returns to UNINITED; isInit
     * reads false during onError either way.
     */
    public static void callOnInitFailed(int code) {
        if (mInitListener != null) {
            mInitListener.onError(new SpeechError(code));
        }
        SpeechSdk.setInitStatus(SpeechSdk.UNINITED);
    }

    private static boolean changeFolderPermissionForSdk(File file) {
        return FileUtils.changeFolderPermission(file);
    }

    public static ConnectionListener getToolListener() {
        return mToolListener;
    }

    /**
     * Runs on the same single thread as init, so a queued init finishes before teardown. Engines
     * go first, then modules, then the speech context. The status becomes UNINITED at once, so an
     * init made before teardown ends queues its work behind it.
     */
    public synchronized static void destroy() {
        setInitStatus(UNINITED);
        SingleThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                EngineRegistry.getInstance().destroyAll();
                SpeechSdk.unregisterModule();
                SpeechConfig context = ModuleManager.getInstance().getSpeechContext();
                if (context != null) {
                    context.release();
                }
                BbklogReceiver.getInstance().release();
                SdkToolClient.getInstance().unbind();
                setInitStatus(UNINITED);
            }
        });
    }

    public static int getInitStatus() {
        return sInitStatus;
    }

    public static void setInitStatus(int status) {
        sInitStatus = status;
    }

    /**
     * Prefers the given id, then the one saved by SpUtil, then a fresh random UUID with its dashes
     * removed, which leaves 32 hex characters. Whichever wins is saved back, so the next init
     * without an id reuses it.
     */
    private static String generateUserId(String userId) {
        if (TextUtils.isEmpty(userId)) {
            userId = SpUtil.getInstance().getUserId();
        }

        if (TextUtils.isEmpty(userId)) {
            userId = UUID.randomUUID().toString().replace("-", "");
        }

        SpUtil.getInstance().setUserId(userId);

        LogUtil.v(TAG, "userId | " + userId);
        return userId;
    }

    /**
     * debug文件输出目录
     * @return 目录名
     */
    private static String getBaseFileDir(SdkParams sdkParams, Context context) {
        // Picks the dump directory in this order: key_work_dir if set, the app cache speechsdk
        // folder in external mode, else a path chosen by the ro.log.storage.type property. For
        // example, on API R or later with the property unset, type is "2", so the path is the data
        // directory's bbklog/speechsdk folder if it exists or can be made. Failing that, it is
        // ASR/speechsdk on external storage when write permission is granted, or the cache
        // speechsdk folder otherwise. The result always ends with a separator.
        boolean getFilesDiramd = false;
        String path = sdkParams.getParam("key_work_dir", "");
        StringBuilder builder;
        if (!TextUtils.isEmpty(path)) {
            builder = new StringBuilder(path);
        } else if (sdkParams.isExternal()) {
            // 开启external模式，使用cache目录
            LogUtil.i(TAG, "isExternal = true");
            builder = new StringBuilder(context.getCacheDir().getAbsolutePath()).append(File.separator)
                    .append(FOLDER_SPEECHSDK);
        } else {
            // Below API R the property default is "0", which skips the data-directory path; a
            // device property can override the default either way.
            String type = "0";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                type = LOG_STORAGE_PATH_DATA;
            }
            type = SystemPropertiesUtil.getSystemProperty("ro.log.storage.type", type);
            if (type.equals(LOG_STORAGE_PATH_DATA)) {
                // Cleared again below if the folder cannot be created, which sends control to the
                // fallback paths.
                getFilesDiramd = true;
                builder = new StringBuilder(Environment.getDataDirectory().getAbsolutePath()).append(File.separator).append(FOLDER_BBKLOG)
                        .append(File.separator).append(FOLDER_SPEECHSDK);
                File filePathDir = new File(builder.toString());
                boolean createFolder = filePathDir.exists();
                if (!createFolder) {
                    createFolder = filePathDir.mkdirs();
                    if (createFolder) {
                        // Permissions change only on a folder this call just created, not on one
                        // that already existed.
                        changeFolderPermissionForSdk(filePathDir);
                    }
                    LogUtil.d(TAG, "create folder : " + createFolder);
                }

                if (!createFolder) {
                    LogUtil.w(TAG, "folder create failed | " + filePathDir.getAbsolutePath());
                    getFilesDiramd = false;
                }
            } else {
                // builder is null here, but getFilesDiramd is still false, so the fallback block
                // assigns it before the final append.
                builder = null;
            }

            if (!getFilesDiramd) {
                // 使用旧的日志存储路径
                if (PermissionUtils.hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    builder = new StringBuilder(Environment.getExternalStorageDirectory().getAbsolutePath())
                            .append(File.separator).append(FOLDER_ASR)
                            .append(File.separator).append(FOLDER_SPEECHSDK);
                    File dir = new File(builder.toString());
                    if (!dir.exists()) {
                        // The mkdirs result is not checked; the path is returned even if the
                        // folder could not be made.
                        dir.mkdirs();
                    }
                } else {
                    LogUtil.i(TAG, "No Permission android.permission.WRITE_EXTERNAL_STORAGE");
                    builder = new StringBuilder(context.getCacheDir().getAbsolutePath()).append(File.separator)
                            .append(FOLDER_SPEECHSDK);
                }
            }
        }
        String pathDir = builder.append(File.separator).toString();
        LogUtil.i(TAG, " debug dump path | " + pathDir);
        return pathDir;
    }

    public static void setSdkParams(SdkParams sdkParams) {
        sSdkParams = sdkParams;
    }

    public static SdkParams getSdkParams() {
        return sSdkParams;
    }

    /**
     * 初始化SDK，目前这是所有功能的初始化入口
     *
     * @param context  application对象
     * @param sdkParams	collected SDK params bundle
     * @param listener 初始化回调
     */
    public synchronized static void init(final Application context, final SdkParams sdkParams, final InitListener listener) {
        _init(context, sdkParams, listener);
    }

    public synchronized static void init(final Context context, final SdkParams sdkParams, final InitListener listener) {
        _init(context, sdkParams, listener);
    }

    /**
     * 通过Uid初始化
     */
    public synchronized static void init(final Application context, final String userId, InitListener listener) {

        // Builds default params from the device. The user id also fills vaid and did, networking
        // is on, debug is off, the log level is INFO, and init mode 0 means lite mode is off. The
        // saved-audio limit is 100. None of these can be set by the caller here; the SdkParams
        // overloads take other settings.
        SdkParams sdkParams = new SdkParams.Builder()
                .withUserId(userId)
                .withVaid(userId)
                .withDid(userId)
                .withRom(CustomOSUtils.getCustomOSVersion())
                .withModel(DeviceUtils.getModel())
                .withSysVer(DeviceUtils.getSystemVersion())
                .withAppVer(DeviceUtils.getVersionName(context))
                .withProduct(DeviceUtils.getProduct())
                .withAnVer(String.valueOf(DeviceUtils.getAndroidVersion()))
                .withNetEnable(true)
                .withDebugEnable(false)
                .withLogValue(Log.INFO)
                .withPkg(context.getPackageName())
                .withConnPoolKeepTime(30 * 1000)
                .add("key_connection_resue_enable", false)
                .add("key_silence_count", 4)
                .add("key_save_audio_max_count", 100)
                .add("key_sdk_init_mode", 0)
                .add("key_track_channel_priority", 0)
                .build();

        _init(context, sdkParams, listener);
    }

    /**
     * 初始化LogUtils
     *
     * @param pkg     包名
     * @param level   log具体值
     * @param isDebug 是否debug
     */
    public static void initLogUtil(String pkg, int level, boolean isDebug) {
        LogUtil.setTag(pkg);
        LogUtil.i(TAG, StringUtils.concat(" level:", level, " isDebug:", isDebug));
        // Debug mode forces VERBOSE and ignores the level argument; for example, level WARN with
        // isDebug true still logs verbose lines.
        if (isDebug) {
            LogUtil.setLogValue(Log.VERBOSE);
        } else {
            LogUtil.setLogValue(level);
        }
    }

    /**
     * singleMode is used as the maximum saved file count, and isDebug switches FileStoreManager to
     * its large limit.
     */
    public static void initStoreManager(boolean isDebug, int singleMode) {
        FileStoreManager.setUseLargeLimit(isDebug);
        FileStoreManager.setMaxFileCount(singleMode);
    }

    /**
     * Does nothing when ModuleManager has no speech context yet, so it must run after
     * registerModule. Otherwise it stores the id from generateUserId under key_user_id in that
     * context.
     */
    public static void initUserId(String userId) {
        SpeechConfig context = ModuleManager.getInstance().getSpeechContext();
        if (context != null) {
            context.putString("key_user_id", generateUserId(userId));
        }
    }

    public synchronized static boolean isInit() {
        return getInitStatus() == INITED;
    }

    /**
     * Builds the context that registerModule hands to ModuleManager. It carries all params from
     * the bundle plus the SDK version name and code, the debug-dump directory as its label, and
     * the params looper. Its active flag is the inverse of external mode. Calling it resolves the
     * dump directory and may create it on disk.
     */
    public static SpeechConfig makeSpeechContext(Context context, SdkParams sdkParams) {
        SpeechConfig speechContext = new SpeechConfig();
        speechContext.setInitialized(sdkParams.isDebugEnable());
        speechContext.setContext(context);
        speechContext.putAllParams(sdkParams.getBundle());
        speechContext.setLabel(getBaseFileDir(sdkParams, context));
        speechContext.setLooper(sdkParams.getLooper());
        speechContext.putString("key_sdk_version", SpeechSdk.VERSION_NAME);
        speechContext.putString("key_sdk_version_code", String.valueOf(SpeechSdk.VERSION_CODE));
        speechContext.setActive(!sdkParams.isExternal());
        return speechContext;
    }

    // 注册各模块至ModuleManager，Net模块仅在联网且非lite模式时注册
    public static void registerModule(SpeechConfig speechContext, boolean isNetEnable, boolean isLite) {
        // Set before the loop so the context is already in ModuleManager when each module
        // registers.
        ModuleManager.getInstance().setSpeechContext(speechContext);
        for (int i = 0; i < MODULES.length; i++) {
            if ("Net".equals(MODULES[i])) {
                if (!isNetEnable || isLite) {
                    continue;
                }
            }

            ModuleManager.getInstance().register(MODULES[i]);
        }

    }

    /**
     * Ignored unless INITED. The change runs on the init thread: the Tracker service is switched
     * on or off, then Net is registered when enabling outside lite mode. Net is unregistered in
     * every other case, including enabling in lite mode or having no params.
     */
    public synchronized static void setNetEnable(boolean enable) {
        if (getInitStatus() != INITED) {
            return;
        }

        SingleThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                IDataTracker iDataTracker = (IDataTracker) ModuleManager.getInstance().getService("Tracker", null);
                if (iDataTracker != null) {
                    iDataTracker.setTrackerEnable(enable);
                }
                if (enable) {
                    if (getSdkParams() != null && !getSdkParams().isLite()) {
                        ModuleManager.getInstance().register("Net");
                        return;
                    }
                }
                ModuleManager.getInstance().unRegister("Net");
            }
        });
    }

    /**
     * Walks all of MODULES, Net included, whichever of them are currently registered.
     */
    public static void unregisterModule() {
        for (int i = 0; i < MODULES.length; i++) {
            ModuleManager.getInstance().unRegister(MODULES[i]);
        }
    }


    /**
     * SDK初始化参数类
     */
    public final static class SdkParams {
        /**
         * Every getter reads this bundle. Missing int keys read as 0 and missing booleans as false
         * unless a getter gives another default; for example, getLogLevel falls back to INFO.
         */
        private final Bundle mBundle;
        private final Looper mLooper;

        /**
         * Keeps the builder's own Bundle object rather than a copy, so builder calls made after
         * build also change these params.
         */
        public SdkParams(Builder builder) {
            mBundle = builder.mBundle;
            mLooper = builder.mLooper;
        }

        /**
         * Android版本信息
         *
         * @return	Android version data
         */
        public String getAnVer() {
            return mBundle.getString("key_android_version");
        }

        /**
         * 应用版本信息
         *
         * @return	App version data
         */
        public String getAppVer() {
            return mBundle.getString("key_client_version");
        }

        /**
         * bundle数据
         *
         * @return	bundle data model
         */
        public Bundle getBundle() {
            return mBundle;
        }

        /**
         * 获取连接池活动保持时长
         *
         * @return	连接池活动时长
         */
        public int getConnPoolKeepTime() {
            return mBundle.getInt("key_pool_keeptime");
        }

        /**
         * 获取连接超时
         * @return	连接超时参数
         */
        public int getConnTimeOut() {
            return mBundle.getInt("key_connect_time_out");
        }

        /**
         * device ID
         * @return	did
         */
        public String getDid() {
            return mBundle.getString("key_did");
        }

        /**
         * 获取日志级别
         * @return	日志级别
         */
        public int getLogLevel() {
            return mBundle.getInt("key_log_level", Log.INFO);
        }

        /**
         * 获取Looper
         * @return	Looper
         */
        public Looper getLooper() {
            return mLooper;
        }

        /**
         * 获取机型
         * @return	机型
         */
        public String getModel() {

            return mBundle.getString("key_model");
        }

        /**
         * The overloads pick the Bundle getter by the default's type, so a value stored under the
         * key with a different type reads as the default.
         */
        public int getParam(String key, int defaultVal) {
            return mBundle.getInt(key, defaultVal);
        }

        public String getParam(String key, String defaultVal) {
            return mBundle.getString(key, defaultVal);
        }

        public boolean getParam(String key, boolean defaultVal) {
            return mBundle.getBoolean(key, defaultVal);
        }
        /**
         * 获取packageName
         * @return	packageName
         */
        public String getPkg() {
            return mBundle.getString("key_package");
        }
        /**
         * 获取产品信息
         * @return	产品信息
         */
        public String getProduct() {
            return mBundle.getString("key_product");
        }

        /**
         * 获取ROM数据
         * @return rom data
         */
        public String getRom() {
            return mBundle.getString("key_rom");
        }

        /**
         * 获取系统信息
         * @return	系统版本信息
         */
        public String getSysVer() {
            return mBundle.getString("key_system_version");
        }

        /**
         * 获取userId
         * @return	userId
         */
        public String getUserId() {
            return mBundle.getString("key_user_id");
        }

        /**
         * 获取vaid
         * @return	vaid
         */
        public String getVaid() {
            return mBundle.getString("key_vaid");
        }

        public boolean isDebugEnable() {
            return mBundle.getBoolean("key_debug_enable", false);
        }

        public boolean isExternal() {
            return mBundle.getBoolean("key_external", false);
        }

        /**
         * Lite only when key_sdk_init_mode is exactly 1. Absent or any other value, such as the 0
         * set by the user-id init, means full mode.
         */
        public boolean isLite() {
            return 1 == mBundle.getInt("key_sdk_init_mode", 0);
        }

        /**
         * 是否需要联网
         * @return	联网状态
         */
        public boolean isNetEnable() {
            // No default is given, so params built without withNetEnable read false, which leaves
            // Net unregistered and makes allowUseUserData fail with ERROR_NO_PERMISSION.
            return mBundle.getBoolean("key_net_enable");
        }

        /**
         * 是否海外
         * @return	海外
         */
        public boolean isOverSea() {
            return mBundle.getBoolean("key_over_sea", false);
        }

        @Override
        public String toString() {
            return BundleUtils.toString(mBundle);
        }

        /**
         * Collects settings in one Bundle. Each with or add call overwrites any earlier value
         * under the same key, so the last call wins.
         */
        public static final class Builder {
            private Looper mLooper;
            private final Bundle mBundle = new Bundle();

            /**
             * add键值对
             *
             * @param key	键
             * @param value	int数据
             * @return builder
             */
            public Builder add(String key, int value) {
                mBundle.putInt(key, value);
                return this;
            }

            /**
             * add键值对
             * @param key 键
             * @param value	String 型数据
             * @return	builder
             */
            public Builder add(String key, String value) {
                mBundle.putString(key, value);
                return this;
            }

            /**
             * add boolean数据
             * @param key	key
             * @param value	value
             * @return	builder
             */
            public Builder add(String key, boolean value) {
                mBundle.putBoolean(key, value);
                return this;
            }

            /**
             * add key/value参数
             * @param bundle bundle
             * @return builder
             */
            public Builder add(Bundle bundle) {
                // putAll copies every entry of the given bundle and overwrites keys already set;
                // later calls can overwrite them in turn.
                mBundle.putAll(bundle);
                return this;
            }

            /**
             * 参数合成，生成SdkParams
             * @return SdkParams
             */
            public SdkParams build() {
                return new SdkParams(this);
            }

            /**
             * add android version
             * @param value	android version
             * @return	builder
             */
            public Builder withAnVer(String value) {
                mBundle.putString("key_android_version", value);
                return this;
            }

            /**
             * add App version
             * @param value	值
             * @return	builder
             */
            public Builder withAppVer(String value) {
                mBundle.putString("key_client_version", value);
                return this;
            }

            /**
             * 设置连接池保持时长
             * @param value	值
             * @return	builder
             */
            public Builder withConnPoolKeepTime(int value) {
                mBundle.putInt("key_pool_keeptime", value);
                return this;
            }

            /**
             * 设置连接超时
             * @param value	值
             * @return	builder
             */
            public Builder withConnTimeOut(int value) {
                mBundle.putInt("key_connect_time_out", value);
                return this;
            }

            /**
             * 设置debug属性
             * @param value	值
             * @return	builder
             */
            public Builder withDebugEnable(boolean value) {
                mBundle.putBoolean("key_debug_enable", value);
                return this;
            }

            /**
             * deviceId
             * @param value	值
             * @return	builder
             */
            public Builder withDid(String value) {
                mBundle.putString("key_did", value);
                return this;
            }

            /**
             * 设置External属性
             * @param value	值
             * @return	builder
             */
            public Builder withExternal(boolean value) {
                mBundle.putBoolean("key_external", value);
                return this;
            }

            /**
             * 设置log level
             * @param value	值
             * @return	builder
             */
            public Builder withLogValue(int value) {
                mBundle.putInt("key_log_level", value);
                return this;
            }

            /**
             * 设置model
             * @param value	model
             * @return	builder
             */
            public Builder withModel(String value) {
                mBundle.putString("key_model", value);
                return this;
            }

            /**
             * 是否联网
             * @param value	值
             * @return	builder
             */
            public Builder withNetEnable(boolean value) {
                mBundle.putBoolean("key_net_enable", value);
                return this;
            }

            /**
             * 是否海外
             * @param value	值
             * @return	builder
             */
            public Builder withOverSea(boolean value) {
                mBundle.putBoolean("key_over_sea", value);
                return this;
            }

            /**
             * 设置包名
             * @param value	值
             * @return	builder
             */
            public Builder withPkg(String value) {
                mBundle.putString("key_package", value);
                return this;
            }

            /**
             * 设置产品名
             * @param value	值
             * @return	builder
             */
            public Builder withProduct(String value) {
                mBundle.putString("key_product", value);
                return this;
            }

            /**
             * 设置Rom
             * @param value	值
             * @return	builder
             */
            public Builder withRom(String value) {
                mBundle.putString("key_rom", value);
                return this;
            }

            /**
             * 设置系统版本
             * @param value	值
             * @return	builder
             */
            public Builder withSysVer(String value) {
                mBundle.putString("key_system_version", value);
                return this;
            }

            /**
             * 设置userId
             * @param value	值
             * @return	builder
             */
            public Builder withUserId(String value) {
                mBundle.putString("key_user_id", value);
                return this;
            }

            /**
             * 设置vaid
             * @param value	值
             * @return	builder
             */
            public Builder withVaid(String value) {
                mBundle.putString("key_vaid", value);
                return this;
            }

            /**
             * bind looper
             * @param looper	looper
             * @return	builder
             */
            public Builder withWorkLooper(final Looper looper) {
                // The looper is kept outside the bundle and reaches the speech context through
                // makeSpeechContext; if this is never called it stays null.
                mLooper = looper;
                return this;
            }
        }
    }

}
