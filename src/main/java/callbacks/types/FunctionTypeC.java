/*
 * Marker interface extending kotlin.Function that declares no methods of its own.
 */
package callbacks.types;

import kotlin.Function;

public interface FunctionTypeC extends Function {
}
