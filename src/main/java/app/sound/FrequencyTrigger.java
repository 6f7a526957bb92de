/*
 * Immutable pair of an upper frequency bound and a sensitivity value, compared and hashed by both
 * fields.
 */
package app.sound;

import text.StringFormat;

public final class FrequencyTrigger
{
    public final int maxHz;
    public final int sensitivityDB;

    public FrequencyTrigger(int maxHz, int sensitivityDB)
    {
        this.maxHz = maxHz;
        this.sensitivityDB = sensitivityDB;
    }

    @Override
    public final boolean equals(Object other)
    {
        if (this == other) return true;
        if (!(other instanceof FrequencyTrigger)) return false;
        FrequencyTrigger that = (FrequencyTrigger) other;
        // Both fields must match, which keeps equality in step with hashCode, built from the same
        // two fields.
        if (this.maxHz != that.maxHz) return false;
        return this.sensitivityDB == that.sensitivityDB;
    }

    @Override
    public final int hashCode()
    {
        // Standard 31-multiplier combination: for maxHz 22050 and sensitivityDB 50 the hash is 31
        // * 22050 + 50 = 683600.
        int result = maxHz;
        result = 31 * result + sensitivityDB;
        return result;
    }

    @Override
    public final String toString()
    {
        return StringFormat.finish(new StringBuilder("SoundDetectionFrequencyTrigger(maxHz=").append(maxHz).append(", sensitivityDB="),
                sensitivityDB, ")");
    }
}
