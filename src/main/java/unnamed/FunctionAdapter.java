/*
 * A Function whose mapping is chosen by kind, with the target cast to the type that kind needs.
 * Kind 0 turns a display item descriptor into a SettingItem flagged with whether that device is
 * currently connecting or connected. Kind 1 maps an option to its label string, kind 2 translates
 * a BrailleWord, kind 3 hands off to LocalGemmaRuntime.observerFrom, and any other kind formats
 * its String input into the ai_recognition_code_block resource.
 */
package unnamed;

import com.google.android.accessibility.braille.brailledisplay.settings.BrailleDisplaySettingsFragment;
import com.google.android.accessibility.braille.interfaces.BrailleWord;
import com.google.android.accessibility.brailleime.settings.BrailleImePreferencesActivity;
import com.ixlezo.accessimindsdk.ai.local.LocalGemmaRuntime;

import java.util.function.Function;

public final class FunctionAdapter implements Function {
    public final Object target;
    public final int kind;

    public FunctionAdapter(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final Object apply(Object obj) {
        int i = this.kind;
        Object obj2 = this.target;
        BrailleCharacter brailleCharacter;
        SettingItem settingItem;
        switch (i) {
            case 0:
                BrailleDisplaySettingsFragment brailleDisplaySettingsFragment = (BrailleDisplaySettingsFragment) obj2;
                ItemDescriptor itemDescriptor = (ItemDescriptor) obj;
                brailleCharacter = BrailleDisplaySettingsFragment.M0;
                PairHolder pairHolder = brailleDisplaySettingsFragment.n0;
                String deviceId = itemDescriptor.getId();
                // The connection held in n0.first reports its connecting device, which counts only
                // when a DeviceMatcher built from the same holder and this item's id accepts it.
                boolean isPresent = ((Connection) pairHolder.first).controller.connectionState.connectingDevice().filter(new DeviceMatcher(pairHolder, deviceId, 1)).isPresent();
                pairHolder = brailleDisplaySettingsFragment.n0;
                deviceId = itemDescriptor.getId();
                // Same check against the connected device, using DeviceMatcher mode 0 instead of
                // 1, so one item can be reported as connecting, connected or neither.
                boolean isPresent2 = ((Connection) pairHolder.first).controller.connectionState.connectedDevice().filter(new DeviceMatcher(pairHolder, deviceId, 0)).isPresent();
                // The third argument is always false; the two flags follow in the order
                // connecting, then connected.
                settingItem = new SettingItem(itemDescriptor.getName(), itemDescriptor.getId(), false, isPresent, isPresent2, itemDescriptor);
                return settingItem;
            case 1:
                FragmentBase fragmentBase = (BrailleImePreferencesActivity.BrailleImePrefFragment) obj2;
                NamedOption namedOption = (NamedOption) obj;
                return fragmentBase.requireHostContext().getString(namedOption.labelRes);
            case 2:
                return ((BrailleWordTranslator) obj2).translate((BrailleWord) obj);
            case 3:
                return LocalGemmaRuntime.observerFrom((RuntimeCallback) obj2, obj);
            default:
                AiFollowUpDialog aiFollowUpDialog = (AiFollowUpDialog) obj2;
                // The input is cast to String, so any other input throws ClassCastException before
                // formatting.
                Object[] objArr = new Object[]{(String) obj};
                return aiFollowUpDialog.context.getString(com.ixlezo.accessimindreader.R.string.ai_recognition_code_block, objArr);
        }
    }
}
