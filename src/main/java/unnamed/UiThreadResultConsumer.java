/*
 * Casts its inputs to a result list and a Throwable and posts a ResultUiTask built from the host
 * activity, the stored index, the failure and the list.
 */
package unnamed;

import android.app.Activity;

import com.ixlezo.accessimindreader.gestures.HandwritingAppsActivity;

import java.util.List;
import java.util.function.BiConsumer;
import java.util.regex.Pattern;

/** Hands a result or failure over to the activity on its UI thread. */
public final class UiThreadResultConsumer implements BiConsumer {
  public final HandwritingAppsActivity activity;
  public final int resultIndex;

  public UiThreadResultConsumer(HandwritingAppsActivity activity, int resultIndex) {
    this.activity = activity;
    this.resultIndex = resultIndex;
  }

  @Override
  public final void accept(Object value, Object failure) {
    final List resultList = (List) value;
    final Throwable th = (Throwable) failure;
    final Pattern regexPattern = HandwritingAppsActivity.LATIN_MARK_PATTERN;
    final Activity host = this.activity;
    final int index = this.resultIndex;
    // runOnUiThread runs the task at once when called on the UI thread and otherwise queues it.
    host.runOnUiThread(new ResultUiTask(host, index, th, resultList, 0));
  }
}
