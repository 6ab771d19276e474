/*
 * Maps a Throwable to a numeric network error code, with a detailed and a coarse variant. Both
 * return 0 for null, test exception types in a fixed order, and return 15102 for anything outside
 * IOException. UnknownHostException, ProtocolException, SSLException and SocketTimeoutException
 * are all IOException subclasses, so they must be tested before the final IOException branch. That
 * branch then catches the remaining I/O errors.
 */
package com.vivo.speechsdk.module.api.net;

import android.text.TextUtils;

import java.io.IOException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeoutException;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLKeyException;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLProtocolException;

public final class NetworkError {

    private static final String TAG = "NetworkError";

    /**
     * This is matched as a substring of the exception message, not by exact equality.
     */
    public static final String ERROR_CONNECTION_RESET = "Connection reset";

    /**
     * This is matched as a substring of the cause's message inside UnknownHostException.
     */
    public static final String ERROR_NO_ADDRESS = "No address associated with hostname";

    /**
     * 根据异常映射网络错误码(详细)
     * <p>
     * 0: 无异常
     * 15001: 域名解析失败
     * 15102: 通用
     * 15105: 连接超时
     * 15106: 无法访问服务器
     * 15107: 统一接口错误（信令）
     * 15108: SSL异常
     * 15109: 网络异常
     * 15110: 网络超时
     * 15111: 网络异常
     * 15112: 验证失败
     * 15113: 非法的sll密钥
     * 15114: 未找到指定的公用证书
     * 15115: sll协议错误
     *
     * @param throwable 异常
     * @return 网络错误码
     */
    public static int getProfessionalNetworkCodeByThrowable(Throwable throwable) {
        if (throwable == null) {
            return 0;
        }

        if (throwable instanceof UnknownHostException) {
            // The cause's message is checked before the cause type. A cause with the no-address
            // text therefore yields 15001 even if it is also a TimeoutException.
            Throwable cause = throwable.getCause();
            if (cause != null && !TextUtils.isEmpty(cause.getMessage()) &&
                    cause.getMessage().contains(ERROR_NO_ADDRESS)) {
                return 15001;
            }

            if (cause instanceof TimeoutException) {
                return 15105;
            }
            return 15106;

        } else if (throwable instanceof ProtocolException) {
            return 15107;

        } else if (throwable instanceof SSLException) { //SSL
            // SSL subtypes are tested before the generic SSLException result. For example, an
            // SSLHandshakeException gives 15112, not 15108.
            if (throwable instanceof SSLHandshakeException) {
                return 15112;

            } else if (throwable instanceof SSLKeyException) {
                return 15113;

            } else if (throwable instanceof SSLPeerUnverifiedException) {
                return 15114;

            } else if (throwable instanceof SSLProtocolException) {
                return 15115;

            } else {
                return 15108;
            }

        } else if (throwable instanceof SocketTimeoutException) {
            return 15110;

        } else if (throwable instanceof IOException) {
            // An IOException whose message contains "Connection reset" gives 15111. Any other
            // IOException, including one with an empty or null message, gives 15109.
            String msg = throwable.getMessage();
            if (!TextUtils.isEmpty(msg) && msg.contains(ERROR_CONNECTION_RESET)) {
                return 15111;

            } else {//IO异常:  interrupted等
                return 15109;
            }
        } else {
            return 15102;
        }
    }

    /**
     * 根据异常映射网络错误码(简略)
     *
     * @param throwable 异常
     * @return 网络错误码
     */
    public static int getSampleNetworkCodeByThrowable(Throwable throwable) {
        // Follows the same type order as the detailed variant but does no message checks and folds
        // every SSL subtype into 15108. For example, a "Connection reset" IOException gives 15109
        // here but 15111 in the detailed variant. An UnknownHostException with the no-address
        // cause gives 15106 here rather than 15001.
        if (throwable == null) {
            return 0;
        }
        if (throwable instanceof UnknownHostException) {
            Throwable cause = throwable.getCause();
            if (cause instanceof TimeoutException) {
                return 15105;
            }
            return 15106;
        } else
            if (throwable instanceof ProtocolException) {
            return 15107;
        } else
            if (throwable instanceof SSLException) { //SSL
            return 15108;
        } else
            if (throwable instanceof SocketTimeoutException) {
            return 15110;

        } else if (throwable instanceof IOException) {
            return 15109;
        } else {
            return 15102;
        }
    }
}
