/*
 * Lazily supplies one of three values for a module, chosen by the kind fixed at construction: a
 * dynamic option wrapper, a composite of its dependencies' fragment providers, or a provider
 * component.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ModuleDescriptorSupplier implements ValueSupplier {

    /**
     * 0 gives the option wrapper, 1 the composite provider, and any other value the component
     * lookup.
     */
    public final int kind;
    public final ModuleNode module;

    public ModuleDescriptorSupplier(ModuleNode module, int kind) {
        this.kind = kind;
        this.module = module;
    }

    @Override
    public final Object provide() {
        int kind = this.kind;
        ModuleNode module = this.module;
        switch (kind) {
            case 0:
                return new ModuleDynamicOption(module);
            case 1:
                ModuleDependencies dependencies = module.dependencies;
                CompositeProvider provider = null;
                // Dependencies must be set before this kind is asked for; otherwise
                // Assertions.throwAssertion gets a message naming the module.
                if (dependencies != null) {
                    List modules = dependencies.modules;
                    module.assertValid();
                    // The result is not used
                    modules.contains(module);
                    ArrayList arrayList = new ArrayList(VariableGroup.collectionSize(modules));
                    Iterator iterator = modules.iterator();
                    while (iterator.hasNext()) {
                        // Collects each dependency module's fragment provider in list order; the
                        // getClass call makes a null provider fail here with NullPointerException.
                        FragmentProvider fragmentProvider = ((ModuleNode) iterator.next()).fragmentProvider;
                        fragmentProvider.getClass();
                        arrayList.add(fragmentProvider);
                    }
                    // The provider's name includes the module's name.
                    provider = new CompositeProvider("CompositeProvider@ModuleDescriptor for " + module.getName(), arrayList);
                } else {
                    String name = module.getName().value;
                    name.getClass();
                    Assertions.throwAssertion(name, "Dependencies of module ", " were not set before querying module content");
                }
                return provider;
            default:
                return module.getComponent(ProvidersComponent.DEFAULT).value;
        }
    }
}
