/*
 * Loads the class list the editor uses to fix imports: a JSON object whose keys are package names
 * and whose values are arrays of the simple class names in that package. A project can bring its
 * own (android.json in its directory); otherwise the app's asset of the same name is used.
 */
package com.ixlezo.accessimindsdk.editor.lexer;

import android.content.Context;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class EditorConfigLoader {

    private static final String TAG = "EditorConfigLoader";
    /** Simple class name to the full names that carry it. */
    private static final HashMap<String, List<String>> classes = new HashMap<>();

    private EditorConfigLoader() {
    }

    public static void load(Context context, String path) {
        try {
            read(new FileInputStream(path));
        } catch (IOException | JSONException e) {
            Log.w(TAG, "load " + path, e);
            loadDefault(context);
        }
    }

    public static void loadDefault(Context context) {
        try {
            read(context.getAssets().open("android.json"));
        } catch (IOException | JSONException e) {
            Log.w(TAG, "loadDefault", e);
            classes.clear();
        }
    }

    /** Full names for a simple class name; empty when the name is not known. */
    public static List<String> getClassNames(String simpleName) {
        List<String> names = classes.get(simpleName);
        return names == null ? new ArrayList<String>() : names;
    }

    private static void read(InputStream in) throws IOException, JSONException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
        }
        JSONObject json = new JSONObject(out.toString("UTF-8"));
        classes.clear();
        Iterator<String> packages = json.keys();
        while (packages.hasNext()) {
            String pkg = packages.next();
            JSONArray names = json.getJSONArray(pkg);
            for (int i = 0; i < names.length(); i++) {
                String name = names.getString(i);
                List<String> full = classes.get(name);
                if (full == null) {
                    full = new ArrayList<>();
                    classes.put(name, full);
                }
                full.add(pkg + "." + name);
            }
        }
    }
}
