package app.zones;

import android.graphics.Bitmap;
import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import app.device.LocalDevice;
import app.tasks.ActivityZone;

/**
 * The camera's detection zones as MediaHandler draws them into the detection mask: each zone's points scaled
 * from the editor's canvas to the 512x512 overlay bitmap.
 */
public final class ZoneOverlay {
    public static final int SIZE = 512;

    public Bitmap bitmap;
    public List<ActivityZone> zones = new ArrayList<>();

    public ZoneOverlay() throws JSONException {
        reload();
    }

    /** Re-reads the device's zones (its dz_data setting). */
    public void reload() throws JSONException {
        List<ActivityZone> loaded = new ArrayList<>();
        JSONArray array = LocalDevice.get().getDzArray();
        for (int i = 0; array != null && i < array.length(); i++) {
            ActivityZone zone = new ActivityZone();
            zone.fromJson(array.getJSONObject(i));
            if (zone.getCanvasWidth() > 0 && zone.getCanvasHeight() > 0) {
                for (PointF p : zone.getPoints()) {
                    p.set(p.x * SIZE / zone.getCanvasWidth(), p.y * SIZE / zone.getCanvasHeight());
                }
            }
            loaded.add(zone);
        }
        zones = loaded;
    }
}
