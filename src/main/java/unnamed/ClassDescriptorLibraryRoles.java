/*
 * The Kotlin-reflect role of ClassDescriptor, as it was written: a class descriptor read from
 * package metadata (proto, parent, class id, declaration kind and class flag, path from the class
 * id). Its base and types (BaseDescriptor, PackageProto, ClassId, Config, ClassIdResolver,
 * FlagRegistry, and CommandManifest's protobuf messages) are absent from the tree and no file in
 * the build uses these members, so the role was taken out of ClassDescriptor; nothing calls this
 * class and it stays out of the build.
 */
package unnamed;

public final class ClassDescriptorLibraryRoles extends BaseDescriptor {
    public final PackageProto proto;
    public final ClassDescriptorLibraryRoles parent;
    public final ClassId classId;
    public final DeclarationKind kind;
    public final boolean hasClassFlag;

    public ClassDescriptorLibraryRoles(PackageProto packageProto, StringSource stringSource, CommandManifest commandManifest, Config config, ClassDescriptorLibraryRoles classDescriptor) {
        super(stringSource, commandManifest, config, 1);
        this.proto = packageProto;
        this.parent = classDescriptor;
        // The class id is resolved from the proto's name index through the given string source.
        this.classId = ClassIdResolver.resolve(stringSource, packageProto.nameIndex);
        DeclarationKind declaredKind = (DeclarationKind) FlagRegistry.CLASS_KIND.get(packageProto.flags);
        // A flags value with no registered kind falls back to CLASS.
        this.kind = declaredKind == null ? DeclarationKind.CLASS : declaredKind;
        this.hasClassFlag = FlagRegistry.CLASS_FLAG.get(packageProto.flags);
        FlagRegistry.EXTRA_FLAG.getClass();
    }

    @Override
    public final PathChain getPath() {
        return this.classId.toPath();
    }
}
