/*
 * Interface with two abstract methods returning an ny2 and a ta1.
 */
package unnamed;

public interface qw2 {
    ny2 P();

    ta1 r();
}
