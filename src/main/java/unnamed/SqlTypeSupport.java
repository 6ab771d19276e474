/*
 * Detects at class load whether java.sql.Date can be loaded and publishes SQL date support to
 * match. When it loads, the class holds type descriptors for Date and Timestamp and three adapter
 * factories; when it does not, it holds nulls and an empty list.
 */
package unnamed;

import java.sql.Date;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public abstract class SqlTypeSupport {
    public static final boolean sqlDatesAvailable;
    public static SqlTypeInfo sqlTimestampType;
    public static List sqlTypes;
    public static SqlTypeInfo sqlDateType;

    static {
        boolean available;
        try {
            Class.forName("java.sql.Date");
            available = true;
        }
        catch(ClassNotFoundException unused) {
            available = false;
        }

        sqlDatesAvailable = available;
        // Callers must check sqlDatesAvailable or handle a null sqlDateType and sqlTimestampType.
        // The list is unmodifiable in both branches, so changes throw
        // UnsupportedOperationException.
        if(available) {
            SqlTypeSupport.sqlDateType = new SqlTypeInfo(0, Date.class);
            SqlTypeSupport.sqlTimestampType = new SqlTypeInfo(1, Timestamp.class);
            SqlTypeSupport.sqlTypes = Collections.unmodifiableList(Arrays.asList(new AdapterFactory[]{DateAdapter.FACTORY, TimeAdapter.FACTORY, TimestampAdapter.FACTORY}));
        }
        else {
            SqlTypeSupport.sqlDateType = null;
            SqlTypeSupport.sqlTimestampType = null;
            SqlTypeSupport.sqlTypes = Collections.emptyList();
        }
    }
}
