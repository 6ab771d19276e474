/*
 * Keeps a bound connection from the app to a remote input-method service and forwards text-editing
 * commands to it. A content observer watches one provider row; when its isImeShow value changes to
 * show, the service is bound, and when it changes to hide, the service is unbound. A broadcast
 * receiver registered in the constructor registers that observer again when the create action
 * arrives. Once the service is bound, it is handed a screen-reader controller stub that relays its
 * calls to the current ScreenReaderActor. The public commands read the service reference under a
 * shared lock and pass its binder as the caller identity.
 */
package net.evnotec.imeopensdk;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import compat.ReceiverCompat;

import java.util.List;

public final class EvnotecImeConnector {
    private static final String ACTION_EVNOTEC_IME_CREATE = "evnotec.open.action.IME_SERVICE_CREATE";
    private static final String ACTION_EVNOTEC_IME_HIDE = "evnotec.open.action.IME_SERVICE_HIDE";
    private static final String ACTION_EVNOTEC_IME_SHOW = "evnotec.open.action.IME_SERVICE_SHOW";
    /**
     * Compared with the isImeShow column value; imeShowState starts at hide, so a first read of 1
     * triggers a bind, while a first read of 0 changes nothing.
     */
    private static final int IME_HIDE = 0;
    private static final int IME_SHOW = 1;
    private static final String INTENT_ACTION_IME_SERVICE = "evnotec.open.intent.action.IME_SERVICE";
    private static final String PACKAGE_EVNOTEC_IME = "com.evnotec.inputmethod";
    private static final String TAG = "EvnotecImeConnector";
    /**
     * Row 1 under this URI is both the row the observer watches and the row queried for the show
     * state.
     */
    private static final Uri EVNOTEC_IME_ARGS_URI = new Uri.Builder()
            .scheme("content").authority("com.evnotec.inputmethod.providers.ImeOpenProvider")
            .path("open_args").build();
    /**
     * Holds a bind that has been requested but not yet answered; onServiceConnected moves it into
     * imeConnection, and while either is set, connectToEvnotecIme starts no second bind.
     */
    private EvnotecImeConnection connectingConnection;
    private final Context context;
    private EvnotecImeConnection imeConnection;
    private EvnotecImeCreateReceiver imeReceiver;

    private IEvnotecImeOpenService imeOpenService;

    private int imeShowState = IME_HIDE;

    private final EvnotecImeStateObserver imeStateObserver;

    /**
     * Guards against a double registration, since both the constructor and the create broadcast
     * call registerEvnotecObserver.
     */
    private boolean hasRegister = false;

    private ScreenReaderActor screenReaderActor;

    /**
     * Given to the remote service on connect; each call is dropped, or answered false by
     * performClick, while no actor is set, and the caller binder argument is ignored.
     */
    private final IScreenReaderController screenReaderController = new IScreenReaderController.Stub() {
        public void interrupt(IBinder caller) {
            if (EvnotecImeConnector.this.screenReaderActor != null) {
                EvnotecImeConnector.this.screenReaderActor.interrupt();
            }
        }

        public void onInputModeChanged(IBinder caller, boolean speakMode) {
            if (EvnotecImeConnector.this.screenReaderActor != null) {
                EvnotecImeConnector.this.screenReaderActor.onInputModeChanged(speakMode);
            }
        }

        public boolean performClick(IBinder caller, List<String> list) {
            return EvnotecImeConnector.this.screenReaderActor == null ? false : EvnotecImeConnector.this.screenReaderActor.performClick(list);
        }

        public void requestTouchExplorationState(IBinder caller, boolean state) {
            if (EvnotecImeConnector.this.screenReaderActor != null) {
                EvnotecImeConnector.this.screenReaderActor.requestTouchExplorationState(state);
            }
        }

        public void setTouchExplorePassThrough(IBinder caller, int left, int top, int right, int bottom) {
            // A left edge of -1 means no pass-through rect
            Rect rect = null;
            if (left != -1) {
                rect = new Rect(left, top, right, bottom);
            }
            if (EvnotecImeConnector.this.screenReaderActor != null) {
                EvnotecImeConnector.this.screenReaderActor.setTouchExplorePassThrough(rect);
            }
        }

        public void speak(IBinder caller, String text, int queueMode, int flags) {
            if (EvnotecImeConnector.this.screenReaderActor != null) {
                EvnotecImeConnector.this.screenReaderActor.speak(text, queueMode, flags);
            }
        }
    };

    /**
     * Guards connectingConnection, imeConnection and imeOpenService between the binding callbacks
     * and the command methods.
     */
    private final Object lock = new Object();

    public final class EvnotecImeStateObserver extends ContentObserver {
        public EvnotecImeStateObserver(Handler handler) {
            super(handler);
        }

        /**
         * Any change notification only triggers a re-read; whether it matters is decided by
         * comparing the read value with imeShowState.
         */
        public void onChange(boolean selfChange) {
            Log.v(TAG, "observer changed");
            EvnotecImeConnector.this.onEvnotecImeVisibleChanged();
        }
    }

    public class EvnotecImeConnection implements ServiceConnection {
        public void onServiceConnected(ComponentName name, IBinder service) {
            synchronized (EvnotecImeConnector.this.lock) {
                // A null binder leaves connectingConnection set, so no new bind is started until
                // disconnect clears it.
                if (service != null) {
                    EvnotecImeConnector.this.connectingConnection = null;
                    EvnotecImeConnector.this.imeConnection = this;
                    EvnotecImeConnector.this.imeOpenService = IEvnotecImeOpenService.Stub.asInterface(service);
                    if (EvnotecImeConnector.this.imeOpenService != null) {
                        try {
                            // getCallerIdentity takes the same lock again, which works because
                            // Java monitors are reentrant on the same thread; the identity sent is
                            // the service's own binder.
                            EvnotecImeConnector.this.imeOpenService.setScreenReaderController(getCallerIdentity(), EvnotecImeConnector.this.screenReaderController);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        /**
         * Both death and disconnection unbind everything; imeConnection becomes null, so isValid
         * fails and commands return false until the next show state change binds again.
         */
        public void onBindingDied(ComponentName name) {
            EvnotecImeConnector.this.disconnect();
        }

        public void onServiceDisconnected(ComponentName name) {
            EvnotecImeConnector.this.disconnect();
        }
    }

    public final class EvnotecImeCreateReceiver extends BroadcastReceiver {
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                if (TextUtils.equals(intent.getAction(), ACTION_EVNOTEC_IME_SHOW)) {
                    connectToEvnotecIme();
                } else if (TextUtils.equals(intent.getAction(), ACTION_EVNOTEC_IME_HIDE)) {
                    disconnect();
                } else if (TextUtils.equals(intent.getAction(), ACTION_EVNOTEC_IME_CREATE)) {
                    registerEvnotecObserver();
                }
            }
        }
    }

    public EvnotecImeConnector(Context context) {
        this.context = context.getApplicationContext();
        Log.v(TAG, "init connector");
        IntentFilter imeFilter = new IntentFilter();
        imeFilter.addAction(ACTION_EVNOTEC_IME_CREATE);
        this.imeReceiver = new EvnotecImeCreateReceiver();
        ReceiverCompat.registerReceiver(this.context, imeReceiver, imeFilter, 1);
        // The no-argument Handler uses the constructing thread's Looper, so onChange runs there;
        // the constructor needs a thread that has a Looper.
        imeStateObserver = new EvnotecImeStateObserver(new Handler());
        // Registers at once rather than waiting for the create broadcast.
        registerEvnotecObserver();
    }

    /**
     * Returns true without binding when a connection exists or is pending. If bindService returns
     * false or throws, connectingConnection stays null, so a later call can try again.
     */
    private boolean connectToEvnotecIme() {
        if (imeConnection == null && connectingConnection == null) {
            boolean hasBind;
            final EvnotecImeConnection ime = new EvnotecImeConnection();
            Intent intent = new Intent(INTENT_ACTION_IME_SERVICE);
            intent.setPackage(PACKAGE_EVNOTEC_IME);
            try {
                hasBind = context.bindService(intent, ime, Context.BIND_AUTO_CREATE);
            } catch (Exception e) {
                e.printStackTrace();
                hasBind = false;
            }
            if (hasBind) {
                connectingConnection = ime;
            }
            return hasBind;
        } else {
            return true;
        }
    }

    /**
     * Unbinding the pending connection as well as the live one also cancels a bind that has not
     * yet connected.
     */
    private void disconnect() {
        synchronized (lock) {
            if (this.connectingConnection != null) {
                context.unbindService(connectingConnection);
                connectingConnection = null;
            }
            if (imeConnection != null) {
                context.unbindService(imeConnection);
                imeConnection = null;
            }
        }
    }

    /**
     * Returns null while no service is connected.
     */
    private IBinder getCallerIdentity() {
        IEvnotecImeOpenService service;
        synchronized (lock) {
            service = imeOpenService;
        }
        if (service == null) {
            return null;
        }
        return service.asBinder();
    }

    private boolean isValid() {
        return imeConnection != null && imeOpenService != null;
    }

    /**
     * Grants its own package read access to row 1, queries it, and acts only when the value
     * differs from imeShowState. For example, with a cached 0, reading 1 binds; reading 1 again
     * does nothing; reading 0 then unbinds. Other values are stored but neither bind nor unbind.
     * Any exception is logged and the state is left as it was.
     */
    private void onEvnotecImeVisibleChanged() {
        Uri uri = ContentUris.withAppendedId(EVNOTEC_IME_ARGS_URI, 1);
        try {
            context.grantUriPermission(context.getPackageName(), uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                int index = cursor.getColumnIndex("isImeShow");
                if (index >= 0) {
                    int state = cursor.getInt(index);
                    Log.v(TAG, "get evnotec ime show state = " + state);
                    if (state != imeShowState) {
                        imeShowState = state;
                        if (imeShowState == IME_HIDE) {
                            disconnect();
                        } else if (imeShowState == IME_SHOW) {
                            connectToEvnotecIme();
                        }
                    }
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    private void registerEvnotecObserver() {
        Log.v(TAG, "registerEvnotecObserver = " + hasRegister);
        if (!hasRegister) {
            try {
                // With notifyForDescendants set to false, only changes to this exact row URI are
                // delivered.
                context.getContentResolver().registerContentObserver(ContentUris.withAppendedId(EVNOTEC_IME_ARGS_URI, 1), false, imeStateObserver);
                hasRegister = true;
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
            }
        }
    }

    /**
     * Each command follows the same steps: it returns false unless connected, copies the service
     * reference under the lock so the call uses one reference, and turns a RemoteException into
     * false.
     */
    public boolean commitText(String text) {
        if (!isValid()) {
            return false;
        }
        IEvnotecImeOpenService service;
        synchronized (lock) {
            service = this.imeOpenService;
        }
        if (service == null) {
            return false;
        }
        try {
            return service.commitText(getCallerIdentity(), text);
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Same pattern as commitText, sending only the caller identity.
     */
    public boolean delete() {
        if (!isValid()) {
            return false;
        }
        IEvnotecImeOpenService service;
        synchronized (lock) {
            service = this.imeOpenService;
        }
        if (service == null) {
            return false;
        }
        try {
            return service.delete(getCallerIdentity());
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean deleteAll() {
        if (!isValid()) {
            return false;
        }
        IEvnotecImeOpenService service;
        synchronized (lock) {
            service = this.imeOpenService;
        }
        if (service == null) {
            return false;
        }
        try {
            return service.deleteAll(getCallerIdentity());
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Reports false both when the view is hidden and when no service is connected, so the two
     * cases can't be told apart.
     */
    public boolean isInputViewShow() {
        if (!isValid()) {
            return false;
        }
        IEvnotecImeOpenService service;
        synchronized (lock) {
            service = this.imeOpenService;
        }
        if (service == null) {
            return false;
        }
        try {
            return service.isInputViewShown(getCallerIdentity());
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The flag chooses the direction: true for the next candidates, false for the previous ones.
     */
    public boolean selectPreviousOrNextCandidates(boolean next) {
        if (!isValid()) {
            return false;
        }
        IEvnotecImeOpenService service;
        synchronized (lock) {
            service = this.imeOpenService;
        }
        if (service == null) {
            return false;
        }
        try {
            return service.selectPreviousOrNextCandidatas(getCallerIdentity(), next);
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Setting null makes every controller stub call a no-op from then on.
     */
    public void setScreenReaderActor(ScreenReaderActor actor) {
        this.screenReaderActor = actor;
    }

    /**
     * Stops the receiver and the observer and unbinds any connection. Resetting hasRegister lets a later
     * registerEvnotecObserver register again.
     */
    public void shutdown() {
        if (imeReceiver != null) {
            context.unregisterReceiver(imeReceiver);
            imeReceiver = null;
        }
        Log.v(TAG, "shutdown");
        // Resetting hasRegister after unregistering lets the observer be registered again later.
        context.getContentResolver().unregisterContentObserver(imeStateObserver);
        hasRegister = false;
        // Unbinding runs last, after no further show or hide notifications can start a new bind.
        disconnect();
    }
}
