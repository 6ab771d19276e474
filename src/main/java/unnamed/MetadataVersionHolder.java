/*
 * Decodes a class descriptor from Kotlin @Metadata: its data and d2 strings give a name resolver
 * and a PackageProto, which MetadataDecoder turns into descriptor.
 */
package unnamed;

import kotlin.Metadata;

public final class MetadataVersionHolder extends MetadataSource {
    public final ClassMetadata descriptor;

    public MetadataVersionHolder(Metadata metadata) {
        super();
        Pair2 pair = j41.f(KotlinMetadataReader.a(metadata), metadata.d2());
        n31 nameResolver = (n31) pair.first;
        // The flag is true only when the metadata version mv is below 1.4.0, e.g. 1.3.x.
        this.descriptor = MetadataDecoder.c((PackageProto) pair.second, nameResolver, new VersionNumber(metadata.mv()).a(new VersionNumber(1, 4, 0)) < 0, 4);
        new VersionNumber(metadata.mv());
        metadata.xi();
    }
}
