/*
 * Takes an image shared or opened into the app, reads its bytes off the main thread, and sends
 * them to AmAiGatewayClient for text recognition. It then speaks the recognised text and lists its
 * lines. The flow runs from onCreate to readImage in the imageLoad task, and then onPostExecute
 * starts ocrByType2 with this activity as listener, which later calls onDone or onError. Both
 * callbacks move to the UI thread and check canDeliver, so results that arrive after destruction,
 * or after the accessibility service instance changes, are dropped. onDestroy sets the stopped
 * flag and cancels whichever task is still running.
 */
package com.ixlezo.accessimind;

import android.app.BaseListActivity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.ixlezo.accessimind.ai.AmAiGatewayClient;
import com.ixlezo.accessimind.ai.OcrResult;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindsdk.runtime.LuaUtil;
import com.ixlezo.accessimindsdk.runtime.util.AsyncTaskX;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * AccessiMind gorsel OCR ve icerik okuma ekranı.
 */
public class OCRActivity extends BaseListActivity implements OcrResult.OCRListener  {
    /**
     * This is captured once in onCreate, and canDeliver compares it with the current service
     * instance.
     */
    private AccessiMindAccessibilityService accessibilityService;
    private AmAiGatewayClient aiGatewayClient;
    private AsyncTaskX recognitionTask;
    private AsyncTaskX<Uri, Void, byte[]> imageLoad;
    /**
     * Set in onDestroy and checked by canDeliver before any result is used.
     */
    private volatile boolean stopped;

    private boolean canDeliver() {
        if (stopped || isFinishing() || isDestroyed()) {
            return false;
        }
        AccessiMindAccessibilityService service = accessibilityService;
        // An identity check: if the service has been replaced, getInstance returns another object
        // and the stale one is not used.
        return service != null && service == AccessiMindAccessibilityService.getInstance();
    }

    private boolean isAppPrivatePath(String path) throws IOException {
        // Canonical paths resolve ".." and symbolic links, so indirect paths are judged by where
        // they really point.
        String file = new File(path).getCanonicalPath();
        String base = new File(getApplicationInfo().dataDir).getCanonicalPath();
        // Adding the separator keeps a sibling such as base + "2/img" from matching the base
        // directory itself.
        return file.equals(base) || file.startsWith(base + File.separator);
    }

    private byte[] readImage(Uri uri) throws IOException {
        IOException failure;
        // A file URI with no path, or one that points into the app's own data directory, is
        // refused before any read.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            String filePath = uri.getPath();
            if (filePath == null || isAppPrivatePath(filePath)) {
                throw new IOException("Image file unavailable");
            }
        }
        try (InputStream input = getContentResolver().openInputStream(uri)) {
            if (input == null) {
                throw new IOException("Image stream unavailable");
            }
            return LuaUtil.readAll(input);
        } catch (IOException error) {
            // Only content URIs get a second try, and a failure for any other scheme is rethrown
            // at once.
            if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
                throw error;
            }
            failure = error;
        }
        // Akış açılamazsa içerik sağlayıcısındaki dosya yolu denenir
        try (Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                String path = index >= 0 ? cursor.getString(index) : null;
                if (path != null && !isAppPrivatePath(path)) {
                    try (InputStream input = new FileInputStream(path)) {
                        return LuaUtil.readAll(input);
                    }
                }
            }
        }
        // If the query yields no row, no column, no path or a private path, the original stream
        // error is thrown.
        throw failure;
    }

    @Override
    public void finish() {
        // finishAndRemoveTask also removes this task from recents rather than only finishing the
        // activity.
        finishAndRemoveTask();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        accessibilityService = AccessiMindAccessibilityService.getInstance();
        if (accessibilityService == null) {
            // Without the service nothing is started, and the activity returns with only the toast
            // shown.
            Toast.makeText(this, R.string.msg_has_enabled, Toast.LENGTH_SHORT).show();
            return;
        }
        aiGatewayClient = new AmAiGatewayClient(accessibilityService);

        Intent data = getIntent();
        Uri uri = null;
        if (data != null) {
            if (Intent.ACTION_SEND.equals(data.getAction())) {
                uri = data.getParcelableExtra(Intent.EXTRA_STREAM);
            } else if (Intent.ACTION_VIEW.equals(data.getAction())) {
                uri = data.getData();
            }
        }
        // Only file and content URIs are accepted, and a missing URI or any other scheme goes
        // straight to the error report.
        if (uri == null || (!ContentResolver.SCHEME_FILE.equals(uri.getScheme())
                && !ContentResolver.SCHEME_CONTENT.equals(uri.getScheme()))) {
            onError("");
        } else {
            accessibilityService.asyncSpeak(getString(R.string.message_recognition));
            imageLoad = new AsyncTaskX<Uri, Void, byte[]>() {
                @Override
                public byte[] doInBackground(Uri... params) {
                    try {
                        // Any IO or runtime failure becomes null, which onPostExecute treats like
                        // an empty image.
                        return readImage(params[0]);
                    } catch (IOException | RuntimeException error) {
                        return null;
                    }
                }

                @Override
                public void onPostExecute(byte[] imageData) {
                    // The field is cleared first, so onDestroy no longer tries to cancel a
                    // finished load.
                    imageLoad = null;
                    if (!canDeliver()) {
                        return;
                    }
                    if (imageData == null || imageData.length == 0) {
                        onError("");
                    } else {
                        // The returned task is kept so that onDestroy can cancel recognition.
                        recognitionTask = AmAiGatewayClient.ocrByType2(imageData, OCRActivity.this);
                    }
                }

                @Override
                public void onCancelled(byte[] result) {
                    imageLoad = null;
                }
            };
            imageLoad.execute(uri);
        }
    }

    @Override
    public void onDestroy() {
        // The flag is set before cancelling, so callbacks still queued find canDeliver false.
        stopped = true;
        AsyncTaskX<Uri, Void, byte[]> active = imageLoad;
        if (active != null) {
            active.cancel(true);
        }
        active = recognitionTask;
        if (active != null) {
            active.cancel(true);
        }
        super.onDestroy();
    }

    @Override
    public void onDone(OcrResult result) {
        // runOnUiThread moves delivery to the UI thread, where the list adapter can be set.
        runOnUiThread(() -> deliverResult(result));
    }

    @Override
    public void onError(String message) {
        // The message is ignored, and every error leads to the same spoken notice.
        runOnUiThread(() -> reportError());
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void deliverResult(OcrResult result) {
        if (!canDeliver()) {
            return;
        }
        // Clearing the field keeps a later onDestroy from cancelling a finished task.
        recognitionTask = null;
        if (result == null) {
            // A null result goes through onError, which posts reportError to the UI thread.
            onError("");
            return;
        }
        accessibilityService.speak(result.getString());
        // Each string from the result's list becomes one row.
        setListAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, result.getStringList()));
    }

    private void reportError() {
        if (!canDeliver()) {
            return;
        }
        recognitionTask = null;
        accessibilityService.asyncSpeak(getString(R.string.recognition_error));
    }
}
