package callbacks.types;

import I8.a_2;

/**
 * This is a callback with no arguments, and get yields its result as an Object.
 */
public interface SupplierFunction extends a_2 {
    Object get();
}
