/*
 * Declares the "moduleinstall" feature at version 7 and an array that holds only it.
 */
package unnamed;

public abstract class ModuleInstallFeatures {
    public static final NamedVersion MODULE_INSTALL_API = new NamedVersion("moduleinstall", 7L);
    public static final NamedVersion[] ALL_FEATURES = {ModuleInstallFeatures.MODULE_INSTALL_API};
}
