/*
 * Maps an input object to display text using a stored Android Context, with the stored kind
 * picking the conversion: kind 0 asks a LabelProvider for its label, and any other kind builds
 * text from an Announcement's title and optional subtitle.
 */
package unnamed;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.ixlezo.accessimindreader.R;

import java.util.function.Function;

public final class ContextMapper implements Function {
   public final int kind;
   public final Context context;

   public ContextMapper(Context context, int kind) {
      this.kind = kind;
      this.context = context;
   }

   @Override
   public final Object apply(Object input) {
      int kind = this.kind;
      Context context = this.context;
      Object result;
      switch (kind) {
      case 0:
         result = ((LabelProvider) input).getLabel(context);
         break;
      default:
         Announcement announcement = (Announcement) input;
         CharSequence text;
         // TextUtils.isEmpty treats null and "" alike, so in either case the result is the bare
         // title with no newline added.
         if (!TextUtils.isEmpty(announcement.subtitle)) {
            CharSequence subtitle = announcement.subtitle;
            int color = context.getColor(R.color.dialog_secondary_text);
            SpannableString styled = new SpannableString(subtitle);
            // 33 is SPAN_EXCLUSIVE_EXCLUSIVE; the span covers the whole subtitle, and
            // TextUtils.concat keeps spans, so only the second line takes the secondary colour.
            styled.setSpan(new ForegroundColorSpan(color), 0, styled.length(), 33);
            text = TextUtils.concat(announcement.title, "\n", styled);
         } else {
            text = announcement.title;
         }

         result = text;
      }

      return result;
   }
}
