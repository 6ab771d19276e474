/*
 * Describes a point with nine fields, read from and written to JSON under the same keys. Two
 * descriptors can be compared by identity fields alone, or by identity plus scope, shape and path.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public final class PointDescriptor {
  public final String name;
  public final String application;
  public final String shape;
  public final String path;
  public final String kind;
  public final String resource;
  public final String anchor;
  public final int role;
  public final String scope;

  public PointDescriptor(
      String name,
      String application,
      String shape,
      String path,
      String kind,
      int role,
      String resource,
      String anchor,
      String scope) {
    this.name = name;
    this.application = application;
    this.shape = shape;
    this.path = path;
    this.kind = kind;
    this.resource = resource;
    this.anchor = anchor;
    this.role = role;
    this.scope = scope;
  }

  public static PointDescriptor fromJson(JSONObject jsonObject) throws JSONException {
    // getString throws JSONException when a key is missing. The name is trimmed, so "  abc  "
    // becomes "abc"; an empty or over-80-character name is reported and gives null.
    String name = jsonObject.getString("name").trim();
    if (name.isEmpty() || name.length() > 80) {
      ErrorReporter.report("Invalid point name");
      return null;
    }
    String application = jsonObject.getString("application");
    String shape = jsonObject.getString("shape");
    String path = jsonObject.getString("path");
    String kind = jsonObject.getString("kind");
    String resource = jsonObject.getString("resource");
    String anchor = jsonObject.getString("anchor");
    return new PointDescriptor(
        name,
        application,
        shape,
        path,
        kind,
        jsonObject.getInt("role"),
        resource,
        anchor,
        jsonObject.optString("scope", ""));
  }

  public final JSONObject toJson() throws JSONException {
    return new JSONObject()
        .put("name", name)
        .put("application", application)
        .put("shape", shape)
        .put("path", path)
        .put("kind", kind)
        .put("resource", resource)
        .put("anchor", anchor)
        .put("role", role)
        .put("scope", scope);
  }

  /**
   * Node identity (application, role, kind, resource, anchor) must be the same. When either scope
   * is empty, shape and path must match; otherwise the scopes must match, and shape and path too
   * when resource is empty.
   */
  public final boolean matchesWithScope(PointDescriptor other) {
    String s = other.shape;
    String p = other.path;
    String sc = other.scope;
    if (!hasSameIdentity(other)) return false;
    // If both scopes are "a" and resource is non-empty, shape and path are never compared; with an
    // empty resource they must match as well.
    if (scope.isEmpty() || sc.isEmpty()) {
      return shape.equals(s) && path.equals(p);
    }
    return scope.equals(sc) && (!resource.isEmpty() || (path.equals(p) && shape.equals(s)));
  }

  public final boolean hasSameIdentity(PointDescriptor other) {
    // Name, shape, path and scope play no part in identity.
    return application.equals(other.application)
        && kind.equals(other.kind)
        && resource.equals(other.resource)
        && anchor.equals(other.anchor)
        && role == other.role;
  }
}
