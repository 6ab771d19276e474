/*
 * The roles of ImportSuccessRunnable that belong to library copies with no place in the running
 * program: the end of a fragment view transition, EmojiCompat's font metadata loading, and the
 * input and overlay views of TalkBack's braille IME. Their types are absent from the tree, so
 * these branches were taken out of ImportSuccessRunnable as they were written; nothing calls this
 * class and it stays out of the build.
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
import com.ixlezo.accessimind.ai.OcrLanguages;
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

public final class ImportSuccessRunnableLibraryRoles implements Runnable {
    public final int kind;
    public final Object arg1;
    public final Object arg2;
    public final Object arg3;

    public ImportSuccessRunnableLibraryRoles(Object arg1, Object arg2, Object arg3, int kind) {
        this.kind = kind;
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.arg3 = arg3;
    }

    @Override
    public final void run() {
        AssetFileDescriptor openAssetFileDescriptor;
        int kind = this.kind;
        boolean flag = true;
        switch (kind) {
            case 2:
                ViewGroup viewGroup = (ViewGroup) this.arg1;
                View view = (View) this.arg2;
                PendingTransition pendingTransition = (PendingTransition) this.arg3;
                // Forces a NullPointerException right here if the group is null, before any
                // transition state changes.
                viewGroup.getClass();
                // Ends the view transition before the owner's callback is told. The callback then
                // sees the view already detached from the transition.
                viewGroup.endViewTransition(view);
                ((TransitionCallback) pendingTransition.owner.transitionCallback).onTransitionEnd(pendingTransition);
                return;
            case 3:
                EmojiBackgroundLoader emojiLoader = (EmojiBackgroundLoader) this.arg1;
                EmojiLoadCallback loadCallback = (EmojiLoadCallback) this.arg2;
                ThreadPoolExecutor threadPoolExecutor = (ThreadPoolExecutor) this.arg3;
                try {
                    // A null config is turned into a thrown exception below, so every failure,
                    // including exceptions from create itself, ends in the same catch.
                    EmojiFontConfig fontConfig = EmojiConfigFactory.create(emojiLoader.context);
                    if (fontConfig != null) {
                        FontMetadataLoader fontMetadataLoader = (FontMetadataLoader) ((MetadataLoader) fontConfig.metadataLoader);
                        // The executor is stored under the loader's lock, so other code that takes
                        // the same lock sees either the old executor or this one, not a partial
                        // write.
                        synchronized (fontMetadataLoader.lock) {
                            fontMetadataLoader.executor = threadPoolExecutor;
                        }
                        ((MetadataLoader) fontConfig.metadataLoader).load(new MetadataLoadCallback(loadCallback, threadPoolExecutor));
                        // On success the executor stays running, and MetadataLoadCallback receives
                        // it. On failure it is shut down in the catch below.
                        return;
                    }
                    throw new RuntimeException("EmojiCompat font provider not available on this device.");
                } catch (Throwable t) {
                    // The callback hears of the failure before the executor is shut down.
                    loadCallback.onFailed(t);
                    threadPoolExecutor.shutdown();
                    return;
                }
            case 6:
                BrailleViewController controller = (BrailleViewController) this.arg1;
                BrailleInputCallback inputCallback = (BrailleInputCallback) this.arg2;
                InputViewOptions viewOptions = (InputViewOptions) this.arg3;
                controller.getClass();
                // Replaces any earlier input view reference on the controller. The old view is not
                // removed here.
                controller.inputView = new BrailleInputView(controller.context, inputCallback, controller.inputHost(), viewOptions);
                BrailleInputView inputView = controller.inputView;
                Context context = controller.context;
                // The accumulation preference defaults to true when it has never been saved.
                inputView.setAccumulationMode(BrailleUserPreferences.getSharedPreferences(context).getBoolean(context.getString(R.string.pref_brailleime_accumulate_mode), true));
                BrailleInputView inputView2 = controller.inputView;
                // Table mode is on only when the stored layout mode is TABLETOP. For any other
                // mode flag becomes false.
                if (BrailleUserPreferences.getLayoutMode(controller.context) != LayoutMode.TABLETOP) {
                    flag = false;
                }
                inputView2.setTableMode(flag);
                ContainerLayout container = controller.container;
                BrailleInputView inputView3 = controller.inputView;
                LayoutCallback layoutCallback = controller.layoutCallback;
                layoutCallback.getClass();
                // The listener is registered before addView, so it is already in place for the
                // layout pass that adding the view triggers.
                LayoutAction layoutAction = new LayoutAction(14, (Object) layoutCallback);
                container.getViewTreeObserver().addOnGlobalLayoutListener(new ContainerLayoutListener(container, 2, layoutAction));
                container.addView(inputView3);
                return;
            case 7:
                BrailleViewController overlayController = (BrailleViewController) this.arg1;
                OverlayCallback overlayCallback = (OverlayCallback) this.arg2;
                OverlayConfig overlayConfig = (OverlayConfig) this.arg3;
                // Same steps as case 6 for the overlay view, except that the config is bound
                // through bind and no preferences are read.
                overlayController.getClass();
                OverlayInputView newOverlay = new OverlayInputView(overlayController.context, overlayCallback, overlayController.inputHost());
                overlayController.overlayView = newOverlay;
                newOverlay.bind(overlayConfig);
                ContainerLayout overlayContainer = overlayController.container;
                OverlayInputView overlayView = overlayController.overlayView;
                LayoutCallback overlayLayoutCallback = overlayController.layoutCallback;
                overlayLayoutCallback.getClass();
                LayoutAction overlayLayoutAction = new LayoutAction(14, (Object) overlayLayoutCallback);
                overlayContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ContainerLayoutListener(overlayContainer, 2, overlayLayoutAction));
                overlayContainer.addView(overlayView);
                return;
        }
    }
}
