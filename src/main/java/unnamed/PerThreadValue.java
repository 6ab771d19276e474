/*
 * A ThreadLocal whose variant picks the per-thread initial value: a strict GMT date formatter, a
 * Random, a ThreadLocalState, or a boxed zero Long for any other variant.
 */
package unnamed;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Random;

public final class PerThreadValue extends ThreadLocal {
    public final int variant;

    public PerThreadValue(int variant) {
        this.variant = variant;
    }

    @Override // java.lang.ThreadLocal
    public final Object initialValue() {
        switch (this.variant) {
            case 0:
                // SimpleDateFormat is not thread-safe, so each thread gets its own. Non-lenient
                // parsing rejects out-of-range fields, and output looks like "Sun, 06 Nov 1994
                // 08:49:37 GMT".
                DateFormat dateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
                dateFormat.setLenient(false);
                dateFormat.setTimeZone(HttpUtil.GMT);
                return dateFormat;
            case 1:
                return new Random();
            case 2:
                return new ThreadLocalState();
            default:
                return 0L;
        }
    }
}
