package unnamed;

/**
 * Describes a compiled class by its internal name.
 */
public final class ClassMetadata implements Describable {
    /**
     * The internal name of the class.
     */
    public final InternalName classId;

    /**
     * The internal name of the multifile class facade, or {@code null} if the class is not a multifile class part.
     */
    public final InternalName multifileClassId;

    /**
     * The header the class was read from.
     */
    public final ClassProtoHeader header;

    /**
     * Builds the class id from the header's proto id. A multifile facade name is kept only for a
     * multifile class part, and only when it is non-empty.
     */
    public ClassMetadata(ClassProtoHeader header, ClassProto proto, NameResolver resolver, boolean haveBuiltinsInfo, ClassSource source) {
        InternalName classId = new InternalName(InternalName.fromClassId(NameMapper.toClassId(header.classProtoId)));
        ClassHeaderInfo info = header.info;

        // Any other kind leaves the facade name null, whatever the header info holds.
        String str = (Kind) info.kind == Kind.MULTIFILE_CLASS_PART ? (String) info.multifileClassName : null;

        InternalName multifileClassId = ((str == null || str.length() <= 0) ? null : InternalName.of(str));

        this.classId = classId;
        this.multifileClassId = multifileClassId;
        this.header = header;

        Integer moduleNameIndex = (Integer) ProtoExtensions.getExtension(proto, JvmProtoExtensions.moduleNameExtension);
        if (moduleNameIndex != null) {
            resolver.getString(moduleNameIndex.intValue());
        }
    }

    @Override
    public final String describe() {
        return StringConcat.appendAndBuild(new StringBuilder("Class '"), getClassId().asFqName().qualifiedName.text, '\'');
    }

    /**
     * Splits the internal name at the last '/'. For example, "a/b/C" gives package "a.b" and
     * simple name "C". A name with no '/' is placed in the root package.
     */
    public final ClassId getClassId() {
        InternalName name = this.classId;
        String className = name.value;
        int lastIndexOf = className.lastIndexOf("/");
        PackageName packageName;
        if (lastIndexOf == -1) {
            packageName = PackageName.ROOT;
        } else {
            packageName = new PackageName(className.substring(0, lastIndexOf).replace('/', '.'));
        }
        SimpleName localName = SimpleName.identifier(StringUtils.afterLast('/', name.value));
        return new ClassId(packageName, localName);
    }

    @Override
    public final String toString() {
        return ClassMetadata.class.getSimpleName() + ": " + classId;
    }
}
