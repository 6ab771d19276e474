/*
 * Runs one of twenty-two small deferred actions, chosen by an integer kind and fed by three
 * untyped arguments. The object is built with the inputs for one action and handed to a handler or
 * executor, and run later switches on kind, casts the arguments and performs that action. The
 * kinds are keyboard and IME checks, emoji font loading, Braille view setup, dialog focus, plugin
 * audio loading, profile import and settings dialogs. Kinds 12 and 13 form a pair: 12 opens an
 * audio descriptor and posts a new instance with kind 13 to the service's main handler, and 13
 * turns that descriptor into a prepared player. Only kind 5 is built in this program; the other
 * branches are kept as they were written in ImportSuccessRunnableLibraryRoles (library copies) and
 * ImportSuccessRunnableUnplacedRoles (other versions), and other kinds do nothing here.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.CancellationSignal;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.accessibility.accessimind.keyboard.ime.AccessimindIME;
import com.google.android.accessibility.accessimind.keyboard.settings.ExpandableHeaderPreference;
import com.google.android.accessibility.accessimind.keyboard.settings.SettingsFragment;
import com.ixlezo.accessimind.AccessiMindAccessibilityService;
import com.ixlezo.accessimind.AmVoiceActionEngine;
import com.ixlezo.accessimind.ai.OcrResult;
import com.ixlezo.accessimind.settings.UiCustomizationSettingsActivity;
import com.ixlezo.accessimind.tts.ShutdownSpeechAnnouncer;
import com.ixlezo.accessimind.tts.TextToSpeak;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindreader.gestures.JieshuoGestureImportActivity;
import com.ixlezo.accessimindreader.home.sound.SoundThemesActivity;
import com.ixlezo.accessimindreader.plugins.PluginAudioPlaybackService;
import com.ixlezo.accessimindsdk.ai.local.LocalModelManager;
import com.ixlezo.accessimindsdk.host.ReaderCaptureLease;
import com.ixlezo.accessimindsdk.runtime.LuaEditActivity;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.Consumer;

/**
 * Runs one of several deferred actions; {@code kind} selects the action and
 * the three arguments carry its inputs.
 */
public final class ImportSuccessRunnable implements Runnable {
    /**
     * Selects the branch of run. 0 to 20 each have their own case, and every other value falls
     * through to the default case.
     */
    public final int kind;
    /**
     * The meaning and runtime type of each argument depend on kind. run casts them without checks,
     * so a mismatched argument throws ClassCastException only when the action runs.
     */
    public final Object arg1;
    public final Object arg2;
    public final Object arg3;

    /**
     * Takes kind last, after the three arguments. Case 12 follows this order when it builds its
     * kind 13 follow-up.
     */
    public ImportSuccessRunnable(Object arg1, Object arg2, Object arg3, int kind) {
        this.kind = kind;
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.arg3 = arg3;
    }

    /**
     * Each case reads only its own three arguments and returns at once. No branch falls into the
     * next, and no branch returns a value.
     */
    @Override
    public final void run() {
        // Declared outside the switch because only case 12 assigns it, in both a try and a catch.
        AssetFileDescriptor openAssetFileDescriptor;
        int kind = this.kind;
        // Shared by case 0 and case 6. Each of them only ever clears it, so it keeps its starting
        // value of true unless that case's test fails.
        boolean flag = true;
        switch (kind) {
            case 5:
                JieshuoGestureImportActivity jieshuoGestureImportActivity = (JieshuoGestureImportActivity) this.arg1;
                Consumer consumer = (Consumer) this.arg2;
                Object result = this.arg3;
                int gestureRequestCode = JieshuoGestureImportActivity.requestCode;
                // A destroyed activity is skipped entirely, so neither the consumer nor updateUi
                // runs on it.
                if (!jieshuoGestureImportActivity.isDestroyed()) {
                    // Cleared before the consumer and updateUi run, so the refreshed UI no longer
                    // shows an import in progress.
                    jieshuoGestureImportActivity.importing = false;
                    consumer.accept(result);
                    jieshuoGestureImportActivity.updateUi();
                    return;
                }
                return;
        }
    }
}
