package com.vivo.speechsdk.api.language;

import com.vivo.speechsdk.api.SpeechError;

import java.util.HashMap;
import java.util.Map;

/**
 * Chinese descriptions of the SpeechError codes, as noted beside each constant there. A code
 * without one reads as the undefined error with the code added.
 */
public class ResourceCN {

    private static final Map<Integer, String> DESC = new HashMap<>();

    static {
        DESC.put(SpeechError.ERROR_UNKNOWN, "未定义错误");
        DESC.put(SpeechError.ERROR_NOT_SUPPORT, "不支持错误");
        DESC.put(SpeechError.ERROR_MODULE_NOT_FOUND, "模块未找到");
        DESC.put(SpeechError.ERROR_ILLEGAL_STATE, "状态不支持（初始化、开始、释放）");
        DESC.put(SpeechError.ERROR_NO_PERMISSION, "没有权限（例如网络没有权限、录音权限、sdcard上使用权限等等）");
        DESC.put(SpeechError.ERROR_RECORD_INIT_FAILED, "录音初始化失败");
        DESC.put(SpeechError.ERROR_RECORD_CREATE_FAILED, "录音创建失败");
        DESC.put(SpeechError.ERROR_RECORD_BUFFER_SIZE_ERROR, "录音buffer分配大小失败");
        DESC.put(SpeechError.ERROR_RECORD_RECORDING_OCCUR_ERROR, "录音录制过程中发生错误");
        DESC.put(SpeechError.ERROR_IN_COMMUNICATION, "录音模块通信失败");
        DESC.put(SpeechError.ERROR_NETWORK_UNAVAILABLE, "没有可用网络（没有网络连接或网络不可用）");
        DESC.put(SpeechError.ERROR_NETWORK_WS_ON_FAILED, "websocket连接失败");
        DESC.put(SpeechError.ERROR_NETWORK_WS_ON_CLOSING, "websocket主动发起正常关闭");
        DESC.put(SpeechError.ERROR_NETWORK_WS_REMOTE_EXCEPTION, "websocket连接被远端断开关闭");
        DESC.put(SpeechError.ERROR_NETWORK_WS_DNS_TIME_OUT, "DNS解析超时");
        DESC.put(SpeechError.ERROR_NETWORK_WS_DNS_ERROR, "DNS解析错误");
        DESC.put(SpeechError.ERROR_NETWORK_WS_PROTOCOL_ERROR, "协议错误");
        DESC.put(SpeechError.ERROR_NETWORK_WS_SSL_ERROR, "SSL错误");
        DESC.put(SpeechError.ERROR_NETWORK_WS_IO_ERROR, "IO错误");
        DESC.put(SpeechError.ERROR_NETWORK_WS_PING_FAILED, "ping失败错误");
        DESC.put(SpeechError.ERROR_SSL_HANDSHAKE, "握手失败");
        DESC.put(SpeechError.ERROR_SSL_KEY, "SSL密钥错误");
        DESC.put(SpeechError.ERROR_SSL_PEER_UNVERIFIED, "对等验证不能验证");
        DESC.put(SpeechError.ERROR_SSL_PROTOCOL, "SSL协议错误");
        DESC.put(SpeechError.ERROR_INIT_MODULE_FAILED, "模块初始化失败");
        DESC.put(SpeechError.ERROR_NO_CONTEXT, "未找到RadioProvider-必须通过Radio场景的context进行初始化");
        DESC.put(SpeechError.ERROR_VIVO_SPEECH_SDK_NOT_INIT, "未初始化VivoSpeechSDK可以调用VivoSpeechSDK.init接口初始化之");
        DESC.put(SpeechError.ERROR_CANNOT_FIND_VIVO_SPEECH_CORE, "未找到VivoSpeechCore-语音radio的base服务APK没有安装，可以到应用商店下载之。");
        DESC.put(SpeechError.ERROR_VAD_INIT_FAILED, "VAD 初始化失败");
        DESC.put(SpeechError.ERROR_ENGINE_NOT_INIT, "引擎未初始化，需要在引擎初始化成功后进行操作");
        DESC.put(SpeechError.ERROR_ENGINE_INIT_FAILED, "引擎初始化失败");
        DESC.put(SpeechError.ERROR_ENGINE_INIT_BUNDLE_NULL, "引擎初始化元数据为空");
        DESC.put(SpeechError.ERROR_ENGINE_HAVE_BEEN_DESTROY, "引擎已经被销毁");
        DESC.put(SpeechError.ERROR_VOLUME_INIT_FAILED, "获取的VOLUME为空");
        DESC.put(SpeechError.ERROR_REMOTE_SERVER_DISCONNECTED, "云端服务链接已断开");
        DESC.put(SpeechError.ERROR_REMOTE_COMMUNICATION_FAILURE, "引擎通信超时");
        DESC.put(SpeechError.ERROR_ENGINE_INIT_TIMEOUT, "上次引擎init时间太长没处理完，避免重复init，可稍后再init");
        DESC.put(SpeechError.ERROR_ENGINE_DESTROYING, "引擎正在destory");
        DESC.put(SpeechError.ERROR_PARAMS_SESSION_ID, "验证session_id为空");
        DESC.put(SpeechError.ERROR_PARAMS_AUDIO_SOURCE, "验证audio_source失败");
        DESC.put(SpeechError.ERROR_PARAMS_SAMPLE_RATE_HZ, "验证sample_rate_hz失败");
        DESC.put(SpeechError.ERROR_PARAMS_CHANNEL_CONFIG, "验证channel_config失败");
        DESC.put(SpeechError.ERROR_PARAMS_AUDIO_FORMAT, "验证audio_format失败");
        DESC.put(SpeechError.ERROR_PARAMS_TTS_TIME_OUT, "验证tts_time_out失败");
        DESC.put(SpeechError.ERROR_PARAMS_NLU_TIME_OUT, "验证nlu_time_out失败");
        DESC.put(SpeechError.ERROR_PARAMS_ASR_TIME_OUT, "验证asr_time_out失败");
        DESC.put(SpeechError.ERROR_PARAMS_VAD_FRONT_TIME, "验证vad_front_time无效");
        DESC.put(SpeechError.ERROR_PARAMS_VAD_END_TIME, "验证vad_end_time无效");
        DESC.put(SpeechError.ERROR_PARAMS_REQUEST_MODE, "验证request_type无效");
        DESC.put(SpeechError.ERROR_PARAMS_BUSINESS_NAME, "验证businessName无效");
        DESC.put(SpeechError.ERROR_PARAMS_ENGINE_NOT_SUPPORT, "验证engine无效");
        DESC.put(SpeechError.ERROR_PARAMS_ENGINE_TYPE, "验证engine type无效");
        DESC.put(SpeechError.ERROR_PARAMS_SAVE_PATH_ILLEGAL_ERROR, "验证保存路径无效");
        DESC.put(SpeechError.ERROR_AUDIO_SAVE_FILE_TYPE_NOT_SUPPORT, "音频需要保存为wav类型");
        DESC.put(SpeechError.ERROR_ILLEGAL_RES_PATH, "无效的资源存储路径");
        DESC.put(SpeechError.ERROR_RES_NOT_FOUND, "RES目录无相关文件");
        DESC.put(SpeechError.ERROR_LIBRARY_LOAD_FAILED, "SO加载失败");
        DESC.put(SpeechError.ERROR_FEED_DATA_FAILED, "录音输送数据异常");
        DESC.put(SpeechError.ERROR_NATIVE_START_FAILED, "native start异常");
        DESC.put(SpeechError.ERROR_NATIVE_STOP_FAILED, "native stop异常");
        DESC.put(SpeechError.ERROR_NATIVE_DESTORY_FAILED, "native destroy异常");
        DESC.put(SpeechError.ERROR_NOT_STARTED, "没有start调用引擎输送数据");
        DESC.put(SpeechError.ERROR_LOW_MEMORY, "机器内存低");
        DESC.put(SpeechError.ERROR_PARAMS_SPEAKER_NOT_SUPPORT, "不支持的发音人");
        DESC.put(SpeechError.ERROR_SERVER_TIMEOUT, "请求服务器超时");
        DESC.put(SpeechError.ERROR_NO_SPEAK, "没有收到命令词，识别到的是闲聊");
        DESC.put(SpeechError.ERROR_RECOGNIZING_INTERRUPTED, "VAD前段检测，中间结果中被识别为闲聊，不再将asr结果通知给用户");
        DESC.put(SpeechError.ERROR_RECOTNIZING_MSP_TIMEOUT, "由于msp访问太频繁，没法返回结果，防止录音录不到，请稍后再试");
        DESC.put(SpeechError.ERROR_RECOGNIZING_VAD_END_CHECK, "开始音频输出后没有收到vad end，可能是录音异常，请重新调用start进行识别");
        DESC.put(SpeechError.ERROR_ENGINE_BUSY, "录音通道被占用");
        DESC.put(SpeechError.ERROR_RECOGNIZING_PARSE_RESULT_EXCEPTION, "解析结果出现异常");
        DESC.put(SpeechError.ERROR_RECOGNIZE_NO_RESULT_DATA, "识别结束后没有获取到识别结果");
        DESC.put(SpeechError.ERROR_RECOGNIZING_LOW_NET, "当前网络状态不佳，建议更换重连或者使用离线语音");
        DESC.put(SpeechError.ERROR_QUICK_START_STOP, "快速开播的时候调用了stop之后，就只暂停识别，但是录音任务未结束，这时的语音回调为空");
        DESC.put(SpeechError.ERROR_RECOGNIZING_PCM_POLL_THREAD_EXCEPTION, "录音线程异常，循环读取音频");
        DESC.put(SpeechError.ERROR_HOT_WORD_UPDATE_FAILED, "更新热词失败");
        DESC.put(SpeechError.ERROR_RECOGNIZE_VAD_INIT_ERROR, "vad引擎初始化失败");
        DESC.put(SpeechError.ERROR_NET_WS_HANDSHARK_PARAMS_ENCODE_ERROR, "热词握手信息解码失败");
        DESC.put(SpeechError.ERROR_VAD_BEGINE_CHECK, "vad识别超时");
        DESC.put(SpeechError.ERROR_ASR_RESULT_TIME_OUT, "识别结果超时");
        DESC.put(SpeechError.ERROR_NLU_RESULT_TIME_OUT, "NLU结果超时");
        DESC.put(SpeechError.ERROR_NOT_GET_SYNTHESIZEREXT, "未获取到SynthesizerExt");
        DESC.put(SpeechError.ERROR_SYNTHESIZE_ENGINE_NOT_INIT, "语音合成module未初始化就开始合成");
        DESC.put(SpeechError.ERROR_SYNTHESIZE_ENGINE_INIT_FAILED, "语音合成引擎初始化失败");
        DESC.put(SpeechError.ERROR_SYNTHESISE_PARAM_NOT_NULL, "合成参数为空指针异常");
        DESC.put(SpeechError.ERROR_SYNTHESISE_TEXTENCODE_NOT_SUPPORT, "合成的text编码不支持");
        DESC.put(SpeechError.ERROR_SYNTHESISE_CONTEXT_NOT_NULL, "合成上下文不能为空");
        DESC.put(SpeechError.ERROR_SYNTHESISE_RES_NOT_FOUND, "合成资源未找到");
        DESC.put(SpeechError.ERROR_SYNTHESISE_NO_TEXT, "合成没有文本文件");
        DESC.put(SpeechError.ERROR_SYNTHESISE_TTS_RES_PATH_ERROR, "合成语音的路径错误");
        DESC.put(SpeechError.ERROR_PARAMS_VOLUME_NOT_SUPPORT, "合成音量参数不支持");
        DESC.put(SpeechError.ERROR_PARAMS_SPEED_NOT_SUPPORT, "合成语速参数不支持");
        DESC.put(SpeechError.ERROR_PARAMS_PITCH_NOT_SUPPORT, "合成音调设置不支持");
        DESC.put(SpeechError.ERROR_TEXT_LENGTH_LIMITED, "合成文本超过了最大长度");
        DESC.put(SpeechError.ERROR_TTS_LANGUAGE_NOT_SUPPORT, "合成语言不支持");
        DESC.put(SpeechError.ERROR_TTS_RESULT_TIME_OUT, "音频合成超时");
        DESC.put(SpeechError.ERROR_TTS_PLAYER_FAILED, "开启播放器失败");
        DESC.put(SpeechError.ERROR_SDK_INIT_NO_IMEI, "imei未传入");
        DESC.put(SpeechError.ERROR_SDK_INIT_NO_MODEL, "model未传入");
        DESC.put(SpeechError.ERROR_SDK_INIT_NO_SYSVER, "系统版本未传入");
        DESC.put(SpeechError.ERROR_SDK_INIT_NO_APPVER, "应用版本未传入");
        DESC.put(SpeechError.ERROR_SDK_INIT_NO_PRODUCT, "product未传入");
        DESC.put(SpeechError.ERROR_SDK_INIT_NO_ANDROID_VERSION, "android版本未传入");
        DESC.put(SpeechError.ERROR_SDK_INIT_INVALID_ENGINE_MODE, "引擎模式非法");
        DESC.put(SpeechError.ERROR_NO_PACKAGE_NAME, "被允许的包名为空");
        DESC.put(SpeechError.ERROR_SDK_INIT_PKG_INVALID, "packageName not allowed to init SDK");
        DESC.put(SpeechError.ERROR_NO_APPLICATION, "applicationInfo为空");
        DESC.put(SpeechError.ERROR_NO_PARAMS, "初始化参数为空");
        DESC.put(SpeechError.ERROR_SDK_INIT_NO_VAID, "vaid未传入");
        DESC.put(SpeechError.ERROR_SDK_INIT_NO_APPID, "appid未传入");
        DESC.put(SpeechError.ERROR_SDK_INIT_NO_API_KEY, "apikey未传入");
        DESC.put(SpeechError.ERROR_SDK_INIT_INVALID_CONN_KEEP_TIME, "远程模式下存活时间非法");
        DESC.put(SpeechError.ERROR_SDK_INIT_INVALID_USER_ID, "远程模式下用户id非法");
        DESC.put(SpeechError.ERROR_RES_PATH, "资源路径错误");
        DESC.put(SpeechError.ERROR_RES_READ_FAILED, "资源读取失败");
        DESC.put(SpeechError.ERROR_RAW_WRITE_DATA, "写入原始数据失败");
        DESC.put(SpeechError.ERROR_RES_MODEL_NOT_EXIST, "模型资源不存在");
        DESC.put(SpeechError.ERROR_RES_MODEL_LOAD_ERROR, "模型资源加载失败");
        DESC.put(SpeechError.ERROR_RES_MODEL_FORMAT_ERROR, "模型资源格式错误");
        DESC.put(SpeechError.ERROR_CFG_PARAM_FAILED, "配置参数失败");
        DESC.put(SpeechError.ERROR_CFG_LOG_INIT, "日志配置初始化失败");
        DESC.put(SpeechError.ERROR_HAVE_START_EVER, "已经开始过");
        DESC.put(SpeechError.ERROR_WRITE_DATA_FAILED, "写入数据失败");
        DESC.put(SpeechError.ERROR_ALLOCATE_MEMORY_FAILED, "内存分配失败");
        DESC.put(SpeechError.ERROR_ENGINE_STATE, "引擎状态错误");
        DESC.put(SpeechError.ERROR_ENGINE_CANCELED, "引擎已取消");
        DESC.put(SpeechError.ERR_LASR_EMPTY_PATH, "更新用户数据数据错误：文件路径为空");
        DESC.put(SpeechError.ERR_LASR_FILE_NOT_EXIST_OR_FILELENGTH_0, "更新用户数据错误：文件不存在或分段长度为0");
        DESC.put(SpeechError.ERR_LASR_FILE_OVER_SIZE, "用户数据文件尺寸超过允许最大值");
        DESC.put(SpeechError.ERR_LASR_AUDIO_PARAM_ERR, "更新用户数据数据错误：上传的分段和参数不一致");
        DESC.put(SpeechError.ERR_LASR_ONLY_ONE_TASK, "更新用户授权信息错误：只能有一个任务");
        DESC.put(SpeechError.ERR_LASR_FILE_DIFFERENT, "更新用户授权信息错误：本地的文件和上传的不一致");
        DESC.put(SpeechError.ERR_LASR_JSON_ERR, "解析返回的JSON出错");
        DESC.put(SpeechError.ERR_LASR_NETWORK, "网络请求失败");
        DESC.put(SpeechError.ERR_LASR_CALL_CANCEL, "取消操作");
        DESC.put(SpeechError.ERR_LASR_LAST_FILE_NOT_UPLOAD, "上一个版本号的文件未完全上传，任务暂停");
    }

    public static String getDesc(int code) {
        String desc = DESC.get(code);
        if (desc == null) {
            desc = DESC.get(SpeechError.ERROR_UNKNOWN) + " " + code;
        }
        return desc;
    }
}
