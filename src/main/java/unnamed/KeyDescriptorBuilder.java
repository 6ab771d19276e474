package unnamed;

/**
 * Builder of a KeyDescriptor (a braille display key binding: space key, dots, key name). flags
 * records which of the plain values are set: bit 0 space, bit 1 long press, bit 2 key name.
 */
public final class KeyDescriptorBuilder {
    public boolean space;
    public BrailleCharacter dots;
    public int keyNameRes;
    public int flags;

    public KeyDescriptorBuilder setSpace(boolean space) {
        this.space = space;
        flags |= 0b1;
        return this;
    }

    public KeyDescriptorBuilder setKeyNameRes(int keyNameRes) {
        this.keyNameRes = keyNameRes;
        flags |= 0b100;
        return this;
    }
}
