/*
 * Stand-in for iFlytek's MSCSessionInfo (com.iflytek.msc, MSC SDK): not the real library; only the
 * two fields the app reads: the error code and the session status of the last call.
 */
package com.iflytek.msc;

public class MSCSessionInfo {
    public int errorcode;
    public int sesstatus;
}
