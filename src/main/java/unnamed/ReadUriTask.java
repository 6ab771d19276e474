/*
 * Background task of the gesture import screen (kind 4) that reads a gesture backup file and
 * turns it into preview rows. The file is a JSON array of objects with the keys packageName,
 * gesture and action, the shape the app stores its own application gestures in; packageName may
 * also be an app label and action an action title, and a record without action is kept as one with
 * no action.
 */
package unnamed;

import android.net.Uri;

import com.ixlezo.accessimindreader.gestures.JieshuoGestureImportActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ReadUriTask implements Callable<List<PreviewItem>> {
    public final JieshuoGestureImportActivity activity;
    public final int kind;
    public final Uri uri;

    public ReadUriTask(JieshuoGestureImportActivity activity, int kind, Uri uri) {
        this.activity = activity;
        this.kind = kind;
        this.uri = uri;
    }

    @Override
    public final List<PreviewItem> call() throws Exception {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        try (InputStream input = activity.getContentResolver().openInputStream(uri)) {
            if (input == null) throw new IOException("Cannot open " + uri);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = input.read(buffer)) != -1) {
                // Same 4 MiB cap as the other settings files the app reads.
                if (output.size() + read > 4 * 1024 * 1024) throw new IOException("Gesture file is too large");
                output.write(buffer, 0, read);
            }
        }
        JSONArray array = new JSONArray(new String(output.toByteArray(), StandardCharsets.UTF_8));
        ArrayList<GestureRecord> records = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            String action = item.optString("action", "");
            records.add(new GestureRecord(item.getString("packageName"), item.getString("gesture"), action, action.isEmpty()));
        }
        return activity.buildPreviewItems(records);
    }
}
