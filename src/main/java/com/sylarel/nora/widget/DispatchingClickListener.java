package com.sylarel.nora.widget;

import android.view.View;

import app.purchase.ui.ActivityLauncher;
import app.ui.BaseActivity;

/** Click on an upgrade view (kind 13): tells the view, then opens the offer popup from its screen. */
public final class DispatchingClickListener implements View.OnClickListener {
    public final Object target;
    public final int kind;

    public DispatchingClickListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        UpgradeClickHandler handler = (UpgradeClickHandler) target;
        handler.onUpgradeClick();
        new ActivityLauncher((BaseActivity) view.getContext()).launch();
    }
}
