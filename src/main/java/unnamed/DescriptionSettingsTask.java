/*
 * Runs one step of the description-settings flow selected by action. Action 0 opens the keyword
 * dialog, and action 1 hands action 2 to the activity's background executor. Action 2 makes sure
 * the ocr.lua script exists in the resources directory, creating it from a string-resource
 * template if needed, then posts LayoutOpenRunnable with code 13 to the main handler. If that
 * fails it posts action 3, which like any other action shows an error toast.
 */
package unnamed;

import android.os.Handler;
import android.widget.Toast;

import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindreader.home.settings.DescriptionSettingsActivity;
import com.ixlezo.accessimindsdk.AccessiMindSdkApplication;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;

public final class DescriptionSettingsTask implements Runnable {
  public final int action;
  public final DescriptionSettingsActivity activity;

  public DescriptionSettingsTask(DescriptionSettingsActivity activity, int action) {
    this.action = action;
    this.activity = activity;
  }

  @Override
  public final void run() {
    int action = this.action;

    DescriptionSettingsActivity activity = this.activity;

    switch (action) {
      case 0:
        {
          int defaultResult = DescriptionSettingsActivity.DEFAULT_RESULT;
          activity.showKeywordDialog();
          return;
        }

      case 1:
        // File work runs off the main thread; only its results are posted back through
        // mainHandler.
        activity.backgroundExecutor.execute(new DescriptionSettingsTask(activity, 2));
        return;

      case 2:
        {
          Handler handler = activity.mainHandler;

          try {
            AccessiMindSdkApplication applicationInstance = AccessiMindSdkApplication.getInstance();
            if (applicationInstance == null) {
              throw new IOException("SDK storage is unavailable");
            }

            File ocrLuaFile = new File(applicationInstance.getResourcesDir("ocr.lua"));
            if (!ocrLuaFile.exists()) {
              // CREATE_NEW makes open fail if the file appears in the meantime, so an existing
              // script is never overwritten; that failure leads to the error path.
              FileChannel channel =
                  FileChannel.open(
                      ocrLuaFile.toPath(), StandardOpenOption.CREATE_NEW, StandardOpenOption.WRITE);

              try {
                ByteBuffer content =
                    ByteBuffer.wrap(
                        activity.getString(R.string.ocr_lua_template).getBytes(StandardCharsets.UTF_8));
                // A single write may take only part of the buffer, so it loops until all bytes are
                // written.
                while (content.hasRemaining()) {
                  channel.write(content);
                }
                // Flushes the content and metadata to storage before the channel closes.
                channel.force(true);
              } catch (Throwable writeError) {
                // On a write error the channel is closed and any close error is attached as
                // suppressed before the first error is rethrown.
                if (channel != null) {
                  try {
                    channel.close();
                  } catch (Throwable closeError) {
                    writeError.addSuppressed(closeError);
                  }
                }

                throw writeError;
              }

              channel.close();
            }

            // A directory or symbolic link at the path is rejected instead of being opened.
            if (!ocrLuaFile.isFile() || Files.isSymbolicLink(ocrLuaFile.toPath())) {
              throw new IOException("OCR script path is unavailable");
            }

            handler.post(new LayoutOpenRunnable(activity, 13, ocrLuaFile));
          } catch (Exception e) {
            handler.post(new DescriptionSettingsTask(activity, 3));
          }

          return;
        }

      default:
        {
          int defaultResult = DescriptionSettingsActivity.DEFAULT_RESULT;
          if (!activity.isFinishing()) {
            // The toast is skipped while the activity is finishing.
            Toast.makeText(activity, R.string.error, Toast.LENGTH_LONG).show();
          }

          return;
        }
    }
  }
}
