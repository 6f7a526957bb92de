/*
 * Value object holding five session settings, each of which may be null. equals, hashCode and
 * toString cover all five fields. Two instances with the same values, matching nulls included, are
 * therefore equal and hash alike.
 */
package app.session;

import kotlin.jvm.internal.Intrinsics;

public final class SessionConfigs {
    public final Integer cacheDuration;
    public final Long cacheUpdatedTime;
    public final Boolean sessionEnabled;
    public final Double sessionSamplingRate;
    public final Integer sessionRestartTimeout;

    public SessionConfigs(final Boolean sessionEnabled, final Double sessionSamplingRate, final Integer sessionRestartTimeout, final Integer cacheDuration, final Long cacheUpdatedTime) {
        this.sessionEnabled = sessionEnabled;
        this.sessionSamplingRate = sessionSamplingRate;
        this.sessionRestartTimeout = sessionRestartTimeout;
        this.cacheDuration = cacheDuration;
        this.cacheUpdatedTime = cacheUpdatedTime;
    }

    @Override
    public final boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SessionConfigs)) {
            return false;
        }
        final SessionConfigs sessionConfigs = (SessionConfigs)o;
        // areEqual treats two nulls as equal and a null against a value as unequal.
        return Intrinsics.areEqual(this.sessionEnabled, sessionConfigs.sessionEnabled) && Intrinsics.areEqual(this.sessionSamplingRate, sessionConfigs.sessionSamplingRate) && Intrinsics.areEqual(this.sessionRestartTimeout, sessionConfigs.sessionRestartTimeout) && Intrinsics.areEqual(this.cacheDuration, sessionConfigs.cacheDuration) && Intrinsics.areEqual(this.cacheUpdatedTime, sessionConfigs.cacheUpdatedTime);
    }

    @Override
    public final int hashCode() {
        final Boolean sessionEnabled = this.sessionEnabled;
        // This variable stays 0 unless cacheUpdatedTime is non-null, and it becomes that field's
        // share of the hash.
        int hashCode = 0;
        int hashCode2;
        if (sessionEnabled == null) {
            hashCode2 = 0;
        }
        else {
            hashCode2 = sessionEnabled.hashCode();
        }
        final Double sessionSamplingRate = this.sessionSamplingRate;
        int hashCode3;
        if (sessionSamplingRate == null) {
            hashCode3 = 0;
        }
        else {
            hashCode3 = sessionSamplingRate.hashCode();
        }
        final Integer sessionRestartTimeout = this.sessionRestartTimeout;
        int hashCode4;
        if (sessionRestartTimeout == null) {
            hashCode4 = 0;
        }
        else {
            hashCode4 = sessionRestartTimeout.hashCode();
        }
        final Integer cacheDuration = this.cacheDuration;
        int hashCode5;
        if (cacheDuration == null) {
            hashCode5 = 0;
        }
        else {
            hashCode5 = cacheDuration.hashCode();
        }
        final Long cacheUpdatedTime = this.cacheUpdatedTime;
        if (cacheUpdatedTime != null) {
            hashCode = cacheUpdatedTime.hashCode();
        }
        // Combines with multiplier 31, null fields counting as 0 and overflow wrapping. Example:
        // sessionEnabled TRUE (hash 1231) with the rest null gives 1231 × 31^4 = 1231 × 923521 =
        // 1,136,854,351; all null gives 0.
        return (((hashCode2 * 31 + hashCode3) * 31 + hashCode4) * 31 + hashCode5) * 31 + hashCode;
    }

    @Override
    public final String toString() {
        return "SessionConfigs(sessionEnabled=" + this.sessionEnabled + ", sessionSamplingRate=" + this.sessionSamplingRate + ", sessionRestartTimeout=" + this.sessionRestartTimeout + ", cacheDuration=" + this.cacheDuration + ", cacheUpdatedTime=" + this.cacheUpdatedTime + ")";
    }
}
