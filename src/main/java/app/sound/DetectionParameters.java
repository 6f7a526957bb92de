/*
 * Immutable value type describing one sound-trigger preset: a set of per-frequency triggers plus
 * two timing values, with value equality, hashing and a readable dump. The multiplier is a
 * class-wide constant, so it is identical for every preset.
 */
package app.sound;

import kotlin.jvm.internal.Intrinsics;
import text.StringFormat;

import java.util.Arrays;

public final class DetectionParameters
{
    /**
     * The array is stored as given and shared with the caller, so changing its elements after
     * construction changes this preset and its hash.
     */
    public final FrequencyTrigger[] frequencies;
    public final long triggerActiveTime;
    public final long triggerLeeway;
    public static final double multipleDetectionsMultiplier = 0.005;

    public DetectionParameters(FrequencyTrigger[] frequencies, long triggerActiveTime, long triggerLeeway)
    {
        this.frequencies = frequencies;
        this.triggerActiveTime = triggerActiveTime;
        this.triggerLeeway = triggerLeeway;
    }

    @Override
    public final boolean equals(Object other)
    {
        if (this == other) return true;
        if (!(other instanceof DetectionParameters)) return false;
        DetectionParameters that = (DetectionParameters) other;
        if (!Intrinsics.areEqual(this.frequencies, that.frequencies)) return false;
        if (this.triggerActiveTime != that.triggerActiveTime) return false;
        if (this.triggerLeeway != that.triggerLeeway) return false;
        return Double.compare(multipleDetectionsMultiplier, multipleDetectionsMultiplier) == 0;
    }

    @Override
    public final int hashCode()
    {
        int result = Arrays.hashCode(this.frequencies);
        // Each long is folded to an int by XORing its high and low halves; for triggerActiveTime
        // 350 the high half is zero, so it contributes 350.
        result = 31 * result + (int) (this.triggerActiveTime ^ (this.triggerActiveTime >>> 32));
        result = 31 * result + (int) (this.triggerLeeway ^ (this.triggerLeeway >>> 32));
        long temp2 = Double.doubleToLongBits(multipleDetectionsMultiplier);
        result = 31 * result + (int) (temp2 ^ (temp2 >>> 32));
        return result;
    }

    @Override
    public final String toString()
    {
        return StringFormat.finish(StringFormat.concat("SoundDetectionParameters(frequencies=", Arrays.toString(this.frequencies), ", triggerActiveTime=")
                .append(this.triggerActiveTime).append(", triggerLeeway="), this.triggerLeeway, ", multipleDetectionsMultiplier=0.005)");
    }
}
