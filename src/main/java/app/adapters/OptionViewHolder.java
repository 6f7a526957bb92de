/*
 * Holds an option row's title and indicator views, which are looked up by id once when the holder
 * is built.
 */
package app.adapters;

import android.view.View;
import android.widget.TextView;

import app.base.BaseViewHolder;
import app.platform.ConstantsCompat;

public final class OptionViewHolder extends BaseViewHolder {
    public final TextView title;
    public final View indicator;

    public OptionViewHolder(View v) {
        super(v);
        // Rows are made focusable by hand only below API 26.
        if (ConstantsCompat.SDK_INT < 26) {
            v.setFocusable(true);
        }
        this.title = v.findViewById(2131362188);
        this.indicator = v.findViewById(2131362149);
    }
}
