/*
 * Stores the value it is resumed with and sets the top bit of label to mark a resumption. It then
 * re-enters the owner's resume with itself, so the owner can continue from the saved label.
 */
package app.coroutines;

import M8.d_2;

public final class ContinuationWrapper extends O8.c_2 {
  public Object result;

  public int label;

  public final SuspendFunction owner;

  public ContinuationWrapper(SuspendFunction debugProbesKt, d_2 continuation) {
    super(continuation);
    this.owner = debugProbesKt;
  }

  @Override
  public final Object invokeSuspend(Object obj) {
    this.result = obj;
    this.label |= Integer.MIN_VALUE;
    return owner.resume(this);
  }
}
