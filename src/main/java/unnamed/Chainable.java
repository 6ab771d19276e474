/*
 * Declares a single method, next, that returns another Chainable instance.
 */
package unnamed;

public interface Chainable {

    Chainable next();

}
