/*
 * Refusal of a plug-in's binary key/value store (TaggedDelegate kind 2): the message is the
 * reason code the plug-in sees, such as storage_key, storage_quota, storage_unavailable or
 * storage_error.
 */
package unnamed;

public final class PluginStorageException extends Exception {
  public PluginStorageException(String reason) {
    super(reason);
  }
}
