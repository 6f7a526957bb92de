/*
 * Runs transport events on the thread that threading.Utils.post hands it to, choosing the work by
 * kind. Kinds 0 to 3 come from EventForwarder and act on its polling transport: response headers,
 * post errors, received poll data and poll errors. Kinds 4 and up come through a PacketListener
 * that wraps a WebSocketTransport: open, text frame, binary frame and error. Received poll data is
 * split into packets, base64 binary packets are decoded inline, and each packet is fed to
 * PacketListener.onPacket, which drives the transport's open and close states.
 */
package transports;

import G9.k_2;

import io.socket.engineio.client.EngineIOException;

import java.io.Serializable;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class DispatchTask implements Runnable {

  public final int kind;
  public final Object target;
  public final Object payload;

  public DispatchTask(int kind, Serializable payload, Object target) {
    this.kind = kind;
    this.target = target;
    this.payload = payload;
  }

  @Override
  public final void run() {
    String str = null;
    // The payload is the forwarded argument array for kinds 0 to 3; for the others it is a header
    // map, a string, a binary payload or an exception.
    switch (kind) {
      case 0:
        ((EventForwarder) target).transport.emit("responseHeaders",
            ((Object[]) payload)[0]);
        return;

      case 1:
        Object[] objArr0 = (Object[]) payload;
        Exception exception = null;
        // The first argument becomes the error's cause only if it is an Exception; otherwise the
        // cause is null.
        if (objArr0.length > 0) {
          if (objArr0[0] instanceof Exception) {
            exception = (Exception) objArr0[0];
          }
        }
        ((EventForwarder) target).transport.emit("error",
            new EngineIOException("xhr post error", exception));
        return;

      case 2:
        Object[] objArr1 = (Object[]) payload;
        if (objArr1.length > 0) {
          str = (String) objArr1[0];
        }
        EncodeCallback encodeCallback = ((EventForwarder) target).transport;
        Logger logger = EncoderListener.logger;
        if (logger.isLoggable(Level.FINE)) {
          logger.fine("polling got data " + str);
        }

        // Each decoded packet goes through onPacket, so open and close packets also update the
        // transport's readyState.
        PacketListener packetCallback = new PacketListener(encodeCallback);
        parser.Packet packet = parser.Parser.errorPacket;
        // Null or empty poll data is delivered as a single error packet.
        if (str == null || str.length() == 0) {
          packetCallback.onPacket(packet);
        } else {
          char delimiter = '\u001e';
          // Several packets in one poll response are separated by the record-separator character.
          String[] packetStrings = str.split(String.valueOf(delimiter));
          for (String packetString : packetStrings) {
            if (packetString == null) {
              packet = parser.Parser.errorPacket;
            } else if (packetString.charAt(0) == 'b') {
              // Binary packet: base64 payload after the 'b' prefix
              byte[] encoded = packetString.substring(1).getBytes();
              int encodedLength = encoded.length;
              // Each four characters decode to three bytes, so 8 characters give room for 6 bytes;
              // padding yields fewer, and the array is trimmed below.
              int capacity = encodedLength * 3 / 4;
              byte[] decoded = new byte[capacity];
              int[] decodeTable = parser.Base64Table.decode;
              // decodeState counts the digits gathered in the current group of four (0 to 3); 4
              // means one padding character was seen after two digits; 5 means a group was closed
              // by padding.
              int decodeState = 0;
              int position = 0;
              int value = 0;
              int decodedLength = 0;
              boolean invalid = false;
              while (position < encodedLength) {
                if (decodeState == 0) {
                  // Fast path over whole groups of four valid characters
                  while (position + 4 <= encodedLength) {
                    value = decodeTable[encoded[position] & 0xff] << 18
                        | decodeTable[encoded[position + 1] & 0xff] << 12
                        | decodeTable[encoded[position + 2] & 0xff] << 6
                        | decodeTable[encoded[position + 3] & 0xff];
                    if (value < 0) {
                      break;
                    }
                    // The 24-bit group is written high byte first.
                    decoded[decodedLength + 2] = (byte) value;
                    decoded[decodedLength + 1] = (byte) (value >> 8);
                    decoded[decodedLength] = (byte) (value >> 16);
                    decodedLength += 3;
                    position += 4;
                  }
                  if (position >= encodedLength) {
                    break;
                  }
                }
                // Table value -1 marks a skipped character, -2 the padding character
                int digit = decodeTable[encoded[position] & 0xff];
                position++;
                if (decodeState == 0) {
                  if (digit >= 0) {
                    value = digit;
                    decodeState++;
                  } else if (digit != -1) {
                    invalid = true;
                    break;
                  }
                } else if (decodeState == 1) {
                  if (digit >= 0) {
                    value = value << 6 | digit;
                    decodeState++;
                  } else if (digit != -1) {
                    invalid = true;
                    break;
                  }
                } else if (decodeState == 2) {
                  if (digit >= 0) {
                    value = value << 6 | digit;
                    decodeState++;
                  } else if (digit == -2) {
                    // Two digits give 12 bits; the top 8 bits (value>>4) form one byte, and state
                    // 4 then expects a second padding character.
                    decoded[decodedLength] = (byte) (value >> 4);
                    decodedLength++;
                    decodeState = 4;
                  } else if (digit != -1) {
                    invalid = true;
                    break;
                  }
                } else if (decodeState == 3) {
                  if (digit >= 0) {
                    value = value << 6 | digit;
                    decoded[decodedLength + 2] = (byte) value;
                    decoded[decodedLength + 1] = (byte) (value >> 8);
                    decoded[decodedLength] = (byte) (value >> 16);
                    decodedLength += 3;
                    decodeState = 0;
                  } else if (digit == -2) {
                    // Three digits give 18 bits; the top 16 bits (value>>2) form two bytes, and
                    // the group is closed.
                    decoded[decodedLength + 1] = (byte) (value >> 2);
                    decoded[decodedLength] = (byte) (value >> 10);
                    decodedLength += 2;
                    decodeState = 5;
                  } else if (digit != -1) {
                    invalid = true;
                    break;
                  }
                } else if (decodeState == 4) {
                  if (digit == -2) {
                    decodeState++;
                  } else if (digit != -1) {
                    invalid = true;
                    break;
                  }
                } else if (digit != -1) {
                  invalid = true;
                  break;
                }
              }
              if (!invalid) {
                // Input that ends without padding is accepted: two leftover digits yield one byte
                // and three yield two. A lone digit, or a single padding character, makes the
                // input invalid.
                if (decodeState == 1 || decodeState == 4) {
                  invalid = true;
                } else if (decodeState == 2) {
                  decoded[decodedLength++] = (byte) (value >> 4);
                } else if (decodeState == 3) {
                  decoded[decodedLength++] = (byte) (value >> 10);
                  decoded[decodedLength++] = (byte) (value >> 2);
                }
              }
              if (invalid) {
                throw new IllegalArgumentException("bad base-64");
              }
              if (decodedLength != capacity) {
                byte[] trimmed = new byte[decodedLength];
                System.arraycopy(decoded, 0, trimmed, 0, decodedLength);
                decoded = trimmed;
              }
              // Decoded bytes are delivered as a message packet.
              packet = new parser.Packet(decoded, "message");
            } else {
              packet = parser.Parser.decodePacket(packetString);
            }
            // An error packet, matched by type and data, is delivered once and ends processing of
            // the remaining packets.
            if (parser.Parser.errorPacket.type.equals(packet.type)
                && parser.Parser.errorPacket.data.equals(packet.data)) {
              packetCallback.onPacket(parser.Parser.errorPacket);
              break;
            }

            // onPacket returns false after a close packet, and the remaining packets are dropped.
            if (!packetCallback.onPacket(packet)) {
              break;
            }
          }
        }

        // readyState 3 is CLOSED, as the log names below show. Otherwise polling is cleared and
        // pollComplete is emitted, and a new poll starts only when the state is 2 (OPEN).
        if (encodeCallback.readyState != 3) {
          encodeCallback.polling = false;
          encodeCallback.emit("pollComplete");

          if (encodeCallback.readyState == 2) {
            encodeCallback.startPoll();
          } else if (logger.isLoggable(Level.FINE)) {
            int transportState = encodeCallback.readyState;
            logger.fine(new StringBuilder("ignoring poll - transport state '")
                .append(transportState == 1 ? "OPENING"
                    : transportState == 2 ? "OPEN"
                    : transportState == 3 ? "CLOSED"
                    : transportState == 4 ? "PAUSED"
                    : "null")
                .append("'").toString());
          }
        }
        return;

      case 3:
        Object[] objArr2 = (Object[]) payload;
        Exception xhrException = null;
        if (objArr2.length > 0) {
          if (objArr2[0] instanceof Exception) {
            xhrException = (Exception) objArr2[0];
          }
        }
        ((EventForwarder) target).transport.emit("error",
            new EngineIOException("xhr poll error", xhrException));
        return;

      case 4:
        // Headers are emitted before the transport is marked OPEN and connected, and open is
        // emitted last.
        PacketListener packetWrapper = (PacketListener) target;
        ((WebSocketTransport) packetWrapper.transport).emit("responseHeaders",
            (Map) payload);
        ((WebSocketTransport) packetWrapper.transport).readyState = 2;
        ((WebSocketTransport) packetWrapper.transport).connected = true;
        ((WebSocketTransport) packetWrapper.transport).emit("open");
        return;

      case 5:
        WebSocketTransport wsTransport = (WebSocketTransport) (((PacketListener) target).transport);
        String textData = (String) payload;
        wsTransport.emit("packet", parser.Parser.decodePacket(textData));
        return;

      case 6:
        WebSocketTransport wsTransport2 = (WebSocketTransport) (((PacketListener) target).transport);
        // The byte array taken from the payload is wrapped unparsed as a message packet.
        byte[] binaryData = ((k_2) payload).l();
        wsTransport2.emit("packet", new parser.Packet(binaryData, "message"));
        return;

      default:
        // Any other kind is treated as a websocket error, with the payload as its cause.
        WebSocketTransport wsTransport3 = (WebSocketTransport) (((PacketListener) target).transport);
        Exception wsException = (Exception) payload;
        wsTransport3.emit("error", new EngineIOException("websocket error", wsException));
    }
  }
}
