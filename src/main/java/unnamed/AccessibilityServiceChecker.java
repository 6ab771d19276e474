/*
 * Reports whether any enabled accessibility service has an id containing the given text. It asks
 * the system accessibility manager for the enabled services of every feedback type (mask -1) and
 * scans them in order.
 */
package unnamed;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.Context;
import android.view.accessibility.AccessibilityManager;

import java.util.List;

public abstract class AccessibilityServiceChecker
{
    public static boolean isServiceEnabled(Context context, String targetService)
    {
        AccessibilityManager accessibilityManager = (AccessibilityManager)context.getSystemService("accessibility");
        if (accessibilityManager != null)
        {
            List<AccessibilityServiceInfo> enabledServices = accessibilityManager.getEnabledAccessibilityServiceList(-1);
            if (enabledServices != null)
            {
                for (AccessibilityServiceInfo service : enabledServices)
                {
                    // The test is a substring match, not equality, so a short target can match
                    // several services. A null manager or a null list falls through to false.
                    if (service.getId().contains(targetService))
                    {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
