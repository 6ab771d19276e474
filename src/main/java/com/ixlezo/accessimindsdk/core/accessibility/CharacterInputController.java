package com.ixlezo.accessimindsdk.core.accessibility;

import android.icu.text.BreakIterator;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityNodeInfo.AccessibilityAction;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;
import com.ixlezo.accessimindsdk.nlp.tokenizer.ChineseSegmenter;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.regex.Pattern;

import unnamed.TextNavigator;

public class CharacterInputController {
    private static final Pattern punctuationPattern = Pattern.compile("[\\u0000-\\u0026\\u0028-\\u002f\\u0040\\u005b-\\u0060\\u007b-\\u007e\\u00d7\\u2013\\u2014\\u2018-\\u2027\\u3001\\u3002\\u3003\\u3008-\\u3011\\u3014\\u3015\\uff01-\\uff0f\\uff1a-\\uff20\\uff3b-\\uff40\\uff5b-\\uff65\\uffe5]+");
    private final AccessiMindAccessibilityService service;
    private String text;
    private int cursor;
    private List<String> tokens;
    private AccessibilityNodeInfo focusNode;
    private boolean isEditView;
    private boolean extendSelection;
    private int selectionAnchor;
    private boolean atBoundary = false;
    private final TextNavigator docsReadingCursor = new TextNavigator();
    private boolean forceNavigate;

    public CharacterInputController(AccessiMindAccessibilityService service) {
        this.service = service;
    }

    private void refreshFocus() {
        if (focusNode == null) {
            setNodeInfo(service.getFocusView());
        } else if (!focusNode.equals(service.getFocusView())) {
            setNodeInfo(service.getFocusView());
        }
    }

    private boolean isTaizhouTripWebView(AccessibilityNodeInfo node) {
        String packageName = service.getPackageName(node);
        return packageName != null && packageName.equals("com.njusoft.taizhoutrip") && service.isInWebView(node);
    }

    private void logDebug(String message, Object value) {
        service.print(message, value);
    }

    private Boolean moveLiveEditor(AccessibilityNodeInfo focusNode, int granularity, boolean next) {
        AccessibilityNodeInfo editable = findLiveEditor(focusNode);
        if (editable == null) {
            return null;
        }
        try {
            AccessibilityAction action = next
                    ? AccessibilityAction.ACTION_NEXT_AT_MOVEMENT_GRANULARITY
                    : AccessibilityAction.ACTION_PREVIOUS_AT_MOVEMENT_GRANULARITY;
            if (!editable.getActionList().contains(action)) {
                return false;
            }
            Bundle args = new Bundle();
            args.putInt(AccessibilityNodeInfo.ACTION_ARGUMENT_MOVEMENT_GRANULARITY_INT, granularity);
            args.putBoolean(AccessibilityNodeInfo.ACTION_ARGUMENT_EXTEND_SELECTION_BOOLEAN, extendSelection);
            atBoundary = false;
            forceNavigate = false;
            return editable.performAction(action.getId(), args);
        } finally {
            editable.recycle();
        }
    }

    private boolean moveSentence(AccessibilityNodeInfo focusNode, boolean next, boolean editableCached) {
        if (focusNode == null || focusNode.isPassword()) {
            return false;
        }
        boolean editable = focusNode.isEditable() && !extendSelection;
        if (editable && (!focusNode.refresh() || focusNode.isPassword())) {
            return false;
        }
        String nodeText = service.getText4(focusNode);
        if (!editableCached && !Objects.equals(text, nodeText)) {
            setNodeInfo(focusNode);
        }
        if (TextUtils.isEmpty(nodeText)) {
            return false;
        }
        int current = atBoundary || cursor < 0 ? (next ? 0 : nodeText.length()) : Math.min(cursor, nodeText.length());
        if (editable) {
            current = focusNode.getTextSelectionEnd();
            if (current < 0 || current > nodeText.length()) {
                return false;
            }
        }
        BreakIterator iterator = BreakIterator.getSentenceInstance(service.getResources().getConfiguration().getLocales().get(0));
        iterator.setText(nodeText);
        while (true) {
            int boundary = next ? iterator.following(current) : iterator.preceding(current);
            current = boundary;
            if (current == BreakIterator.DONE) {
                return false;
            }
            int start = next ? iterator.previous() : current;
            int end = next ? current : iterator.next();
            String sentence = nodeText.substring(start, end).trim();
            if (!sentence.isEmpty()) {
                if (editable) {
                    Bundle args = new Bundle();
                    args.putInt(AccessibilityNodeInfo.ACTION_ARGUMENT_SELECTION_START_INT, current);
                    args.putInt(AccessibilityNodeInfo.ACTION_ARGUMENT_SELECTION_END_INT, current);
                    if (!focusNode.performAction(AccessibilityNodeInfo.ACTION_SET_SELECTION, args)) {
                        return false;
                    }
                    service.setSelection(null, current);
                } else {
                    setSelectionIndex(focusNode, current);
                }
                if (!editableCached) {
                    atBoundary = false;
                    cursor = current;
                }
                service.speak(sentence);
                return true;
            }
        }
    }

    private AccessibilityNodeInfo findLiveEditor(AccessibilityNodeInfo focusNode) {
        if (focusNode == null || focusNode.getWindowId() < 0 || focusNode.getPackageName() == null) {
            return null;
        }
        AccessibilityNodeInfo refreshedFocus = service.findFocus(AccessibilityNodeInfo.FOCUS_INPUT);
        if (refreshedFocus == null) {
            return null;
        }
        AccessibilityNodeInfo inputFocus = null;
        try {
            if (refreshedFocus.equals(focusNode) || !refreshedFocus.isEditable() || !refreshedFocus.isFocused() || !refreshedFocus.isEnabled() || refreshedFocus.isPassword()) {
                return null;
            }
            if (refreshedFocus.getWindowId() != focusNode.getWindowId() || !TextUtils.equals(refreshedFocus.getPackageName(), focusNode.getPackageName())) {
                return null;
            }
            // The input-focused editor only counts when it also holds accessibility focus.
            inputFocus = service.findFocus(AccessibilityNodeInfo.FOCUS_ACCESSIBILITY);
            if (!refreshedFocus.equals(inputFocus)) {
                return null;
            }
            return refreshedFocus;
        } finally {
            if (inputFocus != null && inputFocus != refreshedFocus && inputFocus != focusNode) {
                inputFocus.recycle();
            }
            if (refreshedFocus != focusNode && !refreshedFocus.equals(inputFocus)) {
                refreshedFocus.recycle();
            }
        }
    }

    public AccessibilityNodeInfo getFocusNode() {
        return service.getFocusView();
    }

    public int getTextLength() {
        return text.length();
    }

    public int getSelectionEnd() {
        return extendSelection ? cursor < selectionAnchor ? selectionAnchor + 1 : Math.max(selectionAnchor, cursor) : cursor;
    }

    public int getSelectionStart() {
        return extendSelection ? Math.min(selectionAnchor, cursor) : cursor;
    }

    public String getSelectedText() {
        if (text == null) {
            return null;
        }
        int start = Math.max(getSelectionStart() - 1, 0);
        int end = Math.min(getSelectionEnd(), text.length());
        return text.substring(start, end);
    }

    public void setAtBoundary(boolean value) {
        service.print("setBool", value);
        atBoundary = value;
    }

    public void setForceNavigate(boolean value) {
        service.print("setBool2", value);
        forceNavigate = value;
    }

    public void setCursor(int index) {
        service.print("textmove setIdx", index);
        cursor = index;
    }

    public boolean setNodeInfo(AccessibilityNodeInfo accessibilityNodeInfo) {
        if (docsReadingCursor.cachedNode != null && !docsReadingCursor.cachedNode.equals(accessibilityNodeInfo)) {
            docsReadingCursor.clearCache();
        }
        service.print("setNodeInfo", accessibilityNodeInfo);
        if (accessibilityNodeInfo != null && accessibilityNodeInfo.equals(focusNode) && service.getText4(accessibilityNodeInfo).equals(text)) {
            return true;
        }

        String nodeText = service.getText4(accessibilityNodeInfo);
        text = nodeText;
        tokens = null;
        focusNode = accessibilityNodeInfo;
        boolean isEdit = service.isEditView(accessibilityNodeInfo);
        isEditView = isEdit;
        if (nodeText == null) {
            return false;
        }
        if (!isEdit && !isTaizhouTripWebView(accessibilityNodeInfo)) {
            cursor = -1;
            extendSelection = false;
            setAtBoundary(true);
            return true;
        }
        setAtBoundary(false);
        return true;
    }

    public void setSelectionIndex(AccessibilityNodeInfo accessibilityNodeInfo, int index) {
        service.print("textmove setSelection", index);
        if (accessibilityNodeInfo == null) {
            return;
        }
        service.setSelection(accessibilityNodeInfo, index);
    }

    public void setExtendSelection(boolean value) {
        extendSelection = value;
        selectionAnchor = cursor;
    }

    public void setText(String value) {
        text = value;
    }

    public String getText() {
        return text;
    }

    /** The caret was moved from outside (a dialog set the selection): read the node again. */
    public void setSelectionChanged(boolean changed) {
        if (changed) update(true);
    }

    /** Reads the focused node again; force also rereads a node whose text is unchanged. */
    public void update(boolean force) {
        AccessibilityNodeInfo node = service.getFocusView();
        if (force) focusNode = null;
        setNodeInfo(node);
        if (node != null && node.getTextSelectionStart() >= 0) cursor = node.getTextSelectionStart();
    }

    public boolean nextCharacter() {
        Boolean docsResult = docsReadingCursor.navigate(service, AccessibilityNodeInfo.MOVEMENT_GRANULARITY_CHARACTER, true);
        if (docsResult != null) {
            return docsResult;
        }
        service.print("setNodeInfo 1", atBoundary);
        AccessibilityNodeInfo focusNodeInfo = getFocusNode();
        Boolean liveEditorResult = moveLiveEditor(focusNodeInfo, AccessibilityNodeInfo.MOVEMENT_GRANULARITY_CHARACTER, true);
        if (liveEditorResult != null) {
            return liveEditorResult;
        }
        refreshFocus();
        if (focusNodeInfo == null) {
            return false;
        }
        service.print("setNodeInfo 1", focusNode);
        if (!focusNodeInfo.getActionList().contains(AccessibilityNodeInfo.AccessibilityAction.ACTION_NEXT_AT_MOVEMENT_GRANULARITY)) {
            if (!isEditView) {
                return toNextChar();
            }
            return false;
        }
        service.print("setNodeInfo 2", atBoundary);
        checkStart(focusNodeInfo);
        service.setSelection(null, -1);
        Bundle arguments = new Bundle();
        arguments.putInt(AccessibilityNodeInfo.ACTION_ARGUMENT_MOVEMENT_GRANULARITY_INT, AccessibilityNodeInfo.MOVEMENT_GRANULARITY_CHARACTER);
        arguments.putBoolean(AccessibilityNodeInfo.ACTION_ARGUMENT_EXTEND_SELECTION_BOOLEAN, extendSelection);
        boolean performNext = focusNodeInfo.performAction(AccessibilityNodeInfo.ACTION_NEXT_AT_MOVEMENT_GRANULARITY, arguments);
        forceNavigate = !performNext;
        return performNext;
    }

    public boolean moveNextCharacter(AccessibilityNodeInfo accessibilityNodeInfo) {
        if (accessibilityNodeInfo != null) {
            AccessibilityNodeInfo focusNodeInfo = getFocusNode();
            if (focusNodeInfo.getActionList().contains(AccessibilityNodeInfo.AccessibilityAction.ACTION_NEXT_AT_MOVEMENT_GRANULARITY)) {
                Bundle arguments = new Bundle();
                arguments.putInt(AccessibilityNodeInfo.ACTION_ARGUMENT_MOVEMENT_GRANULARITY_INT, AccessibilityNodeInfo.MOVEMENT_GRANULARITY_CHARACTER);
                arguments.putBoolean(AccessibilityNodeInfo.ACTION_ARGUMENT_EXTEND_SELECTION_BOOLEAN, extendSelection);
                return accessibilityNodeInfo.performAction(AccessibilityNodeInfo.ACTION_NEXT_AT_MOVEMENT_GRANULARITY, arguments);
            }
            return false;
        }
        return false;
    }

    public boolean toNextChar() {
        refreshFocus();
        service.print("setNodeInfo 3", text);
        if (TextUtils.isEmpty(text) || cursor > text.length() - 1) {
            return false;
        }
        if (atBoundary || cursor < 0) {
            cursor = 0;
        }
        atBoundary = false;
        int start = cursor;
        int codePoint = Character.codePointAt(text, start);
        String valueOf = String.valueOf(Character.toChars(codePoint));
        cursor += Character.charCount(codePoint);
        String formatted = service.getTextFormatter().formatCharacter(valueOf);
        if (cursor < text.length()) {
            // Regional indicator pair (flag)
            if (codePoint >= 127462 && codePoint <= 127487) {
                int nextCodePoint = text.codePointAt(cursor);
                if (nextCodePoint >= 127462 && nextCodePoint <= 127487) {
                    cursor += Character.charCount(nextCodePoint);
                    if (cursor < text.length()) {
                        formatted = service.getTextFormatter().formatCharacter(text.substring(start, cursor));
                    }
                }
            } else {
                // Keycap mark or zero-width joiner sequence
                if (Character.codePointAt(text, cursor) == 8419) {
                    cursor += Character.charCount(8205);
                } else if (Character.codePointAt(text, cursor) == 8205) {
                    cursor += Character.charCount(8205);
                    if (cursor < text.length()) {
                        cursor += Character.charCount(text.codePointAt(cursor));
                    }
                }
                formatted = service.getTextFormatter().formatCharacter(text.substring(start, cursor));
            }
        }
        service.speak(formatted);
        setSelectionIndex(focusNode, cursor);
        service.play(cursor == text.length() ? "scroll_bottom" : "next_text");
        return true;
    }

    public boolean nextLine() {
        Boolean docsResult = docsReadingCursor.navigate(service, AccessibilityNodeInfo.MOVEMENT_GRANULARITY_LINE, true);
        if (docsResult != null) {
            return docsResult;
        }
        AccessibilityNodeInfo focusNodeInfo = getFocusNode();
        Boolean liveEditorResult = moveLiveEditor(focusNodeInfo, AccessibilityNodeInfo.MOVEMENT_GRANULARITY_LINE, true);
        if (liveEditorResult != null) {
            return liveEditorResult;
        }
        refreshFocus();
        if (focusNodeInfo == null) {
            return false;
        }
        if (!focusNodeInfo.getActionList().contains(AccessibilityNodeInfo.AccessibilityAction.ACTION_NEXT_AT_MOVEMENT_GRANULARITY)) {
            if (!isEditView) {
                return toNextRow();
            }
            return false;
        }
        boolean wasAtBoundary = atBoundary;
        checkStart(focusNodeInfo);
        Bundle arguments = new Bundle();
        arguments.putInt(AccessibilityNodeInfo.ACTION_ARGUMENT_MOVEMENT_GRANULARITY_INT, AccessibilityNodeInfo.MOVEMENT_GRANULARITY_LINE);
        arguments.putBoolean(AccessibilityNodeInfo.ACTION_ARGUMENT_EXTEND_SELECTION_BOOLEAN, extendSelection);
        boolean result = focusNodeInfo.performAction(AccessibilityNodeInfo.ACTION_NEXT_AT_MOVEMENT_GRANULARITY, arguments);
        if (!result && wasAtBoundary) {
            result = service.speakSourceText(AccessibilityEvent.obtain(), focusNodeInfo);
            toTextEnd();
        }
        return result;
    }

    public boolean moveNextPage(AccessibilityNodeInfo accessibilityNodeInfo) {
        if (accessibilityNodeInfo == null || !accessibilityNodeInfo.getActionList().contains(AccessibilityNodeInfo.AccessibilityAction.ACTION_NEXT_AT_MOVEMENT_GRANULARITY)) {
            return false;
        }
        Bundle arguments = new Bundle();
        arguments.putInt(AccessibilityNodeInfo.ACTION_ARGUMENT_MOVEMENT_GRANULARITY_INT, AccessibilityNodeInfo.MOVEMENT_GRANULARITY_PAGE);
        arguments.putBoolean(AccessibilityNodeInfo.ACTION_ARGUMENT_EXTEND_SELECTION_BOOLEAN, extendSelection);
        return accessibilityNodeInfo.performAction(AccessibilityNodeInfo.ACTION_NEXT_AT_MOVEMENT_GRANULARITY, arguments);
    }

    public boolean nextParagraph() {
        Boolean docsResult = docsReadingCursor.navigate(service, AccessibilityNodeInfo.MOVEMENT_GRANULARITY_PARAGRAPH, true);
        if (docsResult != null) {
            return docsResult;
        }
        AccessibilityNodeInfo focusNodeInfo = getFocusNode();
        Boolean liveEditorResult = moveLiveEditor(focusNodeInfo, AccessibilityNodeInfo.MOVEMENT_GRANULARITY_PARAGRAPH, true);
        if (liveEditorResult != null) {
            return liveEditorResult;
        }
        refreshFocus();
        if (focusNodeInfo == null) {
            return false;
        }
        if (!focusNodeInfo.getActionList().contains(AccessibilityNodeInfo.AccessibilityAction.ACTION_NEXT_AT_MOVEMENT_GRANULARITY)) {
            if (!isEditView) {
                return toNextParagraph();
            }
            return false;
        }
        checkStart(focusNodeInfo);
        Bundle arguments = new Bundle();
        arguments.putInt(AccessibilityNodeInfo.ACTION_ARGUMENT_MOVEMENT_GRANULARITY_INT, AccessibilityNodeInfo.MOVEMENT_GRANULARITY_PARAGRAPH);
        arguments.putBoolean(AccessibilityNodeInfo.ACTION_ARGUMENT_EXTEND_SELECTION_BOOLEAN, extendSelection);
        return focusNodeInfo.performAction(AccessibilityNodeInfo.ACTION_NEXT_AT_MOVEMENT_GRANULARITY, arguments);
    }

    public boolean toNextParagraph() {
        refreshFocus();
        if (TextUtils.isEmpty(text) || cursor > text.length() - 1) {
            return false;
        }
        if (atBoundary || cursor < 0) {
            cursor = 0;
        }
        atBoundary = false;
        int start = cursor;
        boolean found = false;
        while (cursor < text.length()) {
            if (text.charAt(cursor) == '\n') {
                found = true;
            }
            if (found) {
                break;
            }
            cursor++;
        }
        String substring = text.substring(start, cursor);
        cursor++;
        service.speak(substring);
        setSelectionIndex(focusNode, cursor);
        return true;
    }

    public boolean toNextRow() {
        Log.i("textmove0", "toNextRow: " + text);
        refreshFocus();
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        if (cursor > text.length() - 1) {
            return false;
        }
        if (atBoundary || cursor < 0) {
            cursor = 0;
        }
        atBoundary = false;
        int start = cursor;
        boolean found = false;

        while (cursor < text.length()) {
            if (text.charAt(cursor) == '\n') {
                found = true;
            } else if (text.charAt(cursor) == '!') {
                found = true;
            } else if (text.charAt(cursor) == ',') {
                found = true;
            } else if (text.charAt(cursor) == '.') {
                found = true;
            } else if (text.charAt(cursor) == '?') {
                found = true;
            } else if (text.charAt(cursor) == 12290) {
                found = true;
            } else if (text.charAt(cursor) == 65281) {
                found = true;
            } else if (text.charAt(cursor) == 65292) {
                found = true;
            } else if (text.charAt(cursor) == 65311) {
                found = true;
            }
            if (found) {
                break;
            }
            cursor++;
        }

        Log.i("textmove1", "toNextRow: " + found);
        Log.i("textmove2", "toNextRow: " + start);
        Log.i("textmove3", "toNextRow: " + cursor);
        if (start == 0 && !found) {
            return false;
        }
        if (start == 0 && cursor == text.length() - 1) {
            return false;
        }
        String substring = text.substring(start, cursor);
        if (found) {
            cursor++;
        }
        service.speak(substring);
        setSelectionIndex(focusNode, cursor);
        return true;
    }

    public boolean nextWord() {
        Boolean docsResult = docsReadingCursor.navigate(service, AccessibilityNodeInfo.MOVEMENT_GRANULARITY_WORD, true);
        if (docsResult != null) {
            return docsResult;
        }
        AccessibilityNodeInfo focusNodeInfo = getFocusNode();
        Boolean liveEditorResult = moveLiveEditor(focusNodeInfo, AccessibilityNodeInfo.MOVEMENT_GRANULARITY_WORD, true);
        if (liveEditorResult != null) {
            return liveEditorResult;
        }
        refreshFocus();
        if (focusNodeInfo == null) {
            return false;
        }
        if (!focusNodeInfo.getActionList().contains(AccessibilityNodeInfo.AccessibilityAction.ACTION_NEXT_AT_MOVEMENT_GRANULARITY)) {
            if (!isEditView) {
                return toNextWord();
            }
            return false;
        }
        checkStart(focusNodeInfo);
        Bundle arguments = new Bundle();
        arguments.putInt(AccessibilityNodeInfo.ACTION_ARGUMENT_MOVEMENT_GRANULARITY_INT, AccessibilityNodeInfo.MOVEMENT_GRANULARITY_WORD);
        arguments.putBoolean(AccessibilityNodeInfo.ACTION_ARGUMENT_EXTEND_SELECTION_BOOLEAN, extendSelection);
        return focusNodeInfo.performAction(AccessibilityNodeInfo.ACTION_NEXT_AT_MOVEMENT_GRANULARITY, arguments);
    }

    public boolean toNextWord() {
        refreshFocus();
        if (TextUtils.isEmpty(text) || cursor > text.length() - 1) {
            return false;
        }
        if (atBoundary || cursor < 0) {
            cursor = 0;
        }
        atBoundary = false;
        int start = cursor;
        if (tokens == null) {
            tokens = service.isCN() ? ChineseSegmenter.getInstance().segment(text) : Arrays.asList(TextSplitter.split(text, punctuationPattern.pattern()));
        }
        // Sum token lengths until the first non-punctuation token that ends past the cursor.
        int end = 0;
        int i = 0;
        while (true) {
            if (i >= tokens.size()) {
                i = -1;
                break;
            }
            String token = tokens.get(i);
            end += token.length();
            if (!punctuationPattern.matcher(token).find() && end > cursor) {
                break;
            }
            i++;
        }
        cursor = end;
        String word = i >= 0 ? tokens.get(i) : text.substring(start, end);
        service.speak(word);
        setSelectionIndex(focusNode, cursor);
        return true;
    }

    public boolean previousCharacter() {
        Boolean docsResult = docsReadingCursor.navigate(service, AccessibilityNodeInfo.MOVEMENT_GRANULARITY_CHARACTER, false);
        if (docsResult != null) {
            return docsResult;
        }

        AccessibilityNodeInfo focusNodeInfo = getFocusNode();
        Boolean liveEditorResult = moveLiveEditor(focusNodeInfo, AccessibilityNodeInfo.MOVEMENT_GRANULARITY_CHARACTER, false);
        if (liveEditorResult != null) {
            return liveEditorResult;
        }

        refreshFocus();
        if (focusNodeInfo == null) {
            return false;
        }

        if (!focusNodeInfo.getActionList().contains(AccessibilityNodeInfo.AccessibilityAction.ACTION_PREVIOUS_AT_MOVEMENT_GRANULARITY)) {
            if (!isEditView) {
                return toPreviousChar();
            }
            return false;
        }

        if (focusNodeInfo.isEditable() && focusNodeInfo.isFocused()) {
            atBoundary = false;
        } else if (checkEnd(focusNodeInfo) || forceNavigate) {
            NodeUtils.refresh(focusNodeInfo);

            String text = service.getNodeInfoText(focusNodeInfo);
            if (text != null && !text.isEmpty()) {
                int startCount = forceNavigate && focusNodeInfo.getTextSelectionStart() != -1 ? focusNodeInfo.getTextSelectionStart() : text.length();
                int codePoint = Character.codePointBefore(text, startCount);
                String ch = String.valueOf(Character.toChars(codePoint));

                service.speak(service.getTextFormatter().formatSymbol(ch));
                if (!forceNavigate) {
                    cursor -= ch.length();
                }

                service.play("previous_text");

                forceNavigate = false;
                return true;
            }
        }

        forceNavigate = false;

        Bundle args = new Bundle();
        args.putInt(AccessibilityNodeInfo.ACTION_ARGUMENT_MOVEMENT_GRANULARITY_INT, AccessibilityNodeInfo.MOVEMENT_GRANULARITY_CHARACTER);
        args.putBoolean(AccessibilityNodeInfo.ACTION_ARGUMENT_EXTEND_SELECTION_BOOLEAN, extendSelection);
        return focusNodeInfo.performAction(AccessibilityNodeInfo.ACTION_PREVIOUS_AT_MOVEMENT_GRANULARITY, args);
    }

    public boolean movePreviousCharacter(AccessibilityNodeInfo accessibilityNodeInfo) {
        if (accessibilityNodeInfo != null) {
            AccessibilityNodeInfo focusNodeInfo = getFocusNode();
            if (focusNodeInfo.getActionList().contains(AccessibilityNodeInfo.AccessibilityAction.ACTION_NEXT_AT_MOVEMENT_GRANULARITY)) {
                Bundle arguments = new Bundle();
                arguments.putInt(AccessibilityNodeInfo.ACTION_ARGUMENT_MOVEMENT_GRANULARITY_INT, AccessibilityNodeInfo.MOVEMENT_GRANULARITY_CHARACTER);
                arguments.putBoolean(AccessibilityNodeInfo.ACTION_ARGUMENT_EXTEND_SELECTION_BOOLEAN, extendSelection);
                return accessibilityNodeInfo.performAction(AccessibilityNodeInfo.ACTION_PREVIOUS_AT_MOVEMENT_GRANULARITY, arguments);
            }
            return false;
        }
        return false;
    }

    public boolean toPreviousChar() {
        refreshFocus();

        if (TextUtils.isEmpty(text)) return false;
        if (!atBoundary && cursor <= text.length()) {
            // Normal Geri
            atBoundary = false;
            int current = cursor;
            if (current <= 0) return false;

            int cp = Character.codePointBefore(text, current);
            String speak = String.valueOf(Character.toChars(cp));
            cursor -= Character.charCount(cp);
            service.getTextFormatter().formatCharacter(speak);

            // --- Bayrak karakteri (RI RU vb.)
            if (cursor > 0) {
                if (cp >= 0x1F1E6 && cp <= 0x1F1FF) {
                    int prevCp = text.codePointBefore(cursor);
                    if (prevCp >= 0x1F1E6 && prevCp <= 0x1F1FF) {
                        cursor -= Character.charCount(prevCp);
                        if (cursor >= 0) {
                            service.getTextFormatter().formatCharacter(text.substring(cursor, current));
                        }
                    }
                }
                // --- Keycap combining mark
                else if (cp == 0x20E3) {
                    int emojiBase = text.codePointBefore(cursor);
                    cursor -= Character.charCount(emojiBase);
                    service.getTextFormatter().formatCharacter(text.substring(cursor, current));
                }
                // --- ZWJ karakteri
                else if (Character.codePointBefore(text, cursor) == 0x200D) {
                    cursor -= Character.charCount(0x200D);
                    if (cursor >= 0) {
                        int zwjBase = text.codePointBefore(cursor);
                        cursor -= Character.charCount(zwjBase);
                        service.getTextFormatter().formatCharacter(text.substring(cursor, current));
                    }
                }
            }
        } else {
            // Empty/boundary state in editor; go to last character.
            int last = text.length();
            cursor = last;
            atBoundary = false;

            int cp = Character.codePointBefore(text, cursor);
            String speak = String.valueOf(Character.toChars(cp));
            cursor -= Character.charCount(cp);
            String ret = service.getTextFormatter().formatCharacter(speak);

            // --- Bayrak karakteri (RI RU vb.)
            if (cursor > 0) {
                if (cp >= 0x1F1E6 && cp <= 0x1F1FF) {
                    int prevCp = text.codePointBefore(cursor);
                    if (prevCp >= 0x1F1E6 && prevCp <= 0x1F1FF) {
                        cursor -= Character.charCount(prevCp);
                        if (cursor >= 0) {
                            ret = service.getTextFormatter().formatCharacter(text.substring(cursor, last));
                        }
                    }
                }
                // --- Keycap combining mark
                else if (cp == 0x20E3) {
                    int emojiBase = text.codePointBefore(cursor);
                    cursor -= Character.charCount(emojiBase);
                    ret = service.getTextFormatter().formatCharacter(text.substring(cursor, last));
                }
                // --- ZWJ karakteri
                else if (Character.codePointBefore(text, cursor) == 0x200D) {
                    cursor -= Character.charCount(0x200D);
                    if (cursor >= 0) {
                        int zwjBase = text.codePointBefore(cursor);
                        cursor -= Character.charCount(zwjBase);
                        ret = service.getTextFormatter().formatCharacter(text.substring(cursor, last));
                    }
                }
            }
            cursor = text.length();
            service.speak(ret);
            service.play("previous_text");
            return true;
        }

        // Speak the character cluster before the new cursor position.
        if (cursor <= 0) return false;

        int cp = Character.codePointBefore(text, cursor);
        String s = String.valueOf(Character.toChars(cp));
        int prevIndex = cursor - Character.charCount(cp);
        String ret = service.getTextFormatter().formatCharacter(s);

        if (prevIndex > 0) {
            if (cp >= 0x1F1E6 && cp <= 0x1F1FF) {
                int beforePrev2 = text.codePointBefore(prevIndex);
                if (beforePrev2 >= 0x1F1E6 && beforePrev2 <= 0x1F1FF) {
                    prevIndex -= Character.charCount(beforePrev2);
                    if (prevIndex >= 0) ret = service.getTextFormatter().formatCharacter(text.substring(prevIndex, cursor));
                }
            } else if (cp == 0x20E3) {
                int beforePrev2 = text.codePointBefore(prevIndex);
                prevIndex -= Character.charCount(beforePrev2);
                ret = service.getTextFormatter().formatCharacter(text.substring(prevIndex, cursor));
            } else if (Character.codePointBefore(text, prevIndex) == 0x200D) {
                prevIndex -= Character.charCount(0x200D);
                if (prevIndex >= 0) {
                    int beforePrev2 = text.codePointBefore(prevIndex);
                    prevIndex -= Character.charCount(beforePrev2);
                    ret = service.getTextFormatter().formatCharacter(text.substring(prevIndex, cursor));
                }
            }
        }

        service.speak(ret);
        setSelectionIndex(focusNode, cursor);

        if (prevIndex == 0)
            service.play("scroll_top");
        else
            service.play("previous_text");

        return true;
    }

    public boolean previousLine() {
        Boolean docsResult = docsReadingCursor.navigate(service, AccessibilityNodeInfo.MOVEMENT_GRANULARITY_LINE, false);
        if (docsResult != null) {
            return docsResult;
        }

        AccessibilityNodeInfo focusNodeInfo = getFocusNode();
        Boolean liveEditorResult = moveLiveEditor(focusNodeInfo, AccessibilityNodeInfo.MOVEMENT_GRANULARITY_LINE, false);
        if (liveEditorResult != null) {
            return liveEditorResult;
        }

        refreshFocus();
        if (focusNodeInfo == null) {
            return false;
        }

        if (!focusNodeInfo.getActionList().contains(AccessibilityNodeInfo.AccessibilityAction.ACTION_PREVIOUS_AT_MOVEMENT_GRANULARITY)) {
            if (!isEditView) {
                return toPreviousRow();
            }
            return false;
        }

        boolean atEnd = atBoundary;
        checkEnd(focusNodeInfo);

        Bundle args = new Bundle();
        args.putInt(AccessibilityNodeInfo.ACTION_ARGUMENT_MOVEMENT_GRANULARITY_INT, AccessibilityNodeInfo.MOVEMENT_GRANULARITY_LINE);
        args.putBoolean(AccessibilityNodeInfo.ACTION_ARGUMENT_EXTEND_SELECTION_BOOLEAN, extendSelection);
        boolean result = focusNodeInfo.performAction(AccessibilityNodeInfo.ACTION_PREVIOUS_AT_MOVEMENT_GRANULARITY, args);

        if (!result && atEnd) {
            result = service.speakSourceText(AccessibilityEvent.obtain(), focusNodeInfo);
            toTextStart();
        }

        return result;
    }

    public boolean movePreviousPage(AccessibilityNodeInfo accessibilityNodeInfo) {
        if (accessibilityNodeInfo != null && accessibilityNodeInfo.getActionList().contains(AccessibilityNodeInfo.AccessibilityAction.ACTION_PREVIOUS_AT_MOVEMENT_GRANULARITY)) {
            Bundle arguments = new Bundle();
            arguments.putInt(AccessibilityNodeInfo.ACTION_ARGUMENT_MOVEMENT_GRANULARITY_INT, AccessibilityNodeInfo.MOVEMENT_GRANULARITY_PAGE);
            arguments.putBoolean(AccessibilityNodeInfo.ACTION_ARGUMENT_EXTEND_SELECTION_BOOLEAN, extendSelection);
            return accessibilityNodeInfo.performAction(AccessibilityNodeInfo.ACTION_PREVIOUS_AT_MOVEMENT_GRANULARITY, arguments);
        }
        return false;
    }

    public boolean previousParagraph() {
        Boolean docsResult = docsReadingCursor.navigate(service, AccessibilityNodeInfo.MOVEMENT_GRANULARITY_PARAGRAPH, false);
        if (docsResult != null) {
            return docsResult;
        }

        AccessibilityNodeInfo focusNodeInfo = getFocusNode();
        Boolean liveEditorResult = moveLiveEditor(focusNodeInfo, AccessibilityNodeInfo.MOVEMENT_GRANULARITY_PARAGRAPH, false);
        if (liveEditorResult != null) {
            return liveEditorResult;
        }

        refreshFocus();
        if (focusNodeInfo == null) {
            return false;
        }

        if (!focusNodeInfo.getActionList().contains(AccessibilityNodeInfo.AccessibilityAction.ACTION_PREVIOUS_AT_MOVEMENT_GRANULARITY)) {
            if (!isEditView) {
                return toPreviousParagraph();
            }
            return false;
        }

        checkEnd(focusNodeInfo);

        Bundle args = new Bundle();
        args.putInt(AccessibilityNodeInfo.ACTION_ARGUMENT_MOVEMENT_GRANULARITY_INT, AccessibilityNodeInfo.MOVEMENT_GRANULARITY_PARAGRAPH);
        args.putBoolean(AccessibilityNodeInfo.ACTION_ARGUMENT_EXTEND_SELECTION_BOOLEAN, extendSelection);
        return focusNodeInfo.performAction(AccessibilityNodeInfo.ACTION_PREVIOUS_AT_MOVEMENT_GRANULARITY, args);
    }

    public boolean toPreviousParagraph() {
        refreshFocus();
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        if (atBoundary || cursor >= text.length()) {
            cursor = text.length() - 1;
        }
        atBoundary = false;
        int end = cursor;
        if (end <= 0) {
            return false;
        }
        boolean foundBoundary = false;
        while (cursor > 0 && !foundBoundary) {
            if (text.charAt(cursor) == '\n') {
                foundBoundary = true;
            }
            if (!foundBoundary) {
                cursor--;
            }
        }
        String segment = text.substring(cursor, end + 1);
        cursor--;
        service.speak(segment);
        setSelectionIndex(focusNode, cursor);
        return true;
    }

    public boolean toPreviousRow() {
        refreshFocus();
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        int textLength = text.length();
        if (atBoundary || cursor >= text.length()) {
            cursor = textLength;
        }
        atBoundary = false;
        int current = cursor;
        int punctuationBoundary = current - 1;
        cursor = current - 2;
        if (cursor < 0) {
            return false;
        }
        boolean foundBoundary = false;
        while (cursor > 0 && !foundBoundary) {
            char ch = text.charAt(cursor);
            if (ch == '\n' || ch == '!' || ch == ',' || ch == '.' || ch == '?' || ch == 12290 || ch == 65281 || ch == 65292 || ch == 65311) {
                if (punctuationBoundary != textLength - 1 || cursor != punctuationBoundary) {
                    foundBoundary = true;
                }
            }
            if (!foundBoundary) {
                cursor--;
            }
        }
        if (punctuationBoundary == textLength - 1 && !foundBoundary) // Started at the end but no boundary found
        {
            return false;
        }
        String segment = text.substring(cursor, current);
        cursor++;
        service.speak(segment);
        setSelectionIndex(focusNode, cursor);
        return true;
    }

    /**
     * Moves to previous word-like token across supported scripts.
     * Chinese utilizes ChineseSegmenter.
     */
    public boolean previousWord() {
        Boolean docsResult = docsReadingCursor.navigate(service, AccessibilityNodeInfo.MOVEMENT_GRANULARITY_WORD, false);
        if (docsResult != null) {
            return docsResult;
        }

        AccessibilityNodeInfo focusNodeInfo = getFocusNode();
        Boolean liveEditorResult = moveLiveEditor(focusNodeInfo, AccessibilityNodeInfo.MOVEMENT_GRANULARITY_WORD, false);
        if (liveEditorResult != null) {
            return liveEditorResult;
        }

        refreshFocus();
        if (focusNodeInfo == null) {
            return false;
        }

        if (!focusNodeInfo.getActionList().contains(AccessibilityNodeInfo.AccessibilityAction.ACTION_PREVIOUS_AT_MOVEMENT_GRANULARITY)) {
            if (!isEditView) {
                return toPreviousWord();
            }
            return false;
        }

        checkEnd(focusNodeInfo);

        Bundle args = new Bundle();
        args.putInt(AccessibilityNodeInfo.ACTION_ARGUMENT_MOVEMENT_GRANULARITY_INT, AccessibilityNodeInfo.MOVEMENT_GRANULARITY_WORD);
        args.putBoolean(AccessibilityNodeInfo.ACTION_ARGUMENT_EXTEND_SELECTION_BOOLEAN, extendSelection);
        return focusNodeInfo.performAction(AccessibilityNodeInfo.ACTION_PREVIOUS_AT_MOVEMENT_GRANULARITY, args);
    }

    public boolean toPreviousWord() {
        refreshFocus();
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        if (atBoundary || cursor >= text.length()) {
            cursor = text.length();
        }
        atBoundary = false;
        int end = cursor;
        if (end <= 0) {
            return false;
        }
        cursor = end - 1;
        int tempStart = cursor;
        if (tokens == null) {
            List<String> words = service.isCN() ? ChineseSegmenter.getInstance().segment(text) : Arrays.asList(TextSplitter.split(text, punctuationPattern.pattern()));
            tokens = words;
            logDebug("toPreviousWord2 w", tokens);
        }
        int offset = (text.length() - tempStart) - 1;
        service.print("toPreviousWord2 1 old", tempStart);
        service.print("toPreviousWord2 2 len", text.length());
        service.print("toPreviousWord2 3 off", offset);
        int total = 0;
        int selectedIndex = -1;
        for (int i = tokens.size() - 1; i >= 0; i--) {
            String token = tokens.get(i);
            service.print("toPreviousWord2 11 s", token);
            total += token.length();
            service.print("toPreviousWord2 12 i", total);
            if (punctuationPattern.matcher(token).find()) {
                continue;
            }
            if (total > offset) {
                service.print("toPreviousWord2 13", total);
                total = text.length() - total;
                service.print("toPreviousWord2 14", total);
                selectedIndex = i;
                break;
            }
        }
        cursor = total;
        String segment = selectedIndex >= 0 ? tokens.get(selectedIndex) : text.substring(cursor, end);
        service.print("toPreviousWord2 ret", cursor + ";" + tempStart + ";" + segment + ";" + text);
        service.speak(segment);
        setSelectionIndex(focusNode, cursor);
        return true;
    }

    public boolean toTextEnd() {
        refreshFocus();
        AccessibilityNodeInfo focusNodeInfo = focusNode;
        logDebug("toTextEnd", focusNodeInfo);
        if (focusNodeInfo == null) {
            return false;
        }
        String currentText = service.getText4(focusNodeInfo);
        text = currentText;
        tokens = null;
        if (currentText != null) {
            cursor = currentText.length();
        }
        atBoundary = false;
        String info = service.getRawNodeInfoText(focusNodeInfo);
        if (!TextUtils.isEmpty(info) && focusNodeInfo.isEditable() && focusNodeInfo.isFocusable()) {
            try {
                if (focusNodeInfo.getActionList().contains(AccessibilityNodeInfo.AccessibilityAction.ACTION_SET_SELECTION)) {
                    Bundle args = new Bundle();
                    args.putInt(AccessibilityNodeInfo.ACTION_ARGUMENT_SELECTION_START_INT, info.length());
                    args.putInt(AccessibilityNodeInfo.ACTION_ARGUMENT_SELECTION_END_INT, info.length());
                    if (focusNodeInfo.performAction(AccessibilityNodeInfo.ACTION_SET_SELECTION, args)) {
                        service.setSelection(null, cursor - 1);
                        return true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        service.setSelection(null, cursor - 1);
        int i = 0;
        while (i < 100) {
            try {
                if (moveNextPage(focusNodeInfo)) {
                    i++;
                    continue;
                }
            } catch (Exception e) {
                e.printStackTrace();
                continue;
            }
            break;
        }
        service.setSelection(null, cursor - 1);
        while (i < 100) {
            try {
                service.setSelection(null, cursor - 1);
                if (moveNextCharacter(focusNodeInfo)) {
                    i++;
                    continue;
                }
            } catch (Exception e) {
                e.printStackTrace();
                continue;
            }
            break;
        }
        if (i > 0) {
            return true;
        }
        return false;
    }

    public boolean toTextStart() {
        refreshFocus();
        AccessibilityNodeInfo focusNodeInfo = focusNode;
        logDebug("toTextStart", focusNodeInfo);
        if (focusNodeInfo == null) {
            return false;
        }
        text = service.getText4(focusNodeInfo);
        tokens = null;
        if (text != null) {
            cursor = 0;
        }
        atBoundary = false;
        String info = service.getRawNodeInfoText(focusNodeInfo);
        if (!TextUtils.isEmpty(info) && focusNodeInfo.isEditable() && focusNodeInfo.isFocusable()) {
            try {
                if (focusNodeInfo.getActionList().contains(AccessibilityNodeInfo.AccessibilityAction.ACTION_SET_SELECTION)) {
                    Bundle args = new Bundle();
                    args.putInt(AccessibilityNodeInfo.ACTION_ARGUMENT_SELECTION_START_INT, 0);
                    args.putInt(AccessibilityNodeInfo.ACTION_ARGUMENT_SELECTION_END_INT, 0);
                    if (focusNodeInfo.performAction(AccessibilityNodeInfo.ACTION_SET_SELECTION, args)) {
                        service.setSelection(null, 0);
                        return true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        service.setSelection(null, 0);
        int i = 0;
        while (i < 100) {
            try {
                if (movePreviousPage(focusNodeInfo)) {
                    i++;
                    continue;
                }
            } catch (Exception e) {
                e.printStackTrace();
                continue;
            }
            break;
        }
        service.setSelection(null, 0);
        while (i < 100) {
            try {
                service.setSelection(null, 0);
                if (movePreviousCharacter(focusNodeInfo)) {
                    i++;
                    continue;
                }
            } catch (Exception e) {
                e.printStackTrace();
                continue;
            }
            break;
        }
        if (i > 0) {
            return true;
        }
        return false;
    }

    public boolean checkEnd(AccessibilityNodeInfo accessibilityNodeInfo) {
        service.print("textmove checkEnd", atBoundary);
        boolean b = atBoundary;
        if (b) {
            toTextEnd();
        }
        atBoundary = false;
        service.print("textmove checkEnd", cursor + ":" + text.length());
        return b;
    }

    public boolean checkStart(AccessibilityNodeInfo accessibilityNodeInfo) {
        boolean b = atBoundary;
        if (b) {
            toTextStart();
        }
        atBoundary = false;
        return b;
    }

    public boolean moveSentence(boolean next) {
        refreshFocus();
        AccessibilityNodeInfo focusNodeInfo = getFocusNode();
        AccessibilityNodeInfo liveEditor = extendSelection ? null : findLiveEditor(focusNodeInfo);
        if (liveEditor != null) {
            focusNodeInfo = liveEditor;
        }
        boolean editableCached = liveEditor != null;
        try {
            return moveSentence(focusNodeInfo, next, editableCached);
        } finally {
            if (liveEditor != null) {
                liveEditor.recycle();
            }
        }
    }
}
