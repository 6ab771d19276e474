/*
 * Copies six fields from a SextetSource, casting each to Long; a field of any other type throws
 * ClassCastException.
 */
package unnamed;

public final class LongSextet
{
    public final Long first;
    public final Long second;
    public final Long third;
    public final Long fourth;
    public final Long fifth;
    public final Long sixth;

    public LongSextet( SextetSource tuple )
    {
        this.first = (Long) tuple.first;
        this.second = (Long) tuple.second;
        this.third = (Long) tuple.third;
        this.fourth = (Long) tuple.fourth;
        this.fifth = (Long) tuple.fifth;
        this.sixth = (Long) tuple.sixth;
    }
}
