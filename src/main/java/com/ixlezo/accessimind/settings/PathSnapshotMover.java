/*
 * Implements the snapshot-move hook by delegating each move directly to the manager's atomic file
 * move.
 */
package com.ixlezo.accessimind.settings;

import java.io.IOException;
import java.nio.file.Path;

public final class PathSnapshotMover implements SettingsPreservationManager.SnapshotMove {
    @Override
    public final void move(Path source, Path target) throws IOException {
        SettingsPreservationManager.moveFileAtomically(source, target);
    }
}
