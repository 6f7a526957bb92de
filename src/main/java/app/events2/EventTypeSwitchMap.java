/*
 * Built once when the class loads. Each MessageType ordinal indexes the array, MSG_AUTHENTICATE
 * holds 1 and every other constant holds 0, so switches map that constant to case 1.
 */
package app.events2;

import communication.MessageType;

// Ordinal lookup table for switches over MessageType.
public abstract class EventTypeSwitchMap {
    public static final int[] $SwitchMap$messages$MessageType;

    static {
        int[] iArr = new int[MessageType.values().length];
        try {
            // Catching NoSuchFieldError keeps class loading working if this constant is absent
            // from the MessageType present at runtime.
            iArr[MessageType.MSG_AUTHENTICATE.ordinal()] = 1;
        } catch (NoSuchFieldError unused) {
        }
        $SwitchMap$messages$MessageType = iArr;
    }
}
