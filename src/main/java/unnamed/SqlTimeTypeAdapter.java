/*
 * JSON adapter for java.sql.Time. The factory returns it only when the requested raw type is
 * exactly Time, and returns null otherwise so other factories get the type. read turns a null
 * token into null and parses any other string with a shared SimpleDateFormat.
 */
package unnamed;

import java.sql.Time;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public final class SqlTimeTypeAdapter extends JsonTypeAdapter<Time> {
  public static final TypeAdapterFactory FACTORY = new TypeAdapterFactory() {
    @Override public <T> JsonTypeAdapter<T> create(GsonContext gson, TypeInfo<T> type) {
      return type.rawType == Time.class ? (JsonTypeAdapter<T>) new SqlTimeTypeAdapter() : null;
    }
  };

  public final SimpleDateFormat dateFormat = new SimpleDateFormat("");

  private SqlTimeTypeAdapter() {
  }

  @Override public Time read(JsonInput in) {
    // Peek code 9 is consumed with nextNull and yields a null Time.
    if (in.peek() == 9) {
      in.nextNull();
      return null;
    }
    
    String timeString = in.nextString();
    // SimpleDateFormat is not thread-safe, so parsing and restoring the time zone happen under
    // this adapter's lock.
    synchronized (this) {
      TimeZone originalTimeZone = dateFormat.getTimeZone();
      try {
        Date date = dateFormat.parse(timeString);
        return new Time(date.getTime());
      } catch (ParseException e) {
        // The failure message includes the raw string and the JSON path, and keeps the
        // ParseException as the cause.
        throw new WrapperException("Failed parsing '" + timeString + "' as SQL Time"
            + "; at path " + in.getPath(true), e);
      } finally {
        // Parsing can change the formatter's time zone, so the original zone is put back even when
        // parsing fails.
        dateFormat.setTimeZone(originalTimeZone);
      }
    }
  }
}
