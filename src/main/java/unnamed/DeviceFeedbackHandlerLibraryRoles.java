/*
 * The roles of DeviceFeedbackHandler that belong to library copies with no place in the running
 * program: the protobuf coded-output writer and rope balancer, the Kotlin metadata visitor, the
 * profile installer result callback, file attributes, NestedScrollView fling and RecyclerView
 * orientation helpers, the Toolbar menu callback, datatransport context pruning, a Play services
 * binder call, a task callback and the ML Kit translate model check. Their types are absent from
 * the tree, so these members were taken out of DeviceFeedbackHandler as they were written; nothing
 * calls this class and it stays out of the build.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.profileinstaller.ProfileInstallReceiver;

import java.nio.charset.Charset;
import java.nio.file.attribute.FileAttribute;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;
import java.util.concurrent.CopyOnWriteArrayList;

public final class DeviceFeedbackHandlerLibraryRoles implements FloatController, ListEditor, ResultListener, ViewPositionHelper, ReaderEventSink, MenuCallback, ActionHandler, ErrorHandler, SuccessListener, AttributeSource, Observer {
    public final int mode;
    public Object delegate;

    public DeviceFeedbackHandlerLibraryRoles(int mode, Object obj) {
        this.mode = mode;
        this.delegate = obj;
    }

    public DeviceFeedbackHandlerLibraryRoles(CodedOutput codedOutput) {
        this.mode = 19;
        Charset charset = CharsetHolder.CHARSET;
        delegate = codedOutput;
        codedOutput.target = this;
    }

    public DeviceFeedbackHandlerLibraryRoles(List list) {
        this.mode = 11;
        Iterator iterator = list.iterator();
        if (!iterator.hasNext()) {
            this.delegate = EmptyValues.EMPTY;
            return;
        }
        throw StringUtils3.notEmpty(iterator);
    }

    @Override
    public FileAttribute getAttributes() {
        AttributeSource source = AttributeRegistry.DEFAULT_SOURCE;
        return (AttributeHolder) delegate;
    }

    @Override
    public void onProfileCompressed() {
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED");
    }

    @Override
    public void onResultReceived(int code, Object data) {
        String message;
        switch (code) {
            case 1:
                message = "RESULT_INSTALL_SUCCESS";
                break;
            case 2:
                message = "RESULT_ALREADY_INSTALLED";
                break;
            case 3:
                message = "RESULT_UNSUPPORTED_ART_VERSION";
                break;
            case 4:
                message = "RESULT_NOT_WRITABLE";
                break;
            case 5:
                message = "RESULT_DESIRED_FORMAT_UNSUPPORTED";
                break;
            case 6:
                message = "RESULT_BASELINE_PROFILE_NOT_FOUND";
                break;
            case 7:
                message = "RESULT_IO_EXCEPTION";
                break;
            case 8:
                message = "RESULT_PARSE_EXCEPTION";
                break;
            case 10:
                message = "RESULT_INSTALL_SKIP_FILE_SUCCESS";
                break;
            case 11:
                message = "RESULT_DELETE_SKIP_FILE_SUCCESS";
                break;
            default:
                message = "";
                break;
        }
        if (code != 6 && code != 7 && code != 8) {
            Log.d("ProfileInstaller", message);
        } else {
            Log.e("ProfileInstaller", message, (Throwable) data);
        }
        ((ProfileInstallReceiver) delegate).setResultCode(code);
    }

    @Override
    public void setOption(Binding binding, Object value) {
        ModelOptions options = (ModelOptions) delegate;
        String name = binding.getName();
        if ("version".equals(name)) {
            if (value instanceof int[]) {
                options.version = (int[]) value;
                return;
            }
        } else if ("multifileClassName".equals(name)) {
            options.multifileClassName = value instanceof String ? (String) value : null;
        }
    }

    @Override
    public void clear() {

    }

    @Override
    public void onDeclare(Binding binding, ArrayTypeKey arrayTypeKey) {

    }

    @Override
    public void onChange(Binding binding, ClassId classId, Binding binding2) {

    }

    @Override
    public ResultListener findNestedClass(ClassId classId, Binding name) {
        return null;
    }

    @Override
    public ValueReader resolveVariant(Binding binding) {
        String name = binding.getName();
        if ("data".equals(name) || "filePartClassNames".equals(name)) {
            return new ValueFactory(this, 0);
        }
        if ("strings".equals(name)) {
            return new ValueFactory(this, 1);
        }
        return null;
    }

    @Override
    public boolean accepts(float f) {
        if (f == 0.0f) {
            return false;
        }
        reset();
        ((NestedScrollView) delegate).j((int) f);
        return true;
    }

    @Override
    public void reset() {
        ((NestedScrollView) delegate).i.abortAnimation();
    }

    @Override
    public float getScrollFactor() {
        return -((NestedScrollView) delegate).getVerticalScrollFactorCompat();
    }

    @Override
    public int getDecoratedStart(View view) {
        return (view.getLeft() - ((DecorParams) view.getLayoutParams()).insets.left) - ((DecorParams) view.getLayoutParams()).leftMargin;
    }

    @Override
    public int getStartAfterPadding() {
        ScrollState scrollState = (ScrollState) delegate;
        return scrollState.start - scrollState.getStartPadding();
    }

    @Override
    public int getDecoratedEnd(View view) {
        return view.getRight() + ((DecorParams) view.getLayoutParams()).insets.right + ((DecorParams) view.getLayoutParams()).rightMargin;
    }

    @Override
    public int getEnd() {
        return ((ScrollState) delegate).getEnd();
    }

    @Override
    public View getChildAt(int i) {
        return ((ScrollState) delegate).getViewAt(i);
    }

    @Override
    public void onResult(Object obj) {
        Void result = (Void) obj;
        ((TaskCallback) ((Locator) delegate).callback).task.complete();
    }

    @Override
    public boolean onMenuItemSelected(MenuBuilder menu, MenuItem item) {
        switch (this.mode) {
            case 12:
                return false;
            default:
                break;
        }
        return false;
    }

    @Override
    public void onMenuChanged(MenuBuilder menuBuilder) {
        switch (this.mode) {
            case 12:
                Toolbar toolbar = (Toolbar) this.delegate;
                ActionMenuPresenter actionMenuPresenter = toolbar.f.y;
                if (actionMenuPresenter == null || !actionMenuPresenter.isOverflowMenuShowing()) {
                    Iterator it = ((CopyOnWriteArrayList<ListenerHolder>) toolbar.L.b).iterator();
                    while (it.hasNext()) {
                        ListenerHolder listenerHolder = (ListenerHolder) it.next();
                        ((ListenerWrapper) listenerHolder).owner.refreshMenu();
                    }
                }
                DeviceFeedbackHandler deviceFeedbackHandler = toolbar.T;
                if (deviceFeedbackHandler != null) {
                    deviceFeedbackHandler.onMenuChanged(menuBuilder);
                    return;
                }
                return;
            default:
                WindowHolder windowHolder = (WindowHolder) this.delegate;
                boolean showing = windowHolder.bar.toolbar.isOverflowMenuShowing();
                Window.Callback callback = windowHolder.callback;
                if (showing) {
                    callback.onPanelClosed(108, menuBuilder);
                    return;
                } else if (callback.onPreparePanel(0, null, menuBuilder)) {
                    callback.onMenuOpened(108, menuBuilder);
                    return;
                } else {
                    return;
                }
        }
    }

    public void writeMessageField(int i, Object obj, MessageWriter writer) {
        SerializableMessage message = (SerializableMessage) obj;
        CodedOutput output = (CodedOutput) delegate;
        output.writeVarint((i << 3) | 2);
        output.writeVarint(message.computeSize(writer));
        writer.write(message, output.target);
    }

    public void writeGroup(int i, Object obj, MessageWriter writer) {
        SerializableMessage message = (SerializableMessage) obj;
        CodedOutput output = (CodedOutput) delegate;
        output.writeTag(i, 3);
        writer.write(message, output.target);
        output.writeTag(i, 4);
    }

    @Override
    public Object pruneContexts() {
        SoundThemeManager manager = (SoundThemeManager) delegate;
        SQLiteDatabase database = ((EventDatabase) manager.store).getDatabase();
        database.beginTransaction();
        Iterable contexts;
        try {
            contexts = (List) EventDatabase.withCursor(database.rawQuery("SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id",
                    new String[0]), CursorMappers.CONTEXTS);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        for (ContextEntry entry : (Iterable<ContextEntry>) contexts) {
            ((ContextScheduler) manager.scheduler).schedule(entry, 1, false);
        }
        return null;
    }

    @Override
    public Object get() {
        Context context = (Context) ((ContextSupplier) delegate).get();
        List migrations = TransportFactory.MIGRATIONS;
        return new TransportFactory(context, "com.google.android.datatransport.events", 4);
    }

    @Override
    public void accept(Object obj, Object obj2) {
        try {
            ClientRequest request = (ClientRequest) obj;
            TaskCallback callback = (TaskCallback) obj2;
            ServiceClient service = (ServiceClient) request.p();
            ListParcelable itemListParcelable = (ListParcelable) delegate;
            Parcel obtain = Parcel.obtain();
            obtain.writeInterfaceToken(service.descriptor);
            int flag = ParcelHelper.FLAG;
            if (itemListParcelable == null) {
                obtain.writeInt(0);
            } else {
                obtain.writeInt(1);
                itemListParcelable.writeToParcel(obtain, 0);
            }
            try {
                service.remote.transact(1, obtain, null, 1);
            } finally {
                obtain.recycle();
            }
            callback.setResult(null);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Splits ropes into balanced pieces and merges them on the stack by length class.
    public void pushRope(UnknownFieldSet2 byteString) {
        if (byteString.isLeaf()) {
            int size = byteString.size();
            int[] minLengths = RopeNode.minLengths;
            int index = Arrays.binarySearch(minLengths, size);
            if (index < 0) {
                index++;
                index = -index - 1;
            }
            int nextLength = minLengths[index + 1];
            Stack stack = (Stack) delegate;
            if (!stack.isEmpty() && ((UnknownFieldSet2) stack.peek()).size() < nextLength) {
                int minLength = minLengths[index];
                UnknownFieldSet2 merged = (UnknownFieldSet2) stack.pop();
                while (!stack.isEmpty() && ((UnknownFieldSet2) stack.peek()).size() < minLength) {
                    UnknownFieldSet2 left = (UnknownFieldSet2) stack.pop();
                    merged = new RopeNode(left, merged);
                }
                RopeNode node = new RopeNode(merged, byteString);
                while (!stack.isEmpty()) {
                    int[] lengths = RopeNode.minLengths;
                    int depthIndex = Arrays.binarySearch(lengths, node.size());
                    if (depthIndex < 0) {
                        depthIndex++;
                        depthIndex = -depthIndex - 1;
                    }
                    depthIndex++;
                    int limit = lengths[depthIndex];
                    if (((UnknownFieldSet2) stack.peek()).size() >= limit) {
                        break;
                    }
                    UnknownFieldSet2 left = (UnknownFieldSet2) stack.pop();
                    node = new RopeNode(left, node);
                }
                stack.push(node);
                return;
            }
            stack.push(byteString);
            return;
        }
        if (byteString instanceof RopeNode) {
            RopeNode node = (RopeNode) byteString;
            pushRope(node.left);
            pushRope(node.right);
            return;
        }
        String typeName = String.valueOf(byteString.getClass());
        Checks.fail(TextJoin.join(new StringBuilder(typeName.length() + 49), "Has a new type of ByteString been created? Found ", typeName));
    }

    @Override
    public Object checkModelResult(OptionalValue task) throws ErrorCodeException {
        ModelLoader loader = (ModelLoader) this.delegate;
        BackoffState backoff = loader.backoff;
        loader.pendingTask = null;
        Exception exception = task.getException();
        if (exception != null) {
            // Double the delay up to 60, then add random jitter.
            double max = Math.max(backoff.delay, 0.5d);
            double doubled = max + max;
            backoff.delay = doubled;
            if (doubled > 60.0d) {
                backoff.delay = 60.0d;
                doubled = 60.0d;
            }
            backoff.delay = Math.random() * backoff.delay + doubled;
        }
        if (exception != null || !((ModelStatus) task.getResult()).isDownloaded()) {
            throw new ErrorCodeException(exception, 13, "Model not downloaded.");
        }
        backoff.delay = 0.0d;
        if (!loader.fileStore.exists()) {
            ModelLoader.log.print("TranslateModelLoader", "No existing model file");
            throw new ErrorCodeException("No existing model file", 13);
        }
        return null;
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
