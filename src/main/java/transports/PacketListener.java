/*
 * Feeds decoded packets into an EncoderListener transport: it opens the transport on an open
 * packet, closes it on a close packet, and emits every other packet.
 */
package transports;

import engine.Transport;

public final class PacketListener {

  public final Transport transport;

  public PacketListener(Transport transport) {
    this.transport = transport;
  }

  /**
   * Returns false only for a close packet, which tells the caller to stop feeding the remaining
   * packets; an open packet moves the transport from state 1 to state 2 and is then emitted as a
   * packet too.
   */
  public boolean onPacket(parser.Packet packet) {
    EncoderListener encoder = (EncoderListener) this.transport;

    if (encoder.readyState == 1
        && "open".equals(packet.type)) {
      encoder.readyState = 2;
      encoder.connected = true;

      encoder.emit("open");
    }

    if ("close".equals(packet.type)) {
      encoder.readyState = 3;
      encoder.emit("close");
      return false;
    }

    encoder.emit("packet", packet);
    return true;
  }
}
