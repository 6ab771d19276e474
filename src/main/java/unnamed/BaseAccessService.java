/*
 * Abstract Android Service base class with one static flags constant, zero.
 */
package unnamed;

import android.app.Service;

public abstract class BaseAccessService extends Service
{
    public static final int flags;
    
    static {
        flags = 0;
    }
}
