/*
 * Keeps a process-wide registry of modules that are created by reflection from a short name,
 * initialised with a shared SpeechConfig, and handed out as modules, factories or services.
 * register builds the class name, instantiates it, reads lazy and singleton flags from ModuleAnno
 * and initialises non-lazy modules at once. getModule initialises lazy modules on their first
 * lookup, and getFactory and getService both build on getModule. setSpeechContext must run first,
 * since init and workLooper both read that config.
 */
package com.vivo.speechsdk.common.module;

import android.os.Bundle;
import android.os.Looper;

import com.vivo.speechsdk.config.ModuleFactory;
import com.vivo.speechsdk.config.ServiceFactory;
import com.vivo.speechsdk.config.SpeechConfig;
import com.vivo.speechsdk.common.utils.LogUtil;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ModuleManager {
    public static final String MODULE_YM = "Ym";
    public static final String MODULE_NLU = "Nlu";
    public static final String MODULE_OPUS = "Opus";
    public static final String MODULE_LASR = "LASR";
    public static final String MODULE_MIXER = "ASRMixer";
    public static final String MODULE_VAD = "Vad";
    public static final String MODULE_TTS_MIXER = "TTSMixer";
    public static final String MODULE_TTS_ONLINE = "TTSOnline";
    public static final String MODULE_TTS_OFFLINE = "TTSOffline";
    public static final String MODULE_TTS_FILE = "TTSFile";
    public static final String MODULE_NET = "Net";
    public static final String MODULE_SESSION = "Session";
    public static final String MODULE_SEC = "Security";
    public static final String MODULE_RECORD = "Record";
    public static final String MODULE_PLAYER = "Player";
    public static final String MODULE_ASR_ONLINE = "ASROnline";
    public static final String MODULE_ASR_OFFLINE = "ASROffline";
    public static final String MODULE_SPEEX = "Speex";
    public static final String MODULE_VOLUME = "Volume";
    public static final String MODULE_ASRIPC = "ASRIpc";
    public static final String MODULE_TTS_IPC = "TTSIpc";
    public static final String MODULE_TRACKER = "Tracker";

    private static final String TAG = "ModuleManager";
    private static final String MODULE = "Module";
    /**
     * Static, so every ModuleManager shares one registry keyed by the registered name.
     */
    private static final Map<String, ModuleInfo> MODULES = new ConcurrentHashMap<>();
    private SpeechConfig mSpeechContext;
    private static final String MODULE_PKG = "com.vivo.speechsdk.module.";
    private static volatile ModuleManager sInstance = null;

    public static ModuleManager getInstance() {
        synchronized (ModuleManager.class) {
            if (sInstance == null) {
                sInstance = new ModuleManager();
            }
            return sInstance;
        }
    }

    /**
     * Source-only retention: it just marks values meant to be one of the MODULE_ names and has no
     * run-time effect.
     */
    @Retention(RetentionPolicy.SOURCE)
    @Target({ElementType.PARAMETER, ElementType.FIELD})
    public @interface ModuleName {
    }

    public static class ModuleInfo {
        public IModule mModule;
        public boolean mLazyLoad;
        public boolean mSingleTon;
        public boolean mIsLoad;

        /**
         * Returns init's code unchanged; any non-zero code leaves mIsLoad false, so a lazy module
         * is initialised again on its next lookup.
         */
        public int load(SpeechConfig config) {
            int code = mModule.init(config);
            // init returns 0 on success
            mIsLoad = code == 0;
            if (!mIsLoad) {
                LogUtil.e(TAG, "module init failed | " + code);
            }
            return code;
        }

        /**
         * Defaults used when the module class carries no ModuleAnno.
         */
        private ModuleInfo() {
            mLazyLoad = true;
            mSingleTon = true;
            mIsLoad = false;
        }
    }

    private ModuleInfo getModuleInfo(IModule module) {

        if (module == null) {
            return null;
        }

        ModuleInfo info = new ModuleInfo();
        info.mModule = module;

        Class<?> clazz = module.getClass();
        if (clazz.isAnnotationPresent(ModuleAnno.class)) {
            ModuleAnno moduleAnno = clazz.getAnnotation(ModuleAnno.class);
            info.mLazyLoad = moduleAnno.lazyLoad();
            info.mSingleTon = moduleAnno.singleTon();
        }
        return info;
    }

    /**
     * Looks up through getModule, so it also triggers lazy init; the unchecked return type must
     * match what the module's factory really is.
     */
    public <T extends ModuleFactory> T getFactory(@ModuleName String name) {
        IModule module = getModule(name);
        if (module != null) {
            return module.getFactory();
        }
        LogUtil.i(TAG, "factory " + name + " not found ");
        return null;

    }

    /**
     * Locking on the entry lets only one thread run a lazy init. The module is returned even if
     * init failed, and a non-lazy module whose eager init failed is not retried here.
     */
    public IModule getModule(@ModuleName String name) {
        ModuleInfo moduleInfo = MODULES.get(name);
        if (moduleInfo != null) {
            synchronized (moduleInfo) {
                if (!moduleInfo.mIsLoad && moduleInfo.mLazyLoad) {
                    moduleInfo.load(mSpeechContext);
                }
            }
            return moduleInfo.mModule;
        }
        LogUtil.i(TAG, "module " + name + " not found ");
        return null;
    }

    /**
     * Throws NullPointerException until setSpeechContext has been called.
     */
    public Looper workLooper() {
        return mSpeechContext.getWorkLooper();
    }

    /**
     * The module's factory must be a ServiceFactory or the cast throws ClassCastException.
     */
    public <T> T getService(@ModuleName String name, Bundle args, Looper looper) {
        ServiceFactory factory = (ServiceFactory) getFactory(name);
        if (factory != null) {
            return (T) factory.create(args, looper);
        }
        LogUtil.i(TAG, "service " + name + " not found ");
        return null;
    }

    public <T> T getService(@ModuleName String name, Bundle args) {
        return getService(name, args, null);
    }

    public SpeechConfig getSpeechContext() {
        return mSpeechContext;
    }

    /**
     * A name already in the map is ignored. The class name joins the module package, the
     * lower-cased name and the name plus Module, so "Net" gives net.NetModule under that package.
     * The class needs a public no-arg constructor.
     */
    public void register(@ModuleName String name) {
        if (!MODULES.containsKey(name)) {
            String fullClsName = MODULE_PKG + name.toLowerCase() + "." + name + MODULE;
            try {
                Class clazz = Class.forName(fullClsName);
                ModuleInfo moduleInfo = getModuleInfo((IModule) clazz.newInstance());
                if (moduleInfo != null) {
                    // Stored before eager init, so the entry stays registered even if init fails
                    // or throws.
                    MODULES.put(name, moduleInfo);
                    LogUtil.i(TAG, "register module | "+ name);
                    if (!moduleInfo.mLazyLoad) {
                        moduleInfo.load(mSpeechContext);
                    }
                }
            } catch (ClassNotFoundException e) {
                LogUtil.w(TAG, "module not found | "+ fullClsName);
            }catch (Exception e) {
                LogUtil.e(TAG, "module load failed | "+ fullClsName);
            }
        }
    }

    public void setSpeechContext(SpeechConfig config) {
        mSpeechContext = config;
    }

    public void unRegister(@ModuleName String name) {
        // release runs whether or not the module was ever initialised; an unknown name does
        // nothing.
        ModuleInfo module = MODULES.remove(name);
        if (module != null) {
            LogUtil.i(TAG, "unRegister module | "+ name);
            module.mModule.release();
        }
    }
}
