/*
 * Contract for a session-settings source: a suspending fetch plus getters for an enabled flag, a
 * sampling rate and a duration.
 */
package app.session;

import kotlin.coroutines.Continuation;
import kotlin.time.Duration;

public interface SessionConfigSource {
    Object fetchConfigs(Continuation completion);

    Duration getRemoteConfigs();

    Boolean getSessionEnabled();

    Double getSessionSamplingRate();
}
