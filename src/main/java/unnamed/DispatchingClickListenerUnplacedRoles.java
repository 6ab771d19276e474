/*
 * The roles of DispatchingClickListener that belong to other versions of the program and have no
 * place in the running one: a gesture import action button (kind 1), a permission review prompt
 * (kind 2), the guided practice start/stop button (kind 3), the suggestion strip's add-word button
 * (kind 5) and the voice command mode buttons (other kinds). Nothing builds
 * DispatchingClickListener with these kinds (only 4 and 8 are built) and their callees or types
 * are absent from the tree (CustomGestureBuilderActivity.onImportActionClick, PermissionRequest,
 * AnnouncementReview, AbstractReaderHost.speakText, Computable,
 * VoiceCommandAndDictationActivity.onModeButtonClick), so these branches were taken out of
 * DispatchingClickListener as they were written; nothing calls this class and it stays out of the
 * build.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixlezo.accessimind.customgesture.CustomGestureBuilderActivity;
import com.ixlezo.accessimind.voice.VoiceCommandAndDictationActivity;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindreader.home.settings.PermissionsActivity;
import com.ixlezo.accessimindsdk.host.AbstractReaderHost;
import com.ixlezo.accessimindsdk.host.GuidedPractice;
import com.ixlezo.accessimindsdk.host.ReaderSettingsHooks;

public final class DispatchingClickListenerUnplacedRoles implements View.OnClickListener {

  public final int kind;
  public final Object target;
  public final Object argument;

  public DispatchingClickListenerUnplacedRoles(Object target, int kind, Object argument) {
    this.kind = kind;
    this.target = target;
    this.argument = argument;
  }

  @Override
  public final void onClick(View view) {
    switch (kind) {
      case 1:
        CustomGestureBuilderActivity.onImportActionClick(
            (CustomGestureBuilderActivity) target,
            (ReaderSettingsHooks.GestureImportAction) argument,
            view);
        return;
      case 2:
        PermissionsActivity permissionsActivity = (PermissionsActivity) target;
        PermissionRequest request = (PermissionRequest) argument;
        AnnouncementReview review = permissionsActivity.announcementReview;
        review.prompted = false;
        review.pendingPermission = request.permission;
        permissionsActivity.handlePermission(request, true);
        return;
      case 3:
        GuidedPractice practice = (GuidedPractice) target;
        AlertDialog dialog = (AlertDialog) argument;
        AlertDialog currentDialog = practice.dialog;
        AbstractReaderHost service = practice.service;
        if (currentDialog != dialog) {
          return;
        } else if (practice.hintView != null) {
          boolean isPracticing = practice.currentStep == -1;

          practice.currentStep = isPracticing ? 0 : -1;

          dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setText(
              isPracticing ? R.string.reader_guided_practice_stop : R.string.reader_guided_practice_start);
          String text = isPracticing
              ? practice.getStepText() : service.getString(R.string.reader_practice_instructions);

          practice.hintView.setText(text);
          service.speakText(text, true);
        }
        return;
      case 5:
        SuggestionStrip suggestionStrip = (SuggestionStrip) target;
        TextView textView = (TextView) argument;

        Computable computable = suggestionStrip.addWordListener;
        if (computable != null) computable.cancel();

        String announce = textView.getContext().getString(R.string.keyboard_adding_dictionary);
        if (announce == null) throw new NullPointerException();
        suggestionStrip.announce(announce);
        return;

      default:
        VoiceCommandAndDictationActivity.onModeButtonClick(
            (VoiceCommandAndDictationActivity) target,
            (Button) argument, view);
        return;
    }
  }
}
