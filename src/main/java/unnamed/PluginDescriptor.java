package unnamed;

import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/** A user plugin with its permission flags, read from and written to JSON. */
public final class PluginDescriptor {
  static final int MAX_NAME = 80;
  static final int MAX_SOURCE = 64 * 1024;
  static final Pattern ID = Pattern.compile("[0-9a-f-]{36}");
  static final Pattern SCOPE =
      Pattern.compile("[A-Za-z][A-Za-z0-9_]*(\\.[A-Za-z][A-Za-z0-9_]*)+");

  public String id = UUID.randomUUID().toString();
  public String name = "";
  public String source = "";
  public String scope = "";
  public boolean enabled;
  public boolean read;
  public boolean actions;
  public boolean menu;
  public boolean selector;
  public boolean gestures;
  public boolean automation;

  public static PluginDescriptor fromJson(JSONObject o) throws JSONException {
    PluginDescriptor d = new PluginDescriptor();
    d.id = o.getString("id");
    d.name = o.getString("name");
    d.source = o.getString("source");
    d.scope = o.getString("scope");
    d.enabled = o.getBoolean("enabled");
    d.read = o.getBoolean("read");
    d.actions = o.getBoolean("actions");
    d.menu = o.optBoolean("menu");
    d.selector = o.optBoolean("selector");
    d.gestures = o.optBoolean("gestures");
    d.automation = o.optBoolean("automation");
    boolean nameOk = d.name.codePoints().anyMatch(c -> !Character.isWhitespace(c));
    if (!ID.matcher(d.id).matches()
        || !nameOk
        || d.name.length() > MAX_NAME
        || d.source.getBytes(StandardCharsets.UTF_8).length > MAX_SOURCE
        || d.source.indexOf('\u0000') >= 0
        || !(d.scope.isEmpty() || SCOPE.matcher(d.scope).matches())) {
      ErrorReporter.report("plugin_limits");
      return null;
    }
    PermissionChecker.validate(d.source);
    return d;
  }

  public final JSONObject toJson() throws JSONException {
    return new JSONObject()
        .put("id", id)
        .put("name", name)
        .put("source", source)
        .put("scope", scope)
        .put("enabled", enabled)
        .put("read", read)
        .put("actions", actions)
        .put("menu", menu)
        .put("selector", selector)
        .put("gestures", gestures)
        .put("automation", automation);
  }
}
