/*
 * Toggles password masking on one TextView by keeping its transformation method and its input
 * filters in step with the hidePassword flag. setPasswordHidden stores the flag, then rewrites
 * both through wrapTransformationMethod and wrapFilters; updateTransformation reapplies only the
 * transformation. The flag starts true, but the constructor itself sets nothing on the view.
 */
package unnamed;

import android.text.InputFilter;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.util.SparseArray;
import android.widget.TextView;

public final class PasswordVisibilityHelper extends TextViewHelper {
    public final TextView textView;
    public final PasswordInputFilter passwordFilter;
    public boolean hidePassword;

    public PasswordVisibilityHelper(final TextView textView) {
        super();

        this.textView = textView;

        this.hidePassword = true;
        this.passwordFilter = new PasswordInputFilter(textView);

    }

    @Override
    public final InputFilter[] wrapFilters(InputFilter[] filters) {
        int filterLength;
        if (!this.hidePassword) {
            SparseArray removeSparse;
            // Indices to drop are collected first so the result array can be sized before copying.
            removeSparse = new SparseArray(1);

            for (int index = 0; index < filters.length; ++index) {
                InputFilter filter = filters[index];
                if (filter instanceof PasswordInputFilter) {
                    removeSparse.put(index, filter);
                }
            }

            if (removeSparse.size() == 0) {
                return filters;
            }

            filterLength = filters.length;
            InputFilter[] result = new InputFilter[filters.length - removeSparse.size()];

            int resultIndex = 0;

            for (int index = 0; index < filterLength; ++index) {
                if (removeSparse.indexOfKey(index) < 0) {
                    result[resultIndex] = filters[index];
                    ++resultIndex;
                }
            }

            return result;

        } else {
            filterLength = filters.length;

            for (int index = 0; index < filterLength; ++index) {
                if (filters[index] == this.passwordFilter) {
                    return filters;
                }
            }

            InputFilter[] newFilters = new InputFilter[filters.length + 1];

            System.arraycopy(filters, 0, newFilters, 0, filterLength);
            newFilters[filterLength] = this.passwordFilter;

            return newFilters;

        }

    }

    @Override
    public final boolean isPasswordHidden() {
        return this.hidePassword;
    }

    @Override
    public final void updateTransformation(final boolean apply) {
        if (apply) {
            this.textView.setTransformationMethod(this.wrapTransformationMethod(this.textView.getTransformationMethod()));
        }

    }

    @Override
    public final void setPasswordHidden(final boolean hidePassword) {
        this.hidePassword = hidePassword;

        TextView textView;
        textView = this.textView;
        textView.setTransformationMethod(this.wrapTransformationMethod(textView.getTransformationMethod()));
        textView.setFilters(this.wrapFilters(textView.getFilters()));

    }

    @Override
    public final TransformationMethod wrapTransformationMethod(TransformationMethod method) {
        if (this.hidePassword) {
            if (method instanceof PasswordMaskTransformation) {
                return method;
            } else if (method instanceof PasswordTransformationMethod) {
                return method;
            } else {
                return new PasswordMaskTransformation(method);

            }
        } else if (method instanceof PasswordMaskTransformation) {
            return ((PasswordMaskTransformation) method).wrappedMethod;
        } else {
            return method;
        }

    }

}
