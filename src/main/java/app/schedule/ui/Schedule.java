/*
 * Holds one schedule as a Gson model whose SerializedName keys are its JSON field names. It
 * carries a title, a description, day strings, a start and end time, and notification and enabled
 * flags.
 */
package app.schedule.ui;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public final class Schedule {

    /**
     * These defaults apply when Gson builds the object through the no-argument constructor and a
     * key is missing: empty strings and day list, both flags true, and all times zero.
     */
    @SerializedName("title")
    private String title = "";

    @SerializedName("description")
    private String description = "";

    @SerializedName("days")
    private List<String> days = new ArrayList();

    @SerializedName("notifications")
    private boolean notifications = true;

    @SerializedName("enabled")
    private boolean enabled = true;

    @SerializedName("startHour")
    private int startHour;

    @SerializedName("startMinute")
    private int startMinute;

    @SerializedName("endHour")
    private int endHour;

    @SerializedName("endMinute")
    private int endMinute;

    public Schedule() {
    }

    /**
     * Stores the given day list itself, not a copy, so later changes to that list show in the
     * schedule.
     */
    public Schedule(String title, String description, ArrayList<String> days, int startHour, int startMinute, int endHour, int endMinute, boolean notifications, boolean enabled) {
        this.title = title;
        this.description = description;
        this.days = days;
        this.startHour = startHour;
        this.startMinute = startMinute;
        this.endHour = endHour;
        this.endMinute = endMinute;
        this.notifications = notifications;
        this.enabled = enabled;
    }

    public final List<String> getDays() {
        return this.days;
    }

    public final boolean getEnabled() {
        return this.enabled;
    }

    public final int getEndHour() {
        return this.endHour;
    }

    public final int getEndMinute() {
        return this.endMinute;
    }

    public final int getStartHour() {
       return this.startHour;
    }

    public final int getStartMinute() {
        return this.startMinute;
    }


    public final void setDays(List<String> days) {
        this.days = days;
    }

    public final void setEnabled(boolean enabled){
        this.enabled = enabled;
    }

    /**
     * Values are stored as given, with no range check, in the order start hour, start minute, end
     * hour, end minute.
     */
    public final void setTimeRange(int startHour, int startMinute, int endHour, int endMinute) {
        this.startHour = startHour;
        this.startMinute = startMinute;
        this.endHour = endHour;
        this.endMinute = endMinute;
    }
}
