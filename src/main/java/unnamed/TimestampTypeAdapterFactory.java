/*
 * For a Timestamp type token, fetches the Date adapter from the xs0 instance and wraps it in jk2;
 * any other type gets null.
 */
package unnamed;

import java.sql.Timestamp;
import java.util.Date;

public class TimestampTypeAdapterFactory implements it2 {
    @Override
    public final ht2 a(xs0 gson, jw2 typeToken) {
        if (typeToken.a == Timestamp.class) {
            gson.getClass();
            ht2 dateAdapter = gson.b(new jw2<>(Date.class));
            return new jk2(dateAdapter);
        }
        return null;
    }
}
