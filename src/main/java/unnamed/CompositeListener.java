/*
 * Joins BaseListener and ValueProvider in one type and declares nothing else.
 */
package unnamed;

public interface CompositeListener extends BaseListener, ValueProvider {}
