/*
 * Command whose kind selects one of three lookups over the ProjectionContext held in
 * owner.content. Kind 0 maps an index to a projection, kind 1 maps an index to a ProjectedField or
 * null, and any other kind matches a Candidate against the context's candidate scope. The context
 * is read from owner on every apply call, not captured at construction.
 */
package unnamed;

import java.util.Set;

public final class ProjectionFunction implements Command {
    public final int kind;
    public final ListHolder owner;

    public ProjectionFunction(ListHolder listHolder, int i) {
        this.kind = i;
        this.owner = listHolder;
    }

    @Override
    public final Object apply(Object obj) {
        switch (this.kind) {
            case 0:
                int intValue = ((Number) obj).intValue();
                ProjectionContext projectionContext = (ProjectionContext) this.owner.content;
                ProjectionKey key = KeyLookup.keyAt((IndexTable) projectionContext.indexTable, intValue);
                Components components = (Components) projectionContext.components;
                // Non-local keys are projected from the shared source, while local keys are built
                // by the factory with a null second argument.
                if (!key.local) {
                    return Projector.project(components.source, key);
                }
                ProjectionFactory factory = components.projectionFactory;
                Set knownKeys = ProjectionFactory.KNOWN_KEYS;
                return factory.create(key, null);
            case 1:
                int intValue2 = ((Number) obj).intValue();
                ProjectionContext projectionContext2 = (ProjectionContext) this.owner.content;
                ProjectionKey key2 = KeyLookup.keyAt((IndexTable) projectionContext2.indexTable, intValue2);
                // A local key never yields a field here, and a projection that is not a
                // ProjectedField is also dropped as null.
                if (key2.local) {
                    return null;
                }
                ProjectionSource source = ((Components) projectionContext2.components).source;
                source.getClass();
                Projection b = Projector.project(source, key2);
                if (b instanceof ProjectedField) {
                    return (ProjectedField) b;
                }
                return null;
            default:
                Candidate candidate = (Candidate) obj;
                candidate.getClass();
                return CandidateMatcher.match(candidate, (CandidateScope) ((ProjectionContext) this.owner.content).candidateScope);
        }
    }
}
