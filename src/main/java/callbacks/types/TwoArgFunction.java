package callbacks.types;

import I8.a_2;

/**
 * EventDownloadEnqueuer implements this two-argument callback to start its body.
 */
public interface TwoArgFunction extends a_2 {
    Object invoke(Object arg1, Object arg2);
}
