package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.provider.Settings;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputConnection;

public abstract class TextInputUtils {

  /**
   * Returns a copy without the characters Character.isIdentifierIgnorable accepts. Null or empty
   * input yields an empty string.
   */
  public static CharSequence removeIgnorableChars(CharSequence input) {
    if (TextUtils.isEmpty(input)) return "";
    SpannableStringBuilder res = new SpannableStringBuilder(input);
    // Walks backwards so each delete shifts only characters that have already been checked.
    for (int i = input.length() - 1; i >= 0; i--) {
      if (Character.isIdentifierIgnorable(res.charAt(i))) {
        res.delete(i, i + 1);
      }
    }
    return res;
  }

  /**
   * Returns how many trailing characters one delete step removes: "foo bar" gives 3, "hi there "
   * gives 6 (the word plus its space), "foo  " gives 2 and "foo\n" gives 1.
   */
  public static int countTrailingWhitespace(CharSequence input) {
    if (TextUtils.isEmpty(input)) {
      return 0;
    }

    int inputLength = input.length();

    int lastCharIndex = input.length() - 1;

    while (lastCharIndex >= 0 && !Character.isWhitespace(input.charAt(lastCharIndex))) {
      --lastCharIndex; // skip all trailing non-whitespaces
    }

    // [lastCharIndex] points on last whitespace character (or -1 if there are no
    // whitespace characters).

    if (lastCharIndex < 0) {
      // No whitespace in the input.

      return inputLength;
    }

    if (lastCharIndex != inputLength - 1) {
      // There were non-whitespace characters after last whitespace.

      return inputLength - lastCharIndex - 1;
    }

    char lastChar = input.charAt(inputLength - 1);
    // A trailing newline is removed on its own even after other whitespace, so "a \n" gives 1.
    if (lastChar == '\r' || lastChar == '\n') {
      // Newline characters should be recognized first

      return 1;
    }

    // The input ends with whitespace.

    int trailingWhitespaceLength = 0;
    for (int i = input.length() - 1; i >= 0 && Character.isWhitespace(input.charAt(i)); i--) {
      trailingWhitespaceLength++; // count numbers of trailing whitespace characters
    }

    // Only a single trailing space joins the word before it. The length check sends an input of
    // just " " to the loop below, which returns 1.
    if (inputLength > 1 && trailingWhitespaceLength == 1 && lastChar == ' ') {
      // A single trailing space is counted together with the word before it.

      // input minus last trailing white space
      CharSequence endingWithoutLastWhitespace =
          input.subSequence(0, inputLength - trailingWhitespaceLength);
      int lastValidCharIndex = endingWithoutLastWhitespace.length() - 1;
      while (lastValidCharIndex >= 0
          && !Character.isWhitespace(endingWithoutLastWhitespace.charAt(lastValidCharIndex))) {
        --lastValidCharIndex; // skip all non-whitespaces
      }

      if (lastValidCharIndex < 0) {
        // No other whitespace in the input. -> return whole input

        return inputLength;
      }

      // Length of the last word plus its trailing space
      return inputLength - lastValidCharIndex - 1;
    }

    // Counting stops at a newline, so "a\n  " gives 2 and leaves the newline for a later call.
    trailingWhitespaceLength = 0;
    for (int i = input.length() - 1; i >= 0 && Character.isWhitespace(input.charAt(i)); i--) {
      char tempChar = input.charAt(i);
      if (tempChar == '\r' || tempChar == '\n') {
        // Newline characters should be recognized first
        break;
      }
      trailingWhitespaceLength++; // count numbers of trailing whitespace characters
    }

    return trailingWhitespaceLength;
  }

  /**
   * Retrieves the selection start and end of the text input field. Negative positions are
   * reported as 0.
   *
   * @param inputConnection the current input connection
   * @return the selection start and end
   */
  public static SelectionRange getSelectionRange(InputConnection inputConnection) {
    ExtractedTextRequest extractedTextRequest = new ExtractedTextRequest();

    // getExtractedText returns null when the editor does not support it or the connection is gone,
    // and the range then stays 0..0.
    ExtractedText extractedText = inputConnection.getExtractedText(extractedTextRequest, 0);

    int selectionStart = 0;
    int selectionEnd = 0;
    if (extractedText != null) {
      // Negative positions are clamped to 0, so callers can use the values as indices.
      selectionStart = Math.max(extractedText.selectionStart, 0);
      selectionEnd = Math.max(extractedText.selectionEnd, 0);
    }

    return new SelectionRange(selectionStart, selectionEnd);
  }

  /**
   * A null editor info counts as not a password field. Numeric passwords are checked first, then
   * the text password variations.
   */
  public static boolean isPasswordField(EditorInfo editorInfo) {
    if (editorInfo == null) {
      return false;
    }

    int variation = editorInfo.inputType & InputType.TYPE_MASK_VARIATION;
    int input = editorInfo.inputType & InputType.TYPE_MASK_CLASS;
    if (input == InputType.TYPE_CLASS_NUMBER
            && variation == InputType.TYPE_NUMBER_VARIATION_PASSWORD) {
      return true;
    }

    variation = editorInfo.inputType & InputType.TYPE_MASK_VARIATION;
    input = editorInfo.inputType & InputType.TYPE_MASK_CLASS;
    // A missing class with a set variation counts as text.
    return (input == InputType.TYPE_CLASS_TEXT || (input == 0 && variation != 0))
            && (variation == InputType.TYPE_TEXT_VARIATION_PASSWORD
            || variation == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
            || variation == InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD);
  }

  /**
   * Returns false when no default is set or the stored name cannot be parsed.
   */
  public static boolean isDefaultInputMethod(Context context, ComponentName componentName) {
    String defaultInputMethod = Settings.Secure
            .getString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
    return defaultInputMethod != null
            && componentName.equals(ComponentName.unflattenFromString(defaultInputMethod));
  }

  public static boolean isEnabledInputMethod(Context context, ComponentName componentName) {
    String enabledInputMethods = Settings.Secure
            .getString(context.getContentResolver(), Settings.Secure.ENABLED_INPUT_METHODS);
    if (enabledInputMethods != null) {
      // The setting is a colon-separated list, and entries that do not parse never match.
      for (String id : enabledInputMethods.split(":")) {
        if (componentName.equals(ComponentName.unflattenFromString(id))) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Sends an active backspace event (down + up key events).
   */
  public static void sendBackspace(InputConnection inputConnection) {
    // The up event is sent only if the down event was accepted, so a closed connection never
    // receives a lone up event.
    if (inputConnection
            .sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))) {
      inputConnection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
    }
  }
}
