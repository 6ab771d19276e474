package unnamed;

import android.icu.text.BreakIterator;
import android.os.Build;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityNodeInfo;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;

import java.util.Locale;

/**
 * TextNavigator traverses and speaks the text of the Google Docs viewport by character, word,
 * line or paragraph.
 */
public final class TextNavigator {
  private static final String APP_PACKAGE = "com.google.android.apps.docs.editors.docs";
  private static final String VIEWPORT_ID = APP_PACKAGE + ":id/viewport_view";

  // Cache information for the current focus node.
  public AccessibilityNodeInfo cachedNode;
  public String cachedText;
  public int cachedSelection;

  /**
   * Clear the cached node.
   */
  public final void clearCache() {
    if (cachedNode != null) {
      cachedNode.recycle();
    }
    cachedNode = null;
    cachedText = null;
    cachedSelection = 0;
  }

  /**
   * Get the current focus node and traverse the text in it based on the granularity.
   *
   * @param service The service holding the text navigation state.
   * @param granularity The current granularity (corresponds to values in
   *                    AccessibilityNodeInfoCompat)
   * @param goForward If true, move forward, else move backward.
   * @return FALSE if the end of the traversal was reached and nothing was spoken, TRUE if text
   *         was spoken, or null if the focused node cannot be traversed.
   */
  public final Boolean navigate(AccessiMindAccessibilityService service, int granularity, boolean goForward) {
    AccessibilityNodeInfo currentNode = service.getFocusView();
    if (currentNode == null || !TextUtils.equals(APP_PACKAGE,
        currentNode.getPackageName()) || !VIEWPORT_ID.equals(
        currentNode.getViewIdResourceName())
        || !currentNode.isVisibleToUser() || currentNode.isEditable() || currentNode.isPassword()
        || service.isEditMode() || service.isSelectionMode()
        || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE && currentNode.isAccessibilityDataSensitive())) {
      clearCache();
      return null;
    }

    // Get static text to speak.
    CharSequence text = currentNode.getText();
    if (TextUtils.isEmpty(text)) {
      clearCache();
      return null;
    }

    // A new node or an updated text.
    String nonSpannableText = text.toString();
    boolean nodeChanged = !currentNode.equals(cachedNode) || !nonSpannableText.equals(cachedText);
    if (nodeChanged) {
      clearCache();
      cachedNode = AccessibilityNodeInfo.obtain(currentNode);
      cachedText = nonSpannableText;
      int selectionPos = currentNode.getTextSelectionEnd();
      cachedSelection =
          (selectionPos < 0 || (selectionPos > cachedText.length())) ? 0 : selectionPos;
    }

    // Traverse text by character or word.
    TextRange textRange = null;
    if ((granularity == AccessibilityNodeInfo.MOVEMENT_GRANULARITY_CHARACTER)
        || (granularity == AccessibilityNodeInfo.MOVEMENT_GRANULARITY_WORD)) {

      // Get the proper word or character iterator for the configured locale.
      Locale defaultLocale = service.getResources().getConfiguration().getLocales().get(0);
      BreakIterator iterator = (granularity == AccessibilityNodeInfo.MOVEMENT_GRANULARITY_WORD)
          ? BreakIterator.getWordInstance(defaultLocale)
          : BreakIterator.getCharacterInstance(defaultLocale);
      iterator.setText(cachedText);
      int position = cachedSelection;
      int start;
      int end;
      while (true) {

        // Get the next or previous position.
        position = (goForward) ? iterator.following(position) : iterator.preceding(position);
        if (position == BreakIterator.DONE) {
          break;
        }

        // Break on each first following or preceding character or word. Determine the new
        // position based on the direction and get the other end of the range.
        start = (goForward) ? iterator.previous() : position;
        end = (goForward) ? position : iterator.next();

        // If the word contains no letters or digits, consider it to be just
        // punctuation and continue the search.
        if ((granularity == AccessibilityNodeInfo.MOVEMENT_GRANULARITY_WORD)
            && !cachedText.substring(start, end).codePoints()
            .anyMatch(Character::isLetterOrDigit)) {
          continue;
        }

        // The range is a valid character or word.
        textRange = new TextRange(start, end);
        break;
      }
    } else {

      // Traverse text by line or paragraph.
      boolean forcePara = (granularity == AccessibilityNodeInfo.MOVEMENT_GRANULARITY_LINE);

      // Determine the current traversal position.
      int position = cachedSelection;

      // Skip the breaks next to the current position.
      if (goForward) {

        // Move forward over any line break at current position.
        while (position < cachedText.length()
            && isLineBreak(cachedText.charAt(position), forcePara)) {
          ++position;
        }
      } else {

        // Move back over any line break at prior position.
        while (position > 0 && isLineBreak(cachedText.charAt(position - 1), forcePara)) {
          --position;
        }
        --position;
      }

      // Get the line or paragraph containing the position.
      if ((position < 0) || (position >= cachedText.length())) {
        textRange = null;
      } else {

        // Find start of line or paragraph.
        int start = position;
        while (start > 0 && !isLineBreak(cachedText.charAt(start - 1), forcePara)) {
          --start;
        }

        // Find end.
        int end = position + 1;
        while (end < cachedText.length() && !isLineBreak(cachedText.charAt(end), forcePara)) {
          ++end;
        }
        textRange = new TextRange(start, end);
      }
    }
    if (textRange == null) {
      return Boolean.FALSE;
    }

    // Update current selection for next call.
    int start = textRange.start;
    int end = textRange.end;
    // Position the cursor at the proper side of the range.
    int nextPosition = cachedSelection = (goForward) ? end : start;
    service.setSelection(null, nextPosition);
    String text_to_speak = cachedText.substring(start, end);
    if (granularity == AccessibilityNodeInfo.MOVEMENT_GRANULARITY_CHARACTER
            && service.getTextFormatter() != null) {
        text_to_speak = service.getTextFormatter().format(text_to_speak);
    }
    service.speak(text_to_speak);
    return Boolean.TRUE;
  }

  /**
   * Predicate for checking if a character is an end of line or paragraph.
   * @param c The character to be checked.
   * @param forcePara Whether the line separator also counts as a break.
   * @return True if considered to be an EOL or EOP, else false.
   */
  public static boolean isLineBreak(char c, boolean forcePara) {
    // paragraph and line separators.
    return (c == '\r') || (c == '\n') || (c ==
        '\u2029') || (forcePara && (c == '\u2028'));
  }
}
