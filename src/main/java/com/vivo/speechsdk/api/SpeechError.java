package com.vivo.speechsdk.api;

import android.text.TextUtils;

import com.vivo.speechsdk.api.language.ResourceCN;

/**
 * Exception carrying an integer code and a readable description. The shown constants group by
 * range: 1xxxx general, recording and network; 2xxxx SDK setup; 3xxxx recognition; 4xxxx
 * synthesis; 6xxxx LASR upload and requests; 9xxxx native engine. Codes must stay unique, because
 * getErrorDescribe looks up text by code alone.
 */
public final class SpeechError extends Exception {
    /**
     * Same value as the server success code 0 tested in CommMethod.req.
     */
    public static final int SUCCESS = 0;
    //未定义错误
    public static final int ERROR_UNKNOWN = 10001;
    //不支持错误
    public static final int ERROR_NOT_SUPPORT = 10002;
    //模块未找到
    public static final int ERROR_MODULE_NOT_FOUND = 11000;
    //状态不支持（初始化、开始、释放）
    public static final int ERROR_ILLEGAL_STATE = 11001;
    //没有权限（例如网络没有权限、录音权限、sdcard上使用权限等等）
    public static final int ERROR_NO_PERMISSION = 11002;
    //录音初始化失败
    public static final int ERROR_RECORD_INIT_FAILED = 12101;
    //录音创建失败
    public static final int ERROR_RECORD_CREATE_FAILED = 12102;
    //录音buffer分配大小失败
    public static final int ERROR_RECORD_BUFFER_SIZE_ERROR = 12103;
    //录音录制过程中发生错误
    public static final int ERROR_RECORD_RECORDING_OCCUR_ERROR = 12104;
    //录音模块通信失败
    public static final int ERROR_IN_COMMUNICATION = 12105;
    //没有可用网络（没有网络连接或网络不可用）
    public static final int ERROR_NETWORK_UNAVAILABLE = 15001;
    //websocket连接失败
    public static final int ERROR_NETWORK_WS_ON_FAILED = 15102;
    //websocket主动发起正常关闭
    public static final int ERROR_NETWORK_WS_ON_CLOSING = 15103;
    //websocket连接被远端断开关闭
    public static final int ERROR_NETWORK_WS_REMOTE_EXCEPTION = 15104;
    //DNS解析超时
    public static final int ERROR_NETWORK_WS_DNS_TIME_OUT = 15105;
    //DNS解析错误
    public static final int ERROR_NETWORK_WS_DNS_ERROR = 15106;
    //协议错误
    public static final int ERROR_NETWORK_WS_PROTOCOL_ERROR = 15107;
    //SSL错误
    public static final int ERROR_NETWORK_WS_SSL_ERROR = 15108;
    //IO错误
    public static final int ERROR_NETWORK_WS_IO_ERROR = 15109;
    //ping失败错误
    public static final int ERROR_NETWORK_WS_PING_FAILED = 15110;

    //握手失败
    public static final int ERROR_SSL_HANDSHAKE = 15112;
    //SSL密钥错误
    public static final int ERROR_SSL_KEY = 15113;
    //对等验证不能验证
    public static final int ERROR_SSL_PEER_UNVERIFIED = 15114;
    //SSL协议错误
    public static final int ERROR_SSL_PROTOCOL = 15115;

    //模块初始化失败
    public static final int ERROR_INIT_MODULE_FAILED = 20006;

    //未找到RadioProvider-必须通过Radio场景的context进行初始化
    /**
     * There is not radio provider in SDK. you must send correct with radio Context in speechSdk Initialization
     */
    public static final int ERROR_NO_CONTEXT = 20101;
    //未初始化VivoSpeechSDK可以调用VivoSpeechSDK.init接口初始化之
    /**
     * VivoSpeechSDK not initialized
     */
    public static final int ERROR_VIVO_SPEECH_SDK_NOT_INIT = 20002;
    //未找到VivoSpeechCore-语音radio的base服务APK没有安装，可以到应用商店下载之。
    /**
     * Cannot find ViVoSpeechCore. SpeechRadioDemo only can run on vivo platform
     * with ViVoSpeechCore. Please installed!
     */
    public static final int ERROR_CANNOT_FIND_VIVO_SPEECH_CORE = 20004;
    //VAD 初始化失败
    public static final int ERROR_VAD_INIT_FAILED = 20010;
    //引擎未初始化，需要在引擎初始化成功后进行操作
    /**
     * recognize engine not init!
     */
    public static final int ERROR_ENGINE_NOT_INIT = 30001;
    //引擎初始化失败
    /**
     * recognize engine init failed!
     */
    public static final int ERROR_ENGINE_INIT_FAILED = 30002;
    //引擎初始化元数据为空
    /**
     * recognize engine init bundle is null!
     */
    public static final int ERROR_ENGINE_INIT_BUNDLE_NULL = 30003;
    //引擎已经被销毁
    /**
     * recognize engine has been destroyed !
     */
    public static final int ERROR_ENGINE_HAVE_BEEN_DESTROY = 30004;
    //获取的VOLUME为空
    /**
     * recognize the volume have a problem !
     */
    public static final int ERROR_VOLUME_INIT_FAILED = 30005;
    //云端服务链接已断开
    /**
     * remote server disconnected !
     */
    public static final int ERROR_REMOTE_SERVER_DISCONNECTED = 30006;
    //引擎通信超时
    /**
     * remote server communication failure !
     */
    public static final int ERROR_REMOTE_COMMUNICATION_FAILURE = 30007;
    //上次引擎init时间太长没处理完，避免重复init，可稍后再init
    /**
     * Engine init timeout
     */
    public static final int ERROR_ENGINE_INIT_TIMEOUT = 30008;
    //引擎正在destory
    /**
     * engine destroying
     */
    public static final int ERROR_ENGINE_DESTROYING = 30009;
    //验证session_id为空
    /**
     * request has no session_id
     */
    public static final int ERROR_PARAMS_SESSION_ID = 30101;
    //验证audio_source失败
    /**
     * request has a wrong audio_source
     */
    public static final int ERROR_PARAMS_AUDIO_SOURCE = 30102;
    //验证sample_rate_hz失败
    /**
     * request has a wrong sample_rate_hz
     */
    public static final int ERROR_PARAMS_SAMPLE_RATE_HZ = 30103;
    //验证channel_config失败
    /**
     * request has a wrong channel_config
     */
    public static final int ERROR_PARAMS_CHANNEL_CONFIG = 30104;
    //验证audio_format失败
    /**
     * request has a wrong audio_format
     */
    public static final int ERROR_PARAMS_AUDIO_FORMAT = 30105;
    //验证tts_time_out失败
    /**
     * request has a wrong tts_time_out
     */
    public static final int ERROR_PARAMS_TTS_TIME_OUT = 30106;
    //验证nlu_time_out失败
    /**
     * request has a wrong nlu_time_out
     */
    public static final int ERROR_PARAMS_NLU_TIME_OUT = 30107;
    //验证asr_time_out失败
    /**
     * request has a wrong asr_time_out
     */
    public static final int ERROR_PARAMS_ASR_TIME_OUT = 30108;
    //验证vad_front_time无效
    /**
     * invalid vad_front_time
     */
    public static final int ERROR_PARAMS_VAD_FRONT_TIME = 30109;
    //验证vad_end_time无效
    /**
     * invalid vad_end_time
     */
    public static final int ERROR_PARAMS_VAD_END_TIME = 30110;
    //验证request_type无效
    /**
     * invalid request_type
     */
    public static final int ERROR_PARAMS_REQUEST_MODE = 30111;
    //验证businessName无效
    /**
     * invalid businessName
     */
    public static final int ERROR_PARAMS_BUSINESS_NAME = 30112;
    //验证engine无效
    /**
     * invalid engine
     */
    public static final int ERROR_PARAMS_ENGINE_NOT_SUPPORT = 30113;
    //验证engine type无效
    /**
     * invalid engine type
     */
    public static final int ERROR_PARAMS_ENGINE_TYPE = 30114;
    //验证保存路径无效
    /**
     * invalid save path in request params
     */
    public static final int ERROR_PARAMS_SAVE_PATH_ILLEGAL_ERROR = 30115;
    //音频需要保存为wav类型
    /**
     * save audio file type not support
     */
    public static final int ERROR_AUDIO_SAVE_FILE_TYPE_NOT_SUPPORT = 30116;
    //无效的资源存储路径
    /**
     * illegal res path
     */
    public static final int ERROR_ILLEGAL_RES_PATH = 30117;
    //RES目录无相关文件
    /**
     * no res file in res path
     */
    public static final int ERROR_RES_NOT_FOUND = 30118;
    //SO加载失败
    /**
     * library load failed
     */
    public static final int ERROR_LIBRARY_LOAD_FAILED = 30119;
    //录音输送数据异常
    /**
     * feed data error
     */
    public static final int ERROR_FEED_DATA_FAILED = 30120;
    //native start异常
    /**
     * native start failed
     */
    public static final int ERROR_NATIVE_START_FAILED = 30121;
    //native stop异常
    /**
     * native stop failed
     */
    public static final int ERROR_NATIVE_STOP_FAILED = 30122;
    //native destroy异常
    /**
     * native destroy failed
     */
    public static final int ERROR_NATIVE_DESTORY_FAILED = 30123;
    //没有start调用引擎输送数据
    /**
     * engine not started
     */
    public static final int ERROR_NOT_STARTED = 30124;
    //机器内存低
    /**
     * low_memory
     */
    public static final int ERROR_LOW_MEMORY = 30125;
    //不支持的发音人
    /**
     * not support speaker
     */
    public static final int ERROR_PARAMS_SPEAKER_NOT_SUPPORT = 30126;
    //请求服务器超时
    /**
     * server request time out
     */
    public static final int ERROR_SERVER_TIMEOUT = 30205;
    //没有收到命令词，识别到的是闲聊
    /**
     * no speak!
     */
    public static final int ERROR_NO_SPEAK = 30206;
    //VAD前段检测，中间结果中被识别为闲聊，不再将asr结果通知给用户
    /**
     * no speak!
     */
    public static final int ERROR_RECOGNIZING_INTERRUPTED = 30207;
    //由于msp访问太频繁，没法返回结果，防止录音录不到，请稍后再试
    public static final int ERROR_RECOTNIZING_MSP_TIMEOUT = 30208;
    //开始音频输出后没有收到vad end，可能是录音异常，请重新调用start进行识别
    /**
     * vad end check error!
     */
    public static final int ERROR_RECOGNIZING_VAD_END_CHECK = 30209;
    /**
     * 录音通道被占用
     */
    public static final int ERROR_ENGINE_BUSY = 30211;
    //解析结果出现异常
    /**
     * parse result error!
     */
    public static final int ERROR_RECOGNIZING_PARSE_RESULT_EXCEPTION = 30212;
    //识别结束后没有获取到识别结果
    /**
     * recognize no result!
     */
    public static final int ERROR_RECOGNIZE_NO_RESULT_DATA = 30213;
    //当前网络状态不佳，建议更换重连或者使用离线语音
    /**
     * current net state is not good. Try change network or use offline voive
     */
    public static final int ERROR_RECOGNIZING_LOW_NET = 30214;
    //快速开播的时候调用了stop之后，就只暂停识别，但是录音任务未结束，这时的语音回调为空
    /**
     * recognize voice on quick shutdown status,  stop = pause
     */
    public static final int ERROR_QUICK_START_STOP = 30215;
    //录音线程异常，循环读取音频
    /**
     * recognizing pcm polling thread has exception!
     */
    public static final int ERROR_RECOGNIZING_PCM_POLL_THREAD_EXCEPTION = 30210;
    //更新热词失败
    public static final int ERROR_HOT_WORD_UPDATE_FAILED = 30300;
    /**
     * Sits with the other 303xx hot-word codes.
     */
    public static final int ERROR_HOT_WORD_PARAMS_INVAILD = 30301;
    /**
     * Also in the 303xx hot-word group.
     */
    public static final int ERROR_HOT_WORD_ENCRYPT_FAILED = 30302;
    //vad引擎初始化失败
    public static final int ERROR_RECOGNIZE_VAD_INIT_ERROR = 30401;
    //热词握手信息解码失败
    public static final int ERROR_NET_WS_HANDSHARK_PARAMS_ENCODE_ERROR = 30501;
    //vad识别超时
    /**
     ***recognize vad begine error!
     */
    public static final int ERROR_VAD_BEGINE_CHECK = 30200;
    //识别结果超时
    /**
     ***recognize asr time out!
     */
    public static final int ERROR_ASR_RESULT_TIME_OUT = 30201;
    //NLU结果超时
    /**
     ***recognize nlu time out!
     */
    public static final int ERROR_NLU_RESULT_TIME_OUT = 30203;
    //未获取到SynthesizerExt
    /**
     ***voice synthesizer warning, not get SynthesizerExt!
     */
    public static final int ERROR_NOT_GET_SYNTHESIZEREXT = 40030;
    //语音合成module未初始化就开始合成
    /**
     ***speech synthesizer not be init!
     */
    public static final int ERROR_SYNTHESIZE_ENGINE_NOT_INIT = 40001;
    //语音合成引擎初始化失败
    /**
     ***speech synthesizer init failed!
     */
    public static final int ERROR_SYNTHESIZE_ENGINE_INIT_FAILED = 40002;
    //合成参数为空指针异常
    /**
     ***given TtsConfig should not be null!
     */
    public static final int ERROR_SYNTHESISE_PARAM_NOT_NULL = 40033;
    //合成的text编码不支持
    /**
     ***synthesise text encode not support
     */
    public static final int ERROR_SYNTHESISE_TEXTENCODE_NOT_SUPPORT = 40036;
    //合成上下文不能为空
    /**
     ***TtsContext should not be null!
     */
    public static final int ERROR_SYNTHESISE_CONTEXT_NOT_NULL = 40032;
    //合成资源未找到
    /**
     ***synthesise res not found!
     */
    public static final int ERROR_SYNTHESISE_RES_NOT_FOUND = 40034;
    //合成没有文本文件
    /**
     ***synthesise no text!
     */
    public static final int ERROR_SYNTHESISE_NO_TEXT = 40035;
    //合成语音的路径错误
    /**
     ***synthesise result path can not be null!
     */
    public static final int ERROR_SYNTHESISE_TTS_RES_PATH_ERROR = 40031;
    //合成音量参数不支持
    /**
     ***volume param not support
     */
    public static final int ERROR_PARAMS_VOLUME_NOT_SUPPORT = 40037;
    //合成语速参数不支持
    /**
     ***speed param not support
     */
    public static final int ERROR_PARAMS_SPEED_NOT_SUPPORT = 40038;
    //合成音调设置不支持
    /**
     ***pitch not support
     */
    public static final int ERROR_PARAMS_PITCH_NOT_SUPPORT = 40046;
    //合成文本超过了最大长度
    /**
     ***Text over length!
     */
    public static final int ERROR_TEXT_LENGTH_LIMITED = 40045;
    //合成语言不支持
    /**
     ***lanuage not support!
     */
    public static final int ERROR_TTS_LANGUAGE_NOT_SUPPORT = 40048;
    /**
     * Lower bound of the synthesis range; all the shown 4xxxx codes lie above it.
     */
    public static final int BASE_TTS = 40000;
    //音频合成超时
    /**
     ***tts time out!
     */
    public static final int ERROR_TTS_RESULT_TIME_OUT = 40113;
    //开启播放器失败
    /**
     ***tts player failed!
     */
    public static final int ERROR_TTS_PLAYER_FAILED = 40114;
    //imei未传入
    public static final int ERROR_SDK_INIT_NO_IMEI = 20102;
    //model未传入
    public static final int ERROR_SDK_INIT_NO_MODEL = 20103;
    //系统版本未传入
    public static final int ERROR_SDK_INIT_NO_SYSVER = 20104;
    //应用版本未传入
    public static final int ERROR_SDK_INIT_NO_APPVER = 20105;
    //product未传入
    public static final int ERROR_SDK_INIT_NO_PRODUCT = 20106;
    //android版本未传入
    public static final int ERROR_SDK_INIT_NO_ANDROID_VERSION = 20107;
    //引擎模式非法
    public static final int ERROR_SDK_INIT_INVALID_ENGINE_MODE = 20108;
    //被允许的包名为空
    /**
     * packageName cannot be found to init SDK
     */
    public static final int ERROR_NO_PACKAGE_NAME = 20109;
    //packageName not allowed to init SDK
    /**
     * packageName not allowed to init SDK
     */
    public static final int ERROR_SDK_INIT_PKG_INVALID = 20110;
    //applicationInfo为空
    public static final int ERROR_NO_APPLICATION = 20111;
    //初始化参数为空
    /**
     * init param null
     */
    public static final int ERROR_NO_PARAMS = 20112;
    //vaid未传入
    /**
     * init vaid null
     */
    public static final int ERROR_SDK_INIT_NO_VAID = 20113;
    //appid未传入
    /**
     * init appid null
     */
    public static final int ERROR_SDK_INIT_NO_APPID = 20114;
    //apikey未传入
    /**
     * init apikey null
     */
    public static final int ERROR_SDK_INIT_NO_API_KEY = 20115;
    //远程模式下存活时间非法
    /**
     * invalid conn keep time
     */
    public static final int ERROR_SDK_INIT_INVALID_CONN_KEEP_TIME = 20116;
    //远程模式下用户id非法
    /**
     * invalid user id
     */
    public static final int ERROR_SDK_INIT_INVALID_USER_ID = 20117;

    //资源路径错误
    public static final int ERROR_RES_PATH = 90001;
    //资源读取失败
    public static final int ERROR_RES_READ_FAILED = 90002;
    //写入原始数据失败
    public static final int ERROR_RAW_WRITE_DATA = 90003;
    //模型资源不存在
    public static final int ERROR_RES_MODEL_NOT_EXIST = 90004;
    //模型资源加载失败
    public static final int ERROR_RES_MODEL_LOAD_ERROR = 90005;
    //模型资源格式错误
    public static final int ERROR_RES_MODEL_FORMAT_ERROR = 90006;
    //配置参数失败
    public static final int ERROR_CFG_PARAM_FAILED = 90021;
    //日志配置初始化失败
    public static final int ERROR_CFG_LOG_INIT = 90022;
    //已经开始过
    public static final int ERROR_HAVE_START_EVER = 90023;
    //写入数据失败
    public static final int ERROR_WRITE_DATA_FAILED = 90024;
    //内存分配失败
    public static final int ERROR_ALLOCATE_MEMORY_FAILED = 90025;
    //引擎状态错误
    public static final int ERROR_ENGINE_STATE = 90026;
    //引擎已取消
    public static final int ERROR_ENGINE_CANCELED = 90027;

    // SDK信令业务状态
    //更新用户数据数据错误：文件路径为空
    public static final int ERR_LASR_EMPTY_PATH = 60001;
    //更新用户数据错误：文件不存在或分段长度为0
    public static final int ERR_LASR_FILE_NOT_EXIST_OR_FILELENGTH_0 = 60002;
    //用户数据文件尺寸超过允许最大值
    public static final int ERR_LASR_FILE_OVER_SIZE = 60003;
    //更新用户数据数据错误：上传的分段和参数不一致
    public static final int ERR_LASR_AUDIO_PARAM_ERR = 60004;
    // 更新用户授权信息错误：只能有一个任务
    public static final int ERR_LASR_ONLY_ONE_TASK = 60005;
    // 更新用户授权信息错误：本地的文件和上传的不一致
    public static final int ERR_LASR_FILE_DIFFERENT = 60006;
    // 解析返回的JSON出错
    public static final int ERR_LASR_JSON_ERR = 60007;


    // 网络请求失败
    public static final int ERR_LASR_NETWORK = 60008;
    /**
     * Part of the 600xx LASR range. CommMethod.req also passes raw server codes into SpeechError,
     * so they can meet these values.
     */
    public static final int ERR_LASR_RESPONSE_FAIL = 60009;
    // 取消操作
    public static final int ERR_LASR_CALL_CANCEL = 60010;
    /**
     * Also in the 600xx LASR range, next to the request and response codes.
     */
    public static final int ERR_LASR_REQ_PARAM_ERR = 60011;
    // 上一个版本号的文件未完全上传，任务暂停
    public static final int ERR_LASR_LAST_FILE_NOT_UPLOAD = 60012;
    /**
     * Belongs to the 600xx LASR range like the codes above.
     */
    public static final int ERR_LASR_UPLOADED_SUCCESSFULLY = 60013;

    /**
     * Not always one of the constants above, because CommMethod.req passes server codes and HTTP
     * status codes straight in.
     */
    private int mCode;
    /**
     * Every constructor overwrites this, so the initial "" is always replaced.
     */
    private String mDescription = "";

    /**
     * No detail message is passed to Exception, so getMessage() returns null here; use
     * getDescription() for the text.
     */
    public SpeechError(int errorCode) {
        this.mCode = errorCode;
        this.mDescription = getErrorDescribe(this.mCode);
    }

    /**
     * getMessage() keeps errorDesc exactly as given, even when empty. The description falls back
     * to the table text when errorDesc is null or empty.
     */
    public SpeechError(int errorCode, String errorDesc) {
        super(errorDesc);
        this.mCode = errorCode;
        // Server replies with no desc arrive here empty and get the code's table text instead.
        if (TextUtils.isEmpty(errorDesc)) {
            this.mDescription = getErrorDescribe(this.mCode);
        } else {
            this.mDescription = errorDesc;
        }
    }

    /**
     * Always reports ERROR_UNKNOWN, whatever the cause. e must be non-null, since e.toString() is
     * called. Exception(Throwable) sets getMessage() to e.toString(), so message and description
     * agree.
     */
    public SpeechError(Exception e) {
        super(e);
        this.mCode = ERROR_UNKNOWN;
        this.mDescription = e.toString();
    }

    /**
     * The text depends only on the code, so the same code always gives the same fallback text.
     */
    public static String getErrorDescribe(int code) {
        return ResourceCN.getDesc(code);
    }

    public int getCode() {
        return this.mCode;
    }

    /**
     * Prefer this to getMessage(), which is null after the code-only constructor.
     */
    public String getDescription() {
        return this.mDescription;
    }

    /**
     * Example output: SpeechError[Code=60008, Description='timeout'].
     */
    @Override
    public String toString() {
        return "SpeechError[" +
                "Code=" + this.mCode +
                ", Description='" + this.mDescription + '\'' +
                ']';
    }
}
