/*
 * A mutable description of a type: an id held in flags, a classifier that must be set before use,
 * type arguments, an optional outer type, abbreviation and flexibility, and an annotation list
 * filled at construction. Equality covers all of these fields, while hashing uses only flags,
 * classifier and arguments, which keeps the hashes of equal objects equal.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public final class TypeReference {

    public int flags;
    public Classifier classifier;
    public final ArrayList arguments;
    public TypeReference abbreviation;
    public TypeReference outerType;
    public FlexibleUpperBound flexibility;
    public final ArrayList annotations;

    public TypeReference(int typeId) {
        super();
        this.flags = typeId;
        this.arguments = new ArrayList(0);
        ServiceItem serviceItem = ServiceItem.INSTANCE;
        serviceItem.getClass();
        // Builds one ListElement for each entry of the shared list. Each entry must be a
        // ServiceItemType, or the cast throws ClassCastException.
        Iterable list = LazyListHolder.getList();
        Collection collection = new ArrayList(ListUtils.collectionSizeOrDefault(list));
        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            ServiceItem item = (ServiceItem) iterator.next();
            ServiceItemType commonType = (ServiceItemType) item;
            commonType.getClass();
            collection.add(new ListElement());
        }
        this.annotations = (ArrayList) collection;
    }

    public final Classifier getClassifier() {
        Classifier serviceClassifier = this.classifier;
        if (serviceClassifier == null) {
            // Reading the classifier before it is assigned throws here, so equals and hashCode
            // also fail on a reference whose classifier is unset.
            NullChecks.throwUninitialized("classifier");
            throw null;
        }
        return serviceClassifier;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        Class type = null;
        if (other != null) {
            type = other.getClass();
        }
        if (TypeReference.class.equals(type) && other != null) {
            TypeReference reference = (TypeReference) other;
            if (this.flags == reference.flags && getClassifier().equals(reference.getClassifier()) && NullChecks.areEqual(this.arguments, reference.arguments) && NullChecks.areEqual(this.outerType, reference.outerType) && NullChecks.areEqual(this.abbreviation, reference.abbreviation) && NullChecks.areEqual(this.flexibility, reference.flexibility) && NullChecks.areEqual(this.annotations, reference.annotations)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Example: flags 2, a classifier hash of 5 and an empty argument list (hash 1) give
        // (2*31+5)*31+1 = 2078.
        int number = this.flags;
        int hash = (number * 31) + getClassifier().hashCode();
        int result = (hash * 31) + this.arguments.hashCode();
        return result;
    }
}
