/*
 * Kinds of logged ML Kit events.
 */
package unnamed;

public enum EventType {
    UNKNOWN_EVENT,
    ON_DEVICE_TRANSLATOR_LOAD,
    AGGREGATED_ON_DEVICE_TEXT_DETECTION
}
