/*
 * Error codes of logged ML Kit translator events.
 */
package unnamed;

public enum ErrorCode {
    RAPID_RESPONSE_COULD_NOT_BE_WRITTEN
}
