package app.session;

import kotlin.coroutines.Continuation;

public interface SessionConfigSource {
    Object fetchConfigs(Continuation completion);

    f9.a_2 getRemoteConfigs();

    /**
     * Boxed return types let implementations return null.
     */
    Boolean getSessionEnabled();

    Double getSessionSamplingRate();
}
