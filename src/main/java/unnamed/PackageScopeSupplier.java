/*
 * Computes one of three values for its owning PackageScope, chosen by kind. Kind 0 collects into a
 * new list what the module's scope gives for the owner's name. Kind 1 passes that same scope and
 * name to FragmentProviderUtils.a. Every other kind builds a single merged scope from the owner's
 * package fragments.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Computes one of the lazy values of a {@link PackageScope}, selected by {@code kind}.
 */
public final class PackageScopeSupplier implements Supplier2 {
    public final int kind;
    public final PackageScope owner;

    public PackageScopeSupplier(PackageScope packageScope, int kind) {
        this.kind = kind;
        this.owner = packageScope;
    }

    @Override
    public final Object f() {
        int kind = this.kind;
        PackageScope owner = this.owner;
        switch (kind) {
            case 0: {
                ModuleData moduleData = owner.g;
                moduleData.N0();
                Scope scope = (Scope) moduleData.o.getValue();
                mr0 name = owner.h;
                ArrayList list = new ArrayList<>();
                scope.b(name, list);
                return list;
            }
            case 1: {
                ModuleData moduleData = owner.g;
                moduleData.N0();
                return FragmentProviderUtils.a((Scope) moduleData.o.getValue(), owner.h);
            }
            default: {
                // When the flag read from owner.j is true, the shared MemberScopes.b is returned
                // and the fragment list is never read.
                boolean empty = (Boolean) PropertyValues.a(owner.j, PackageScope.l[1]);
                mr0 name = owner.h;
                ModuleData moduleData = owner.g;
                ScopeView result;
                if (empty) {
                    result = MemberScopes.b;
                } else {
                    Iterable iterable = (List) PropertyValues.a(owner.i, PackageScope.l[0]);
                    // Each fragment contributes its i0 scope in list order, and ListAppend.E adds
                    // a ScopeFilter for this module and name before the merge.
                    ArrayList list = new ArrayList<>(CollectionSizes.h(iterable));
                    for (PackageFragment fragment : (Iterable<PackageFragment>) iterable) {
                        list.add(fragment.i0());
                    }
                    ArrayList scopes = ListAppend.E(list, new ScopeFilter(moduleData, name));
                    // The label joins the name and the module name with no separator between them.
                    result = ExpressionMerger.merge("package view scope for " + name + "" + moduleData.getName(), scopes);
                }
                return result;
            }
        }
    }
}
