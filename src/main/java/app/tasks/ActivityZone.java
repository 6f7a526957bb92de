/*
 * Holds one detection zone: its id, name, colour, canvas size and polygon points, with a bounding
 * box derived from the points. Only calculatePathBounds recomputes that box; clone calls it, while
 * setPoints and fromJson do not, so a caller that replaces the points must recompute the box
 * itself.
 */
package app.tasks;

import android.graphics.PointF;
import android.graphics.RectF;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** One detection zone of a camera: a named, coloured polygon drawn on a canvas of the given size. */
public class ActivityZone implements Cloneable {
    public static final int[] COLORS = {0xFF2196F3, 0xFF4CAF50, 0xFFFFC107, 0xFFE91E63, 0xFF9C27B0, 0xFFFF5722};

    private String id;
    private String name;
    private ZoneType type = ZoneType.INCLUSION;
    private ArrayList<PointF> points = new ArrayList<>();
    private Integer color;
    private int canvasWidth;
    private int canvasHeight;
    /**
     * Final and returned live by getBounds, so each recomputation lands in the same RectF object
     * that callers already hold.
     */
    private final RectF bounds = new RectF();
    private ArrayList<ZoneObserver> observers = new ArrayList<>();

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public ZoneType getType() { return type; }
    public void setType(ZoneType type) { this.type = type; }
    public Integer getColor() { return color; }
    public void setColor(Integer color) { this.color = color; }
    public int getCanvasWidth() { return canvasWidth; }
    public void setCanvasWidth(int canvasWidth) { this.canvasWidth = canvasWidth; }
    public int getCanvasHeight() { return canvasHeight; }
    public void setCanvasHeight(int canvasHeight) { this.canvasHeight = canvasHeight; }
    public RectF getBounds() { return bounds; }
    public ArrayList<ZoneObserver> getObservers() { return observers; }
    /**
     * Returns the same list as getObservers, so anything added through one getter is seen through
     * the other.
     */
    public ArrayList<ZoneObserver> getListeners() { return observers; }
    public ArrayList<PointF> getPoints() { return points; }

    /**
     * Copies the list but not the PointF objects, so a point shared with the caller is still
     * shared.
     */
    public void setPoints(List<PointF> points) {
        this.points = new ArrayList<>(points);
    }

    /** Sets {@link #bounds} to the box around the points. */
    public void calculatePathBounds() {
        bounds.setEmpty();
        for (int i = 0; i < points.size(); i++) {
            PointF p = points.get(i);
            // The first point sets a zero-size box because union on the emptied box would pull in
            // the origin; e.g. (10,20) then (30,5) gives left 10, top 5, right 30, bottom 20.
            if (i == 0) bounds.set(p.x, p.y, p.x, p.y);
            else bounds.union(p.x, p.y);
        }
    }

    /** Reads a zone as the editor writes it: id, name, color, canvasWidth, canvasHeight and coords [{x, y}]. */
    public void fromJson(JSONObject json) throws JSONException {
        // A missing id or name becomes null; type is not read, so it keeps its current value.
        id = json.optString("id", null);
        name = json.optString("name", null);
        // Stays null when absent; absent canvas sizes read as 0.
        color = json.has("color") ? json.getInt("color") : null;
        canvasWidth = json.optInt("canvasWidth");
        canvasHeight = json.optInt("canvasHeight");
        points = new ArrayList<>();
        JSONArray coords = json.optJSONArray("coords");
        for (int i = 0; coords != null && i < coords.length(); i++) {
            // A coord lacking x or y throws JSONException after id, name, colour and sizes have
            // already been overwritten.
            JSONObject c = coords.getJSONObject(i);
            points.add(new PointF((float) c.getDouble("x"), (float) c.getDouble("y")));
        }
    }

    /** A copy with its own points and no observers. */
    @Override
    public ActivityZone clone() {
        // Built field by field, so the copy gets fresh point objects and an empty observer list of
        // its own.
        ActivityZone copy = new ActivityZone();
        copy.id = id;
        copy.name = name;
        copy.type = type;
        copy.color = color;
        copy.canvasWidth = canvasWidth;
        copy.canvasHeight = canvasHeight;
        for (PointF p : points) copy.points.add(new PointF(p.x, p.y));
        copy.calculatePathBounds();
        return copy;
    }
}
