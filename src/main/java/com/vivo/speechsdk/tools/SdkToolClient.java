/*
 * Binds once per process to a tools service in another package, reached by explicit component, and
 * forwards events to it over ISdkTools. ToolsConnection sets or clears the shared service
 * reference under the client's lock and tells the listener. Every sendEvent overload ends in the
 * Bundle form. Events sent while no service is held are silently dropped, so bind must have
 * connected first.
 */
package com.vivo.speechsdk.tools;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.vivo.speechsdk.common.utils.LogUtil;

public class SdkToolClient {

    private ISdkTools service;
    private Context context;
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile SdkToolClient instance;
    private static String TAG = "SdkToolClient";
    private ToolsConnection connection = new ToolsConnection();
    private ConnectionListener listener;
    private static final String TOOLS_PACKAGE = "com.vivo.speechsdk.tools";
    private static final String ACTION_TOOLS = "com.vivo.intent.action.SPEECHSDK_TOOLS";
    private static final String TOOLS_SERVICE = "com.vivo.speechsdk.tools.service.SdkToolsService";
    private static final String EXTRA_CALL_PACKAGE = "call_package_name";

    private SdkToolClient() {


    }

    public static String getTag() {
        return TAG;
    }

    public static SdkToolClient getInstance() {
        if (instance == null) {
            synchronized (SdkToolClient.class) {
                if (instance == null) {
                    instance = new SdkToolClient();
                }
            }
        }
        return instance;
    }


    public synchronized void bind(Context context, ConnectionListener listener) {
        if (context == null) {
            return;
        }
        // Each call replaces the stored context and listener, so ToolsConnection notifies the most
        // recent listener.
        this.context = context;
        this.listener = listener;
        try {
            // Binding is skipped once a service is held.
            if (service == null) {
                Intent intent = new Intent();
                intent.setAction(ACTION_TOOLS);
                intent.setPackage(TOOLS_PACKAGE);
                // Tells the tools service which app is binding.
                intent.putExtra(EXTRA_CALL_PACKAGE, context.getPackageName());
                intent.setComponent(new ComponentName(TOOLS_PACKAGE, TOOLS_SERVICE));
                // Failures such as a security error are caught below and only logged.
                context.bindService(intent, connection, Context.BIND_IMPORTANT);
            }
        } catch (Exception e) {
            LogUtil.v(TAG, "bind sdk tools failed");
        }
    }

    public boolean isConnected() {
        return service != null;
    }

    public synchronized void unbind() {
        if (context == null) {
            return;
        }

        try {
            // The reference is cleared here because Android does not call onServiceDisconnected
            // for an unbind the client makes itself.
            service = null;
            context.unbindService(connection);
        } catch (Exception e) {
            LogUtil.v(TAG, "unbind sdk tools failed");
        }
    }

    public void sendEvent(int key, int eventType) {
        sendEvent(key, eventType, 0);
    }

    public void sendEvent(int key, int eventType, int data) {

        // Int-only events still carry an empty string as their info text.
        sendEvent(key, eventType, data, "");
    }

    public void sendEvent(int key, int eventType, String data) {
        sendEvent(key, eventType, 0, data);
    }

    public void sendEvent(int key, String data) {
        sendEvent(key, 0, 0, data);
    }


    public void sendEvent(int key, Bundle bundle) {
        sendEvent(key, 0, 0, bundle);
    }

    /**
     * Returns before building a Bundle when not connected, and otherwise wraps the text under
     * "key_info_content".
     */
    public synchronized void sendEvent(int key, int eventType, int data, String info) {
        if (!isConnected()) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("key_info_content", info);
        sendEvent(key, eventType, data, bundle);
    }

    /**
     * The lock is shared with the connection callbacks, so service cannot be swapped mid-call; a
     * RemoteException is logged and the event lost.
     */
    public synchronized void sendEvent(int key, int eventType, int data, Bundle info) {
        if (service != null) {
            try {
                service.sendInfo(key, eventType, data, info);
            } catch (RemoteException e) {
                LogUtil.e(TAG, "send remote info failed");
            }
        }
    }

    public class ToolsConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // Only the reference update is locked; the listener is called outside the lock.
            synchronized (SdkToolClient.this) {
                service = ISdkTools.Stub.asInterface(iBinder);
            }
            if (listener != null) {
                listener.onConnected();
            }
            LogUtil.i(TAG, "Sdk Tools Connected ");
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // The framework calls this when the service's process goes away, not on unbind, so
            // sends stop until it reconnects.
            synchronized (SdkToolClient.this) {
                service = null;
            }
            if (listener != null) {
                listener.onDisconnected();
            }
            LogUtil.i(TAG, "Sdk Tools Disconnected");
        }
    }
}
