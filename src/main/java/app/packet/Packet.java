/*
 * Mutable packet record holding a type, an id that defaults to -1, a namespace, a payload and an
 * attachment count.
 */
package app.packet;

import org.json.JSONArray;

public final class Packet {
    public int type;
    public int id = -1;
    public String nsp;
    public Object data;
    public int attachments;

    public Packet(int type) {
        this.type = type;
    }

    public Packet(int type, JSONArray data) {
        this.type = type;
        this.data = data;
    }
}
