/*
 * Adapts a reflected Field to MemberWrapper by returning that same field as its Member.
 */
package unnamed;

import java.lang.reflect.Field;
import java.lang.reflect.Member;

public final class FieldMemberHolder extends MemberWrapper {
    public final Field field;

    public FieldMemberHolder(Field field) {
        super();
        this.field = field;
    }

    @Override
    public final Member getMember() {
        return field;
    }
}
