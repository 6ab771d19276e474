/*
 * Wraps a TextView and forwards the filter, transformation, all-caps and enable calls to a
 * PasswordVisibilityHelper, but only once EmojiCompat.instance is non-null; before that, each call
 * returns its argument unchanged or does nothing. isEnabled is the one exception, since it reads
 * the helper's hidePassword flag without that check.
 */
package unnamed;

import android.text.InputFilter;
import android.text.method.TransformationMethod;
import android.widget.TextView;

public final class EmojiTextViewHelper extends TextViewHelper
{
	public final PasswordVisibilityHelper helper;

	public EmojiTextViewHelper(TextView view) {
		helper = new PasswordVisibilityHelper(view);
	}

	@Override
	public InputFilter[] getFilters(InputFilter[] filters) {
		// While EmojiCompat.instance is null, the caller gets back the very same filters array it
		// passed in.
		if (!(EmojiCompat.instance != null))
			return filters;
		else
			return helper.getFilters(filters);
	}

	@Override
	public boolean isEnabled() {
		return helper.hidePassword;
	}

	@Override
	public void setEnabled(boolean flag) {
		if (!(EmojiCompat.instance != null))
			return;
		else
			helper.setEnabled(flag);
	}

	@Override
	public void setAllCaps(boolean flag) {
		if (!(EmojiCompat.instance != null))
			return;
		else
			helper.setAllCaps(flag);
	}

	@Override
	public TransformationMethod getTransformationMethod(TransformationMethod method) {
		if (!(EmojiCompat.instance != null))
			return method;
		else
			return helper.getTransformationMethod(method);
	}
}
