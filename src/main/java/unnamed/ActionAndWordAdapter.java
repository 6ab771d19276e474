/*
 * Supplies a RecyclerView with one row per entry of a UserDictionaryActivity's words list. Each
 * row shows the word, and its shortcut when it has one, plus a delete button whose listener
 * carries that row's word. The item count and row data are read from the activity on every call,
 * so the words list must already hold its new contents when the adapter is notified of a change.
 * Every switch on mode has only a default branch, so rows are built the same way whatever mode
 * holds.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.accessibility.accessimind.keyboard.settings.UserDictionaryActivity;
import com.ixlezo.accessimindreader.R;

import java.util.Objects;

public final class ActionAndWordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    // 0 lists the actions (in ActionAndWordAdapterLibraryRoles), 1 lists the words of the user
    // dictionary.
    public final int mode;
    /**
     * Held as a ContextThemeWrapper but cast back to UserDictionaryActivity in getItemCount and
     * onBindViewHolder, so a host of any other type would throw ClassCastException there.
     */
    public final ContextThemeWrapper host;

    public ActionAndWordAdapter(UserDictionaryActivity activity) {
        super();
        mode = 1;
        host = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        switch (mode) {
            default:
                final Context context = parent.getContext();
                final LayoutInflater layoutInflater = LayoutInflater.from(context);

                // attachToRoot is false because RecyclerView attaches the row to the parent
                // itself.
                view = layoutInflater.inflate(R.layout.item_user_word, parent, false);
                return new WordViewHolder(Objects.requireNonNull(view));
        }
    }

    @Override
    public int getItemCount() {
        switch (mode) {
            default:
                final UserDictionaryActivity act = (UserDictionaryActivity) host;
                return act.words.size();
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (mode) {
            default:
                WordViewHolder viewHolder = (WordViewHolder) holder;
                final UserDictionaryActivity act = (UserDictionaryActivity) host;
                // Each list entry is a Pair2 with the word first and its shortcut second, and both
                // are cast to String.
                final Pair2 wordAndShortcut = (Pair2) act.words.get(position);
                final String word = (String) wordAndShortcut.first;
                final String shortcut = (String) wordAndShortcut.second;

                String wordText;
                // A null or empty shortcut shows the word alone; word "hello" with shortcut "hi"
                // shows "hello -> hi".
                if (shortcut != null && !shortcut.isEmpty()) {
                    wordText = word + " -> " + shortcut;
                } else {
                    wordText = word;
                }
                viewHolder.wordText.setText(wordText);
                // A new listener is built on every bind, so a recycled row always acts on the word
                // it currently shows.
                viewHolder.deleteButton.setOnClickListener(
                        new DispatchingClickListener(act, 8, word));

                CharSequence contentDescription;
                // The spoken description says "shortcut" in place of the arrow, so a screen reader
                // reads the pair as words.
                if (shortcut != null && !shortcut.isEmpty()) {
                    contentDescription = word + ", shortcut " + shortcut;
                } else {
                    contentDescription = word;
                }

                viewHolder.itemView.setContentDescription(contentDescription);
                break;
        }
    }
}
