/*
 * Converts packet payloads between a JSON form with numbered placeholders and a separate list of
 * binary buffers. extractBinary copies a JSON tree and swaps each byte array for a placeholder
 * whose num is that buffer's index in the collected list. reinsertBinary walks a tree and swaps
 * placeholders back for buffers. The round trip only works if the buffers are supplied in the
 * order extractBinary appended them.
 */
package app.packet;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BinaryPacketUtils {
    public static final Logger logger = Logger.getLogger(BinaryPacketUtils.class.getName());

    /**
     * Extracts all {@code byte[]} instances from the data and replaces them with
     * {"_placeholder":true,"num":num}, where num is the appearance number (counting from zero) of the {@code byte[]}.
     * Populates binaryArray with the {@code byte[]} instances in the order they appear.
     */
    public static Object extractBinary(Object obj, ArrayList<byte[]> binaryArray) {
        // Null and any value that is not a byte array, JSONArray or JSONObject pass through
        // unchanged, so strings and numbers stay in place.
        if (obj == null) return null;

        if (obj instanceof byte[]) {
            JSONObject placeholder = new JSONObject();
            try {
                placeholder.put("_placeholder", true);
                // num is read before the add, so it equals the buffer's index. For [b0, "x", b1],
                // the first placeholder gets 0, the second gets 1, and the list ends as [b0, b1].
                placeholder.put("num", binaryArray.size());
            }
            catch (JSONException e) {
                logger.log(Level.WARNING, "An error occured while putting data to JSONObject", e);
                return null;
            }
            binaryArray.add((byte[])obj);
            return placeholder;
        }
        else if (obj instanceof JSONArray) {
            // A new array is built rather than editing the input, so the caller's JSON keeps its
            // byte arrays.
            JSONArray jsonArray = new JSONArray();
            JSONArray jsonArrayOrig = (JSONArray)obj;
            for (int i = 0, l = jsonArrayOrig.length(); i < l; i++) {
                try {
                    jsonArray.put(i, extractBinary(jsonArrayOrig.get(i), binaryArray));
                }
                catch (JSONException e) {
                    logger.log(Level.WARNING, "An error occured while putting packet data to JSONObject", e);
                    // One failed put abandons the whole array and returns null, which the parent
                    // stores in its place. Buffers already appended stay in binaryArray.
                    return null;
                }
            }
            return jsonArray;
        }
        else if (obj instanceof JSONObject) {
            JSONObject jsonObject = new JSONObject();
            JSONObject jsonObjectOrig = (JSONObject)obj;
            // Placeholder numbering across keys follows the object's key iteration order.
            for (Iterator i = jsonObjectOrig.keys(); i.hasNext(); ) {
                String key = (String)i.next();
                try {
                    jsonObject.put(key, extractBinary(jsonObjectOrig.get(key), binaryArray));
                }
                catch (JSONException e) {
                    logger.log(Level.WARNING, "An error occured while putting data to JSONObject", e);
                    return null;
                }
            }
            return jsonObject;
        }
        else {
            return obj;
        }
    }

    /**
     * Puts binary objects back into the packet data.
     * There will be placeholder objects in the place where the binary objects used to be.
     * Placeholder objects look like this: {"_placeholder":true,"num":0}.
     */
    public static Object reinsertBinary(Object data, byte[][] dataBuffers) {
        // Unlike extractBinary, this edits the given arrays and objects in place and returns the
        // same instances.
        if (data instanceof JSONArray) {
            JSONArray json = (JSONArray)data;
            for (int i = 0, l = json.length(); i < l; i++) {
                try {
                    json.put(i, reinsertBinary(json.get(i), dataBuffers));
                }
                catch (JSONException e) {
                    logger.log(Level.WARNING, "An error occured while putting packet data to JSONObject", e);
                    return null;
                }
            }
            return json;
        }
        else if (data instanceof JSONObject) {
            JSONObject json = (JSONObject)data;
            // optBoolean treats a missing or non-true flag as false, so ordinary objects fall
            // through to the recursive walk below.
            if (json.optBoolean("_placeholder")) {
                int num = json.optInt("num", -1);
                // A missing num becomes -1. That value, or any index outside dataBuffers, yields
                // null rather than throwing; for example, num 2 with two buffers gives null.
                return (num >= 0 && num < dataBuffers.length) ? dataBuffers[num] : null;
            }
            for (Iterator i = json.keys(); i.hasNext(); ) {
                String key = (String)i.next();
                try {
                    json.put(key, reinsertBinary(json.get(key), dataBuffers));
                }
                catch (JSONException e) {
                    logger.log(Level.WARNING, "An error occured while putting data to JSONObject", e);
                    return null;
                }
            }
        }
        // Returned here are non-placeholder objects, after their values have been replaced, and
        // every scalar unchanged.
        return data;
    }
}
