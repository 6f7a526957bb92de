/*
 * Holds one user-access record: a fixed integer id, a mutable email and name, and a list of device
 * strings. It can turn the record into a JSON object for sending. Identity rests on the id alone:
 * equals, hashCode and toString read only the id, so two records with the same id but different
 * emails compare equal.
 */
package app.useraccess;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class UserAccess implements Serializable {

    /**
     * Email and name start as empty strings and devices as an empty list, so a freshly built
     * record serializes without nulls.
     */
    public UserAccess(int id) {
        this.id = id;
        email = "";
        name = "";
        devices = new ArrayList<>();
    }

    public final int id;

    public String email;
    public String name;
    public final ArrayList devices;

    /**
     * Each devices element is cast to String while it is copied, so a non-String entry raises
     * ClassCastException. The catch rethrows it unchanged, as it does JSONException.
     */
    public final JSONObject toJson() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id", id);
            jsonObject.put("email", email);
            jsonObject.put("name", name);
            JSONArray deviceArray = new JSONArray();
            for (String device : (ArrayList<String>) devices) {
                deviceArray.put(device);
            }
            jsonObject.put("devices", deviceArray);
            return jsonObject;
        } catch (Throwable error) {
            throw sneakyThrow(error);
        }
    }

    public final boolean equals(Object i) {
        if (this == i) {
            return true;
        }
        if (!(i instanceof UserAccess)) {
            return false;
        }
        UserAccess other = (UserAccess) i;
        return this.id == other.id;
    }

    public final int hashCode() {
        return this.id;
    }

    public final String toString() {
        return "UserAccess(id=" + this.id + ")";
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable error) throws T {
        throw (T) error;
    }
}
