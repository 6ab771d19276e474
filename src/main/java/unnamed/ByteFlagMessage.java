/*
 * Lite message type with no fields of its own whose dynamicMethod picks an action by operation
 * code. It can return the shared default instance, a ByteWrapper or ClassHolder built around that
 * instance, a fresh instance, or the memoized initialization byte. Every other code records
 * whether its argument was null.
 */
package unnamed;

public final class ByteFlagMessage extends LiteMessageBase
{
    private static final ByteFlagMessage DEFAULT_INSTANCE;
    private byte memoizedInitialized;
    
    static {
        // Registers the default instance when the class loads, so case 6 and the wrappers built in
        // cases 3 and 5 all share that one object.
        GeneratedMessageBase.registerDefaultInstance(ByteFlagMessage.class, DEFAULT_INSTANCE = new ByteFlagMessage());
    }
    
    public ByteFlagMessage() {
        // Starts at 2, which is neither of the values the default branch writes.
        this.memoizedInitialized = 2;
    }
    
    @Override
    public final Object dynamicMethod(final int methodToInvoke, final GeneratedMessageBase o) {
        switch (methodToInvoke) {
            default: {
                // Codes 0, 2 and any code above 6 land here: a null argument stores 0, any other
                // argument stores 1, and the call returns null.
                this.memoizedInitialized = ((o == null) ? (byte) 0 : (byte) 1);
                return null;
            }
            case 6: {
                return ByteFlagMessage.DEFAULT_INSTANCE;
            }
            case 5: {
                return new ByteWrapper(ByteFlagMessage.DEFAULT_INSTANCE);
            }
            case 4: {
                return new ByteFlagMessage();
            }
            case 3: {
                return new ClassHolder(ByteFlagMessage.DEFAULT_INSTANCE, "", null);
            }
            case 1: {
                return this.memoizedInitialized;
            }
        }
    }
}
