/*
 * The role of ModelTaskCallback that belongs to another version of the program and has no place in
 * the running one: a download step of the local model manager, handed to LocalModelManager.onModelStep
 * with its captured references. The running LocalModelManager (Kotlin) reports download progress
 * through its own lambda and has no onModelStep, and ValueRef is absent from the tree, so this
 * member was taken out of ModelTaskCallback as it was written; nothing calls this class and it
 * stays out of the build.
 */
package unnamed;

import com.ixlezo.accessimindsdk.ai.local.LocalModel;
import com.ixlezo.accessimindsdk.ai.local.LocalModelManager;

import kotlin.jvm.functions.Function1;

public final class ModelTaskCallbackUnplacedRoles implements Function1 {

  public final int kind;
  public final Object first;
  public final Object second;
  public final Object third;
  public final Object fourth;
  public final Object fifth;

  public ModelTaskCallbackUnplacedRoles(
    Object first,
    Object second,
    Object third,
    Object fourth,
    Object fifth,
    int kind) {
    this.kind = kind;
    this.first = first;
    this.second = second;
    this.third = third;
    this.fourth = fourth;
    this.fifth = fifth;
  }

  @Override
  public final Object invoke(Object message) {
    switch (this.kind) {
      default:
        // Any other kind hands the message, as a Long, to onModelStep.
        return LocalModelManager.onModelStep(
          (ValueRef) this.first,
          (ValueRef) this.second,
          (ValueRef) this.third,
          (LocalModelManager) this.fourth,
          (LocalModel) this.fifth,
          (Long) message);
    }
  }
}
