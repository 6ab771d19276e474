/*
 * Handles clicks for several unrelated widgets. The action code, fixed when the listener is built,
 * decides how the target is cast and what the click does. A wrong pairing of code and target ends
 * in a ClassCastException.
 */
package unnamed;

import android.os.Message;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.preference.Preference;

import com.ixlezo.accessimindreader.R;

public final class ClickDispatcher2 implements View.OnClickListener {
   public final int action;
   public final Object target;

   public ClickDispatcher2(int action, Object target) {
      this.action = action;
      this.target = target;
   }

   @Override
   public final void onClick(View view) {
      MenuItemRef item = null;
      Message message = null;
      switch(this.action) {
         case 0:
            ((DialogAction)this.target).run();
            break;
         case 1:
            // The message is chosen by which of the three views was clicked. Message.obtain copies
            // it, because a sent message is consumed and the original has to stay reusable for
            // later clicks.
            MessageHolder holder = (MessageHolder)this.target;
            if (view == holder.viewA && holder.messageA != null) {
               message = Message.obtain(holder.messageA);
            } else if (view == holder.viewB && holder.messageB != null) {
               message = Message.obtain(holder.messageB);
            } else if (view == holder.viewC) {
               if (holder.messageC != null) {
                  message = Message.obtain(holder.messageC);
               }
            }

            if (message != null) {
               message.sendToTarget();
            }

            // Message 1 is always sent, even when no button message matched.
            holder.handler.obtainMessage(1, holder.arg).sendToTarget();
            break;
         case 2:
            CalendarPicker picker = (CalendarPicker)this.target;
            int mode = picker.selectionMode;
            // Clicks toggle between modes 2 and 1 and announce the new mode for accessibility. Any
            // other mode is left unchanged.
            if (mode == 2) {
               picker.setSelectionMode(1);
               picker.dayToggleView.announceForAccessibility(picker.getString(R.string.mtrl_picker_toggled_to_day_selection));
            } else if (mode == 1) {
               picker.setSelectionMode(2);
               picker.yearToggleView.announceForAccessibility(picker.getString(R.string.mtrl_picker_toggled_to_year_selection));
            }
            break;
         case 3:
            ((Preference)this.target).t(view);
            break;
         default:
            // This collapses the toolbar's expanded action view, if there is one.
            ExpandedPresenter presenter = ((Toolbar)this.target).Q;
            if (presenter != null) {
               item = presenter.item;
            }

            if (item != null) {
               item.collapseActionView();
            }
      }
   }
}
