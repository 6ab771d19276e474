/*
 * Navigation helpers for an accessibility service that turn gestures into actions: answering a
 * call or clicking a dialog or labelled button, stepping through web content by control type,
 * turning launcher pages and power-menu sliders, and tracking the automatic view type state. Every
 * action goes through the shared service reference, which supplies node searches, clicks, swipes,
 * scrolls, beeps and the focus-listener hook. The mutable fields controlTypeIndex,
 * autoViewTypeIndex, autoViewTypeActive, autoReadingState and extActions hold the current
 * navigation mode between gestures. For web moves, a one-shot focus listener is registered before
 * focus is requested, so the resulting focus event can be checked against the node navigation
 * started from.
 */
package com.ixlezo.accessimind;
import android.os.Build;
import android.os.Bundle;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import com.ixlezo.accessimind.dialog.LinkedView;
import com.ixlezo.accessimind.dialog.VirtualScreen;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindsdk.core.accessibility.AccessibilityPrefs;
import com.ixlezo.accessimindsdk.core.accessibility.NodeUtils;

import java.util.ArrayList;
import java.util.List;

public class AmFocusNavigationEngine implements OnScrolledListener {

    /**
     * Set while an automatic view type has been chosen by updateAutomaticReadingControl; it is
     * cleared again once the index reaches the scroll slot or one of the end values.
     */
    public boolean autoViewTypeActive;
    public boolean skipHtmlNavigation;
    /**
     * Selected web navigation slot. Values below controlTypeNames.length pick an element type, the
     * value equal to the length scrolls the web view, and values from length + 2 upward pick an
     * extra control.
     */
    public int controlTypeIndex;
    /**
     * A value of -1 marks that the automatic reading state has already been reset; any other value
     * makes the next updateAutomaticReadingControl call reset it.
     */
    public int autoReadingState;
    public AccessiMindAccessibilityService service;
    /**
     * Element type strings handed to the HTML element move; entry 0 is empty, which asks for the
     * next element of any type.
     */
    public String[] controlTypeNames = {"", "HEADING", "LINK", "BUTTON", "LANDMARK", "TEXT_FIELD", "FOCUSABLE", "CONTROL", "GRAPHIC", "CHECKBOX", "COMBOBOX", "TABLE", "LIST", "LIST_ITEM"};
    /**
     * Extra actions for the current node, replaced on each successful automatic view type check.
     */
    public ArrayList<AccessiMindAccessibilityService.ExtAction> extActions = new ArrayList<>();
    public int autoViewTypeIndex = 0;
    public String[] autoViewTypeNames = {"", "TextView", "Button", "EditText", "Image", "CheckBox", "Seek", "List", "ListItem", "Focusable", "Clickable", "Node", "Scroll", "Vertical"};

    /**
     * Returns true when the gesture was consumed: by answering a call, clicking a dialog's first
     * button, clicking or swiping a labelled button, or opening a call invitation node.
     */
    private boolean clickAnswerOrRightButton(AccessibilityNodeInfo accessibilityNodeInfo) {
        String str;
        // Short-circuiting matters here: acceptCall() runs only when a call is active or ringing
        // (or a call node is known) and the answer-call gesture preference is on; only a
        // successful acceptCall ends the method early with true.
        if ((!this.service.isInCalling() && !this.service.isRinging() && this.service.getWxNode() == null && this.service.getWtNode() == null) || !AccessibilityPrefs.getBoolean(this.service, R.string.use_answer_phone_calls_incall_gesture, true) || !this.service.acceptCall()) {
            // Dialog click comes before the button-label search, but only after a window state
            // change and with its own preference enabled.
            if (this.service.isWindowStateChanged() && AccessibilityPrefs.getBoolean(this.service, R.string.use_click_dialog_gesture, true)) {
                AccessibilityNodeInfo button1 = this.service.getButton1();
                if (button1 != null) {
                    this.service.toClick5(button1);
                    return true;
                }
            }
            if (!AccessibilityPrefs.getBoolean(this.service, R.string.use_click_button_gesture, true)) {
                return false;
            }
            String rightButton = this.service.getRightButton();
            // Falls back to the default label list from resources when the custom list is disabled
            // or empty, so str is never empty here.
            if (!isCustomRightButtonEnabled() || rightButton.isEmpty()) {
                str = this.service.getResources().getString(R.string.right_button_default_value);
            } else {
                str = rightButton;
            }
            // Outside mode 3, one entry of the pipe-separated label list is extended with two more
            // variants of the same label, so those states also match.
            if (this.service.getMode() != 3) {
                str = str.replace("|扬声器|", "|扬声器|扬声器已开|扬声器已关|");
            }
            if (this.service.isDebug()) {
                this.service.print("buttons", str);
            }
            // For the call-related label and a node from the checked package (or a known call
            // node), focus is moved to that node first so the text search below can find it.
            if (str.contains("接听") && (this.service.checkPackageName(accessibilityNodeInfo, "com.tencent.mm") || this.service.getWxNode() != null)) {
                AccessibilityNodeInfo wxNode = this.service.getWxNode();
                if (wxNode != null) {
                    this.service.setAccessibilityFocus(wxNode);
                }
            }
            // str is a pipe-separated list of labels; the first matching node is clicked through
            // checkParent, which lets a label-only node hand the click to its parent.
            AccessibilityNodeInfo findAccessibilityNodeInfoByText = this.service.findAccessibilityNodeInfoByText(str, 0);
            if (this.service.isDebug()) {
                this.service.print("buttons", findAccessibilityNodeInfoByText);
            }
            if (findAccessibilityNodeInfoByText != null) {
                this.service.toClick5(this.service.checkParent(findAccessibilityNodeInfoByText));
                return true;
            }
            if (this.service.getMode() != 3) {
                // Outside mode 3, a slide-to-answer hint is handled by swiping from that node by
                // 70% of the screen width over 1000 ms; on a 1080 px wide screen that is a 756 px
                // drag.
                AccessibilityNodeInfo findAccessibilityNodeInfoByText2 = this.service.findAccessibilityNodeInfoByText("向右滑动来接听", 1);
                if (findAccessibilityNodeInfoByText2 != null) {
                    return this.service.swipe(findAccessibilityNodeInfoByText2, (int) (((double) this.service.getWidth()) * 0.7d), 0, 1000);
                }
            }
            // Last resort applies only to the call-related label with the same package or
            // call-node condition as above; otherwise no handler matched.
            if (!str.contains("接听") || (!this.service.checkPackageName(accessibilityNodeInfo, "com.tencent.mm") && this.service.getWxNode() == null)) {
                return false;
            }
            AccessibilityNodeInfo wxNode2 = this.service.getWxNode();
            if (wxNode2 == null) {
                // Wildcard patterns separated by pipes, used when no call node was captured
                // earlier.
                wxNode2 = this.service.findAccessibilityNodeInfo("*邀请你进行语音通话*|*邀请你进行视频通话*|*邀请你语音通话*|*邀请你视频通话*|*邀请你加入多人通话*");
            }
            if (wxNode2 != null) {
                this.service.toClick5(this.service.checkParent(wxNode2));
                // After clicking the invitation, a check runs 2000 ms later with the original
                // node.
                this.service.getHandler().postDelayed(new DelayedNodeCheck(accessibilityNodeInfo), 2000);
                return true;
            }
            return false;
        } else {
            return true;
        }
    }

    /**
     * Moves web focus with an HTML element action, passing the element type in the action's
     * argument bundle; returns false when the node lacks the action or the action fails.
     */
    private boolean performHtmlMove(AccessibilityNodeInfo accessibilityNodeInfo, AccessibilityNodeInfo accessibilityNodeInfo2, String str, AccessibilityNodeInfo.AccessibilityAction accessibilityAction) {
        if (!accessibilityNodeInfo.getActionList().contains(accessibilityAction)) {
            return false;
        }
        Bundle bundle = new Bundle();
        // The key string equals the platform's ACTION_ARGUMENT_HTML_ELEMENT_STRING constant; an
        // empty type string means any element.
        bundle.putString("ACTION_ARGUMENT_HTML_ELEMENT_STRING", str);
        if (!accessibilityNodeInfo.performAction(accessibilityAction.getId(), bundle)) {
            return false;
        }
        // The listener must be set before focusHtml so it sees the focus event caused by this
        // move. Forward moves recheck after a delay; other moves recheck at once.
        this.service.setOnAccessibilityFocusedListener(accessibilityAction == AccessibilityNodeInfo.AccessibilityAction.ACTION_NEXT_HTML_ELEMENT ? new FocusNodeListener(accessibilityNodeInfo2) : new AccessibilityFocusListener(accessibilityNodeInfo2));
        this.service.focusHtml();
        return true;
    }

    /**
     * Tries, in order, package-specific page scrolls, a generic horizontal swipe on launchers, and
     * power-menu slider swipes; returns true at the first step that reports success.
     */
    private boolean scrollLauncherBackward(AccessibilityNodeInfo accessibilityNodeInfo) {
        AccessibilityNodeInfo rootInActiveWindow;
        CharSequence packageName = accessibilityNodeInfo.getPackageName();
        if (packageName != null) {
            String lowerCase = packageName.toString().toLowerCase();
            // Workspace scroll is tried first; if it fails, the first seek bar among the shortcut
            // menu layer's direct children is scrolled instead.
            if (lowerCase.equals("com.miui.home") && (rootInActiveWindow = this.service.getRootInActiveWindow()) != null) {
                List<AccessibilityNodeInfo> findAccessibilityNodeInfosByViewId = rootInActiveWindow.findAccessibilityNodeInfosByViewId("com.miui.home:id/workspace");
                if (!findAccessibilityNodeInfosByViewId.isEmpty() && this.service.scrollBackward(findAccessibilityNodeInfosByViewId.get(0))) {
                    return true;
                }
                List<AccessibilityNodeInfo> findAccessibilityNodeInfosByViewId2 = rootInActiveWindow.findAccessibilityNodeInfosByViewId("com.miui.home:id/shortcut_menu_layer");
                if (!findAccessibilityNodeInfosByViewId2.isEmpty()) {
                    AccessibilityNodeInfo accessibilityNodeInfo2 = findAccessibilityNodeInfosByViewId2.get(0);
                    for (int i = 0; i < accessibilityNodeInfo2.getChildCount(); i++) {
                        AccessibilityNodeInfo child = NodeUtils.getChild(accessibilityNodeInfo2, i);
                        if (this.service.isSeekBar(child) && this.service.scrollForward(child)) {
                            return true;
                        }
                    }
                }
            }
            if (lowerCase.equals("com.sec.android.app.launcher")) {
                AccessibilityNodeInfo rootInActiveWindow2 = this.service.getRootInActiveWindow();
                if (rootInActiveWindow2 != null) {
                    List<AccessibilityNodeInfo> findAccessibilityNodeInfosByViewId3 = rootInActiveWindow2.findAccessibilityNodeInfosByViewId("com.sec.android.app.launcher:id/workspace");
                    if (!findAccessibilityNodeInfosByViewId3.isEmpty() && this.service.scrollForward(findAccessibilityNodeInfosByViewId3.get(0))) {
                        return true;
                    }
                }
            }
            if (lowerCase.equals("com.bbk.launcher2")) {
                AccessibilityNodeInfo rootInActiveWindow3 = this.service.getRootInActiveWindow();
                if (rootInActiveWindow3 != null) {
                    List<AccessibilityNodeInfo> findAccessibilityNodeInfosByViewId4 = rootInActiveWindow3.findAccessibilityNodeInfosByViewId("com.bbk.launcher2:id/workspace_indicator");
                    if (!findAccessibilityNodeInfosByViewId4.isEmpty() && this.service.scrollForward(findAccessibilityNodeInfosByViewId4.get(0))) {
                        return true;
                    }
                }
            }
            // Any package containing ".launcher" gets a swipe from 10% to 90% of the width at mid
            // height, 300 ms; on a 1080 px screen that is x 108 to 972.
            if (lowerCase.contains(".launcher") && this.service.swipe2(0.1d, 0.5d, 0.9d, 0.5d, 300)) {
                return true;
            }
            if (this.service.checkPackageName(accessibilityNodeInfo, "miui.systemui.plugin")) {
                // The slider hint text is swiped downward by half the screen height; without it,
                // the first seek bar in the whole tree is swiped upward instead.
                List<AccessibilityNodeInfo> findAccessibilityNodeInfoByText = this.service.findAccessibilityNodeInfoByText("上滑关机，下滑重启");
                if (!findAccessibilityNodeInfoByText.isEmpty()) {
                    this.service.swipe(findAccessibilityNodeInfoByText.get(0), 0, this.service.getHeight() / 2, 500);
                    return true;
                }
                for (AccessibilityNodeInfo next : getNodeTree(this.service.getRootInActiveWindow())) {
                    if (this.service.isSeekBar(next)) {
                        this.service.swipe(next, 0, -(this.service.getHeight() / 2), 500);
                        return true;
                    }
                }
            }
            if ("OnePlus".equals(Build.MANUFACTURER) && this.service.checkPackageName(accessibilityNodeInfo, "com.android.systemui")) {
                // Unlike the other branches, the root is used here without a null check.
                List<AccessibilityNodeInfo> findAccessibilityNodeInfosByViewId5 = this.service.getRootInActiveWindow().findAccessibilityNodeInfosByViewId("com.android.systemui:id/oplus_shutdown_view");
                if (!findAccessibilityNodeInfosByViewId5.isEmpty()) {
                    this.service.swipe(findAccessibilityNodeInfosByViewId5.get(0), 0, -(this.service.getHeight() / 2), 500);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Mirror of scrollLauncherBackward with each scroll direction swapped and the generic swipe
     * running from 90% to 10% of the width.
     */
    private boolean scrollLauncherForward(AccessibilityNodeInfo accessibilityNodeInfo) {
        AccessibilityNodeInfo rootInActiveWindow;
        CharSequence packageName = accessibilityNodeInfo.getPackageName();
        if (packageName != null) {
            String lowerCase = packageName.toString().toLowerCase();
            if (lowerCase.equals("com.miui.home") && (rootInActiveWindow = this.service.getRootInActiveWindow()) != null) {
                List<AccessibilityNodeInfo> findAccessibilityNodeInfosByViewId = rootInActiveWindow.findAccessibilityNodeInfosByViewId("com.miui.home:id/workspace");
                if (!findAccessibilityNodeInfosByViewId.isEmpty() && this.service.scrollForward(findAccessibilityNodeInfosByViewId.get(0))) {
                    return true;
                }
                List<AccessibilityNodeInfo> findAccessibilityNodeInfosByViewId2 = rootInActiveWindow.findAccessibilityNodeInfosByViewId("com.miui.home:id/shortcut_menu_layer");
                if (!findAccessibilityNodeInfosByViewId2.isEmpty()) {
                    AccessibilityNodeInfo accessibilityNodeInfo2 = findAccessibilityNodeInfosByViewId2.get(0);
                    for (int i = 0; i < accessibilityNodeInfo2.getChildCount(); i++) {
                        AccessibilityNodeInfo child = NodeUtils.getChild(accessibilityNodeInfo2, i);
                        if (this.service.isSeekBar(child) && this.service.scrollBackward(child)) {
                            return true;
                        }
                    }
                }
            }
            if (lowerCase.equals("com.sec.android.app.launcher")) {
                AccessibilityNodeInfo rootInActiveWindow2 = this.service.getRootInActiveWindow();
                if (rootInActiveWindow2 != null) {
                    List<AccessibilityNodeInfo> findAccessibilityNodeInfosByViewId3 = rootInActiveWindow2.findAccessibilityNodeInfosByViewId("com.sec.android.app.launcher:id/workspace");
                    if (!findAccessibilityNodeInfosByViewId3.isEmpty() && this.service.scrollBackward(findAccessibilityNodeInfosByViewId3.get(0))) {
                        return true;
                    }
                }
            }
            if (lowerCase.equals("com.bbk.launcher2")) {
                AccessibilityNodeInfo rootInActiveWindow3 = this.service.getRootInActiveWindow();
                if (rootInActiveWindow3 != null) {
                    List<AccessibilityNodeInfo> findAccessibilityNodeInfosByViewId4 = rootInActiveWindow3.findAccessibilityNodeInfosByViewId("com.bbk.launcher2:id/workspace_indicator");
                    if (!findAccessibilityNodeInfosByViewId4.isEmpty() && this.service.scrollBackward(findAccessibilityNodeInfosByViewId4.get(0))) {
                        return true;
                    }
                }
            }
            if (lowerCase.contains(".launcher") && this.service.swipe2(0.9d, 0.5d, 0.1d, 0.5d, 300)) {
                return true;
            }
        }
        // These power-menu checks sit outside the package-name block, so they run even when the
        // node has no package name.
        if (this.service.checkPackageName(accessibilityNodeInfo, "miui.systemui.plugin")) {
            List<AccessibilityNodeInfo> findAccessibilityNodeInfoByText = this.service.findAccessibilityNodeInfoByText("上滑关机，下滑重启");
            if (!findAccessibilityNodeInfoByText.isEmpty()) {
                this.service.swipe(findAccessibilityNodeInfoByText.get(0), 0, -(this.service.getHeight() / 2), 500);
                return true;
            }
            for (AccessibilityNodeInfo next : getNodeTree(this.service.getRootInActiveWindow())) {
                if (this.service.isSeekBar(next)) {
                    this.service.swipe(next, 0, -(this.service.getHeight() / 2), 500);
                    return true;
                }
            }
        }
        if ("OnePlus".equals(Build.MANUFACTURER) && this.service.checkPackageName(accessibilityNodeInfo, "com.android.systemui")) {
            List<AccessibilityNodeInfo> findAccessibilityNodeInfosByViewId5 = this.service.getRootInActiveWindow().findAccessibilityNodeInfosByViewId("com.android.systemui:id/oplus_shutdown_view");
            if (!findAccessibilityNodeInfosByViewId5.isEmpty()) {
                this.service.swipe(findAccessibilityNodeInfosByViewId5.get(0), 0, -(this.service.getHeight() / 2), 500);
                return true;
            }
        }
        return false;
    }

    /**
     * Sorting is allowed only for 2 to 128 children of a launcher node that is not a web view; a
     * single child or more than 128 returns false.
     */
    private boolean shouldSortLauncherChildren(AccessibilityNodeInfo accessibilityNodeInfo, int childCount) {
        if (accessibilityNodeInfo != null && childCount > 1 && childCount <= 128) {
            if (!isLauncherPackageName(accessibilityNodeInfo.getPackageName())) {
                return false;
            }
            return !this.service.isWebView(accessibilityNodeInfo);
        }
        return false;
    }

    /**
     * Returns true when the next-element gesture was handled in a linked virtual screen view or in
     * a web view, and false to let other navigation handle it.
     */
    private boolean toHtmlNext(AccessibilityNodeInfo accessibilityNodeInfo) {
        if (this.service.isDebug()) {
            this.service.print("toHtmlNext", accessibilityNodeInfo);
        }
        // In the virtual screen's linked view the web-mode checks are skipped: extra controls are
        // tried, and otherwise the move is to the next element of any type.
        if (VirtualScreen.isShowing() && this.service.checkClassName(accessibilityNodeInfo, LinkedView.class.getName())) {
            int index = this.controlTypeIndex;
            // Indices past the control type names (and the two following slots) select extra controls
            if (index >= this.controlTypeNames.length + 2 && moveByExtraControl(accessibilityNodeInfo, index - this.controlTypeNames.length - 2)) {
                return true;
            }
            return moveToNextHtmlElement(accessibilityNodeInfo, "");
        }
        // Precedence is (type selected and web navigation mode) or new web move disabled, then the
        // whole result must also pass the skip flag and the in-web-view check.
        if ((this.controlTypeIndex != 0 && isWebNavigationMode() || !this.service.isUseNewWebMove()) && !this.skipHtmlNavigation && this.service.isInWebView(accessibilityNodeInfo)) {
            if (this.service.isDebug()) {
                this.service.print("toHtmlNext1", isWebNavigationMode());
            }
            if (this.service.isDebug()) {
                this.service.print("toHtmlNext2", this.controlTypeIndex);
            }
            if (!isWebNavigationMode()) {
                return moveToNextHtmlElement(accessibilityNodeInfo, "");
            }
            int index = this.controlTypeIndex;
            // With 14 control type names, index 16 selects extra control 0 and index 17 extra
            // control 1; if that move fails the code falls through, and such an index is then left
            // unhandled.
            if (index >= this.controlTypeNames.length + 2 && moveByExtraControl(accessibilityNodeInfo, index - this.controlTypeNames.length - 2)) {
                return true;
            }
            int currentIndex = this.controlTypeIndex;
            // The slot right after the control type names scrolls the web view instead
            if (currentIndex == this.controlTypeNames.length) {
                if (!this.service.scrollForward(this.service.getWebScrollView(accessibilityNodeInfo), this)) {
                    // Scrolling reports back through this object as the scroll listener; a failed
                    // scroll beeps but still consumes the gesture.
                    this.service.beep();
                }
                return true;
            }
            if (currentIndex < this.controlTypeNames.length) {
                if (moveToNextHtmlElement(accessibilityNodeInfo, this.controlTypeNames[currentIndex])) {
                    return true;
                }
                // A failed typed search beeps and consumes the gesture; only the any-element slot
                // returns false so a caller can fall back.
                if (this.controlTypeIndex > 0) {
                    this.service.beep();
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns true only when the node has extra actions; every other path updates the auto view
     * type state and returns false.
     */
    private boolean updateAutomaticReadingControl(AccessibilityNodeInfo accessibilityNodeInfo) {
        if (this.service.isUseAutoViewType() && !this.service.isInWebView(accessibilityNodeInfo) && !this.service.isCharModeGesture()) {
            // The first call after the state leaves -1 turns auto reading off and clears the
            // actions and index, then stores -1 so this reset runs once.
            if (this.autoReadingState != -1) {
                setAutoReading(false);
                this.extActions = new ArrayList<>();
                this.autoViewTypeIndex = 0;
                this.autoReadingState = -1;
            }
            if (this.autoViewTypeActive) {
                int index = this.autoViewTypeIndex;
                // 12 is the index of "Scroll" in autoViewTypeNames
                if (index == 12 || index == viewTypeTitles.length || index == this.autoViewTypeNames.length) {
                    this.autoViewTypeIndex = 0;
                    this.autoViewTypeActive = false;
                }
            }
            // While a view type index is set, actions are not recomputed.
            if (this.autoViewTypeIndex != 0) {
                return false;
            }
            // Special nodes move the index to the end value autoViewTypeNames.length (14), which
            // the check above later resets to 0.
            if (NodeUtils.isSpecialViewTypeNode(accessibilityNodeInfo)) {
                if (this.autoViewTypeIndex < this.autoViewTypeNames.length) {
                    this.autoViewTypeIndex = this.autoViewTypeNames.length;
                }
                this.autoViewTypeActive = true;
                return false;
            }
            if (NodeUtils.isScrollViewTypeNode(accessibilityNodeInfo)) {
                this.autoViewTypeIndex = 12;
                this.autoViewTypeActive = true;
                return false;
            }
            // The actions are stored even when empty, replacing the previous list.
            ArrayList<AccessiMindAccessibilityService.ExtAction> actions = this.service.getExtActions(accessibilityNodeInfo);
            this.extActions = actions;
            if (actions.isEmpty()) {
                this.autoViewTypeActive = false;
            }
            return !actions.isEmpty();
        }
        return false;
    }

    /**
     * Runnable posted after a call invitation click; it runs recheckIncomingCall on the outer
     * engine with the node that triggered the gesture.
     */
    public class DelayedNodeCheck implements Runnable {
        final AccessibilityNodeInfo node;

        public DelayedNodeCheck(AccessibilityNodeInfo accessibilityNodeInfo) {
            this.node = accessibilityNodeInfo;
        }

        @Override
        public void run() {
            AmFocusNavigationEngine.recheckIncomingCall(AmFocusNavigationEngine.this, this.node);
        }
    }

    /**
     * One-shot focus check for forward HTML moves: if focus lands back on the stored node, a
     * recheck is posted after 500 ms; focus on any other node plays the focus sound for it.
     */
    public class FocusNodeListener implements OnAccessibilityFocusedListener {
        final AccessibilityNodeInfo node;

        public FocusNodeListener(AccessibilityNodeInfo accessibilityNodeInfo) {
            this.node = accessibilityNodeInfo;
        }

        @Override
        public void onAccessibilityFocused(AccessibilityEvent accessibilityEvent) {
            if (this.node.equals(accessibilityEvent.getSource())) {
                AmFocusNavigationEngine.this.service.getHandler().postDelayed(new DelayedFocusRecheck(), 500);
            } else {
                AmFocusNavigationEngine.this.service.focusSound(accessibilityEvent.getSource());
            }
        }

        /**
         * Runs focusNodeWithTiming on the outer engine with the listener's stored node.
         */
        public class DelayedFocusRecheck implements Runnable {
            @Override
            public void run() {
                AmFocusNavigationEngine.this.focusNodeWithTiming(FocusNodeListener.this.node);
            }
        }
    }

    /**
     * Focus check for non-forward HTML moves: focus landing on the stored node is handled at once
     * with focusNodeTimed, and any other node gets the focus sound.
     */
    public class AccessibilityFocusListener implements OnAccessibilityFocusedListener {
        final AccessibilityNodeInfo node;

        public AccessibilityFocusListener(AccessibilityNodeInfo accessibilityNodeInfo) {
            this.node = accessibilityNodeInfo;
        }

        @Override
        public void onAccessibilityFocused(AccessibilityEvent accessibilityEvent) {
            if (this.node.equals(accessibilityEvent.getSource())) {
                focusNodeTimed(accessibilityEvent.getSource());
            } else {
                AmFocusNavigationEngine.this.service.focusSound(accessibilityEvent.getSource());
            }
        }
    }
}
