/*
 * Connects a braille display to state held in a PreferenceSchema. start sets an AtomicBoolean in
 * the schema, and isActive reports ready only while that flag is false. setListener lays the
 * request's text out into braille cells, maps the text selection onto cell positions, builds a
 * TranslationResult and passes it with the clickable ranges to the SpanCursorController, which
 * then publishes it. navigateOrRefresh and dispatchCommand drive the same controller and the
 * service adapter, and setEnabled shows or dismisses a tip dialog.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Range;

import androidx.appcompat.app.AlertDialog;

import com.google.android.accessibility.braille.interfaces.BrailleWord;
import com.google.android.accessibility.braille.translate.TranslationResult;
import com.google.common.collect.ImmutableList;
import com.ixlezo.accessimindreader.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public final class BrailleDisplayCallbacks implements Controller {

  public final PreferenceSchema schema;

  public BrailleDisplayCallbacks(PreferenceSchema schema) {
    this.schema = schema;
  }

  @Override
  public void start() {
    PreferenceSchema s = schema;
    // After this flag is set, isActive returns false until other code clears it.
    AccessibilityServiceCompatUtils.getInstance((Context) s.keyTypes);
    ((AtomicBoolean) s.systemTtsEngineKey).set(true);
  }

  @Override
  public boolean isActive() {
    PreferenceSchema s = schema;
    if (((AtomicBoolean) s.systemTtsEngineKey).get()) {
      return false;
    }
    return s.isDisplayerReady();
  }

  @Override
  public void setListener(final BrailleRequest request) {
    // When the displayer is not ready, nothing is built and the controller keeps its current
    // state.
    if (!schema.isDisplayerReady()) {
      return;
    }
    PreferenceSchema s = schema;

    boolean actionClickable = true;
    BrailleLayout b = new BrailleLayout(((TextSource) s.alarmHoursKey).content, request);

    // The flag is read after the append steps to decide whether appendBracketed runs.
    b.flag = actionClickable;
    Range<Integer> selection = b.selection;
    ArrayList<Integer> cellPositions = b.cellPositions;
    BrailleWord cells = b.cells;
    StringBuilder text = b.text;
    try {

      // The append steps run in this fixed order, building text, cells and position maps left to
      // right.
      b.appendPrefix();
      b.appendLeading();
      b.appendMiddle();
      b.appendWord();
      b.appendTrailing();
      // A trailing space is added when the query is empty. It is also added when the selection is
      // a collapsed cursor at the very end of the input text and no word cells exist.
      if (TextUtils.isEmpty(b.request.query)
          ? true
          : b.selection.getLower() != b.inputText.length()
              ? false
              : b.selection.getLower().intValue() != b.selection.getUpper().intValue()
                  ? false
                  : b.wordCells.isEmpty()) {
        b.appendSpace();
      }
      if (b.flag) {
        b.appendBracketed();
      }

    } catch (IOException e) {
      LogUtils.log("BrailleDisplay", 5, e, "", "AssembledResultBuilder", "Build result failed: ");
    }
    // Selection bounds are shifted by cellOffset into the assembled text. A bound at the very end
    // of the text maps to cells.size(), one past the last cell, instead of being looked up in
    // cellPositions. For example, with text length 5, cellOffset 2 and lower 3, the shifted value
    // 5 equals the length, so startByte is cells.size().
    int startByte =
        selection.getLower() + b.cellOffset == text.length()
            ? cells.size()
            : cellPositions.get(selection.getLower() + b.cellOffset);
    int endByte =
        selection.getUpper() + b.cellOffset == text.length()
            ? cells.size()
            : cellPositions.get(selection.getUpper() + b.cellOffset);
    com.google.android.accessibility.braille.translate.a result =
        new com.google.android.accessibility.braille.translate.a();
    result.a = text.toString();
    result.setCells(cells);
    result.setTextToBraillePositions(b.cellPositions);
    result.setBrailleToTextPositions(b.textPositions);
    // The cursor goes at the cell where the selection starts.
    result.setCursorBytePosition(startByte);
    TranslationResult mTranslationResult = result.build();
    ByteRange selectedRange = new ByteRange(startByte, endByte);

    List<Range<Integer>> actions = ImmutableList.o(b.textFieldRanges);
    Range<Integer> t1 = b.currentRange;
    Range<Integer> t2 = b.pendingRange;

    // All three ranges must be present. Each missing one reports its own message through
    // NullChecks.fail and returns without touching the controller.
    if (actions != null) {
      if (t1 != null) {
        if (t2 != null) {
          SpanCursorController controller = (SpanCursorController) s.alarmStartHourKey;
          boolean singleLineMode = request.tableMode;
          controller.spanRanges = actions;
          controller.visibleRange = t1;
          controller.hiddenRange = t2;
          // The start comes from the first span range, or else from t1's lower bound. When t1's
          // lower bound is -1, the start is the smaller selection byte. For example, with no span
          // ranges, t1 lower -1, startByte 7 and endByte 3, the start is 3, endRangePos is 7,
          // endPos is 7 and the end passed on is max(7, 7) = 7.
          int startRangePos =
              actions.isEmpty()
                  ? (t1.getLower() == -1
                      ? Math.min(startByte, endByte)
                      : t1.getLower())
                  : actions.get(0).getLower();
          int endRangePos =
              t1.getLower() == -1
                  ? Math.max(startByte, endByte)
                  : t1.getUpper();
          int endPos =
              actions.isEmpty()
                  ? Math.max(startByte, endByte)
                  : ((Range<Integer>) BrailleCharKeyId.last(actions)).getUpper();
          StateHolder state = controller.primaryState;
          state.value =
              ((SpanStateFactory) state.factory).create(
                  1,
                  selectedRange,
                  startRangePos,
                  Math.max(endRangePos, endPos),
                  singleLineMode,
                  mTranslationResult,
                  2);
          // The new state value and the cleared flags are set before publishState and
          // dispatchPending run.
          state.dirty = false;
          state.active = false;
          controller.pendingUpdate = false;
          controller.publishState();
          controller.dispatchPending();
          return;
        }
        NullChecks.fail("Null actionClickableByteRange");
        return;
      }
      NullChecks.fail("Null holdingsClickableByteRange");
      return;
    }
    NullChecks.fail("Null textFieldTextClickableByteRange");
  }

  /** Returns {@code true} if it navigates or refreshes successfully. */
  public boolean navigateOrRefresh(boolean refresh) {
    // If the active state has content, it is republished and the method returns true. Otherwise a
    // scheduled debounce is cancelled, which also returns true. With nothing scheduled, service
    // callback 1 is invoked and its result returned, except when refresh is requested while an
    // input window is on screen, which returns false.
    SpanCursorController controller = (SpanCursorController) schema.alarmStartHourKey;
    if (controller.activeState().hasContent()) {
      controller.publishState();
      controller.dispatchPending();
    } else {
      if (!controller.debouncer.scheduled) {
        if (!refresh || !schema.hasInputWindowOnScreen()) {
          return ((ServiceAdapter) schema.presetDependentKeys).invokeCallback(1);
        }
        return false;
      } else {
        controller.cancelDebounce();
      }
    }
    return true;
  }

  @Override
  public void setEnabled(boolean enabled) {
    PreferenceSchema s = schema;
    Context context = (Context) s.keyTypes;
    // The tip appears only when enabling with the tip preference on, which defaults to true. Every
    // other call falls to the else branch and dismisses a dialog that is showing.
    if (enabled
        && NotificationHelper.getPreferences(context)
            .getBoolean(
                context.getString(R.string.pref_bd_show_navigation_command_unavailable_tip), true)) {
      // This guard keeps a second dialog from being created while one is already showing.
      if (!s.isDialogShowing()) {
        Dialog dialog =
            DialogFactory.createDialog(
                ((BrailleHostController) ((ServiceAdapter) s.presetDependentKeys).delegate).getService(),
                context.getString(R.string.bd_notify_navigation_commands_unavailable_dialog_title),
                context.getString(R.string.bd_notify_navigation_commands_unavailable_dialog_message),
                new DispatchingConsumer(0));
        // The dialog is kept in the schema so later calls can check whether it is showing and
        // dismiss it.
        s.focusStrokeKey = dialog;
        // Accessibility overlay window type.
        dialog.getWindow().setType(2032);
        // From Android P on, the dialog is shown directly. On older versions, a RunnableTask is
        // posted to a Handler on the current thread's looper.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
          ((AlertDialog) s.focusStrokeKey).show();
        } else {
          new Handler()
              .post(
                  new RunnableTask(12, this));
        }
      }
    } else {
      if (s.isDialogShowing()) {
        ((AlertDialog) s.focusStrokeKey).dismiss();
      }
    }
  }

  public boolean dispatchCommand(int commandCode, Object... commandArguments) {
    // Forwards the command code and arguments unchanged and returns the callback's result.
    return ((ServiceAdapter) schema.presetDependentKeys).invokeCallback(commandCode, commandArguments);
  }
}
