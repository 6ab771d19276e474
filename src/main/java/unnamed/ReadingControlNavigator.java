/*
 * Decides what a swipe in the reader's selector moves through, then carries out those moves. The
 * choices are indexed reading controls from the focus navigation engine, menu actions from the
 * MenuController, quick option items for the focused node, and plugin commands. Selection state
 * lives in the fields: the current control name, the active ReadingCommand, a copy of the node the
 * choice was bound to, and the web context it was chosen in. clearSelection resets all of this,
 * and setActiveControl rebinds it. The navigate and select methods build a ring of ControlChoice
 * entries, step through it with nextChoice, and apply the result through applyChoice or a new
 * ReadingCommand. Nodes this class obtains are recycled here. Most entry points do nothing unless
 * they run on the main looper and the host can operate.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.accessibility.AccessibilityNodeInfo;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;
import com.ixlezo.accessimind.AmFocusNavigationEngine;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindsdk.core.accessibility.AccessibilityPrefs;
import com.ixlezo.accessimindsdk.host.AbstractReaderHost;
import com.ixlezo.accessimindsdk.host.MenuController;
import com.ixlezo.accessimindsdk.host.ReaderSelectionHooks;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public final class ReadingControlNavigator {
  /**
   * Placeholder with index -1 and neither action nor menu item. It is only inserted into a
   * throwaway copy of a ring, to test whether menu entries placed at the anchor would change the
   * next choice.
   */
  public static final ControlChoice EMPTY_CHOICE = new ControlChoice(-1, null, null);
  public final AbstractReaderHost readerContext;
  public final MenuController readerManager;
  /**
   * Set by activateControl, setActiveControl and onControlActivated from the visibility or pending
   * state of the chosen control. clearSelection resets it to false.
   */
  public final AtomicBoolean handlingPending = new AtomicBoolean();
  /**
   * Used by navigateFromAnyThread to re-run a navigation on the main looper when it is called from
   * another thread.
   */
  public final Handler mainHandler = new Handler(Looper.getMainLooper());
  /**
   * Key of the selected named action or command. Null means the engine's indexed reading control
   * is in effect. Many checks only trust it when lastWebContext matches the current context.
   */
  public volatile String currentControlName;
  public boolean fromReadingGroup;
  public boolean readingActionsActive;
  public boolean doubleTapHandled;
  /**
   * Compared with the focused node in currentGranularity and recycled by releaseLastNode.
   */
  public AccessibilityNodeInfo lastNode;
  /**
   * Copy of the focused node, or of its web root for web navigation names, captured when a
   * node-bound control is chosen. This class owns it, and clearSelection recycles it.
   * matchesSelectedNode compares new focus against it.
   */
  public AccessibilityNodeInfo selectedNode;
  /**
   * Package recorded together with selectedNode. matchesSelectedNode rejects focus when it no
   * longer equals the host's default package.
   */
  public String selectedNodePackage;
  /**
   * The ReadingCommand in effect, if any. A granularity of -2 marks sentence movement, which
   * moveActiveSelection handles before any other path.
   */
  public ReadingCommand activeSelection;
  public AccessibilityNodeInfo cachedNode;
  /**
   * lastWebContext is the context the current control was chosen in. Candidate lists ignore
   * currentControlName when it differs from the context being built. When readingActive is true,
   * the navigate methods only select the first native control, and clearSelection also clears the
   * manager's pending text.
   */
  public boolean lastWebContext, readingActive;
  /**
   * Incremented by every clearSelection and whenever READING_ACTIONS moves, so a change in
   * selection shows up as a new value.
   */
  public volatile long stateVersion;
  /**
   * Copy of the node the reading menu is anchored on, or null while no menu is open. This class
   * owns it, and dismissMenu recycles it. menuShowing is true while the menu is shown, and with
   * dismissOnFocusChange set, focus moving off the anchor closes it.
   */
  public AccessibilityNodeInfo menuAnchor;
  public boolean menuShowing, dismissOnFocusChange;
  /**
   * Copy of the highlighted node, or null. This class owns it, and clearHighlight recycles it.
   */
  public AccessibilityNodeInfo highlightNode;

  public ReadingControlNavigator(AbstractReaderHost context, MenuController quickOptionsBuilder) {
    readerContext = context;
    readerManager = quickOptionsBuilder;
  }

  /**
   * Maps an engine control index to a stable name. The flag is the web context in every call here.
   * With web true the offset is 16, so 16 to 20 name characters through pages, 23 is SPEECH_RATE
   * and 14 is SCROLLING_SEQUENTIAL. Native uses 14 to 18, 21 and 12. Any other index falls back to
   * a generated name; for example, native 0 becomes "sdk.selector.view.0".
   */
  public static String controlNameAt(int position, boolean forward) {
    int offset = forward ? 16 : 14;
    if (position == offset)
      return "GRANULARITY_CHARACTERS";
    if (position == offset + 1)
      return "GRANULARITY_WORDS";
    if (position == offset + 2)
      return "GRANULARITY_LINES";
    if (position == offset + 3)
      return "GRANULARITY_PARAGRAPHS";
    if (position == offset + 4)
      return "GRANULARITY_PAGES";
    if (position == offset + 7)
      return "SPEECH_RATE";
    if (position == (forward ? 14 : 12))
      return "SCROLLING_SEQUENTIAL";
    return "sdk.selector." + (forward ? "web." : "view.") + position;
  }

  /**
   * Splices newItems into list at anchor. Anchor 0 means append. An anchor below readingIndex
   * inserts in place. At or above readingIndex, the element at anchor-1 is moved to after the new
   * items. Example: [c0,c1,c2,c3] with anchor 4 has readingIndex 3, so c3 is removed, the items go
   * at 3, and c3 is re-added at the end. This needs anchor-1 to be a valid position.
   */
  public static void insertItems(
      ArrayList<ControlChoice> list, List<ControlChoice> newItems, int anchor) {
    if (newItems.isEmpty())
      return;
    // A first entry with index 0 shifts the threshold by one, so the leading index-0 choice is not
    // counted as a displaceable slot.
    int readingIndex = (list.isEmpty() || list.get(0).index != 0) ? 2 : 3;
    if (anchor >= readingIndex) {
      int readingPos = anchor - 1;
      ControlChoice reading = list.remove(readingPos);
      list.addAll(readingPos, newItems);
      list.add(reading);
      return;
    }

    int offset = anchor == 0 ? list.size() : anchor;
    list.addAll(offset, newItems);
  }

  /**
   * True only for a visible, editable, input-focused node that is not a password field and, on API
   * 34 and later, not marked as sensitive data.
   */
  public static boolean isEditableFocused(AccessibilityNodeInfo accessibilityNodeInfo) {
    return accessibilityNodeInfo != null
        && accessibilityNodeInfo.isVisibleToUser()
        && accessibilityNodeInfo.isEditable()
        && accessibilityNodeInfo.isFocused()
        && !accessibilityNodeInfo.isPassword()
        && (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE || !accessibilityNodeInfo.isAccessibilityDataSensitive());
  }

  /**
   * Matches the WEB_NAVIGATION group name or any flat web selector key. A null key gives false.
   */
  public static boolean isWebNavigationName(String key) {
    return ControlGroup.WEB_NAVIGATION.name().equals(key)
        || key != null && key.startsWith("selector.flat.web.");
  }

  /**
   * Labels are refreshed before the array is picked. Array positions are the engine control
   * indexes that controlNameAt and selectReadingControl use.
   */
  public static String[] readingControlLabels(AmFocusNavigationEngine textReader, boolean webContext) {
    textReader.refreshReadingControlLabels();
    String[] readingControlLabels = webContext
        ? textReader.webTypeTitles
        : textReader.viewTypeTitles;
    return readingControlLabels;
  }

  public static boolean isMainThread() {
    return Looper.myLooper() == Looper.getMainLooper();
  }

  /**
   * Finds the current entry by identity, not equals, and steps one place with wrap-around.
   * Example: size 4, current at 0, backward gives floorMod(-1, 4) = 3. If current is null or
   * absent, forward gives the first entry and backward gives the last. The list must not be empty.
   */
  public static ControlChoice nextChoice(
      ArrayList<ControlChoice> readingControls, ControlChoice currentControl, boolean forward) {
    for (int i = 0; i < readingControls.size(); i++) {
      if (readingControls.get(i) == currentControl)
        return readingControls.get(Math.floorMod(i + (forward ? 1 : -1), readingControls.size()));
    }
    return readingControls.get(forward ? 0 : readingControls.size() - 1);
  }

  /**
   * Moves a range-style node one step. It gives up on non-finite or empty ranges, and on ranges
   * already at the limit in the chosen direction. Any RuntimeException from the node counts as
   * failure.
   */
  public static boolean adjustRange(AccessibilityNodeInfo accessibilityNodeInfo, boolean forward) {
    try {
      List<AccessibilityNodeInfo.AccessibilityAction> actionList = accessibilityNodeInfo.getActionList();
      boolean hasSetProgress =
          actionList.contains(AccessibilityNodeInfo.AccessibilityAction.ACTION_SET_PROGRESS);
      AccessibilityNodeInfo.RangeInfo rangeInfo = accessibilityNodeInfo.getRangeInfo();
      if (rangeInfo != null
          && (!Float.isFinite(rangeInfo.getMin())
              || !Float.isFinite(rangeInfo.getMax())
              || !Float.isFinite(rangeInfo.getCurrent())
              || rangeInfo.getMax() <= rangeInfo.getMin())) {
        return false;
      }
      if (rangeInfo != null
          && (forward ? rangeInfo.getCurrent() >= rangeInfo.getMax() : rangeInfo.getCurrent() <= rangeInfo.getMin())) {
        return false;
      }

      int action = forward
          ? AccessibilityNodeInfo.ACTION_SCROLL_FORWARD
          : AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD;
      // The node's own scroll action is preferred. Falling through to set-progress happens only
      // when that action is missing or refused.
      if (actionList.contains(forward
              ? AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_FORWARD
              : AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_BACKWARD)
          && accessibilityNodeInfo.performAction(action)) {
        return true;
      }
      if (!hasSetProgress || rangeInfo == null) {
        return false;
      }

      // The step is one percent of the span. For integer ranges (RANGE_TYPE_INT) it is
      // rounded with a floor of 1: span 50 gives 0.5, rounded to 1; span 1000 gives 10.
      float f = (rangeInfo.getMax() - rangeInfo.getMin()) / 100.0f;
      if (rangeInfo.getType() == AccessibilityNodeInfo.RangeInfo.RANGE_TYPE_INT) {
        f = Math.max(1, Math.round(f));
      }
      // The target is clamped to the range. If clamping leaves it equal to the current value, the
      // method returns false without acting.
      float max = Math.max(rangeInfo.getMin(), Math.min(rangeInfo.getMax(), rangeInfo.getCurrent() + (forward ? f : -f)));
      if (max != rangeInfo.getCurrent()) {
        Bundle bundle = new Bundle();
        bundle.putFloat(AccessibilityNodeInfo.ACTION_ARGUMENT_PROGRESS_VALUE, max);
        return accessibilityNodeInfo.performAction(
            AccessibilityNodeInfo.AccessibilityAction.ACTION_SET_PROGRESS.getId(), bundle);
      }
      return false;
    } catch (RuntimeException ignored) {
      return false;
    }
  }

  /**
   * For web navigation names and flat native selector keys, a SelectableControl reports
   * availability through isNavigation. Every other case, including non-selectable controls under
   * those keys, uses available().
   */
  public static boolean isControlAvailable(ReadingAction readingAction) {
    return isWebNavigationName(readingAction.getKey())
            || readingAction.getKey() != null && readingAction.getKey().startsWith("selector.flat.native.")
        ? readingAction instanceof SelectableControl ? ((SelectableControl) readingAction).isNavigation() : readingAction.available()
        : readingAction.available();
  }

  /**
   * Names that are bound to a node: quick option groups, flat web selector keys and
   * READING_ACTIONS. rememberLastControl never persists them, and restoreLastControl never
   * restores them.
   */
  public static boolean isReadingControlName(String actionKey) {
    return QuickOptionsBuilder.isOptionName(actionKey)
        || actionKey != null && actionKey.startsWith("selector.flat.web.")
        || "READING_ACTIONS".equals(actionKey);
  }

  /**
   * Collects, in insertion order, the engine control indexes that make sense for this node. 0 is
   * always first. The resolved role adds one index that differs between the web and native tables.
   * Node traits add more, such as the sequential scrolling index (web 14, native 12) for
   * scrollable nodes.
   */
  public static LinkedHashSet<Integer> collectGranularities(
      AccessibilityNodeInfo accessibilityNodeInfo, boolean web) {
    LinkedHashSet<Integer> linkedHashSet = new LinkedHashSet<>();
    linkedHashSet.add(0);
    if (accessibilityNodeInfo != null && accessibilityNodeInfo.isVisibleToUser()) {
      int role = NodeRoleResolver.getRole(new AccessibilityNodeWrapper(accessibilityNodeInfo));
      switch (role) {
        case 1:
        case 7:
          linkedHashSet.add(web ? 3 : 2);
          break;
        case 2:
        case 9:
        case 11:
        case 13:
        case 17:
          linkedHashSet.add(web ? 9 : 5);
          break;
        case 3:
          if (web)
            linkedHashSet.add(10);
          break;
        case 4:
          linkedHashSet.add(web ? 5 : 3);
          break;
        case 5:
        case 8:
          linkedHashSet.add(web ? 12 : 7);
          break;
        case 6:
          linkedHashSet.add(web ? 8 : 4);
          break;
        case 10:
        case 18:
          linkedHashSet.add(web ? 7 : 6);
          break;
        default:
          break;
      }
      if (accessibilityNodeInfo.isEditable())
        linkedHashSet.add(web ? 5 : 3);
      if (web && accessibilityNodeInfo.isHeading())
        linkedHashSet.add(1);
      if (accessibilityNodeInfo.getCollectionItemInfo() != null)
        linkedHashSet.add(web ? 13 : 8);
      if (accessibilityNodeInfo.isScrollable())
        linkedHashSet.add(web ? 14 : 12);
      // Password and sensitive nodes return here, before their text is inspected, so they never
      // get link or text granularities.
      if (accessibilityNodeInfo.isPassword() || Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE
              && accessibilityNodeInfo.isAccessibilityDataSensitive()) {
        return linkedHashSet;
      }

      CharSequence text = accessibilityNodeInfo.getText();
      // In web context, text carrying at least one URLSpan adds index 2.
      if (web && text instanceof Spanned && ((Spanned) text).getSpans(0, text.length(), URLSpan.class).length > 0)
        linkedHashSet.add(2);
      // Text granularities are offered for editable nodes, and for nodes with role 0 that are
      // either not clickable or support stepping by movement granularity. The text must also be
      // non-null.
      if ((accessibilityNodeInfo.isEditable()
              || role == 0
                  && (!accessibilityNodeInfo.isClickable()
                      || accessibilityNodeInfo.getMovementGranularities() != 0
                          && accessibilityNodeInfo.getActionList().contains(
                              AccessibilityNodeInfo.AccessibilityAction.ACTION_NEXT_AT_MOVEMENT_GRANULARITY)))
          && text != null) {
        String charSequence = text.toString();
        int length = charSequence.length();
        // Scans code points for the first non-whitespace character. Text that is empty or only
        // whitespace adds no text granularities.
        for (int offset = 0; offset < length;) {
          int codePoint = charSequence.codePointAt(offset);
          if (!Character.isWhitespace(codePoint)) {
            // text granularities; -2 is the sentence granularity of a focused editable field
            int base = web ? 16 : 14;
            // Adds base through base+3, which controlNameAt names characters, words, lines and
            // paragraphs. -2 goes right after words. Native example for a focused editable field:
            // 14, 15, -2, 16, 17.
            for (int position = base; position <= base + 3; position++) {
              linkedHashSet.add(position);
              if (position == base + 1 && isEditableFocused(accessibilityNodeInfo))
                linkedHashSet.add(-2);
            }
            break;
          } else {
            offset += Character.charCount(codePoint);
          }
        }
      }
    }
    return linkedHashSet;
  }

  /**
   * Returns the service's focus view. No caller in this class recycles it, unlike the results of
   * findFocusNode.
   */
  public AccessibilityNodeInfo focusedNode() {
    return readerContext.service.getFocusView();
  }

  /**
   * True while any node-bound or named selection is in effect. The last clause covers
   * READING_ACTIONS named while readingActive is false.
   */
  public boolean hasSelectionState() {
    return readingActionsActive
        || currentControlName != null && isReadingControlName(currentControlName)
        || activeSelection != null
        || !readingActive && "READING_ACTIONS".equals(currentControlName);
  }

  /**
   * Only a ReadingCommand with a target counts. setActiveControl feeds this result into the
   * double-tap flag.
   */
  public boolean hasActiveControl() {
    return activeSelection != null && activeSelection.target != null;
  }

  public boolean isNavigableControl() {
    String controlName = currentControlName;
    return controlName != null
        && (QuickOptionsBuilder.isOptionName(controlName) || QuickOptionsBuilder.isFlatSelectorKey(controlName));
  }

  /**
   * Persists the last chosen control per context. Reading control names are skipped, and nothing
   * is saved while a command is active, because both depend on a particular node. Preference
   * failures are ignored.
   */
  public void rememberLastControl(String name, boolean web) {
    if (name == null || isReadingControlName(name) || activeSelection != null)
      return;
    try {
      AccessibilityPrefs.of(readerContext)
          .edit()
          .putString(
              web ? "accessimind.selector.last_web" : "accessimind.selector.last_native",
              name)
          .apply();
    } catch (RuntimeException ignored) {
    }
  }

  /**
   * Reads the saved name for the context and reselects it through selectNamedControl. Missing,
   * empty or node-bound names are ignored, and so are calls off the main looper or while the host
   * cannot operate.
   */
  public void restoreLastControl(boolean web) {
    if (!isMainThread()) {
      return;
    }
    AbstractReaderHost windowManager = readerContext;
    if (!windowManager.canOperate()) {
      return;
    }

    String string;
    try {
      string = AccessibilityPrefs.of(windowManager)
          .getString(web ? "accessimind.selector.last_web" : "accessimind.selector.last_native", null);
    } catch (RuntimeException exception) {
      return;
    }
    if (string != null && !string.isEmpty() && !isReadingControlName(string)) {
      selectNamedControl(string, web);
    }
  }

  /**
   * Selects native index 0. Labels are fetched before the selection so the spoken label matches
   * index 0. If the engine refuses, the selection state is left untouched.
   */
  public boolean selectFirstReadingControl(AmFocusNavigationEngine textReader) {
    String[] readingControlLabels = readingControlLabels(textReader, false);
    if (!textReader.selectReadingControl(false, 0))
      return false;
    clearSelection();
    rememberLastControl(controlNameAt(0, false), false);
    String nativeText = readingControlLabels[0];
    if (nativeText != null)
      readerContext.speak(nativeText, true);
    return true;
  }

  /**
   * When a ReadingCommand with a target is active, the node must equal selectedNode. Otherwise the
   * recorded package must still be the host default. For web navigation names, the node's web root
   * is compared, because setActiveControl stored the web root; that root is recycled after the
   * comparison.
   */
  public boolean matchesSelectedNode(AccessibilityNodeInfo accessibilityNodeInfo) {
    if (hasActiveControl())
      return accessibilityNodeInfo != null && accessibilityNodeInfo.equals(selectedNode);
    if (!Objects.equals(selectedNodePackage, readerContext.defaultPackage))
      return false;
    if (!isWebNavigationName(currentControlName))
      return Objects.equals(selectedNode, accessibilityNodeInfo);

    AccessibilityNodeInfo webRoot =
        AccessibilityRoles.findWebRoot(readerContext.service, accessibilityNodeInfo, null);
    try {
      return selectedNode != null && selectedNode.equals(webRoot);
    } finally {
      if (webRoot != null)
        webRoot.recycle();
    }
  }

  /**
   * A choice with an action becomes the active named control. A plain index is selected in the
   * engine, and the selection is cleared so the index rules alone. It returns false only when the
   * engine refuses the index, and the label is spoken only on success.
   */
  public boolean applyChoice(
      AmFocusNavigationEngine textReader,
      boolean web,
      String[] readingControlLabels,
      ControlChoice readingControl) {
    String speechText;
    ReadingAction readingAction = readingControl.action;
    if (readingAction != null) {
      selectControl(readingAction, web);
      rememberLastControl(readingAction.getKey(), web);
      speechText = readingAction.getLabel();
    } else {
      int controlIndex = readingControl.index;
      if (!textReader.selectReadingControl(web, controlIndex))
        return false;
      clearSelection();
      rememberLastControl(controlNameAt(controlIndex, web), web);
      // The index comes from a label array that was built in the same context, so it is within
      // range here.
      speechText = readingControlLabels[controlIndex];
    }
    if (speechText != null)
      readerContext.speak(speechText, true);
    return true;
  }

  /**
   * Engine names are tried first. A name that matches an index stops the search even if the engine
   * refuses it; only unmatched names go on to the action lists.
   */
  public boolean selectNamedControl(String name, boolean web) {
    AmFocusNavigationEngine textReader = focusNavigationEngine();
    String[] readingControlLabels =
        textReader == null ? new String[0] : readingControlLabels(textReader, web);
    for (int index = 0; index < readingControlLabels.length; index++) {
      if (name.equals(controlNameAt(index, web))) {
        if (focusNavigationEngine().selectReadingControl(web, index)) {
          clearSelection();
          rememberLastControl(name, web);
          return true;
        }
        return false;
      }
    }

    // Actions come from findControls for the name and must have exactly that key and be available.
    for (ReadingAction readingAction : findControls(name)) {
      if (name.equals(readingAction.getKey()) && readingAction.available()) {
        selectControl(readingAction, web);
        rememberLastControl(readingAction.getKey(), web);
        return true;
      }
    }
    return false;
  }

  /**
   * Returns TRUE or FALSE when it handled the gesture, and null when the caller should use its
   * default movement. Without a navigable control, it tries an active sentence command first. A
   * named control that is not navigable also returns that result, which may be null. After that,
   * granularity movement is used only on a focused editable field.
   */
  public Boolean tryGranularityNavigation(boolean forward) {
    if (isMainThread()) {
      if (!isNavigableControl()) {
        if (readerContext.canOperate()
            && readerContext.service.isSelectionMode()
            && readerContext.canOperate()
            && !readerContext.isDialogShowing()) {
          Boolean activeControl = moveActiveSelection(forward);
          // A set control name ends the search here even when no sentence command moved, so other
          // named controls never reach the granularity fallback below.
          if (activeControl != null || currentControlName != null) {
            return activeControl;
          }
          AmFocusNavigationEngine textReader = focusNavigationEngine();
          // Both engine indexes at 0 means only the default control is active, so the gesture is
          // left to the caller.
          if (textReader != null
              && (textReader.controlIndex != 0 || textReader.enabledControlIndex != 0)) {
            String currentGranularity = currentGranularity();
            if (currentGranularity != null && currentGranularity.startsWith("GRANULARITY_")) {
              AccessibilityNodeInfo findFocusNode = findFocusNode(false);
              if (findFocusNode != null) {
                try {
                  if (findFocusNode.isVisibleToUser()
                      && findFocusNode.isEditable()
                      && findFocusNode.isFocused()
                      && !findFocusNode.isPassword()) {
                    return navigateByGranularity(forward);
                  }
                } finally {
                  findFocusNode.recycle();
                }
              }
              if (findFocusNode != null)
                return null;
            }
          }
        }
      } else if (fromReadingGroup || QuickOptionsBuilder.isFlatSelectorKey(currentControlName)) {
        ReadingAction activeAction = findNativeControl();
        if (activeAction != null) {
          if (activateControl(activeAction, forward))
            return Boolean.TRUE;
          if (!isWebNavigationName(activeAction.getKey())
              || isControlAvailable(activeAction))
            return Boolean.FALSE;
        }
      }
    }
    return null;
  }

  /**
   * Lists every indexed control, with its enabled state taken from the string-index set, followed
   * by the menu items. Persistent items always count as enabled. READING_ACTIONS goes in at
   * position 1, right after index 0, or at 0 on an empty list.
   */
  public List<FlaggedString> getControlOptions(boolean web) {
    AmFocusNavigationEngine textReader = focusNavigationEngine();
    String[] readingControlLabels =
        textReader == null ? new String[0] : readingControlLabels(textReader, web);
    Set<String> enabledControlSet = enabledControlSet(web);
    ArrayList<FlaggedString> arrayList = new ArrayList<>();
    for (int i = 0; i < readingControlLabels.length; i++) {
      arrayList.add(
          new FlaggedString(
              controlNameAt(i, web),
              enabledControlSet.contains(String.valueOf(i))));
    }

    for (ReadingAction readingControl : readerManager.buildMenuItems()) {
      if (readingControl == null)
        continue;
      FlaggedString selectorOption =
          new FlaggedString(
              readingControl.getKey(),
              readingControl instanceof PersistentControl || readingControl.available());
      if ("READING_ACTIONS".equals(readingControl.getKey())) {
        arrayList.add(Math.min(1, arrayList.size()), selectorOption);
      } else {
        arrayList.add(selectorOption);
      }
    }
    return Collections.unmodifiableList(arrayList);
  }

  /**
   * Forwards to the service only when the value changes, so repeated resets cost nothing.
   */
  public void setReadingActionDoubleTap(boolean handles) {
    if (doubleTapHandled == handles)
      return;
    doubleTapHandled = handles;
    readerContext.service.setServiceHandlesDoubleTap(handles);
  }

  /**
   * A set counts as default only if it equals the hook's defaults and the user never explicitly
   * set visibility. The preference key is the context's title string plus ".visibility_explicit".
   * A non-default set makes navigation cycle through indexed controls only.
   */
  public boolean isDefaultControlSet(boolean web, Set<String> set) {
    int title = web ? R.string.web_type_move : R.string.view_type_move;
    if (set.equals(ReaderSelectionHooks.defaultControls(web))) {
      AbstractReaderHost windowManager = readerContext;
      if (!AccessibilityPrefs.of(windowManager)
          .getBoolean(windowManager.getString(title) + ".visibility_explicit", false))
        return true;
    }
    return false;
  }

  public boolean isWebContext(AccessibilityNodeInfo accessibilityNodeInfo) {
    AmFocusNavigationEngine textReader = focusNavigationEngine();
    return textReader != null && textReader.isWebReadingContext(accessibilityNodeInfo);
  }

  /**
   * Resolves the candidates for a name, in this order: the active command with that key; a fresh
   * READING_ACTIONS wrapper while readingActive; plugin commands for "plugin." names; text actions
   * for flat selector keys; and group actions for option names. An empty list at any step falls
   * through, and the full menu is the last resort.
   */
  public List<ReadingAction> findControls(String name) {
    if (activeSelection != null && activeSelection.getKey().equals(name)) {
      return Collections.unmodifiableList(
          new ArrayList<ReadingAction>(Arrays.asList(activeSelection)));
    }
    if (readingActive && "READING_ACTIONS".equals(name) && readerManager != null) {
      return Collections.unmodifiableList(
          new ArrayList<ReadingAction>(Arrays.asList(new ReadingActionsControl(readerManager))));
    }
    if (name != null && name.startsWith("plugin.") && readerManager != null) {
      List<ReadingAction> pluginCommands = readerManager.getPluginCommands();
      if (!pluginCommands.isEmpty())
        return pluginCommands;
    }
    if (QuickOptionsBuilder.isFlatSelectorKey(name) && readerManager != null) {
      List<ReadingAction> allTextActions = readerManager.getAllTextActions();
      if (!allTextActions.isEmpty())
        return allTextActions;
    }
    if (QuickOptionsBuilder.isOptionName(name) && readerManager != null) {
      QuickOptionsBuilder quickOptions = readerManager.quickOptions;
      List<ReadingAction> groupActions =
          quickOptions == null ? Collections.emptyList() : quickOptions.items;
      if (!groupActions.isEmpty())
        return groupActions;
    }
    return readerManager.buildMenuItems();
  }

  /**
   * Clears the pending flag and double-tap before performing, so a failed perform leaves both off.
   * A completed selectable control that is current ends the selection. A successful one stays
   * current and records its group origin and pending state.
   */
  public boolean onControlActivated(ReadingAction readingControl) {
    handlingPending.set(false);
    setReadingActionDoubleTap(false);
    boolean performAction = readingControl.execute();
    if (readingControl instanceof SelectableControl) {
      SelectableControl selectableControl = (SelectableControl) readingControl;
      if (readingControl.getKey().equals(currentControlName)) {
        if (selectableControl.wasAnnounced()) {
          clearSelection();
          return performAction;
        }
        if (performAction) {
          fromReadingGroup = QuickOptionsBuilder.isOptionName(readingControl.getKey());
          handlingPending.set(selectableControl.isMultiSelect());
        }
      }
    }
    return performAction;
  }

  /**
   * Only runs for option or flat selector names, on the main looper, with the host operable and no
   * dialog. If the context changed or focus left the bound node, the selection is reset and null
   * returned. Otherwise it returns the first available SelectableControl with exactly this key.
   */
  public SelectableControl findNativeControl() {
    String controlName = currentControlName;
    if (controlName != null
        && (QuickOptionsBuilder.isOptionName(controlName) || QuickOptionsBuilder.isFlatSelectorKey(controlName))
        && isMainThread()
        && readerContext.canOperate()
        && !readerContext.isDialogShowing()) {
      AccessibilityNodeInfo focusedNode = focusedNode();
      if (lastWebContext != isWebContext(focusedNode)
          || isReadingControlName(controlName) && !matchesSelectedNode(focusedNode)) {
        resetIfReading();
      } else {
        for (ReadingAction readingControl : findControls(controlName)) {
          if (readingControl instanceof SelectableControl && controlName.equals(readingControl.getKey())) {
            SelectableControl selectableControl = (SelectableControl) readingControl;
            if (isControlAvailable(readingControl)) {
              return selectableControl;
            }
          }
        }
      }
    }
    return null;
  }

  /**
   * The named control is tried first. Otherwise the granularity name maps to the service's
   * character, word, line, paragraph or page moves. The index-0 name uses the host's own
   * navigation, and any other name goes to ReaderSelectionHooks.
   */
  public boolean navigateByGranularity(boolean forward) {
    if (!isMainThread()) {
      return false;
    }
    AbstractReaderHost windowManager = readerContext;
    if (!windowManager.canOperate()) {
      return false;
    }
    // Computed before the loop because currentGranularity may clear a stale selection. The loop
    // then sees the updated currentControlName and does not move a control that no longer applies.
    String currentGranularity = currentGranularity();
    if (currentControlName != null) {
      for (ReadingAction activeControl : findControls(currentControlName)) {
        if (currentControlName.equals(activeControl.getKey()) && isControlAvailable(activeControl)) {
          return activateControl(activeControl, forward);
        }
      }
    }
    if (currentGranularity == null
        || focusNavigationEngine() == null
        || focusedNode() == null) {
      return false;
    }

    switch (currentGranularity) {
      case "GRANULARITY_CHARACTERS":
        return forward
            ? readerContext.service.toNextChar()
            : readerContext.service.toPreviousChar();
      case "GRANULARITY_WORDS":
        return forward
            ? readerContext.service.toNextWord()
            : readerContext.service.toPreviousWord();
      case "GRANULARITY_LINES":
        return forward
            ? readerContext.service.toNextLine()
            : readerContext.service.toPreviousLine();
      case "GRANULARITY_PARAGRAPHS":
        return forward
            ? readerContext.service.toNextParagraph()
            : readerContext.service.toPreviousParagraph();
      case "GRANULARITY_PAGES":
        return forward
            ? readerContext.service.toNextPage()
            : readerContext.service.toPreviousPage();
      default:
        AccessibilityNodeInfo focusedNode = focusedNode();
        boolean isWebContext = isWebContext(focusedNode);
        if (currentGranularity.equals(controlNameAt(0, isWebContext)))
          return windowManager.navigate(forward);
        return ReaderSelectionHooks.fromHost(new HostSelectionStep(this, forward, 1));
    }
  }

  /**
   * After a successful move, a sentence command leaves the pending flag alone. Other controls set
   * it from their visibility. READING_ACTIONS also bumps stateVersion and turns double-tap
   * handling on or off to match.
   */
  public boolean activateControl(ReadingAction readingControl, boolean forward) {
    boolean navigate = readingControl.activate(forward);
    if (navigate
        && (activeSelection == null || activeSelection.granularity != -2)) {
      boolean visible = readingControl instanceof SelectableControl
          ? ((SelectableControl) readingControl).isUnconditional()
          : true;
      handlingPending.set(visible);
      if ("READING_ACTIONS".equals(readingControl.getKey())) {
        stateVersion++;
        setReadingActionDoubleTap(visible);
      }
    }
    return navigate;
  }

  /**
   * Handles only sentence commands, and not while a dialog shows. An unavailable command is
   * cleared and null is returned so other paths can run.
   */
  public Boolean moveActiveSelection(boolean forward) {
    ReadingCommand activeSelection = this.activeSelection;
    if (activeSelection == null
        || activeSelection.granularity != -2
        || readerContext.isDialogShowing()) {
      return null;
    }
    if (!activeSelection.available()) {
      clearSelection();
      return null;
    }
    return activeSelection.activate(forward);
  }

  /**
   * Only node-bound names capture the focused node. Other controls are set with no node.
   */
  public void selectControl(ReadingAction readingControl, boolean web) {
    AccessibilityNodeInfo accessibilityNodeInfo = null;
    if (isReadingControlName(readingControl.getKey())) {
      accessibilityNodeInfo = focusedNode();
    }
    setActiveControl(readingControl, web, accessibilityNodeInfo);
  }

  /**
   * clearSelection runs first, so the previous node is recycled and all flags reset before
   * anything is rebound. Node-bound names and commands store the web root for web navigation
   * names, or otherwise a copy obtained from currentNode. The caller keeps ownership of the node
   * it passed in.
   */
  public void setActiveControl(ReadingAction readingControl, boolean webNavigation,
                               AccessibilityNodeInfo currentNode) {
    clearSelection();
    if (readingControl instanceof SelectableControl) {
      ((SelectableControl) readingControl).reset();
    }
    if (isReadingControlName(readingControl.getKey()) || readingControl instanceof ReadingCommand) {
      boolean webNavigationName = isWebNavigationName(readingControl.getKey());
      AccessibilityNodeInfo findWebRoot = webNavigationName
          ? AccessibilityRoles.findWebRoot(readerContext.service, currentNode, null)
          : currentNode != null
          ? AccessibilityNodeInfo.obtain(currentNode)
          : null;
      selectedNode = findWebRoot;
      selectedNodePackage = readerContext.defaultPackage;
    }
    if (readingControl instanceof ReadingCommand) {
      activeSelection = (ReadingCommand) readingControl;
    }
    lastWebContext = webNavigation;
    currentControlName = readingControl.getKey();
    // A sentence command sets the pending flag to false. Otherwise it is true, unless the control
    // is a SelectableControl under a flat selector key that is not a visible control.
    handlingPending.set(activeSelection == null || activeSelection.granularity != -2
        ? !(readingControl instanceof SelectableControl)
        || !QuickOptionsBuilder.isFlatSelectorKey(readingControl.getKey())
        || ((SelectableControl) readingControl).isUnconditional()
        : false);
    setReadingActionDoubleTap(hasActiveControl());
  }

  /**
   * Also clears the selection while readingActive, before dropping the remembered node.
   */
  public void releaseLastNode() {
    if (readingActive)
      clearSelection();
    if (lastNode != null) {
      lastNode.recycle();
      lastNode = null;
    }
  }

  public void resetIfReading() {
    if (hasSelectionState())
      clearSelection();
  }

  public void releaseCachedNode() {
    if (cachedNode != null) {
      cachedNode.recycle();
      cachedNode = null;
    }
  }

  /**
   * Closes the reading menu and recycles its anchor.
   */
  public void dismissMenu() {
    menuShowing = false;
    if (menuAnchor != null) {
      menuAnchor.recycle();
      menuAnchor = null;
    }
  }

  /**
   * Removes the highlight and recycles its node.
   */
  public void clearHighlight() {
    if (highlightNode != null) {
      highlightNode.recycle();
      highlightNode = null;
    }
  }

  /**
   * The single reset point. It drops the manager's pending text and cached node while
   * readingActive, clears every flag and name, bumps stateVersion, and recycles selectedNode.
   * Callers rely on it before rebinding any selection.
   */
  public void clearSelection() {
    if (readingActive && readerManager != null) {
      readerManager.pendingText = null;
      readerManager.releaseCachedNode();
    }
    readingActive = false;
    handlingPending.set(false);
    setReadingActionDoubleTap(false);
    currentControlName = null;
    stateVersion++;
    fromReadingGroup = false;
    readingActionsActive = false;
    activeSelection = null;
    if (selectedNode != null) {
      selectedNode.recycle();
      selectedNode = null;
    }
    selectedNodePackage = null;
  }

  /**
   * Always returns a node the caller must recycle, or null. Accessibility focus wins. Otherwise a
   * refreshed copy of the focus view is returned, but only when it lies in the active window. With
   * fallbackToCurrent true, that copy must also still hold accessibility focus. The root used for
   * the window check is always recycled.
   */
  public AccessibilityNodeInfo findFocusNode(boolean fallbackToCurrent) {
    AccessiMindAccessibilityService service = readerContext.service;
    AccessibilityNodeInfo focus =
        service.findFocus(AccessibilityNodeInfo.FOCUS_ACCESSIBILITY);
    if (focus != null)
      return focus;

    AccessibilityNodeInfo focusedNode = focusedNode();
    if (focusedNode == null)
      return null;

    AccessibilityNodeInfo rootInActiveWindow = service.getRootInActiveWindow();
    if (rootInActiveWindow == null)
      return null;

    try {
      if (focusedNode.getWindowId() != rootInActiveWindow.getWindowId())
        return null;

      AccessibilityNodeInfo focusedNode2 = AccessibilityNodeInfo.obtain(focusedNode);
      if (focusedNode2.refresh() && (!fallbackToCurrent || focusedNode2.isAccessibilityFocused())) {
        return focusedNode2;
      }
      focusedNode2.recycle();
      return null;
    } finally {
      rootInActiveWindow.recycle();
    }
  }

  /**
   * Precedence: an available active command wins, and an unavailable one is cleared. While
   * readingActive, unchanged focus keeps the native answer, and new focus releases the reading
   * state. Finally, a selection whose node lost focus is reset before the name is resolved for the
   * focused node's context.
   */
  public String currentGranularity() {
    if (isMainThread() && activeSelection != null) {
      if (activeSelection.available())
        return activeSelection.getKey();

      clearSelection();
    }

    if (isMainThread() && readingActive) {
      AccessibilityNodeInfo findFocusNode = findFocusNode(false);
      try {
        if (findFocusNode == null || findFocusNode.equals(lastNode)) {
          return granularityFor(false);
        }
        releaseLastNode();
      } finally {
        if (findFocusNode != null)
          findFocusNode.recycle();
      }
    }

    AccessibilityNodeInfo accessibilityNodeInfo = focusedNode();
    if (isMainThread() && !readingActionsActive && hasSelectionState()
        && !matchesSelectedNode(accessibilityNodeInfo))
      resetIfReading();

    return granularityFor(isWebContext(accessibilityNodeInfo));
  }

  /**
   * A named control still valid in the same context keeps its name. Otherwise it is cleared, on
   * the main looper only. Next, the engine's index is checked against the enabled set.
   */
  public String granularityFor(boolean web) {
    if (currentControlName != null) {
      if (lastWebContext == web) {
        for (ReadingAction activeControl : findControls(currentControlName)) {
          if (currentControlName.equals(activeControl.getKey()) && isControlAvailable(activeControl)) {
            return currentControlName;
          }
        }
      }
      if (isMainThread())
        clearSelection();
    }

    AmFocusNavigationEngine textReader = focusNavigationEngine();
    if (textReader == null)
      return null;

    int controlIndex = web ? textReader.enabledControlIndex : textReader.controlIndex;
    // A positive index that is disabled resets the engine to 0 and reports index 0. Example:
    // native index 5 with set {"0","2"} selects 0 and returns "sdk.selector.view.0".
    if (controlIndex > 0 && !enabledControlSet(web).contains(String.valueOf(controlIndex))) {
      if (isMainThread())
        textReader.selectReadingControl(web, 0);
      return controlNameAt(0, web);
    }

    if (controlIndex >= 0) {
      AmFocusNavigationEngine labelReader = focusNavigationEngine();
      // Negative indexes and indexes beyond the label array give null.
      if (controlIndex
          < (labelReader == null ? new String[0] : readingControlLabels(labelReader, web)).length) {
        return controlNameAt(controlIndex, web);
      }
    }
    return null;
  }

  /**
   * Steps the selector ring for the focused context. With the default set, text actions are
   * stepped first, then a mixed ring is used when any menu item is available. Otherwise indexed
   * controls are merged with expanded menu entries.
   */
  public boolean navigateReadingControls(boolean forward) {
    if (!isMainThread() || !readerContext.canOperate())
      return false;
    AmFocusNavigationEngine textReader = focusNavigationEngine();
    if (textReader == null)
      return false;
    if (readingActive)
      return selectFirstReadingControl(textReader);
    boolean isWebReadingContext = textReader.isWebReadingContext(focusedNode());
    Set<String> controlSet = enabledControlSet(isWebReadingContext);
    String[] readingControlLabels = readingControlLabels(textReader, isWebReadingContext);
    if (isDefaultControlSet(isWebReadingContext, controlSet)) {
      Boolean textActionNavigation = null;
      MenuController menuController = readerManager;
      if (menuController != null) {
        List<ReadingAction> textActions = menuController.getAllTextActions();
        if (!textActions.isEmpty()) {
          // The current name is used only if it was chosen in the same context.
          String currentName = lastWebContext == isWebReadingContext ? currentControlName : null;
          // With no current name, only forward stepping enters the text actions, starting from
          // their first entry.
          if (currentName != null || forward) {
            int currentIndex = -1;
            if (currentName != null) {
              for (int i = 0; i < textActions.size(); i++) {
                if (currentName.equals(textActions.get(i).getKey())) {
                  currentIndex = i;
                  break;
                }
              }
            }
            // a current control outside the text actions leaves them alone
            if (currentName == null || currentIndex >= 0) {
              // Starting from -1, a forward step lands on index 0.
              int index = currentIndex;
              while (true) {
                index += forward ? 1 : -1;
                // Stepping past either end ends the text-action pass. Only a backward step past
                // the first entry does anything more.
                if (index < 0 || index >= textActions.size()) {
                  // A backward step past the first action selects native index 0 when it is
                  // enabled. The result is false if the engine refuses. A forward step past the
                  // end leaves the result null and falls through to the ring below.
                  if (!forward
                      && readingControlLabels.length > 0
                      && controlSet.contains("0")) {
                    boolean selected = false;
                    if (textReader.selectReadingControl(isWebReadingContext, 0)) {
                      clearSelection();
                      rememberLastControl(controlNameAt(0, isWebReadingContext), isWebReadingContext);
                      String firstLabel = readingControlLabels[0];
                      if (firstLabel != null)
                        readerContext.speak(firstLabel, true);
                      selected = true;
                    }
                    textActionNavigation = selected;
                  }
                  break;
                }
                ReadingAction readingControl = textActions.get(index);
                // Unavailable actions are skipped, and stepping continues in the same direction.
                if (readingControl.available()) {
                  selectControl(readingControl, isWebReadingContext);
                  rememberLastControl(readingControl.getKey(), isWebReadingContext);
                  String speechText = readingControl.getLabel();
                  if (speechText != null)
                    readerContext.speak(speechText, true);
                  textActionNavigation = Boolean.TRUE;
                  break;
                }
              }
            }
          }
        }
      }
      if (textActionNavigation != null)
        return textActionNavigation;
      List<ReadingAction> buildMenuItems = readerManager.buildMenuItems();
      if (buildMenuItems.stream().anyMatch(ReadingControlNavigator::isControlAvailable)) {
        ArrayList<ControlChoice> readingControls = new ArrayList<>();
        ControlChoice readingControl = null;
        // Index 0 leads the ring when it is enabled. It is marked current only if no named control
        // from this context is current; otherwise the loops below mark the named entry.
        if (readingControlLabels.length > 0 && controlSet.contains("0")) {
          readingControl = new ControlChoice(0, null, null);
          readingControls.add(readingControl);
          if (currentControlName != null && lastWebContext == isWebReadingContext)
            readingControl = null;
        }
        MenuController quickOptionsBuilder = readerManager;
        List<ReadingAction> textActions =
            quickOptionsBuilder != null
                ? quickOptionsBuilder.getAllTextActions()
                : Collections.emptyList();
        AccessibilityNodeInfo findFocusNode =
            quickOptionsBuilder == null ? null : findFocusNode(false);
        try {
          // Text actions are preferred. Without them, menu items whose key equals a ControlGroup
          // name are added in enum order.
          if (!textActions.isEmpty()) {
            for (ReadingAction readingControl2 : textActions) {
              if (readingControl2 == null || !readingControl2.available())
                continue;
              ControlChoice readingControl3 = new ControlChoice(-1, readingControl2, null);
              readingControls.add(readingControl3);
              if (lastWebContext == isWebReadingContext
                  && readingControl2.getKey().equals(currentControlName)) {
                readingControl = readingControl3;
              }
            }
          } else {
            for (ControlGroup category : ControlGroup.values()) {
              Iterator<ReadingAction> it2 = buildMenuItems.iterator();
              while (true) {
                if (it2.hasNext()) {
                  ReadingAction readingControl2 = it2.next();
                  if (readingControl2 != null
                      && category.name().equals(readingControl2.getKey())
                      && readingControl2.available()) {
                    ControlChoice readingControl4 = new ControlChoice(-1, readingControl2, null);
                    readingControls.add(readingControl4);
                    if (lastWebContext == isWebReadingContext
                        && readingControl2.getKey().equals(currentControlName)) {
                      readingControl = readingControl4;
                    }
                  }
                } else {
                  break;
                }
              }
            }
          }
          // Quick option items for the focused node join the ring, and their key can mark the
          // current entry.
          if (quickOptionsBuilder != null && findFocusNode != null) {
            List<MenuItem3> buildMenuItemsFor =
                quickOptionsBuilder.getActionsIfVisible(findFocusNode);
            Iterator<MenuItem3> it3 = buildMenuItemsFor.iterator();
            while (it3.hasNext()) {
              MenuItem3 quickOptionItem = it3.next();
              ControlChoice readingControl5 = new ControlChoice(-1, null, quickOptionItem);
              readingControls.add(readingControl5);
              if (lastWebContext != isWebReadingContext
                  || !quickOptionItem.key.equals(currentControlName))
                continue;
              readingControl = readingControl5;
            }
          }
          if (quickOptionsBuilder != null) {
            List<ReadingAction> pluginCommands =
                quickOptionsBuilder.getPluginCommands();
            Iterator<ReadingAction> it4 = pluginCommands.iterator();
            while (it4.hasNext()) {
              ReadingAction readingControl6 = it4.next();
              ControlChoice readingControl7 = new ControlChoice(-1, readingControl6, null);
              readingControls.add(readingControl7);
              if (lastWebContext != isWebReadingContext
                  || !readingControl6.getKey().equals(currentControlName))
                continue;
              readingControl = readingControl7;
            }
          }
          Iterator<ReadingAction> it5 = buildMenuItems.iterator();
          while (it5.hasNext()) {
            ReadingAction readingControl8 = it5.next();
            if (readingControl8 == null)
              continue;
            String igoreKey = readingControl8.getKey();
            // Option group and flat selector entries are skipped in this pass.
            if (QuickOptionsBuilder.isOptionName(igoreKey)
                || QuickOptionsBuilder.isFlatSelectorKey(igoreKey))
              continue;
            // READING_ACTIONS and PLUGIN_COMMANDS count as enabled. Other items need their
            // preference, either the key from toPreferenceKey or one built with the
            // "reader.selector.item." prefix, defaulting to false.
            boolean enabledForContext =
                "READING_ACTIONS".equals(igoreKey) || "PLUGIN_COMMANDS".equals(igoreKey);
            MenuController quickOptionsBuilder2 = readerManager;
            if (!enabledForContext
                && quickOptionsBuilder2 != null) {
              String key = MenuController.toPreferenceKey(igoreKey);
              Context applicationContext =
                  quickOptionsBuilder2.host.service.getApplicationContext();
              if (applicationContext != null) {
                SharedPreferences of =
                    PreferencesHelper.getAppPreferences(applicationContext);
                enabledForContext =
                    of.getBoolean(key != null ? key
                        : StringUtils.prefixed(
                        "reader.selector.item.", igoreKey),
                        false);
              }
            }
            if (!enabledForContext
                || !(readingControl8 instanceof PersistentControl)
                    && !readingControl8.available()) {
              continue;
            }
            // With a manager, READING_ACTIONS and PLUGIN_COMMANDS are left out, because the quick
            // option and plugin passes above already supply their contents.
            if (quickOptionsBuilder != null
                && ("READING_ACTIONS".equals(readingControl8.getKey())
                    || "PLUGIN_COMMANDS".equals(readingControl8.getKey()))) {
              continue;
            }
            ControlChoice readingControl9 = new ControlChoice(-1, readingControl8, null);
            readingControls.add(readingControl9);
            if (lastWebContext == isWebReadingContext
                && readingControl8.getKey().equals(currentControlName)) {
              readingControl = readingControl9;
            }
          }
          if (readingControls.isEmpty())
            return false;
          // Quick option items become a ReadingCommand with index -1. Every other choice goes
          // through applyChoice.
          ControlChoice nextChoice = nextChoice(readingControls, readingControl, forward);
          MenuItem3 quickOptionItem = nextChoice.menuItem;
          if (quickOptionItem != null) {
            // The engine is reset to index 0 first, so the indexed control does not compete with
            // the command. A refusal aborts.
            if (!textReader.selectReadingControl(isWebReadingContext, 0))
              return false;
            String label = quickOptionItem.title;
            setActiveControl(
                new ReadingCommand(
                    this,
                    isWebReadingContext,
                    -1,
                    label,
                    quickOptionItem),
                isWebReadingContext,
                findFocusNode);
            if (label != null)
              readerContext.speak(label, true);
            return true;
          }
          return applyChoice(textReader, isWebReadingContext, readingControlLabels, nextChoice);
        } finally {
          if (findFocusNode != null)
            findFocusNode.recycle();
        }
      }
    }
    // Fallback ring: the enabled indexed controls, with the engine's current index marked as
    // current.
    ArrayList<ControlChoice> readingControls = new ArrayList<>(readingControlLabels.length);
    ControlChoice readingControl =
        null;
    int controlIndex =
        isWebReadingContext
            ? textReader.enabledControlIndex
            : textReader.controlIndex;
    // A stored index that is disabled is treated as 0, so index 0 becomes current when it is
    // enabled.
    if (controlIndex > 0 && !controlSet.contains(String.valueOf(controlIndex))) {
      controlIndex = 0;
    }
    int insertAnchor = 0;
    // Counts the enabled indexes up to the pages index (web 20, native 18). Menu entries are then
    // inserted after the granularity block. Example: native set {0,14,15,21} gives anchor 3,
    // because 21 lies past the limit.
    int anchorLimit = isWebReadingContext ? 20 : 18;
    for (int i3 = 0; i3 < readingControlLabels.length; i3++) {
      if (controlSet.contains(String.valueOf(i3))) {
        ControlChoice readingControl2 = new ControlChoice(i3, null, null);
        if (i3 == controlIndex) {
          readingControl = readingControl2;
        }
        readingControls.add(readingControl2);
        if (i3 <= anchorLimit) {
          insertAnchor++;
        }
      }
    }
    boolean matchesCurrent =
        currentControlName != null && lastWebContext == isWebReadingContext;
    // Shortcut when no named control is current in this context. If putting a placeholder at the
    // anchor does not change the next choice, menu entries cannot affect this step, so the indexed
    // choice is applied without building them. Example: [0,14,15] forward from 0 peeks 14. The
    // copy becomes [0,14,E,15], and the next entry is still 14.
    if (!matchesCurrent && !readingControls.isEmpty()) {
      ControlChoice peeked =
          nextChoice(readingControls, readingControl, forward);
      ArrayList<ControlChoice> simulated = new ArrayList<>(readingControls);
      insertItems(simulated, Collections.singletonList(EMPTY_CHOICE), insertAnchor);
      if (peeked == nextChoice(simulated, readingControl, forward)) {
        return applyChoice(textReader, isWebReadingContext, readingControlLabels, peeked);
      }
    }

    ArrayList<ControlChoice> readingControls2 = new ArrayList<>();
    MenuController quickOptionsBuilder =
        readerManager;
    AccessibilityNodeInfo findFocusNode =
        quickOptionsBuilder == null
            ? null
            : findFocusNode(false);
    try {
      Iterator<ReadingAction> it6 = readerManager.buildMenuItems().iterator();
      ControlChoice readingControl10 =
          null;
      while (it6.hasNext()) {
        ReadingAction readingControl11 = it6.next();
        // Null entries are skipped, and so are unavailable entries unless they are persistent
        // controls.
        if (readingControl11 == null
            || !(readingControl11 instanceof PersistentControl)
                && !readingControl11.available())
          continue;
        // An option group other than AI_RECOGNITION or WEB_NAVIGATION must be enabled for the
        // context. A group that names a ControlGroup is replaced by its available actions. A name
        // with no matching group falls through and is added as one entry.
        if (QuickOptionsBuilder.isOptionName(readingControl11.getKey())) {
          if (!"AI_RECOGNITION".equals(readingControl11.getKey())
              && !"WEB_NAVIGATION"
                  .equals(readingControl11.getKey())
              && !QuickOptionsBuilder.isOptionEnabledForContext(
                  readerContext, readingControl11.getKey()))
            continue;
          if (quickOptionsBuilder != null) {
            String controlKey = readingControl11.getKey();
            ControlGroup localCategory = null;
            for (ControlGroup category2 : ControlGroup.values()) {
              if (category2.name().equals(controlKey)) {
                localCategory = category2;
                break;
              }
            }
            if (localCategory != null) {
              List<ReadingAction> actionsFor =
                  quickOptionsBuilder.getActionsFor(localCategory);
              for (ReadingAction readingControl12 : actionsFor) {
                if (readingControl12 == null
                    || !readingControl12.available())
                  continue;
                ControlChoice readingControl13 =
                    new ControlChoice(-1, readingControl12, null);
                readingControls2.add(readingControl13);
              }
              continue;
            }
          }
        }
        // Plugin commands are expanded in place. With no commands, the PLUGIN_COMMANDS entry
        // itself is added.
        if ("PLUGIN_COMMANDS".equals(readingControl11.getKey())
            && quickOptionsBuilder != null) {
          List<ReadingAction> pluginCommands2 =
              quickOptionsBuilder.getPluginCommands();
          if (!pluginCommands2.isEmpty()) {
            for (ReadingAction readingControl16 : pluginCommands2) {
              readingControls2.add(new ControlChoice(-1, readingControl16, null));
            }
            continue;
          }
        }
        // READING_ACTIONS becomes the focused node's quick option items. If there are none, it is
        // held back as one entry and placed after the loop.
        if ("READING_ACTIONS".equals(readingControl11.getKey())) {
          if (quickOptionsBuilder != null && findFocusNode != null) {
            List<MenuItem3> buildMenuItemsFor =
                quickOptionsBuilder.getActionsIfVisible(findFocusNode);
            if (!buildMenuItemsFor.isEmpty()) {
              for (MenuItem3 quickOptionItem2 : buildMenuItemsFor) {
                ControlChoice readingControl15 =
                    new ControlChoice(-1, null, quickOptionItem2);
                readingControls2.add(readingControl15);
              }
              continue;
            }
          }
          readingControl10 =
              new ControlChoice(-1, readingControl11, null);
        } else {
          ControlChoice readingControl14 =
              new ControlChoice(-1, readingControl11, null);
          readingControls2.add(readingControl14);
        }
      }
      if (readingControl10 != null) {
        // When indexed controls exist, it goes first among the menu entries. Otherwise it goes at
        // position 1, or 0 when the menu list is empty.
        readingControls2.add(readingControls.isEmpty() ? Math.min(1, readingControls2.size()) : 0, readingControl10);
      }

      insertItems(readingControls, readingControls2, insertAnchor);
      if (readingControls.isEmpty()) {
        return false;
      }
      // The current entry is found by action key or quick option key, and the last match wins.
      // Without a match, the indexed current stays.
      if (matchesCurrent) {
        for (ControlChoice readingControl18 : readingControls2) {
          ReadingAction choiceAction = readingControl18.action;
          if (choiceAction == null || !choiceAction.getKey().equals(currentControlName)) {
            MenuItem3 choiceItem = readingControl18.menuItem;
            if (choiceItem == null || !choiceItem.key.equals(currentControlName)) {
              continue;
            }
          }
          readingControl = readingControl18;
        }
      }
      ControlChoice nextChoice = nextChoice(readingControls, readingControl, forward);
      MenuItem3 quickOptionItem = nextChoice.menuItem;
      // Quick option items take the same path as above: reset the engine to 0, then bind a
      // ReadingCommand to the focused node.
      if (quickOptionItem != null) {
        if (!textReader.selectReadingControl(isWebReadingContext, 0)) {
          return false;
        }
        String optionTitle = quickOptionItem.title;
        setActiveControl(
            new ReadingCommand(this, isWebReadingContext, -1, optionTitle, quickOptionItem),
            isWebReadingContext,
            findFocusNode);
        if (optionTitle != null) {
          readerContext.speak(optionTitle, true);
        }
        return true;
      }
      return applyChoice(textReader, isWebReadingContext, readingControlLabels, nextChoice);
    } finally {
      if (findFocusNode != null) {
        findFocusNode.recycle();
      }
    }
  }

  /**
   * Cycles only through indexed controls in the enabled set. A named control, or an engine index
   * outside the labels, starts from one step before the first entry (forward) or after the last
   * (backward). Example: 5 labels, backward, start 0 gives floorMod(-1, 5) = 4.
   */
  public boolean cycleControl(
      AmFocusNavigationEngine textReader,
      boolean web,
      Set<String> set,
      boolean forward) {
    String[] readingControlLabels = readingControlLabels(textReader, web);
    int i = web ? textReader.enabledControlIndex : textReader.controlIndex;
    int index = !(currentControlName == null && i >= 0 && i < readingControlLabels.length)
        ? forward ? -1 : 0
        : i;

    // At most one full lap. A set holding only the current index reselects it on the last step.
    // The first enabled index is the only one tried, so an engine refusal returns false.
    for (int i3 = 0; i3 < readingControlLabels.length; i3++) {
      index = Math.floorMod(index + (forward ? 1 : -1), readingControlLabels.length);
      if (set.contains(String.valueOf(index))) {
        if (textReader.selectReadingControl(web, index)) {
          clearSelection();
          rememberLastControl(controlNameAt(index, web), web);
          String label = readingControlLabels[index];
          if (label != null) {
            readerContext.speak(label, true);
          }
          return true;
        }
        return false;
      }
    }
    // With no enabled index, the selection is cleared, the engine returns to 0, and the result is
    // false.
    clearSelection();
    textReader.selectReadingControl(web, 0);
    return false;
  }

  /**
   * Builds a ring specific to the given node. A selection bound to another node is reset first,
   * and a non-default set falls back to cycleControl.
   */
  public boolean selectControlForNode(
      AccessibilityNodeInfo accessibilityNodeInfo,
      AmFocusNavigationEngine textReader,
      boolean forward) {
    if (hasSelectionState() && !matchesSelectedNode(accessibilityNodeInfo)) {
      resetIfReading();
    }

    boolean isWebReadingContext = textReader.isWebReadingContext(accessibilityNodeInfo);
    Set<String> controlSet = enabledControlSet(isWebReadingContext);
    if (!isDefaultControlSet(isWebReadingContext, controlSet)) {
      return cycleControl(textReader, isWebReadingContext, controlSet, forward);
    }

    String[] readingControlLabels = readingControlLabels(textReader, isWebReadingContext);
    int controlIndex =
        isWebReadingContext
            ? textReader.enabledControlIndex
            : textReader.controlIndex;
    boolean matchesCurrent =
        currentControlName != null && lastWebContext == isWebReadingContext;
    ArrayList<ControlChoice> readingControls = new ArrayList<>();
    ControlChoice readingControl = null;

    for (int granularity : collectGranularities(accessibilityNodeInfo, isWebReadingContext)) {
      ControlChoice readingControl2;
      // -2 is the sentence granularity, offered unless it is switched off
      if (granularity == -2) {
        AbstractReaderHost windowManager =
            readerContext;
        Context applicationContext =
            windowManager.getApplicationContext();
        if (applicationContext == null) {
          applicationContext = windowManager;
        }
        // The sentence entry appears only while its preference is on, and that preference defaults
        // to on.
        if (!PreferencesHelper.getAppPreferences(applicationContext)
            .getBoolean(SelectorOption.SENTENCE.preferenceKey, true)) {
          continue;
        }
        readingControl2 = new ControlChoice(granularity, null, null);
        readingControls.add(readingControl2);
        ReadingCommand command = activeSelection;
        // A sentence command is current only when its forward field equals the web flag and its
        // granularity is -2.
        if (command != null
            && command.forward == isWebReadingContext
            && command.granularity == granularity) {
          readingControl = readingControl2;
        }
      } else if (granularity < readingControlLabels.length
          && controlSet.contains(String.valueOf(granularity))) {
        readingControl2 = new ControlChoice(granularity, null, null);
        readingControls.add(readingControl2);
        // The engine index marks the current entry only when no named control is current in this
        // context. Otherwise a matching active command does.
        if (!matchesCurrent && granularity == controlIndex) {
          readingControl = readingControl2;
        } else {
          ReadingCommand command = activeSelection;
          if (command != null
              && command.forward == isWebReadingContext
              && command.granularity == granularity) {
            readingControl = readingControl2;
          }
        }
      }
    }

    MenuController quickOptionsBuilder =
        readerManager;
    if (quickOptionsBuilder != null) {
      List<MenuItem3> buildMenuItemsFor = quickOptionsBuilder.getActionsIfVisible(accessibilityNodeInfo);
      Iterator<MenuItem3> it = buildMenuItemsFor.iterator();
      while (it.hasNext()) {
        MenuItem3 quickOptionItem = it.next();
        ControlChoice readingControl10 = new ControlChoice(-1, null, quickOptionItem);
        readingControls.add(readingControl10);
        if (!matchesCurrent || !quickOptionItem.key.equals(currentControlName)) {
          continue;
        }
        readingControl = readingControl10;
      }
    }
    List<ReadingAction> buildMenuItems;
    if (quickOptionsBuilder == null) {
      buildMenuItems = readerManager.buildMenuItems();
    } else {
      AbstractReaderHost host = quickOptionsBuilder.host;
      // When the manager is not suspended and the host can operate, the full menu is used if any
      // stored preference is an option state key, and text actions are used otherwise. In every
      // other case, no menu items are added.
      if (!quickOptionsBuilder.suspended && host.canOperate()) {
        Context applicationContext = host.service.getApplicationContext();
        buildMenuItems =
            applicationContext != null
                && PreferencesHelper.getAppPreferences(applicationContext)
                    .getAll()
                    .entrySet()
                    .stream()
                    .anyMatch(QuickOptionsBuilder::isOptionStateKey)
                ? quickOptionsBuilder.buildMenuItems()
                : quickOptionsBuilder.getAllTextActions();
      } else {
        buildMenuItems = Collections.emptyList();
      }
    }
    for (ReadingAction readingControl10 : buildMenuItems) {
      if (readingControl10 == null) {
        continue;
      }

      String controlKey = readingControl10.getKey();
      boolean enabledForContext = false;
      // READING_ACTIONS, web navigation names and option group names are never enabled here, so
      // they stay out of this ring.
      if (!"READING_ACTIONS".equals(controlKey)
          && !isWebNavigationName(controlKey)
          && !QuickOptionsBuilder.isOptionName(controlKey)) {
        // Flat selector keys are enabled through their owning group. Web and native flat keys go
        // through WEB_NAVIGATION, BE_MY_EYES through AI_RECOGNITION, and any other key through the
        // group whose options list it. VOLUME_CONTROLS is the default.
        if (QuickOptionsBuilder.isFlatSelectorKey(controlKey)) {
          AbstractReaderHost windowManager = readerContext;
          // option name after the "selector.flat." prefix
          String optionName = controlKey.substring(14);
          if (controlKey.startsWith("selector.flat.web.") || controlKey.startsWith("selector.flat.native.")) {
            enabledForContext = QuickOptionsBuilder.isOptionEnabledForContext(
                windowManager, ControlGroup.WEB_NAVIGATION.name());
          } else if ("BE_MY_EYES".equals(optionName)) {
            enabledForContext = QuickOptionsBuilder.isOptionEnabledForContext(
                windowManager, ControlGroup.AI_RECOGNITION.name());
          } else {
            ControlGroup ownerGroup = null;
            for (ControlGroup group : ControlGroup.values()) {
              for (ReaderOperation option : (List<ReaderOperation>) QuickOptionsBuilder.itemsFor(group)) {
                if (option.name().equals(optionName)) {
                  ownerGroup = group;
                  break;
                }
              }
              if (ownerGroup != null) {
                break;
              }
            }
            enabledForContext = QuickOptionsBuilder.isOptionEnabledForContext(
                windowManager,
                (ownerGroup != null ? ownerGroup : ControlGroup.VOLUME_CONTROLS).name());
          }
        } else if (quickOptionsBuilder != null) {
          // Other keys need their "reader.selector.item." flag set. After that, a mapped
          // preference key (defaulting to true) decides; with no mapping the key is enabled.
          Context applicationContext =
              quickOptionsBuilder.host.service.getApplicationContext();
          if (applicationContext != null) {
            SharedPreferences preferences = PreferencesHelper.getAppPreferences(applicationContext);
            if (preferences.getBoolean("reader.selector.item." + controlKey, false)) {
              String preferenceKey = MenuController.toPreferenceKey(controlKey);
              enabledForContext =
                  preferenceKey == null || preferences.getBoolean(preferenceKey, true);
            }
          }
        }
      }

      if (enabledForContext
          && (readingControl10 instanceof PersistentControl
              || readingControl10.available())) {
        ControlChoice readingControl12 = new ControlChoice(-1, readingControl10, null);
        readingControls.add(readingControl12);
        if (matchesCurrent && readingControl10.getKey().equals(currentControlName)) {
          readingControl = readingControl12;
        }
      }
    }

    if (readingControls.isEmpty()) {
      return false;
    }

    // With no current entry and index 0 leading, index 0 counts as current, so the first step goes
    // to the second entry instead of re-selecting 0. Example: [0,14,15] forward gives 14.
    ControlChoice currentChoice = readingControl;
    if (currentChoice == null
        && readingControls.get(0).index == 0) {
      currentChoice = readingControls.get(0);
    }

    ControlChoice nextChoice =
        nextChoice(readingControls, currentChoice, forward);
    // Actions, index 0 and text granularities on a focused editable field go through applyChoice.
    // Everything else becomes a ReadingCommand bound to this node.
    int granularityBase = isWebReadingContext ? 16 : 14;
    // text granularities on a focused editable field stay plain reading controls
    boolean asCommand = nextChoice.action == null
            && nextChoice.index != 0
            && (nextChoice.index < granularityBase
                || nextChoice.index > granularityBase + 3
                || !isEditableFocused(accessibilityNodeInfo));
    if (!asCommand) {
      return applyChoice(textReader, isWebReadingContext, readingControlLabels, nextChoice);
    }

    if (!textReader.selectReadingControl(isWebReadingContext, 0)) {
      return false;
    }

    int pickedIndex = nextChoice.index;
    MenuItem3 quickOptionItem =
        nextChoice.menuItem;
    // Quick option entries carry index -1 with a non-null menuItem, and only -2 or indexes below
    // the label count were added. So the label array is never indexed out of range here.
    String label =
        quickOptionItem != null
            ? quickOptionItem.title
            : (pickedIndex == -2
                ? readerContext.getString(
                    R.string.reader_selector_sentence)
                : readingControlLabels[pickedIndex]);
    setActiveControl(
        new ReadingCommand(this, isWebReadingContext, pickedIndex, label, quickOptionItem),
        isWebReadingContext,
        accessibilityNodeInfo);
    String spokenLabel = label;
    if (label != null) {
      readerContext.speak(spokenLabel, true);
    }
    return true;
  }

  /**
   * Called off the main looper, it posts a DeferredCall and returns whether posting succeeded, not
   * whether the selection moved. On the main looper it cycles only indexed controls, for the
   * context of the current focus.
   */
  public boolean navigateFromAnyThread(boolean forward) {
    if (!isMainThread()) {
      return mainHandler.post(
          new DeferredCall(
              this, forward, 3));
    }
    if (!readerContext.canOperate()) {
      return false;
    }

    AmFocusNavigationEngine textReader = focusNavigationEngine();
    if (textReader == null) {
      return false;
    }

    if (readingActive) {
      return selectFirstReadingControl(textReader);
    }

    AccessibilityNodeInfo findFocusNode = findFocusNode(false);
    try {
      boolean isWebReadingContext =
          textReader.isWebReadingContext(findFocusNode);
      return cycleControl(
          textReader,
          isWebReadingContext,
          enabledControlSet(isWebReadingContext),
          forward);
    } finally {
      if (findFocusNode != null) {
        findFocusNode.recycle();
      }
    }
  }

  /**
   * Returns the enabled indexes as strings, read from preferences under the context's title
   * string.
   */
  public Set<String> enabledControlSet(boolean webNavigation) {
    int title =
        webNavigation ? R.string.web_type_move : R.string.view_type_move;
    AbstractReaderHost windowManager = readerContext;
    return ReaderSelectionHooks.enabledControls(
        AccessibilityPrefs.of(windowManager),
        windowManager.getString(title),
        webNavigation);
  }

  /**
   * May return null. Callers check for null, or fall back to an empty label array.
   */
  public AmFocusNavigationEngine focusNavigationEngine() {
    return readerContext.service.getFocusNavigationEngine();
  }

}
