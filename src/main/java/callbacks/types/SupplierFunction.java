/*
 * kotlin.Function subtype with a no-argument get that returns an Object.
 */
package callbacks.types;

import kotlin.Function;

public interface SupplierFunction extends Function {
    Object get();
}
