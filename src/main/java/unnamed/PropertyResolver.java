/*
 * Builds, on demand, a reflective reference to a property from a container, a name string and a
 * signature. The receiver value picks the branch in provide, and the first constructor always sets
 * it to 0. Branch 0 tries, in order, a local property found by an index matched from the name,
 * then a static Java field on a class without Kotlin Metadata, then a descriptor lookup, and
 * finally a fallback object. Branch 1 and every other value choose between a descriptor-based
 * reference and a lazy or fallback reference.
 */
package unnamed;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.Metadata;

public final class PropertyResolver implements ValueProvider {
    public final Context2 container;
    public final String kind;
    /**
     * Cast to ReflectiveDispatcher, ReflectiveProperty or ReflectiveProperty2 depending on
     * receiver. A mismatched pairing throws ClassCastException in provide.
     */
    public final BaseProperty name;
    public final int receiver;
    public final String signature;

    public PropertyResolver(String kind, Context2 container, ReflectiveDispatcher dispatcher, String signature) {
        this.receiver = 0;
        this.kind = kind;
        this.container = container;
        this.name = dispatcher;
        this.signature = signature;
    }

    @Override
    public final Object provide() {
        switch (this.receiver) {
            case 0: {
                ReflectiveDispatcher reflectiveDispatcher = (ReflectiveDispatcher) this.name;
                Object boundValue = reflectiveDispatcher.boundValue;
                PatternHolder patterns = Context2.PATTERNS;
                patterns.getClass();
                Pattern pattern = (Pattern) patterns.pattern;
                String kind = this.kind;
                // Only a full match counts, because matches() is used. Group 1 of the match is
                // then parsed as the index of a local property.
                Matcher matcher = pattern.matcher(kind);
                matcher.getClass();
                VariantHolder match = matcher.matches() ? new VariantHolder(matcher, kind) : null;
                Context2 container = this.container;
                if (match != null) {
                    // The group values list is created once and stored on the match, so later
                    // reads reuse it.
                    if ((GroupValuesList) match.groupValues == null) {
                        match.groupValues = new GroupValuesList(match);
                    }
                    GroupValuesList groupValues = (GroupValuesList) match.groupValues;
                    groupValues.getClass();
                    PropertyDescriptor localProperty = container.localPropertyAt(Integer.parseInt((String) groupValues.get(1)));
                    if (localProperty == null) {
                        // An index with no local property behind it gives null instead of a
                        // reference.
                        return null;
                    }
                    if (localProperty.extensionReceiver != null) {
                        throw new ReflectionError(StringUtil.concat(new StringBuilder("Local property "), localProperty.name, " is an extension, which is not yet supported"));
                    }
                    // Flag entry 36 decides between a mutable and a read-only reference for the
                    // local property.
                    if (FlagTable.checker.test(FlagTable.entries[36], localProperty)) {
                        return new ReflectedMutableProperty(container, kind, null, localProperty, TypeSubstitution2.DEFAULT);
                    }
                    return new ReflectedProperty(container, kind, null, localProperty, TypeSubstitution2.DEFAULT);
                }
                // This branch only applies to class containers whose Java class lacks the Kotlin
                // Metadata annotation.
                if (container instanceof ClassContainer && ((ClassContainer) container).javaClass.getAnnotation(Metadata.class) == null) {
                    try {
                        Field field = container.findField(reflectiveDispatcher.ownerClass);
                        // A non-static field skips this branch and falls through to the descriptor
                        // or fallback cases below.
                        if (Modifier.isStatic(field.getModifiers())) {
                            return new FieldDescriptorImpl(container, field, boundValue, TypeSubstitution2.DEFAULT);
                        }
                    } catch (Exception unused) {
                        // When the field lookup throws, only the getEntries signature is rescued,
                        // as an EnumEntriesProperty. Any other name continues to the checks below.
                        if (kind.equals("getEntries()Lkotlin/enums/EnumEntries;")) {
                            return new EnumEntriesProperty((ClassContainer) container);
                        }
                    }
                }
                if (container instanceof DescriptorContainer) {
                    // Here the lookup passes (signature, kind), while branches 1 and default pass
                    // (kind, signature).
                    PropertyDescriptor property = container.findProperty(this.signature, kind);
                    return new ReflectedProperty(container, kind, reflectiveDispatcher.boundValue, property, TypeSubstitution2.DEFAULT);
                }
                return new FallbackProperty(container, this.signature, kind, boundValue);
            }
            case 1: {
                ReflectiveProperty reflectiveProperty = (ReflectiveProperty) this.name;
                String kind = this.kind;
                Context2 container = this.container;
                PropertyReference reference;
                if (container instanceof DescriptorContainer) {
                    PropertyDescriptor property = container.findProperty(kind, this.signature);
                    // The signature, not the kind, is passed as the reference's name.
                    reference = new ReflectedProperty1(container, this.signature, reflectiveProperty.boundValue, property, TypeSubstitution2.DEFAULT);
                } else {
                    reference = new LazyBinding(container, kind, this.signature, reflectiveProperty.boundValue);
                }
                return reference;
            }
            // Every receiver value other than 0 and 1 lands here.
            default: {
                ReflectiveProperty2 reflectiveProperty = (ReflectiveProperty2) this.name;
                String kind = this.kind;
                Context2 container = this.container;
                PropertyReference reference;
                if (container instanceof DescriptorContainer) {
                    PropertyDescriptor property = container.findProperty(kind, this.signature);
                    reference = new ReflectedProperty2(container, this.signature, reflectiveProperty.boundValue, property, TypeSubstitution2.DEFAULT);
                } else {
                    reference = new FallbackProperty2(container, kind, this.signature, reflectiveProperty.boundValue);
                }
                return reference;
            }
        }
    }

    /**
     * The caller chooses receiver, which selects the branch in provide.
     */
    public PropertyResolver(Context2 container, String kind, String signature, BaseProperty property, int receiver) {
        this.receiver = receiver;
        this.container = container;
        this.kind = kind;
        this.signature = signature;
        this.name = property;
    }
}
