/*
 * Builds a lookup table from FieldType ordinals to the case numbers 1 to 5 that switches over that
 * enum use.
 */
package app.account;

import login.FieldType;

import modes.Mode;

public abstract class ModeSwitchMap {
    public static final int[] $SwitchMap$login$FieldType;

    // Ordinal lookup tables for switches over enum values.
    static {
        // The table is sized to the enum, so each ordinal has a slot, and any slot not written
        // stays 0. The cases are not in ordinal order: ordinal 3 maps to case 5 and ordinal 4 to
        // case 4.
        int[] fieldTypeOrdinals = new int[FieldType.values().length];
        try {
            fieldTypeOrdinals[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            FieldType password = FieldType.PASSWORD;
            fieldTypeOrdinals[1] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            FieldType password = FieldType.PASSWORD;
            fieldTypeOrdinals[2] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            FieldType password = FieldType.PASSWORD;
            fieldTypeOrdinals[4] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            FieldType password = FieldType.PASSWORD;
            fieldTypeOrdinals[3] = 5;
        } catch (NoSuchFieldError e) {}
        int[] modeOrdinals = new int[Mode.values().length];
        try {
            modeOrdinals[6] = 1;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$login$FieldType = fieldTypeOrdinals;
    }
}
