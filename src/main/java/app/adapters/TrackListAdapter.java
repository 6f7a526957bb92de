/*
 * Adapter for a track list in FlowController's settings popup whose header, rows and click
 * handling depend on kind. For kind 0, the header's indicator reflects whether the engine's
 * selection parameters override any listed group, and a click goes to ClickHandler kind 1. Other
 * kinds base the indicator on whether any item is selected and use ClickHandler kind 3. setTracks
 * replaces the items and switches the owner's subtitle button between its on and off drawable and
 * description.
 */
package app.adapters;

import android.widget.ImageView;

import java.util.List;

import app.collect.ArrayBackedList;
import app.engine.PlayerEngine;
import app.media.MediaPlayerHandle;
import app.recycler.BaseViewHolder;
import app.selection.SelectionParameters;

public final class TrackListAdapter extends OptionsAdapter {
   public final int kind;
   public final FlowController owner;

   public TrackListAdapter(FlowController owner, int kind) {
      super(owner);
      this.kind = kind;
      this.owner = owner;
   }

   private void noopText(String text) {
   }

   @Override
   public final void bindHeader(OptionViewHolder holder) {
      switch (this.kind) {
      case 0: {
         holder.titleText.setText(2132017443);
         MediaPlayerHandle player = this.owner.player;
         player.getClass();
         // 4 is View.INVISIBLE and 0 is VISIBLE, so an override hides the indicator.
         // player.getClass throws NullPointerException when the owner has no player.
         int visibility = this.hasOverride(((PlayerEngine) player).getSelectionParameters()) ? 4 : 0;
         holder.indicator.setVisibility(visibility);
         holder.itemView.setOnClickListener(new ClickHandler(this, 1));
         break;
      }
      default: {
         holder.titleText.setText(2132017444);
         int visibility = 0;
         // The first selected item hides the indicator; an empty list leaves it visible.
         for (int i = 0; i < items.size(); i++) {
            OptionItem item = (OptionItem) items.get(i);
            if (item.option.selected[item.position]) {
               visibility = 4;
               break;
            }
         }

         holder.indicator.setVisibility(visibility);
         holder.itemView.setOnClickListener(new ClickHandler(this, 3));
      }
      }
   }

   @Override
   public void bindOption(OptionViewHolder holder, int position) {
      switch (this.kind) {
      case 1:
         super.bindOption(holder, position);
         // Row 0 is the header, so items are offset by one: row 3 shows items.get(2).
         if (position > 0) {
            OptionItem item = (OptionItem) items.get(position - 1);
            int visibility = item.option.selected[item.position] ? 0 : 4;
            holder.indicator.setVisibility(visibility);
         }
         break;
      default:
         super.bindOption(holder, position);
      }
   }

   public boolean hasOverride(SelectionParameters parameters) {
      for (int i = 0; i < items.size(); i++) {
         // Returns on the first item whose group is a key in the overrides map; an empty list
         // gives false.
         if (parameters.overrides.containsKey(((OptionItem) items.get(i)).option.group)) {
            return true;
         }
      }

      return false;
   }

   @Override
   public void onBindViewHolder(BaseViewHolder holder, int position) {
      switch (this.kind) {
      case 1:
         this.bindOption((OptionViewHolder) holder, position);
         break;
      default:
         super.onBindViewHolder(holder, position);
      }
   }

   @Override
   public final void onOptionSelected(String text) {
      switch (this.kind) {
      case 0:
         ((String[]) this.owner.settingsAdapter.subTexts)[1] = text;
         break;
      default:
         break;
      }
   }

   public void setTracks(List tracks) {
      int hasSelection = 0;
      // tracks must be an ArrayBackedList, or the cast throws ClassCastException; only the first
      // count entries are read.
      for (int i = 0; i < ((ArrayBackedList) tracks).count; i++) {
         OptionItem item = (OptionItem) ((ArrayBackedList) tracks).get(i);
         if (item.option.selected[item.position]) {
            hasSelection = 1;
            break;
         }
      }

      FlowController owner = this.owner;
      ImageView button = owner.subtitleButton;
      if (button != null) {
         // With no subtitle button, the button is left alone but the items are still replaced.
         button.setImageDrawable(hasSelection != 0 ? owner.subtitleOnDrawable : owner.subtitleOffDrawable);
         String description = hasSelection != 0 ? owner.subtitleOnDescription : owner.subtitleOffDescription;
         owner.subtitleButton.setContentDescription(description);
      }

      this.items = tracks;
   }
}
