/*
 * Reads a gesture backup from a stream and collects its gesture actions into an unmodifiable list
 * of GestureAction. The input may be JSON text, base64 text holding a zip, or a raw zip. A zip is
 * scanned for config entries and for at most one nested gesture.dat archive; when that archive
 * exists it is parsed at depth 1 in place of the outer configs. One ItemHolderInfo counts bytes
 * and entries across both archives, so the limits cover the whole backup. Each format or limit
 * violation is passed to Preconditions2.fail.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class GestureBackup 
{

    /**
     * Turns each key of config that passes the pattern check and has a String value into at most
     * one GestureAction. directory is prefixed to the action when it is looked up in
     * archiveEntries, so an action naming a file stored next to the config is marked as a file
     * reference.
     */
    public static void parseGestures(String configName, String directory, JSONObject config, Set archiveEntries,
            ArrayList gestures)
            throws JSONException
    {
        Iterator<String> keys = config.keys();

        while (keys.hasNext())
        {
            String key = keys.next();

            if (!key.matches(""))
            {
                continue;
            }

            Object value = config.get(key);
            if (!(value instanceof String))
            {
                continue;
            }

            String action = (String) value;
            int length = action.length();
            boolean referencesFile = false;
            int codePoint;

            // Only the first non-whitespace character matters; all-whitespace actions are skipped
            for (int index = 0; index < length; index += Character.charCount(codePoint))
            {
                codePoint = action.codePointAt(index);

                if (!Character.isWhitespace(codePoint))
                {
                    // The length is counted in UTF-16 units over the whole action, leading
                    // whitespace included.
                    if (action.length() > 1024)
                    {
                        Preconditions2.fail("Gesture action too long");
                        return;
                    }

                    String prefix = directory.isEmpty() ? "" : directory.concat("/");
                    // Backslashes become slashes, so the action sounds\tap in directory cfgA is
                    // looked up as cfgA/sounds/tap.
                    String entryPath = new StringBuilder().append(prefix).append(action.replace('\\', '/')).toString();

                    if (archiveEntries.contains(entryPath) || action.contains("/") || action.contains("\\")
                            || action.toLowerCase(Locale.ROOT).endsWith(""))
                    {
                        referencesFile = true;
                    }

                    // The size is checked before each add on the shared list, so one backup yields
                    // at most 4096 gestures across all its configs.
                    if (gestures.size() == 4096)
                    {
                        Preconditions2.fail("Too many gestures");
                        return;
                    }

                    gestures.add(new GestureAction(configName, key, action, referencesFile));
                    // The break ends the scan at the first non-whitespace code point, so an action
                    // made only of whitespace adds nothing.
                    break;
                }
            }
        }

    }

    /**
     * Turns backslashes into slashes and drops one trailing slash for directories. It then rejects
     * paths longer than 512 chars, paths containing ':' or a NUL char, and any empty, '.' or '..'
     * segment. Splitting with limit -1 keeps trailing empty segments, so a//b, a file named a/,
     * and /a are all rejected.
     */
    public static String sanitizeArchivePath(String path, boolean isDirectory)
    {
        path = path.replace('\\', '/');
        if ((isDirectory) && (path.endsWith("/")))
        {
            path = StringUtils.dropLast(1, 0, path);
        }
        if ((path.length() > 512) || (path.contains(":")) || (path.indexOf('\000') >= 0))
        {
            Preconditions2.fail("Invalid gesture archive path");
            return null;
        }
        String[] segments = path.split("/", -1);
        int count = segments.length;
        for (int index = 0; index < count; index++)
        {
            String segment = segments[index];
            if ((segment.isEmpty()) || (segment.equals(".")) || (segment.equals("..")))
            {
                Preconditions2.fail("Invalid gesture archive path");
                return null;
            }
        }
        return path;
    }

    /**
     * True only when there are at least four bytes starting with 80, 75 followed by 3, 4 or by 5,
     * 6, which are the zip local-header and end-of-directory signatures.
     */
    public static boolean isZipData(byte[] data)
    {
        if ((data.length >= 4) && (data[0] == 80) && (data[1] == 75)) {
            if (((data[2] == 3) && (data[3] == 4)) || ((data[2] == 5) && (data[3] == 6))) {
                return true;
            }
        }
        return false;
    }

    public static List parseBackup(InputStream stream)
            throws IOException, JSONException
    {
        if (stream == null)
        {
            Preconditions2.fail("Missing gesture backup");
            return null;
        }
        // The whole input is capped at 16777216 bytes (16 MiB). No holder is passed, so this read
        // does not add to the shared total.
        byte[] data = readLimited(stream, 16777216, null, true);
        ArrayList gestures = new ArrayList();
        // This fresh ItemHolderInfo is shared by every archive read for this backup.
        parseBackupBytes(data, gestures, new ItemHolderInfo(), 0);

        ArrayList result = new ArrayList(gestures.size());
        Iterator iterator = gestures.iterator();
        while ((iterator.hasNext()))
        {
            Object gesture = iterator.next();
            Objects.requireNonNull(gesture);
            result.add(gesture);
        }
        return Collections.unmodifiableList(result);
    }

    /**
     * Reads the stream while enforcing max_size for this stream and a shared total limit through holder.
     *
     * @param verify whether the read bytes are kept and returned
     */
	public static byte[] readLimited(InputStream stream, int max_size, ItemHolderInfo holder, boolean verify)
            throws IOException
    {
        ByteArrayOutputStream output;
        byte[] buffer;
        int total = 0;
        if (verify) { 
        		output = new ByteArrayOutputStream();
        }else{
        	output = null;
        }
        buffer = new byte[8192];
        while (true)
        {
            int read = stream.read(buffer);
            if(read == -1)
            {
                break;
            }

            total += read;
            if (holder != null)
            {
                holder.byteCount += read;
            }
            // The check runs before writing, so a read that crosses a limit is never copied. total
            // covers this stream only, while holder.byteCount covers all streams of one backup, up
            // to 33554432 bytes. With max_size 131072 and full 8192-byte reads, the 17th read
            // brings total to 139264 and fails.
            if ((total > max_size) || ((holder != null) && (holder.byteCount > 33554432)))
            {
                Preconditions2.fail("Gesture backup exceeds size limit");
                return null;
            }

            if (output != null)
            {
                output.write(buffer, 0, read);
            }
        }

        if (output == null){
            // With verify false the stream is only drained and counted.
            return null;
        }
        
        return output.toByteArray();
    }

	/**
	 * Parses a backup given as JSON, as base64-encoded zip or as raw zip.
	 *
	 * @param depth nesting level; a nested gesture archive is only read at level 0
	 */
    public static void parseBackupBytes(byte[] data, ArrayList gestures, ItemHolderInfo holder, int depth)
            throws IOException, JSONException {
        if (data.length == 0)
        {
            Preconditions2.fail("Empty gesture backup");
            return;
        }
        if (!isZipData(data))
        {
            // Non-zip data must be valid UTF-8: a fresh decoder reports malformed bytes by
            // throwing CharacterCodingException, an IOException, instead of substituting
            // characters.
            String text = StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(data)).toString();

            if (text.startsWith(""))
            {
                text = text.substring(1);
            }
            // Trim whitespace from both ends by code point
            int end = text.length();
            int start;
            int codePoint;
            for (start = 0; start < end; start += Character.charCount(codePoint))
            {
                codePoint = text.codePointAt(start);
                if (!Character.isWhitespace(codePoint))
                {
                    break;
                }
            }
            int lastCodePoint;
            for (; end > start; end -= Character.charCount(lastCodePoint))
            {
                lastCodePoint = Character.codePointBefore(text, end);
                if (!Character.isWhitespace(lastCodePoint))
                {
                    break;
                }
            }
            String content = text.substring(start, end);

            if (content.startsWith("{"))
            {
                JSONObject root = new JSONObject(content);
                // A root holding legacyGestureConfigs maps configuration names to JSON objects.
                // Each name must survive sanitizing unchanged and contain no '/', so names such as
                // a/b or .. are rejected. The name is passed as both config name and directory,
                // with an empty entry set.
                if (root.has("legacyGestureConfigs"))
                {
                    JSONObject configs = root.getJSONObject("legacyGestureConfigs");

                    if (configs.length() > 256)
                    {
                        Preconditions2.fail("Too many gesture configurations");
                        return;
                    }

                    Iterator<String> configNames = configs.keys();
                    while (configNames.hasNext()){
                    
                        String configName = configNames.next();

                        if (!configName.equals(sanitizeArchivePath(configName, false)) || configName.indexOf('/') >= 0)
                        {
                            Preconditions2.fail("Invalid gesture configuration name");
                            return;
                        }

                        JSONObject config = configs.getJSONObject(configName);

                        // This 131072-byte cap is measured on each config re-serialized as UTF-8,
                        // not on the input bytes.
                        if (config.toString().getBytes(StandardCharsets.UTF_8).length > 131072)
                        {
                            Preconditions2.fail("Gesture config too large");
                            return;
                        }

                        parseGestures(configName, configName, config, Collections.EMPTY_SET, gestures);
                    }
                    return;
                }
                else
                {
                    // Here the cap is measured on the raw input bytes, surrounding whitespace
                    // included.
                    if (data.length > 131072)
                    {
                        Preconditions2.fail("Gesture config too large");
                        return;
                    }

                    parseGestures("", "", root, Collections.EMPTY_SET, gestures);
                    return;
                }
            }
            else
            {
                if (!content.matches(""))
                {
                    Preconditions2.fail("Unrecognized gesture backup");
                    return;
                }
                byte[] decoded;
                try
                {
                    // The MIME decoder ignores line separators and other characters outside the
                    // base64 alphabet, so wrapped text still decodes.
                    decoded = Base64.getMimeDecoder().decode(content);
                }
                catch (IllegalArgumentException e)
                {
                    AppLog.failWithCause("Invalid encoded gesture archive", e);
                    return;
                }

                if (!isZipData(decoded))
                {
                    Preconditions2.fail("Unrecognized gesture archive");
                    return;
                }

                // The decoded bytes go on to the archive scan below.
                data = decoded;
            }
        }

        LinkedHashMap configFiles = new LinkedHashMap();
        Set entryNames = new LinkedHashSet();

        ByteArrayInputStream byteStream = new ByteArrayInputStream(data);
        byte[] nestedArchive = null;
        try (ZipInputStream zipStream = new ZipInputStream(byteStream))
        {
            while (true)
            {
                ZipEntry entry = zipStream.getNextEntry();
                if (entry == null)
                {
                    break;
                }

                // The count lives in the shared holder, so the outer and nested archives together
                // may hold at most 2048 entries.
                if (++holder.entryCount > 2048)
                {
                    throw new IOException("Too many archive entries");
                }

                String name = sanitizeArchivePath(entry.getName(), entry.isDirectory());

                // Directories may repeat, but a file name seen twice after sanitizing fails, for
                // example a\config followed by a/config.
                if (!entry.isDirectory() && !entryNames.add(name))
                {
                    throw new IOException("Duplicate archive entry");
                }

                if (!entry.isDirectory() && (name.equals("config") || name.endsWith("/config")))
                {
                    // Each config is capped at 131072 bytes and kept by path in archive order.
                    configFiles.put(name, readLimited(zipStream, 131072, holder, true));
                }
                else if (!entry.isDirectory() && depth == 0 && (name.equals("gesture.dat") || name.endsWith("/gesture.dat")))
                {
                    // gesture.dat is only looked for at depth 0, so the nested archive cannot
                    // recurse again. A second gesture.dat in the same archive fails.
                    if (nestedArchive != null) {
                        throw new IOException("Duplicate gesture archive");
                    }
                    nestedArchive = readLimited(zipStream, 16777216, holder, true);
                }
                else
                {
                    // Other entries, and gesture.dat inside a nested archive, are read only so
                    // their bytes count toward the shared limits.
                    readLimited(zipStream, 33554432, holder, false);
                }
                zipStream.closeEntry();
            }
        }

        if (nestedArchive != null)
        {
            // When a nested archive exists, its configs are parsed and the outer configFiles are
            // ignored.
            parseBackupBytes(nestedArchive, gestures, holder, depth + 1);
            return;
        }

        for (Object rawEntry : configFiles.entrySet()) {
            Map.Entry entry = (Map.Entry) rawEntry;

            String path = (String) entry.getKey();

            // 47 is '/'. For x/y/config the directory is x/y and the config name is y; a top-level
            // config gets an empty string for both.
            int separator = path.lastIndexOf(47);

            String directory;
            if (separator < 0)
            {
                directory = "";
            }else{
                directory = path.substring(0, separator);
            }
            String configName = directory.substring(directory.lastIndexOf(47) + 1);
            byte[] bytes = (byte[]) entry.getValue();
            String json = StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(bytes)).toString();

            if (json.startsWith(""))
            {
                json = json.substring(1);
            }

            // entryNames lists every file in the archive, which lets parseGestures mark actions
            // that name a stored file.
            parseGestures(configName, directory, new JSONObject(json), entryNames, gestures);
        }
    }
}
