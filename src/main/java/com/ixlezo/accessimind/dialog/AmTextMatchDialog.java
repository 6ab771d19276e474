/*
 * Builds and runs a context menu for a single accessibility node, shown as an overlay list dialog
 * from the accessibility service. showMenu assembles the items in a fixed order: the base commands
 * (a label item, or clear/copy/paste for editable nodes), the node's custom actions, items for
 * clickable spans and for web addresses and phone numbers found in the node and its direct
 * children, an optional progress item, and then the node-info item and cancel. It also records
 * counts that later map a chosen position back to its source. onClick only stores the position.
 * onDismiss restores the up-tap setting and, if an item was chosen, posts MenuActionRunnable to
 * the service handler, which dispatches on that position. The progress item opens either a
 * percentage grid or a text entry dialog, and each of these again posts its work after a delay,
 * reading the same per-menu fields that showMenu resets on each call.
 */
package com.ixlezo.accessimind.dialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityNodeInfo.AccessibilityAction;
import android.view.accessibility.AccessibilityNodeInfo.RangeInfo;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindsdk.AccessiMindSdkApplication;
import com.ixlezo.accessimindsdk.core.accessibility.AccessibilityNodeFinder;
import com.ixlezo.accessimindsdk.core.node.DialogHelper;
import com.ixlezo.accessimindsdk.core.node.NodeLabelDialog;
import com.ixlezo.accessimindsdk.host.ReaderDialogState;
import com.ixlezo.accessimindsdk.runtime.SingleLineAdapter;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One instance holds the state of one menu at a time: a second showMenu call before the queued
 * action runs would overwrite the fields that the pending runnables read.
 */
public class AmTextMatchDialog implements DialogInterface.OnClickListener,
        DialogInterface.OnDismissListener {
    private final AccessiMindAccessibilityService service;

    /**
     * The node the menu was opened for; every action targets it, and accessibility focus returns
     * to it on dismiss.
     */
    private AccessibilityNodeInfo currentNode;
    /**
     * -1 means no item was tapped, so onDismiss stops after restoring state; MenuActionRunnable
     * decrements it in place as it steps past each item group.
     */
    private int selectedIndex = -1;
    /**
     * Custom actions of the node; their labels fill positions baseItemCount through baseItemCount
     * + actions.size() - 1.
     */
    private ArrayList<AccessibilityNodeInfo.AccessibilityAction> actions;
    /**
     * texts holds the strings copied on long press; seenText holds the addresses and numbers
     * already offered, so a match found in both the node and a child appears only once.
     */
    private ArrayList<String> texts, seenText;
    /**
     * One entry per span-derived menu item, added in the same order as those items, so subtracting
     * the base and action counts from a position indexes it directly.
     */
    private ArrayList<ClickableSpan> spans;
    /**
     * After showMenu this is 0, 1 or 3; the initial value is replaced before any read.
     */
    private int baseItemCount = 10;
    /**
     * Position of the edit or node-info item; cancel sits at editIndex + 1, which matches no
     * branch in MenuActionRunnable, so choosing it does nothing.
     */
    private int editIndex;
    /**
     * Set when the node shows only text from its children; this picks the edit item label and
     * allows the menu to be skipped.
     */
    private boolean hasChildText;
    private AlertDialog dialog;

    public AmTextMatchDialog(AccessiMindAccessibilityService service) {
        this.service = service;
    }

    /**
     * Returns true only when app.isAbc() holds and the global data entry under this key is
     * non-null with a non-empty string form; showMenu uses it to enable the neutral button.
     */
    private static final String YOUTU_KEY_NAME = "_YouTu_Key";
    private boolean hasYouTuKey() {
        AccessiMindSdkApplication app = AccessiMindSdkApplication.getInstance();
        if (app.isAbc()) {
            Object obj = app.getGlobalData().get(YOUTU_KEY_NAME);
            if (obj != null) {
                if (!TextUtils.isEmpty(obj.toString())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Appends menu labels to list and keeps spans, texts and seenText in step with them; the
     * result is true whenever list holds any entry, including entries added before this call.
     */
    private boolean collectClickables(AccessibilityNodeInfo node, ArrayList<String> list) {
        if (node == null) {
            return false;
        }

        CharSequence nodeText = node.getText();
        if (nodeText == null) {
            nodeText = node.getContentDescription();
        }
        // Span items come only from text that is a SpannableString; other CharSequence types skip
        // straight to the regex scans.
        if (nodeText != null && nodeText instanceof SpannableString) {
            service.print("text", nodeText.getClass());
            SpannableString text = (SpannableString) nodeText;
            ClickableSpan[] clickable = text.getSpans(0, nodeText.length(),
                    ClickableSpan.class);
            if (clickable != null) {
                // Each span gives a "click" item labelled with the text it covers; a URLSpan with
                // a non-empty URL adds a second item with the bare URL and a fresh URLSpan, so
                // list and spans each grow by two and stay aligned.
                for (ClickableSpan span : clickable) {
                    spans.add(span);
                    list.add(service.getString(R.string.command_click) + " "
                            + nodeText.subSequence(text.getSpanStart(span),
                            text.getSpanEnd(span)).toString());
                    if (span instanceof URLSpan) {
                        String url = ((URLSpan) span).getURL();
                        if (!TextUtils.isEmpty(url)) {
                            texts.add(url);
                            spans.add(new URLSpan(url));
                            list.add(url);
                            texts.add(url);
                            seenText.add(url);
                        } else {
                            texts.add(nodeText.subSequence(text.getSpanStart(span),
                                    text.getSpanEnd(span)).toString());
                        }
                    } else {
                        texts.add(nodeText.subSequence(text.getSpanStart(span),
                                text.getSpanEnd(span)).toString());
                    }
                }
            }
        }

        // Web addresses found in the plain text of the node
        String regex =
                "https?://[-A-Za-z0-9_]+\\.[-A-Za-z0-9+&@#/%?=~_|!:,.;]+[-A-Za-z0-9+&@#/%=~_|]|"
                        + "(www|wap|m|pan)\\.[-A-Za-z0-9_]+\\.[-A-Za-z0-9+&@#/%?=~_|!:,.;]+[-A-Za-z0-9+&@#/%=~_|]|"
                        + "[-A-Za-z0-9_]+\\.(com|cn|org|gov)(.cn)?|[-A-Za-z0-9_]+\\.(com|cn|org|gov)(.cn)?/[-A-Za-z0-9+&@#/%?=~_|!:,.;]*";
        Pattern pattern = Pattern.compile(regex);
        // The scans below run on the text returned by service.getText, not on the span text above;
        // a URL already offered from a URLSpan is skipped through seenText.
        String text = service.getText(node);
        service.print("URLSpanDialog", text);
        Matcher matcher = pattern.matcher(text);
        while (matcher.find()) {
            String tmp = text.subSequence(matcher.start(), matcher.end()).toString();
            if (!seenText.contains(tmp)) {
                spans.add(new URLSpan(tmp));
                texts.add(tmp);
                seenText.add(tmp);
                list.add(tmp);
            }
        }

        // Phone numbers: digits possibly separated by spaces, tabs or dashes
        regex = "\\d[\\d \\t-]*\\d{3}";
        pattern = Pattern.compile(regex);
        matcher = pattern.matcher(text);
        while (matcher.find()) {
            String tmp = text.subSequence(matcher.start(), matcher.end())
                    .toString();
            if (!seenText.contains(tmp)) {
                spans.add(new PhoneSpan(tmp));
                texts.add(tmp);
                seenText.add(tmp);
                list.add(tmp);
            }
        }

        if (list.isEmpty()) {
            return false;
        }

        return true;
    }

    /**
     * These flags decide whether the menu is shown at all or the node goes straight to editing.
     */
    private boolean hasActions;
    private boolean hasSeekBar;
    private boolean hasSpans;
    /**
     * The up-tap setting saved before the menu forces it on, so onDismiss can put it back.
     */
    private boolean upTapWasEnabled;

    public void showMenu(AccessibilityNodeInfo node) {
        // Per-menu state is reset here because the instance is reused for later menus.
        selectedIndex = -1;
        hasChildText = false;
        hasSeekBar = false;
        currentNode = node;
        service.print("ActionMenu", currentNode);
        upTapWasEnabled = service.isUpTapEnabled();
        if (service.isMenuUpTap()) {
            service.setUpTap(true);
        }
        ArrayList<String> list = new ArrayList<>();
        // The three cases exclude each other, so the base count is 1, 3 or 0; MenuActionRunnable
        // relies on exactly these counts.
        if (service.canAddLabel(currentNode)) {
            list.add(service.getString(R.string.add_label));
        } else if (AccessibilityNodeFinder.isEditableNode(currentNode)) {
            list.add(service.getString(R.string.command_clean));
            list.add(service.getString(R.string.command_copy));
            list.add(service.getString(R.string.command_paste));
        } else if (service.hasChildNodeInfoText(currentNode)) {
            hasChildText = true;
        }

        baseItemCount = list.size();
        actions = service.getCustomActions(currentNode);
        for (AccessibilityNodeInfo.AccessibilityAction action : actions) {
            list.add(action.getLabel().toString());
        }
        hasActions = !actions.isEmpty();

        texts = new ArrayList<>();
        seenText = new ArrayList<>();
        spans = new ArrayList<>();
        collectClickables(currentNode, list);

        // Only the direct children are scanned, one level deep; a null child from getChildSafe
        // makes collectClickables return without adding anything.
        int num = currentNode.getChildCount();
        for (int i = 0; i < num; i++) {
            collectClickables(AccessibilityNodeFinder.getChildSafe(currentNode, i), list);
        }
        hasSpans = !spans.isEmpty();

        // Seek bars with range info and editable nodes that support ACTION_SET_SELECTION get the
        // progress item, placed after the spans so that it lands at offset 0 once the base, action
        // and span counts are subtracted.
        if ((service.isSeekBar(currentNode)
                && currentNode.getRangeInfo() != null)
                || (AccessibilityNodeFinder.isEditableNode(currentNode) && AccessibilityNodeFinder
                .hasAction(currentNode, AccessibilityAction.ACTION_SET_SELECTION))) {
            list.add(service.getString(R.string.select_progress));
            hasSeekBar = true;
        }
        // With nothing but child text, the menu would hold only the edit and cancel items, so
        // editing opens directly and no dialog is built.
        if (hasChildText && !hasActions && !hasSpans && !hasSeekBar) {
            service.editNodeInfo(currentNode);
            return;
        }
        editIndex = list.size();
        list.add(service.getString(hasChildText ? R.string.edit_node
                : R.string.command_show_nodeinfo));
        list.add(service.getString(R.string.cancel));

        String[] ary = new String[list.size()];
        list.toArray(ary);
        // Passing this as the items listener means a tap stores the position and the dialog then
        // dismisses itself, which triggers onDismiss.
        dialog = new AlertDialog.Builder(service).setItems(ary, this).setOnDismissListener(this).create();
        dialog.getListView().setOnItemLongClickListener(new CopyItemLongClickListener());
        Window window = dialog.getWindow();
        if (window != null) {
            // The overlay window type lets the service show the dialog without an activity; it is
            // set before show so that it applies to the window.
            window.setType(WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY);
            dialog.show();
            ReaderDialogState.shown(dialog);
            View view = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
            if (view != null) {
                view.setEnabled(hasYouTuKey());
            }
            // Errors are only logged, because the dialog is already visible and usable without the
            // limits.
            try {
                DialogHelper.setButtonLimits(dialog, DialogInterface.BUTTON_POSITIVE,
                        service.getWidth() / 4, 3);
                DialogHelper.setButtonLimits(dialog, DialogInterface.BUTTON_NEGATIVE,
                        service.getWidth() / 4, 3);
                DialogHelper.setButtonLimits(dialog, DialogInterface.BUTTON_NEUTRAL,
                        service.getWidth() / 4, 3);
            } catch (Exception ignore) {
                ignore.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is the position in the items array built by showMenu.
        selectedIndex = which;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs on every dismissal, whether by a tap, back or an outside touch, so the up-tap
        // setting and focus are always restored.
        service.setUpTap(upTapWasEnabled);
        service.setAccessibilityFocus(currentNode);
        if (selectedIndex < 0) {
            return;
        }
        // The chosen action runs on the service handler half a second after the dialog closes.
        service.getHandler().postDelayed(new MenuActionRunnable(), 500);
    }

    public class CopyItemLongClickListener implements
            AdapterView.OnItemLongClickListener {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view,
                                       int position, long id) {
            // Link and phone items follow the base items and the custom actions
            int textIndex = position - baseItemCount - actions.size();
            // For example, with 3 base items and 2 actions, position 6 copies texts[1]; positions
            // outside texts are ignored, and returning true consumes the long press so no tap
            // follows.
            if (textIndex >= 0 && textIndex < texts.size()) {
                service.copy(texts.get(textIndex));
                service.speak(R.string.message_copy);
            }
            return true;
        }
    }

    /**
     * Extends URLSpan so that it can sit in spans and be triggered the same way, but it dials the
     * number instead of opening an address.
     */
    public class PhoneSpan extends URLSpan {
        public PhoneSpan(String url) {
            super(url);
        }

        @Override
        public void onClick(View widget) {
            // Spaces and dashes are removed before dialling, so "555-1234" becomes "5551234".
            service.callPhone(getURL().replaceAll("[ -]", ""));
        }
    }

    public class MenuActionRunnable implements Runnable {
        @Override
        public void run() {
            // A single base item is always the add-label item at position 0.
            if (baseItemCount == 1 && selectedIndex == 0) {
                new NodeLabelDialog(service).show(currentNode);
                return;
            } else if (selectedIndex == editIndex) {
                if (hasChildText) {
                    service.editNodeInfo(currentNode);
                } else {
                    service.showNodeInfo(currentNode);
                }
                return;
            } else if (selectedIndex < editIndex) {
                // Three base items come from the editable branch; each case returns, so positions
                // 0 to 2 never reach the offset arithmetic.
                if (baseItemCount == 3) {
                    if (AccessibilityNodeFinder.isEditableNode(currentNode)) {
                        switch (selectedIndex) {
                            case 0: {
                                service.setAccessibilityFocus(currentNode);
                                service.clear(currentNode);
                            }
                            return;
                            case 1: {
                                if (service.isSelectionMode()) {
                                    String nodeText = service
                                            .getNodeInfoText(currentNode);
                                    if ((nodeText == null)
                                            || (service.getSelectionEnd() > nodeText
                                            .length())) {
                                        service.beep();
                                    } else {
                                        // The start is moved one character back and clamped at 0:
                                        // a selection from 3 to 8 copies substring(2, 8); an end
                                        // beyond the text length beeps instead.
                                        service.copy(nodeText.substring(Math.max(service
                                                        .getSelectionStart() - 1, 0),
                                                service.getSelectionEnd()));
                                    }
                                } else {
                                    service.copy(service
                                            .getText(currentNode));
                                }
                                // Selection mode is cleared after either copy path.
                                service.setSelectionMode(false);
                                service.speak(R.string.message_copy);
                            }
                            return;
                            case 2: {
                                service.paste(currentNode);
                            }
                            return;
                        }
                    } else {
                        // Reached when there are three base items but the node no longer reports
                        // itself as editable.
                        switch (selectedIndex) {
                            case 0: {
                                service.editDict(currentNode);
                            }
                            return;
                            case 1: {
                                service.editNodeName(currentNode);
                            }
                            return;
                            case 2: {
                                service.addContentBlacklist(currentNode);
                            }
                            return;
                        }
                    }
                }
                // Items after the base ones: custom actions, then spans, then progress selection
                selectedIndex -= baseItemCount;
                // Example: 3 base items, 2 actions and 4 span items; position 5 gives 2, which is
                // past the actions, so 0 after subtracting them selects spans[0], while position 9
                // reaches 0 after the spans and opens the progress grid.
                if (selectedIndex >= 0) {
                    if (selectedIndex < actions.size()) {
                        currentNode.performAction(actions.get(selectedIndex).getId());
                    } else {
                        selectedIndex -= actions.size();
                        if (selectedIndex < spans.size()) {
                            // A new TextView on the service context serves as the widget;
                            // PhoneSpan ignores it, while a plain URLSpan uses its context to open
                            // the address.
                            spans.get(selectedIndex).onClick(new TextView(service));
                        } else {
                            selectedIndex -= spans.size();
                            // Only the progress item reaches 0 here, because the edit and cancel
                            // positions are at or past editIndex and never enter this branch.
                            if (selectedIndex == 0) {
                                // The grid lists the tts_values strings ten to a row, and the
                                // tapped position is used as a percentage, so position 37 means
                                // 37%.
                                GridView gv = new GridView(service);
                                ListAdapter adapter = new SingleLineAdapter(service,
                                        R.layout.smail_list_item,
                                        service.getResources().getStringArray(R.array.tts_values));
                                gv.setAdapter(adapter);
                                gv.setNumColumns(10);
                                final AlertDialog dialog = new AlertDialog.Builder(service).setView(gv)
                                        .setPositiveButton(R.string.enter_progress,
                                                new ProgressInputListener()).setNegativeButton(R.string.cancel, null)
                                        .create();
                                // The listener receives the dialog returned by showAlertDialog so
                                // it can close it when a cell is tapped.
                                gv.setOnItemClickListener(new GridItemClickListener(DialogHelper.showAlertDialog(dialog)));
                            }
                        }
                    }
                }
            }
        }

        public class GridItemClickListener implements AdapterView.OnItemClickListener {
            final AlertDialog dialog;

            public GridItemClickListener(AlertDialog dialog) {
                this.dialog = dialog;
            }

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                dialog.dismiss();
                // The grid position travels as the percentage, applied after a 500 ms delay.
                service.getHandler().postDelayed(new ProgressPercentRunnable(position), 500);
            }

            /**
             * Applies a percentage either to the text length of an editable node or to the node's
             * progress range.
             */
            public class ProgressPercentRunnable implements Runnable {
                final int progressPercent;

                public ProgressPercentRunnable(int progressPercent) {
                    this.progressPercent = progressPercent;
                }

                @Override
                public void run() {
                    if (AccessibilityNodeFinder.isEditableNode(currentNode)) {
                        // Integer arithmetic truncates: a length of 45 at 50% gives 2250 / 100 =
                        // 22.
                        service.setSelection(currentNode, service.getText4(currentNode).length()
                                * progressPercent / 100);
                        // Marks the selection as changed for the service's text movement handling.
                        service.getTextMove().setSelectionChanged(true);
                    } else {
                        service.setAccessibilityFocus(currentNode);
                        RangeInfo range = currentNode.getRangeInfo();
                        if (range == null) {
                            return;
                        }

                        Bundle bundle = new Bundle();
                        float min = range.getMin();
                        // Example: min 10, max 60 at 40% gives 10 + 50 * 40 / 100 = 30.0.
                        float progress = min + (range.getMax() - min)
                                * progressPercent / 100;
                        bundle.putFloat(AccessibilityNodeInfo.ACTION_ARGUMENT_PROGRESS_VALUE, progress);
                        currentNode.performAction(AccessibilityAction.ACTION_SET_PROGRESS.getId(),
                                bundle);
                    }
                }
            }
        }

        /**
         * Handles the grid dialog's positive button by asking for an exact value instead of a
         * percentage.
         */
        public class ProgressInputListener implements DialogInterface.OnClickListener {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (AccessibilityNodeFinder.isEditableNode(currentNode)) {
                    // For editable nodes, the prompt shows the valid offsets as 0 up to the text
                    // length.
                    int maxSelectionNum = service.getText4(currentNode).length();
                    new EditDialog(service, service
                            .getString(R.string.enter_progress) + "(0-"
                            + maxSelectionNum + ")", "",
                            new SelectionProgressCallback()).show();
                } else {
                    RangeInfo range = currentNode.getRangeInfo();
                    if (range == null) {
                        return;
                    }
                    // The bounds are cast to int only for the prompt text, so a range of 0.5 to
                    // 10.7 shows as "(0-10)".
                    int min = (int) range.getMin();
                    int max = (int) range.getMax();
                    new EditDialog(service, service
                            .getString(R.string.enter_progress) + "("
                            + min + "-" + max + ")", "",
                            new ProgressValueCallback()).show();
                }
            }

            public class SelectionProgressCallback implements EditDialog.EditDialogCallback {
                @Override
                public void onCallback(String text) {
                    // The typed text is applied one second later on the service handler.
                    service.getHandler().postDelayed(new SelectionProgressRunnable(text), 1000);
                }

                public class SelectionProgressRunnable implements Runnable {
                    final String selectionText;

                    public SelectionProgressRunnable(String selectionText) {
                        this.selectionText = selectionText;
                    }

                    @Override
                    public void run() {
                        service.print("ACTION_SET_PROGRESS",
                                currentNode);
                        // The node is refreshed and refocused before use, since the entry dialog
                        // has been open in the meantime.
                        AccessibilityNodeFinder.refreshSafe(currentNode);
                        service.setAccessibilityFocus(currentNode);
                        int selection;
                        try {
                            // The input is an absolute character offset, not a percentage; text
                            // that is not a number makes a beep and changes nothing.
                            selection = Integer.parseInt(selectionText);
                        } catch (NumberFormatException e) {
                            service.beep();
                            return;
                        }
                        service.setSelection(currentNode, selection);
                        service.getTextMove().setSelectionChanged(true);
                    }
                }
            }

            public class ProgressValueCallback implements EditDialog.EditDialogCallback {
                @Override
                public void onCallback(String text) {
                    // The typed text is applied one second later on the service handler.
                    service.getHandler().postDelayed(new ProgressValueRunnable(text), 1000);
                }

                public class ProgressValueRunnable implements Runnable {
                    final String progressText;

                    public ProgressValueRunnable(String progressText) {
                        this.progressText = progressText;
                    }

                    @Override
                    public void run() {
                        service.print("ACTION_SET_PROGRESS",
                                currentNode);
                        AccessibilityNodeFinder.refreshSafe(currentNode);
                        service.setAccessibilityFocus(currentNode);
                        float progress;
                        try {
                            // The input is an absolute progress value in the node's own units,
                            // unlike the percentage from the grid; text that is not a number makes
                            // a beep.
                            progress = Float.parseFloat(progressText);
                        } catch (NumberFormatException e) {
                            service.beep();
                            return;
                        }
                        Bundle bundle = new Bundle();
                        bundle.putFloat(AccessibilityNodeInfo.ACTION_ARGUMENT_PROGRESS_VALUE,
                                progress);
                        currentNode.performAction(AccessibilityAction.ACTION_SET_PROGRESS
                                .getId(), bundle);
                    }
                }
            }
        }
    }
}
