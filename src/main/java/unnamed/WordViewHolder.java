/*
 * Holds one list row's word text and delete button, looked up once when the holder is created so
 * binding need not search the row's views again.
 */
package unnamed;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixlezo.accessimindreader.R;

public final class WordViewHolder extends RecyclerView.ViewHolder {
    public final TextView wordText;
    public final ImageButton deleteButton;

    public WordViewHolder(View itemView) {
        super(itemView);
        View wordView = itemView.findViewById(R.id.word_text);
        this.wordText = (TextView) wordView;
        View deleteView = itemView.findViewById(R.id.delete_button);
        this.deleteButton = (ImageButton) deleteView;
    }
}
