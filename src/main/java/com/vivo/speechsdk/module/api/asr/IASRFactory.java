package com.vivo.speechsdk.module.api.asr;

import com.vivo.speechsdk.config.ServiceFactory;
import com.vivo.speechsdk.module.api.IParser;

/**
 * @description: ASR 服务工厂接口
 */
public interface IASRFactory extends ServiceFactory<IASRService> {

    /**
     * 获取asr版本信息
     */
    String getVersion();

    /**
     * 获取asr解析器
     */
    IParser<String> getParser(int engineType);
}
