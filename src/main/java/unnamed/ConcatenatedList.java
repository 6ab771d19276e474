/*
 * Argument list built from a window of length elements in a shared array, starting at offset and
 * followed by another list, rest. Positions are 1-based: 1 to length come from the array, and
 * higher positions are forwarded to rest with length subtracted. getSelf, fillArguments, arity and
 * slice all follow the same split, so chains of these lists behave as one sequence.
 */
package unnamed;

public final class ConcatenatedList extends ArgumentList {
    public final ArgumentChecker[] elements;
    public final int offset;
    public final int length;
    public final ArgumentList rest;

    public ConcatenatedList(ArgumentChecker[] elements, int offset, int length, ArgumentList rest) {
        this.elements = elements;
        this.offset = offset;
        this.length = length;
        this.rest = rest;
    }

    @Override
    public final ArgumentChecker getArg(int index) {
        // Positions below 1 return the NONE constant instead of failing.
        if (index < 1) {
            CheckerConstant defaultValue = ArgumentChecker.DEFAULT;
            return ArgumentConstants.NONE;
        }
        if (index <= this.length) {
            // With offset 2 and length 3, index 1 reads elements[2] and index 3 reads elements[4],
            // while index 4 becomes rest.getArg(1).
            return this.elements[(this.offset + index) - 1];
        }
        return this.rest.getArg(index - this.length);
    }

    @Override
    public final ArgumentChecker getSelf() {
        // The receiver is the window's first element, or rest's receiver when the window is empty.
        return this.length > 0 ? this.elements[this.offset] : this.rest.getSelf();
    }

    @Override
    public final void fillArguments(ArgumentChecker[] target, int start, int count) {
        // Copies at most count elements from the window, then asks rest for the remainder; e.g.
        // length 3 and count 5 copies 3 and requests 2 more from rest.
        int copied = Math.min(this.length, count);
        System.arraycopy(this.elements, this.offset, target, start, copied);
        this.rest.fillArguments(target, start + copied, count - copied);
    }

    @Override
    public final int arity() {
        return this.rest.arity() + this.length;
    }

    @Override
    public final ArgumentList slice(int start) {
        // A start below 1 is rejected through argumentError.
        if (start <= 0) {
            ArgumentChecker.argumentError(1, "start must be > 0");
            throw null;
        }
        // Start 1 returns this list, and a start past the window delegates to rest. Otherwise a
        // narrower window over the same array is built; e.g. offset 2, length 3, start 2 gives
        // offset 3, length 2.
        return start == 1 ? this : start > this.length ? this.rest.slice(start - this.length) : ArgumentChecker.sliceOf(this.elements, (this.offset + start) - 1, this.length - (start - 1), this.rest);
    }
}
