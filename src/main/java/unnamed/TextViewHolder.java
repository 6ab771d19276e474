package unnamed;

import android.widget.TextView;

/**
 * Holder for an item view that is a {@link TextView}.
 */
public final class TextViewHolder extends tf2 {
    public final TextView textView;

    public TextViewHolder(TextView itemView) {
        super(itemView);
        this.textView = itemView;
    }
}
