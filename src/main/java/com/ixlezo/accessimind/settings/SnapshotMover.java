/*
 * SnapshotMove that moves the first path to the second by delegating to
 * SettingsPreservationManager.moveAtomically.
 */
package com.ixlezo.accessimind.settings;

import java.io.IOException;
import java.nio.file.Path;

public final class SnapshotMover implements SettingsPreservationManager.SnapshotMove {
    @Override
    public final void move(final Path path, final Path path2) throws IOException {
        SettingsPreservationManager.moveAtomically(path, path2);
    }
}
