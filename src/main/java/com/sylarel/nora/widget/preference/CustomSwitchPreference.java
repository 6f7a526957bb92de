/*
 * Adds a way to hide the switch of a settings on/off row: each bind finds the row's switch widget,
 * keeps it in switchView and shows or hides it by switchVisible.
 */
package com.sylarel.nora.widget.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import androidx.preference.PreferenceViewHolder;
import androidx.preference.SwitchPreferenceCompat;

/** The settings screens' on/off row (general_settings_preferences.xml and the sound settings). */
public class CustomSwitchPreference extends SwitchPreferenceCompat {
    /** The bound row's switch, and whether it is shown. */
    public View switchView;
    /**
     * Read only in onBindViewHolder, so a change applies at the next bind unless switchView is
     * updated directly.
     */
    public boolean switchVisible = true;

    public CustomSwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomSwitchPreference(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // The lookup gives null when the bound layout has no switch widget, which the check below
        // allows for.
        switchView = holder.findViewById(androidx.preference.R.id.switchWidget);
        if (switchView != null) {
            switchView.setVisibility(switchVisible ? View.VISIBLE : View.GONE);
        }
    }
}
