package callbacks.types;

import I8.a_2;

/**
 * SuccessHandler hands task results to invoke through this single-argument callback.
 */
public interface OneArgFunction extends a_2 {
    Object invoke(Object param1);
}
