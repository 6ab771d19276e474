package com.ixlezo.accessimind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.EditText;

import com.ixlezo.accessimind.dialog.SplitEditDialog;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindreader.SystemTtsEngine;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Issue 42: the split editor's search opens, its plain replace with no keyword leaves the text as
 * it was, and an empty progress value in the actions menu is refused without a crash.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SystemTtsEngine.class)
public class DialogsMendsIssue42Test {

    private AccessiMindAccessibilityService service;

    @Before
    public void connect() {
        service = Robolectric.buildService(AccessiMindAccessibilityService.class).create().get();
        service.onServiceConnected();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void splitEditorSearchOpens() {
        new SplitEditDialog(service, "one two").show2();
        Dialog editor = ShadowDialog.getLatestDialog();
        editor.findViewById(R.id.button9).performClick();
        Dialog search = ShadowDialog.getLatestDialog();
        assertNotSame(editor, search);
        assertTrue(search.isShowing());
    }

    @Test
    public void replaceWithoutKeywordKeepsTheText() {
        SplitEditDialog split = new SplitEditDialog(service, "one two");
        split.show2();
        ShadowDialog.getLatestDialog().findViewById(R.id.button21).performClick();
        AlertDialog replace = (AlertDialog) ShadowDialog.getLatestDialog();
        ViewGroup fields = (ViewGroup) ((ViewGroup) replace.findViewById(android.R.id.custom)).getChildAt(0);
        ((EditText) fields.getChildAt(1)).setText("X");
        replace.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("one two", String.join("", SplitEditDialog.getParts(split)));
    }

    @Test
    public void emptyProgressValueDoesNotCrashTheService() {
        AccessibilityNodeInfo node = AccessibilityNodeInfo.obtain(new View(service));
        node.setRangeInfo(AccessibilityNodeInfo.RangeInfo.obtain(
                AccessibilityNodeInfo.RangeInfo.RANGE_TYPE_INT, 0, 100, 50));
        assertTrue(service.execute(service.getString(R.string.actions), node));
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        int item = 0;
        while (!service.getString(R.string.select_progress).equals(menu.getListView().getAdapter().getItem(item))) item++;
        shadowOf(menu).clickOnItem(item);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        for (int prompt = 0; prompt < 2; prompt++) {
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(50f, node.getRangeInfo().getCurrent(), 0f);
    }
}
