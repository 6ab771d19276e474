/*
 * Gathers many unrelated single-method implementations into one class, with instances told apart
 * only by the int kind, which createComponent uses to choose the component it builds. Static
 * helpers turn a chat response record into a model ChatMessage and match a package's signing
 * certificate against known certificates. They also map collection classes to read-only
 * counterparts and write a protobuf extension entry according to its field type. Instance
 * callbacks log profile-install result codes, convert recognized-text items into elements with
 * bounding boxes, throw for unresolved hierarchies and register a long fixed table of encoders.
 * The shared state is a set of static instances, created at class load or lazily.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Rect;
import android.os.SystemClock;
import android.util.Log;

import com.google.mlkit.vision.common.internal.MobileVisionBase;

import java.io.IOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class MultiModuleRegistrar
        implements km0, ArgumentMapper, SuccessListener, j80, k52,
        yx, ct3, k00, ValueSupplier2, wq5, Transformer2, r03 {

    public static final ja jsonConverter = new ja();
    /**
     * Created by the first getInstance call with kind 9 and returned by every later call.
     */
    public static MultiModuleRegistrar primaryInstance;
    /**
     * Instances for kinds 2 and 4 through 8 are built once at class load and shared.
     */
    public static final MultiModuleRegistrar kindTwo = new MultiModuleRegistrar(2);
    public static final MultiModuleRegistrar kindFour = new MultiModuleRegistrar(4);
    public static final MultiModuleRegistrar kindFive = new MultiModuleRegistrar(5);
    public static final MultiModuleRegistrar kindSix = new MultiModuleRegistrar(6);
    public static final MultiModuleRegistrar kindSeven = new MultiModuleRegistrar(7);
    public static final MultiModuleRegistrar kindEight = new MultiModuleRegistrar(8);
    public static MultiModuleRegistrar fallbackInstance;

    /**
     * Read only by createComponent; every other method behaves the same whatever the kind.
     */
    public final int kind;

    public MultiModuleRegistrar(int kind) {
        this.kind = kind;
    }

    /**
     * Always returns 3. The cast only checks that the item is a j14: other objects throw
     * ClassCastException and null passes.
     */
    @Override
    public int getFixedValue(Object item) {
        j14 value = (j14) item;
        return 3;
    }

    /**
     * Reads three optional keys from the record. Under 'content', parts whose type is 'text'
     * become TextPart entries. Under 'tool_calls', calls with a 'function' record become ToolCall
     * entries, with their arguments converted to a map. Under 'channels', entries become a
     * channel-to-string map. A missing key leaves the matching collection empty, and the result
     * always has Role.MODEL. Example: content [{type:text,text:Hi},{type:other}] with no other
     * keys yields one TextPart "Hi", no tool calls and no channels.
     */
    public static final ChatMessage parseChatResponse(JsonRecord response) {
        ArrayList arrayList = new ArrayList();
        JsonEntries entries = response.entries;
        if (entries.containsKey("content")) {
            Iterator contentItems = ((JsonList) entries.get("content")).items.iterator();
            // getClass serves as a null check here and below, throwing NullPointerException before
            // any work is done on a null value.
            contentItems.getClass();
            while (contentItems.hasNext()) {
                JsonRecord part = ((JsonValue) contentItems.next()).asRecord();
                // Only parts whose type string equals 'text' become TextPart entries; parts with
                // any other type are skipped.
                if (NullChecks.areEqual(part.getValue("type").asString(), "text")) {
                    String text = part.getValue("text").asString();
                    text.getClass();
                    arrayList.add(new TextPart(text));
                }
            }
        }
        ArrayList arrayList2 = new ArrayList();
        if (entries.containsKey("tool_calls")) {
            Iterator callItems = ((JsonList) entries.get("tool_calls")).items.iterator();
            callItems.getClass();
            while (callItems.hasNext()) {
                JsonRecord call = ((JsonValue) callItems.next()).asRecord();
                // Calls without a 'function' record are skipped; a null name or a null arguments
                // record fails at the getClass checks below.
                if (call.entries.containsKey("function")) {
                    JsonRecord function = call.getRecord("function");
                    String name = function.getValue("name").asString();
                    JsonRecord arguments = function.getRecord("arguments");
                    name.getClass();
                    arguments.getClass();
                    arrayList2.add(new ToolCall(name, JsonConversions.toMap(arguments)));
                }
            }
        }
        LinkedHashMap linkedHashMap = new LinkedHashMap();
        if (entries.containsKey("channels")) {
            // Each channel value is read as a string, and the LinkedHashMap keeps the channels in
            // the entry set's iteration order.
            JsonEntrySet channelEntries = (JsonEntrySet) response.getRecord("channels").entries.entrySet();
            Iterator it = channelEntries.iterator();
            while (((IteratorBase) it).hasNext()) {
                Map.Entry entry = ((ItemIterator) it).nextEntry();
                linkedHashMap.put(entry.getKey(), ((JsonValue) entry.getValue()).asString());
            }
        }
        // The text parts are wrapped in a MessageContent with a leading 0, while the tool calls
        // and channels pass through as collected, possibly empty.
        return new ChatMessage(Role.MODEL, new MessageContent(0, arrayList), arrayList2, linkedHashMap);
    }

    /**
     * Kind 22 returns a holder for the ReentrantExecutorService provider without resolving it, and
     * kind 19 builds a p74 from the translator cache and xq6. Every other kind, including 2 and 4
     * through 9, builds a yq6 from KitContext.
     */
    @Override
    public Object createComponent(ComponentLookup lookup) {
        switch (kind) {
            case 22:
                return new ProviderHolder(lookup.getProvider(ReentrantExecutorService.class));
            case 19:
                return new p74((TranslatorServiceCache) lookup.get(TranslatorServiceCache.class), (xq6) lookup.get(xq6.class));
            default:
                return new yq6((KitContext) lookup.get(KitContext.class));
        }
    }

    /**
     * Identity mapping that only casts, so a non-array input throws ClassCastException.
     */
    @Override
    public Object apply(Object obj) {
        return (byte[]) obj;
    }

    /**
     * Builds a ds2 with the path part as given and an empty string as its third argument.
     */
    public static final ds2 createTextMessage(String str, PathPart pathPart, String str2) {
        ArrayList arrayList = hs2.a;
        return new ds2(str, pathPart, "", str2);
    }

    /**
     * Same shape as createTextMessage, except that the path is parsed from str2 and the third
     * argument comes from str3.
     */
    public static final ds2 createTypedMessage(String str, String str2, String str3, String str4) {
        ArrayList arrayList = hs2.a;
        PathPart part = PathPart.parse(str2);
        return new ds2(str, part, str3, str4);
    }

    // Maps a collection class to its read-only counterpart.
    public static ResolvedClass toReadOnlyType(ResolvedClass cls) {
        QualifiedName qualifiedName = DescriptorNames.qualifiedNameOf(cls);
        String tag = CollectionMappings.tag;
        PathNode readOnly = CollectionMappings.readOnlyOf(qualifiedName);
        // A found mapping is resolved through the built-in lookup for cls. With no mapping the
        // failure is reported and null is returned, so callers must handle null.
        if (readOnly != null) {
            return BuiltInLookup.forClass(cls).findClass(readOnly);
        }
        Failures.report(cls, "Given class ", " is not a read-only collection");
        return null;
    }

    /**
     * Only the first call uses context, and only to call getApplicationContext, so a null context
     * then throws NullPointerException; later calls ignore the context entirely.
     */
    public static MultiModuleRegistrar getInstance(Context context) {
        if (primaryInstance == null) {
            context.getApplicationContext();
            primaryInstance = new MultiModuleRegistrar(9);
        }
        return primaryInstance;
    }

    /**
     * Milliseconds since boot, including deep sleep, which makes it usable for measuring intervals
     * across wall-clock changes.
     */
    @Override
    public final long elapsedRealtime() {
        return SystemClock.elapsedRealtime();
    }

    /**
     * Casts to NamedItem, so any other type throws ClassCastException.
     */
    @Override
    public final String extractName(Object obj) {
        NamedItem item = (NamedItem) obj;
        return item.name;
    }

    /**
     * Returns the first candidate equal to the package's signing certificate, or null. A null
     * signatures array or any count other than exactly one gives null, the latter after a warning,
     * so packages with several signers never match.
     */
    public static final CertificateData matchSignature(PackageInfo packageInfo, CertificateData... candidates) {
        Signature[] signatureArr = packageInfo.signatures;
        if (signatureArr == null) {
            return null;
        }
        if (signatureArr.length != 1) {
            Log.w("GoogleSignatureVerifier", "Package has more than one signature.");
            return null;
        }
        // Candidates are compared with equals against a CertificateBytes wrapping the raw bytes of
        // the single signature.
        CertificateBytes actual = new CertificateBytes(packageInfo.signatures[0].toByteArray());
        for (int i = 0; i < candidates.length; i++) {
            if (candidates[i].equals(actual)) {
                return candidates[i];
            }
        }
        return null;
    }

    public static final boolean isTrustedPackage(PackageInfo packageInfo) {
        CertificateData matchSignature;
        // acceptAll stays true for every package except the two named below, which keep it only
        // when their flags share a bit with 129 (bit 1 or bit 128).
        boolean acceptAll = true;
        if (packageInfo != null) {
            if ("com.android.vending".equals(packageInfo.packageName) || "com.google.android.gms".equals(packageInfo.packageName)) {
                ApplicationInfo applicationInfo = packageInfo.applicationInfo;
                acceptAll = applicationInfo != null && (applicationInfo.flags & 129) != 0;
            }
        }
        // Null packages and packages without signatures are rejected before any matching.
        if (packageInfo == null || packageInfo.signatures == null) {
            return false;
        }
        // With acceptAll set, the signature may match any certificate in
        // GoogleCertificates.trusted; otherwise only the first one counts. Example: the
        // com.android.vending package with neither flag bit set is checked against trusted[0]
        // alone.
        if (acceptAll) {
            matchSignature = matchSignature(packageInfo, GoogleCertificates.trusted);
        } else {
            CertificateData[] trusted = GoogleCertificates.trusted;
            CertificateData first = trusted[0];
            matchSignature = matchSignature(packageInfo, first);
        }
        return matchSignature != null;
    }

    /**
     * Maps the result code to a label and logs it; code 9 and unknown codes get an empty label.
     * Codes 6, 7 and 8 are logged as errors with obj as the throwable, so obj must then be a
     * Throwable or null. All other codes log at debug level and ignore obj.
     */
    @Override
    public final void onResultCode(int i, Object obj) {
        String label;
        switch (i) {
            case 1:
                label = "RESULT_INSTALL_SUCCESS";
                break;
            case 2:
                label = "RESULT_ALREADY_INSTALLED";
                break;
            case 3:
                label = "RESULT_UNSUPPORTED_ART_VERSION";
                break;
            case 4:
                label = "RESULT_NOT_WRITABLE";
                break;
            case 5:
                label = "RESULT_DESIRED_FORMAT_UNSUPPORTED";
                break;
            case 6:
                label = "RESULT_BASELINE_PROFILE_NOT_FOUND";
                break;
            case 7:
                label = "RESULT_IO_EXCEPTION";
                break;
            case 8:
                label = "RESULT_PARSE_EXCEPTION";
                break;
            case 9:
            default:
                label = "";
                break;
            case 10:
                label = "RESULT_INSTALL_SKIP_FILE_SUCCESS";
                break;
            case 11:
                label = "RESULT_DELETE_SKIP_FILE_SUCCESS";
                break;
        }
        if (i != 6 && i != 7 && i != 8) {
            Log.d("ProfileInstaller", label);
        } else {
            Log.e("ProfileInstaller", label, (Throwable) obj);
        }
    }

    /**
     * Emits a fixed diagnostic line at debug level whenever it is called.
     */
    @Override
    public final void logCompressedProfile() {
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED");
    }

    /**
     * Builds a RecognizedElement from a recognized item: the corner points come from the geometry
     * and the Rect is their bounding box. Null or empty text and language become empty strings, so
     * the element never holds null for them, and the last constructor argument is always null.
     */
    @Override
    public final Object transform(Object obj) {
        RecognizedTextItem item = (RecognizedTextItem) obj;
        Geometry geometry = item.geometry;
        String str = item.language;
        List points = GeometryUtils.cornerPoints(geometry);
        Rect rect = GeometryUtils.boundingBox(points);
        String str2 = item.text;
        if (TextChecks.isNullOrEmpty(str2)) {
            str2 = "";
        }
        if (TextChecks.isNullOrEmpty(str)) {
            str = "";
        }
        ListTransforms.map(Arrays.asList(item.parts), new g77(25));
        float angle = item.geometry.angle;
        return new RecognizedElement(str2, rect, points, str, null);
    }

    /**
     * Always throws IllegalStateException naming the class and the unresolved list, so callers
     * never get past a report.
     */
    @Override
    public void reportIncompleteHierarchy(ResolvedClass cls, ArrayList unresolved) {
        throw new IllegalStateException("Incomplete hierarchy for class " + cls.getName() + ", unresolved classes "
                + unresolved);
    }

    /**
     * Likewise never returns normally and puts the target's string form in the message.
     */
    @Override
    public final void checkVisibility(VisibilityTarget target) {
        throw new IllegalStateException("Cannot infer visibility for " + target);
    }

    /**
     * Throws NullPointerException for null input and returns null for anything else.
     */
    @Override
    public final m53 map(yg2 input) {
        input.getClass();
        return null;
    }

    /**
     * Logs only when the MobileVisionBase tag is loggable at level 6 (Log.ERROR); the exception is
     * not rethrown.
     */
    @Override
    public final void onFailure(Exception exc) {
        DatabaseConfig databaseConfig = MobileVisionBase.i;
        if (Log.isLoggable((String) databaseConfig.tag, 6)) {
            Log.e("MobileVisionBase", databaseConfig.format("Error preloading model resource"), exc);
        }
    }

    /**
     * The key must be a ClassDescriptorLike and the stored value an Iterable, otherwise the casts
     * throw ClassCastException.
     */
    @Override
    public final Iterable lookupIterable(Object obj) {
        return (Iterable) ClassIndex.links.get((ClassDescriptorLike) obj);
    }

    /**
     * Supplies a new empty ArrayDeque on each call, so no two callers share a deque.
     */
    @Override
    public final Object get() {
        return new ArrayDeque();
    }

    /**
     * Registers a fixed class-to-encoder table in order, each encoder being the static a instance
     * of its class; each call repeats the whole table on the given builder.
     */
    public final void registerEncoders(EncoderRegistry builder) {
        builder.register(dq6.class, xz5.a);
        builder.register(i27.class, ii6.a);
        builder.register(mq6.class, d06.a);
        builder.register(rr6.class, p06.a);
        builder.register(gr6.class, j06.a);
        builder.register(mr6.class, t06.a);
        builder.register(yl6.class, ht5.a);
        builder.register(ul6.class, ct5.a);
        builder.register(ho6.class, px5.a);
        builder.register(v07.class, sf6.a);
        builder.register(rl6.class, xs5.a);
        builder.register(pl6.class, rs5.a);
        builder.register(pv6.class, r76.a);
        builder.register(b47.class, fw5.a);
        builder.register(nn6.class, vw5.a);
        builder.register(jn6.class, aw5.a);
        builder.register(sv6.class, w76.a);
        builder.register(d07.class, ff6.a);
        builder.register(n07.class, kf6.a);
        builder.register(c07.class, bf6.a);
        builder.register(fs6.class, a26.a);
        builder.register(z37.class, fp5.a);
        builder.register(is6.class, e26.a);
        builder.register(sw6.class, n96.a);
        builder.register(bx6.class, da6.a);
        builder.register(yw6.class, x96.a);
        builder.register(vw6.class, s96.a);
        builder.register(fy6.class, wb6.a);
        builder.register(iy6.class, ac6.a);
        builder.register(oy6.class, lc6.a);
        builder.register(ly6.class, fc6.a);
        builder.register(bs6.class, v16.a);
        builder.register(ry6.class, qc6.a);
        builder.register(uy6.class, vc6.a);
        builder.register(xy6.class, zc6.a);
        builder.register(az6.class, ed6.a);
        builder.register(qz6.class, td6.a);
        builder.register(nz6.class, yd6.a);
        builder.register(cy6.class, bb6.a);
        builder.register(yo6.class, ry5.a);
        builder.register(wx6.class, lb6.a);
        builder.register(tx6.class, gb6.a);
        builder.register(zx6.class, rb6.a);
        builder.register(s07.class, of6.a);
        builder.register(z27.class, cj6.a);
        builder.register(GeometryUtils.class, fq5.a);
        builder.register(yj6.class, up5.a);
        builder.register(uj6.class, pp5.a);
        builder.register(ak6.class, aq5.a);
        builder.register(kk6.class, pq5.a);
        builder.register(hk6.class, kq5.a);
        builder.register(nk6.class, uq5.a);
        builder.register(sk6.class, ar5.a);
        builder.register(xk6.class, gr5.a);
        builder.register(yk6.class, mr5.a);
        builder.register(c54.class, rr5.a);
        builder.register(ue5.class, mo5.a);
        builder.register(mz0.class, wo5.a);
        builder.register(ze5.class, ro5.a);
        builder.register(to6.class, hy5.a);
        builder.register(cm6.class, mt5.a);
        builder.register(i65.class, pf5.a);
        builder.register(c65.class, wf5.a);
        builder.register(dn6.class, nv5.a);
        builder.register(s65.class, dg5.a);
        builder.register(n65.class, jg5.a);
        builder.register(e95.class, cj5.a);
        builder.register(z85.class, hj5.a);
        builder.register(e75.class, pg5.a);
        builder.register(y65.class, dh5.a);
        builder.register(va5.class, hk5.a);
        builder.register(ia5.class, ok5.a);
        builder.register(vb5.class, fl5.a);
        builder.register(pb5.class, ll5.a);
        builder.register(qe5.class, co5.a);
        builder.register(le5.class, ho5.a);
        builder.register(hc5.class, rl5.a);
        builder.register(cc5.class, wl5.a);
        builder.register(vc5.class, bm5.a);
        builder.register(oc5.class, gm5.a);
        builder.register(q37.class, dg6.a);
        builder.register(b37.class, rt5.a);
        builder.register(k37.class, o16.a);
        builder.register(i37.class, j16.a);
        builder.register(e37.class, kw5.a);
        builder.register(o37.class, zf6.a);
        builder.register(m37.class, vf6.a);
        builder.register(s37.class, jg6.a);
        builder.register(g37.class, wx5.a);
        builder.register(x37.class, hj6.a);
        builder.register(v37.class, kj6.a);
        builder.register(t37.class, dj6.a);
        builder.register(e17.class, rg6.a);
        builder.register(TextChecks.class, by5.a);
        builder.register(ap6.class, wy5.a);
        builder.register(tj6.class, kp5.a);
        builder.register(qn6.class, bx5.a);
        builder.register(wo6.class, my5.a);
        builder.register(gn6.class, tv5.a);
        builder.register(im6.class, cu5.a);
        builder.register(lm6.class, hu5.a);
        builder.register(hm6.class, wt5.a);
        builder.register(om6.class, nu5.a);
        builder.register(yr6.class, d16.a);
        builder.register(ur6.class, y06.a);
        builder.register(w55.class, jf5.a);
        builder.register(o27.class, si6.a);
        builder.register(v27.class, aj6.a);
        builder.register(t27.class, wi6.a);
        builder.register(pj6.class, bp5.a);
        builder.register(ml6.class, ms5.a);
        builder.register(ll6.class, bs5.a);
        builder.register(il6.class, wr5.a);
        builder.register(gv6.class, c76.a);
        builder.register(mv6.class, m76.a);
        builder.register(jv6.class, h76.a);
        builder.register(u85.class, si5.a);
        builder.register(p85.class, xi5.a);
        builder.register(vv6.class, b86.a);
        builder.register(gw6.class, v86.a);
        builder.register(yv6.class, g86.a);
        builder.register(cw6.class, q86.a);
        builder.register(p95.class, mj5.a);
        builder.register(j95.class, sj5.a);
        builder.register(q17.class, mh6.a);
        builder.register(n17.class, jh6.a);
        builder.register(k27.class, mi6.a);
        builder.register(m27.class, pi6.a);
        builder.register(ex6.class, ia6.a);
        builder.register(qx6.class, wa6.a);
        builder.register(kx6.class, na6.a);
        builder.register(nx6.class, ra6.a);
        builder.register(wn6.class, lx5.a);
        builder.register(ib5.class, tk5.a);
        builder.register(cb5.class, yk5.a);
        builder.register(tn6.class, gx5.a);
        builder.register(ln6.class, qw5.a);
        builder.register(kw6.class, z86.a);
        builder.register(rw6.class, i96.a);
        builder.register(nw6.class, d96.a);
        builder.register(ba5.class, xj5.a);
        builder.register(w95.class, ck5.a);
        builder.register(yt6.class, a56.a);
        builder.register(fu6.class, g56.a);
        builder.register(iu6.class, l56.a);
        builder.register(z75.class, vh5.a);
        builder.register(u75.class, ci5.a);
        builder.register(pt6.class, l46.a);
        builder.register(st6.class, q46.a);
        builder.register(vt6.class, v46.a);
        builder.register(p75.class, jh5.a);
        builder.register(k75.class, ph5.a);
        builder.register(lu6.class, q56.a);
        builder.register(ou6.class, v56.a);
        builder.register(ru6.class, a66.a);
        builder.register(uu6.class, g66.a);
        builder.register(k85.class, hi5.a);
        builder.register(f85.class, mi5.a);
        builder.register(i17.class, wg6.a);
        builder.register(g17.class, bh6.a);
        builder.register(dp6.class, bz5.a);
        builder.register(kp6.class, mz5.a);
        builder.register(hp6.class, gz5.a);
        builder.register(np6.class, rz5.a);
        builder.register(sz6.class, de6.a);
        builder.register(tz6.class, ie6.a);
        builder.register(sd5.class, dn5.a);
        builder.register(md5.class, kn5.a);
        builder.register(u17.class, qh6.a);
        builder.register(ez6.class, id6.a);
        builder.register(iz6.class, pd6.a);
        builder.register(gd5.class, mm5.a);
        builder.register(bd5.class, ym5.a);
        builder.register(l17.class, fh6.a);
        builder.register(mt6.class, n26.a);
        builder.register(jt6.class, g46.a);
        builder.register(at6.class, p36.a);
        builder.register(xs6.class, k36.a);
        builder.register(dt6.class, v36.a);
        builder.register(gt6.class, a46.a);
        builder.register(us6.class, f36.a);
        builder.register(ls6.class, i26.a);
        builder.register(rs6.class, u26.a);
        builder.register(os6.class, q26.a);
        builder.register(av6.class, r66.a);
        builder.register(xm6.class, bv5.a);
        builder.register(xu6.class, m66.a);
        builder.register(dv6.class, x66.a);
        builder.register(um6.class, wu5.a);
        builder.register(an6.class, hv5.a);
        builder.register(x07.class, ng6.a);
        builder.register(wz6.class, me6.a);
        builder.register(z17.class, fi6.a);
        builder.register(a07.class, ve6.a);
        builder.register(zz6.class, qe6.a);
        builder.register(v17.class, th6.a);
        builder.register(ee5.class, qn5.a);
        builder.register(zd5.class, wn5.a);
        builder.register(x17.class, bi6.a);
        builder.register(rm6.class, su5.a);
    }

    /**
     * Writes one extension entry to the protobuf output, picking the encoding from the ordinal of
     * the field's type; ordinals outside 0 to 17 write nothing. The value's runtime class must
     * match the encoding, for example a Long for ordinals 2, 3, 5, 15 and 17, or the cast throws
     * ClassCastException.
     */
    public static void writeMapField(ProtoFieldWriter writer, Map.Entry entry) throws IOException {
        ProtoOutput output = (ProtoOutput) writer.output;
        ExtensionField field = (ExtensionField) entry.getKey();
        ProtoFieldKind stringKind = ProtoFieldKind.STRING;
        int number = field.number;
        switch (field.type.ordinal()) {
            case 0:
                // Doubles and floats are written as their raw IEEE 754 bits, so NaN payloads
                // survive unchanged.
                output.writeFixed64(number, Double.doubleToRawLongBits(((Double) entry.getValue()).doubleValue()));
                break;
            case 1:
                output.writeFixed32(number, Float.floatToRawIntBits(((Float) entry.getValue()).floatValue()));
                break;
            case 2:
            // Ordinals 2 and 3 share the unsigned 64-bit varint path, and ordinals 4 and 13 share
            // the signed 32-bit one.
            case 3:
                output.writeUInt64(number, ((Long) entry.getValue()).longValue());
                break;
            case 4:
                output.writeInt32(number, ((Integer) entry.getValue()).intValue());
                break;
            case 5:
                output.writeFixed64(number, ((Long) entry.getValue()).longValue());
                break;
            case 6:
                output.writeFixed32(number, ((Integer) entry.getValue()).intValue());
                break;
            case 7:
                output.writeBool(number, ((Boolean) entry.getValue()).booleanValue());
                break;
            case 8:
                output.writeString(number, (String) entry.getValue());
                break;
            case 9:
                // Groups and messages look up a schema by the value's runtime class before the
                // writer encodes them.
                writer.writeGroup(number, entry.getValue(), Schemas.INSTANCE.schemaFor(entry.getValue().getClass()));
                break;
            case 10:
                writer.writeMessage(number, entry.getValue(), Schemas.INSTANCE.schemaFor(entry.getValue().getClass()));
                break;
            case 11:
                output.writeBytes(number, (ProtoBytes) entry.getValue());
                break;
            case 12:
                output.writeUInt32(number, ((Integer) entry.getValue()).intValue());
                break;
            case 13:
                output.writeInt32(number, ((Integer) entry.getValue()).intValue());
                break;
            case 14:
                output.writeFixed32(number, ((Integer) entry.getValue()).intValue());
                break;
            case 15:
                output.writeFixed64(number, ((Long) entry.getValue()).longValue());
                break;
            case 16:
                // zigzag encoding
                int intValue = ((Integer) entry.getValue()).intValue();
                // Example: -1 gives -1 ^ -2 = 1 and 1 gives 0 ^ 2 = 2, so small magnitudes stay
                // short varints. Doubling by addition wraps like a left shift, so
                // Integer.MIN_VALUE maps to -1, the all-ones unsigned value.
                output.writeUInt32(number, (intValue >> 31) ^ (intValue + intValue));
                break;
            case 17:
                long longValue = ((Long) entry.getValue()).longValue();
                // The 64-bit form uses a 63-bit shift; for example -3L gives -1 ^ -6 = 5.
                output.writeUInt64(number, (longValue >> 63) ^ (longValue + longValue));
                break;
        }
    }
}
