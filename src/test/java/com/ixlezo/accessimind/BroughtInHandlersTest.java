package com.ixlezo.accessimind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.preference.Preference;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Switch;

import com.ixlezo.accessimind.settings.AiGeneralConfigActivity;
import com.ixlezo.accessimindreader.HostRun;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindreader.SystemTtsEngine;
import com.ixlezo.accessimindreader.home.settings.DescriptionSettingsActivity;
import com.ixlezo.accessimindsdk.ai.local.LocalGemmaRuntime;
import com.ixlezo.accessimindsdk.core.accessibility.PreferenceStore;
import com.ixlezo.accessimindsdk.host.ReaderHost;
import com.ixlezo.accessimindsdk.host.ReaderInputRegions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import unnamed.BrailleInputController;
import unnamed.BrailleInputSession;
import unnamed.BrailleSession;
import unnamed.NodeLocator;

/** Handlers of the first commit that the screens now use: the GPU switch and the keyword long press. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SystemTtsEngine.class)
public class BroughtInHandlersTest {

    @Test
    public void theGpuSwitchOfTheAiScreenStoresTheChoice() throws InterruptedException {
        AiGeneralConfigActivity screen = Robolectric.buildActivity(AiGeneralConfigActivity.class).setup().get();
        assertFalse(LocalGemmaRuntime.useGpu(screen));
        findSwitch(screen.getWindow().getDecorView()).performClick();
        long end = System.currentTimeMillis() + 5000;
        while (!LocalGemmaRuntime.useGpu(screen) && System.currentTimeMillis() < end) {
            Thread.sleep(20);   // stored on the screen's worker thread
        }
        assertTrue(LocalGemmaRuntime.useGpu(screen));
    }

    @Test
    public void aLongPressedKeywordIsDeletedAfterTheConfirmation() {
        String key = RuntimeEnvironment.getApplication().getString(R.string.ocr_clean_keyword_data);
        PreferenceStore.getProfilePrefs(RuntimeEnvironment.getApplication()).edit().putString(key, "[\"alpha\",\"beta\"]").commit();
        DescriptionSettingsActivity screen = Robolectric.buildActivity(DescriptionSettingsActivity.class).setup().get();
        for (int i = 0; i < screen.preferenceScreen.getPreferenceCount(); i++) {
            Preference entry = screen.preferenceScreen.getPreference(i);
            if (screen.getString(R.string.ocr_clean_keyword_title).contentEquals(entry.getTitle())) {
                entry.performClick(screen.preferenceScreen);   // what the screen's list does on a tap
            }
        }
        AlertDialog list = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ListView rows = list.getListView();
        rows.getOnItemLongClickListener().onItemLongClick(rows, null, 1, 1);   // a long press on "alpha"
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[\"beta\"]", screen.preferences.getString(key, null));
    }

    @Test
    @Config(shadows = {SystemTtsEngine.class, HostRun.Connection.class})
    public void theBrailleKeyboardTakesAFreshInputLeaseOnceItsInputWasRestored() {
        AccessiMindAccessibilityService service = Robolectric.buildService(AccessiMindAccessibilityService.class).create().get();
        service.setServiceInfo(new AccessibilityServiceInfo());
        service.onServiceConnected();
        shadowOf(Looper.getMainLooper()).idle();
        ReaderHost host = new ReaderHost(service);
        BrailleInputSession session = new BrailleInputSession(host, new NodeLocator(host));
        BrailleInputController keyboard = new BrailleSession(session).renderer.inputController;
        keyboard.setExploration(false, null);   // the braille keyboard shows: touch exploration on
        ReaderInputRegions.Lease first = session.lease;
        session.restoreInput();                 // it hides: the input state is given back
        keyboard.setExploration(false, null);   // it shows again
        assertFalse(first.isActive());
        assertNotSame(first, session.lease);
        assertTrue(session.lease.isActive());
    }

    private static Switch findSwitch(View view) {
        if (view instanceof Switch) return (Switch) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Switch found = findSwitch(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
