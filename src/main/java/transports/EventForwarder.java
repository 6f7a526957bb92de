/*
 * Listens for polling-transport events and turns them into transport actions. Kind 1 emits
 * requestHeaders right away, on the caller's thread, with only the first argument. Every other
 * kind posts a DispatchTask: kind 0 maps to task 0, kind 2 to task 1, kind 3 to task 2, and any
 * other kind to task 3.
 */
package transports;

public final class EventForwarder implements events.EventListener {

  public final int kind;
  public final EncodeCallback transport;

  public EventForwarder(EncodeCallback encodeCallback, int kind) {
    this.kind = kind;
    this.transport = encodeCallback;
  }

  @Override
  public final void call(Object... args) {
    switch (kind) {
      case 0:
        threading.Utils.post(new DispatchTask(0, args, this));
        return;

      case 1:
        Object[] headerArgs = new Object[]{args[0]};
        transport.emit("requestHeaders", headerArgs);
        return;

      case 2:
        threading.Utils.post(new DispatchTask(1, args, this));
        return;

      case 3:
        threading.Utils.post(new DispatchTask(2, args, this));
        return;

      default:
        threading.Utils.post(new DispatchTask(3, args, this));
        return;
    }
  }
}
