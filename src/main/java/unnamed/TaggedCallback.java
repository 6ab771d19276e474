/*
 * Callback that handles an event for a database connection and exposes a tag.
 */
package unnamed;

public interface TaggedCallback {
  void handleEvent(DatabaseConnection connection);

  String getTag();
}
