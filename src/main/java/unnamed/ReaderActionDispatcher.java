/*
 * Routes reader action ids, given as strings, to the code that carries them out inside the
 * accessibility service, and reports whether each action actually ran. An id is first matched
 * against the feature ids from ActionIds by their ActionNames names. A match is gated by
 * FeatureGate and dispatched on its kind; any other id is compared with the addon constants below.
 * isSupported and perform share the same host, service and closed checks, and perform always calls
 * isSupported first and runs only on the main looper. The search and report controllers are
 * created here and released by close, after which every call reports false.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.util.SparseArray;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityWindowInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.accessibility.braille.brailledisplay.settings.BrailleDisplaySettingsActivity;
import com.ixlezo.accessimind.AccessiMindAccessibilityService;
import com.ixlezo.accessimind.customgesture.CustomGestureManager;
import com.ixlezo.accessimind.customgesture.LegacyDrawnGesturePanel;
import com.ixlezo.accessimind.dialog.AmGlobalMenuDialog;
import com.ixlezo.accessimind.dialog.AmTextMatchDialog;
import com.ixlezo.accessimind.settings.HelpFeedSetting;
import com.ixlezo.accessimind.settings.MainTtsSetting;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindreader.gestures.HandwritingAppsActivity;
import com.ixlezo.accessimindsdk.core.accessibility.PreferenceStore;
import com.ixlezo.accessimindsdk.core.node.DialogShower;
import com.ixlezo.accessimindsdk.host.AbstractReaderHost;
import com.ixlezo.accessimindsdk.host.GuidedPractice;
import com.ixlezo.accessimindsdk.host.PassThroughController;
import com.ixlezo.accessimindsdk.host.ReaderActionRegistry;
import com.ixlezo.accessimindsdk.host.ReaderContext;
import com.ixlezo.accessimindsdk.host.ReaderDialogState;
import com.ixlezo.accessimindsdk.host.ReaderInputRegions;
import com.ixlezo.accessimindsdk.host.actions.ReaderVoiceCommandActivity;
import com.ixlezo.accessimindsdk.runtime.LuaService;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

/**
 * Owns its SearchController and ReportController; the braille controller and feature gate come
 * from the caller and must be non-null.
 */
public final class ReaderActionDispatcher implements ReaderActionRegistry.Extras, AutoCloseable {
  /**
   * Addon ids compared with the incoming id string; an id that also equals a feature name is
   * handled as that feature, because the feature lookup runs before these are checked.
   */
  private static final String ADDON_VOICE_COMMANDS = "voice_commands";
  private static final String ADDON_TOGGLE_BRAILLE_DISPLAY = "toggle_braille_display_on_off";
  private static final String ADDON_PRINT_PERFORMANCE_STATS = "print_performance_stats";
  private static final String ADDON_NAVIGATE_BRAILLE_SETTINGS = "navigate_braille_settings";
  private static final String ADDON_NEXT_CONTAINER = "next_container";
  private static final String ADDON_DRAWN_GESTURE = "drawn_gesture";
  private static final String ADDON_INCREASE_VOLUME = "increase_volume";
  private static final String ADDON_SHOW_CUSTOM_ACTIONS = "show_custom_actions";
  private static final String ADDON_DECREASE_VOLUME = "decrease_volume";
  private static final String ADDON_HANDWRITING_APPS = "handwriting_apps";
  private static final String ADDON_PREVIOUS_CONTAINER = "prev_container";
  private static final String ADDON_PRINT_NODE_TREE = "print_node_tree";
  private static final String ADDON_BRAILLE_KEYBOARD = "braille_keyboard";
  private static final String ADDON_SCREEN_SEARCH = "screen_search";
  private static final String ADDON_SHOW_LANGUAGE_OPTIONS = "show_language_options";
  private static final String ADDON_SHOW_HIDE_SCREEN = "show_hide_screen";

  public final ReaderContext host;
  public final AccessiMindAccessibilityService service;
  public final BrailleToggleController brailleController;
  public final FeatureGate featureGate;
  public final SearchController searchController;
  public final ReportController reportController;
  /**
   * Set by close and never cleared, so after close isSupported, and therefore perform, always
   * answers false.
   */
  public boolean closed;

  public ReaderActionDispatcher(
      ReaderContext host,
      BrailleToggleController brailleController,
      FeatureGate featureGate) {
    // Only these two are checked explicitly; a null host throws a NullPointerException a moment
    // later, when host.service is read.
    if (brailleController == null || featureGate == null) {
      throw new NullPointerException("Reader addon controllers");
    }
    this.host = host;
    service = host.service;
    this.brailleController = brailleController;
    this.featureGate = featureGate;
    // Both controllers are built against the same host and are closed together in close.
    searchController = new SearchController(host);
    reportController = new ReportController(host);
  }

  /**
   * Adds FLAG_ACTIVITY_NEW_TASK to the caller's intent because the start comes from a service
   * context, not an activity; returns false without starting anything when the package manager
   * resolves no activity for the intent.
   */
  public boolean launchActivity(Intent intent) {
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    if (intent.resolveActivity(service.getPackageManager()) == null) {
      return false;
    }
    service.startActivity(intent);
    return true;
  }

  @Override
  public void close() {
    // Only the two controllers created in the constructor are closed; brailleController and
    // featureGate were supplied by the caller and are left open.
    closed = true;
    searchController.close();
    reportController.close();
  }

  @Override
  public boolean isSupported(String id, AccessiMindAccessibilityService actionService) {
    // Any action is refused once closed, when the caller passes a different service, when this
    // host or service is no longer the current global instance, or when the host cannot operate,
    // so a stale dispatcher does nothing.
    if (closed
        || actionService != service
        || AbstractReaderHost.HOST != host
        || AccessiMindAccessibilityService.getInstance() != service
        || !host.canOperate()) {
      return false;
    }
    // Linear search over the feature ids for one whose name equals id; 0 stands for no match.
    int featureId = 0;
    for (int candidate : ActionIds.idsOf(13)) {
      if (ActionNames.nameOf(candidate).equals(id)) {
        featureId = candidate;
        break;
      }
    }
    // A feature match is decided by the gate alone and never falls through to the addon checks
    // below.
    if (featureId != 0) {
      return featureGate.isEnabled(featureId);
    }
    // On older releases both ids report unsupported, so perform returns false for them before
    // reaching their cases.
    if (ADDON_DRAWN_GESTURE.equals(id)
        || ADDON_HANDWRITING_APPS.equals(id)) {
      // Both require Android 11 or newer.
      return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }
    // The remaining addons are supported whenever the guards above pass; the two braille addons
    // also need an open, enabled controller whose host context supports braille. Unknown ids
    // return false.
    switch (id) {
      case ADDON_VOICE_COMMANDS:
      case ADDON_INCREASE_VOLUME:
      case ADDON_DECREASE_VOLUME:
      case ADDON_SCREEN_SEARCH:
      case ADDON_PRINT_NODE_TREE:
      case ADDON_PRINT_PERFORMANCE_STATS:
      case ADDON_SHOW_LANGUAGE_OPTIONS:
      case ADDON_NAVIGATE_BRAILLE_SETTINGS:
      case ADDON_SHOW_CUSTOM_ACTIONS:
      case ADDON_NEXT_CONTAINER:
      case ADDON_PREVIOUS_CONTAINER:
      case ADDON_SHOW_HIDE_SCREEN:
        return true;
      case ADDON_TOGGLE_BRAILLE_DISPLAY:
      case ADDON_BRAILLE_KEYBOARD:
        return !brailleController.closed
            && brailleController.enabled
            && brailleController.host.supportsBraille();
      default:
        return false;
    }
  }

  public boolean adjustVolume(boolean increase) {
    // Without an audio service no change could be observed, so the method fails before asking the
    // service to change the volume.
    AudioManager audio = (AudioManager) service.getSystemService(Context.AUDIO_SERVICE);
    if (audio == null) {
      return false;
    }
    // Report success only if the volume of some stream (types 0 to 10) was
    // observed to move in the requested direction.
    int[] before = new int[11];
    for (int stream = 0; stream < 11; stream++) {
      try {
        before[stream] = audio.getStreamVolume(stream);
      } catch (IllegalArgumentException | SecurityException ignored) {
        // A stream that cannot be read is stored as -1 and skipped in the comparison, so an
        // unreadable stream never counts as a change.
        before[stream] = -1;
      }
    }
    // Which stream the service changes is not known here, which is why all eleven streams are
    // compared afterwards.
    if (increase) {
      service.raiseVolume();
    } else {
      service.lowerVolume();
    }
    int[] after = new int[11];
    for (int stream = 0; stream < 11; stream++) {
      try {
        after[stream] = audio.getStreamVolume(stream);
      } catch (IllegalArgumentException | SecurityException ignored) {
        after[stream] = -1;
      }
    }
    // Example: with increase true, before[3] = 5 and after[3] = 6 returns true at i = 3; if every
    // stream was already at its maximum and nothing rose, the result is false even though the
    // service was asked to act.
    for (int i = 0; i < 11; i++) {
      if (before[i] < 0 || after[i] < 0) {
        continue;
      }
      if (increase ? after[i] > before[i] : after[i] < before[i]) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean perform(String id, AccessiMindAccessibilityService actionService, AccessibilityNodeInfo focus) {
    // Off the main thread the call declines instead of asserting, since the cases below build
    // dialogs and call main-thread assertions.
    if (Looper.myLooper() != Looper.getMainLooper() || !isSupported(id, actionService)) {
      return false;
    }
    // An explicit focus node wins, otherwise the service's current focus is used; that may still
    // be null, so each case that needs a node checks source itself.
    AccessibilityNodeInfo source = focus != null ? focus : service.getFocusView();
    // Same name lookup as in isSupported; the gate is consulted once more before dispatching.
    int featureId = 0;
    for (int candidate : ActionIds.idsOf(13)) {
      if (ActionNames.nameOf(candidate).equals(id)) {
        featureId = candidate;
        break;
      }
    }
    if (featureId != 0) {
      if (!featureGate.isEnabled(featureId)) {
        return false;
      }
      // kindOf maps the feature id to one of the cases 0 to 12; any other kind returns false.
      switch (ActionIds.kindOf(featureId)) {
        // Opens the reading menu for source, which may be null here.
        case 0:
          new AmGlobalMenuDialog(
                  featureGate.service,
                  featureGate.service.getFocusNavigationEngine())
              .openReadingMenu(source);
          return true;
        // Cases 1 to 4 move the browser by section or by item; the boolean picks the direction,
        // false in cases 1 and 3 and true in 2 and 4.
        case 1:
          return featureGate.host.browser.navigateReadingControls(false);
        case 2:
          return featureGate.host.browser.navigateReadingControls(true);
        case 3:
          return featureGate.host.browser.navigateByGranularity(false);
        case 4:
          return featureGate.host.browser.navigateByGranularity(true);
        // Case 5 starts reading from focus with false; case 6 uses true when there is no source,
        // and otherwise reads a copy of source.
        case 5:
          return featureGate.reader.startReadingFocus(false);
        case 6: {
          ContinuousReader reader = featureGate.reader;
          if (source == null) {
            return reader.startReadingFocus(true);
          }
          ContinuousReader.assertMainThread();
          if (reader.isReadyToRead() && reader.host.canOperate()) {
            // AccessibilityNodeInfo.obtain makes a separate copy, so the reader holds its own node
            // rather than the caller's source.
            return reader.startReadingNode(AccessibilityNodeInfo.obtain(source), false);
          }
          return false;
        }
        // Case 7 toggles pause and resume: state 4 with a current node moves to 5 when speech
        // pauses, and 5 moves back to 4 when reading resumes. When the reader is neither active
        // nor in state 5, the press goes to media control instead.
        case 7: {
          if (!featureGate.reader.isActive()
              && featureGate.reader.state != 5) {
            return featureGate.mediaControl.pauseOrResume();
          }
          ContinuousReader reader = featureGate.reader;
          ContinuousReader.assertMainThread();
          // A reader that is not ready is cancelled and the press reports failure.
          if (!reader.isReadyToRead()) {
            reader.resetTransientReaderState();
            return false;
          }
          if (reader.state == 6) {
            // A pause requested shortly before is turned back into a paused state.
            if (!reader.stopRequested && SystemClock.uptimeMillis() - reader.sessionStart <= 800L) {
              // Example: a stop requested at uptime 10000 and this press at 10600 is 600 ms later,
              // inside the 800 ms window, so the state returns to 5 and the stop deadline is
              // cleared to -1; at 10900 the reader is finished instead.
              reader.state = 5;
              reader.pendingId = -1L;
              return true;
            }
            reader.finish(false);
            return false;
          }
          // Pausing needs state 4, a current node and canPause; generation is incremented and the
          // state set to 5 before pauseSpeech runs, so the reader already counts as paused during
          // the call.
          if (reader.state == 4 && reader.currentNode != null && reader.isSpeakingChunk) {
            reader.generation += 1L;
            reader.stopRequested = false;
            reader.state = 5;
            reader.isSpeakingChunk = false;
            boolean paused;
            try {
              paused = reader.hostContext.host.pauseSpeech();
            } catch (RuntimeException e) {
              reader.finish(false);
              throw e;
            } finally {
              reader.pendingId = -1L;
            }
            if (!paused) {
              reader.finish(false);
              return false;
            }
            return true;
          }
          // Resuming from state 5 finishes the reader and fails if it was interrupted while
          // paused.
          if (reader.state == 5 && reader.currentNode != null) {
            if (reader.stopRequested) {
              reader.finish(false);
              return false;
            }
            AccessibilityNodeInfo focused =
                reader.service.findFocus(AccessibilityNodeInfo.FOCUS_ACCESSIBILITY);
            boolean unchanged;
            try {
              // Resume only while focus, window, package and content still match the paused node.
              unchanged = focused != null
                  && reader.currentNode.equals(focused)
                  && reader.currentNode.refresh()
                  && reader.currentNode.getWindowId() == reader.windowId
                  && reader.targetPackage.equals(ContinuousReader.getPackageNameOf(reader.currentNode))
                  && reader.isSameWindowFocused(reader.windowId, reader.targetPackage)
                  && reader.readText.equals(reader.getSpeakText(reader.currentNode));
              // Any mismatch cancels the reader, so a press after focus, window or content changed
              // ends reading instead of resuming at a stale position.
              if (!unchanged) {
                reader.resetTransientReaderState();
              }
            } catch (RuntimeException | Error e) {
              // The node from findFocus belongs to this method, so it is recycled on the error
              // path too before rethrowing.
              ContinuousReader.recycleQuietly(focused);
              throw e;
            }
            if (!unchanged) {
              ContinuousReader.recycleQuietly(focused);
              return false;
            }
            // focused is known non-null here, so it is recycled directly; then the state returns
            // to 4, speakStart goes back to chunkStart, where speech had got to, and speaking continues from there.
            focused.recycle();
            reader.state = 4;
            reader.speakStart = reader.chunkStart;
            reader.speakNextChunk();
            return true;
          }
          return false;
        }
        case 8:
          // Case 8 hands source to the scheduler as an image clipboard action; source may be null.
          return featureGate.host.scheduler.startCapture(ClipboardAction.IMAGE, source, false);
        case 9: {
          GuidedPractice practice = featureGate.guidedPractice;
          LuaService practiceService = practice.service;
          GuidedPractice.ensureMainThread();
          // Case 9 opens the help feed settings as a new task, only while the practice is open and
          // its host can operate.
          if (!practice.closed && practice.host.canOperate()) {
            practiceService.startActivity(
                new Intent(practiceService, HelpFeedSetting.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return true;
          }
          return false;
        }
        case 10: {
          GuidedPractice practice = featureGate.guidedPractice;
          AbstractReaderHost practiceHost = practice.host;
          AccessiMindAccessibilityService practiceService = practice.service;
          GuidedPractice.ensureMainThread();
          if (!practice.closed && practiceHost.canOperate()) {
            // Any earlier practice dialog is dismissed before a new input region and dialog are
            // stored in practice; without a granted region nothing is shown and the call fails.
            practice.dismissDialog();
            if ((practice.regionLease = ReaderInputRegions.acquire(
                practiceService, 0, new RegionCallback(22, practice))) == null) {
              return false;
            }
            CustomGestureManager.cancelPendingForExternalCapture(practiceService);
            TextView instructions = practice.hintView =
                practice.createTextView(practiceHost.getString(R.string.reader_practice_instructions));
            AlertDialog.Builder builder = new AlertDialog.Builder(practiceService, R.style.app_theme)
                .setTitle(R.string.reader_practice_title);
            ScrollView scroll = new ScrollView(practice.service);
            scroll.addView(instructions);
            // The neutral button gets a null listener here and its real one after show, because
            // getButton returns the button only once the dialog is shown, and a listener set on
            // the button itself keeps that press from auto-dismissing the dialog.
            AlertDialog dialog = builder.setView(scroll)
                .setNeutralButton(R.string.reader_guided_practice_start, null)
                .setPositiveButton(android.R.string.ok, null)
                .create();
            practice.dialog = dialog;
            dialog.setOnDismissListener(new DialogDismissListener(practice, dialog, 4));
            boolean showing;
            try {
              DialogShower.show(dialog);
              showing = dialog.isShowing();
            } catch (RuntimeException e) {
              // If show throws, the practice is dismissed and the call reports false.
              practice.dismissDialog();
              showing = false;
            }
            if (!showing) {
              return false;
            }
            dialog.getButton(AlertDialog.BUTTON_NEUTRAL)
                .setOnClickListener(new DialogButtonListener(practice, 3, dialog));
            return true;
          }
          return false;
        }
        case 11: {
          GuidedPractice practice = featureGate.guidedPractice;
          AbstractReaderHost practiceHost = practice.host;
          GuidedPractice.ensureMainThread();
          if (!practice.closed && practiceHost.canOperate()) {
            practice.dismissDialog();
            GuidedPractice.ensureMainThread();
            // The report is the help text, then one line per logged gesture in deque order, or the
            // empty message when the log is empty. Example: a log of two entries gives help,
            // newline, first entry, newline, second entry.
            StringBuilder builder =
                new StringBuilder(practiceHost.getString(R.string.reader_gesture_report_help));
            ArrayDeque<String> gestureLog = practice.pendingSteps;
            if (gestureLog.isEmpty()) {
              builder.append('\n');
              builder.append(practiceHost.getString(R.string.reader_gesture_report_empty));
            } else {
              for (String line : gestureLog) {
                builder.append('\n');
                builder.append(line);
              }
            }
            String report = builder.toString();
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(practice.service, R.style.app_theme)
                .setTitle(R.string.reader_gesture_report_title);
            TextView reportView = practice.createTextView(report);
            ScrollView scroll = new ScrollView(practice.service);
            scroll.addView(reportView);
            AlertDialog dialog = dialogBuilder.setView(scroll)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(R.string.reader_gesture_share, new DialogClickListener(practice, 15, report))
                .create();
            practice.dialog = dialog;
            dialog.setOnDismissListener(new DialogDismissListener(practice, dialog, 4));
            try {
              DialogShower.show(dialog);
              return dialog.isShowing();
            } catch (RuntimeException e) {
              practice.dismissDialog();
              return false;
            }
          }
          return false;
        }
        case 12: {
          PassThroughController passThrough = featureGate.passThrough;
          AccessiMindAccessibilityService passService = passThrough.service;
          PassThroughController.ensureMainThread();
          // Case 12 asks to enable pass-through only when it is available and neither a session
          // nor a confirmation dialog exists, so an open confirmDialog blocks a second request.
          if (passThrough.canStartPassThrough()
              && passThrough.lease == null
              && passThrough.dialog == null) {
            SharedPreferences preferences = PreferenceStore.getDefaultPrefs(passThrough.session);
            // When the stored preference is false the mode is enabled at once without a dialog; it
            // defaults to true, so the first request always asks.
            if (!preferences.getBoolean("pref_show_pass_through_mode_dialog", true)) {
              return passThrough.startPassThrough();
            }
            CheckBox box = new CheckBox(passService);
            box.setText(R.string.always_show_this_message_label);
            box.setChecked(true);
            // accepted starts false for each new confirmation dialog.
            passThrough.accepted = false;
            AlertDialog dialog = new AlertDialog.Builder(passService, R.style.app_theme)
                .setTitle(R.string.dialog_title_pass_through_mode)
                .setMessage(R.string.dialog_message_pass_through_mode)
                .setView(box)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new PassThroughConfirmListener(passThrough, box, preferences))
                .create();
            dialog.setOnDismissListener(new DialogDismissListener(passThrough, dialog, 5));
            passThrough.dialog = dialog;
            try {
              DialogShower.show(dialog);
              return dialog.isShowing();
            } catch (RuntimeException e) {
              // On a show failure confirmDialog is cleared so a later request can show the dialog
              // again.
              passThrough.dialog = null;
              dialog.dismiss();
              return false;
            }
          }
          return false;
        }
        default:
          return false;
      }
    }
    // Addon ids reach this switch only when no feature name matched.
    switch (id) {
      case ADDON_VOICE_COMMANDS:
        return launchActivity(new Intent(service, ReaderVoiceCommandActivity.class));
      case ADDON_PRINT_PERFORMANCE_STATS: {
        // Refused while the report controller cannot show; otherwise the SDK counters are
        // formatted as plain text, with event processing time in milliseconds.
        if (!reportController.canShow()) {
          return false;
        }
        return reportController.showReport(
            R.string.addon_report_performance,
            "AccessiMind SDK counters\n"
                + "Accessibility event paths completed: "
                + AccessiMindAccessibilityService.getEventCount()
                + "\nCumulative event processing: "
                + AccessiMindAccessibilityService.getEventTime()
                + " ms\nGesture events: "
                + AccessiMindAccessibilityService.getGestureCount()
                + "\nTouch exploration interactions: "
                + AccessiMindAccessibilityService.getTouchExpCount()
                + "\nTouch exploration accumulated time: "
                + AccessiMindAccessibilityService.getTouchExpTime()
                + "\nThese are the SDK's actual counters; stopped/early-return event paths are excluded.\n");
      }
      case ADDON_NAVIGATE_BRAILLE_SETTINGS: {
        return launchActivity(new Intent(service, BrailleDisplaySettingsActivity.class));
      }
      case ADDON_TOGGLE_BRAILLE_DISPLAY: {
        BrailleToggleController braille = brailleController;
        BrailleToggleController.assertMainThread();
        // Flips the enabled preference in the service's context and speaks the new state, but
        // success is judged in the host context. Example: if displayEnabled was false it is set
        // true and the on message spoken, and the result is true only if the host context now
        // reads a value different from wasEnabled.
        if (braille.enabled && braille.brailleSession != null) {
          boolean wasEnabled = BrailleDisplayPrefs.isEnabled(braille.host);
          Context displayContext = braille.host.service;
          boolean displayEnabled = BrailleDisplayPrefs.isEnabled(displayContext);
          BrailleDisplayPrefs.setEnabled(displayContext, !displayEnabled);
          String message = displayContext.getString(!displayEnabled
              ? R.string.bd_turn_braille_display_on
              : R.string.bd_turn_braille_display_off);
          BrailleBridge.getInstance().speak(1, message);
          return BrailleDisplayPrefs.isEnabled(braille.host) != wasEnabled;
        }
        return false;
      }
      case ADDON_NEXT_CONTAINER:
      case ADDON_PREVIOUS_CONTAINER:
        // Both container directions need a node; the walker is built from source and closed by
        // try-with-resources, and the boolean is true only for next_container.
        if (source == null) {
          return false;
        }
        try (NodeTreeWalker walker =
            NodeTreeWalker.create(service, source)) {
          return walker.walk(service, ADDON_NEXT_CONTAINER.equals(id));
        }
      case ADDON_SHOW_CUSTOM_ACTIONS:
        if (source == null) {
          return false;
        }
        new AmTextMatchDialog(service).showMenu(source);
        return true;
      case ADDON_SCREEN_SEARCH: {
        SearchController search = searchController;
        AccessiMindAccessibilityService searchService = search.service;
        // Any earlier search is closed first; nodes are collected from the active window's root,
        // and when none are found the search is closed again and the call fails.
        search.close();
        if (!search.canShow()) {
          return false;
        }
        AccessibilityNodeInfo rootInActiveWindow = searchService.getRootInActiveWindow();
        NodeTreeWalker walker = new NodeTreeWalker(null, true);
        // adopt runs even for a null root, while collect runs only for a real root, and the walker
        // is closed if collecting throws.
        walker.adopt(rootInActiveWindow);
        if (rootInActiveWindow != null) {
          try {
            walker.collect(rootInActiveWindow, null, 0);
          } catch (RuntimeException | Error e) {
            walker.close();
            throw e;
          }
        }
        search.tree = walker;
        if (walker.nodes.isEmpty()) {
          search.close();
          return false;
        }
        LinearLayout layout = new LinearLayout(searchService);
        layout.setOrientation(LinearLayout.VERTICAL);
        // The layout is at least half the screen height, and the window is later set to three
        // quarters of it but never below 320 pixels. Example: on a 2000 pixel display the layout
        // is at least 1000 and the window 1500 high.
        layout.setMinimumHeight(searchService.getResources().getDisplayMetrics().heightPixels / 2);
        EditText query = new EditText(searchService);
        query.setHint(R.string.addon_search_hint);
        query.setSingleLine(true);
        TextView status = new TextView(searchService);
        status.setAccessibilityLiveRegion(View.ACCESSIBILITY_LIVE_REGION_POLITE);
        ListView results = new ListView(searchService);
        layout.addView(query);
        layout.addView(status);
        layout.addView(results, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0F));
        AlertDialog dialog = new AlertDialog.Builder(searchService)
            .setTitle(R.string.addon_search_title)
            .setView(layout)
            .setPositiveButton(R.string.addon_search_button, null)
            .setNegativeButton(R.string.addon_close, null)
            .create();
        search.dialog = dialog;
        dialog.setOnDismissListener(new DialogDismissListener(search, dialog, 6));
        // Typed as an accessibility overlay so the service can show it without an activity; the
        // type has to be set before show.
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY);
        dialog.show();
        ReaderDialogState.shown(dialog);
        dialog.getWindow().setLayout(
            LinearLayout.LayoutParams.MATCH_PARENT,
            Math.max(320, searchService.getResources().getDisplayMetrics().heightPixels * 3 / 4));
        // The search button listener is attached after show, when getButton returns the button,
        // and replaces the default handler so a search press does not dismiss the dialog.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE)
            .setOnClickListener(new SearchButtonListener(search, query, results, status, dialog));
        return dialog.isShowing();
      }
      case ADDON_PRINT_NODE_TREE: {
        ReportController report = reportController;
        if (!report.canShow()) {
          return false;
        }
        AccessiMindAccessibilityService reportService = report.service;
        StringBuilder builder = new StringBuilder();
        // An identity-based set drops only the very same window object listed twice, not two
        // distinct but equal windows.
        Set<AccessibilityWindowInfo> windows = Collections.newSetFromMap(new IdentityHashMap<>());
        String tree;
        try {
          // Windows from all displays are gathered on Android 11 and newer; getWindows is used
          // only when that gave nothing.
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            SparseArray<List<AccessibilityWindowInfo>> windowsOnAllDisplays =
                reportService.getWindowsOnAllDisplays();
            if (windowsOnAllDisplays != null) {
              for (int i = 0; i < windowsOnAllDisplays.size(); i++) {
                if (windowsOnAllDisplays.valueAt(i) != null) {
                  windows.addAll(windowsOnAllDisplays.valueAt(i));
                }
              }
            }
          }
          if (windows.isEmpty()) {
            List<AccessibilityWindowInfo> activeWindows = reportService.getWindows();
            if (activeWindows != null) {
              windows.addAll(activeWindows);
            }
          }
          // At most 16 windows, and no more once the report exceeds 120000 characters.
          int count = 0;
          for (AccessibilityWindowInfo window : windows) {
            if (window == null) {
              continue;
            }
            // Example: the seventeenth non-null window finds count at 16 and ends the loop with
            // the limit marker; the length is checked before a window is appended, so the report
            // can pass 120000 characters by one window's tree.
            if (count >= 16 || builder.length() > 120000) {
              builder.append("[window/report limit reached]\n");
              break;
            }
            count++;
            AccessibilityNodeInfo root = window.getRoot();
            if (root != null) {
              builder.append("Window ");
              builder.append(window.getId());
              builder.append('\n');
              NodeTreeWalker walker = new NodeTreeWalker(null, true);
              walker.adopt(root);
              try {
                walker.collect(root, null, 0);
              } catch (RuntimeException | Error e) {
                walker.close();
                throw e;
              }
              try (NodeTreeWalker collected = walker) {
                builder.append(report.formatTree(collected));
              }
            }
          }
          // When no window produced any text, the tree around source is reported instead.
          if (builder.length() == 0) {
            try (NodeTreeWalker walker = NodeTreeWalker.create(reportService, source)) {
              builder.append(report.formatTree(walker));
            }
          }
          tree = builder.toString();
        } finally {
          // Every collected window is recycled in finally, even when building a tree threw.
          for (AccessibilityWindowInfo window : windows) {
            if (window != null) {
              window.recycle();
            }
          }
        }
        return report.showReport(R.string.addon_report_tree, tree);
      }
      case ADDON_DRAWN_GESTURE:
        // Reached only on Android 11 or newer, since isSupported rejects this id earlier.
        return LegacyDrawnGesturePanel.recognize(service);
      case ADDON_INCREASE_VOLUME:
        return adjustVolume(true);
      case ADDON_DECREASE_VOLUME:
        return adjustVolume(false);
      case ADDON_BRAILLE_KEYBOARD: {
        // The keyboard switch is tried only while the braille controller is open.
        BrailleToggleController.assertMainThread();
        return !brailleController.closed
            && BrailleBridge.getInstance().switchToBrailleKeyboard();
      }
      case ADDON_SHOW_LANGUAGE_OPTIONS:
        // Both settings launches here fail quietly when the activity does not resolve.
        return launchActivity(new Intent(service, MainTtsSetting.class));
      case ADDON_SHOW_HIDE_SCREEN: {
        // Toggles dimming and reports success only if the dimmed state actually changed.
        boolean dimmed = service.isDimmed();
        service.setDimmedEnabled(!dimmed);
        return service.isDimmed() != dimmed;
      }
      case ADDON_HANDWRITING_APPS:
        return launchActivity(new Intent(service, HandwritingAppsActivity.class));
      default:
        return false;
    }
  }
}
