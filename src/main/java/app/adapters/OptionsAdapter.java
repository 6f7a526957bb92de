/*
 * Lists options with a header row first. Row 0 is bound by the subclass, and each later row i
 * shows items[i - 1], with an indicator that reflects the current config and a click listener that
 * applies that option.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.base.BaseViewHolder;
import app.base.ItemListAdapter;
import app.flow.FlowCapabilities;
import app.options.OptionKey;
import app.options.OptionsState;

import java.util.ArrayList;
import java.util.List;

public abstract class OptionsAdapter extends ItemListAdapter {

    public final FlowController controller;
    public List items = new ArrayList();

    public OptionsAdapter(FlowController controller) {
        this.controller = controller;
    }

    public abstract void bindHeader(OptionViewHolder holder);

    public abstract void onOptionSelected(String label);

    // One extra row for the header when there are options
    @Override
    public final int getItemCount() {
        // An empty list gives no rows at all, not even the header; three items give four rows.
        return items.isEmpty() ? 0 : items.size() + 1;
    }

    @Override
    public final BaseViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View inflate = LayoutInflater.from(controller.getContext()).inflate(2131558481, viewGroup, false);
        return new OptionViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder baseViewHolder, int i) {
        bindOption((OptionViewHolder) baseViewHolder, i);
    }

    public void bindOption(OptionViewHolder optionViewHolder, int i) {
        OptionsState s = controller.flowState;
        // With no flow state, the row is left unbound, header included.
        if (s == null) {
            return;
        }
        if (i == 0) {
            bindHeader(optionViewHolder);
        } else {
            OptionItem optionItem = (OptionItem) items.get(i - 1);
            OptionKey key = optionItem.option.key;

            // The indicator shows only when the config holds a value for this key and the option's
            // defaults flag at this row's position is true.
            boolean z = ((FlowCapabilities) s).getConfig().values.get(key) != null
                    && optionItem.option.defaults[optionItem.position];

            optionViewHolder.title.setText(optionItem.label);
            // 0 is VISIBLE and 4 is INVISIBLE, so a hidden indicator still keeps its space.
            int i2 = z ? 0 : 4;
            optionViewHolder.indicator.setVisibility(i2);
            OptionClickListener optionClickListener = new OptionClickListener(this, s, key, optionItem);
            optionViewHolder.itemView.setOnClickListener(optionClickListener);
        }
    }
}
