/*
 * Holds the parts and settings of an alert dialog. The constructor reads the layout resource ids
 * and a show-title flag from the theme's alertDialogStyle attributes and asks the window for its
 * no-title feature. Title, message and three button texts are stored together with the Message
 * each button dispatches through a handler that keeps the dialog only through a weak reference.
 * Two static helpers work on view trees: hasEditText looks for any text-editor view, and
 * replaceWithInflated chooses between two panel views and inflates a stub if needed.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewStub;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AlertController$RecycleListView;
import androidx.core.widget.NestedScrollView;

import com.ixlezo.accessimindreader.R;

import java.lang.ref.WeakReference;

public final class AlertDialogController {
    public TextView titleView;
    public TextView messageView;

    public final int layoutRes;
    public final int listLayoutRes;
    public final int multiChoiceLayoutRes;
    public final int singleChoiceLayoutRes;
    public final int listItemLayoutRes;
    public final boolean showTitle;
    public final MessageDispatchHandler handler;
    public View customTitleView;
    public ImageView iconView;

    public Drawable icon;
    public AlertController$RecycleListView listView;

    public final Context context;

    public final AlertDialog2 dialogInterface;
    public boolean viewSpacingSpecified = false;
    /**
     * -1 means that no list item is checked.
     */
    public int checkedItem = -1;
    public final ButtonHandler buttonHandler = new ButtonHandler(1, this);
    public final Window window;

    public CharSequence title;

    public CharSequence message;

    public CharSequence positiveButtonText;

    public CharSequence negativeButtonText;

    public CharSequence neutralButtonText;

    public Button positiveButton;

    public Message positiveButtonMessage;

    public Button negativeButton;

    public Message negativeButtonMessage;

    public Button neutralButton;

    public Message neutralButtonMessage;

    public NestedScrollView scrollView;

    public ListAdapter adapter;

    public View contentPanel;

    /**
     * Depth-first search that walks children from last to first and stops at the first view that
     * reports being a text editor; a view that is not a group and is not an editor gives false.
     */
    public static boolean hasEditText(View v) {
        if (v.onCheckIsTextEditor()) {
            return true;
        }
        if (v instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) v;
            for (int i = vg.getChildCount(); i > 0; i--) {
                if (hasEditText(vg.getChildAt(i - 1))) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    public AlertDialogController(Context context, AlertDialog2 di, Window window) {
        this.context = context;
        this.dialogInterface = di;
        this.window = window;
        MessageDispatchHandler messageDispatchHandler = new MessageDispatchHandler();
        // The handler reaches the dialog only through this weak reference, so it does not keep the
        // dialog alive.
        messageDispatchHandler.target = new WeakReference(di);
        this.handler = messageDispatchHandler;
        // The numeric indexes below are positions in the ALERT_DIALOG attribute array, and any
        // missing resource reads as 0.
        TypedArray a = context.obtainStyledAttributes(null, AlertDialogAttrs.ALERT_DIALOG, R.attr.alertDialogStyle, 0);
        this.layoutRes = a.getResourceId(0, 0);
        a.getResourceId(2, 0);
        this.listLayoutRes = a.getResourceId(4, 0);
        this.multiChoiceLayoutRes = a.getResourceId(5, 0);
        this.singleChoiceLayoutRes = a.getResourceId(7, 0);
        this.listItemLayoutRes = a.getResourceId(3, 0);
        // When the theme does not set it, the title is shown.
        this.showTitle = a.getBoolean(6, true);
        a.getDimensionPixelSize(1, 0);
        // Recycled only after every attribute has been read, because the array cannot be used once
        // recycled.
        a.recycle();

        // Feature id 1 is Window.FEATURE_NO_TITLE; window features have to be requested before
        // content is set, so this happens in the constructor.
        di.getDelegate().requestWindowFeature(1);
    }

    // Returns the first view (inflating a stub) and removes the second one from its parent; falls back to the second view.
    public static ViewGroup replaceWithInflated(View v1, View v2) {
        ViewParent p1;
        // Example: with v1 a ViewStub and v2 attached to a parent, v2 is removed and the inflated
        // stub is returned; if both are null the result is null.
        if (v1 != null) {
            if (v2 != null && (p1 = v2.getParent()) instanceof ViewGroup) {
                ((ViewGroup) p1).removeView(v2);
            }
            if (v1 instanceof ViewStub) {
                ViewStub v1Stub = (ViewStub) v1;
                return (ViewGroup) v1Stub.inflate();
            }
            return (ViewGroup) v1;
        }
        if (!(v2 instanceof ViewStub)) {
            return (ViewGroup) v2;
        }
        ViewStub v2Stub = (ViewStub) v2;
        return (ViewGroup) v2Stub.inflate();
    }

    // which: -1 positive, -2 negative, -3 neutral (DialogInterface.BUTTON_*)
    public final void setButton(int which, CharSequence text, DialogInterface.OnClickListener listener) {
        Message msg;
        // The Message carries which as its what value and the listener as its object; without a
        // listener no Message is stored, so the click sends nothing.
        if (listener != null) {
            msg = handler.obtainMessage(which, listener);
        } else {
            msg = null;
        }
        if (which != -3) {
            if (which != -2) {
                if (which == -1) {
                    this.positiveButtonText = text;
                    this.positiveButtonMessage = msg;
                    return;
                }
                // Any which other than -1, -2 or -3 is reported and leaves every button unchanged.
                Errors.report("Button does not exist");
                return;
            }
            this.negativeButtonText = text;
            this.negativeButtonMessage = msg;
            return;
        }
        this.neutralButtonText = text;
        this.neutralButtonMessage = msg;
    }
}
