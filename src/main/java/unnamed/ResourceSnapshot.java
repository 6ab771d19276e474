package unnamed;

import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;

/**
 * Captures colors, a configuration and a theme hash at construction; a null theme is stored as
 * hash 0.
 */
public final class ResourceSnapshot
{
    public final ColorStateList colors;
    public final Configuration configuration;
    public final int themeHash;

    public ResourceSnapshot( ColorStateList c, Configuration cfg, Resources.Theme t )
    {
        this.colors = c;
        this.configuration = cfg;
        this.themeHash = t == null ? 0 : t.hashCode();
    }
}
