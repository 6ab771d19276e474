/*
 * The module that loaded declarations belong to.
 */
package unnamed;

public interface ModuleHandle {
}
