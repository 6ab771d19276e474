/*
 * Transforms a future's value with an AsyncTransform, chaining the transform's output future
 * instead of a plain value.
 */
package unnamed;

public final class AsyncTransformFuture extends TransformFutureBase {

  @Override
  public Object doTransform(Object function, Object input) throws Exception {
    AsyncTransform transform = (AsyncTransform) function;
    FutureValue outputFuture = transform.apply(input);
    // A transform that returns null fails here with a message naming the transform, instead of the
    // result being set to a null future.
    Require.notNull(
        outputFuture,
        "AsyncFunction.apply returned null instead of a Future. "
            + "Did you mean to return immediateFuture(null)? %s",
        transform);
    return outputFuture;
  }

  @Override
  public void setResult(Object result) {
    // The returned future becomes the result through setFuture rather than being stored as a
    // value.
    setFuture((FutureValue) result);
  }

  public AsyncTransformFuture(FutureValue inputFuture, Object function) {
    super(inputFuture, function);
  }
}
