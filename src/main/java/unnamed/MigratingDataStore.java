package unnamed;

import android.net.Uri;

import java.io.IOException;
import java.util.concurrent.Executor;

/**
 * A DataStore backed by legacy and new disk storage.
 */
public final class MigratingDataStore implements DataStore {

  public final ConcreteDataStore delegate;
  public final FileStore oldStore;
  public final FileStore newStore;
  public final Uri oldFileUri;
  public final Uri newFileUri;
  public final MigrationStatus migrationStatus;
  public final Executor executor;
  public final FileCache fileCache;
  public final Mutex lock;

  public MigratingDataStore(
      ConcreteDataStore delegate,
      FileStore oldStore,
      FileStore newStore,
      Uri oldFileUri,
      Uri newFileUri,
      MigrationStatus migrationStatus,
      FileCache fileCache,
      Executor executor,
      Mutex lock) {
    this.delegate = delegate;
    this.oldStore = oldStore;
    this.newStore = newStore;
    this.oldFileUri = oldFileUri;
    this.newFileUri = newFileUri;
    this.migrationStatus = migrationStatus;
    this.fileCache = fileCache;
    this.executor = executor;
    this.lock = lock;
  }

  // State ordinal 1 uses the delegate, 2 the delegate plus a follow-up step, 3 the new store.
  @Override
  public pf4 write(final Key key) {
    switch (migrationStatus.getState().ordinal()) {
      case 1:
        return delegate.write(key);
      case 2:
        {
          ld4 recovered = recoverFromException(delegate.write(key));
          AsyncFunctionDispatcher writeNew = new AsyncFunctionDispatcher(this, 13, key);
          TraceSpan span = Traces.current();
          return hm6.g(recovered, new AsyncFunctionDispatcher(span, 3, writeNew), executor);
        }
      case 3:
        return newStore.write(key);
      default:
        return failWithUnexpectedState();
    }
  }

  @Override
  public pf4 writeWithValue(
      final Key key, final Value value) {
    switch (migrationStatus.getState().ordinal()) {
      case 1:
        return delegate.writeWithValue(key, value);
      case 2:
        {
          ld4 recovered = recoverFromException(delegate.writeWithValue(key, value));
          WriteNewCallback writeNew = new WriteNewCallback(this, key, value, 1);
          TraceSpan span = Traces.current();
          return hm6.g(recovered, new AsyncFunctionDispatcher(span, 3, writeNew), executor);
        }
      case 3:
        return newStore.writeWithValue(key, value);
      default:
        return failWithUnexpectedState();
    }
  }

  @Override
  public pf4 read(final Query query) {
    switch (migrationStatus.getState().ordinal()) {
      case 1:
        return delegate.read(query);
      case 2:
        {
          ld4 recovered = recoverFromException(delegate.read(query));
          AsyncFunctionDispatcher readNew = new AsyncFunctionDispatcher(this, 15, query);
          TraceSpan span = Traces.current();
          return hm6.g(recovered, new AsyncFunctionDispatcher(span, 3, readNew), executor);
        }
      case 3:
        return newStore.read(query);
      default:
        return failWithUnexpectedState();
    }
  }

  @Override
  public pf4 clear() {
    switch (migrationStatus.getState().ordinal()) {
      case 1:
        {
          delegate.clear();
          return hf4.f;
        }
      case 2:
        {
          delegate.clear();
          ld4 recovered = recoverFromException(hf4.f);
          CleanAndExecuteCallback callback = new CleanAndExecuteCallback(this, 1);
          TraceSpan span = Traces.current();
          return hm6.g(recovered, new AsyncFunctionDispatcher(span, 3, callback), executor);
        }
      case 3:
        return newStore.clear();
      default:
        return failWithUnexpectedState();
    }
  }

  @Override
  public pf4 migrate() {
    switch (migrationStatus.getState().ordinal()) {
      case 1:
        {
          try {
            deleteIfExists(oldFileUri);
          } catch (IOException e) {
            return hm6.b(e);
          } finally {
            try {
              deleteIfExists(newFileUri);
            } catch (IOException e) {
              return hm6.b(e);
            }
          }
          return delegate.migrate();
        }
      case 2:
        {
          try {
            deleteIfExists(newFileUri);
          } catch (IOException e) {
            return hm6.b(e);
          }
          pf4 oldStoreRegenerated = delegate.migrate();
          CleanAndExecuteCallback callback = new CleanAndExecuteCallback(this, 0);
          TraceSpan span = Traces.current();
          return hm6.g(
              oldStoreRegenerated, new AsyncFunctionDispatcher(span, 3, callback), executor);
        }
      case 3:
        {
          try {
            deleteIfExists(oldFileUri);
          } catch (IOException e) {
            return hm6.b(e);
          }
          return newStore.migrate();
        }
      default:
        return failWithUnexpectedState();
    }
  }

  @SuppressWarnings({"rawtypes", "unchecked"})
  public static gf4 failWithUnexpectedState() {
    return hm6.b(
        new IllegalStateException("Migration flag had unexpected state"));
  }

  @SuppressWarnings({"rawtypes", "unchecked"})
  public final ld4 recoverFromException(final pf4 inFlightRead) {
    // Transform the result, then catch any Exception, both on the executor.
    ExceptionMapper toResult = new ExceptionMapper(9);
    TraceSpan span = Traces.current();
    TracedFunction tracedToResult = new TracedFunction(span, 0, toResult);
    Executor executor = this.executor;
    ud4 transformed = hm6.f(inFlightRead, tracedToResult, executor);
    ExceptionMapper fromException = new ExceptionMapper(10);
    TraceSpan span1 = Traces.current();
    TracedFunction tracedFromException = new TracedFunction(span1, 0, fromException);
    ld4 catching = new ld4(transformed, Exception.class, tracedFromException);
    transformed.b(catching, im6.b(executor, catching));
    return catching;
  }

  public final pf4 resolveResult(Result oldResult, Result newResult) {
    lock.getClass();
    if (((RandomSource.random.nextLong()) % 10000L) == 0L) {
      oldResult.equals(newResult);
    }
    if (oldResult.success) {
      return hm6.c(oldResult.getValue());
    } else {
      return hm6.b((Throwable) oldResult.getFailure());
    }
  }

  public final void deleteIfExists(Uri uri) throws IOException {
    FileCache fileCache = this.fileCache;
    if (fileCache.exists(uri)) {
      fileCache.deleteFile(uri);
    }
  }
}
