/*
 * Turns braille-keyboard gestures into editing actions and carries those actions out. The
 * constructor fills two lookup tables: commandsByGesture maps each swipe or chord gesture to its
 * GestureCommand, and actionsByCommand maps a command to the ImeAction it triggers. dispatch runs
 * one ImeAction in two stages. The first group runs without further checks. When that group does
 * not handle the action, a second group first asks the IME's p() and then works on the composing
 * state, the TextEditor and the input controller. Some actions finish later, through tasks posted
 * to the dispatcher's Handler.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.inputmethod.InputConnection;

import com.google.android.accessibility.brailleime.BrailleIme;
import com.ixlezo.accessimindreader.R;

import java.util.HashMap;
import java.util.Objects;
import java.util.Optional;

public final class ActionDispatcher {
  public final Handler handler;
  public final BrailleIme ime;
  public final BrailleImeActions actions;
  public final BrailleInputController inputController;
  public final TypedAdapter adapter;
  public final ComposingState composition;
  public TextEditor editor;
  public final Streams streams;
  /**
   * Each gesture is stored twice, under the Gesture object and under its getKey() value, so a
   * lookup succeeds with either form; both entries point to the same command.
   */
  public final HashMap commandsByGesture = new HashMap();
  /**
   * A command with no entry here maps to null, and dispatch returns false for a null action, so
   * such a command does nothing.
   */
  public final HashMap actionsByCommand = new HashMap();

  public ActionDispatcher(
    BrailleIme ime, ComposingState composition, TextEditor editor, BrailleImeActions actions, BrailleInputController inputController,
    TypedAdapter adapter) {
    this.ime = ime;
    this.composition = composition;
    this.editor = editor;
    this.actions = actions;
    // The no-argument Handler binds to the constructing thread's Looper, so the dispatcher must be
    // built on a thread that has one; tasks posted in dispatch run later on that thread.
    this.handler = new Handler();
    this.inputController = inputController;
    this.adapter = adapter;
    this.streams = Streams.create(ime);
    GestureCommand[] commands = GestureCommand.values();
    int count = commands.length;

    int index;
    // Only commands of type 2 (swipes) and type 3 (chords, which also carry a dot pattern) get a
    // gesture; every other type yields an empty Optional and is left out of commandsByGesture.
    for(index = 0; index < count; ++index) {
      GestureCommand cmd = commands[index];
      int fingerCount = cmd.fingerCount;
      SwipeDirection direction = cmd.direction;
      int type = cmd.type;
      Optional gesture;
      if (type == 2) {
        gesture = Optional.of(new SwipeGesture(direction, fingerCount));
      } else if (type == 3) {
        gesture = Optional.of(new ChordGesture(direction, fingerCount, new BrailleCharacter(cmd.dots)));
      } else {
        gesture = Optional.empty();
      }

      if (gesture.isPresent()) {
        this.commandsByGesture.put((Gesture) gesture.get(), cmd);
        this.commandsByGesture.put(((Gesture) gesture.get()).getKey(), cmd);
      }
    }

    // Each put replaces any earlier entry for the same command, so a command triggers at most one
    // action.
    this.actionsByCommand.put(GestureCommand.SWIPE_UP_ONE_FINGER, ImeAction.MOVE_CURSOR_BACKWARD);
    this.actionsByCommand.put(GestureCommand.SWIPE_DOWN_ONE_FINGER, ImeAction.MOVE_CURSOR_FORWARD);
    this.actionsByCommand.put(GestureCommand.SWIPE_LEFT_ONE_FINGER, ImeAction.DELETE_CHARACTER);
    this.actionsByCommand.put(GestureCommand.SWIPE_RIGHT_ONE_FINGER, ImeAction.ADD_SPACE);
    this.actionsByCommand.put(GestureCommand.SWIPE_UP_TWO_FINGERS, ImeAction.SUBMIT_TEXT);
    this.actionsByCommand.put(GestureCommand.SWIPE_DOWN_TWO_FINGERS, ImeAction.HIDE_KEYBOARD);
    this.actionsByCommand.put(GestureCommand.SWIPE_LEFT_TWO_FINGERS, ImeAction.DELETE_WORD);
    this.actionsByCommand.put(GestureCommand.SWIPE_RIGHT_TWO_FINGERS, ImeAction.ADD_NEW_LINE);
    this.actionsByCommand.put(GestureCommand.SWIPE_UP_THREE_FINGERS, ImeAction.HELP_AND_OTHER_ACTIONS);
    this.actionsByCommand.put(GestureCommand.SWIPE_DOWN_THREE_FINGERS, ImeAction.SWITCH_KEYBOARD);
    this.actionsByCommand.put(GestureCommand.SWIPE_LEFT_THREE_FINGERS, ImeAction.NEXT_GRANULARITY);
    this.actionsByCommand.put(GestureCommand.SWIPE_RIGHT_THREE_FINGERS, ImeAction.PREVIOUS_GRANULARITY);
    this.actionsByCommand.put(GestureCommand.GESTURE_PREVIOUS_LINE, ImeAction.PREVIOUS_LINE);
    this.actionsByCommand.put(GestureCommand.GESTURE_NEXT_LINE, ImeAction.NEXT_LINE);
    this.actionsByCommand.put(GestureCommand.GESTURE_SELECT_PREVIOUS_LINE, ImeAction.SELECT_PREVIOUS_LINE);
    this.actionsByCommand.put(GestureCommand.GESTURE_SELECT_NEXT_LINE, ImeAction.SELECT_NEXT_LINE);
    this.actionsByCommand.put(GestureCommand.GESTURE_SELECT_TO_END, ImeAction.SELECT_TO_END);
    this.actionsByCommand.put(GestureCommand.GESTURE_SELECT_TO_START, ImeAction.SELECT_TO_START);
    this.actionsByCommand.put(GestureCommand.GESTURE_PASTE, ImeAction.PASTE);
    this.actionsByCommand.put(GestureCommand.GESTURE_SELECT_BACKWARD, ImeAction.SELECT_BACKWARD);
    this.actionsByCommand.put(GestureCommand.GESTURE_SELECT_FORWARD, ImeAction.SELECT_FORWARD);
    this.actionsByCommand.put(GestureCommand.GESTURE_SELECT_ALL, ImeAction.SELECT_ALL);
    this.actionsByCommand.put(GestureCommand.GESTURE_PREVIOUS_WORD, ImeAction.PREVIOUS_WORD);
    this.actionsByCommand.put(GestureCommand.GESTURE_NEXT_WORD, ImeAction.NEXT_WORD);
    this.actionsByCommand.put(GestureCommand.GESTURE_SELECT_PREVIOUS_WORD, ImeAction.SELECT_PREVIOUS_WORD);
    this.actionsByCommand.put(GestureCommand.GESTURE_SELECT_NEXT_WORD, ImeAction.SELECT_NEXT_WORD);
    this.actionsByCommand.put(GestureCommand.GESTURE_PREVIOUS_CHARACTER, ImeAction.PREVIOUS_CHARACTER);
    this.actionsByCommand.put(GestureCommand.GESTURE_NEXT_CHARACTER, ImeAction.NEXT_CHARACTER);
    this.actionsByCommand.put(GestureCommand.GESTURE_SELECT_PREVIOUS_CHARACTER, ImeAction.SELECT_PREVIOUS_CHARACTER);
    this.actionsByCommand.put(GestureCommand.GESTURE_SELECT_NEXT_CHARACTER, ImeAction.SELECT_NEXT_CHARACTER);
    this.actionsByCommand.put(GestureCommand.GESTURE_MOVE_TO_START, ImeAction.MOVE_TO_START);
    this.actionsByCommand.put(GestureCommand.GESTURE_MOVE_TO_END, ImeAction.MOVE_TO_END);
  }

  /**
   * Returns false for a null action; otherwise it calls refreshExploration on the controller
   * before anything else and returns whether the action was carried out.
   */
  public final boolean dispatch(ImeAction action) {
    boolean handled = false;
    if (action != null) {
      BrailleInputController controller = this.inputController;
      controller.refreshExploration();
      GranularityNavigator navigator = controller.navigator;
      // Both stages branch on the enum ordinal, so reordering or inserting ImeAction constants
      // changes which branch each action reaches.
      int ordinal = action.ordinal();
      Context context = this.ime;
      boolean result = true;
      BrailleImeActions actions = this.actions;
      boolean performed;
      // Actions that run even when no editor is active.
      if (ordinal == 6) {
        FeedbackManager.getInstance(context).performHaptic(5);
        BrailleIme brailleIme = actions.ime;
        brailleIme.requestHideSelf(0);
        brailleIme.q.dismiss();
        performed = true;
      } else if (ordinal == 7) {
        FeedbackManager.getInstance(context).performHaptic(5);
        BrailleIme brailleIme = actions.ime;
        brailleIme.t();
        brailleIme.q.dismiss();
        performed = true;
      } else if (ordinal == 9) {
        FeedbackManager.getInstance(context).performHaptic(5);
        BrailleIme brailleIme = actions.ime;
        brailleIme.s.g(brailleIme.m);
        OptionsDialogHelper dialogHelper = brailleIme.q;
        // The show count rises in memory on every call but is written to shared preferences only
        // while it is at most 3; going from 3 to 4 leaves the stored value at 3.
        int showCount = dialogHelper.showCount + 1;
        dialogHelper.showCount = showCount;
        if (showCount <= 3) {
          Context owner = (BrailleIme) dialogHelper.ime;
          PreferencesUtils.getSharedPreferences(owner).edit().putInt(owner.getString(R.string.pref_brailleime_show_option_dialog_count), showCount)
            .apply();
        }
        performed = true;
      } else if (ordinal == 18) {
        FeedbackManager.getInstance(context).performHaptic(2);
        // When changeGranularity returns false, control reaches the second switch, where this
        // ordinal hits the default and dispatch returns false.
        performed = GranularityNavigator.changeGranularity(navigator, false);
      } else if (ordinal == 19) {
        FeedbackManager.getInstance(context).performHaptic(2);
        performed = GranularityNavigator.changeGranularity(navigator, true);
      } else {
        // Ordinals 31 to 33 go straight to controller actions; any other ordinal leaves performed
        // false and is tried again in the second switch.
        switch (ordinal) {
          case 31:
            performed = controller.performAction(49);
            break;
          case 32:
            performed = controller.performAction(48);
            break;
          case 33:
            performed = controller.performAction(50);
            break;
          default:
            performed = false;
            break;
        }
      }

      // A first-group branch that succeeds skips this block and ends in the final return true; the
      // second switch either returns directly or breaks, which also ends in true.
      if (!performed) {
        BrailleIme brailleIme = actions.ime;
        // When p() on the IME returns false, none of the following actions run and dispatch
        // returns false.
        if (!brailleIme.p()) {
          return false;
        }
        HandlerOwner owner = brailleIme.m();
        NavigationFeedback outOfBounds = NavigationFeedback.NAVIGATE_OUT_OF_BOUNDS;
        ComposingState composition = this.composition;
        switch (ordinal) {
          case 0:
            // While spell check is active, this action steps to the previous suggestion instead of
            // deleting. If there is none, it announces the grammar message when flags & 8 is
            // non-zero and the spelling message otherwise; either way dispatch returns true.
            if (controller.isSpellCheckActive()) {
              if (!composition.moveToPreviousSuggestion()) {
                Announcer.getInstance().announce(context.getString((((SuggestionList) composition.suggestionInfo).flags & 8) != 0
                  ? R.string.no_grammar_suggestion_available_announcement
                  : R.string.no_spelling_suggestion_available_announcement));
              }
              break;
            }
            this.editor.deleteCharacter(owner);
            FeedbackManager.getInstance(context).performHaptic(2);
            return true;
          case 1:
            // Same as the previous case but stepping to the next suggestion; both the announce
            // path and the success path return true.
            if (controller.isSpellCheckActive()) {
              if (!composition.moveToNextSuggestion()) {
                Announcer.getInstance().announce(context.getString((((SuggestionList) composition.suggestionInfo).flags & 8) != 0
                  ? R.string.no_grammar_suggestion_available_announcement
                  : R.string.no_spelling_suggestion_available_announcement));
                return true;
              }
              break;
            }
            this.editor.addSpace(owner);
            FeedbackManager.getInstance(context).performHaptic(2);
            return true;
          case 2:
            // A null suggestion array, a selectedIndex of -1 or an empty suggestion skips to the
            // out-of-bounds feedback, and dispatch returns false.
            if (controller.isSpellCheckActive()) {
              SuggestionList suggestionList = (SuggestionList) composition.suggestionInfo;
              applySuggestion: {
                String suggestion;
                try {
                  String[] suggestions = (String[]) suggestionList.suggestions;
                  if (suggestions == null) {
                    throw new NoSuggestionsException();
                  }
                  int selectedIndex = suggestionList.selectedIndex;
                  if (selectedIndex == -1) {
                    suggestion = "";
                  } else {
                    suggestion = suggestions[selectedIndex];
                  }
                  if (TextUtils.isEmpty(suggestion)) {
                    break applySuggestion;
                  }
                } catch (NoSuggestionsException exception) {
                  break applySuggestion;
                }
                Object[] args = new Object[3];
                WordRange word = (WordRange) suggestionList.word;
                args[0] = (SuggestionSpanRef) suggestionList.span;
                args[1] = suggestion;
                // The replaced word's start and text are saved so the restore branch can put it
                // back; composingEnd is inclusive, so a word at 10 replaced by "cat" gives
                // composingEnd 12.
                composition.composingStart = word.start;
                CharSequence text = word.text;
                args[2] = word;
                composition.originalText = text.subSequence(0, text.length());
                int start = composition.composingStart;
                composition.composingEnd = suggestion.length() + start - 1;
                // The list is cleared before sending, so a repeated attempt finds a null array and
                // does not apply the same suggestion twice.
                suggestionList.selectedIndex = -1;
                suggestionList.span = null;
                suggestionList.word = null;
                suggestionList.suggestions = null;
                // handled takes sendKey's result, and false triggers the out-of-bounds feedback
                // below.
                handled = ((BrailleInputController) composition.controller).sendKey(59, args);
              }
              if (!handled) {
                this.adapter.giveFeedback(outOfBounds);
              }
              return handled;
            }
            this.editor.deleteWord(owner);
            FeedbackManager.getInstance(context).performHaptic(3);
            return true;
          case 3:
            // With spell check active, the region end passed to setComposingRegion is composingEnd
            // + 1 because composingEnd is inclusive; with the example above, positions 10 to 13
            // are replaced inside one batch edit.
            if (controller.isSpellCheckActive()) {
              // Restore the text that was replaced by the last applied suggestion.
              if ((CharSequence) composition.originalText != null) {
                ((InputConnection) composition.inputConnection).beginBatchEdit();
                ((InputConnection) composition.inputConnection).setComposingRegion(composition.composingStart, composition.composingEnd + 1);
                ((InputConnection) composition.inputConnection).setComposingText((CharSequence) composition.originalText, 0);
                ((InputConnection) composition.inputConnection).finishComposingText();
                ((InputConnection) composition.inputConnection).endBatchEdit();
                // Clearing the saved start, end and text means a second attempt finds nothing and
                // only gives out-of-bounds feedback.
                composition.composingStart = -1;
                composition.originalText = null;
                composition.composingEnd = -1;
                handled = true;
              }
              if (!handled) {
                this.adapter.giveFeedback(outOfBounds);
              }
              return handled;
            }
            this.editor.addNewLine(owner);
            FeedbackManager.getInstance(context).performHaptic(3);
            return true;
          case 4: {
            // Character movement applies when the granularity is GRANULARITY_CHARACTERS or no
            // granularity navigation is running; if the editor cannot move, controller action 42
            // runs and its result is returned.
            boolean byCharacter = "GRANULARITY_CHARACTERS".equals(((GranularityState) navigator.granularity).granularityName()) || !navigator.isNavigating();
            if (byCharacter) {
              if (!this.editor.moveCursorBackward(owner)) {
                result = controller.performAction(42);
              }
            } else {
              this.editor.resetState(owner);
              // Otherwise the move is left to a posted task, so dispatch returns true before the
              // move has happened.
              this.handler.post(new DispatcherTask(this, 0));
            }
            FeedbackManager.getInstance(context).performHaptic(2);
            return result;
          }
          case 5: {
            boolean byCharacter = "GRANULARITY_CHARACTERS".equals(((GranularityState) navigator.granularity).granularityName()) || !navigator.isNavigating();
            if (byCharacter) {
              if (!this.editor.moveCursorForward(owner)) {
                result = controller.performAction(41);
              }
            } else {
              this.editor.resetState(owner);
              // Unlike the backward case, the forward move runs here and its result is returned;
              // with spell check active, a follow-up task on the composition is also posted.
              result = GranularityNavigator.moveByGranularity(navigator, true);
              if (controller.isSpellCheckActive()) {
                Objects.requireNonNull(composition);
                this.handler.post(new PostedTask(16, composition));
              }
            }
            FeedbackManager.getInstance(context).performHaptic(2);
            return result;
          }
          case 8:
            this.editor.resetState(owner);
            // requestHideSelf(0) is the InputMethodService call that hides the input window.
            brailleIme.requestHideSelf(0);
            brailleIme.q.dismiss();
            BrailleIme.d(brailleIme, (InputConnection) brailleIme.m().inputConnection);
            FeedbackManager.getInstance(context).performHaptic(5);
            return true;
          case 10:
            // If the editor cannot move the cursor, the controller's fallback action decides the
            // result; otherwise the break leads to true.
            if (!this.editor.moveCursorBackward(owner)) {
              return controller.performAction(42);
            }
            break;
          case 11:
            if (!this.editor.moveCursorForward(owner)) {
              return controller.performAction(41);
            }
            break;
          case 12:
            // Ordinals 12 and 14 defer their work to posted tasks and report true at once, while
            // 13 and 15 run controller actions now and return their results.
            this.editor.resetState(owner);
            this.handler.post(new DispatcherTask(this, 1));
            return true;
          case 13:
            this.editor.resetState(owner);
            return controller.performAction(43);
          case 14:
            this.editor.resetState(owner);
            this.handler.post(new DispatcherTask(this, 2));
            return true;
          case 15:
            this.editor.resetState(owner);
            return controller.performAction(45);
          case 16:
            return this.editor.moveToStart(owner);
          case 17:
            return this.editor.moveToEnd(owner);
          // These ordinals become key sends through dispatchKey.
          case 22:
            return dispatchKey(owner, 51);
          case 23:
            return dispatchKey(owner, 52);
          case 24:
            return dispatchKey(owner, 53);
          case 25:
            return dispatchKey(owner, 54);
          case 28:
            return this.editor.selectAll(owner);
          case 29:
            return dispatchKey(owner, 57);
          case 30:
            return dispatchKey(owner, 58);
          default:
            return false;
        }
      }
      return true;
    }
    return false;
  }

  /**
   * Resets the editor's state for owner before sending, then sends keyCode with an empty argument
   * array and returns sendKey's result.
   */
  public final boolean dispatchKey(HandlerOwner owner, int keyCode) {
    this.editor.resetState(owner);
    Object[] metaState = new Object[0];
    return this.inputController.sendKey(keyCode, metaState);
  }
}
