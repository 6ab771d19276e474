/*
 * Keeps the mapper and gives TransformedList a SwitchFunction built from 26 and that mapper.
 */
package unnamed;

import java.util.List;

public final class MappedList extends TransformedList {
    public final KotlinType mapper;

    public MappedList(List list, KotlinType mapper) {
        super(list, new SwitchFunction(26, mapper));
        this.mapper = mapper;
    }
}
