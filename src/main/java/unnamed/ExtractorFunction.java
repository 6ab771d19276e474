/*
 * A single Function whose mapping is fixed by kind at construction. The low kinds read fields out
 * of segment, descriptor, record and label objects. The string-keyed kinds 7, 8, 9, 11 and 13
 * ignore the key and build a fresh empty value on every call. The higher kinds wrap an
 * accessibility service, a reader context or a USB device. Each branch casts arg0 to the type its
 * kind expects, so a mismatched argument throws ClassCastException.
 */
package unnamed;

import android.hardware.usb.UsbDevice;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;
import com.ixlezo.accessimind.settings.SearchEntryKey;
import com.ixlezo.accessimindreader.home.profiles.ProfilesActivity;
import com.ixlezo.accessimindsdk.host.ReaderContext;
import com.ixlezo.accessimindsdk.host.ReaderFeedbackPause;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Function;

public final class ExtractorFunction implements Function {
    public final int kind;

    public ExtractorFunction(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object apply(Object arg0) {
        // Projection kinds return the referenced object itself; factory kinds return a new object
        // on each call.
        Object routed = switch (this.kind) {
            case 0: {
                Segment seg = (Segment) arg0;
                // Kind 0 yields the vertical extent end.y minus start.y, so start.y 10 and end.y
                // 35 give 25, and the value is negative when the end lies above the start. Kinds 1
                // and 2 both return the end point.
                yield seg.end.y - seg.start.y;
            }
            case 1: {
                Segment seg = (Segment) arg0;
                yield seg.end;
            }
            case 2: {
                Segment seg = (Segment) arg0;
                yield seg.end;
            }
            case 3: {
                PointDescriptor desc = (PointDescriptor) arg0;
                yield desc.name;
            }
            case 4: {
                EntryRecord rec = (EntryRecord) arg0;
                yield rec.name;
            }
            case 5: {
                OverlayLabel debugOvr = (OverlayLabel) arg0;
                // Kind 5 lowercases with Locale.ROOT, so the result does not depend on the device
                // locale, unlike kind 10, which uses Locale.getDefault().
                yield debugOvr.label.text.toLowerCase(Locale.ROOT);
            }
            case 6: {
                OverlayLabel debugOvr = (OverlayLabel) arg0;
                yield debugOvr.id;
            }
            case 7: {
                String forkKey = (String) arg0;
                // Kind 7 starts windowStart and lastStart at -1 instead of the default 0.
                TimingRecord timing = new TimingRecord();
                timing.windowStart = -1L;
                timing.lastStart = -1L;
                yield timing;
            }
            case 8: {
                String forkKey = (String) arg0;
                // Kinds 8 and 9 both return a new LinkedHashMap, which keeps insertion order for
                // iteration.
                yield new LinkedHashMap();
            }
            case 9: {
                String forkKey = (String) arg0;
                yield new LinkedHashMap();
            }
            case 10: {
                LauncherApp initModel = (LauncherApp) arg0;
                int initState = ProfilesActivity.initState;
                yield initModel.title.toLowerCase(Locale.getDefault());
            }
            case 11: {
                String forkKey = (String) arg0;
                // Kind 11 returns a set backed by an IdentityHashMap, so membership is decided by
                // reference identity (==), not equals.
                yield Collections.newSetFromMap(new IdentityHashMap());
            }
            case 12: {
                AccessiMindAccessibilityService service = (AccessiMindAccessibilityService) arg0;
                yield new ReaderFeedbackPause(service);
            }
            case 13: {
                String forkKey = (String) arg0;
                yield new AtomicLong();
            }
            case 14: {
                AccessiMindAccessibilityService service =
                        (AccessiMindAccessibilityService) arg0;
                // Kind 14 hands the new ReaderContext a kind-15 instance of this class, which maps
                // a ReaderContext to a new FeatureGate.
                ReaderContext sdkCtx = new ReaderContext(
                        service, new ExtractorFunction(15));
                yield sdkCtx;
            }
            case 15: {
                ReaderContext sdk = (ReaderContext) arg0;
                yield new FeatureGate(sdk);
            }
            // Kind 16 (a type constructor's supertype list) is kept in ExtractorFunctionLibraryRoles.
            case 17: {
                EntryRecord rec = (EntryRecord) arg0;
                yield rec.name;
            }
            case 18: {
                // Kind 18 is the identity mapping for strings.
                String label = (String) arg0;
                yield label;
            }
            case 19: {
                SearchEntryKey probe = (SearchEntryKey) arg0;
                yield probe.entry;
            }
            default: {
                // Every kind from 20 up, and any negative kind, treats arg0 as a UsbDevice. A null
                // device is passed to Preconditions2.report and, if that returns, the result is
                // null; otherwise the device is wrapped in a new UsbWrapper.
                UsbDevice nativeDevice = (UsbDevice) arg0;
                if (nativeDevice == null) {
                    Preconditions2.report("Null usbDevice");
                    yield null;
                } else {
                    yield new UsbWrapper(nativeDevice);
                }
            }
        };
        return routed;
    }
}
