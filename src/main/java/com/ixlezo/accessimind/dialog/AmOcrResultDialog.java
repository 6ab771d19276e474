/*
 * Runs OCR on the current screen through the accessibility service and shows the recognized text
 * in a list dialog, with this object as the OCR callback. onDone opens the results dialog and
 * onError only speaks an error message. Tapping a result either passes it to the optional click
 * listener or taps the middle of that item's box on the real screen. A long press opens a second
 * dialog of the item's single characters, which are handled the same way using an estimated x
 * position. The Edit button opens SplitEditDialog with the full recognized text.
 */
package com.ixlezo.accessimind.dialog;

import android.content.DialogInterface;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;
import com.ixlezo.accessimind.ai.OcrResult;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindsdk.runtime.LuaDialog;

public class AmOcrResultDialog implements OcrResult.OCRListener {

    private AccessiMindAccessibilityService service;
    /**
     * Optional; when null, picks from either dialog become real taps on the screen instead of
     * callbacks.
     */
    private VirtualScreen.VirtualScreenOnClickListener clickListener;

    public AmOcrResultDialog(AccessiMindAccessibilityService service) {
        this.service = service;
    }

    public void startOcr() {
        // The service reports back through onDone or onError on this object.
        service.ocrScreen(this);
    }

    public void setListener(VirtualScreen.VirtualScreenOnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void showResults(OcrResult result) {
        // Rows come from getStringList while taps index getItems by position, so both must list
        // the same items in the same order.
        LuaDialog dialog = service.createDialog(service.getString(R.string.msg_recognition_results), result.getStringList());
        final OcrResult.OcrItem[] items = result.getItems();
        dialog.setPositiveButton(service.getString(R.string.edit), new EditClickListener(result));
        dialog.getListView().setOnItemClickListener(new ItemClickListener(items, dialog));
        dialog.show();
        dialog.getListView().setOnItemLongClickListener(new ItemLongClickListener(items, dialog));
    }

    public class EditClickListener implements DialogInterface.OnClickListener {

        final OcrResult result;

        public EditClickListener(OcrResult result) {
            this.result = result;
        }


        @Override
        public void onClick(DialogInterface dialog, int which) {
            new SplitEditDialog(service, result.getString()).show2();
        }
    }

    public class ItemClickListener implements AdapterView.OnItemClickListener {

        final OcrResult.OcrItem[] items;
        final LuaDialog dialog;

        public ItemClickListener(OcrResult.OcrItem[] items, LuaDialog dialog) {
            this.items = items;
            this.dialog = dialog;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // The dialog closes before either path runs, so a delayed tap lands on the screen
            // below it rather than on the list.
            final OcrResult.OcrItem item = items[position];
            dialog.dismiss();
            if (clickListener != null) {
                // The listener receives a null view together with the item.
                clickListener.onClick(null, item);
                return;
            }
            Handler handler = service.getHandler();
            // No listener set: tap the centre of the recognized item after the dialog closes
            handler.postDelayed(new DelayedItemClickRunnable(item), 500);

        }

        public class DelayedItemClickRunnable implements Runnable {

            final OcrResult.OcrItem item;

            public DelayedItemClickRunnable(OcrResult.OcrItem item) {
                this.item = item;
            }

            @Override
            public void run() {
                // Integer division rounds down, e.g. x=10, width=31, y=20, height=9 gives a tap at
                // (25, 24).
                service.click(item.x + item.width / 2, item.y + item.height / 2);
            }
        }
    }

    public class ItemLongClickListener implements AdapterView.OnItemLongClickListener {

        final OcrResult.OcrItem[] items;
        final LuaDialog dialog;

        public ItemLongClickListener(OcrResult.OcrItem[] items, LuaDialog dialog) {
            this.items = items;
            this.dialog = dialog;
        }

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

            final OcrResult.OcrItem item = items[position];
            // Only the first dialog is closed here; the character dialog below replaces it.
            dialog.dismiss();

            final int x = item.x;
            final int y = item.y;
            final int width = item.width;
            final String text = items[position].text;

            // One list row per char value of the item's text; empty text gives an empty list, so
            // no character can be picked.
            String[] chars = new String[text.length()];

            for (int i = 0; i < text.length(); i++) {
                chars[i] = String.valueOf(text.charAt(i));
            }

            // This local dialog shadows the field, so the character listener gets and dismisses
            // the second dialog.
            LuaDialog dialog = service.createDialog(service.getString(R.string.msg_recognition_results), chars);
            dialog.getListView().setOnItemClickListener(new CharItemClickListener(dialog, x, width, text, y, chars));
            dialog.show();
            // Returning true marks the long press as handled.
            return true;
        }

        public class CharItemClickListener implements AdapterView.OnItemClickListener {

            final LuaDialog dialog;
            final int x;
            final int y;
            final int width;
            final String text;
            final String[] chars;

            public CharItemClickListener(LuaDialog dialog, int x, int width, String text, int y, String[] chars) {
                this.dialog = dialog;
                this.x = x;
                this.width = width;
                this.text = text;
                this.y = y;
                this.chars = chars;
            }

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                dialog.dismiss();

                if (clickListener == null) {
                    // Same 500 ms pause as for whole items, so the tap happens after this dialog
                    // has closed.
                    service.getHandler().postDelayed(new DelayedCharClickRunnable(position), 500);
                    return;
                }
                // Only x, y and text are set; y stays at the item's top edge, not its middle.
                OcrResult.OcrItem ocrItem = new OcrResult.OcrItem();
                // Splits the width evenly and uses position + 1, e.g. x=100, width=50, 5 chars,
                // position 0 gives 100 + 10 = 110; the last character maps to x + width.
                ocrItem.x = x + (Double.valueOf((width * 1d) / text.length() * (position + 1)).intValue());
                ocrItem.y = y;
                ocrItem.text = chars[position];
                clickListener.onClick(null, ocrItem);

            }

            public class DelayedCharClickRunnable implements Runnable {

                final int position;

                public DelayedCharClickRunnable(int position) {
                    this.position = position;
                }

                @Override
                public void run() {
                    // Uses the same x formula as the listener path and taps at the item's top y.
                    service.click(x + (Double.valueOf((width * 1d) / text.length() * (position + 1)).intValue()), y);
                }
            }
        }
    }

    @Override
    public void onDone(OcrResult result) {
        showResults(result);
    }

    @Override
    public void onError(String error) {
        // The error text is not used; only a fixed message is spoken.
        service.speak(R.string.message_recognition_error);
    }
}
