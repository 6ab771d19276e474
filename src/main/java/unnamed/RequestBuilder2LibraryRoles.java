/*
 * The roles of RequestBuilder2 that belong to library copies with no place in the running program:
 * the braille keyboard's rotation sensor registration, the OkHttp request builder, the Kotlin
 * annotation-argument visitor and version requirement texts, and the datatransport scheduler
 * provider. Their types are absent from the tree, so these members were taken out of
 * RequestBuilder2 as they were written; nothing calls this class and it stays out of the build.
 */
package unnamed;

import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.view.inputmethod.InputConnection;

import com.google.android.accessibility.accessimind.keyboard.ime.AccessimindIME;
import com.google.android.accessibility.brailleime.BrailleIme;
import com.ixlezo.accessimindreader.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.Executor;

public final class RequestBuilder2LibraryRoles implements AnnotationArgumentSink, ReaderEventSink {
    public final int type;
    public Object url;
    public Object client;
    public Object method;
    public Object body;
    public Object headers;

    /**
     * Type 5 serves braille rotation: headers holds the rotation listener, client the IME's sensor
     * service, and body starts as an empty Optional.
     */
    public RequestBuilder2LibraryRoles(BrailleIme ime, BrailleImeReaderListener listener) {
        this.type = 5;
        this.headers = new SensorRotationListener(this);
        this.url = ime;
        this.method = listener;
        this.body = Optional.empty();
        this.client = (SensorManager) ime.getSystemService("sensor");
    }

    /**
     * Type 2: url and client both hold the first holder, so the visit methods and register() reach
     * the same object.
     */
    public RequestBuilder2LibraryRoles(ListHolder holder, ListHolder other, Binding binding, ArrayList list) {
        this.type = 2;
        this.client = holder;
        this.method = other;
        this.body = binding;
        this.headers = list;
        this.url = holder;
    }

    /**
     * Type 6 is the HTTP request builder. It starts with method "GET", an empty ordered tag map
     * and a header adapter; url stays null until setUrl runs.
     */
    public RequestBuilder2LibraryRoles() {
        this.type = 6;
        this.headers = new LinkedHashMap();
        this.method = "GET";
        this.client = new TypedAdapter(23);
    }

    /**
     * The flag is ignored, and every field stays null.
     */
    public RequestBuilder2LibraryRoles(boolean flag) {
        this.type = 6;
    }

    /**
     * Type 7: a null scope throws NullPointerException here. errorCode and message may be null,
     * and toString then leaves them out.
     */
    public RequestBuilder2LibraryRoles(MetadataVersion version, VersionScope scope, DeprecationSeverity severity, Integer errorCode, String message) {
        this.type = 7;
        scope.getClass();
        this.url = version;
        this.client = scope;
        this.body = severity;
        this.headers = errorCode;
        this.method = message;
    }

    @Override
    public Object get() {
        // Each field must be a provider here. They are resolved in this order and handed to
        // DispatchScheduler.
        Executor executor = (Executor) ((InstanceProvider) this.url).get();
        BackendLookup backends = (BackendLookup) ((InstanceProvider) this.client).get();
        WorkPlanner planner = (WorkPlanner) ((InstanceProvider) this.method).get();
        StoreGuard store = (StoreGuard) ((InstanceProvider) this.body).get();
        StoreGuard guard = (StoreGuard) ((InstanceProvider) this.headers).get();
        return new DispatchScheduler(executor, backends, planner, store, guard);
    }

    @Override
    public ArrayArgumentSink visitArray(Binding binding) {
        return ((ListHolder) this.url).visitArray(binding);
    }

    @Override
    public void visitEnum(Binding binding, ClassId classId, Binding binding2) {
        ((ListHolder) this.url).visitEnum(binding, classId, binding2);
    }

    @Override
    public AnnotationArgumentSink visitAnnotation(ClassId classId, Binding binding) {
        return ((ListHolder) this.url).visitAnnotation(classId, binding);
    }

    @Override
    public void visitClassLiteral(Binding binding, ArrayTypeKey arrayTypeKey) {
        ((ListHolder) this.url).visitClassLiteral(binding, arrayTypeKey);
    }

    /**
     * The client holder registers first. The collected list is then compacted into one
     * ArrayConstant and stored under the binding, replacing any earlier value for that binding.
     */
    @Override
    public void register() {
        ((ListHolder) this.client).register();
        ListHolder target = (ListHolder) this.method;
        Binding name = (Binding) this.body;
        ArrayConstant value = new ArrayConstant((ConstantCollection) ListOps.compact((ArrayList) this.headers));
        ((HashMap) target.arguments).put(name, value);
    }

    @Override
    public void store(Binding binding, Object obj) {
        ((ListHolder) this.url).store(binding, obj);
    }

    @Override
    public String toString() {
        // Only types 4 and 7 have custom text; all others use Object.toString.
        switch (this.type) {
            case 4:
                StringBuilder sb = new StringBuilder("KmVersionRequirement(kind=");
                RequirementKind kind = (RequirementKind) this.url;
                // kind, level and version are required, and a null one throws rather than printing
                // "null".
                if (kind == null) {
                    ArrayUtils.throwUninitialized("kind");
                    throw null;
                }
                sb.append(kind);
                sb.append(", level=");
                RequirementLevel level = (RequirementLevel) this.client;
                if (level == null) {
                    ArrayUtils.throwUninitialized("level");
                    throw null;
                }
                sb.append(level);
                sb.append(", version=");
                VersionTriple versionTriple = (VersionTriple) this.headers;
                if (versionTriple == null) {
                    ArrayUtils.throwUninitialized("version");
                    throw null;
                }
                sb.append(versionTriple);
                sb.append(", errorCode=");
                sb.append((Integer) this.body);
                sb.append(", message=");
                return StringUtils3.appendAndFinish(sb, (String) this.method, ')');
            case 7:
                String str = (String) this.method;
                StringBuilder sb2 = new StringBuilder("since ");
                sb2.append((MetadataVersion) this.url);
                sb2.append(' ');
                sb2.append((DeprecationSeverity) this.body);
                Integer num = (Integer) this.headers;
                // Example: errorCode 3 with message "old" ends the text with " error 3: old"; null
                // parts add nothing.
                sb2.append(num != null ? " error " + num.intValue() : "");
                sb2.append(str != null ? ": ".concat(str) : "");
                return sb2.toString();
        }
        return super.toString();
    }

    public Request2 build() {
        ParsedUrl parsedUrl = (ParsedUrl) this.url;
        if (parsedUrl != null) {
            String str = (String) this.method;
            HeaderSet headerSet = ((TypedAdapter) this.client).build();
            RequestPayload payload = (RequestPayload) this.body;
            Map tags = (LinkedHashMap) this.headers;
            byte[] emptyBytes = HttpUtil.EMPTY_BYTES;
            tags.getClass();
            Map frozenTags;
            // An empty map uses the shared empty instance. Otherwise a copy is wrapped read-only,
            // so later builder changes never reach the built request.
            if (tags.isEmpty()) {
                frozenTags = EmptyMapHolder.INSTANCE;
            } else {
                frozenTags = Collections.unmodifiableMap(new LinkedHashMap<>(tags));
                frozenTags.getClass();
            }
            return new Request2(parsedUrl, str, headerSet, payload, frozenTags);
        }
        // A missing URL is reported through failState; null is returned only if that call returns.
        Logger5.failState("url == null");
        return null;
    }

    public void setUrl(String str) {
        str.getClass();
        if (TextReplacer.startsWith(str, "ws:", true)) {
            str = "http:".concat(str.substring(3));
        } else if (TextReplacer.startsWith(str, "wss:", true)) {
            str = "https:".concat(str.substring(4));
        }
        UrlParser parser = new UrlParser(0);
        parser.parse(null, str);
        this.url = parser.build();
    }

    public void setMethod(String method, RequestPayload body) {
        method.getClass();
        // An empty method goes to checkArgument. Listed methods need a body, and a body is refused
        // for methods that do not permit one. Fields change only when both checks pass.
        if (!method.isEmpty()) {
            if (body == null) {
                if (method.equals("POST") || method.equals("PUT") || method.equals("PATCH") || method.equals("PROPPATCH") || method.equals("REPORT")) {
                    Logger5.failArgument(TextFieldHelper.join("method ", method, " must have a request body."));
                    return;
                }
            } else if (!HttpMethodRules.permitsRequestBody(method)) {
                Logger5.failArgument(TextFieldHelper.join("method ", method, " must not have a request body."));
                return;
            }
            this.method = method;
            this.body = body;
            return;
        }
        Preconditions3.checkArgument("method.isEmpty() == true");
    }

    public void addHeader(String name, String value) {
        value.getClass();
        TypedAdapter typedAdapter = (TypedAdapter) this.client;
        typedAdapter.getClass();
        HeaderChecks.checkName(name);
        HeaderChecks.checkValue(value, name);
        // Removing first makes this replace every earlier value for the name instead of adding
        // another.
        typedAdapter.removeEntry(name);
        typedAdapter.addPair(name, value);
    }

    /**
     * Runs only in auto-detect layout mode. It registers the accelerometer (sensor type 1) at
     * normal delay (3) when the view is absent or hidden and brailleIme.y is false.
     */
    public void registerSensorListener() {
        SensorManager sensorManager = (SensorManager) this.client;
        BrailleImeReaderListener listener = (BrailleImeReaderListener) this.method;
        BrailleIme brailleIme = listener.ime;
        if (NotificationHelper.layoutMode(brailleIme) != LayoutMode.AUTO_DETECT) {
            return;
        }
        View view = brailleIme.s.d;
        if ((view == null || !view.isShown()) && !brailleIme.y) {
            Sensor defaultSensor = sensorManager.getDefaultSensor(1);
            sensorManager.registerListener((SensorRotationListener) this.headers, defaultSensor, 3);
        }
    }
}
