/*
 * Refusal of a plug-in's binary key/value store (TaggedDelegate kind 2): the message is the
 * reason code the plug-in sees, such as storage_key, storage_quota, storage_unavailable or
 * storage_error.
 */
package unnamed;

public final class w12 extends Exception {
  public w12(String reason) {
    super(reason);
  }
}
