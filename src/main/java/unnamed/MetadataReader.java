/*
 * Reads a class's declared annotations to build its metadata header, or returns null when none can
 * be formed. A collector starts empty and annotation visitors fill it. Its version is then checked
 * against the supported version, and data from an incompatible version is kept aside as
 * incompatibleData instead of being dropped.
 */
package unnamed;

import java.lang.annotation.Annotation;

public abstract class MetadataReader {
    public static ReflectedClassMetadata readMetadata(Class klass) {
        MetadataCollector collector = new MetadataCollector();
        // Every collector field is reset explicitly, so the result depends only on this class's
        // annotations.
        collector.metadataVersion = null;
        collector.extraString = null;
        collector.extraInt = 0;
        collector.data = null;
        collector.strings = null;
        collector.incompatibleData = null;
        collector.headerKind = null;
        for (Annotation annotation : klass.getDeclaredAnnotations()) {
            Class type = ClassMapping.javaClassOf(ClassMapping.annotationClassOf(annotation));
            ClassId classId = ClassIds.classIdOf(type);
            AnnotationArgumentVisitor visitor;
            // The main metadata annotation is always visited. Older-style annotations are
            // consulted only when not globally ignored and until one has supplied a header kind,
            // so the first known one wins.
            if (classId.asFqName().equals(MetadataNames.METADATA)) {
                visitor = new MetadataArgumentsVisitor(29, collector);
            } else if (!MetadataCollector.ignoreOldStyleAnnotations && collector.headerKind == null) {
                HeaderKind kind = (HeaderKind) MetadataCollector.HEADER_KINDS.get(classId);
                if (kind != null) {
                    collector.headerKind = kind;
                    visitor = new OldStyleArgumentsVisitor(3, collector);
                } else {
                    visitor = null;
                }
            } else {
                visitor = null;
            }
            if (visitor != null) {
                AnnotationArguments.visitArguments(visitor, annotation, type);
            }
        }

        // Both a header kind and a version must have been found; otherwise the class is treated as
        // having no metadata.
        if (collector.headerKind == null || collector.metadataVersion == null) {
            return null;
        }

        MetadataVersion version = new MetadataVersion(collector.metadataVersion, (collector.extraInt & 8) != 0);
        VersionNumber lastSupportedVersion = MetadataVersion.CURRENT;
        // A version without strict semantics may be accepted up to NEXT when NEXT is newer than
        // CURRENT; for example, with CURRENT 1.9 and NEXT 2.0, a non-strict 2.0 passes while 2.1
        // does not.
        VersionNumber candidate = version.strictSemantics ? lastSupportedVersion : MetadataVersion.NEXT;
        if (candidate.major > lastSupportedVersion.major
                || candidate.major >= lastSupportedVersion.major && candidate.minor > lastSupportedVersion.minor) {
            lastSupportedVersion = candidate;
        }

        // Versions 1.0 and 0.x, and versions newer than the supported one, are incompatible
        int minor = version.minor;
        int major = version.major;
        boolean compatible = false;
        if ((major != 1 || minor != 0) && major != 0) {
            compatible = !(major > lastSupportedVersion.major
                    || major >= lastSupportedVersion.major && minor > lastSupportedVersion.minor);
        }

        if (!compatible) {
            collector.incompatibleData = collector.data;
            collector.data = null;
        } else {
            HeaderKind kind = collector.headerKind;
            // For these kinds the data array is required, so a compatible header without it yields
            // null.
            if ((kind == HeaderKind.CLASS || kind == HeaderKind.FILE_FACADE || kind == HeaderKind.MULTIFILE_CLASS_PART)
                    && collector.data == null) {
                return null;
            }
        }

        ClassHeader header = new ClassHeader(collector.headerKind, version, collector.data,
                collector.incompatibleData, collector.strings, collector.extraString, collector.extraInt);
        return new ReflectedClassMetadata(klass, header);
    }
}
