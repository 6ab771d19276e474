/*
 * Three related parts of a method's code kept together, such as its blocks, their output order
 * and their address markers.
 */
package unnamed;

public final class CodeParts {
    public final Object first;
    public final Object second;
    public final Object third;

    public CodeParts(Object first, Object second, Object third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }
}
