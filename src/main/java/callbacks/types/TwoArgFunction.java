/*
 * kotlin.Function subtype with a two-Object invoke; it is not a Function2.
 */
package callbacks.types;

import kotlin.Function;

public interface TwoArgFunction extends Function {
    Object invoke(Object arg1, Object arg2);
}
