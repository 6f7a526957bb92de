/*
 * kotlin.Function subtype whose apply takes three Objects, returning one Object.
 */
package callbacks.types;

import kotlin.Function;

public interface ThreeArgFunction extends Function {
    Object apply(Object arg1, Object arg2, Object arg3);
}
