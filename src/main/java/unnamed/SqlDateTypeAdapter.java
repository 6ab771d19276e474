/*
 * Reads java.sql.Date values written as month abbreviation, day and four-digit year. The factory
 * returns an adapter only for the raw type java.sql.Date, and each adapter parses with its own
 * SimpleDateFormat.
 */
package unnamed;

import java.sql.Date;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

/**
 * Type adapter that reads a {@link java.sql.Date} from JSON in the "MMM d, yyyy" format.
 */
public final class SqlDateTypeAdapter extends JsonTypeAdapter {
    public static final JsonTypeAdapterFactory FACTORY =
            new JsonTypeAdapterFactory() {
                @Override
                public final JsonTypeAdapter create(Gson gson, TypeToken typeToken) {
                    // A null result tells the caller that this factory does not handle the type.
                    return typeToken.rawType == Date.class ? new SqlDateTypeAdapter(0) : null;
                }
            };

    /**
     * Uses the default locale and time zone, so month names must match the device locale.
     */
    public final SimpleDateFormat format = new SimpleDateFormat("MMM d, yyyy");

    private SqlDateTypeAdapter() {}

    @Override
    public final Object read(JsonInput in) {
        // 9 marks a JSON null
        if (in.peek() == 9) {
            in.skipValue();
            return null;
        }

        String valueString = in.nextString();
        // SimpleDateFormat is not thread-safe, so parses on this adapter are serialized; the time
        // zone is restored in finally in case parsing changed it.
        synchronized (this) {
            TimeZone originalTimeZone = format.getTimeZone();
            try {
                java.util.Date date = format.parse(valueString);
                return new Date(date.getTime());
            } catch (ParseException e) {
                // The failure message includes the raw value and the JSON path, and keeps the
                // cause.
                throw new WrapperException(
                        "Failed parsing '" + valueString + "' as SQL Date; at path " + in.getPath(true), e);
            } finally {
                format.setTimeZone(originalTimeZone);
            }
        }
    }

    /**
     * Delegates to the private constructor; the argument is not read.
     */
    public SqlDateTypeAdapter(int unused) {
        this();
    }
}
