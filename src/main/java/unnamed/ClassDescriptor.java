package unnamed;

public final class ClassDescriptor extends BaseDescriptor {
    public final PackageProto proto;
    public final ClassDescriptor parent;
    public final ClassId classId;
    public final DeclarationKind kind;
    public final boolean hasClassFlag;

    public ClassDescriptor(PackageProto packageProto, StringSource stringSource, CommandManifest commandManifest, Config config, ClassDescriptor classDescriptor) {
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
