/*
 * The role of DialogClickHandler that belongs to another version of the program and has no place
 * in the running one: the sound folder choice (pick a folder, import the linked folder again, or
 * reset through SoundThemeResetTask). Nothing builds DialogClickHandler with kind 8 and the reset
 * task is absent from the tree, so this branch was taken out of DialogClickHandler as it was
 * written; nothing calls this class and it stays out of the build.
 */
package unnamed;

import android.content.DialogInterface;
import android.net.Uri;

import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindreader.home.sound.SoundThemesActivity;

public final class DialogClickHandlerUnplacedRoles implements DialogInterface.OnClickListener {
   public final int kind;
   public final Object first;
   public final Object third;
   public final Object second;

   public DialogClickHandlerUnplacedRoles(Object first, Object second, Object third, int kind) {
      this.kind = kind;
      this.first = first;
      this.second = second;
      this.third = third;
   }

   public void onClick(DialogInterface dialog, int which) {
      switch (kind) {
         case 8: {
            SoundThemesActivity self = (SoundThemesActivity) first;
            String folderUri = (String) second;
            String selectedKey = (String) third;
            int flags = SoundThemesActivity.DEFAULT_INDEX;
            if (which == 0) {
                self.openFolderPicker();
            }
            else if (which == 1) {
                Uri folder = Uri.parse(folderUri);
                self.runInBackground(new ImportSoundThemeTask(self, folder, selectedKey, 1), new ExportErrorHandler(self, 2), R.string.sound_theme_folder_import_failed);
            }
            else if (which == 2) {
                self.runInBackground(new SoundThemeResetTask(self, 2), new ExportErrorHandler(self, 6), R.string.sound_theme_folder_import_failed);
            }
            return;
         }
      }
   }
}
