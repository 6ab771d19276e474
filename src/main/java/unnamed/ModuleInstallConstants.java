/*
 * Declares the moduleinstall ApiFeature, built with 7L, and a one-element array that holds it.
 */
package unnamed;

public abstract class ModuleInstallConstants {

    public static final ApiFeature MODULE_INSTALL;

    public static final ApiFeature[] ALL_MODULES;

    static {
        MODULE_INSTALL = new ApiFeature("moduleinstall", 7L);
        ALL_MODULES = new ApiFeature[]{MODULE_INSTALL};
    }
}
