/*
 * Describes a class declaration on top of the Named, Described and Marked views: its constructors,
 * type and value parameters, qualified name, and inline or data-class status.
 */
package unnamed;

import java.util.Collection;
import java.util.List;

public interface ClassDescriptorLike extends Named, Described, Marked {

    public boolean isInline();

    public Collection getConstructors();

    public boolean isDataClass();

    @Override
    public int hashCode();

    public String getFqNameString();

    public List getTypeParameters();

    public List getValueParameters();
}
