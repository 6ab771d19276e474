/*
 * Turns braille actions into editing, suggestion and keyboard operations, and separately assembles
 * an EventBundle from lazily supplied parts. Fields are typed Object because each constructor
 * stores different kinds in them. The provider constructor serves b_3, the IME constructor builds
 * the gesture and action tables and serves performAction, and calling the other method throws
 * ClassCastException. performAction refreshes the InputStateTracker and tries a first group of
 * actions. Only if none succeeded and p() on the controller's IME returns true does it run a
 * second group, most of which call commandHandler.prepare first. Some actions post Runnables to
 * the Handler, so their mode checks run later.
 */
package unnamed;

import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.inputmethod.InputConnection;

import com.google.android.accessibility.brailleime.BrailleIme;
import com.ixlezo.accessimindreader.R;

import java.util.HashMap;
import java.util.Optional;
import java.util.concurrent.Executor;

public final class BrailleActionDispatcher implements n05 {
    public final Object ime;
    /**
     * In the IME constructor this holds the InputStateTracker passed as stateTracker;
     * performAction and the posted Runnables cast it back to that type.
     */
    public final Object composingState;
    public final Object actionMap;
    public final Object gestureMap;
    public Object commandHandler;
    /**
     * In the IME constructor this holds the TaskHost, which receives NAVIGATE_OUT_OF_BOUNDS
     * reports when a suggestion edit does nothing.
     */
    public final Object logger;
    public final Object inputState;
    public final Object handler;
    /**
     * In the IME constructor this holds the ComposingState, which carries the current suggestion
     * and the saved replaced text.
     */
    public final Object stateTracker;
    /**
     * In the IME constructor this holds a JobKey made from the IME; performAction only checks it
     * for null.
     */
    public final Object feedback;

    /**
     * Stores each provider unresolved; b_3 resolves them again on every call.
     */
    public BrailleActionDispatcher(LazyProvider composingState, ClockProvider ime, LazyProvider stateTracker, LazyProvider inputState, LazyProvider handler, LazyProvider actionMap, MigrationProvider gestureMap, LazyProvider logger, LazyProvider commandHandler, LazyProvider feedback) {
        this.composingState = composingState;
        this.ime = ime;
        this.stateTracker = stateTracker;
        this.inputState = inputState;
        this.handler = handler;
        this.actionMap = actionMap;
        this.gestureMap = gestureMap;
        this.logger = logger;
        this.commandHandler = commandHandler;
        this.feedback = feedback;
    }

    /**
     * Fills gestureMap from the GestureMapping values and actionMap with a fixed
     * GestureMapping-to-BrailleAction table. The stateTracker argument is stored in field
     * composingState, the composingState argument in field stateTracker, and the TaskHost in field
     * logger.
     */
    public BrailleActionDispatcher(BrailleIme ime, ComposingState composingState, CommandHandler commandHandler, BrailleImeController inputState, InputStateTracker stateTracker, TaskHost feedback) {
        this.actionMap = new HashMap();
        this.gestureMap = new HashMap();
        this.ime = ime;
        this.stateTracker = composingState;
        this.commandHandler = commandHandler;
        this.inputState = inputState;
        // new Handler() binds to the calling thread's Looper. This constructor must therefore run
        // on a thread that has one, and posted actions run on that thread.
        this.handler = new Handler();
        this.composingState = stateTracker;
        this.logger = feedback;
        this.feedback = JobKey.create(ime);
        // Two-finger mappings become a GestureEvent, three-finger ones a DotGestureEvent with
        // their dots, and all others are skipped. Each kept mapping is stored under both the
        // gesture object and its key(), so either one finds it.
        for (GestureMapping s : GestureMapping.values()) {
            int cursor_movement = s.code;
            GestureDirection asc = s.direction;
            Optional<Gesture> ofNullable;
            if (s.fingers == 2) {
                ofNullable = Optional.of((new GestureEvent(asc, cursor_movement)));
            }
            else if (s.fingers == 3) {
                ofNullable = Optional.of((new DotGestureEvent(asc, cursor_movement, new Dots(s.dots))));
            }
            else {
                ofNullable = Optional.empty();
            }
            if (ofNullable.isPresent()) {
                ((HashMap<Object, Object>)this.gestureMap).put(ofNullable.get(), s);
                ((HashMap<Object, Object>)this.gestureMap).put(ofNullable.get().key(), s);
            }
        }
        // A GestureMapping not listed below has no entry in actionMap.
        final HashMap<GestureMapping, BrailleAction> hashMap = (HashMap<GestureMapping, BrailleAction>)this.actionMap;
        hashMap.put(GestureMapping.SWIPE_UP_ONE_FINGER, BrailleAction.ACTION_M);
        hashMap.put(GestureMapping.SWIPE_DOWN_ONE_FINGER, BrailleAction.ACTION_N);
        hashMap.put(GestureMapping.SWIPE_LEFT_ONE_FINGER, BrailleAction.ACTION_I);
        hashMap.put(GestureMapping.SWIPE_RIGHT_ONE_FINGER, BrailleAction.ACTION_J);
        hashMap.put(GestureMapping.SWIPE_UP_TWO_FINGERS, BrailleAction.ACTION_Q);
        hashMap.put(GestureMapping.GESTURE_N, BrailleAction.ACTION_O);
        hashMap.put(GestureMapping.GESTURE_O, BrailleAction.ACTION_K);
        hashMap.put(GestureMapping.GESTURE_P, BrailleAction.ACTION_L);
        hashMap.put(GestureMapping.GESTURE_Q, BrailleAction.HELP_AND_OTHER_ACTIONS);
        hashMap.put(GestureMapping.GESTURE_R, BrailleAction.ACTION_P);
        hashMap.put(GestureMapping.GESTURE_S, BrailleAction.ACTION_B);
        hashMap.put(GestureMapping.SWIPE_RIGHT_THREE_FINGERS, BrailleAction.ACTION_A);
        hashMap.put(GestureMapping.GESTURE_U, BrailleAction.ACTION_W);
        hashMap.put(GestureMapping.GESTURE_V, BrailleAction.ACTION_X);
        hashMap.put(GestureMapping.GESTURE_W, BrailleAction.ACTION_G);
        hashMap.put(GestureMapping.GESTURE_X, BrailleAction.SELECT_NEXT_LINE);
        hashMap.put(GestureMapping.GESTURE_Y, BrailleAction.ACTION_M2);
        hashMap.put(GestureMapping.GESTURE_Z, BrailleAction.ACTION_L2);
        hashMap.put(GestureMapping.GESTURE_A, BrailleAction.PASTE);
        hashMap.put(GestureMapping.GESTURE_B, BrailleAction.ACTION_I2);
        hashMap.put(GestureMapping.GESTURE_M, BrailleAction.ACTION_J2);
        hashMap.put(GestureMapping.GESTURE_N2, BrailleAction.ACTION_K2);
        hashMap.put(GestureMapping.GESTURE_C, BrailleAction.ACTION_U);
        hashMap.put(GestureMapping.GESTURE_D, BrailleAction.ACTION_V);
        hashMap.put(GestureMapping.GESTURE_E, BrailleAction.ACTION_E);
        hashMap.put(GestureMapping.GESTURE_F, BrailleAction.SELECT_NEXT_WORD);
        hashMap.put(GestureMapping.GESTURE_G, BrailleAction.ACTION_S);
        hashMap.put(GestureMapping.GESTURE_H, BrailleAction.ACTION_T);
        hashMap.put(GestureMapping.GESTURE_I, BrailleAction.SELECT_PREVIOUS_CHARACTER);
        hashMap.put(GestureMapping.GESTURE_J, BrailleAction.ACTION_D);
        hashMap.put(GestureMapping.GESTURE_K, BrailleAction.ACTION_Y);
        hashMap.put(GestureMapping.GESTURE_L, BrailleAction.ACTION_Z);
    }

    /**
     * Returns whether the action was handled. Both switches branch on BrailleAction ordinals, so
     * reordering that enum changes which branch runs.
     */
    public boolean performAction(final BrailleAction brailleAction) {
        JobKey jobKey = (JobKey)this.feedback;
        final BrailleIme ime = (BrailleIme)this.ime;
        BrailleImeController brailleImeController = (BrailleImeController)this.inputState;
        InputStateTracker inputStateTracker = (InputStateTracker)this.composingState;
        // A null action returns false before the tracker is refreshed.
        if (brailleAction == null) {
            return false;
        }
        // The navigator is read only after refresh, so both switches work from the refreshed
        // tracker.
        inputStateTracker.refresh();
        BrailleNavigator navigator = inputStateTracker.navigator;
        boolean b = false;
        // The first group of ordinals runs without the p() gate below. When one of them yields
        // false, as 18, 19 and 31 to 33 can, control reaches the second switch, whose default also
        // returns false for them.
        switch (brailleAction.ordinal()) {
            case 6: {
                Haptics.from(ime).vibrate(5);
                BrailleIme ime2 = brailleImeController.ime;
                BrailleIme x = BrailleIme.X;
                ime2.requestHideSelf(0);
                ime2.p.dismiss();
                // getClass() here only throws NullPointerException when jobKey is null. The same
                // call recurs after most actions.
                jobKey.getClass();
                b = true;
                break;
            }
            case 7: {
                Haptics.from(ime).vibrate(5);
                BrailleIme ime3 = brailleImeController.ime;
                ime3.t();
                ime3.p.dismiss();
                jobKey.getClass();
                b = true;
                break;
            }
            case 9: {
                Haptics.from(ime).vibrate(5);
                BrailleIme ime4 = brailleImeController.ime;
                ime4.r_2.g(ime4.l);
                ime4.q.getClass();
                ime4.q.getClass();
                DialogCounter p = ime4.p;
                // The counter rises every time but is saved only while it is at most 3, so the
                // stored value stops at 3. A count of 2 becomes 3 and is written; a count of 3
                // becomes 4 and is not.
                ++p.count;
                if (p.count <= 3) {
                    PrefUtils.from((BrailleIme)p.context).edit().putInt(((BrailleIme)p.context).getString(R.string.pref_brailleime_show_option_dialog_count), p.count).apply();
                }
                b = true;
                break;
            }
            case 18: {
                Haptics.from(ime).vibrate(2);
                b = BrailleNavigator.canCycleGranularity(navigator, false);
                jobKey.getClass();
                break;
            }
            case 19: {
                Haptics.from(ime).vibrate(2);
                b = BrailleNavigator.canCycleGranularity(navigator, true);
                jobKey.getClass();
                break;
            }
            case 31: {
                b = inputStateTracker.perform(49);
                jobKey.getClass();
                break;
            }
            case 32: {
                b = inputStateTracker.perform(48);
                jobKey.getClass();
                break;
            }
            case 33: {
                b = inputStateTracker.perform(50);
                jobKey.getClass();
                break;
            }
        }
        if (b) {
            return true;
        }
        final BrailleIme ime5 = brailleImeController.ime;
        final BrailleIme x2 = BrailleIme.X;
        // The second group runs only when p() on the controller's IME returns true; otherwise the
        // action is reported as not handled.
        if (!ime5.p()) {
            return false;
        }
        // Each local is named after the field it comes from. So composingState here is the
        // ComposingState read from field stateTracker, while
        // BrailleActionDispatcher.this.composingState inside the Runnables is the
        // InputStateTracker.
        final Object handler = this.handler;
        final TaskHost taskHost = (TaskHost)this.logger;
        final Object composingState = this.stateTracker;
        // min is the Event handed to every commandHandler call and to performCommand in this
        // switch.
        final Event min = ime5.m();
        switch (brailleAction.ordinal()) {
            default: {
                return false;
            }
            case 0: {
                // Outside suggestion mode, the command handler moves back. In suggestion mode the
                // result is true whether or not a suggestion is available. When none is, it
                // announces the grammar message if bit 0x8 of the suggestion flags is set,
                // otherwise the spelling message.
                if (!inputStateTracker.isSuggestionMode()) {
                    ((CommandHandler)this.commandHandler).retreat(min);
                    Haptics.from(ime).vibrate(2);
                    jobKey.getClass();
                    return true;
                }
                if (((ComposingState)composingState).isSuggestionAvailable()) {
                    return true;
                }
                BrailleService.getInstance().announce(ime.getString(((((SpellSuggestion)((ComposingState)composingState).suggestion).flags & 0x8) != 0x0) ? R.string.no_grammar_suggestion_available_announcement : R.string.no_spelling_suggestion_available_announcement));
                return true;
            }
            case 1: {
                // Same as ordinal 0, but it moves forward and checks isSuggestionAvailable2.
                if (!inputStateTracker.isSuggestionMode()) {
                    ((CommandHandler)this.commandHandler).advance(min);
                    Haptics.from(ime).vibrate(2);
                    jobKey.getClass();
                    return true;
                }
                if (((ComposingState)composingState).isSuggestionAvailable2()) {
                    return true;
                }
                BrailleService.getInstance().announce(ime.getString(((((SpellSuggestion)((ComposingState)composingState).suggestion).flags & 0x8) != 0x0) ? R.string.no_grammar_suggestion_available_announcement : R.string.no_spelling_suggestion_available_announcement));
                return true;
            }
            case 2: {
                if (!inputStateTracker.isSuggestionMode()) {
                    ((CommandHandler)this.commandHandler).select(min);
                    Haptics.from(ime).vibrate(3);
                    jobKey.getClass();
                    return true;
                }
                final ComposingState state = (ComposingState)composingState;
                final SpellSuggestion suggestion = (SpellSuggestion)state.suggestion;
                boolean selectSuggestion = false;
                // Replace the suggested range with the chosen word and keep the original text for restoring.
                chosen: {
                    String word;
                    try {
                        String[] words = (String[])suggestion.words;
                        if (words == null) {
                            throw new NoSuggestionsException();
                        }
                        int index = suggestion.selectedIndex;
                        if (index == -1) {
                            word = "";
                        }
                        else {
                            word = words[index];
                        }
                        if (TextUtils.isEmpty(word)) {
                            break chosen;
                        }
                    }
                    catch (NoSuggestionsException e) {
                        break chosen;
                    }
                    Object[] args = new Object[3];
                    // range is held in a local before suggestion.range is cleared, so args[2]
                    // still carries it.
                    SuggestionRange range = (SuggestionRange)suggestion.range;
                    args[0] = suggestion.source;
                    args[1] = word;
                    state.composingStart = range.start;
                    CharSequence text = range.text;
                    args[2] = range;
                    // A copy of the range text is kept so that ordinal 3 can put it back.
                    state.replacedText = text.subSequence(0, text.length());
                    int start = state.composingStart;
                    // composingEnd is inclusive: a start of 10 with the word cat gives an end of
                    // 12.
                    state.composingEnd = word.length() + start - 1;
                    // The suggestion is cleared before the edit is performed, so it is gone even
                    // when performWithArguments returns false.
                    suggestion.selectedIndex = -1;
                    suggestion.source = null;
                    suggestion.range = null;
                    suggestion.words = null;
                    selectSuggestion = ((InputStateTracker)state.tracker).performWithArguments(59, args);
                }
                if (!selectSuggestion) {
                    taskHost.report(NavigationOutcome.NAVIGATE_OUT_OF_BOUNDS);
                }
                return selectSuggestion;
            }
            case 3: {
                if (!inputStateTracker.isSuggestionMode()) {
                    ((CommandHandler)this.commandHandler).commit(min);
                    Haptics.from(ime).vibrate(3);
                    jobKey.getClass();
                    return true;
                }
                final ComposingState state = (ComposingState)composingState;
                boolean finishUserEdit = false;
                // The composing region end is exclusive, hence composingEnd + 1. For 10 and 12 the
                // region is 10 to 13, the three characters of cat, which are replaced by the saved
                // text. The batch edit groups the four calls into one update.
                if ((CharSequence)state.replacedText != null) {
                    ((InputConnection)state.connection).beginBatchEdit();
                    ((InputConnection)state.connection).setComposingRegion(state.composingStart, state.composingEnd + 1);
                    ((InputConnection)state.connection).setComposingText((CharSequence)state.replacedText, 0);
                    ((InputConnection)state.connection).finishComposingText();
                    ((InputConnection)state.connection).endBatchEdit();
                    // After this reset a second press finds no saved text and reports out of
                    // bounds.
                    state.composingStart = -1;
                    state.replacedText = null;
                    state.composingEnd = -1;
                    finishUserEdit = true;
                }
                if (!finishUserEdit) {
                    taskHost.report(NavigationOutcome.NAVIGATE_OUT_OF_BOUNDS);
                }
                return finishUserEdit;
            }
            case 10: {
                // The command handler is tried first; the tracker performs 42 only when it
                // declines.
                if (((CommandHandler)this.commandHandler).tryHandle(min)) {
                    return true;
                }
                final boolean perform = inputStateTracker.perform(42);
                jobKey.getClass();
                return perform;
            }
            case 11: {
                if (((CommandHandler)this.commandHandler).tryClear(min)) {
                    return true;
                }
                final boolean perform2 = inputStateTracker.perform(41);
                jobKey.getClass();
                return perform2;
            }
            // The mode is checked when the Runnable runs on the Handler, not now, so it decides
            // then between undo and t(). The action reports true at once.
            case 12: {
                ((CommandHandler)this.commandHandler).prepare(min);
                ((Handler)handler).post((Runnable)new Runnable() {
                    @Override
                    public void run() {
                        if (((InputStateTracker)BrailleActionDispatcher.this.composingState).isSuggestionMode()) {
                            ((ComposingState)composingState).undo();
                            return;
                        }
                        ((BrailleIme)BrailleActionDispatcher.this.ime).t();
                    }
                });
                jobKey.getClass();
                return true;
            }
            case 13: {
                ((CommandHandler)this.commandHandler).prepare(min);
                final boolean perform3 = inputStateTracker.perform(43);
                jobKey.getClass();
                return perform3;
            }
            case 4: {
                boolean perform4 = true;
                // When composing, this behaves like ordinal 10, except that it always vibrates.
                // Otherwise it posts a clear-or-t() Runnable and returns true.
                if (inputStateTracker.isComposing()) {
                    if (!((CommandHandler)this.commandHandler).tryHandle(min)) {
                        perform4 = inputStateTracker.perform(42);
                    }
                }
                else {
                    ((CommandHandler)this.commandHandler).prepare(min);
                    ((Handler)handler).post((Runnable)new Runnable() {
                        @Override
                        public void run() {
                            if (((InputStateTracker)BrailleActionDispatcher.this.composingState).isSuggestionMode()) {
                                ((ComposingState)composingState).clear();
                                return;
                            }
                            ((BrailleIme)BrailleActionDispatcher.this.ime).t();
                        }
                    });
                }
                Haptics.from(ime).vibrate(2);
                jobKey.getClass();
                return perform4;
            }
            case 5: {
                boolean perform5 = true;
                // When composing, this mirrors ordinal 11. Otherwise the result is whether
                // navigation is available, and in suggestion mode the next spelling result is
                // selected later on the Handler.
                if (inputStateTracker.isComposing()) {
                    if (!((CommandHandler)this.commandHandler).tryClear(min)) {
                        perform5 = inputStateTracker.perform(41);
                    }
                }
                else {
                    ((CommandHandler)this.commandHandler).prepare(min);
                    perform5 = BrailleNavigator.isNavigationAvailable(navigator, true);
                    if (inputStateTracker.isSuggestionMode()) {
                        ((Handler)handler).post((Runnable)new Runnable() {
                            @Override
                            public void run() {
                                ((ComposingState)composingState).selectNextSpellingResult();
                            }
                        });
                    }
                }
                Haptics.from(ime).vibrate(2);
                jobKey.getClass();
                return perform5;
            }
            case 8: {
                ((CommandHandler)this.commandHandler).prepare(min);
                // Hides and dismisses before calling d. d receives the connection from a fresh m()
                // call, not from min.
                ime5.requestHideSelf(0);
                ime5.p.dismiss();
                BrailleIme.d(ime5, (InputConnection)ime5.m().connection);
                Haptics.from(ime).vibrate(5);
                jobKey.getClass();
                return true;
            }
            case 14: {
                ((CommandHandler)this.commandHandler).prepare(min);
                ((Handler)handler).post((Runnable)new Runnable() {
                    @Override
                    public void run() {
                        // Same deferred mode check as ordinal 12, but it selects the next spelling
                        // result instead of undoing.
                        if (((InputStateTracker)BrailleActionDispatcher.this.composingState).isSuggestionMode()) {
                            ((ComposingState)composingState).selectNextSpellingResult();
                            return;
                        }
                        ((BrailleIme)BrailleActionDispatcher.this.ime).t();
                    }
                });
                jobKey.getClass();
                return true;
            }
            case 15: {
                ((CommandHandler)this.commandHandler).prepare(min);
                final boolean perform6 = inputStateTracker.perform(45);
                jobKey.getClass();
                return perform6;
            }
            case 16: {
                // Ordinals 16, 17 and 28 return the command handler's answer directly, without
                // prepare.
                final boolean tryToggle = ((CommandHandler)this.commandHandler).tryToggle(min);
                jobKey.getClass();
                return tryToggle;
            }
            case 17: {
                final boolean tryEnter = ((CommandHandler)this.commandHandler).tryEnter(min);
                jobKey.getClass();
                return tryEnter;
            }
            case 22: {
                // Ordinals 22 to 25 map to codes 51 to 54, and ordinals 29 and 30 map to 57 and
                // 58, all through performCommand.
                final boolean performCommand = this.performCommand(min, 51);
                jobKey.getClass();
                return performCommand;
            }
            case 23: {
                final boolean performCommand2 = this.performCommand(min, 52);
                jobKey.getClass();
                return performCommand2;
            }
            case 24: {
                final boolean performCommand3 = this.performCommand(min, 53);
                jobKey.getClass();
                return performCommand3;
            }
            case 25: {
                final boolean performCommand4 = this.performCommand(min, 54);
                jobKey.getClass();
                return performCommand4;
            }
            case 28: {
                final boolean tryFinish = ((CommandHandler)this.commandHandler).tryFinish(min);
                jobKey.getClass();
                return tryFinish;
            }
            case 29: {
                final boolean performCommand5 = this.performCommand(min, 57);
                jobKey.getClass();
                return performCommand5;
            }
            case 30: {
                final boolean performCommand6 = this.performCommand(min, 58);
                jobKey.getClass();
                return performCommand6;
            }
        }
    }

    /**
     * prepare always runs before perform, as in the other editing actions; the result is the
     * tracker's answer.
     */
    public boolean performCommand(final Event event, final int n) {
        ((CommandHandler)this.commandHandler).prepare(event);
        return ((InputStateTracker)this.composingState).perform(n);
    }

    /**
     * Works only with the provider constructor. The first get() result is discarded, but that
     * provider is still resolved before the others.
     */
    @Override
    public EventBundle b_3() {
        ((LazyProvider)this.composingState).get();
        // The providers are passed in an order unrelated to the field names: stateTracker and
        // inputState give EventStores, handler and actionMap give Uris, and commandHandler gives
        // an Executor.
        return new EventBundle(((ClockProvider)this.ime).clock(), (EventStore)((LazyProvider)this.stateTracker).get(), (EventStore)((LazyProvider)this.inputState).get(), (Uri)((LazyProvider)this.handler).get(), (Uri)((LazyProvider)this.actionMap).get(), ((MigrationProvider)this.gestureMap).migration(), (EventConfig)((LazyProvider)this.logger).get(), (Executor)((LazyProvider)this.commandHandler).get(), (EventReporter)((LazyProvider)this.feedback).get());
    }
}
