/*
 * The roles of TaskRunnable that belong to other versions of the program or to library copies and
 * have no place in the running one: location and local model callbacks (kinds 25 to 28), language
 * file steps (kinds 21, 22), a keyboard view layout wait (kind 20), a JSON save of a context
 * (kind 19), gesture naming (kind 15), the back invoker registration of androidx.activity (kind
 * 14), braille Bluetooth connection failure and braille keyboard speech (kinds 12, 13), a wake
 * lock handler (kind 11), a settings import report (kind 8), a node menu (kind 3), the keyboard's
 * voice prompt (kind 2) and a location consumer (other kinds). Nothing builds TaskRunnable with
 * these kinds through its constructor (only 17, 18 and 23 are built) and their callees or types are
 * absent from the tree, so these branches were taken out of TaskRunnable as they were written;
 * nothing calls this class and it stays out of the build.
 */
package unnamed;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.TwoStatePreference;
import android.provider.DocumentsContract;
import android.util.Log;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Toast;
import com.google.android.accessibility.accessimind.keyboard.ime.AccessimindIME;
import com.google.android.accessibility.brailleime.BrailleIme;
import com.ixlezo.accessimind.AccessiMindAccessibilityService;
import com.ixlezo.accessimind.ActionMenuHelper;
import com.ixlezo.accessimind.ai.OfflineGemmaEngine;
import com.ixlezo.accessimind.customgesture.CustomGestureBuilderActivity;
import com.ixlezo.accessimind.dialog.AmUrlSpanDialog;
import com.ixlezo.accessimind.settings.AiGeneralConfigActivity;
import com.ixlezo.accessimind.settings.LanguageSetting;
import com.ixlezo.accessimind.settings.SettingsNavigationHelper;
import com.ixlezo.accessimind.util.GoogleTrans;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindreader.home.settings.DescriptionSettingsActivity;
import com.ixlezo.accessimindreader.home.storage.LegacyStorageImportActivity;
import com.ixlezo.accessimindsdk.ai.local.LocalGemmaRuntime;
import com.ixlezo.accessimindsdk.ai.local.LocalModel;
import com.ixlezo.accessimindsdk.ai.local.LocalModelManager;
import com.ixlezo.accessimindsdk.host.AbstractReaderHost;
import com.ixlezo.accessimindsdk.host.ReaderContext;
import com.ixlezo.accessimindsdk.runtime.LuaEditActivity;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.RejectedExecutionException;

public final class TaskRunnableUnplacedRoles implements Runnable {
    public final int taskId;
    public final Object target;
    public final Object localState;

    public TaskRunnableUnplacedRoles(Object target, int taskId, Object localState) {
        this.taskId = taskId;
        this.target = target;
        this.localState = localState;
    }

    @Override
    public final void run() {
        switch (this.taskId) {
            case 28:
                ((LocationReceiver) this.target).accept((Location) this.localState);
                return;
            case 27:
                LocalModelManager.dispatchModel((Command) this.target, (LocalModel) this.localState);
                return;
            case 26:
                LocalModelManager.handleModelUpdate((LocalModelManager) this.target, (LocalModel) this.localState);
                return;
            case 25:
                LocalGemmaRuntime.notifyRejected((OfflineGemmaEngine.GemmaCallback) this.target, (RejectedExecutionException) this.localState);
                return;
            case 22:
                LanguageSetting.previewImportDocument((LanguageSetting) this.target, (Map) this.localState);
                return;
            case 21:
                LanguageSetting.runIfActive((LanguageSetting) this.target, (Runnable) this.localState);
                return;
            case 20: {
                KeyboardViewController controller = (KeyboardViewController) this.target;
                KeyboardCallBack keyboardCallBack = (KeyboardCallBack) this.localState;
                // A fresh keyboard view replaces whatever controller.keyboardView held and
                // receives the callback before it is attached.
                controller.keyboardView = new BrailleDisplayKeyboardView(controller.context);
                controller.keyboardView.setCallBack(keyboardCallBack);
                KeyboardContainer container = controller.container;
                BrailleDisplayKeyboardView keyboardView = controller.keyboardView;
                CallbackDispatcher2 layoutCallback = new CallbackDispatcher2(14, controller.layoutHandler);
                // The global layout listener is registered before addView, so the layout pass
                // caused by adding the view is observed and forwarded to layoutHandler through the
                // dispatcher.
                container.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutListener(container, 2, layoutCallback));
                container.addView(keyboardView);
                return;
            }
            case 19:
                // The passed Context is wrapped in a ContextTask and handed, with the target
                // activity, to saveJsonInBackground.
                SettingsNavigationHelper.saveJsonInBackground((Activity) this.target, new ContextTask(1, (Context) this.localState));
                return;
            case 15:
                CustomGestureBuilderActivity.handleGestureName((CustomGestureBuilderActivity) this.target, (String) this.localState);
                return;
            case 14:
                BackInvokerHelper._access$addObserverForBackInvoker((BackInvokerOwner) this.target, (androidx.activity.a) this.localState);
                return;
            case 13: {
                BluetoothSppConnection bluetoothSppConnection = (BluetoothSppConnection) this.target;
                IOException exc = (IOException) this.localState;
                BrailleLog.log("BtConnection", exc.getMessage());
                // A connection reports its fatal error once: later failures, or failures after a
                // shutdown, are only logged.
                if (bluetoothSppConnection.isShutdown || bluetoothSppConnection.hasFailed) {
                    BrailleLog.log("BtConnection", "ignore failure because already shutdown or failed");
                    return;
                }
                // hasFailed is set before shutdown so that any failure raised while shutting down
                // is ignored by the check above.
                bluetoothSppConnection.hasFailed = true;
                bluetoothSppConnection.shutdown();
                BrailleLog.log("BtConnection", "invoke onFatalError");
                ConnectioneerCallback callback = bluetoothSppConnection.callback;
                BrailleLog.log("Connectioneer", "onFatalError: " + exc.getMessage());
                // The callback's owner is cast to Connectioneer, whose listener is told of the
                // disconnect before the long toast is shown.
                Connectioneer connectioneer = (Connectioneer) callback.owner;
                connectioneer.listener.onDisconnected();
                Context context = connectioneer.context;
                Toast.makeText(context, context.getString(R.string.bd_bt_connection_disconnected_message), Toast.LENGTH_LONG).show();
                return;
            }
            case 12: {
                BrailleIme bluetoothSppBrailleIme = (BrailleIme) this.target;
                CharSequence charSequence = (CharSequence) this.localState;
                BrailleService brailleService = BrailleService.getInstance();
                // n supplies the listener that is attached to the speech request for this text.
                ImportListener listener = bluetoothSppBrailleIme.n(charSequence);
                brailleService.speak(charSequence, 0, BrailleService.createSpeakParams(3, listener));
                return;
            }
            case 11: {
                WakeLockHandler wakeLockHandler = (WakeLockHandler) this.target;
                Runnable runnable = (Runnable) this.localState;
                // The finally releases the wake lock whether or not the wrapped work throws, so a
                // failing runnable cannot keep the lock held.
                try {
                    runnable.run();
                } finally {
                    wakeLockHandler.release();
                }
                return;
            }
            case 8: {
                final Activity context = (Activity) this.target;
                final Preference preference = (Preference) this.localState;
                // Nothing happens unless Messages.isReady accepts the activity; only then is the
                // preference enabled again and a failure reported.
                if (Messages.isReady(context)) {
                    preference.setEnabled(true);
                    Messages.report(context, "failed");
                }
                return;
            }
            case 3:
                ActionMenuHelper.showMenuForNode((AccessiMindAccessibilityService) this.target, (AccessibilityNodeInfo) this.localState);
                return;
            case 2: {
                AccessimindIME accessimindIME = (AccessimindIME) this.target;
                String string = (String) this.localState;
                // getVisibility() == 0 is View.VISIBLE; the text goes to o.setPromptText only when
                // p holds and o is visible, and otherwise it is committed through i.
                if (accessimindIME.p && accessimindIME.o != null && accessimindIME.o.getVisibility() == 0) {
                    if (accessimindIME.o != null) {
                        accessimindIME.o.setPromptText(string);
                    }
                } else {
                    accessimindIME.i(new TextCommitCommand(string, 2), new InputConnectionAction(14));
                }
                return;
            }
            default:
                ((ValueConsumer) this.target).accept((Location) this.localState);
                return;
        }
    }
}
