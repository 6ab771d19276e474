/*
 * Shows a titled text-entry dialog and hands the confirmed text to an EditDialogCallback. Both
 * constructors build the same AlertDialog around an EditText subclass; they differ only in that
 * subclass, the confirm label and the split listener. When the accessibility service is the
 * context, the dialog uses the overlay window type, and when a service instance exists, a neutral
 * button opens SplitEditDialog on the current text. The show variants may first set a length
 * filter and a minimum-length gate. The field's onTextChanged then updates a counter in the title,
 * enables the confirm button and makes the dialog non-cancelable once the text changes.
 */
package com.ixlezo.accessimind.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindsdk.AccessiMindSdkApplication;
import com.ixlezo.accessimindsdk.core.node.DialogHelper;

public class EditDialog implements DialogInterface.OnClickListener {
    private final AlertDialog dialog;
    private final EditDialogCallback callback;
    private final EditText editText;
    private final Context context;
    /**
     * -1 means no limit has been set; the title counter only appears when maxLength is over 100.
     */
    private int maxLength = -1;
    private int minLength = -1;
    /**
     * Set only by showWithLimits; while it is null, the text-change handler leaves the button
     * alone.
     */
    private Button confirmButton;

    public EditDialog(final Context context, final String title, String initialText
            , final EditDialogCallback callback) {
        // The subclass reads dialog, maxLength and confirmButton from this object; dialog is still
        // null while setText runs below, so the initial text never changes the title, the button
        // or the cancelable flag.
        editText = new TitledEditText(context, title, initialText);
        // Titles that equal the edit-name or file-name strings get a single-line field.
        if (title.equals(context.getString(R.string.edit_name))) {
            editText.setSingleLine();
        }
        if (title.equals(context.getString(R.string.input_file_name))) {
            editText.setSingleLine();
        }
        this.context = context;
        this.callback = callback;
        editText.setText(initialText);
        dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(editText)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, this)
                .create();
        Window window = dialog.getWindow();
        // Resizing for the soft keyboard keeps the field and buttons on screen while the user
        // types.
        if (window != null) window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Only the accessibility service context gets the overlay window type; other contexts keep
        // the default type.
        if (window != null && (context instanceof AccessiMindAccessibilityService)) {
            window.setType(WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY);
        }
        final AccessiMindAccessibilityService service = AccessiMindAccessibilityService.getInstance();
        // Without a running service instance, the dialog keeps only OK and Cancel, and no button
        // limits are applied.
        if (service == null) return;
        // The split editor's result goes straight to the callback, without the OK button.
        dialog.setButton(DialogInterface.BUTTON_NEUTRAL, service.getString(R.string.split_edit_title)
                , new SplitEditClickListener(service));
        // Each button is limited using a quarter of the app width; any failure is only logged, and
        // the dialog is still usable.
        try {
            DialogHelper.setButtonLimits(dialog, DialogInterface.BUTTON_POSITIVE
                    , AccessiMindSdkApplication.getInstance().getWidth() / 4, 3);
            DialogHelper.setButtonLimits(dialog, DialogInterface.BUTTON_NEGATIVE
                    , AccessiMindSdkApplication.getInstance().getWidth() / 4, 3);
            DialogHelper.setButtonLimits(dialog, DialogInterface.BUTTON_NEUTRAL
                    , AccessiMindSdkApplication.getInstance().getWidth() / 4, 3);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same setup as the first constructor, but with TitledEditTextWithButton, caller-supplied
     * confirm text and SplitEditAltClickListener for the neutral button.
     */
    public EditDialog(final Context context, final String title, String initialText, String confirmText
            , final EditDialogCallback callback) {
        editText = new TitledEditTextWithButton(context, title, initialText);
        if (title.equals(context.getString(R.string.edit_name))) {
            editText.setSingleLine();
        }
        if (title.equals(context.getString(R.string.input_file_name))) {
            editText.setSingleLine();
        }
        this.context = context;
        this.callback = callback;
        editText.setText(initialText);
        dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(editText)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(confirmText, this)
                .create();
        Window window = dialog.getWindow();
        if (window != null) window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        if (window != null && (context instanceof AccessiMindAccessibilityService)) {
            window.setType(WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY);
        }
        final AccessiMindAccessibilityService service = AccessiMindAccessibilityService.getInstance();
        if (service == null) return;
        dialog.setButton(DialogInterface.BUTTON_NEUTRAL, service.getString(R.string.split_edit_title)
                , new SplitEditAltClickListener(service));
        try {
            DialogHelper.setButtonLimits(dialog, DialogInterface.BUTTON_POSITIVE
                    , AccessiMindSdkApplication.getInstance().getWidth() / 4, 3);
            DialogHelper.setButtonLimits(dialog, DialogInterface.BUTTON_NEGATIVE
                    , AccessiMindSdkApplication.getInstance().getWidth() / 4, 3);
            DialogHelper.setButtonLimits(dialog, DialogInterface.BUTTON_NEUTRAL
                    , AccessiMindSdkApplication.getInstance().getWidth() / 4, 3);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void show() {
        dialog.show();
        // Focus is requested after show, once the dialog window exists.
        editText.setFocusable(true);
        editText.requestFocus();
    }

    public void showWithMaxLength(int maxLength) {
        this.maxLength = maxLength;
        // The filter caps input at maxLength characters; storing maxLength also turns on the title
        // counter above 100, so a limit of 200 with 37 characters shows "Title 37/200".
        editText.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(maxLength)
        });
        dialog.show();
        editText.setFocusable(true);
        editText.requestFocus();
    }

    public void showWithLimits(int minLength, int maxLength) {
        this.maxLength = maxLength;
        this.minLength = minLength;
        editText.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(maxLength)
        });
        dialog.show();
        // getButton is called after show, because AlertDialog creates its buttons then; the
        // confirm button starts disabled and is checked again on each later edit.
        confirmButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        confirmButton.setEnabled(false);
        editText.setFocusable(true);
        editText.requestFocus();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The field's text goes to the callback as it is, even when empty; callers decide what to
        // ignore.
        callback.onCallback(editText.getText().toString());
    }

    public interface EditDialogCallback {
        void onCallback(String text);
    }

    public class TitledEditText extends EditText {
        final String title;
        final String initialText;

        public TitledEditText(Context context, String title, String initialText) {
            super(context);
            this.title = title;
            this.initialText = initialText;
        }

        @Override
        public void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
            super.onTextChanged(text, start, lengthBefore, lengthAfter);
            if (dialog != null && maxLength > 100) {
                dialog.setTitle(title + " " + text.length() + "/" + maxLength);
            }
            if (confirmButton != null && minLength > -1) {
                // The comparison is strict, so with minLength 2 it takes three characters to
                // enable the confirm button.
                confirmButton.setEnabled(text.length() > minLength);
            }
            // Once the text differs from the initial text, back presses and outside taps no longer
            // dismiss the dialog; nothing here makes it cancelable again, even if the text is
            // restored.
            if (dialog != null && !TextUtils.equals(initialText, text)) {
                dialog.setCancelable(false);
            }
        }
    }

    /**
     * Applies the same checks as TitledEditText; it is used by the constructor that takes a custom
     * confirm label.
     */
    public class TitledEditTextWithButton extends EditText {
        final String title;
        final String initialText;

        public TitledEditTextWithButton(Context context, String title, String initialText) {
            super(context);
            this.title = title;
            this.initialText = initialText;
        }

        @Override
        public void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
            super.onTextChanged(text, start, lengthBefore, lengthAfter);
            if (dialog != null && maxLength > 100) {
                dialog.setTitle(title + " " + text.length() + "/" + maxLength);
            }
            if (confirmButton != null && minLength > -1) {
                confirmButton.setEnabled(text.length() > minLength);
            }
            if (dialog != null && !TextUtils.equals(initialText, text)) {
                dialog.setCancelable(false);
            }
        }
    }

    public class SplitEditClickListener implements DialogInterface.OnClickListener {
        final AccessiMindAccessibilityService service;

        public SplitEditClickListener(AccessiMindAccessibilityService service) {
            this.service = service;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Opens SplitEditDialog with the field's current text; the result comes back through
            // TextChangedCallback.
            new SplitEditDialog(service, editText.getText().toString(), new TextChangedCallback())
                    .show2();
        }

        public class TextChangedCallback implements SplitEditDialog.onTextChangedListener {
            @Override
            public void onTextChanged(String text) {
                // Text from the split editor reaches the same callback as the OK button does.
                callback.onCallback(text);
            }
        }
    }

    public class SplitEditAltClickListener implements DialogInterface.OnClickListener {
        final AccessiMindAccessibilityService service;

        public SplitEditAltClickListener(AccessiMindAccessibilityService service) {
            this.service = service;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Same as SplitEditClickListener; this one is attached by the constructor with the
            // custom confirm label.
            new SplitEditDialog(service, editText.getText().toString(), new TextChangedCallback())
                    .show2();
        }

        public class TextChangedCallback implements SplitEditDialog.onTextChangedListener {
            @Override
            public void onTextChanged(String text) {
                callback.onCallback(text);
            }
        }
    }
}
