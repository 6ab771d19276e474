/*
 * Abstract subclass of AbstractControl that adds no members of its own.
 */
package unnamed;

public abstract class ControlBase
extends AbstractControl {
}
