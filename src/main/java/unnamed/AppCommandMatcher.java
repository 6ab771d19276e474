/*
 * Decides whether recognised speech is a command to open a given app, and whether such an app
 * already has the active window. Both the command and the title go through normalize so that case
 * and punctuation differ without blocking a match. isTargetWindowActive walks the service's
 * windows and looks up each foreground package in the catalog. It then calls matchesOpenCommand
 * with that catalog entry's title, so both methods must normalize the same way.
 */
package unnamed;

import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityWindowInfo;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;
import com.ixlezo.accessimind.agent.AgentAppCatalog;

import java.text.Normalizer;
import java.util.List;
import java.util.Locale;

public abstract class AppCommandMatcher {
    /**
     * Returns false at once when the normalized title is empty, so a blank catalog title never
     * matches a bare or blank command.
     */
    public static boolean matchesOpenCommand(String recognisedText, String appTitle) {
        String command = normalize(recognisedText);
        String title = normalize(appTitle);
        if (title.isEmpty()) return false;
        // The prefixes are stripped in this order, each at most once, so "ajan agent x" loses both
        // but "agent ajan x" keeps "ajan ".
        String[] prefixes = {"ajan ", "agent "};
        for (String prefix : prefixes) {
            if (command.startsWith(prefix)) {
                command = command.substring(prefix.length());
            }
        }
        // Only exact whole-string forms count; for example, the normalized command "agent open
        // maps" with title "maps" becomes "open maps" and matches, while "please open maps" does
        // not.
        if (command.equals("open " + title) || command.equals("launch " + title) || command.equals(title + "") || command.equals(title + " uygulamasini ac")) {
            return true;
        }
        String[] verbs = {"", "", "", "", "", ""};
        for (String verb : verbs) {
            if (command.equals(title + " " + verb + "")) return true;
        }
        return false;
    }

    public static String normalize(String value) {
        String text = value == null ? "" : value;
        // NFD splits accented letters into base plus mark, lowercasing uses the root locale so
        // results do not depend on the device language, and the dotless i is folded to i;
        // punctuation runs and the right single quote become spaces before the trim.
        String normalised = Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("", "").toLowerCase(Locale.ROOT).replace('\u0131', 'i').replaceAll("[\\p{Punct}\u2019]+", " ").replaceAll("", " ").trim();
        return normalised;
    }

    /**
     * Returns true only for an application-type window that is active or focused, whose root
     * package equals a catalog package and whose catalog title matches the command.
     */
    public static boolean isTargetWindowActive(String commandText, AgentAppCatalog catalog, AccessiMindAccessibilityService service) {
        if (catalog == null || service == null) return false;
        List<AccessibilityWindowInfo> windows = null;
        try {
            // The list is kept in windows so the outer finally can recycle every entry, whichever
            // way the method exits.
            windows = service.getWindows();
            if (windows == null) return false;
            for (AccessibilityWindowInfo info : windows) {
                if (info == null || info.getType() != AccessibilityWindowInfo.TYPE_APPLICATION) continue;
                // Windows that are neither active nor focused are skipped, so a matching app in
                // the background gives false.
                if (!info.isActive() && !info.isFocused()) continue;
                AccessibilityNodeInfo root = info.getRoot();
                if (root == null) continue;
                boolean matched = false;
                try {
                    CharSequence packageName = root.getPackageName();
                    // This continue still runs the inner finally, so the root is recycled for a
                    // missing package name as well.
                    if (packageName == null || packageName.length() == 0) continue;
                    // The loop checks every catalog entry with this package, so a package listed
                    // twice can match through either title.
                    for (int i = 0; i < catalog.count(); i++) {
                        if (packageName.toString().equals(catalog.packageName(i)) && matchesOpenCommand(commandText, catalog.title(i))) {
                            matched = true;
                            break;
                        }
                    }
                } finally {
                    root.recycle();
                }
                if (matched) {
                    return true;
                }
            }
            return false;
        } catch (RuntimeException ex) {
            return false;
        } finally {
            if (windows != null) {
                for (AccessibilityWindowInfo info : windows) {
                    if (info != null) {
                        try {
                            info.recycle();
                        } catch (RuntimeException ignore) {
                        }
                    }
                }
            }
        }
    }
}
