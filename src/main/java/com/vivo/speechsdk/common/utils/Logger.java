/*
 * Implements ILog by forwarding to android.util.Log under tags built from "_V_Speech-", an
 * optional package tag, an optional id and the caller's tag. The minimum level sLogValue and PKG
 * are static, so setLogValue and setTag affect every Logger. setTag, however, rebuilds the prefix
 * only of the instance it is called on.
 */
package com.vivo.speechsdk.common.utils;

import android.util.Log;

public class Logger implements ILog {

    private static final String TAG_BASE = "_V_Speech-";
    
    /**
     * Levels at or above this one are printed. The default is INFO, so debug and verbose messages
     * are dropped.
     */
    private static int sLogValue = Log.INFO;
    private String mTag ;
    private static String PKG = "";
    
    public Logger(){
        // Whatever PKG holds at construction is fixed into mTag here.
        if("".equals(PKG) || PKG == null || PKG.length() == 0){
            mTag = TAG_BASE;
        }else{
            mTag = TAG_BASE + PKG + "-";
        }
    }
    
    private boolean isLoggable(int logValue) {
        return logValue >= sLogValue;
    }
    
    @Override
    public boolean isPrivateLog() {
        // Private output is enabled only at the most verbose level.
        return sLogValue == Log.VERBOSE;
    }
    
    @Override
    public void d(String tag, String msg) {
        if(isLoggable(Log.DEBUG)){
            Log.d(mTag + tag, msg);
        }
    }

    @Override
    public void e(String tag, String msg) {
        if(isLoggable(Log.ERROR)){
            Log.e(mTag + tag, msg);
        }
    }

    @Override
    public void e(String tag, String msg, Throwable tr) {
        if(isLoggable(Log.ERROR)){
            Log.e(mTag + tag, msg, tr);
        }
    }

    @Override
    public void i(String tag, String msg) {
        if(isLoggable(Log.INFO)){
            Log.i(mTag + tag, msg);
        }
    }

    @Override
    public void i(String tag, String msg, Throwable tr) {
        if(isLoggable(Log.INFO)){
            Log.i(mTag + tag, msg, tr);
        }
    }

    @Override
    public void v(String tag, String msg) {
        if(isLoggable(Log.VERBOSE)){
            Log.v(mTag + tag, msg);
        }
    }

    @Override
    public void w(String tag, String msg) {
        if(isLoggable(Log.WARN)){
            Log.w(mTag + tag, msg);
        }
    }

    @Override
    public void w(String tag, String msg, Throwable tr) {
        if(isLoggable(Log.WARN)){
            Log.w(mTag + tag, msg, tr);
        }
    }

    @Override
    public void printPrivate(String tag, String... msg) {
        // The pieces are joined only when private logging is on. The result goes out through
        // LogUtil.v, not through this instance.
        if(isPrivateLog()){
            StringBuilder logStr = new StringBuilder();
            for (String str : msg) {
                logStr.append(str);
            }
            LogUtil.v(tag, logStr.toString());
        }
    }

    @Override
    public void setTag(String tag) {
        PKG = tag;
        mTag = TAG_BASE + PKG + "-";
    }

    public void setId(int id){
        // For example, PKG "asr" and id 3 give the prefix "_V_Speech-asr-3-".
        mTag = TAG_BASE + PKG + "-" + id + "-";
    }

    @Override
    public void setLogValue(int logValue) {
        // Values outside VERBOSE (2) through ASSERT (7) reset the level to INFO instead of being
        // rejected.
        if(logValue < Log.VERBOSE || logValue > Log.ASSERT){
            sLogValue = Log.INFO;
        }else{
            sLogValue = logValue;
        }
    }
}
