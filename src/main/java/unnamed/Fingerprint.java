package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A focus point: where a node sits on a screen (category, package, screen hash, position key) and
 * what it looks like (class, structure hash, view id, label hash, ancestry hash), built by
 * FocusScanner.buildFingerprint, plus the title the point is listed under. Points are stored as a
 * JSON array under "points" (TypedAdapter.loadPoints); toJson writes the object fromJson reads,
 * and a missing or mistyped field makes fromJson throw.
 */
public final class Fingerprint {
    public final String category;
    public final String packageName;
    public final String screenHash;
    public final String key;
    public final String className;
    public final int strutId;
    public final String viewId;
    public final String label;
    public final String ancestryHash;
    public String title = "";

    public Fingerprint(String category, String packageName, String screenHash, String key, String className,
            int strutId, String viewId, String label, String ancestryHash) {
        this.category = category;
        this.packageName = packageName;
        this.screenHash = screenHash;
        this.key = key;
        this.className = className;
        this.strutId = strutId;
        this.viewId = viewId;
        this.label = label;
        this.ancestryHash = ancestryHash;
    }

    public static Fingerprint fromJson(JSONObject json) throws JSONException {
        Fingerprint point = new Fingerprint(json.getString("category"), json.getString("package"),
                json.getString("screen"), json.getString("key"), json.getString("class"),
                json.getInt("strut"), json.getString("viewId"), json.getString("label"),
                json.getString("ancestry"));
        point.title = json.getString("title");
        return point;
    }

    public JSONObject toJson() throws JSONException {
        return new JSONObject().put("category", category).put("package", packageName)
                .put("screen", screenHash).put("key", key).put("class", className)
                .put("strut", strutId).put("viewId", viewId).put("label", label)
                .put("ancestry", ancestryHash).put("title", title);
    }

    /**
     * True when a freshly built fingerprint describes the same node. The position key is left out:
     * FocusScanner.findMatch has already matched the node by view id or by key.
     */
    public boolean matches(Fingerprint other) {
        return other != null && category.equals(other.category) && packageName.equals(other.packageName)
                && screenHash.equals(other.screenHash) && className.equals(other.className)
                && strutId == other.strutId && viewId.equals(other.viewId) && label.equals(other.label)
                && ancestryHash.equals(other.ancestryHash);
    }
}
