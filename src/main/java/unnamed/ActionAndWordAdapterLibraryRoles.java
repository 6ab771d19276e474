/*
 * The role of ActionAndWordAdapter that belongs to a library copy with no place in the running
 * program: the braille keyboard's action list (mode 0), an icon and a label per action. Its types
 * (ActionItem, ActionViewHolder) are absent from the tree, so these members were taken out of
 * ActionAndWordAdapter as they were written; nothing calls this class and it stays out of the build.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixlezo.accessimindreader.R;

public final class ActionAndWordAdapterLibraryRoles extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    // 0 lists the actions, 1 lists the words of the user dictionary.
    public final int mode;
    public final ContextThemeWrapper host;

    public ActionAndWordAdapterLibraryRoles(ContextThemeWrapper activity) {
        super();
        mode = 0;
        host = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        switch (mode) {
            case 0:
                view = LayoutInflater
                        .from(host)
                        .inflate(android.R.layout.select_dialog_item, parent, false);
                return new ActionViewHolder(view);
            default:
                throw null;
        }
    }

    @Override
    public int getItemCount() {
        switch (mode) {
            case 0:
                return ActionItem.values().length;
            default:
                throw null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (mode) {
            case 0:
                ActionViewHolder actionViewHolder = (ActionViewHolder) holder;

                TextView textView = actionViewHolder.textView;
                textView.setTextSize(
                        TypedValue.COMPLEX_UNIT_PX,
                        host.getResources().getDimension(R.dimen.actions_item_text_size));

                Drawable drawable = host.getDrawable(ActionItem.values()[position].iconRes);
                int drawableSizePx = host.getResources().getDimensionPixelSize(R.dimen.actions_drawable_size);

                drawable.setBounds(0, 0, drawableSizePx, drawableSizePx);
                textView.setCompoundDrawables(drawable, null, null, null);
                textView.setCompoundDrawablePadding(
                        host.getResources()
                                .getDimensionPixelSize(R.dimen.padding_between_drawable_and_text));

                textView.setText(ActionItem.values()[position].textRes);
                break;
            default:
                throw null;
        }
    }
}
