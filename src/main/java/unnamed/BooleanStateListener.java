package unnamed;

/**
 * Listener for visibility and focus changes.
 */
public abstract class BooleanStateListener {

  /**
   * Called when the visibility changes.
   */
  public abstract void onVisibilityChanged(boolean isVisible);

  /**
   * Called when the focus state changes.
   */
  public abstract void onFocusChanged(boolean isFocused);
}
