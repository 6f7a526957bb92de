package callbacks.types;

import kotlin.Function;

/**
 * SuccessHandler hands task results to invoke through this single-argument callback.
 */
public interface OneArgFunction extends Function {
    Object invoke(Object param1);
}
