/*
 * Decodes a Kotlin class's Metadata annotation into a class descriptor. The data and string arrays
 * yield a name resolver and a type table, which DescriptorDecoder uses together with the metadata
 * version.
 */
package unnamed;

import kotlin.Metadata;

public final class MetadataDescriptorHolder extends MetadataHolder {

    public final DecodedClass descriptor;

    public MetadataDescriptorHolder(Metadata metadata) {
        super();
        Pair2 pair = DataReader.read(MetadataArrays.dataOf(metadata), metadata.d2());
        NameResolver nameResolver = (NameResolver) pair.first;
        TypeTable typeTable = (TypeTable) pair.second;
        // e.g. an mv of 1.3.70 compares below 1.4.0, so the decoder gets true.
        VersionNumber version = new VersionNumber(metadata.mv());
        // The flag marks metadata written before version 1.4.0.
        this.descriptor = DescriptorDecoder.decode(typeTable, nameResolver, version.compare(new VersionNumber(1, 4, 0)) < 0, 4);
        new VersionNumber(metadata.mv());
        metadata.xi();
    }
}
