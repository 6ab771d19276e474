/*
 * Holds one type projection as a Type2, with a supertypes list that starts null, and prints it as
 * CapturedType(projection).
 */
package unnamed;

import java.util.ArrayList;

public final class CapturedType implements Type2 {
    public final TypeProjection projection;

    public ArrayList supertypes;

    public CapturedType(TypeProjection typeProjection) {
        this.projection = typeProjection;
    }

    @Override
    public final String toString() {
        return "CapturedType(" + this.projection + ')';
    }
}
