/*
 * Collects StaticLayout settings in public fields and turns them into a layout in build. build
 * also writes back the clamped end, the empty default text and, for single-line right-to-left
 * text, the opposite alignment, so these stay set for later builds.
 */
package unnamed;

import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextDirectionHeuristics;
import android.text.TextPaint;
import android.text.TextUtils;

import com.google.android.material.textfield.TextInputLayout;

public final class TextLayoutBuilder {
    public Layout.Alignment alignment;
    public TextUtils.TruncateAt ellipsize;
    public int end;
    public int hyphenationFrequency;
    public boolean includePad;
    public b2 layoutInfo;
    public int maxLines;
    public float lineSpacingMultiplier;
    public float lineSpacingExtra;
    public final TextPaint paint;
    public boolean rtl;
    public CharSequence text;
    public final int width;

    public TextLayoutBuilder(CharSequence source, TextPaint paint, int width) {
        this.text = source;
        this.paint = paint;
        this.width = width;
        this.end = source.length();
        this.alignment = Layout.Alignment.ALIGN_NORMAL;
        this.maxLines = Integer.MAX_VALUE;
        // The first value goes to setLineSpacing's add argument and the second to its multiplier;
        // 0 and 1 are StaticLayout's own defaults, so build skips the call while they stand.
        this.lineSpacingMultiplier = 0.0f;
        this.lineSpacingExtra = 1.0f;
        // 1 is Layout.HYPHENATION_FREQUENCY_NORMAL, applied only to layouts allowing more than one
        // line.
        this.hyphenationFrequency = 1;
        this.includePad = true;
        this.ellipsize = null;
    }

    public final StaticLayout build() {
        if (this.text == null) {
            this.text = "";
        }
        int width = Math.max(0, this.width);
        CharSequence text = this.text;
        if (this.maxLines == 1) {
            text = TextUtils.ellipsize(text, this.paint, (float) width, this.ellipsize);
        }
        // end is clamped after ellipsizing, so 40 characters shortened to 12 leave end at 12.
        this.end = Math.min(text.length(), this.end);
        if (this.rtl && this.maxLines == 1) {
            this.alignment = Layout.Alignment.ALIGN_OPPOSITE;
        }
        StaticLayout.Builder builder = StaticLayout.Builder.obtain(text, 0, this.end, this.paint, width);
        builder.setAlignment(this.alignment).setIncludePad(this.includePad).setTextDirection(this.rtl ? TextDirectionHeuristics.RTL : TextDirectionHeuristics.LTR);
        if (this.ellipsize != null) {
            builder.setEllipsize(this.ellipsize);
        }
        builder.setMaxLines(this.maxLines);
        if (!(this.lineSpacingMultiplier == 0.0f && this.lineSpacingExtra == 1.0f)) {
            builder.setLineSpacing(this.lineSpacingMultiplier, this.lineSpacingExtra);
        }
        if (this.maxLines > 1) {
            builder.setHyphenationFrequency(this.hyphenationFrequency);
        }
        if (this.layoutInfo != null) {
            // With layoutInfo set, the break strategy is copied from the z field of the
            // TextInputLayout held in its g field.
            builder.setBreakStrategy(((TextInputLayout) this.layoutInfo.g).z.getBreakStrategy());
        }
        return builder.build();
    }
}
