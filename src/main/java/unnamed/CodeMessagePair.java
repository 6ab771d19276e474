/*
 * An immutable pairing of an integer code with a message string, with value equality over both
 * fields. The equals and hashCode methods agree, since both use exactly code and message.
 */
package unnamed;

public final class CodeMessagePair extends TypeRegistry3 {
    public final int code;
    public final String message;

    public CodeMessagePair(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof CodeMessagePair) {
            CodeMessagePair codeMessagePair = (CodeMessagePair) obj;
            return this.code == codeMessagePair.code && this.message.equals(codeMessagePair.message);
        } else {
            return false;
        }
    }

    @Override
    public final int hashCode() {
        // The standard 31-multiplier mix: code 2 with a message hash of 5 gives 2*31+5 = 67.
        return (this.code * 31) + this.message.hashCode();
    }

    @Override
    public final String toString() {
        Object[] objArr = new Object[]{Integer.valueOf(this.code), this.message};
        String[] split = "".length() == 0 ? new String[0] : "".split(";");
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(CodeMessagePair.class.getSimpleName());
        stringBuilder.append("[");
        // Each name from split is paired with the value at the same index of objArr and written as
        // name=value, with ", " between entries but not after the last.
        for (int i = 0; i < split.length; i++) {
            stringBuilder.append(split[i]);
            stringBuilder.append("=");
            stringBuilder.append(objArr[i]);
            if (i != split.length - 1) {
                stringBuilder.append(", ");
            }
        }
        return stringBuilder.append("]").toString();
    }
}
