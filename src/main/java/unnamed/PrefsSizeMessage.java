/*
 * Message type holding five ints and a float, with its default instance registered with wm3 at
 * class load; i answers wm3's dispatch operations and the getters read the stored fields.
 */
package unnamed;

public final class PrefsSizeMessage extends wm3 {
    private static final PrefsSizeMessage DEFAULT_INSTANCE;
    // Fields below are accessed reflectively through the message schema.
    private int zbd;
    private int zbe;
    private int zbf;
    private int zbg;
    private int zbh;
    private float zbi;
    private byte initialized = 2;

    static {
        PrefsSizeMessage messageBase = new PrefsSizeMessage();
        DEFAULT_INSTANCE = messageBase;
        wm3.d(PrefsSizeMessage.class, messageBase);
    }

    public static PrefsSizeMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    @Override
    public final Object i(int dispatchOp, wm3 arg) {
        // Operation 1 returns initialized, which starts at 2. Operation 3 gives the un3 schema, 4
        // a new instance, 5 an hj3 over the default and 6 the default. Operation 2 and others
        // store 0 for a null arg, else 1.
        switch (dispatchOp - 1) {
            case 0:
                return initialized;
            case 2:
                return new un3(DEFAULT_INSTANCE, "", new Object[]{"", "", "", "", "", ""});
            case 3:
                return new PrefsSizeMessage();
            case 4:
                return new hj3(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                initialized = arg == null ? (byte) 0 : (byte) 1;
                return null;
        }
    }

    /**
     * The getters map zbe to width, zbf to height, zbg to padding, zbh to margin and zbi to scale.
     */
    public final int getMargin() {
        return this.zbh;
    }

    public final float getScale() {
        return this.zbi;
    }

    public final int getWidth() {
        return this.zbe;
    }

    public final int getHeight() {
        return this.zbf;
    }

    public final int getPadding() {
        return this.zbg;
    }
}
