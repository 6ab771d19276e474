/*
 * The role of PreferenceSchema that belongs to a library copy with no place in the running
 * program: the braille display controller of TalkBack's braille display (input from the display,
 * the switch to the hardware keyboard, the disconnect teardown and the collaborators its second
 * constructor builds). Its types are absent from the tree, so these members were taken out of
 * PreferenceSchema as they were written; nothing calls this class and it stays out of the build.
 */
package unnamed;

import android.accessibilityservice.AccessibilityService;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.accessibility.AccessibilityNodeInfo;

import com.google.android.accessibility.braille.brltty.BrailleInputEvent;
import com.google.android.accessibility.brailleime.BrailleIme;
import com.ixlezo.accessimindreader.R;

import java.io.Serializable;
import java.util.concurrent.atomic.AtomicBoolean;

public final class PreferenceSchemaLibraryRoles {
    public Object alarmHoursKey;
    public final Object alarmStartHourKey;
    public Object alarmEndHourKey;
    public final Object alarmIntervalKey;
    public Object focusStrokeKey;
    public final Serializable systemTtsEngineKey;
    public final Object keyTypes;
    public final Object presetDependentKeys;
    public final Object knownKeys;
    public final Object excludedKeys;
    public final Object dynamicPrefixes;
    public final Object ttsEngineKeys;
    public final Object allowedValues;

    /**
     * Returns null when no IME implementation is attached. The objects on the way to it must be
     * present.
     */
    public BrailleImeActions getController() {
        BrailleImeImpl defaultBrailleImpl = (BrailleImeImpl) ((BrailleController) ((Listener) this.knownKeys).controller).imeConnection.impl;
        return defaultBrailleImpl == null ? null : defaultBrailleImpl.service.actions;
    }

    public boolean isInputViewShown() {
        return getController() != null && getController().ime.isInputViewShown();
    }

    /**
     * On a braille instance this field holds the packet handler. The second constructor leaves it
     * null, so this stays false until a handler is stored there.
     */
    public boolean isDisplayerReady() {
        DevicePacketHandler devicePacketHandler = (DevicePacketHandler) this.alarmEndHourKey;
        return devicePacketHandler != null && devicePacketHandler.ready.get();
    }

    public boolean hasInputWindowOnScreen() {
        // The service is asked about the input window only while the controller is active.
        BrailleHostController brailleImeController = (BrailleHostController) ((ServiceAdapter) this.presetDependentKeys).delegate;
        return brailleImeController.isActive() && brailleImeController.getService().isInputWindowOnScreen();
    }

    public boolean isDialogShowing() {
        // A null handle counts as no dialog showing.
        Dialog dialogHandle = (DialogHandle) this.focusStrokeKey;
        return dialogHandle != null && dialogHandle.isShowing();
    }

    /**
     * Ignores all input until the display is ready. While the braille keyboard is on screen and
     * the flag is set, the first event with a command other than 5 or 6 switches the keyboard to
     * hardware mode and is not dispatched. Later events go to the dispatcher.
     */
    public void onBrailleInput(BrailleInputEvent brailleInputEvent) {
        Context context = (Context) this.keyTypes;
        AtomicBoolean atomicBoolean = (AtomicBoolean) this.systemTtsEngineKey;
        ServiceAdapter serviceAdapter = (ServiceAdapter) this.presetDependentKeys;

        if (!isDisplayerReady()) {
            Logger2.e("BdController", "Displayer is not ready yet.");
            return;
        }

        BrailleHostController brailleImeController = (BrailleHostController) serviceAdapter.delegate;
        boolean active = brailleImeController.isActive();
        NodeWrapper nodeWrapper = null;
        // Callback 40 receives the focused node only while the IME controller is active, and null
        // otherwise.
        serviceAdapter.invokeCallback(40, active ? ServiceAdapter.findFocusedNode(brailleImeController.getService(), false) : null);

        if (brailleInputEvent.getCommand() != 5 &&
                brailleInputEvent.getCommand() != 6 &&
                isInputViewShown() &&
                atomicBoolean.get()) {
            FqNameSet.getInstance(context);
            // Cleared first, so the switch runs only once until something sets the flag again.
            atomicBoolean.set(false);

            ServiceAdapter altServiceAdapter = ServiceAdapter.getAltInstance();
            String text = context.getString(R.string.bd_switch_to_braille_hardware_message);
            altServiceAdapter.getClass();
            altServiceAdapter.speakInternal(text, 200, ServiceAdapter.buildConfig(1, null));

            // Non-null here because isInputViewShown returned true above.
            BrailleImeActions actions = getController();
            actions.getClass();
            BrailleIoLog.log("BrailleIme", "onBrailleDisplayConnected");
            BrailleIme ime = actions.ime;
            ime.y = true;
            ime.u();
            BrailleIme.a(ime);
            ime.v();

            AccessibilityNodeInfo accessibilityNodeInfo = ((BrailleHostController) serviceAdapter.delegate).getService().findFocus(1);
            Class nodeClass = NodeMatcher.nodeClass;
            // The action is performed only when findFocus returns a node.
            if (accessibilityNodeInfo != null) {
                nodeWrapper = new NodeWrapper(accessibilityNodeInfo);
            }
            if (nodeWrapper != null) {
                nodeWrapper.info.performAction(64);
            }
            // The event that triggered the switch is consumed.
            return;
        }
        ((BrailleEventDispatcher) this.ttsEngineKeys).dispatchInput(brailleInputEvent);
    }

    /**
     * Tears down in this order: notify the connection, close the dialog, stop the dispatcher and
     * the settings observer, clean up the cursor, mark the display not ready, then restore the
     * keyboard's non-hardware state.
     */
    public void onDisplayDisconnected() {
        Logger2.d("BdController", "onDisconnected");
        BrailleDisplayConnection connection = (BrailleDisplayConnection) this.excludedKeys;
        connection.notifyItem(BrailleDisplayEvent.DISPLAY_DISCONNECTED);

        if (isDialogShowing()) {
            ((DialogHandle) this.focusStrokeKey).dismiss();
        }

        BrailleEventDispatcher dispatcher = (BrailleEventDispatcher) this.ttsEngineKeys;
        dispatcher.onDisconnected();

        SettingsObserver settings = (SettingsObserver) this.dynamicPrefixes;
        SettingsHelper.getPreferences(settings.context).unregisterOnSharedPreferenceChangeListener(settings.listener);
        Handler handler = settings.handler;
        int handlerState = SettingsHandler.state;
        handler.sendEmptyMessage(2);

        // Pending cursor messages, the timeout listener, the preference listener and queued
        // requests are all dropped so none of them runs after disconnect.
        SpanCursorController cursorController = (SpanCursorController) this.alarmStartHourKey;
        ((ReaderContext) cursorController.textCursor.handler).removeMessages(0);
        CursorSource cursorSource = cursorController.cursorSource;
        TimeoutRunnable timeoutRunnable = cursorController.timeoutRunnable;
        cursorSource.listeners.remove(timeoutRunnable);
        SettingsHelper.getPreferences(cursorController.context).unregisterOnSharedPreferenceChangeListener(cursorController.updateRunnable);
        cursorController.pendingRequests.clear();

        // Makes isDisplayerReady false, so onBrailleInput ignores input from here on.
        alarmEndHourKey = null;

        BrailleHostController brailleImeController = (BrailleHostController) ((ServiceAdapter) this.presetDependentKeys).delegate;
        // TTS is switched back on only while the IME controller is active.
        if (brailleImeController.isActive()) {
            brailleImeController.getService().setTTSEnabled(true);
            brailleImeController.getService().isTTSEnabled();
        }

        // Reverses the flag that onBrailleInput sets during the hardware switch.
        if (isInputViewShown()) {
            BrailleImeActions actions = getController();
            actions.getClass();
            BrailleIoLog.log("BrailleIme", "onBrailleDisplayDisconnected");
            BrailleIme ime = actions.ime;
            ime.y = false;
            ime.u();
            BrailleIme.a(ime);
        }
    }


    /**
     * Builds a braille instance whose fields hold display collaborators instead of schema data.
     * Assignment order matters because later constructors receive fields set earlier: the cursor
     * source comes before the cursor controller, and the connection and cursor controller come
     * before the dispatcher.
     */
    public PreferenceSchemaLibraryRoles(AccessibilityService service, ServiceAdapter serviceAdapter, BrailleInputController brailleInputController, Listener callbackListener) {
        // onBrailleInput reads and clears this flag for the one-time hardware switch.
        this.systemTtsEngineKey = new AtomicBoolean();
        this.alarmIntervalKey = new BrailleDisplayCallbacks(this);
        this.allowedValues = new BrailleDisplayCallbacks(this);
        this.keyTypes = service;
        this.presetDependentKeys = serviceAdapter;
        this.knownKeys = callbackListener;
        BrailleHostController brailleImeController = brailleInputController.host;
        brailleImeController.updateSoundSettings();
        // Built before the dispatcher, which receives it.
        this.excludedKeys = new BrailleDisplayConnection(21, (FeedbackController) brailleImeController.callback);
        this.alarmHoursKey = new CursorSource(service);
        this.alarmStartHourKey = new SpanCursorController(service, new BrailleDisplayCallbacks(this), (CursorSource) this.alarmHoursKey, new BrailleDotsRenderer(this));
        this.ttsEngineKeys = new BrailleEventDispatcher(service, (SpanCursorController) this.alarmStartHourKey, (BrailleDisplayConnection) this.excludedKeys, new BrailleDotsRenderer(this), (BrailleDisplayCallbacks) this.alarmIntervalKey, new BrailleDisplayCallbacks(this), new BrailleDotsRenderer(this), new BrailleDotsRenderer(this), new BrailleDisplayCallbacks(this));
        this.dynamicPrefixes = new SettingsObserver(service, new BrailleDotsRenderer(this));
    }
}
