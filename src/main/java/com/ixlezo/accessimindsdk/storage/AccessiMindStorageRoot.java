/*
 * Resolves the application's storage directory under an external base, choosing between a
 * canonical child and a legacy child, and renaming the legacy child to the canonical name when
 * only it exists. resolve canonicalizes the base, rejects symbolic links at either child, then
 * branches on the directory, exists and populated checks, which never follow links. Each outcome
 * returns a Result holding the chosen directory, a Status naming the branch, and any rename
 * failure. The method is synchronized on the class, and its catch branches handle changes made
 * meanwhile by other processes.
 */
package com.ixlezo.accessimindsdk.storage;

import java.io.File;
import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;

public final class AccessiMindStorageRoot {
  private AccessiMindStorageRoot() {}

  public enum Status {
    CANONICAL_EXISTING, CANONICAL_CREATED, MIGRATED_SAME_PARENT_MOVE,
    LEGACY_RETAINED_MOVE_FAILED, BOTH_EXIST_LEGACY_SELECTED,
    BOTH_EXIST_CANONICAL_POPULATED, CANONICAL_CONFLICT_LEGACY_SELECTED,
    CANONICAL_AFTER_CONCURRENT_MOVE
  }

  public static final class Result {
    public final File directory;
    public final Status status;
    /**
     * Set only for LEGACY_RETAINED_MOVE_FAILED and CANONICAL_AFTER_CONCURRENT_MOVE; null for every
     * other status.
     */
    public final IOException migrationFailure;
    private Result(Path d, Status s, IOException e) {
      directory = d.toFile(); status = s; migrationFailure = e;
    }
  }

  /**
   * Picks the storage root under the given base, moving a legacy directory
   * to the canonical name when only the legacy one exists.
   */
  public static synchronized Result resolve(File appSpecificExternal) throws IOException {
    if (appSpecificExternal == null) throw new IOException(
        "External storage is unavailable");
    // toRealPath resolves links in the base itself and throws if the base does not exist, so both
    // child paths hang off a real path.
    Path base = appSpecificExternal.toPath().toRealPath();
    if (!Files.isDirectory(base))
      throw new IOException("External storage base is not a directory");
    Path canonical = base.resolve("AccessiMind");
    Path legacy = base.resolve("\u89e3\u8bf4");
    if (Files.isSymbolicLink(canonical) || Files.isSymbolicLink(legacy))
      throw new IOException("Application storage root is a symbolic link");
    boolean legacyDirectory = directory(legacy);
    boolean canonicalDirectory = directory(canonical);
    // A canonical path that is not a directory is tolerated only when a legacy directory can be
    // returned instead.
    if (exists(canonical)) {
      if (!canonicalDirectory) {
        if (legacyDirectory)
          return new Result(legacy,
              Status.CANONICAL_CONFLICT_LEGACY_SELECTED, null);
        throw new IOException(
            "AccessiMind storage path is occupied by a non-directory");
      }
      if (legacyDirectory) {
        // Legacy is kept unless it is empty and canonical has entries; for example, two empty
        // directories select legacy.
        if (!populated(legacy) && populated(canonical))
          return new Result(canonical,
              Status.BOTH_EXIST_CANONICAL_POPULATED, null);
        return new Result(legacy, Status.BOTH_EXIST_LEGACY_SELECTED, null);
      }
      return new Result(canonical, Status.CANONICAL_EXISTING, null);
    }
    if (legacyDirectory) {
      try {
        Files.move(legacy, canonical);
        return new Result(canonical, Status.MIGRATED_SAME_PARENT_MOVE, null);
      } catch (IOException | SecurityException error) {
        // A SecurityException is wrapped so callers receive an IOException either way.
        IOException migrationFailure = error instanceof IOException
            ? (IOException) error
            : new IOException("Storage rename was denied", error);
        // After a failed move, the two names are checked again to tell whether legacy is still in
        // place or another process completed the move meanwhile.
        if (directory(legacy))
          return new Result(legacy, Status.LEGACY_RETAINED_MOVE_FAILED,
              migrationFailure);
        if (directory(canonical))
          return new Result(canonical,
              Status.CANONICAL_AFTER_CONCURRENT_MOVE, migrationFailure);
        throw migrationFailure;
      }
    }
    if (exists(legacy))
      throw new IOException(
          "Legacy storage path is occupied by a non-directory");
    try {
      Files.createDirectory(canonical);
    } catch (FileAlreadyExistsException error) {
      if (directory(canonical))
        return new Result(canonical, Status.CANONICAL_EXISTING, null);
      throw error;
    }
    return new Result(canonical, Status.CANONICAL_CREATED, null);
  }

  private static boolean directory(Path path) {
    // A symbolic link is never counted as a directory, even when it points at one.
    return !Files.isSymbolicLink(path)
        && Files.isDirectory(path, LinkOption.NOFOLLOW_LINKS);
  }

  private static boolean exists(Path path) {
    return Files.exists(path, LinkOption.NOFOLLOW_LINKS);
  }

  private static boolean populated(Path directory) throws IOException {
    try (DirectoryStream<Path> children = Files.newDirectoryStream(directory)) {
      // Returns after the first entry is seen, without listing the rest of the directory.
      return children.iterator().hasNext();
    }
  }
}
