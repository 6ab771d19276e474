/*
 * The opcodes the dex writer adds itself: gotos of growing reach and register moves.
 */
package unnamed;

public abstract class OpcodeTable {
    public static final DalvOpcode GOTO_32 = new DalvOpcode(42, false, new DalvOpcode.Format(3, 0, 32), null);
    public static final DalvOpcode GOTO_16 = new DalvOpcode(41, false, new DalvOpcode.Format(2, 0, 16), GOTO_32);
    public static final DalvOpcode GOTO = new DalvOpcode(40, false, new DalvOpcode.Format(1, 0, 8), GOTO_16);
    public static final DalvOpcode MOVE_16 = new DalvOpcode(3, true, new DalvOpcode.Format(3, 16, 0), null);
    public static final DalvOpcode MOVE_FROM16 = new DalvOpcode(2, true, new DalvOpcode.Format(2, 8, 0), MOVE_16);
    public static final DalvOpcode MOVE = new DalvOpcode(1, true, new DalvOpcode.Format(1, 4, 0), MOVE_FROM16);
    public static final DalvOpcode MOVE_WIDE_16 = new DalvOpcode(6, true, new DalvOpcode.Format(3, 16, 0), null);
    public static final DalvOpcode MOVE_WIDE_FROM16 = new DalvOpcode(5, true, new DalvOpcode.Format(2, 8, 0), MOVE_WIDE_16);
    public static final DalvOpcode MOVE_WIDE = new DalvOpcode(4, true, new DalvOpcode.Format(1, 4, 0), MOVE_WIDE_FROM16);
}
