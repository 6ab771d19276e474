/*
 * Stand-in for iFlytek's MSC native bridge (com.iflytek.msc.MSC over libmsc.so): not the real
 * library; only the calls the app makes. The native engine isn't here, so login and every session
 * fail with ERROR_COMPONENT_NOT_INSTALLED (21001), which the app reports through its error path.
 */
package com.iflytek.msc;

public class MSC {
    public static final int ERROR_COMPONENT_NOT_INSTALLED = 21001;

    public static int QMSPLogin(byte[] user, byte[] password, byte[] params) {
        return ERROR_COMPONENT_NOT_INSTALLED;
    }

    public static int QMSPLogout() {
        return ERROR_COMPONENT_NOT_INSTALLED;
    }

    public static char[] QTTSSessionBegin(byte[] params, MSCSessionInfo info) {
        info.errorcode = ERROR_COMPONENT_NOT_INSTALLED;
        return null;
    }

    public static int QTTSTextPut(char[] sessionId, byte[] text) {
        return ERROR_COMPONENT_NOT_INSTALLED;
    }

    public static byte[] QTTSAudioGet(char[] sessionId, MSCSessionInfo info) {
        info.errorcode = ERROR_COMPONENT_NOT_INSTALLED;
        return null;
    }

    public static int QTTSSessionEnd(char[] sessionId, byte[] hints) {
        return ERROR_COMPONENT_NOT_INSTALLED;
    }
}
