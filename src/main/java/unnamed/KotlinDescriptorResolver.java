/*
 * Works out which compiled class holds the backing field of a Kotlin property, based on the kind
 * of declaration container it belongs to. The checks run in stages and the first match wins:
 * interface default implementations and constant package facades (only when
 * hasAlreadyCheckedFacade is set), then companion objects, then plain package class files. Classes
 * are looked up through the given class resolver and ABI version. The result is null when no stage
 * applies.
 */
package unnamed;

import java.util.Objects;

public abstract class KotlinDescriptorResolver {
    public static final ClassKey resolveContainerClass(DeclarationContainer propertyDescriptor, boolean hasAlreadyCheckedFacade, boolean hasAlreadyCheckedCompanion, Boolean isConst, boolean isInterfaceMightHaveStaticFieldsInJavaWithoutJvmStatic, SoundHelper javaClassResolver, Version abi) {
        SourceElement sourceElement = (SourceElement) propertyDescriptor.source;
        ClassKind interfaceKind = ClassKind.INTERFACE;
        if (hasAlreadyCheckedFacade) {
            // With the facade flag set, isConst must be known. A null value is rejected before it
            // can be unboxed.
            if (isConst == null) {
                throw new IllegalStateException(("isConst should not be null for property (container=" + propertyDescriptor + ")").toString());
            }
            if (propertyDescriptor instanceof ClassContainer) {
                ClassContainer classContainer = (ClassContainer) propertyDescriptor;
                if (classContainer.kind == interfaceKind) {
                    // A property inside an interface is looked up in the interface's nested
                    // DefaultImpls class.
                    return TypeResolver.resolveClass(javaClassResolver, classContainer.classId.nested(DefaultImpls.identifier("DefaultImpls")), abi);
                }
            }
            if (isConst && (propertyDescriptor instanceof PackageContainer)) {
                ClassFileDescriptor sf = sourceElement instanceof ClassFileDescriptor ? (ClassFileDescriptor) sourceElement : null;
                InternalName facadeName = sf != null ? sf.facadeClassId : null;
                if (facadeName != null) {
                    // Example: the internal name "a/b/C" becomes "a.b.C", with package "a.b" and
                    // short name "C". The lookup is then "a.b.C", or just "C" when the package is
                    // the root.
                    String internalName = facadeName.value;
                    if (internalName == null) {
                        InternalName.reportNull(10);
                        throw null;
                    }
                    QualifiedName facadeFqName = new QualifiedName(Objects.requireNonNull(internalName.replace('/', '.')));
                    QualifiedName packageName = facadeFqName.parent();
                    DefaultImpls shortName = facadeFqName.path.shortName();
                    QualifiedPath relativeName = QualifiedNames.topLevel(shortName).path;
                    relativeName.isRoot();
                    // Dots in the relative name are replaced by '$' to form a nested binary class
                    // name.
                    String className = StringUtil.replaceChar(relativeName.text, '.', '$');
                    BrailleService findClassInJava = javaClassResolver.findClass(!packageName.path.isRoot() ? packageName + "." + className : className);
                    // The result is null when the resolver finds nothing. Without a facade name
                    // the method goes on to the later stages.
                    return findClassInJava != null ? (ClassKey) findClassInJava.result : null;
                }
            }
        }
        if (hasAlreadyCheckedCompanion && (propertyDescriptor instanceof ClassContainer)) {
            ClassContainer companion = (ClassContainer) propertyDescriptor;
            if (companion.kind == ClassKind.COMPANION_OBJECT) {
                ClassContainer outer = companion.containingClass;
                if (outer != null) {
                    ClassKind outerKind = outer.kind;
                    // Interface or annotation outers count only when
                    // isInterfaceMightHaveStaticFieldsInJavaWithoutJvmStatic is set; class and
                    // enum outers always count.
                    if (outerKind == ClassKind.CLASS || outerKind == ClassKind.ENUM_CLASS || (isInterfaceMightHaveStaticFieldsInJavaWithoutJvmStatic && (outerKind == interfaceKind || outerKind == ClassKind.ANNOTATION_CLASS))) {
                        SourceElement sourceElement2 = (SourceElement) outer.source;
                        MetadataSource kotlinJvmBinarySourceElement = sourceElement2 instanceof MetadataSource ? (MetadataSource) sourceElement2 : null;
                        if (kotlinJvmBinarySourceElement != null) {
                            return kotlinJvmBinarySourceElement.binaryClass;
                        }
                        // Once the outer kind qualifies, the method returns here even if no binary
                        // source is found, and the package stage is not reached.
                        return null;
                    }
                }
            }
        }
        if ((propertyDescriptor instanceof PackageContainer) && (sourceElement instanceof ClassFileDescriptor)) {
            ClassFileDescriptor classFile = (ClassFileDescriptor) sourceElement;
            ClassKey header = classFile.header;
            // The class file's own header is preferred. Only when it is null is the class resolved
            // from the file's class id.
            return header == null ? TypeResolver.resolveClass(javaClassResolver, classFile.classIdOf(), abi) : header;
        }
        return null;
    }
}
