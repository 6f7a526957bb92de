package callbacks.types;

import I8.a_2;

/**
 * This marker type over a_2 declares no methods of its own.
 */
public interface FunctionTypeD extends a_2 {
}
