/*
 * One-shot value encoder context: each instance accepts one string or boolean and writes it for
 * the current field to one of five encoder classes, chosen by kind. Kinds 0 to 3 select the first
 * four ProtoEncoderContext classes and any other kind selects the fifth. The encoder must be of
 * the selected class, or the cast throws ClassCastException.
 */
package unnamed;

import java.io.IOException;

public final class EncoderContext implements ValueEncoderContext {
    public final ArgumentHolder encoder;
    public boolean encoded;
    public boolean encodeFlag;
    /**
     * field and encodeFlag are read when add runs, so both must be assigned before a value is
     * added.
     */
    public FieldKey field;
    public final int kind;

    public EncoderContext(ArgumentHolder encoder, int kind) {
        this.kind = kind;
        this.encoded = false;
        this.encodeFlag = false;
        this.encoder = encoder;
    }

    @Override
    public final ValueEncoderContext add(String str) throws IOException {
        if (this.encoded) {
            throw new EncodingException("Cannot encode a second value in the ValueEncoderContext");
        }
        // encoded is set before the write, so the context counts as used even if the write throws
        // IOException.
        this.encoded = true;
        switch (this.kind) {
            case 0:
                ((ProtoEncoderContext) this.encoder).writeString(this.field, str, this.encodeFlag);
                break;
            case 1:
                ((ProtoEncoderContext2) this.encoder).writeString(this.field, str, this.encodeFlag);
                break;
            case 2:
                ((ProtoEncoderContext3) this.encoder).writeString(this.field, str, this.encodeFlag);
                break;
            case 3:
                ((ProtoEncoderContext4) this.encoder).writeString(this.field, str, this.encodeFlag);
                break;
            default:
                ((ProtoEncoderContext5) this.encoder).writeString(this.field, str, this.encodeFlag);
                break;
        }
        return this;
    }

    /**
     * A boolean is written as an integer, 1 for true and 0 for false, under the same single-value
     * rule as a string.
     */
    @Override
    public final ValueEncoderContext add(boolean z) throws IOException {
        if (this.encoded) {
            throw new EncodingException("Cannot encode a second value in the ValueEncoderContext");
        }
        this.encoded = true;
        switch (this.kind) {
            case 0:
                ((ProtoEncoderContext) this.encoder).writeInt(this.field, z ? 1 : 0, this.encodeFlag);
                break;
            case 1:
                ((ProtoEncoderContext2) this.encoder).writeInt(this.field, z ? 1 : 0, this.encodeFlag);
                break;
            case 2:
                ((ProtoEncoderContext3) this.encoder).writeInt(this.field, z ? 1 : 0, this.encodeFlag);
                break;
            case 3:
                ((ProtoEncoderContext4) this.encoder).writeInt(this.field, z ? 1 : 0, this.encodeFlag);
                break;
            default:
                ((ProtoEncoderContext5) this.encoder).writeInt(this.field, z ? 1 : 0, this.encodeFlag);
                break;
        }
        return this;
    }
}
