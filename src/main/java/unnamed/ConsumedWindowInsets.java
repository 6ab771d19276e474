/*
 * Wraps platform WindowInsets. getInsets converts the type mask to the platform's, queries the
 * wrapped insets and converts the result back, and CONSUMED_INSETS wraps the platform's consumed
 * insets.
 */
package unnamed;

import android.view.WindowInsets;

public final class ConsumedWindowInsets extends WindowInsetsImplBase
{
    public static final WindowInsetsHolder CONSUMED_INSETS;
    
    static {
        CONSUMED_INSETS = WindowInsetsHolder.wrap(null, WindowInsets.CONSUMED);
    }
    
    public ConsumedWindowInsets(final WindowInsetsHolder holder, final WindowInsets windowInsets) {
        super(holder, windowInsets);
    }
    
    @Override
    public InsetsValue getInsets(final int n) {
        return InsetsValue.fromPlatform(super.platformInsets.getInsets(InsetsTypeMapper.toPlatformType(n)));
    }
}
