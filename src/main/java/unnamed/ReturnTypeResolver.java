/*
 * Computes a callable's type on demand, and the constructor's argument order picks how. The
 * (scope, owner) constructor sets mode 0, which resolves through TypeInfoService using the
 * callable's type solver. The (owner, scope) constructor sets mode 1, which maps the declared
 * returnType through TypeMapper. Both modes pass a copy of the scope's type parameters, so the
 * callee never receives the scope's own collection.
 */
package unnamed;

/**
 * Lazily computes a type for a callable: mode 0 goes through the type info
 * service, mode 1 maps the declared return type.
 */
public final class ReturnTypeResolver implements Computable {

    public final int mode;
    public final DeclarationScope scope;
    public final CallableDeclaration owner;

    public ReturnTypeResolver(DeclarationScope scope, CallableDeclaration owner) {
        super();
        this.mode = 0;
        this.scope = scope;
        this.owner = owner;
    }

    public ReturnTypeResolver(CallableDeclaration owner, DeclarationScope scope) {
        super();
        this.mode = 1;
        this.owner = owner;
        this.scope = scope;
    }

    @Override
    public Object value() {
        ScopedIntMap noMap = null;
        TypeParameterOwner scope = this.scope;
        CallableDeclaration owner = this.owner;
        switch (this.mode) {
            case 0: {
                // Only an ExpressionScope supplies a scoped map, read from its lazy info. Any
                // other scope passes null to the resolver.
                ExpressionScope expressionScope = scope instanceof ExpressionScope ? (ExpressionScope) scope : null;
                ScopedIntMap scopedIntMap = expressionScope != null
                        ? ((ExpressionInfo) expressionScope.lazyInfo.getValue()).scopedMap()
                        : noMap;
                ScopedIntMap defaultMap = ScopedIntMap.DEFAULT;
                return TypeInfoService.resolve(
                        owner.info.typeSolver,
                        scopedIntMap,
                        owner,
                        CollectionUtils.copyOf(scope.getTypeParameters()));
            }
            // Any mode other than 0 takes this branch, although the constructors only ever set 1.
            default: {
                TypeReference returnType = owner.info.returnType;
                // An unset returnType is reported through PropertyChecks as uninitialized. The
                // throw null after it only ends the branch for the compiler.
                if (returnType == null) {
                    PropertyChecks.throwUninitialized("returnType");
                    throw null;
                }
                return TypeMapper.map(
                        returnType,
                        CollectionUtils.copyOf(scope.getTypeParameters()),
                        owner.owningType(),
                        new OwnerFunction(2, owner),
                        4);
            }
        }
    }
}
