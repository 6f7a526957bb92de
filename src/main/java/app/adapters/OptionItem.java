/*
 * Holds one selectable row: the option definition taken from the group at index, the row's
 * position, and its display label.
 */
package app.adapters;

import app.options.OptionDef;
import app.options.OptionGroup;

public final class OptionItem {
    public final int position;
    public final OptionDef option;
    public final String label;

    public OptionItem(OptionGroup optionGroup, int index, int position, String label) {
        this.option = (OptionDef) optionGroup.options().get(index);
        this.position = position;
        this.label = label;
    }
}
