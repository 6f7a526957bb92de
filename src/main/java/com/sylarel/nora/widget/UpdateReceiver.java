package com.sylarel.nora.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Kind 10: an "upgrade_update" broadcast makes the account card show its current state again. */
public final class UpdateReceiver extends BroadcastReceiver {
    public final AccountCardView cardView;
    public final int kind;

    public UpdateReceiver(AccountCardView cardView, int kind) {
        this.cardView = cardView;
        this.kind = kind;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        cardView.updateState();
    }
}
