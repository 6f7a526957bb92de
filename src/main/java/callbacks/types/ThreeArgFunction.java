package callbacks.types;

import I8.a_2;

/**
 * This three-argument callback returns an Object and names its method apply, not invoke.
 */
public interface ThreeArgFunction extends a_2 {
    Object apply(Object arg1, Object arg2, Object arg3);
}
