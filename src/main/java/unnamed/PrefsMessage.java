/*
 * Message type whose default instance is registered with wm3 at class load; i answers wm3's
 * numbered dispatch operations.
 */
package unnamed;

public final class PrefsMessage extends wm3 {
    private static final PrefsMessage DEFAULT_INSTANCE;
    // Fields below are accessed reflectively through the message schema.
    private int zbd;
    private zi3 zbh;
    private byte initialized = 2;
    private String zbe = "";
    private cn3 zbf = tn3.i;
    private cn3 zbg = zbf;

    static {
        PrefsMessage messageBase = new PrefsMessage();
        DEFAULT_INSTANCE = messageBase;
        wm3.d(PrefsMessage.class, messageBase);
    }

    @Override
    public final Object i(int dispatchOp, wm3 arg) {
        // Operation 1 returns initialized, which starts at 2. Operation 3 gives the un3 schema, 4
        // a new instance, 5 an hj3 over the default and 6 the default. Operation 2 and others
        // store initialized as 0 for a null arg, else 1.
        switch (dispatchOp - 1) {
            case 0:
                return initialized;
            case 2:
                return new un3(DEFAULT_INSTANCE, "", new Object[]{"", "", "", "", ""});
            case 3:
                return new PrefsMessage();
            case 4:
                return new hj3(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                initialized = arg == null ? (byte) 0 : (byte) 1;
                return null;
        }
    }
}
