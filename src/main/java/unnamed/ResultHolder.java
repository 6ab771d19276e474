/*
 * Holds either a ResultValue or only the message of an ErrorException or InvalidStateException,
 * tagged by kind as 2, 1 or 0. unwrap returns the value or throws a new exception of the same type
 * built from the saved message, so the stack trace and cause are not kept.
 */
package unnamed;

import java.io.Serializable;

public final class ResultHolder {
    public final Serializable payload;

    public final int kind;

    public ResultHolder(ResultValue resultValue) {
        this.kind = 2;
        this.payload = resultValue;
    }

    public ResultHolder(InvalidStateException invalidStateException) {
        this.kind = 1;
        this.payload = invalidStateException.getMessage();
    }

    public ResultHolder(ErrorException errorException) {
        this.kind = 0;
        this.payload = errorException.getMessage();
    }

    public final ResultValue unwrap() {
        switch(kind) {
            case(0): {
                throw new ErrorException((String) this.payload);
            }
            case(1): {
                throw new InvalidStateException((String) this.payload);
            }
            default: {
                return (ResultValue) this.payload;
            }
        }
    }
}
