package unnamed;

/**
 * Shift key state of the accessible keyboard: off, on for the next letter, or caps lock.
 */
public enum ShiftState {
    OFF,
    ON,
    CAPS_LOCK
}
