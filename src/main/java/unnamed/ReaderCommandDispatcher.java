/*
 * Turns numeric reader commands into actions on the Android accessibility tree. performCommand
 * first refuses command 0 or an inactive host and treats command 47 as an immediate speech stop.
 * Otherwise it cuts ordinary speech, reads the focused node and an optional sender node, and
 * switches on the ordinal that TextFieldHelper gives for the command id. Each case hands off to
 * the service, to the static node helpers, to registered actions or to searchAndFocus. The
 * setting-key checks both read the session's current text, and searchAndFocus moves accessibility
 * focus to a matching node in the active window.
 */
package unnamed;

import android.accessibilityservice.AccessibilityService;
import android.os.Build;
import android.os.Bundle;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityNodeInfo;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;
import com.ixlezo.accessimindsdk.host.ReaderActionRegistry;
import com.ixlezo.accessimindsdk.host.ReaderHost;
import com.ixlezo.accessimindsdk.host.ReaderHostService;
import com.ixlezo.accessimindsdk.host.ReaderSpeechQueue;

public final class ReaderCommandDispatcher {
    /**
     * Shared session whose host, service, closed flag and current text every instance method
     * reads; it is the dispatcher's only state.
     */
    public final BrailleInputSession session;

    public ReaderCommandDispatcher(BrailleInputSession session) {
        this.session = session;
    }

    /**
     * Asks the node to jump to the next or previous HTML element of the given kind, such as
     * "HEADING". It returns false when there is no node, and otherwise returns whatever
     * performAction reports.
     */
    public static boolean moveToHtmlElement(AccessibilityNodeInfo source, String element, boolean next) {
        if (source == null) return false;
        Bundle arguments = new Bundle();
        arguments.putString(
                AccessibilityNodeInfo.ACTION_ARGUMENT_HTML_ELEMENT_STRING,
                element
        );
        return source.performAction(
                next
                        ? AccessibilityNodeInfo.ACTION_NEXT_HTML_ELEMENT
                        : AccessibilityNodeInfo.ACTION_PREVIOUS_HTML_ELEMENT,
                arguments
        );
    }

    /**
     * Moves by the given granularity with the extend-selection flag always true, so the selection
     * grows or shrinks instead of the cursor jumping; extendForward only picks the direction. A
     * null or non-editable node gives false.
     */
    public static boolean extendSelection(AccessibilityNodeInfo source, int granularity, boolean extendForward) {
        if (source == null || !source.isEditable()) return false;
        Bundle arguments = new Bundle();
        arguments.putInt(
                AccessibilityNodeInfo.ACTION_ARGUMENT_MOVEMENT_GRANULARITY_INT,
                granularity
        );
        arguments.putBoolean(
                AccessibilityNodeInfo.ACTION_ARGUMENT_EXTEND_SELECTION_BOOLEAN,
                true
        );
        return source.performAction(
                extendForward
                        ? AccessibilityNodeInfo.ACTION_NEXT_AT_MOVEMENT_GRANULARITY
                        : AccessibilityNodeInfo.ACTION_PREVIOUS_AT_MOVEMENT_GRANULARITY,
                arguments
        );
    }

    /**
     * Keeps the current selection start as the anchor and selects from it to the end of the text,
     * or back to index 0.
     */
    public static boolean selectFromCursor(AccessibilityNodeInfo source, boolean selectToEnd) {
        if (source == null || !source.isEditable() || source.getText() == null) return false;

        int selectionStart = source.getTextSelectionStart();
        // A start of -1 means the field reports no cursor. That case and any start past the text
        // length give false instead of sending a bad selection.
        if (selectionStart < 0 || selectionStart > source.getText().length()) {
            return false;
        }

        // For the text "hello" with the cursor at 2, selectToEnd sends start 2 and end 5;
        // otherwise it sends start 2 and end 0, a range running backwards from the anchor.
        int selectionEnd = selectToEnd ? source.getText().length() : 0;
        Bundle arguments = new Bundle();
        arguments.putInt(AccessibilityNodeInfo.ACTION_ARGUMENT_SELECTION_START_INT, selectionStart);
        arguments.putInt(AccessibilityNodeInfo.ACTION_ARGUMENT_SELECTION_END_INT, selectionEnd);
        return source.performAction(AccessibilityNodeInfo.ACTION_SET_SELECTION, arguments);
    }

    /**
     * True when the session's current text is one of seven setting keys. Cases 12 and 13 then
     * route activation to session.hasFocusedInput instead of clicking.
     */
    public final boolean isActivatableSettingKey() {
        String key = session.currentText();
        return "ACTIONS".equals(key)
                || "AI_RECOGNITION".equals(key)
                || "AGENT_MODE".equals(key)
                || "CLIPBOARD".equals(key)
                || "TTS_ENGINE".equals(key)
                || "TTS_VOICE".equals(key)
                || "TTS_OUTPUT".equals(key);
    }

    /**
     * Returns true only when the chosen action reports success. parameters[0] may carry the sender
     * node, and case 58 also needs a CharSequence at [1] and a TextRange at [2].
     */
    public final boolean performCommand(int commandId, Object... parameters) {
        if (commandId == 0
                || !session.host.isActive()) {
            return false;
        }
        // Command 47 stops speech before any protected speech is considered.
        if (commandId == 47) {
            return session.host.stopSpeech();
        }
        // While the session is open, speech is cut before acting unless the queue's current item
        // is protected, so a new command interrupts ordinary speech only; a null queue counts as
        // unprotected.
        if (!session.closed) {
            ReaderHost host = session.host;
            ReaderSpeechQueue speechQueue = host.speechQueue();
            if (speechQueue == null || !speechQueue.hasProtectedCurrent()) {
                host.stopSpeech();
            }
        }

        AccessiMindAccessibilityService service = session.host.service;
        AccessibilityNodeInfo focus = service.getFocusView();
        // Sender stays null unless the first parameter is a NodeWrapper, and every case that needs
        // it returns false without it.
        NodeWrapper sender = parameters.length > 0
                && parameters[0] instanceof NodeWrapper
                ? (NodeWrapper) parameters[0]
                : null;

        // The case labels are the ordinals that TextFieldHelper maps the command id to, not the
        // raw ids.
        switch (TextFieldHelper.ordinal(commandId)) {
            case 0:
                return service.toNext();
            case 1:
                return service.toPrevious();
            // Cases 2 and 3 search with no matcher in directions 6 and 5, which searchAndFocus
            // treats as on-screen directional moves.
            case 2:
                return searchAndFocus(focus, null, 6);
            case 3:
                return searchAndFocus(focus, null, 5);
            case 4:
                return service.toNextWindow(focus);
            case 5:
                return service.toPreviousWindow(focus);
            case 6:
                return service.scrollForward(focus);
            case 7:
                return service.scrollBackward(focus);
            case 8:
                return service.toStart();
            case 9:
                return service.toEnd();
            // Cases 10 and 11 pass opposite flags to the selection controller, and both flags flip
            // when the current text is an adjustable key such as SPEECH_RATE.
            case 10: {
                ReaderHostService hostService = session.host;
                return session.host.selectionController.navigate(isAdjustableSettingKey());
            }
            case 11: {
                ReaderHostService hostService = session.host;
                return session.host.selectionController.navigate(!isAdjustableSettingKey());
            }
            case 12:
                return isActivatableSettingKey()
                        ? session.hasFocusedInput()
                        : service.toClick(focus);
            case 13:
                if (sender == null) {
                    return false;
                }
                // For the sender, the setting-key path applies only when the sender already holds
                // accessibility focus; otherwise the sender's node is clicked.
                return sender.info.isAccessibilityFocused() && isActivatableSettingKey()
                        ? session.hasFocusedInput()
                        : service.toClick(sender.info);
            case 14:
                return service.longClick(focus);
            case 15:
                return sender != null
                        && service.longClick(sender.info);
            case 16:
                return performRegisteredAction(focus, "select_previous_setting");
            case 17:
                return performRegisteredAction(focus, "select_next_setting");
            case 18:
                return performRegisteredAction(focus, "screen_search");
            case 19:
                return performRegisteredAction(focus, "talkback_breakout");
            case 20:
                // The toggle reports success only if the enabled state really differs after the
                // set call.
                boolean previous = service.isTTSEnabled();
                service.setTTSEnabled(!service.isTTSEnabled());
                return service.isTTSEnabled() != previous;
            case 21:
                return service.performGlobalAction(AccessibilityService.GLOBAL_ACTION_HOME);
            case 22:
                return service.performGlobalAction(AccessibilityService.GLOBAL_ACTION_BACK);
            case 23:
                return service.performGlobalAction(AccessibilityService.GLOBAL_ACTION_RECENTS);
            case 24:
                return service.performGlobalAction(AccessibilityService.GLOBAL_ACTION_NOTIFICATIONS);
            case 25:
                return service.performGlobalAction(AccessibilityService.GLOBAL_ACTION_QUICK_SETTINGS);
            case 26:
                // The all-apps global action needs Android 12 (API 31), so older releases return
                // false without calling it.
                return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                        && service.performGlobalAction(AccessibilityService.GLOBAL_ACTION_ACCESSIBILITY_ALL_APPS);
            case 27:
                return moveToHtmlElement(focus, "HEADING", true);
            case 28:
                return moveToHtmlElement(focus, "HEADING", false);
            case 29:
                return moveToHtmlElement(focus, "CONTROL", true);
            case 30:
                return moveToHtmlElement(focus, "CONTROL", false);
            case 31:
                return moveToHtmlElement(focus, "LINK", true);
            case 32:
                return moveToHtmlElement(focus, "LINK", false);
            case 33: {
                Predicate0 editText = NodeMatcher.editText;
                Predicate0 refinement = NodeMatcher.editTextRefinement;
                // Edit fields are matched by editText, combined with editTextRefinement through
                // AllOrAnyMatcher when that refinement is set. Directions 1 and 2 search in
                // reading order.
                return searchAndFocus(
                        focus,
                        refinement != null ? new AllOrAnyMatcher(editText, refinement, 0) : editText,
                        1
                );
            }
            case 34: {
                Predicate0 editText = NodeMatcher.editText;
                Predicate0 refinement = NodeMatcher.editTextRefinement;
                return searchAndFocus(
                        focus,
                        refinement != null ? new AllOrAnyMatcher(editText, refinement, 0) : editText,
                        2
                );
            }
            case 35:
                return searchAndFocus(
                        focus,
                        new FilterPredicate(0, NodeMatcher.listCondition),
                        1
                );
            case 36:
                return searchAndFocus(
                        focus,
                        new FilterPredicate(0, NodeMatcher.listCondition),
                        2
                );
            case 37:
                return searchAndFocus(focus, NodeMatcher.autocomplete, 1);
            case 38:
                return searchAndFocus(focus, NodeMatcher.autocomplete, 2);
            case 39:
                // Moves accessibility focus straight to the sender node.
                return sender != null && sender.info.performAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS);
            case 40:
                return service.toNextChar();
            case 41:
                return service.toPreviousChar();
            case 42:
                return service.toNextWord();
            case 43:
                return service.toPreviousWord();
            case 44:
                return service.toNextLine();
            case 45:
                return service.toPreviousLine();
            case 46:
                return session.host.stopSpeech();
            case 47:
                return focus != null
                        && focus.performAction(AccessibilityNodeInfo.ACTION_CUT);
            case 48:
                return focus != null
                        && focus.performAction(AccessibilityNodeInfo.ACTION_COPY);
            case 49:
                return service.paste(focus);
            case 50:
                return extendSelection(focus, AccessibilityNodeInfo.MOVEMENT_GRANULARITY_CHARACTER, false);
            case 51:
                return extendSelection(focus, AccessibilityNodeInfo.MOVEMENT_GRANULARITY_CHARACTER, true);
            case 52:
                return extendSelection(focus, AccessibilityNodeInfo.MOVEMENT_GRANULARITY_WORD, false);
            case 53:
                return extendSelection(focus, AccessibilityNodeInfo.MOVEMENT_GRANULARITY_WORD, true);
            case 54:
                return extendSelection(focus, AccessibilityNodeInfo.MOVEMENT_GRANULARITY_LINE, false);
            case 55:
                return extendSelection(focus, AccessibilityNodeInfo.MOVEMENT_GRANULARITY_LINE, true);
            case 56:
                return selectFromCursor(focus, false);
            case 57:
                return selectFromCursor(focus, true);
            case 58:
                // Replaces the sender's text in the range [start, end) with the result, then puts
                // a collapsed cursor right after the inserted text.
                if (sender == null || !sender.info.isEditable() || parameters.length < 3) {
                    return false;
                }
                if (!(parameters[1] instanceof CharSequence)
                        || !(parameters[2] instanceof TextRange)) {
                    return false;
                }

                CharSequence result = (CharSequence) parameters[1];
                CharSequence input = sender.info.getText();
                TextRange range = (TextRange) parameters[2];
                int start = range.start;
                int end = range.end;
                // An empty result is refused, the field text must be Spanned, and the range must
                // lie inside the current text.
                if (TextUtils.isEmpty(result)
                        || !(input instanceof Spanned)
                        || start < 0
                        || end < start
                        || end > input.length()) {
                    return false;
                }

                // For the text "helo wrld" with range 5 to 9 and the result "world", the new text
                // is "helo world" and the cursor lands at 5 + 5 = 10.
                Bundle setTextArguments = new Bundle();
                setTextArguments.putCharSequence(
                        AccessibilityNodeInfo.ACTION_ARGUMENT_SET_TEXT_CHARSEQUENCE,
                        TextUtils.concat(
                                        input.subSequence(0, start),
                                        result,
                                        input.subSequence(end, input.length())
                                )
                                .toString()
                );
                // The cursor is placed only after SET_TEXT succeeds; on failure no selection is
                // sent.
                if (!sender.info.performAction(
                        AccessibilityNodeInfo.ACTION_SET_TEXT,
                        setTextArguments
                )) {
                    return false;
                }
                Bundle selectionArguments = new Bundle();
                selectionArguments.putInt(
                        AccessibilityNodeInfo.ACTION_ARGUMENT_SELECTION_START_INT,
                        start + result.length()
                );
                selectionArguments.putInt(
                        AccessibilityNodeInfo.ACTION_ARGUMENT_SELECTION_END_INT,
                        start + result.length()
                );
                return sender.info.performAction(
                        AccessibilityNodeInfo.ACTION_SET_SELECTION,
                        selectionArguments
                );
            case 59:
                // The headset-hook global action also needs API 31, with the same false result on
                // older releases.
                return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                        && service.performGlobalAction(AccessibilityService.GLOBAL_ACTION_KEYCODE_HEADSETHOOK);
            default:
                return false;
        }
    }

    /**
     * Looks up the key in ReaderActionRegistry and runs the action on the node only when an entry
     * exists and reports support for this service. An unknown key gives false.
     */
    public final boolean performRegisteredAction(AccessibilityNodeInfo node, String actionKey) {
        ReaderActionRegistry.Entry entry = ReaderActionRegistry.resolve(actionKey);
        return entry != null
                && entry.isSupported(session.host.service)
                && entry.perform(session.host.service, node);
    }

    /**
     * True for the three keys whose values are adjusted rather than activated. It decides which
     * way cases 10 and 11 navigate.
     */
    public final boolean isAdjustableSettingKey() {
        String key = session.currentText();
        return "SPEECH_RATE".equals(key)
                || "SCROLLING_SEQUENTIAL".equals(key)
                || "CHANGE_ACCESSIBILITY_VOLUME".equals(key);
    }

    /**
     * Searches from the given node across the active window's root for a node the matcher accepts,
     * moving in the given direction, and gives that node accessibility focus. The matcher is
     * handed to TraversalFilter as is, even when null.
     */
    public final boolean searchAndFocus(AccessibilityNodeInfo from, Predicate0 matcher, int direction) {
        AccessibilityNodeInfo node = session.host
                .service
                .getRootInActiveWindow();
        // Without a root or a start node there is nothing to search, and a root that was obtained
        // is recycled before returning.
        if (node == null || from == null) {
            if (node != null) node.recycle();
            return false;
        }

        try {
            NodeWrapper nodeWrapper = new NodeWrapper(node);
            // Built on every call, but only the directional traversal below uses it.
            ServiceAdapter advanceNavigation = new ServiceAdapter(18, session.host.service);

            NodeTraversal container;
            // Directions 1 and 2 walk the tree in reading order. Directions 3 to 6 move by
            // position on screen. Anything else throws.
            switch (direction) {
                case 1:
                case 2:
                    container = new OrderedTraversal(nodeWrapper);
                    break;
                case 3:
                case 4:
                case 5:
                case 6:
                    container = new DirectionalTraversal(nodeWrapper, advanceNavigation);
                    break;
                default:
                    throw new IllegalArgumentException("direction must be a SearchDirection");
            }

            // The filter pairs the matcher with the same traversal that NodeSearch.find walks from
            // the start node.
            TraversalFilter filter = new TraversalFilter(matcher, container);
            NodeWrapper targetNode = NodeSearch.find(
                    container,
                    new NodeWrapper(from),
                    direction,
                    filter
            );

            return targetNode != null
                    && targetNode.info.performAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS);
        } finally {
            // The root is recycled on every path, including the thrown direction error and a
            // failed focus action.
            node.recycle();
        }
    }
}
