/*
 * A Function2 whose mode picks the lookup: mode 0 resolves the binding against findByName, and any
 * other mode against findAllByName. Both lookups use KeyToValueMap.FOR_NON_TRACKED_SCOPE.
 */
package unnamed;

public final class ScopeTransformer implements Function2 {

    public final int mode;
    public final ScopeContext scope;

    public ScopeTransformer(ScopeContext scope,int mode) {
        this.mode=mode;
        this.scope=scope;
    }

    @Override
    public final Object apply(Object binding) {
        switch(mode){
        case 0:
            // A null binding is reported with code 8 here and code 4 in the other branch, and then
            // NullPointerException is thrown.
            if(binding==null){
                ScopeContext.reportNull(8);
                throw null;
            }
        return(scope.resolve((Binding)binding,scope.members().findByName((Binding)binding,KeyToValueMap.FOR_NON_TRACKED_SCOPE)));
        default:
            if(binding==null){
                ScopeContext.reportNull(4);
                throw null;
            }
            return (scope.resolve((Binding)binding,scope.members().findAllByName((Binding)binding,KeyToValueMap.FOR_NON_TRACKED_SCOPE)));
        }
    }
}
