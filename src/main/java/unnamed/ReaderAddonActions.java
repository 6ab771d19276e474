/*
 * Exposes reader add-on actions that are looked up by string name, each checked for eligibility
 * and then run against the accessibility service, its audio, dialogs, braille and reading
 * controllers. isSupported gates every action on the live session, and perform calls it first on
 * the main thread. Actions whose name matches an id from ActionIds are further gated by the
 * feature controller and routed by the id's type number. All other names go through a plain
 * switch. Search and report dialogs live in two feature objects that close releases, after which
 * every action is refused.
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
import android.view.Window;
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
import com.ixlezo.accessimindsdk.core.node.DialogHelper;
import com.ixlezo.accessimindsdk.host.ReaderActionRegistry;
import com.ixlezo.accessimindsdk.host.ReaderDialogState;
import com.ixlezo.accessimindsdk.host.ReaderHost;
import com.ixlezo.accessimindsdk.host.ReaderHostService;
import com.ixlezo.accessimindsdk.host.ReaderInputRegions;
import com.ixlezo.accessimindsdk.host.PassThroughController;
import com.ixlezo.accessimindsdk.host.LearningControls;
import com.ixlezo.accessimindsdk.host.actions.ReaderVoiceCommandActivity;
import com.ixlezo.accessimindsdk.runtime.LuaService;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

/**
 * Reader add-on actions backed by the host's existing services. Every operation re-checks the
 * session state; once closed, or when the host is no longer active, nothing is performed.
 */
public final class ReaderAddonActions implements ReaderActionRegistry.Extras, AutoCloseable {
  /**
   * The session these actions belong to; isSupported requires it to still be
   * ReaderHostService.activeSession.
   */
  public final ReaderHost host;
  /**
   * Copied from host.service at construction; an action is only accepted when the caller passes
   * this same instance.
   */
  public final AccessiMindAccessibilityService service;
  /**
   * Drives the braille keyboard and display toggle; its closed and dirty flags decide whether
   * those actions are offered.
   */
  public final BrailleSession brailleController;
  /**
   * Gates and runs every action whose name maps to an id, through shouldDispatch and the type
   * switch in perform.
   */
  public final ServiceSession featureController;
  /**
   * Holds the screen-search dialog and its collected node tree between calls; reset before each
   * new search and in close.
   */
  public final SearchFeature searchFeature;
  public final ReportFeature reportFeature;
  /**
   * Set only by close and never cleared, so once true every later isSupported and perform call
   * returns false.
   */
  public boolean closed;

  public ReaderAddonActions(ReaderHost host, BrailleSession brailleController,
      ServiceSession featureController) {
    // Null controllers are rejected before any field is assigned; a null host fails on the
    // host.service read below.
    if (brailleController == null || featureController == null) {
      ControllerCheck.throwNullPointer("Reader addon controllers");
      throw null;
    }
    this.host = host;
    service = host.service;
    this.brailleController = brailleController;
    this.featureController = featureController;
    searchFeature = new SearchFeature(host);
    reportFeature = new ReportFeature(host);
  }

  /**
   * Returns whether the volume really moved, not just whether a request was made. It snapshots
   * streams 0 to 10 before and after the raise or lower call and reports true if any stream
   * readable in both snapshots went the requested way. For example, stream 3 going from 5 to 6 on
   * an increase gives true. A stream already at its limit leaves both snapshots equal and gives
   * false.
   */
  public boolean adjustVolume(boolean increase) {
    AudioManager audioManager = (AudioManager) service.getSystemService(Context.AUDIO_SERVICE);
    if (audioManager == null) {
      return false;
    }
    // Query streams 0..10 one by one so a rejected stream does not spoil the whole snapshot.
    int[] before = new int[11];
    for (int i = 0; i < before.length; i++) {
      try {
        before[i] = audioManager.getStreamVolume(i);
      } catch (IllegalArgumentException | SecurityException ignored) {
        // -1 marks the stream as unreadable, so the comparison below skips it.
        before[i] = -1;
      }
    }
    if (increase) {
      service.raiseVolume();
    } else {
      service.lowerVolume();
    }
    int[] after = new int[11];
    for (int i = 0; i < after.length; i++) {
      try {
        after[i] = audioManager.getStreamVolume(i);
      } catch (IllegalArgumentException | SecurityException ignored) {
        after[i] = -1;
      }
    }
    for (int i = 0; i < before.length; i++) {
      // A stream is counted only if both readings are valid; a read that fails on either side can
      // never count as a change.
      if (before[i] >= 0 && after[i] >= 0
          && (increase ? after[i] > before[i] : after[i] < before[i])) {
        return true;
      }
    }
    return false;
  }

  /**
   * Changes the caller's intent by adding NEW_TASK, which Android requires when an activity is
   * started from a non-activity context such as this service. Returns false without starting
   * anything when no activity resolves.
   */
  public boolean startActivityIfResolvable(Intent intent) {
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    if (intent.resolveActivity(service.getPackageManager()) == null) {
      return false;
    }
    service.startActivity(intent);
    return true;
  }

  @Override
  public boolean isSupported(String action, AccessiMindAccessibilityService service) {
    // The session must still be live from every angle: this object open, the same service
    // instance, this host still the active session and the service singleton, and the host
    // unlocked and enabled. Any mismatch refuses the action before its name is looked at.
    if (closed || service != this.service || ReaderHostService.activeSession != host
        || AccessiMindAccessibilityService.getInstance() != this.service
        || !host.isUnlockedAndEnabled()) {
      return false;
    }
    // Actions with a registered id are gated by the feature controller.
    int scoped = 0;
    // Finds the first registered id whose registry name equals the action string; 0 means the
    // action is not scoped.
    for (int id : ActionIds.getIds(13)) {
      if (Registry.lookup(id).equals(action)) {
        scoped = id;
        break;
      }
    }
    if (scoped != 0) {
      return featureController.shouldDispatch(scoped);
    }
    if ("drawn_gesture".equals(action)) {
      // Drawn gestures are offered only on API level R (30) and above.
      return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }
    switch (action) {
      case "show_hide_screen":
      case "increase_volume":
      case "decrease_volume":
      case "show_custom_actions":
      case "show_language_options":
      case "voice_commands":
      case "screen_search":
      case "print_node_tree":
      case "navigate_braille_settings":
      case "next_container":
      case "prev_container":
      case "print_performance_stats":
        return true;
      case "braille_keyboard":
      case "toggle_braille_display_on_off":
        // Braille actions need an open, active braille session.
        BrailleSession braille = brailleController;
        // The dirty flag must be set as well as the session being open, and the braille context's
        // host must be active.
        return !braille.closed && braille.dirty && braille.context.host.isActive();
      default:
        return false;
    }
  }

  @Override
  public boolean perform(String action, AccessiMindAccessibilityService service, AccessibilityNodeInfo source) {
    // Runs only on the main thread, and only for actions isSupported accepts right now, so every
    // session check repeats on each call.
    if (Looper.myLooper() != Looper.getMainLooper() || !isSupported(action, service)) {
      return false;
    }
    if (source == null) {
      // With no explicit source node, the service's current focus view is used. Some branches
      // still return false if that is also null.
      source = this.service.getFocusView();
    }
    int scoped = 0;
    // Repeats the id lookup from isSupported so the scoped branch can switch on the id's type.
    for (int id : ActionIds.getIds(13)) {
      if (Registry.lookup(id).equals(action)) {
        scoped = id;
        break;
      }
    }
    if (scoped != 0) {
      // Checked again here, even though isSupported did it, because it decides whether the type
      // switch runs at all.
      if (!featureController.shouldDispatch(scoped)) {
        return false;
      }
      switch (ActionIds.getType(scoped)) {
        case 0:
          new AmGlobalMenuDialog(featureController.service, featureController.service.getFocusNavigationEngine()).openReadingMenu(source);
          return true;
        case 1:
          // Types 1 to 4 map to speaker calls: 1 and 2 switch speech off and on, 3 and 4 call
          // adjustSpeech with false and true.
          return featureController.host.speaker.setEnabled(false);
        case 2:
          return featureController.host.speaker.setEnabled(true);
        case 3:
          return featureController.host.speaker.adjustSpeech(false);
        case 4:
          return featureController.host.speaker.adjustSpeech(true);
        case 5:
          return featureController.recognizer.start(false);
        // Reads from the source node when one is known; otherwise start(true) decides where
        // reading begins.
        case 6: {
          FocusReader reader = featureController.recognizer;
          if (source == null) {
            return reader.start(true);
          }
          FocusReader.checkMainThread();
          if (reader.isAvailable() && reader.session.canRead()) {
            // obtain gives the reader its own copy of the source node, separate from the caller's
            // instance.
            return reader.readFrom(AccessibilityNodeInfo.obtain(source));
          }
          return false;
        }
        case 7: {
          // Pauses or resumes continuous reading; otherwise toggles the feedback pause.
          if (!featureController.recognizer.isRunning() && featureController.recognizer.state != 4) {
            return featureController.feedbackPause.pauseOrResume();
          }
          FocusReader reader = featureController.recognizer;
          FocusReader.checkMainThread();
          if (!reader.isAvailable()) {
            reader.cancel();
            return false;
          }
          // State 5 returns to state 4 only if it was not interrupted and at most 800 ms have
          // passed since pausedAt. For example, paused at 1000 and called at 1700 gives 700, so
          // reading goes back to state 4 with no scheduled step. Called at 1900 gives 900, and the
          // reader is stopped instead.
          if (reader.state == 5) {
            if (!reader.interrupted && SystemClock.uptimeMillis() - reader.pausedAt <= 800L) {
              reader.state = 4;
              reader.scheduledAt = -1L;
              return true;
            }
            reader.stop(false);
            return false;
          }
          // State 3 with a pending resume moves to state 4 with a new generation and the
          // interrupted flag cleared, and only then asks the host to resume.
          if (reader.state == 3 && reader.currentNode != null && reader.resumePending) {
            reader.generation += 1L;
            reader.interrupted = false;
            reader.state = 4;
            reader.resumePending = false;
            boolean resumed;
            try {
              resumed = ((ReaderHost) reader.controller.host).resumeReading();
            } catch (RuntimeException e) {
              reader.stop(false);
              throw e;
            } finally {
              // finishResume runs on every exit path, including the rethrow after an exception.
              reader.finishResume();
            }
            if (!resumed) {
              reader.stop(false);
              return false;
            }
            return true;
          }
          if (reader.state == 4 && reader.currentNode != null) {
            if (reader.interrupted) {
              reader.stop(false);
              return false;
            }
            // Resume only while focus is still on the same, unchanged node.
            AccessibilityNodeInfo focused = reader.service.findFocus(AccessibilityNodeInfo.FOCUS_ACCESSIBILITY);
            // The focused node is recycled on each path: on an exception before the rethrow, after
            // a failed check, and after a successful one.
            boolean unchanged;
            try {
              unchanged = focused != null && reader.currentNode.equals(focused) && reader.currentNode.refresh()
                  && reader.currentNode.getWindowId() == reader.windowId
                  && reader.windowKey.equals(FocusReader.windowKeyOf(reader.currentNode))
                  && reader.isWindowCurrent(reader.windowId, reader.windowKey)
                  && reader.nodeText.equals(reader.textOf(reader.currentNode));
              // A failed check cancels the reader, so a later call will not try to resume onto a
              // different or changed node.
              if (!unchanged) {
                reader.cancel();
              }
            } catch (Throwable e) {
              FocusReader.recycle(focused);
              throw e;
            }
            if (!unchanged) {
              FocusReader.recycle(focused);
              return false;
            }
            focused.recycle();
            // Moves back to state 3, restores the saved position, then speaks and schedules the
            // next step in that order.
            reader.state = 3;
            reader.position = reader.resumePosition;
            reader.speakCurrent();
            reader.scheduleNext();
            return true;
          }
          return false;
        }
        case 8:
          return featureController.host.captureSpeaker.speakCapture(CaptureScope.IMAGE, source);
        case 9: {
          LearningControls learning = featureController.learning;
          LuaService learningService = learning.service;
          LearningControls.checkMainThread();
          if (!learning.closed && learning.host.isUnlockedAndEnabled()) {
            // NEW_TASK is added because the activity is started from the learning service rather
            // than from an activity.
            learningService.startActivity(new Intent(learningService, HelpFeedSetting.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return true;
          }
          return false;
        }
        case 10: {
          LearningControls learning = featureController.learning;
          ReaderHostService learningHost = learning.host;
          AccessiMindAccessibilityService learningService = learning.service;
          LearningControls.checkMainThread();
          if (!learning.closed && learningHost.isUnlockedAndEnabled()) {
            // Any earlier learning dialog is dismissed first, so learning.dialog only ever refers
            // to the one shown here.
            learning.dismissDialog();
            // An input region must be acquired before the dialog opens. If none is available the
            // action fails and no dialog is created.
            if ((learning.inputRegion = ReaderInputRegions.acquire(learningService, 0, new InputRegionCallback(17, learning))) == null) {
              return false;
            }
            // Pending custom-gesture work is cancelled once the region is held, before the
            // practice instructions appear.
            CustomGestureManager.cancelPendingForExternalCapture(learningService);
            TextView message = learning.instructionsView = learning.createMessageView(learningHost.getString(R.string.reader_practice_instructions));
            AlertDialog.Builder builder = new AlertDialog.Builder(learningService, R.style.app_theme)
                .setTitle(R.string.reader_practice_title);
            ScrollView scroll = new ScrollView(learning.service);
            scroll.addView(message);
            AlertDialog dialog = builder.setView(scroll).setPositiveButton(android.R.string.ok, null).create();
            learning.dialog = dialog;
            // The dismiss callback is attached before showing, so a dialog closed right away still
            // clears the learning state.
            dialog.setOnDismissListener(new DismissCallback(learning, dialog, 3));
            try {
              DialogHelper.show(dialog);
              return dialog.isShowing();
            } catch (RuntimeException e) {
              // If showing throws, the dialog is torn down through the same dismissDialog path and
              // the action reports failure.
              learning.dismissDialog();
              return false;
            }
          }
          return false;
        }
        case 11: {
          LearningControls learning = featureController.learning;
          ReaderHostService learningHost = learning.host;
          LearningControls.checkMainThread();
          if (!learning.closed && learningHost.isUnlockedAndEnabled()) {
            learning.dismissDialog();
            LearningControls.checkMainThread();
            // The report is the help text followed by one line per logged gesture, or by the
            // empty-log message. For example, a log of "a" and "b" gives the help text, then "a"
            // and "b" on the next two lines. The share button is given this exact text.
            StringBuilder builder = new StringBuilder(learningHost.getString(R.string.reader_gesture_report_help));
            ArrayDeque<String> log = learning.gestureLog;
            if (log.isEmpty()) {
              builder.append('\n');
              builder.append(learningHost.getString(R.string.reader_gesture_report_empty));
            } else {
              for (String line : log) {
                builder.append('\n');
                builder.append(line);
              }
            }
            String report = builder.toString();
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(learning.service, R.style.app_theme)
                .setTitle(R.string.reader_gesture_report_title);
            TextView message = learning.createMessageView(report);
            ScrollView scroll = new ScrollView(learning.service);
            scroll.addView(message);
            AlertDialog dialog = dialogBuilder.setView(scroll)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(R.string.reader_gesture_share, new ShareClickListener(learning, 13, report))
                .create();
            learning.dialog = dialog;
            dialog.setOnDismissListener(new DismissCallback(learning, dialog, 3));
            try {
              DialogHelper.show(dialog);
              return dialog.isShowing();
            } catch (RuntimeException e) {
              learning.dismissDialog();
              return false;
            }
          }
          return false;
        }
        case 12: {
          PassThroughController passThrough = featureController.passThrough;
          AccessiMindAccessibilityService passService = passThrough.service;
          PassThroughController.checkMainThread();
          // Runs only when pass-through is usable, no pass-through session is active and no
          // confirmation dialog is already open.
          if (passThrough.isUsable() && passThrough.session == null && passThrough.dialog == null) {
            SharedPreferences preferences = DefaultPreferences.get(passThrough.host);
            // If the user turned off the confirmation, pass-through is enabled at once and that
            // result is returned.
            if (!preferences.getBoolean("pref_show_pass_through_mode_dialog", true)) {
              return passThrough.enable();
            }
            CheckBox alwaysShow = new CheckBox(passService);
            alwaysShow.setText(R.string.always_show_this_message_label);
            // The "always show" box starts checked, and confirmed is reset to false before the
            // dialog is built.
            alwaysShow.setChecked(true);
            passThrough.confirmed = false;
            AlertDialog dialog = new AlertDialog.Builder(passService, R.style.app_theme)
                .setTitle(R.string.dialog_title_pass_through_mode)
                .setMessage(R.string.dialog_message_pass_through_mode).setView(alwaysShow)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new PassThroughConfirmListener(passThrough, alwaysShow, preferences))
                .create();
            dialog.setOnDismissListener(new DismissCallback(passThrough, dialog, 4));
            // The dialog is stored before showing so a second request sees it and is refused. On a
            // show failure the field is cleared first, then the dialog is dismissed.
            passThrough.dialog = dialog;
            try {
              DialogHelper.show(dialog);
              return dialog.isShowing();
            } catch (RuntimeException e) {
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
    switch (action) {
      case "braille_keyboard": {
        BrailleSession controller = brailleController;
        BrailleSession.checkMainThread();
        // The keyboard is shown only while the braille session is open; the bridge owner is used
        // as the speech output that shows it.
        return !controller.closed && ((SpeechOutput) controller.imeBridge.owner).showBrailleKeyboard();
      }
      case "drawn_gesture":
        return LegacyDrawnGesturePanel.recognize(this.service);
      case "show_custom_actions":
        // Custom actions need a target node, so with no source and no focus view nothing is shown.
        if (source == null) {
          return false;
        }
        new AmTextMatchDialog(this.service).showMenu(source);
        return true;
      case "increase_volume":
        return adjustVolume(true);
      case "decrease_volume":
        return adjustVolume(false);
      case "voice_commands":
        return startActivityIfResolvable(new Intent(this.service, ReaderVoiceCommandActivity.class));
      case "navigate_braille_settings":
        return startActivityIfResolvable(new Intent(this.service, BrailleDisplaySettingsActivity.class));
      case "screen_search": {
        SearchFeature search = searchFeature;
        AccessiMindAccessibilityService s = search.service;
        // Any earlier search dialog and tree are released before a new one starts. open must
        // succeed before the active window is read.
        search.close();
        if (!search.open()) {
          return false;
        }
        AccessibilityNodeInfo root = s.getRootInActiveWindow();
        // Nodes are collected from the active window root. On a failure during collection the
        // walker is closed and the error is rethrown.
        NodeTreeWalker walker = new NodeTreeWalker(null, true);
        walker.addRoot(root);
        if (root != null) {
          try {
            walker.collect(root, null, 0);
          } catch (RuntimeException | Error e) {
            walker.close();
            throw e;
          }
        }
        search.tree = walker;
        // A screen with no collected nodes gives nothing to search, so the search state is closed
        // and the action fails.
        if (walker.nodes.isEmpty()) {
          search.close();
          return false;
        }
        LinearLayout layout = new LinearLayout(s);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setMinimumHeight(s.getResources().getDisplayMetrics().heightPixels / 2);
        EditText input = new EditText(s);
        input.setHint(R.string.addon_search_hint);
        input.setSingleLine(true);
        TextView status = new TextView(s);
        status.setAccessibilityLiveRegion(View.ACCESSIBILITY_LIVE_REGION_POLITE);
        ListView list = new ListView(s);
        layout.addView(input);
        layout.addView(status);
        // Width -1 with height 0 and weight 1 lets the result list take whatever vertical space
        // the input and status leave.
        layout.addView(list, new LinearLayout.LayoutParams(-1, 0, 1));
        AlertDialog dialog = new AlertDialog.Builder(s).setTitle(R.string.addon_search_title).setView(layout)
            .setPositiveButton(R.string.addon_search_button, null).setNegativeButton(R.string.addon_close, null).create();
        search.dialog = dialog;
        dialog.setOnDismissListener(new DismissCallback(search, dialog, 5));
        Window window = dialog.getWindow();
        // The accessibility-overlay window type lets the service show this dialog with no activity
        // of its own.
        window.setType(WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY);
        dialog.show();
        ReaderDialogState.shown(dialog);
        // Size is set after show: full width, and height at three quarters of the screen, but
        // never below 320. For example, 2400 pixels gives 1800, while 400 gives 300, which is
        // raised to 320.
        window.setLayout(-1, Math.max(320, s.getResources().getDisplayMetrics().heightPixels * 3 / 4));
        // Replace the default positive-button handler so searching does not close the dialog.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new SearchClickListener(search, input, list, status, dialog));
        return dialog.isShowing();
      }
      case "print_node_tree": {
        ReportFeature feature = reportFeature;
        if (!feature.open()) {
          return false;
        }
        AccessiMindAccessibilityService s = feature.service;
        StringBuilder tree = new StringBuilder();
        // An identity-based set avoids adding the same window object twice when gathering windows
        // from all displays.
        Set<AccessibilityWindowInfo> windows = Collections.newSetFromMap(new IdentityHashMap<>());
        try {
          // On API level R and above, windows from every display are gathered. If that yields
          // none, the windows of the current display are used instead.
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            SparseArray<List<AccessibilityWindowInfo>> displays = s.getWindowsOnAllDisplays();
            if (displays != null) {
              for (int i = 0; i < displays.size(); ++i) {
                if (displays.valueAt(i) != null) {
                  windows.addAll(displays.valueAt(i));
                }
              }
            }
          }
          if (windows.isEmpty()) {
            List<AccessibilityWindowInfo> current = s.getWindows();
            if (current != null) {
              windows.addAll(current);
            }
          }
          int printedWindows = 0;
          // Null entries are skipped before the counter moves. A window whose root is null still
          // counts toward the 16-window limit.
          for (AccessibilityWindowInfo windowInfo : windows) {
            if (windowInfo == null) {
              continue;
            }
            // Stop after 16 windows or once the report exceeds 120000 characters.
            if (printedWindows++ >= 16 || tree.length() > 120_000) {
              tree.append("[window/report limit reached]\n");
              break;
            }
            AccessibilityNodeInfo windowRoot = windowInfo.getRoot();
            if (windowRoot == null) {
              continue;
            }
            tree.append("Window ").append(windowInfo.getId()).append('\n');
            NodeTreeWalker walker = new NodeTreeWalker(null, true);
            walker.addRoot(windowRoot);
            try {
              walker.collect(windowRoot, null, 0);
            } catch (RuntimeException | Error e) {
              walker.close();
              throw e;
            }
            try {
              tree.append(feature.formatTree(walker));
            } catch (Throwable e) {
              // If formatting fails, a failure while closing is attached as suppressed so the
              // original error is the one thrown.
              try {
                walker.close();
              } catch (Throwable suppressed) {
                e.addSuppressed(suppressed);
              }
              throw e;
            }
            walker.close();
          }
          // When no window printed anything, the report falls back to a tree built from the source
          // node alone.
          if (tree.length() == 0) {
            try (NodeTreeWalker fallback = NodeTreeWalker.create(s, source)) {
              tree.append(feature.formatTree(fallback));
            }
          }
        } finally {
          // Every gathered window is recycled here, whether printing finished, stopped at a limit
          // or threw.
          for (AccessibilityWindowInfo windowInfo : windows) {
            if (windowInfo != null) {
              windowInfo.recycle();
            }
          }
        }
        return feature.showReport(R.string.addon_report_tree, tree.toString());
      }
      case "print_performance_stats": {
        ReportFeature feature = reportFeature;
        // The report is shown only if the report feature opens. The numbers are read from the
        // service's static counters when the text is built.
        return feature.open() && feature.showReport(R.string.addon_report_performance,
            "AccessiMind SDK counters\n"
            + "Accessibility event paths completed: " + AccessiMindAccessibilityService.getEventCount() + '\n'
            + "Cumulative event processing: " + AccessiMindAccessibilityService.getEventTime() + " ms\n"
            + "Gesture events: " + AccessiMindAccessibilityService.getGestureCount() + '\n'
            + "Touch exploration interactions: " + AccessiMindAccessibilityService.getTouchExpCount() + '\n'
            + "Touch exploration accumulated time: " + AccessiMindAccessibilityService.getTouchExpTime() + '\n'
            + "These are the SDK's actual counters; stopped/early-return event paths are excluded.\n");
      }
      case "next_container":
      case "prev_container": {
        if (source == null) {
          return false;
        }
        // The walker is built around the source node and closed when the move ends; true moves to
        // the next container, false to the previous.
        try (NodeTreeWalker walker = NodeTreeWalker.create(this.service, source)) {
          return walker.move(this.service, "next_container".equals(action));
        }
      }
      case "toggle_braille_display_on_off": {
        BrailleSession controller = brailleController;
        BrailleInputSession input = controller.context;
        BrailleSession.checkMainThread();
        // The toggle needs the dirty flag and a pending target; without either nothing changes.
        if (!controller.dirty || controller.pending == null) {
          return false;
        }
        // The preference is flipped through the pending target's context, but success is judged by
        // re-reading it through the input host. The result is true only if the value seen there
        // changed.
        boolean previous = BrailleDisplayPrefs.isEnabled(input.host);
        Context context = (Context) controller.pending.target.context;
        boolean current = BrailleDisplayPrefs.isEnabled(context);
        BrailleDisplayPrefs.setEnabled(context, !current);
        String spoken = context.getString(!current ? R.string.bd_turn_braille_display_on : R.string.bd_turn_braille_display_off);
        // The new state is spoken whether or not the change is then visible through the input
        // host.
        SpeechOutput.getAltInstance().speakWithConfig(1, spoken);
        return previous != BrailleDisplayPrefs.isEnabled(input.host);
      }
      case "show_hide_screen": {
        // Reports success only if the dim state actually changed after the toggle request.
        boolean previous = this.service.isDimmed();
        this.service.setDimmedEnabled(!previous);
        return previous != this.service.isDimmed();
      }
      case "show_language_options":
        return startActivityIfResolvable(new Intent(this.service, MainTtsSetting.class));
      default:
        return false;
    }
  }

  @Override
  public void close() {
    closed = true;
    searchFeature.close();
    reportFeature.close();
  }
}
