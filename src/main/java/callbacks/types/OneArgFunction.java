/*
 * Kotlin Function1 whose invoke takes and returns plain Object values.
 */
package callbacks.types;

import kotlin.jvm.functions.Function1;

public interface OneArgFunction extends Function1 {
    Object invoke(Object param1);
}
