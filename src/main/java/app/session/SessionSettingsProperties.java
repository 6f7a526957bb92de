/*
 * Holds a static one-element array built once at class load from a reference to this class.
 */
package app.session;

public final class SessionSettingsProperties {
    public static final c9.c_2[] delegatedProperties;

    static {
        W8.k_2 reference = new W8.k_2(SessionSettingsProperties.class);
        W8.q_2.a.getClass();
        delegatedProperties = new c9.c_2[]{reference};
    }
}
