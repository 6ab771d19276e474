/*
 * Gathers static helpers that each build a message from a prefix string and its arguments and then
 * throw at once, so none of them returns normally. Callers can therefore report a failure in one
 * line. The class also implements three small interfaces: an int transform that returns its input,
 * a factory for sorted maps, and an insets listener that turns system insets into view padding.
 */
package unnamed;

import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import com.ixlezo.accessimind.translation.ContextMenuLocalizer;
import com.ixlezo.accessimindreader.gestures.JieshuoGestureImportActivity;

import java.io.IOException;
import java.util.NoSuchElementException;
import java.util.TreeMap;

public final class ErrorThrower implements IntTransform, ResourceProvider, OnApplyWindowInsetsListener {
  public static void assertionFailed(Object o, String s) {
    throw new AssertionError(new StringBuilder(s).append(o).toString());
  }

  public static void throwCodedError() {
    throw new CodedError(4);
  }

  public static void missingParameter(int i, int i1, Object o, Object o1, Object o2) {
    // Example: i 2, i1 1, o x, o1 int and o2 m give "No parameter with index 2+1 (name=x type=int)
    // in m".
    String s = ("No parameter with index " + i + "+" + i1 + " (name=" + o + " type=" + o1 + ") in " + o2).toString();
    throw new IllegalStateException(s);
  }

  public static void illegalArgumentNumber(int i, String s) {
    String message = new StringBuilder(s).append(i).toString();
    throw new IllegalArgumentException(message);
  }

  public static void illegalArgument(Object o, String s) {
    String message = new StringBuilder(s).append(o).toString();
    throw new IllegalArgumentException(message);
  }

  public static void illegalArgumentPair(Object o, String s, Object o1) {
    throw new IllegalArgumentException(new StringBuilder(s).append(o).append(o1).toString());
  }

  public static void runtimeError(String s) {
    throw new RuntimeException(s);
  }

  public static void messageErrorClosed(String s, Object o, Object o1, Object o2) {
    // Unlike messageErrorTriple, this appends a closing parenthesis after the three arguments.
    throw new MessageException(new StringBuilder(s).append(o).append(o1).append(o2).append(')').toString());
  }

  public static void ioFailure(String s, Throwable cause) {
    try {
      // The IOException is caught at once and rethrown through sneakyThrow, so callers receive a
      // checked IOException even though the method declares none.
      throw new IOException(s, cause);
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  public static void illegalStateFromBuilder(StringBuilder builder, Object o, Object o1) {
    builder.append(o);
    builder.append(o1);
    String s = builder.toString();
    throw new IllegalStateException(s);
  }

  public static void noSuchElement() {
    throw new NoSuchElementException();
  }

  public static void illegalState(Object o, String s) {
    throw new IllegalStateException(new StringBuilder(s).append(o).toString());
  }

  public static void illegalStatePair(Object o, String s, Object o1) {
    throw new IllegalStateException(new StringBuilder(s).append(o).append(o1).toString());
  }

  public static void unsupported(String s) {
    throw new UnsupportedOperationException(s);
  }

  public static void illegalArgumentTriple(String s, Object o, Object o1, Object o2) {
    throw new IllegalArgumentException(new StringBuilder(s).append(o).append(o1).append(o2).toString());
  }

  public static void illegalArgumentPath(StringBuilder builder, Object o, Object o1) {
    // The message is the builder's contents, then "/", o, a space and o1. For example, "a" with b
    // and c gives "a/b c".
    builder.append('/');
    builder.append(o);
    builder.append(' ');
    builder.append(o1);
    String s = builder.toString();
    throw new IllegalArgumentException(s.toString());
  }

  public static void illegalStateOf(Object o, String s) {
    String message = new StringBuilder(s).append(o).toString().toString();
    throw new IllegalStateException(message);
  }

  public static void assertionFailedPair(Object o, String s, Object o1) {
    String message = new StringBuilder(s).append(o).append(o1).toString();
    throw new AssertionError(message);
  }

  public static void messageErrorTriple(String s, Object o, Object o1, Object o2) {
    throw new MessageException(new StringBuilder(s).append(o).append(o1).append(o2).toString());
  }

  public static void illegalArgumentQuoted(Object o, String s) {
    // A closing double quote is appended after the argument.
    String message = new StringBuilder(s).append(o).append('"').toString();
    throw new IllegalArgumentException(message.toString());
  }

  public static void failState(Object o, String s) {
    throw new IllegalStateException(new StringBuilder(s).append(o).toString().toString());
  }

  public static void throwMessageError(Object o, String s) {
    String message = new StringBuilder(s).append(o).toString();
    throw new MessageException(message);
  }

  public static void messageError(Object o, String s) {
    throw new MessageException(new StringBuilder(s).append(o).toString());
  }

  @Override
  public int getResource(int i) {
    // Returns its input unchanged.
    return i;
  }

  public void pushReader(int resourceId, String indent) {
    ContextMenuLocalizer.registerCrossLocaleEntry(resourceId, indent);
  }

  @Override
  public Object createMap() {
    // A TreeMap keeps its keys in sorted order, so callers see entries ordered by key.
    return new TreeMap();
  }

  @Override
  public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insetsState) {
    int pending = JieshuoGestureImportActivity.importCount;
    // The insets chosen by mask 647 become the view's padding and replace any padding it had.
    // CONSUMED is returned in place of the incoming state.
    Insets insets = insetsState.getInsets(647);
    view.setPadding(insets.left, insets.top, insets.right, insets.bottom);
    return WindowInsetsCompat.CONSUMED;
  }

  // Rethrows a checked exception without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // T is erased, so this cast is never checked at run time and the original Throwable is thrown
    // unchanged.
    throw (T) thrown;
  }
}
