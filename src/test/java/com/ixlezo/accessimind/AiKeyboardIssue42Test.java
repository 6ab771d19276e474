package com.ixlezo.accessimind;

import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.google.android.accessibility.accessimind.keyboard.settings.SettingsActivity;
import com.ixlezo.accessimind.agent.AgentAction;
import com.ixlezo.accessimindreader.SystemTtsEngine;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Issue 42, AI and keyboard group: the mends whose faults a run shows as a crash. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SystemTtsEngine.class)
public class AiKeyboardIssue42Test {

    @Test
    public void aPlainTextModelReplyIsRejectedForARepairRequest() {
        // AgentController.handleResponse sends a JSONException to its repair request; anything
        // else ends the agent step with a crash.
        assertThrows(JSONException.class, () -> AgentAction.parse(
                AgentAction.sanitizeModelResponse("Sorry, I cannot do that.", 3, 0, "open settings", "", null), 3, 0));
    }

    @Test
    public void theKeyboardSettingsScreenSurvivesARotation() {
        SettingsActivity screen = Robolectric.buildActivity(SettingsActivity.class).setup().recreate().get();
        // The restored settings list must stand in the new screen, not float outside it.
        assertTrue(screen.getSupportFragmentManager().getFragments().get(0).getView().isAttachedToWindow());
    }
}
