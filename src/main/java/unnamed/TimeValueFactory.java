/*
 * Turns an array of long components into a java.time value or a GregorianCalendar, chosen by kind:
 * kinds 0 to 7 give year, year-month, duration, instant, local date, local time, month-day and
 * period, and any other kind gives a calendar.
 */
package unnamed;

import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.MonthDay;
import java.time.Period;
import java.time.Year;
import java.time.YearMonth;
import java.util.GregorianCalendar;

public final class TimeValueFactory extends LongArrayConverter {
    public final int kind;

    public TimeValueFactory(int kind, String[] names) {
        super(names);
        this.kind = kind;
    }

    @Override
    public final Object fromComponents(long[] parts) {
        // Int-sized parts go through Math.toIntExact, which throws ArithmeticException outside int
        // range instead of truncating. Duration and Instant take seconds plus a nanosecond
        // adjustment as longs. For example, kind 3 with {10, 500} gives the instant 10 seconds and
        // 500 nanoseconds after the epoch.
        switch (this.kind) {
            case 0:
                return Year.of(Math.toIntExact(parts[0]));
            case 1:
                return YearMonth.of(Math.toIntExact(parts[0]), Math.toIntExact(parts[1]));
            case 2:
                return Duration.ofSeconds(parts[0], parts[1]);
            case 3:
                return Instant.ofEpochSecond(parts[0], parts[1]);
            case 4:
                return LocalDate.of(Math.toIntExact(parts[0]), Math.toIntExact(parts[1]), Math.toIntExact(parts[2]));
            case 5:
                return LocalTime.of(Math.toIntExact(parts[0]), Math.toIntExact(parts[1]), Math.toIntExact(parts[2]), Math.toIntExact(parts[3]));
            case 6:
                return MonthDay.of(Math.toIntExact(parts[0]), Math.toIntExact(parts[1]));
            case 7:
                return Period.of(Math.toIntExact(parts[0]), Math.toIntExact(parts[1]), Math.toIntExact(parts[2]));
            default:
                // Parts are year, month, day, hour, minute, second in GregorianCalendar's
                // constructor order, where the month is zero-based, so a month part of 0 means
                // January.
                return new GregorianCalendar(IntConversions.checkedInt(parts[0]), IntConversions.checkedInt(parts[1]), IntConversions.checkedInt(parts[2]), IntConversions.checkedInt(parts[3]), IntConversions.checkedInt(parts[4]), IntConversions.checkedInt(parts[5]));
        }
    }
}
