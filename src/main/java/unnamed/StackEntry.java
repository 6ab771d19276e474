/*
 * Records a vertex with a position and an inStack flag; toString prints the position, then instack
 * or closed, then the vertex.
 */
package unnamed;

public final class StackEntry {
    public final LuaString vertex;
    public final boolean inStack;
    public final short position;
    public StackEntry(LuaString vertex, boolean inStack, int position) {
        this.vertex = vertex;
        this.inStack = inStack;
        // Narrowed to short, so positions outside -32768 to 32767 wrap around.
        this.position = (short) position;
    }

    @Override
    public final String toString() {
        return new StringBuffer().append(position).append(  inStack?" instack ":" closed ").append(String.valueOf(vertex)).toString();
    }
}
