/*
 * Wraps a ValueProvider and post-processes each provided value. Mode 0 passes an Iterable to
 * StringJoiner.copyToList, and any other mode casts to Expression.
 */
package unnamed;

public final class SupplierMapper implements ValueProvider
{
    public final int mode;
    public final ValueProvider source;

    public SupplierMapper( ValueProvider base, int figure )
    {
        this.mode = figure;
        this.source = base;
    }

    @Override
    public final Object provide()
    {
        switch ( this.mode )
        {
            case 0:
            {
                return StringJoiner.copyToList( (Iterable) this.source.provide() );
            }

            default:
            {
                Expression value = (Expression) this.source.provide();
                // Unwraps an ExpressionHolder only once; other expressions are returned as they
                // are. A wrong type fails the cast with ClassCastException.
                return value instanceof ExpressionHolder ? ( (ExpressionHolder) value ).unwrap() : value;
            }
        }
    }
}
