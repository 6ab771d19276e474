/*
 * Shows the service's full screen text in an editable overlay dialog, one entry per line, and
 * hands that same text to a split-select dialog from the positive button or a split-edit dialog
 * from the neutral button. The text is built on the first show() and kept, so later shows and both
 * follow-up dialogs use that first snapshot.
 */
package com.ixlezo.accessimindsdk.core.node;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;
import com.ixlezo.accessimind.dialog.AmSplitSelectDialog;
import com.ixlezo.accessimind.dialog.SplitEditDialog;
import com.ixlezo.accessimindreader.R;
import android.widget.SplitEditView;

public class AllTextDialog implements DialogInterface.OnClickListener,DialogInterface.OnDismissListener
{
    private final AccessiMindAccessibilityService service;
	private int clickedIndex = -1;
	private AlertDialog dialog;
	private String allText;
	
	public AllTextDialog(AccessiMindAccessibilityService accessibilityService)
    {
		service = accessibilityService;
	}
	
	public void show()
    {
        // Built only once; for example, entries "Home" and "Mail" give "Home\nMail\n", with each
        // entry ending in a newline.
        if (allText == null)
        {
			StringBuilder sb = new StringBuilder();
			
			for (String text : service.getAllTextList()) 
			{
				sb.append(text);
				sb.append("\n");
			}
			
			allText = sb.toString();
		}
		
        SplitEditView editText = new SplitEditView(service);
		
		editText.setText(allText);
		
        dialog = new AlertDialog.Builder(service, R.style.app_theme)
			.setTitle(R.string.all_text_title)
			.setNegativeButton(R.string.cancel, null)
			.setView(editText)
			.setPositiveButton(R.string.split_select_title, this)
			.setNeutralButton(R.string.split_edit_title, new EditSplitClickListener())
			.setOnDismissListener(this)
			.create();
			
        try
        {
			// Each button is given a quarter of the service width, for example 1080 giving 270,
			// with left gravity. Any failure is caught and printed, so the dialog still opens.
			DialogHelper.setButtonLimits(dialog, DialogInterface.BUTTON_POSITIVE, service.getWidth() / 4, Gravity.LEFT);
			DialogHelper.setButtonLimits(dialog, DialogInterface.BUTTON_NEGATIVE, service.getWidth() / 4, Gravity.LEFT);
			DialogHelper.setButtonLimits(dialog, DialogInterface.BUTTON_NEUTRAL, service.getWidth() / 4, Gravity.LEFT);
        }
        catch (Exception e)
        {
			e.printStackTrace();
		}
		
        Window window = dialog.getWindow();
        if (window != null)
        {
			window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			// The overlay type lets a dialog built on the accessibility service context appear
			// above other apps. The dialog is shown only when it has a window.
			window.setType(WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY);
			dialog.show();
		}
		
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
		// The positive button is the only one wired to this listener, so it always opens
		// split-select over the cached text.
		clickedIndex = which;
		new AmSplitSelectDialog(service, allText).show();
		
    }

    @Override
    public void onDismiss(DialogInterface dialog)
    {
		
    }


	public class EditSplitClickListener implements DialogInterface.OnClickListener
	{
		@Override
		public void onClick(DialogInterface dialog, int which)
		{
			new SplitEditDialog(service, allText).show2();
		}
		
	}

}
