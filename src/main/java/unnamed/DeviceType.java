/*
 * Device kinds, each with the fixed number that getNumber returns.
 */
package unnamed;

public enum DeviceType implements ProtoEnum {
    TYPE_UNKNOWN(0),
    TYPE_THIN(1),
    TYPE_THICK(2),
    TYPE_GMV(3);

    public final int wireValue;

    DeviceType(int wireValue) {
        this.wireValue = wireValue;
    }

    @Override
    public final int getNumber() {
        return this.wireValue;
    }
}
