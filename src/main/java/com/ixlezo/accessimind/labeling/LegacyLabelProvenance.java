/*
 * Holds where a legacy accessibility label came from: the target package, a 40-character lowercase
 * hex SHA-1 over its signing certificates, a locale, a minimum package version, a full view id,
 * and a source row and type. It also decides whether that label may still be applied. Every
 * instance is built through one private constructor that checks all fields together, whichever
 * source it comes from: database rows, legacy file entries, database backups, JSON or a manual
 * capture. toJson and fromJson round-trip the same fields. allows re-checks the stored identity
 * against the package that is installed at the time of use.
 */
package com.ixlezo.accessimind.labeling;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.UserManager;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ErrorReporter;
import unnamed.Preconditions2;

final class LegacyLabelProvenance {

    /**
     * Final and assigned only after the constructor's checks pass, so any instance that exists
     * holds a consistent combination of values.
     */
    final String origin, packageName, signature, locale;
    final int packageVersion, sourceType;
    final String fullViewId;
    final long rowId;

    private LegacyLabelProvenance(String packageName, String signature, String locale,
            int packageVersion, String fullViewId, long rowId, int sourceType,
            String origin) {
        // Each origin must pair with its own row and type. "database" needs rowId >= 0 and
        // sourceType 0 or 1, "legacy_file" needs -1 and 1, "database_backup" needs rowId >= 0 and
        // 2, and "manual_control" needs -1 and 0. Any other origin fails. The view id must be the
        // package name plus ":id/" plus an identifier, so package "com.app" accepts
        // "com.app:id/title" but rejects "other:id/title".
        if (packageName == null
                || !packageName.matches("[A-Za-z][A-Za-z0-9_]*(\\.[A-Za-z][A-Za-z0-9_]*)*")
                || signature == null || !signature.matches("[0-9a-f]{40}") || locale == null || locale.isEmpty()
                || !locale.matches("[A-Za-z]{2,8}([-_][A-Za-z0-9]{1,8})*")
                || packageVersion < 0
                || ((!"database".equals(origin) || rowId < 0 || (sourceType != 0 && sourceType != 1))
                && (!"legacy_file".equals(origin) || rowId != -1 || sourceType != 1)
                && (!"database_backup".equals(origin) || rowId < 0 || sourceType != 2)
                && (!"manual_control".equals(origin) || rowId != -1 || sourceType != 0))
                || fullViewId == null || !fullViewId.startsWith(packageName + ":id/")
                || !fullViewId.substring((packageName + ":id/").length()).matches("[A-Za-z_][A-Za-z0-9_]*")
                || excluded(fullViewId)) {
            // If fail returns instead of throwing, `throw null` raises a NullPointerException, so
            // construction can never finish with invalid fields.
            Preconditions2.fail("Invalid legacy label identity");
            throw null;
        }
        this.origin = origin; this.packageName = packageName; this.signature = signature;
        this.locale = locale; this.packageVersion = packageVersion;
        this.fullViewId = fullViewId; this.rowId = rowId; this.sourceType = sourceType;
    }

    /**
     * Always tags the origin as "database", so callers must pass rowId >= 0 and sourceType 0 or 1.
     */
    public LegacyLabelProvenance(String packageName, String signature, String locale,
            int packageVersion, String fullViewId, long rowId, int sourceType) {
        this(packageName, signature, locale, packageVersion, fullViewId, rowId, sourceType,
                "database");
    }

    /**
     * Only a JSON integer stored as Integer or Long is accepted; a Double such as 3.0, or a
     * string, is reported and yields null rather than an exception. The range check runs before
     * getInt, so the later int read cannot overflow. The full view id is built as package + ":id/"
     * + view_name.
     */
    public static LegacyLabelProvenance fromFile(JSONObject item) throws JSONException {
        String packageName = item.getString("package_name");
        Object version = item.get("package_version");
        if (!(version instanceof Integer || version instanceof Long)) {
            ErrorReporter.report("Noninteger or out-of-range package version");
            return null;
        }
        long value = ((Number) version).longValue();
        if (value < 0 || value > Integer.MAX_VALUE) {
            ErrorReporter.report("Noninteger or out-of-range package version");
            return null;
        }
        return new LegacyLabelProvenance(packageName,
                item.getString("package_signature"), item.getString("locale"),
                item.getInt("package_version"),
                packageName + ":id/" + item.getString("view_name"), -1, 1, "legacy_file");
    }

    public static LegacyLabelProvenance backup(String packageName, String signature,
            String locale, int packageVersion, String fullViewId, long rowId) {
        return new LegacyLabelProvenance(packageName, signature, locale, packageVersion,
                fullViewId, rowId, 2, "database_backup");
    }

    /**
     * These framework ids are rejected outright. Because of the package prefix rule, they can only
     * reach this check when the package name is "android".
     */
    public static boolean excluded(String fullViewId) {
        return "android:id/text1".equals(fullViewId)
                || "android:id/text2".equals(fullViewId)
                || "android:id/checkbox".equals(fullViewId)
                || "android:id/radio".equals(fullViewId)
                || "android:id/content".equals(fullViewId);
    }

    /**
     * Inverse of toJson. A JSON null sourceRowId becomes -1, which only the legacy_file and
     * manual_control origins accept. packageVersion and sourceType are capped at the int maximum,
     * so the casts cannot wrap.
     */
    public static LegacyLabelProvenance fromJson(JSONObject item) throws JSONException {
        // Entries without an origin are treated as database observations.
        String origin = item.optString("origin", "database");
        long rowId = item.isNull("sourceRowId") ? -1 : integer(item, "sourceRowId", Long.MAX_VALUE);
        return new LegacyLabelProvenance(item.getString("packageName"),
                item.getString("packageSignature"), item.getString("locale"),
                (int) integer(item, "packageVersion", Integer.MAX_VALUE),
                item.getString("fullViewId"), rowId,
                (int) integer(item, "sourceType", Integer.MAX_VALUE), origin);
    }

    /**
     * Rejects non-integer boxes and any value outside 0..max, for example -1. A negative row id
     * therefore has to be stored as JSON null.
     */
    private static long integer(JSONObject item, String name, long max) throws JSONException {
        Object value = item.get(name);
        if (!(value instanceof Integer || value instanceof Long))
            throw new JSONException("Expected integer " + name);
        long result = ((Number) value).longValue();
        if (result < 0 || result > max) throw new JSONException("Integer out of range " + name);
        return result;
    }

    /**
     * Returns null while the user is not unlocked, when the package cannot be found, or when its
     * version code exceeds the int range. Only the default language is stored, for example "en"
     * rather than "en_US".
     */
    public static LegacyLabelProvenance manual(Context context, String packageName,
            String fullViewId) {
        UserManager userManager = context.getSystemService(UserManager.class);
        if (userManager == null || !userManager.isUserUnlocked()) return null;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName,
                    PackageManager.GET_SIGNATURES);
            long version = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                    ? info.getLongVersionCode() : info.versionCode;
            if (version < 0 || version > Integer.MAX_VALUE) return null;
            return new LegacyLabelProvenance(packageName, signature(info),
                    Locale.getDefault().getLanguage(), (int) version, fullViewId, -1, 0,
                    "manual_control");
        } catch (PackageManager.NameNotFoundException | SecurityException
                | NoSuchAlgorithmException | IllegalArgumentException exception) {
            return null;
        }
    }

    /**
     * Feeds every certificate, in array order, into one SHA-1 digest. It gives null if there are
     * no certificates or any of them is null. Each digest byte becomes two lowercase hex digits,
     * for example 0x0A becomes "0a", giving 40 characters that fit the constructor's pattern.
     */
    private static String signature(PackageInfo info) throws NoSuchAlgorithmException {
        Signature[] signatures = info.signatures;
        if (signatures == null || signatures.length == 0) return null;
        MessageDigest digest = MessageDigest.getInstance("SHA-1");
        for (Signature value : signatures) {
            if (value == null) return null;
            digest.update(value.toByteArray());
        }
        StringBuilder builder = new StringBuilder(40);
        for (byte value : digest.digest()) {
            builder.append(Character.forDigit((value >>> 4) & 15, 16));
            builder.append(Character.forDigit(value & 15, 16));
        }
        return builder.toString();
    }

    /**
     * The checks run in order: user unlocked, key match, language, installed version at least the
     * recorded one, and an equal signature digest. The stored locale must be the current language,
     * alone or followed by '_' or '-', so "en_US" passes under "en" but fails under "fr". A failed package lookup gives
     * false.
     */
    public boolean allows(Context context, String requestedKey) {
        UserManager userManager = context.getSystemService(UserManager.class);
        if (userManager == null || !userManager.isUserUnlocked()
                || !key().equals(requestedKey)) return false;
        String language = Locale.getDefault().getLanguage();
        if (language.isEmpty() || !locale.startsWith(language)
                || (locale.length() > language.length()
                && locale.charAt(language.length()) != '_'
                && locale.charAt(language.length()) != '-')) return false;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName,
                    PackageManager.GET_SIGNATURES);
            long version = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                    ? info.getLongVersionCode() : info.versionCode;
            return version >= packageVersion
                    && signature.equals(signature(info));
        } catch (PackageManager.NameNotFoundException | SecurityException
                | NoSuchAlgorithmException exception) {
            return false;
        }
    }

    /**
     * Leaves out origin, rowId and sourceType, so the same label reached from different sources
     * gives the same identity.
     */
    public String identity() {
        return packageName + '\n' + signature + '\n' + fullViewId + '\n' + locale + '\n'
                + packageVersion;
    }

    /**
     * For example "com.app|id:com.app:id/title"; allows compares the requested key against this
     * exact string.
     */
    public String key() {
        return packageName + "|id:" + fullViewId;
    }

    /**
     * A negative rowId is written as JSON null, which fromJson reads back as -1.
     */
    public JSONObject toJson() throws JSONException {
        return new JSONObject().put("packageName", packageName).put("packageSignature", signature)
                .put("locale", locale).put("packageVersion", packageVersion)
                .put("fullViewId", fullViewId)
                .put("sourceRowId", rowId < 0 ? JSONObject.NULL : rowId)
                .put("sourceType", sourceType)
                .put("origin", origin);
    }
}
