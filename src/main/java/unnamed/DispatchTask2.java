/*
 * A single Runnable takes the place of many small posted callbacks. Whoever creates it must pair
 * each kind with a target of the type that branch casts to, because a mismatch only shows up as a
 * ClassCastException when run executes. Most branches make one call on the target. The longer
 * branches first check some state: a speech scheduler's pending queue, a dictionary loaded flag, a
 * session token or a recognizer's listening flags.
 */
package unnamed;

import android.app.Dialog;
import android.graphics.drawable.Animatable;
import android.os.Bundle;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.inputmethod.InputMethodManager;
import android.view.textservice.SpellCheckerSession;
import android.view.textservice.TextInfo;
import android.view.textservice.TextServicesManager;

import androidx.core.content.ContextCompat;

import com.google.android.accessibility.accessimind.keyboard.ime.AccessimindIME;
import com.google.android.accessibility.brailleime.BrailleIme;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.textfield.TextInputLayout;
import com.ixlezo.accessimind.RequestPermissionsActivity;
import com.ixlezo.accessimind.TabBarHelper;
import com.ixlezo.accessimind.ToolActivity;
import com.ixlezo.accessimind.settings.TtsOutputSettingsActivity;
import com.ixlezo.accessimind.settings.UiCustomizationSettingsActivity;
import com.ixlezo.accessimind.tts.ShutdownSpeechAnnouncer;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindsdk.core.exploration.TouchInteractionMonitor;
import com.ixlezo.accessimindsdk.gesture.VolumeKeyController;
import com.ixlezo.accessimindsdk.host.ReaderContext;
import com.ixlezo.accessimindsdk.host.ReaderSpeechScheduler;
import com.ixlezo.accessimindsdk.tts.VerifiedPcmRoute;

import java.util.LinkedHashSet;

/**
 * Runs one of several deferred actions, selected by {@code kind}, on {@code target}. The side sheet
 * settling branch (kind 7) of a Material library copy is kept in DispatchTask2LibraryRoles.
 */
public final class DispatchTask2 implements Runnable {
    public final int kind;
    /**
     * The target is left untyped so that one class can serve every branch; each branch casts it to
     * its own type.
     */
    public final Object target;

    public DispatchTask2(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                ((RequestPermissionsActivity) this.target).runLocationTimeout();
                return;
            case 1:
                ReaderSpeechScheduler readerSpeechScheduler = ((ReaderContext) this.target).activeScheduler;
                // activeScheduler can be null. Nothing is posted when there is no scheduler or
                // when its queue is empty.
                if (readerSpeechScheduler == null || readerSpeechScheduler.pendingRequests.isEmpty()) {
                    return;
                }
                // This branch does not drain the queue itself. It hands the scheduler to the
                // scheduler's main handler, wrapped in a RunnableDispatcher.
                readerSpeechScheduler.mainHandler.post(new RunnableDispatcher(21, readerSpeechScheduler));
                return;
            case 2:
                ((TranslationCallback) this.target).onFailure(new Exception("Translation failed"));
                return;
            case 3:
                ((FinishableTask) this.target).finish();
                return;
            case 4:
                ((Animatable) this.target).stop();
                return;
            case 5:
                ((Dialog) this.target).dismiss();
                return;
            case 6:
                ShutdownSpeechAnnouncer.releaseSpeechSlot((TextToSpeech[]) this.target);
                return;
            case 8:
                TaskPayload taskPayload = (TaskPayload) this.target;
                Object[] objArr = new Object[1];
                CharSequence charSequence = taskPayload.text;
                // Looper.prepare throws if this thread already has a looper, so this branch must
                // run on a thread that has none. The looper lets the spell checker session deliver
                // its callbacks to this thread.
                Looper.prepare();
                // The text must be a Spannable; any other CharSequence fails this cast.
                Spannable spannable = (Spannable) charSequence;
                objArr[0] = spannable;
                AppLog.debugFormat("SpellChecker", "Start a session for [%s]", objArr);
                // TextUtils.isEmpty treats null and zero-length text the same way, so both skip
                // the session and end in the error logs.
                if (TextUtils.isEmpty(spannable)) {
                    AppLog.error("SpellChecker", "Spell checking in an empty text.");
                } else {
                    TextServicesManager textServicesManager = (TextServicesManager) taskPayload.manager;
                    if (textServicesManager == null) {
                        AppLog.error("SpellChecker", "TextServicesManager is null.");
                    } else {
                        SpellCheckerSession newSpellCheckerSession = textServicesManager.newSpellCheckerSession(null, null, (SpellCheckerSession.SpellCheckerSessionListener) taskPayload.holder, true);
                        if (newSpellCheckerSession != null) {
                            // Up to 5 suggestions are requested, with the whole text sent as one
                            // TextInfo. Looper.loop then blocks this thread so the results can
                            // reach the listener held in taskPayload.holder.
                            newSpellCheckerSession.getSentenceSuggestions(new TextInfo[]{new TextInfo(spannable.toString())}, 5);
                            Looper.loop();
                            return;
                        }
                        AppLog.error("SpellChecker", "Fail to create a SpellingCheckerSession.");
                    }
                }
                // Every failure path reaches this line, so a failed attempt logs two errors: the
                // specific one first, then this general one.
                AppLog.error("SpellChecker", "Fail to perform spell checker.");
                return;
            case 9:
                BrailleIme brailleIme = ((BrailleTask) this.target).brailleIme;
                if (brailleIme.l.j() || brailleIme.g == TutorialType.INTRO) {
                    return;
                }
                BrailleIme.a(brailleIme);
                return;
            case 10:
                PulseHolder pulseHolder = (PulseHolder) ((TaskPayload) this.target).holder;
                AccessimindIME accessimindIME = (AccessimindIME) pulseHolder.ime;
                // loaded is set only after both lookups finish without throwing. After an
                // exception, a later run retries the whole load; once loading succeeds, later runs
                // return at once.
                if (pulseHolder.loaded) {
                    return;
                }
                try {
                    // getIdentifier returns 0 when no raw resource has that name, so a missing
                    // dictionary is skipped and the load still counts as done.
                    int identifier = accessimindIME.getResources().getIdentifier("turkish_dictionary", "raw", accessimindIME.getPackageName());
                    if (identifier != 0) {
                        pulseHolder.loadRawResource(identifier, (LinkedHashSet) pulseHolder.turkishWords);
                    }
                    int identifier2 = accessimindIME.getResources().getIdentifier("english_dictionary", "raw", accessimindIME.getPackageName());
                    if (identifier2 != 0) {
                        pulseHolder.loadRawResource(identifier2, (LinkedHashSet) pulseHolder.englishWords);
                    }
                    pulseHolder.loaded = true;
                    return;
                } catch (Exception e) {
                    Log.e("BuiltInDictionary", "Error loading dictionaries", e);
                    return;
                }
            case 11:
                TabBarHelper.notifyWindowStateChanged((MaterialToolbar) this.target);
                return;
            case 12:
                ((TextInputLayout) this.target).getEditText().requestLayout();
                return;
            case 13:
                BrailleSessionHolder brailleSessionHolder = (BrailleSessionHolder) ((BrailleService) this.target).sessionHolder;
                SessionState sessionState = brailleSessionHolder.state;
                // This branch acts only while a token is present. The token is cleared before the
                // stop-then-restart sequence.
                if (((SessionToken) sessionState.token) != null) {
                    sessionState.token = null;
                    brailleSessionHolder.stopSession();
                    brailleSessionHolder.restartSession();
                    return;
                }
                return;
            case 14:
                ((ToolActivity) this.target).getSystemService(InputMethodManager.class).showSoftInput(((ToolActivity) this.target).getCurrentFocus(), InputMethodManager.SHOW_IMPLICIT);
                return;
            case 15:
                TtsOutputSettingsActivity.applyTtsSettings((TtsOutputSettingsActivity) this.target);
                return;
            case 16:
                ((TutorialView) this.target).invalidate();
                return;
            case 17:
                ((TutorialPage) this.target).root.findViewById(R.id.tutorial_title).performAccessibilityAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, new Bundle());
                return;
            case 18:
                TutorialOverlay tutorialOverlay = ((PulseAnimator) ((AnimatorEndListener) this.target).target).overlay;
                // Removing the content and re-adding it at index 0 makes it the first child, so it
                // draws beneath the overlay's other children. The indicator is then shown and the
                // progress bar is synced to the model's current step.
                tutorialOverlay.removeView(tutorialOverlay.content);
                tutorialOverlay.addView(tutorialOverlay.content, 0);
                tutorialOverlay.indicator.setVisibility(View.VISIBLE);
                tutorialOverlay.progress.setProgress(tutorialOverlay.model.currentStep());
                return;
            case 19:
                ((UiCustomizationSettingsActivity) this.target).saveCustomizationsJson();
                return;
            case 20:
                ((VerifiedPcmRoute) this.target).pump();
                return;
            case 21:
                View view = (View) this.target;
                // The flag 1 is InputMethodManager.SHOW_IMPLICIT, the same flag case 14 passes by
                // name.
                ContextCompat.getSystemService(view.getContext(), InputMethodManager.class).showSoftInput(view, 1);
                return;
            case 22:
                VoiceRecognizer voiceRecognizer = (VoiceRecognizer) this.target;
                Log.d("VoiceRecognizer", "scheduleRestart check: isListening=" + voiceRecognizer.listening + ", continuous=" + voiceRecognizer.continuous);
                // The restart happens only if both flags are still true when this runs. Turning
                // off listening or continuous mode between scheduling and running therefore
                // cancels it.
                if (voiceRecognizer.listening && voiceRecognizer.continuous) {
                    Log.d("VoiceRecognizer", ">>> Restarting continuous listening NOW <<<");
                    voiceRecognizer.startListening();
                    return;
                }
                return;
            case 23:
                ((VolumeKeyController) this.target).onHeld();
                return;
            default:
                // Any kind without its own case lands here, so its target must be a
                // TouchInteractionMonitor.
                TouchInteractionMonitor.disposeMonitor((TouchInteractionMonitor) this.target);
                return;
        }
    }
}
