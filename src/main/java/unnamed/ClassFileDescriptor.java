/*
 * Describes a compiled class given by a ClassKey. The constructor derives the internal class name
 * from the key's type. For multifile class parts it also derives the facade class name. classIdOf
 * splits the internal name back into package and simple name, which getDescription and toString
 * use for readable text.
 */
package unnamed;

public final class ClassFileDescriptor implements DescribedSource {
    public final InternalClassName classId;
    public final InternalClassName facadeClassId;
    public final ClassKey header;

    public ClassFileDescriptor(ClassKey classKey, TypeTable typeTable, NameResolver nameResolver, boolean z, Stability stability) {
        ClassIdentifier identifier = ClassIdResolver.classIdOf(classKey.type);
        InternalClassName className = new InternalClassName(InternalClassName.internalNameOf(identifier));
        // The multifile class name is kept only when the owner's kind is MULTIFILE_CLASS_PART.
        String str = (String) classKey.owner.multifileClassName;
        if (((ClassKind) classKey.owner.kind) != ClassKind.MULTIFILE_CLASS_PART) {
            str = null;
        }
        // A null or empty name means there is no facade class.
        InternalClassName facadeName = (str == null || str.length() <= 0) ? null : InternalClassName.byInternalName(str);
        classId = className;
        facadeClassId = facadeName;
        header = classKey;
        ExtensionKey moduleNameKey = ModuleExtensions.packageModuleName;
        // Looks up the package module name extension and resolves it through nameResolver only
        // when it is present.
        Integer num = (Integer) ExtensionReader.getExtensionOrNull(typeTable, moduleNameKey);
        if (num != null) {
            nameResolver.getString(num.intValue());
        }
    }

    public final ClassIdentifier classIdOf() {
        InternalClassName name = classId;
        String str = name.internalName;
        // Splits at the last slash: "a/b/C" gives package "a.b" and simple name "C". With no
        // slash, the package is EMPTY.
        int lastIndexOf = str.lastIndexOf("/");
        PathNode packageNode = lastIndexOf == -1 ? PathNode.EMPTY : new PathNode(str.substring(0, lastIndexOf).replace('/', '.'));
        String str2 = name.internalName;
        return new ClassIdentifier(packageNode, PathPart.of(StringHelper.substringAfterLast(str2, '/')));
    }

    @Override
    public final String getDescription() {
        // For example, it produces "Class 'a.b.C'".
        return "Class '" + classIdOf().toQualifiedName().nameData.text + '\'';
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        NodeBounds.appendClassName(ClassFileDescriptor.class, builder, ": ");
        return builder.append(classId).toString();
    }
}
