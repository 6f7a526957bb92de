package app.rtc;

import java.util.Comparator;
import java.util.TimeZone;

import org.json.JSONObject;

import kotlin.comparisons.ComparisonsKt;

/**
 * Orders JSON objects by how close the raw offset of their "timeZone" is to a reference offset.
 */
public final class TimeZoneOffsetComparator implements Comparator {
    public final int referenceOffset;

    public TimeZoneOffsetComparator(int referenceOffset) {
        this.referenceOffset = referenceOffset;
    }

    @Override
    public int compare(Object aObj, Object bObj) {
        // Uses the raw offset, which ignores daylight saving. Unrecognised IDs fall back to GMT,
        // offset 0.
        int aOffset = TimeZone.getTimeZone(((JSONObject)aObj).optString("timeZone")).getRawOffset();
        int bOffset = TimeZone.getTimeZone(((JSONObject)bObj).optString("timeZone")).getRawOffset();
        int aRefDist = Math.abs(referenceOffset - aOffset);
        int bRefDist = Math.abs(referenceOffset - bOffset);
        // Example: a reference of 3600000 gives Europe/Berlin a distance of 0 and America/New_York
        // a distance of 21600000, so Berlin sorts first.
        return ComparisonsKt.compareValues(aRefDist, bRefDist);
    }
}
