/*
 * Applies a chosen option when its row is tapped. If the captured state reports capability 29, the
 * current config is copied and given a new value for the target key and the option's key name,
 * then applied as a snapshot. After that the adapter receives the row's label and the controller's
 * dialog closes.
 */
package app.adapters;

import android.view.View;

import app.compat.Capabilities;
import app.data.Lookup;
import app.data.OptionId;
import app.flow.FlowCapabilities;
import app.options.OptionKey;
import app.options.OptionsState;
import app.options.OptionValue;
import app.prefs.ConfigBuilder;
import app.prefs.ConfigSnapshot;

public final class OptionClickListener implements View.OnClickListener {

    public final OptionKey target;
    public final OptionsAdapter owner;
    public final OptionsState state;
    public final OptionItem item;

    public OptionClickListener(OptionsAdapter owner, OptionsState state, OptionKey target, OptionItem item) {
        this.owner = owner;
        this.state = state;
        this.target = target;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        OptionsAdapter adapter = this.owner;

        Capabilities capabilities = (Capabilities) this.state;
        // Without capability 29 the click does nothing: no config change, no callback, and the
        // dialog stays open.
        if (capabilities.hasCapability(29)) {
            FlowCapabilities d0 = (FlowCapabilities) capabilities;
            ConfigBuilder config2 = new ConfigBuilder(d0.getConfig());
            OptionItem item = this.item;
            OptionId d2 = Lookup.find(item.position);
            config2.addValue(new OptionValue(target, d2));
            config2.setOption(item.option.key.name);
            d0.apply(new ConfigSnapshot(config2));
            adapter.onOptionSelected(item.label);
            adapter.controller.dialog.dismiss();
        }
    }
}
