package unnamed;

/**
 * A recognised call command: the number or contact name that followed the call keyword, and
 * whether the call may be placed at once (the keyword was followed by a space).
 */
public final class PhoneCommandMatch {
    public final String target;
    public final boolean autoCall;

    public PhoneCommandMatch(String target, boolean autoCall) {
        this.target = target;
        this.autoCall = autoCall;
    }
}
