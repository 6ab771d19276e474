/*
 * Wraps one deferred action as a Runnable so it can be posted to a handler, a Choreographer or
 * another scheduler. The constructor stores an integer task code and a target object, and run
 * casts the target to the type that code expects and performs that action. The actions include
 * scrolling a panel, sending accessibility events, braille and keyboard messages, recreating an
 * activity, driving a spring-animation frame loop, updating dialogs and sliders, and polling
 * dictation every 300 ms. A target of the wrong type makes run throw ClassCastException.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Choreographer;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputConnection;
import android.widget.TextView;

import com.google.android.accessibility.accessimind.keyboard.ime.AccessimindIME;
import com.google.android.accessibility.braille.brailledisplay.BrailleDisplayImeUnavailableActivity;
import com.google.android.accessibility.brailleime.BrailleIme;
import com.google.android.material.carousel.CarouselLayoutManager;
import com.google.android.material.slider.Slider;
import com.ixlezo.accessimind.AccessiMindAccessibilityService;
import com.ixlezo.accessimind.CameraActivity;
import com.ixlezo.accessimind.ClockService;
import com.ixlezo.accessimind.customgesture.CustomGestureBuilderActivity;
import com.ixlezo.accessimind.dialog.AmGlobalMenuDialog;
import com.ixlezo.accessimind.settings.AutomaticLabelingSettingsActivity;
import com.ixlezo.accessimind.util.CentralTranslationAdapter;
import com.ixlezo.accessimind.util.GoogleTrans;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindsdk.announcements.AnnouncementRuntime;
import com.ixlezo.accessimindsdk.announcements.ChatAnnouncementPolicy;

import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.function.Consumer;

/** Runnable that performs one of several deferred tasks, chosen by {@link #opcode}. */
public final class GestureUtils implements Runnable {
  /**
   * Selects the branch of run: 0 to 28 each have their own case, and any other value falls to the
   * default branch, which plays the calibration sound.
   */
  public final int opcode;
  /**
   * The object the chosen task acts on; its required type depends on opcode, so opcode 15 needs
   * the String to speak and opcode 25 needs a VoiceDictationController.
   */
  public final Object target;

  public GestureUtils(int opcode, Object target) {
    this.opcode = opcode;
    this.target = target;
  }

  @Override
  public final void run() {
    int taskId = this.opcode;
    Object object = this.target;
    switch (taskId) {
      case 0:
        AiPanelView aiPanelView = (AiPanelView) object;
        // 130 is View.FOCUS_DOWN, so the panel's scroll view jumps to its bottom.
        aiPanelView.scrollView.fullScroll(130);
        return;
      case 1:
        ((TextView) object).sendAccessibilityEvent(8);
        return;
      case 2:
        AccessiMindAccessibilityService.performNodeAction((NodeAction) object);
        return;
      case 3:
        final BrailleSession brailleSession = (BrailleSession) object;
        // The thread check runs before any session state is read, and the reader listener is told
        // of the suspension only while the session is still open and has a listener.
        BrailleSession.checkMainThread();
        if (!brailleSession.closed) {
          BrailleImeForReader readerListener = brailleSession.renderer.readerListener;
          if (readerListener != null) {
            readerListener.onReaderSuspended();
          }
        }
        return;
      case 4:
        final AccessimindIME accessimindIME = ((AccessimindIME) object);
        KeyboardView keyboardView = accessimindIME.f;
        if (keyboardView != null) {
          // The dictation-unavailable message is shown only when the IME has a non-null keyboard
          // view to anchor it to; otherwise the task does nothing.
          TextFieldHelper.showMessage(accessimindIME, R.string.reader_dictation_unavailable, keyboardView);
        }
        return;
      case 5:
        Activity activity = (Activity) object;
        // A finishing activity is left alone, so none of the recreate paths run for it.
        if (!activity.isFinishing()) {
          final Handler handler = ActivityRecreator.handler;
          final Method method = ActivityRecreator.method;
          int sdkInt = Build.VERSION.SDK_INT;
          // From API 28 on, a plain recreate is used; below 28, so is any case where the
          // reflective path is unavailable or throws.
          if (sdkInt < 28) {
            // On API 26 and 27 the reflective path needs the cached method, while other levels
            // below 28 can go on without it.
            if ((sdkInt != 26 && sdkInt != 27) || method != null) {
              // The reflective path is taken only when at least one of the alternate cached fields
              // was found.
              if (ActivityRecreator.altTokenField != null
                  || ActivityRecreator.altRecordField != null) {
                try {
                  Object token = ActivityRecreator.tokenField.get(activity);
                  if (token != null) {
                    final Object record = ActivityRecreator.recordField.get(activity);
                    if (record != null) {
                      final Application application = activity.getApplication();
                      // The callbacks are registered before recreating and task 1 is posted with
                      // the token first; task 2, with the application and callbacks, is posted
                      // from finally, so it is queued even when the recreate step throws.
                      RecreateCallbacks recreateCallbacks = new RecreateCallbacks(activity);
                      application.registerActivityLifecycleCallbacks(recreateCallbacks);
                      handler.post(new RecreateTask(1, recreateCallbacks, token, false));
                      boolean isPost26 = sdkInt == 26 || sdkInt == 27;
                      try {
                        if (isPost26) {
                          // On API 26 and 27 the cached method is invoked on the activity record
                          // with the token and fixed null, zero and false arguments, in place of
                          // calling recreate.
                          method.invoke(
                              record,
                              token,
                              null,
                              null,
                              0,
                              false,
                              null,
                              null,
                              false,
                              false);
                        } else {
                          activity.recreate();
                        }
                      } finally {
                        handler.post(new RecreateTask(2, application, recreateCallbacks, false));
                      }
                      // Returning here skips the fallback recreate below, so the activity is
                      // recreated only once.
                      return;
                    }
                  }
                } catch (Throwable ignored) {
                  // Any failure falls back to a plain recreate below.
                }
              }
            }
            activity.recreate();
            return;
          }
          activity.recreate();
          return;
        }
        return;
      case 6:
        AmGlobalMenuDialog.openRoot((AmGlobalMenuDialog) object);
        return;
      case 7:
        // The scheduler is reached through the target's frame task, and each pass steps every
        // registered animation by the time since its previous frame.
        FrameScheduler frameScheduler = ((FrameScheduler) ((FrameScheduler) object).frameTask.target);
        // frameTime becomes each animation's new start time, while currentTime is compared against
        // per-animation deadlines; both are uptime milliseconds.
        long frameTime = SystemClock.uptimeMillis();
        ArrayList callbacks = frameScheduler.callbacks;
        long currentTime = SystemClock.uptimeMillis();
        for (int index = 0; index < callbacks.size(); index++) {
          FrameAnimation frameAnimation = (FrameAnimation) callbacks.get(index);
          if (frameAnimation != null) {
            // An animation whose deadline is still now or later is skipped this frame; an expired
            // deadline is removed and the animation runs.
            SimpleArrayMap deadlines = frameScheduler.deadlines;
            Long deadline = (Long) deadlines.get(frameAnimation);
            if (deadline != null) {
              if (deadline >= currentTime) {
                continue;
              }
              deadlines.remove(frameAnimation);
            }
            long lastFrameTime = frameAnimation.startTime;
            // A start time of 0 marks the first frame: only the time is recorded and the current
            // value is applied, without stepping the spring.
            if (lastFrameTime == 0) {
              frameAnimation.startTime = frameTime;
              frameAnimation.applyValue(frameAnimation.value);
            } else {
              frameAnimation.startTime = frameTime;
              float durationScale = FrameAnimation.getScheduler().durationScale;
              // Elapsed time is divided by the animator duration scale, so 32 ms at scale 2.0
              // steps the spring 16 ms; a scale of 0 uses Integer.MAX_VALUE ms as the step.
              long deltaTime =
                  durationScale == 0.0f ? Integer.MAX_VALUE : (long) ((frameTime - lastFrameTime) / durationScale);
              boolean finished = false;
              // A settled animation snaps to its spring's final position, first taking any pending
              // target, and finishes this frame.
              if (frameAnimation.settled) {
                float pendingTarget = frameAnimation.pendingTarget;
                // Float.MAX_VALUE marks that no new target is pending; it is written back after
                // the target is taken so the target is applied only once.
                if (pendingTarget != Float.MAX_VALUE) {
                  frameAnimation.spring.finalPosition = pendingTarget;
                  frameAnimation.pendingTarget = Float.MAX_VALUE;
                }
                frameAnimation.value = (float) frameAnimation.spring.finalPosition;
                frameAnimation.velocity = 0.0f;
                frameAnimation.settled = false;
                finished = true;
              } else {
                SpringSimulation springSimulation = frameAnimation.spring;
                float value = frameAnimation.value;
                float velocity = frameAnimation.velocity;
                float pendingTarget = frameAnimation.pendingTarget;
                if (pendingTarget != Float.MAX_VALUE) {
                  // Step half the interval toward the old target, then the rest toward the new one.
                  long halfDelta = deltaTime / 2;
                  // A 16 ms delta gives two 8 ms steps; with an odd delta, integer division drops
                  // the last millisecond.
                  SpringState midState = springSimulation.step(value, velocity, halfDelta);
                  SpringSimulation targetSpring = frameAnimation.spring;
                  targetSpring.finalPosition = frameAnimation.pendingTarget;
                  frameAnimation.pendingTarget = Float.MAX_VALUE;
                  SpringState endState = targetSpring.step(midState.value, midState.velocity, halfDelta);
                  frameAnimation.value = endState.value;
                  frameAnimation.velocity = endState.velocity;
                } else {
                  SpringState state = springSimulation.step(value, velocity, deltaTime);
                  frameAnimation.value = state.value;
                  frameAnimation.velocity = state.velocity;
                }
                // The value is clamped into minValue..maxValue before the settle test, so a spring
                // that overshoots the range is measured at the boundary.
                float lowerClamped = Math.max(frameAnimation.value, frameAnimation.minValue);
                frameAnimation.value = lowerClamped;
                float clamped = Math.min(lowerClamped, frameAnimation.maxValue);
                frameAnimation.value = clamped;
                float currentVelocity = frameAnimation.velocity;
                SpringSimulation settleSpring = frameAnimation.spring;
                settleSpring.getClass();
                // The animation finishes only when both its speed and its distance to the final
                // position are under the spring's thresholds, and the value is then snapped
                // exactly to the target.
                if (Math.abs(currentVelocity) < settleSpring.velocityThreshold && Math.abs(clamped - ((float) settleSpring.finalPosition)) < settleSpring.positionThreshold) {
                  frameAnimation.value = (float) frameAnimation.spring.finalPosition;
                  frameAnimation.velocity = 0.0f;
                  finished = true;
                }
              }
              // The value is clamped again because the settled and snapped branches set it
              // straight from the final position, which may lie outside the range.
              float upperClamped = Math.min(frameAnimation.value, frameAnimation.maxValue);
              frameAnimation.value = upperClamped;
              float clampedValue = Math.max(upperClamped, frameAnimation.minValue);
              frameAnimation.value = clampedValue;
              frameAnimation.applyValue(clampedValue);
              if (finished) {
                ArrayList listeners = frameAnimation.listeners;
                // On finish the animation's slot in the scheduler's callback list is set to null
                // rather than removed, which keeps indexes stable while a loop walks that list;
                // dirty marks the list for compaction later.
                frameAnimation.scheduled = false;
                FrameScheduler scheduler = FrameAnimation.getScheduler();
                scheduler.deadlines.remove(frameAnimation);
                ArrayList schedulerCallbacks = scheduler.callbacks;
                int position = schedulerCallbacks.indexOf(frameAnimation);
                if (position >= 0) {
                  schedulerCallbacks.set(position, null);
                  scheduler.dirty = true;
                }
                // Resetting the start time to 0 makes a later restart take the first-frame path.
                frameAnimation.startTime = 0L;
                frameAnimation.running = false;
                // Listeners receive the final value and velocity with false as the second
                // argument; null slots are skipped and then removed walking backwards, so each
                // removal shifts only indexes already visited.
                for (int listenerIndex = 0; listenerIndex < listeners.size(); listenerIndex++) {
                  if (listeners.get(listenerIndex) != null) {
                    FrameListener frameListener = (FrameListener) listeners.get(listenerIndex);
                    float endValue = frameAnimation.value;
                    frameListener.onAnimationEnd(frameAnimation, false, endValue, frameAnimation.velocity);
                  }
                }
                for (int listenerIndex = listeners.size() - 1; listenerIndex >= 0; listenerIndex--) {
                  if (listeners.get(listenerIndex) == null) {
                    listeners.remove(listenerIndex);
                  }
                }
              }
            }
          }
        }
        // Null slots are compacted backwards for the same reason; when the list is empty on API 33
        // or later, the duration-scale listener is unregistered and its holder cleared.
        if (frameScheduler.dirty) {
          for (int size = callbacks.size() - 1; size >= 0; size--) {
            if (callbacks.get(size) == null) {
              callbacks.remove(size);
            }
          }
          if (callbacks.size() == 0 && Build.VERSION.SDK_INT >= 33) {
            MessageCarrier messageCarrier = frameScheduler.durationHolder;
            ValueAnimator.unregisterDurationScaleChangeListener((DurationScaleChangeListener) messageCarrier.value);
            messageCarrier.value = null;
          }
          frameScheduler.dirty = false;
        }
        // The loop keeps itself going by posting the next frame callback while any animation
        // remains, and stops posting once the list is empty.
        if (callbacks.size() > 0) {
          MessageCarrier choreographerHolder = frameScheduler.choreographerHolder;
          GestureUtils frameRunnable = frameScheduler.frameRunnable;
          ((Choreographer) choreographerHolder.value).postFrameCallback(new FrameCallbackTask(0, frameRunnable));
        }
        return;
      case 8:
        ((Consumer) object).accept(new SaveResult(8, 0));
        return;
      case 9:
        AnnouncementRuntime.closeAllSessions((AnnouncementRuntime) object);
        return;
      case 10:
        AutomaticLabelingSettingsActivity.openNodeDialog((AutomaticLabelingSettingsActivity) object);
        return;
      case 11:
        Slider slider = (Slider) object;
        // Clearing the active thumb with -1 and then invalidating makes the slider redraw without
        // a highlighted thumb.
        slider.setActiveThumbIndex(-1);
        slider.invalidate();
        return;
      case 12:
        ((DialogHandle) ((BrailleDisplayCallbacks) object).ime.dialog).show();
        return;
      case 13:
        ((BrailleDisplayImeUnavailableActivity) object).g.showInputMethodPicker();
        return;
      case 14:
        BrailleIme brailleIme = (BrailleIme) object;
        // The snapshot is built only if the static b0 is set, the i source is present and p()
        // returns true.
        if (BrailleIme.b0 == null) {
          brailleIme.getClass();
          return;
        }
        if (brailleIme.i != null && brailleIme.p()) {
          ByteBuffer holdingsBuffer = ByteBuffer.wrap(new byte[0]);
          if (holdingsBuffer != null) {
            HoldingsSource holdingsSource = brailleIme.i;
            brailleIme.m();
            Holdings holdings = holdingsSource.getHoldings();
            if (holdings != null) {
              // Each required piece (holdings, on-screen text, action, hint) is checked in turn; a
              // missing one goes to NullChecks.fail with its own message and no snapshot is sent.
              String onScreenText =
                  ScreenTextReader.readOnScreenText(brailleIme.getCurrentInputConnection());
              if (onScreenText != null) {
                SelectionRange selectionRange =
                    TextInputUtils.getSelectionRange(brailleIme.getCurrentInputConnection());
                boolean singleLine =
                    ScreenTextReader.isSingleLine((brailleIme.getCurrentInputEditorInfo().inputType));
                EditorInfo currentInputEditorInfo = brailleIme.getCurrentInputEditorInfo();
                // The action text falls back from the editor's actionLabel to the text for its
                // imeOptions and then to an empty string, so action is never null.
                CharSequence charSequence =
                    currentInputEditorInfo != null
                        ? currentInputEditorInfo.actionLabel
                        : null;
                if (charSequence == null) {
                  charSequence =
                      currentInputEditorInfo != null
                          ? brailleIme.getTextForImeAction(currentInputEditorInfo.imeOptions)
                          : null;
                }
                if (charSequence == null) {
                  charSequence = "";
                }
                String action = charSequence.toString();
                if (action != null) {
                  HandlerOwner handlerOwner = brailleIme.m();
                  // The hint comes from the editor's hintText, else from the extracted text's hint
                  // on API 28 and later, else it is empty.
                  CharSequence hintText = ((EditorInfo) handlerOwner.editorInfo).hintText;
                  if (TextUtils.isEmpty(hintText)) {
                    ExtractedText extractedText =
                        ((InputConnection) handlerOwner.connection)
                            .getExtractedText(new ExtractedTextRequest(), 0);
                    if (extractedText != null
                        && Build.VERSION.SDK_INT >= 28
                        && !TextUtils.isEmpty(extractedText.hint)) {
                      charSequence = extractedText.hint;
                    } else {
                      charSequence = "";
                    }
                  } else {
                    charSequence = hintText;
                  }
                  String hint = charSequence.toString();
                  if (hint != null) {
                    EditorInfo passwordEditorInfo =
                        brailleIme.getCurrentInputEditorInfo();
                    // 4080 is 0xff0, InputType.TYPE_MASK_VARIATION, and 144 is 0x90,
                    // TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, so isPassword needs both the helper's
                    // password check and that variation.
                    int variation = passwordEditorInfo.inputType & 4080;
                    boolean isPassword = TextInputUtils.isPasswordField(passwordEditorInfo) && variation == 144;
                    EditorSnapshot editorSnapshot =
                        new EditorSnapshot(
                            onScreenText,
                            selectionRange,
                            holdings,
                            singleLine,
                            hint,
                            action,
                            isPassword);
                    BrailleIme.b0.T(editorSnapshot);
                  } else {
                    NullChecks.fail("Null hint");
                  }
                } else {
                  NullChecks.fail("Null action");
                }
              } else {
                NullChecks.fail("Null onScreenText");
              }
            } else {
              NullChecks.fail("Null holdingsInfo");
            }
          } else {
            NullChecks.fail("Null holdings");
          }
        }
        return;
      case 15:
        String text = (String) object;
        // Speaks the target string through the alternate service instance.
        ServiceAdapter.getAltInstance().speak(text);
        return;
      case 16:
        ((ActionTarget) object).refresh();
        return;
      case 17:
        CameraActivity.resetCaptureState((CameraActivity) object);
        return;
      case 18:
        ((CarouselLayoutManager) object).o0();
        return;
      case 19:
        CentralTranslationAdapter.errorUnavailable((GoogleTrans.OnTranslateListener) object);
        return;
      case 20:
        ChatAnnouncementPolicy.runScanChat((ChatAnnouncementPolicy) object);
        return;
      case 21:
        ((ToggleHost) object).setEnabled(true);
        return;
      case 22:
        ((ClockService) object).refreshAnnouncementClock();
        return;
      case 23:
        PendingTask pendingTask = (PendingTask) object;
        // The pending runnable is cleared after it runs, so running this task again finds null and
        // does nothing.
        Runnable pendingRunnable = pendingTask.pending;
        if (pendingRunnable != null) {
          pendingRunnable.run();
          pendingTask.pending = null;
        }
        return;
      case 24:
        DeferredInitializer.initialize((DeferredInitializer) object);
        return;
      case 25:
        VoiceDictationController voiceDictationController = ((VoiceDictationController) object);
        // Polls while dictation is active: it checks the recognizer and, if dictation is still
        // active afterwards, posts a fresh task 25 to run in 300 ms, so the chain ends once active
        // turns false.
        if (voiceDictationController.active) {
          voiceDictationController.checkRecognizer();
          if (voiceDictationController.active) {
            voiceDictationController.mainHandler.postDelayed(new GestureUtils(25, voiceDictationController), 300L);
          }
        }
        return;
      case 26:
        CustomGestureBuilderActivity.saveGesture((CustomGestureBuilderActivity) object);
        return;
      case 27:
        final DeviceHolder deviceHolder = (DeviceHolder) object;
        DevicePacketHandler devicePacketHandler = deviceHolder.handler;
        // Message 3 is queued only when the handler is ready and none is already waiting, so
        // repeated posts never stack duplicates.
        if (devicePacketHandler.isReady() && !devicePacketHandler.messageHandler.hasMessages(3)) {
          devicePacketHandler.messageHandler.obtainMessage(3).sendToTarget();
        }
        return;
      case 28:
        PopupHolder popupHolder = (PopupHolder) object;
        // The popup's current state is applied and then stored in wasShowing for later comparison.
        boolean popupShowing = popupHolder.anchor.isPopupShowing();
        popupHolder.applyShowing(popupShowing);
        popupHolder.wasShowing = popupShowing;
        return;
      default:
        // Plays the calibration-done sound through the controller held as the adapter's target.
        FeedbackController feedbackController =
            (FeedbackController) ((TypedAdapter) object).target;
        int calibrationIndex = CalibrationConfig.index;
        feedbackController.playEvent(R.raw.calibration_done);
        return;
    }
  }
}
