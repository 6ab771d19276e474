/*
 * Single-method contract turning a Request into the PackageData it resolves to.
 */
package unnamed;

public interface Resolver {
    PackageData resolve(Request request);
}
