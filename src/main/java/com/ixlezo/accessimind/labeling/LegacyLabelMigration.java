/*
 * Moves custom labels from a legacy SQLite label database in the package's own storage into
 * AutomaticLabelStore, guarding against data loss. migrate first checks the thread, context,
 * storage kind and unlock state, then asks backup for a verified copy of the database files. It
 * copies that copy into a scratch snapshot, opens the snapshot read-only, checks its integrity and
 * reads the labels table row by row. Rows are validated, imported or only recorded for undo, and
 * the collected undo lists are seeded last. fingerprints, hash, digest and hex supply the SHA-256
 * checks, and deleteTemporary removes scratch directories.
 */
package com.ixlezo.accessimind.labeling;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Looper;
import android.os.UserManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.Logger5;
import unnamed.StringUtils3;
import unnamed.ThrowHelper;

public final class LegacyLabelMigration {
    private static final String DB = "labelsDatabase.db";
    /**
     * The database plus its write-ahead log and shared-memory sidecars; only these names are
     * fingerprinted and copied into a backup.
     */
    private static final String[] FILES = {DB, DB + "-wal", DB + "-shm"};
    /**
     * 128 MiB, that is 134,217,728 bytes; any one file over this makes fingerprints return null,
     * so backup gives up and migrate reports DEFERRED_RETRY.
     */
    private static final long MAX_FILE = 128L * 1024L * 1024L;

    /**
     * DEFERRED_LOCKED and DEFERRED_RETRY mean the call can be repeated later, NO_DATABASE means
     * nothing exists to migrate, and FAILED covers package lookup, device-protected contexts and
     * SQLite, security or JSON errors.
     */
    public enum Status { DEFERRED_LOCKED, DEFERRED_RETRY, NO_DATABASE, IMPORTED, FAILED }

    /**
     * The counts hold whatever was reached before migration stopped, so an early DEFERRED_RETRY
     * can still carry partial imported and skipped totals.
     */
    public static final class Result {
        public final Status status;
        public final int importedCount;
        public final int skippedCount;

        private Result(Status status, int importedCount, int skippedCount) {
            this.status = status;
            this.importedCount = importedCount;
            this.skippedCount = skippedCount;
        }

        public Result(Status status, int importedCount, int skippedCount, int reserved) {
            this(status, importedCount, skippedCount);
        }
    }

    private LegacyLabelMigration() {
    }

    /**
     * Synchronized on the class, so overlapping calls run one after another rather than sharing
     * snapshot or backup directories.
     */
    public static synchronized Result migrate(Context context) {
        // Calls from the main looper thread are refused with DEFERRED_RETRY, because the work
        // below hashes files and reads a database.
        if (context == null || Looper.myLooper() == Looper.getMainLooper()) {
            return new Result(Status.DEFERRED_RETRY, 0, 0);
        }

        final Context source;
        try {
            // A context for this same package with flags 0; if the lookup fails, the result is
            // FAILED rather than a retry.
            source = context.createPackageContext(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException missingPackage) {
            return new Result(Status.FAILED, 0, 0);
        }
        // A device-protected context is rejected, so the legacy database is only looked up through
        // a context that is not device-protected storage.
        if (source == null || source.isDeviceProtectedStorage()) {
            return new Result(Status.FAILED, 0, 0);
        }
        UserManager userManager = source.getSystemService(UserManager.class);
        // Credential-encrypted storage stays unreadable until the user unlocks, so a locked user
        // is deferred and not reported as a failure.
        if (userManager == null || !userManager.isUserUnlocked()) {
            return new Result(Status.DEFERRED_LOCKED, 0, 0);
        }

        File legacy = source.getDatabasePath(DB);
        if (!legacy.isFile()) {
            return new Result(Status.NO_DATABASE, 0, 0);
        }

        File snapshot = null;
        int imported = 0;
        int skipped = 0;
        try {
            // Returns the raw directory inside the committed backup, or null when no backup could
            // be made or verified.
            File ignored = backup(source, legacy);
            if (ignored == null) {
                return new Result(Status.DEFERRED_RETRY, 0, 0);
            }
            // The scratch snapshot sits beside raw, so SQLite works on a throwaway copy and never
            // writes sidecar files into the verified backup.
            snapshot = new File(ignored.getParentFile(), "query-" + UUID.randomUUID());
            if (!snapshot.mkdir()) {
                throw new IOException("Cannot create private label snapshot");
            }
            // Only the database and WAL are copied; SQLite can rebuild shared memory from the WAL
            // when it opens the copy.
            for (String name : new String[]{DB, DB + "-wal"}) {
                File source1 = new File(ignored, name);
                if (source1.isFile()) {
                    Files.copy(source1.toPath(), new File(snapshot, name).toPath());
                }
            }

            AutomaticLabelStore store = AutomaticLabelStore.getInstance(source);
            // The backup directory name is "backup-" plus the content hash, so a retry over
            // unchanged files reuses the same migration id.
            final String migrationId = ignored.getParentFile().getName();
            final ArrayList<AutomaticLabelStore.Record> undoSet = new ArrayList<>();
            final ArrayList<AutomaticLabelStore.Record> undoRemoved = new ArrayList<>();
            try (SQLiteDatabase database = SQLiteDatabase.openDatabase(
                    new File(snapshot, DB).getAbsolutePath(),
                    null,
                    SQLiteDatabase.OPEN_READONLY |
                            SQLiteDatabase.NO_LOCALIZED_COLLATORS)) {
                // If quick_check yields no row or anything other than "ok", the IOException turns
                // into DEFERRED_RETRY, not FAILED.
                try (Cursor integrity = database.rawQuery("PRAGMA quick_check", null)) {
                    if (!integrity.moveToFirst() ||
                            !"ok".equals(integrity.getString(0))) {
                        throw new IOException("Invalid label snapshot");
                    }
                }
                // Column indexes below follow this order, from 0 for _id to 8 for sourceType; rows
                // are read in ascending _id.
                try (Cursor cursor = database.query(
                        "labels",
                        new String[]{"_id", "packageName", "packageSignature", "viewName",
                                "text", "locale", "packageVersion", "timestamp", "sourceType"},
                        null, null, null, null, "_id ASC")) {
                    while (cursor.moveToNext()) {
                        // _id, packageVersion and sourceType must be stored as INTEGER; a NULL or
                        // a text value such as '3' causes the row to be skipped.
                        if (cursor.getType(0) != Cursor.FIELD_TYPE_INTEGER ||
                                cursor.getType(6) != Cursor.FIELD_TYPE_INTEGER ||
                                cursor.getType(8) != Cursor.FIELD_TYPE_INTEGER) {
                            skipped++;
                            continue;
                        }
                        int sourceType = cursor.getInt(8);
                        // Only source types 0, 1 and 2 are handled; any other value is skipped.
                        if (sourceType != 0 && sourceType != 1 && sourceType != 2) {
                            skipped++;
                            continue;
                        }
                        final LegacyLabelProvenance provenance;
                        try {
                            // The view id is built as package plus ":id/" plus viewName, for
                            // example "com.example.app" and "send" give "com.example.app:id/send".
                            // An IllegalArgumentException from either provenance path counts as a
                            // skip.
                            String packageName = cursor.getString(1);
                            provenance = sourceType == 2
                                    ? LegacyLabelProvenance.backup(
                                            packageName,
                                            cursor.getString(2),
                                            cursor.getString(5),
                                            cursor.getInt(6),
                                            packageName + ":id/" + cursor.getString(3),
                                            cursor.getLong(0))
                                    : new LegacyLabelProvenance(
                                            packageName,
                                            cursor.getString(2),
                                            cursor.getString(5),
                                            cursor.getInt(6),
                                            packageName + ":id/" + cursor.getString(3),
                                            cursor.getLong(0),
                                            sourceType);
                        } catch (IllegalArgumentException malformed) {
                            skipped++;
                            continue;
                        }
                        String text = cursor.getString(4);
                        // Text that is null, only whitespace such as "   ", or longer than 10000
                        // characters is skipped.
                        if (text == null || text.trim().isEmpty() ||
                                text.length() > 10000) {
                            skipped++;
                            continue;
                        }
                        AutomaticLabelStore.Record migrated =
                                new AutomaticLabelStore.Record(
                                        provenance.key(),
                                        provenance.packageName,
                                        text,
                                        1.0f,
                                        true,
                                        true,
                                        true,
                                        cursor.getLong(7),
                                        "legacy_custom_label");
                        if (sourceType == 2) {
                            // Backup-sourced labels are only recorded for undo, not imported.
                            undoRemoved.add(AutomaticLabelStore.legacyRecord(migrated, provenance));
                        } else {
                            // Type 1 rows are also remembered in undoSet before import; type 0
                            // rows are only imported.
                            if (sourceType == 1) {
                                undoSet.add(AutomaticLabelStore.legacyRecord(migrated,
                                        provenance));
                            }
                            // A negative result stops the whole run with DEFERRED_RETRY and the
                            // counts so far. A result of 1 counts as imported, and any other value
                            // falls through to skipped.
                            int result = store.importLegacyRecord(migrated, provenance,
                                    migrationId);
                            if (result < 0) {
                                return new Result(Status.DEFERRED_RETRY, imported, skipped);
                            }
                            if (result == 1) {
                                imported++;
                                continue;
                            }
                        }
                        // Reached by every type 2 row and by any import result that is neither
                        // negative nor 1.
                        skipped++;
                    }
                }
            }

            // Undo data is seeded only after every row is read. If seeding fails, the result is
            // DEFERRED_RETRY even though records may already have been imported.
            if (!store.seedDatabaseUndo(migrationId, undoSet, undoRemoved)) {
                return new Result(Status.DEFERRED_RETRY, imported, skipped);
            }
            return new Result(Status.IMPORTED, imported, skipped);
        } catch (IOException ioError) {
            return new Result(Status.DEFERRED_RETRY, imported, skipped);
        } catch (SQLiteException | SecurityException | JSONException error) {
            return new Result(Status.FAILED, imported, skipped);
        } finally {
            // Runs on every exit, including returns inside the row loop; only the snapshot is
            // removed and the backup directory is kept.
            if (snapshot != null) {
                deleteTemporary(snapshot);
            }
        }
    }

    /**
     * Makes or reuses a backup whose directory name is the hash of the source file hashes, and
     * returns its raw directory or null.
     */
    private static File backup(Context context, File database)
            throws IOException, JSONException {
        File root = new File(context.getFilesDir(), "accessimind_legacy_labels_backup_v1");
        if (!root.isDirectory() && !root.mkdirs()) {
            Logger5.report("Cannot create private label backup");
            return null;
        }
        // Null when the database is missing or a file exceeds MAX_FILE.
        Map<String, String> before = fingerprints(database.getParentFile());
        if (before == null) {
            return null;
        }
        JSONObject source = new JSONObject();
        for (Map.Entry<String, String> entry : before.entrySet()) {
            source.put(entry.getKey(), entry.getValue());
        }
        // The JSON of name-to-hash pairs is hashed again to form the backup name, so any change to
        // a file's contents, or a sidecar appearing or vanishing, gives a different directory.
        String hash = hash(source.toString().getBytes(StandardCharsets.UTF_8));
        File finalBackup = new File(root, StringUtils3.concat("backup-", hash));
        File raw = new File(finalBackup, "raw");
        // An existing backup is reused only if its raw copies still match the current source
        // hashes; otherwise null leads to a retry.
        if (finalBackup.isDirectory()) {
            return before.equals(fingerprints(raw)) ? raw : null;
        }

        // Files are copied into a uniquely named pending directory, and the final name appears
        // only through the rename below after verification.
        File pending = new File(root, "pending-" + UUID.randomUUID());
        raw = new File(pending, "raw");
        if (!raw.mkdirs()) {
            Logger5.report("Cannot create private label backup");
            return null;
        }
        try {
            for (String name : before.keySet()) {
                Files.copy(new File(database.getParentFile(), name).toPath(),
                        new File(raw, name).toPath());
            }
            // Commit only when neither the source nor the copy changed during copying.
            if (before.equals(fingerprints(database.getParentFile())) &&
                    before.equals(fingerprints(raw))) {
                // The hash list is stored beside raw, recording which source state the backup
                // captured.
                Files.write(new File(pending, "source-hashes.json").toPath(),
                        source.toString().getBytes(StandardCharsets.UTF_8));
                if (!pending.renameTo(finalBackup)) {
                    throw new IOException("Cannot commit private label backup");
                }
                return new File(finalBackup, "raw");
            }
        } catch (Throwable error) {
            deleteTemporary(raw);
            Files.deleteIfExists(new File(pending, "source-hashes.json").toPath());
            Files.deleteIfExists(pending.toPath());
            throw error;
        }
        // Reached when the source or the copy changed while copying; the attempt is discarded and
        // null makes migrate retry.
        deleteTemporary(raw);
        Files.deleteIfExists(new File(pending, "source-hashes.json").toPath());
        Files.deleteIfExists(pending.toPath());
        return null;
    }

    /**
     * Maps each present file name from FILES, in FILES order, to lowercase hex SHA-256. Missing
     * sidecars are left out, so equals also compares which files exist.
     */
    private static Map<String, String> fingerprints(File directory) throws IOException {
        Map<String, String> result = new LinkedHashMap<>();
        for (String name : FILES) {
            File file = new File(directory, name);
            if (!file.isFile()) {
                continue;
            }
            if (file.length() > MAX_FILE) {
                Logger5.report("Label backup exceeds bound");
                return null;
            }
            try (InputStream input = Files.newInputStream(file.toPath())) {
                MessageDigest digest = digest();
                byte[] buffer = new byte[16384];
                // Reads in 16 KiB chunks, so memory use stays fixed up to the MAX_FILE bound.
                for (int read; (read = input.read(buffer)) != -1;) {
                    digest.update(buffer, 0, read);
                }
                result.put(name, hex(digest.digest()));
            }
        }
        if (!result.containsKey(DB)) {
            Logger5.report("Missing label database");
            return null;
        }
        return result;
    }

    private static String hash(byte[] value) {
        return hex(digest().digest(value));
    }

    /**
     * A new SHA-256 instance on each call; a missing algorithm is passed to ThrowHelper.
     */
    private static MessageDigest digest() {
        try {
            return MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException error) {
            ThrowHelper.throwRuntimeWrapped("SHA-256", error);
            return null;
        }
    }

    /**
     * Two lowercase digits per byte, high nibble first. For example, byte 0xA3 gives "a3", and a
     * 32-byte digest gives 64 characters.
     */
    private static String hex(byte[] value) {
        StringBuilder output = new StringBuilder(value.length * 2);
        for (byte next : value) {
            output.append(Character.forDigit((next >>> 4) & 0xf, 16));
            output.append(Character.forDigit(next & 0xf, 16));
        }
        return output.toString();
    }

    /**
     * Deletes the four known database file names, then the directory itself, which only succeeds
     * once nothing else remains inside it.
     */
    private static void deleteTemporary(File directory) {
        // Best-effort cleanup; failures are ignored.
        for (String name : new String[]{DB, DB + "-wal", DB + "-shm", DB + "-journal"}) {
            try {
                Files.deleteIfExists(new File(directory, name).toPath());
            } catch (IOException expected) {
            }
        }
        try {
            Files.deleteIfExists(directory.toPath());
        } catch (IOException expected) {
        }
    }
}
