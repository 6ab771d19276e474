/*
 * Adds no members to AbstractComponent and only gives subclasses an abstract type to extend.
 */
package unnamed;

public abstract class ComponentBase extends AbstractComponent {}
