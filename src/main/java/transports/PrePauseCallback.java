/*
 * Counts down pending work before a pause and runs onComplete when the last piece finishes. Kind 0
 * logs that polling completed, and any other kind logs that writing completed.
 */
package transports;

public final class PrePauseCallback implements events.EventListener {

  public final Runnable onComplete;
  public final int[] pendingCounter;
  public final int kind;

  public PrePauseCallback(int[] pendingCounter, tasks.PauseTask onComplete, int kind) {
    this.kind = kind;
    this.pendingCounter = pendingCounter;
    this.onComplete = onComplete;
  }

  @Override
  public final void call(Object... args) {
    switch (kind) {
      case 0:
        EncoderListener.logger.fine("pre-pause polling complete");
        break;
      default:
        EncoderListener.logger.fine("pre-pause writing complete");
        break;
    }

    // The counter array is shared between callbacks, so with polling and writing both pending it
    // starts at 2, and only the second call runs onComplete.
    pendingCounter[0]--;
    if (pendingCounter[0] == 0) {
      onComplete.run();
    }
  }
}
