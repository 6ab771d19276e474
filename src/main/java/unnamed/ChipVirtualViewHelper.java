/*
 * Exposes the keys and popup options of a KeyboardView to accessibility services as virtual views,
 * reading layout and state straight from the wrapped view's fields. Every kind value falls into
 * the same default branch, which casts the wrapped view to KeyboardView. Keys get ids 0 to
 * keys.size()-1, and popup options get popupIdOffset plus their index. While the popup is open,
 * only option ids are listed and hit-tested, and clicking an option clears popupVisible before
 * invalidateRoot is called, so key ids come back.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Button;

import com.google.android.material.chip.Chip;
import com.ixlezo.accessimindreader.R;

import java.util.ArrayList;
import java.util.Iterator;

import kotlin.jvm.functions.Function1;

/**
 * Virtual accessibility views for a chip's close icon (kind 0, kept in ChipVirtualViewHelperLibraryRoles) or for the keys and popup options of a keyboard view.
 */
public final class ChipVirtualViewHelper extends VirtualViewHelper {
    /**
     * Selects the branch in each override; every value takes the keyboard path.
     */
    public final int kind;
    /**
     * The view whose keys and popup are described; it must be a KeyboardView, since each override
     * casts it without a check.
     */
    public final View view;

    /**
     * host goes to the base helper, while view supplies the data; they need not be the same
     * object.
     */
    public ChipVirtualViewHelper(View view, View host, int kind) {
        super(host);
        this.kind = kind;
        this.view = view;
    }

    /**
     * Maps a touch point to a virtual id. While the popup is visible only option rectangles are
     * tested, so a point over a key behind the popup still yields Integer.MIN_VALUE; otherwise
     * findKeyAt decides, and its -1 becomes Integer.MIN_VALUE.
     */
    @Override
    public final int getVirtualViewAt(float x, float y) {
        int kind = this.kind;
        View target = this.view;
        int index = 0;
        switch (kind) {
            default:
                KeyboardView keyboardView = (KeyboardView) target;
                int hitIndex = -1;
                if (keyboardView.popupVisible) {
                    // popupOptionBounds must stay index-aligned with popupOptions, because the
                    // first containing rectangle's position becomes the id. Example: with
                    // popupIdOffset 1000 and a hit on the third rectangle, index is 2 and 1002 is
                    // returned.
                    Iterator<RectF> it = keyboardView.popupOptionBounds.iterator();
                    while (true) {
                        if (!it.hasNext()) {
                            break;
                        } else if (it.next().contains(x, y)) {
                            hitIndex = index;
                            break;
                        } else {
                            index++;
                        }
                    }
                    if (hitIndex < 0) {
                        return Integer.MIN_VALUE;
                    }
                    // Popup options use ids starting at popupIdOffset.
                    return keyboardView.popupIdOffset + hitIndex;
                } else {
                    int keyIndex = keyboardView.findKeyAt(x, y);
                    return keyIndex == -1 ? Integer.MIN_VALUE : keyIndex;
                }
        }
    }

    /**
     * Adds either all popup option ids or all key ids, never both. With three options and
     * popupIdOffset 1000 it adds 1000, 1001, 1002; with no popup and 40 keys it adds 0 through 39.
     */
    @Override
    public final void getVisibleVirtualViews(ArrayList arrayList) {
        int kind = this.kind;
        View target = this.view;
        int index = 0;
        switch (kind) {
            default:
                KeyboardView keyboardView = (KeyboardView) target;
                if (keyboardView.popupVisible) {
                    int size = keyboardView.popupOptions.size();
                    while (index < size) {
                        arrayList.add(Integer.valueOf(keyboardView.popupIdOffset + index));
                        index++;
                    }
                    return;
                }
                int keyCount = keyboardView.keys.size();
                while (index < keyCount) {
                    arrayList.add(Integer.valueOf(index));
                    index++;
                }
                return;
        }
    }

    /**
     * Returns true only when the action was carried out; any exception is logged and yields false.
     */
    @Override
    public final boolean performAction(int virtualViewId, int action, Bundle arguments) {
        int kind = this.kind;
        View target = this.view;
        boolean handled = false;
        switch (kind) {
            default:
                KeyboardView keyboardView = (KeyboardView) target;
                ArrayList popupOptions = keyboardView.popupOptions;
                try {
                    // Ids at or above popupIdOffset are treated as options whatever popupVisible
                    // says, so the key count must stay below popupIdOffset or high key ids would
                    // be routed here.
                    if (virtualViewId >= keyboardView.popupIdOffset) {
                        int optionIndex = virtualViewId - keyboardView.popupIdOffset;
                        // Only ACTION_CLICK is accepted for options; other actions or out-of-range
                        // ids leave handled false.
                        if (optionIndex >= 0 && optionIndex < popupOptions.size() && action == AccessibilityNodeInfo.ACTION_CLICK) {
                            String option = (String) popupOptions.get(optionIndex);
                            Function1 listener = keyboardView.inputListener;
                            if (listener != null) {
                                listener.invoke(option);
                            }
                            keyboardView.announceForAccessibility(option);
                            // The flag is cleared before invalidateRoot so any refresh of the
                            // virtual tree lists key ids instead of the closed options.
                            keyboardView.popupVisible = false;
                            invalidateRoot();
                            keyboardView.onPopupClosed();
                            keyboardView.invalidate();
                            handled = true;
                        }
                    } else {
                        ArrayList keys = keyboardView.keys;
                        // Out-of-range key ids are ignored and return false.
                        if (virtualViewId >= 0 && virtualViewId < keys.size()) {
                            KeyLabel keyLabel = (KeyLabel) keys.get(virtualViewId);
                            if (action == AccessibilityNodeInfo.ACTION_CLICK) {
                                Log.d("AccessimindDebug", "onPerformActionForVirtualView ACTION_CLICK: key=" + keyLabel.label);
                                keyboardView.onKeyClicked(keyLabel);
                            } else if (action != AccessibilityNodeInfo.ACTION_LONG_CLICK) {
                                return handled;
                            } else {
                                keyboardView.onKeyLongPressed(keyLabel);
                            }
                            handled = true;
                        }
                    }
                } catch (Exception e) {
                    Log.e("AccessimindKeyboard", "Unable to perform accessibility action " + action + " for virtual key " + virtualViewId, e);
                }
                return handled;
        }
    }

    /**
     * Adds nothing to the host node for any kind.
     */
    @Override
    public void onPopulateNodeForHost(NodeWrapper nodeWrapper) {
        int kind = this.kind;
        View target = this.view;
        switch (kind) {
            default:
                return;
        }
    }

    /**
     * Fills one node for the given id: options get their label, bounds and a click action, and
     * keys get a description from getKeyDescription, bounds and both click actions.
     */
    @Override
    public final void populateNodeForVirtualView(int virtualViewId, NodeWrapper nodeWrapper) {
        CharSequence description;
        int kind = this.kind;
        View target = this.view;
        switch (kind) {
            default:
                KeyboardView keyboardView = (KeyboardView) target;
                ArrayList popupOptions = keyboardView.popupOptions;
                AccessibilityNodeInfo accessibilityNodeInfo = nodeWrapper.info;
                try {
                    if (virtualViewId >= keyboardView.popupIdOffset) {
                        int optionIndex = virtualViewId - keyboardView.popupIdOffset;
                        if (optionIndex >= 0 && optionIndex < popupOptions.size()) {
                            nodeWrapper.setContentDescription((CharSequence) popupOptions.get(optionIndex));
                            Rect rect = new Rect();
                            ((RectF) keyboardView.popupOptionBounds.get(optionIndex)).roundOut(rect);
                            nodeWrapper.setBoundsInParent(rect);
                            nodeWrapper.addAction(AccessibilityNodeInfo.ACTION_CLICK);
                            nodeWrapper.setClassName("android.widget.Button");
                            accessibilityNodeInfo.setClickable(true);
                            accessibilityNodeInfo.setFocusable(true);
                            return;
                        }
                        // An option id with no matching option leaves the node unfilled.
                        return;
                    }
                    ArrayList keys = keyboardView.keys;
                    if (virtualViewId >= 0 && virtualViewId < keys.size()) {
                        KeyLabel keyLabel = (KeyLabel) keys.get(virtualViewId);
                        nodeWrapper.setContentDescription(KeyboardView.getKeyDescription(keyboardView, keyLabel.label));
                        Rect keyRect = new Rect();
                        keyLabel.bounds.roundOut(keyRect);
                        nodeWrapper.setBoundsInParent(keyRect);
                        nodeWrapper.addAction(AccessibilityNodeInfo.ACTION_CLICK);
                        nodeWrapper.addAction(AccessibilityNodeInfo.ACTION_LONG_CLICK);
                        nodeWrapper.setClassName("android.widget.Button");
                        accessibilityNodeInfo.setClickable(true);
                        accessibilityNodeInfo.setLongClickable(true);
                        accessibilityNodeInfo.setFocusable(true);
                        String label = keyLabel.label;
                        // A single letter is treated as a text entry key.
                        boolean isTextEntryKey = label.codePointCount(0, label.length()) == 1 && Character.isLetter(label.codePointAt(0));
                        // setTextEntryKey exists only from API 29; older releases go through the
                        // wrapper's boolean property instead.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            accessibilityNodeInfo.setTextEntryKey(isTextEntryKey);
                        } else {
                            nodeWrapper.setBooleanProperty(8, isTextEntryKey);
                        }
                    } else {
                        // A key id past the end of the list still gets an empty description and
                        // 1x1 bounds rather than no bounds.
                        nodeWrapper.setContentDescription("");
                        nodeWrapper.setBoundsInParent(new Rect(0, 0, 1, 1));
                    }
                } catch (Exception e) {
                    Log.e("AccessimindKeyboard", "Unable to populate virtual key " + virtualViewId, e);
                    // On failure the node gets a fixed error description and the same 1x1 bounds.
                    nodeWrapper.setContentDescription("Hata");
                    nodeWrapper.setBoundsInParent(new Rect(0, 0, 1, 1));
                }
                return;
        }
    }

    /**
     * Only gaining focus is recorded; losing focus leaves focusedVirtualViewId at the last focused
     * id.
     */
    @Override
    public final void setVirtualViewFocused(int virtualViewId, boolean hasFocus) {
        int kind = this.kind;
        View target = this.view;
        switch (kind) {
            default:
                if (hasFocus) {
                    KeyboardView keyboardView = (KeyboardView) target;
                    keyboardView.focusedVirtualViewId = virtualViewId;
                    keyboardView.onKeyFocused(virtualViewId);
                    return;
                }
                return;
        }
    }
}
