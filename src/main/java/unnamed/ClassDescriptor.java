package unnamed;

/**
 * A Kotlin class descriptor as the metadata error reporter names it (ErrorReporter
 * reportIncompleteHierarchy). No file in the build reads its members; its Kotlin-reflect role is in
 * ClassDescriptorLibraryRoles.
 */
public final class ClassDescriptor {
}
