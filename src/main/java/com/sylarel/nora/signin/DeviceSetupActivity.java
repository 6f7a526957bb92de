/*
 * Presents a device setup choice in a bottom sheet dialog that cannot be cancelled, dragged or
 * hidden, with two exclusive options and a confirm button. onCreate logs an analytics event,
 * replaces any earlier dialog, shows the new one expanded and looks its views up into fields.
 * Clicks on the two option rows, their radio buttons and the confirm button go to
 * SetupClickListener instances told apart by an index from 0 to 4. selectFirstOption and
 * selectSecondOption keep exactly one radio checked and swap the status image, so they must run
 * after onCreate has found the radios.
 */
package com.sylarel.nora.signin;

import app.navigation.OnBackPressedHandler;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import kotlin.jvm.internal.Intrinsics;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.sylarel.nora.App;


import app.nora.ui.SetupClickListener;

import app.ui.AppHelper;
import app.ui.BaseActivity;

public final class DeviceSetupActivity extends BaseActivity {
    public static final int initialState = 0;

    public final OnBackPressedHandler backPressCallback = new OnBackPressedHandler(4, this, false);

    public Button confirmButton;
    public RelativeLayout firstOptionLayout;
    public RadioButton firstOptionRadio;
    public RelativeLayout secondOptionLayout;
    public RadioButton secondOptionRadio;
    public ImageView statusImage;
    public BottomSheetDialog setupDialog;

    /**
     * Checks the first radio and clears the second; checkNotNull throws NullPointerException if
     * either radio was not found in the dialog layout.
     */
    public final void selectFirstOption() {
        RadioButton radioButton = this.firstOptionRadio;
        Intrinsics.checkNotNull(radioButton);
        radioButton.setChecked(true);
        RadioButton radioButton2 = this.secondOptionRadio;
        Intrinsics.checkNotNull(radioButton2);
        radioButton2.setChecked(false);
        // A missing image view, or a failure while setting the image, is ignored, and the radio
        // state stays changed.
        try {
            ImageView imageView = this.statusImage;
            if (imageView != null) {
                imageView.setImageResource(2131230858);
            }
        } catch (Exception unused) {
        }
    }

    /**
     * Mirror of selectFirstOption: checks the second radio, clears the first and shows the other
     * status image.
     */
    public final void selectSecondOption() {
        RadioButton radioButton = this.secondOptionRadio;
        Intrinsics.checkNotNull(radioButton);
        radioButton.setChecked(true);
        RadioButton radioButton2 = this.firstOptionRadio;
        Intrinsics.checkNotNull(radioButton2);
        radioButton2.setChecked(false);
        try {
            ImageView imageView = this.statusImage;
            if (imageView != null) {
                imageView.setImageResource(2131231242);
            }
        } catch (Exception unused) {
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(2131558436);
        App app = App.instance;
        // The analytics event is logged only when an analytics instance is available.
        FirebaseAnalytics firebaseAnalytics = AppHelper.getInstance().getFirebaseAnalytics();
        if (firebaseAnalytics != null) {
            firebaseAnalytics.logEvent("device_setup_page", null);
        }
        // A dialog left from before is dismissed if showing and then dropped, so this activity
        // holds at most one setup dialog.
        Dialog previousDialog = this.setupDialog;
        if (previousDialog != null) {
            if (previousDialog.isShowing()) {
                BottomSheetDialog setupDialog = this.setupDialog;
                if (setupDialog != null) {
                    setupDialog.dismiss();
                }
            }
            this.setupDialog = null;
        }
        // Theme 0 lets BottomSheetDialog fall back to its default bottom sheet theme.
        BottomSheetDialog setupBottomSheetDialog2 = new BottomSheetDialog(this, 0);
        this.setupDialog = setupBottomSheetDialog2;
        setupBottomSheetDialog2.setContentView(2131558514);
        BottomSheetDialog setupBottomSheetDialog3 = this.setupDialog;
        if (setupBottomSheetDialog3 != null) {
            // Not cancelable: neither back presses nor outside touches close the dialog.
            setupBottomSheetDialog3.setCancelable(false);
        }
        BottomSheetDialog setupBottomSheetDialog4 = this.setupDialog;
        BottomSheetBehavior h = setupBottomSheetDialog4 != null ? setupBottomSheetDialog4.getBehavior() : null;
        if (h != null) {
            // State 3 is STATE_EXPANDED. Together with the non-hideable and non-draggable settings
            // below, this keeps the sheet fully open so it cannot be swiped away.
            h.setState(3);
        }
        BottomSheetDialog setupBottomSheetDialog5 = this.setupDialog;
        BottomSheetBehavior h2 = setupBottomSheetDialog5 != null ? setupBottomSheetDialog5.getBehavior() : null;
        if (h2 != null) {
            h2.setHideable(false);
        }
        BottomSheetDialog setupBottomSheetDialog6 = this.setupDialog;
        BottomSheetBehavior h3 = setupBottomSheetDialog6 != null ? setupBottomSheetDialog6.getBehavior() : null;
        if (h3 != null) {
            h3.setDraggable(false);
        }
        BottomSheetDialog setupBottomSheetDialog7 = this.setupDialog;
        if (setupBottomSheetDialog7 != null) {
            setupBottomSheetDialog7.show();
        }
        BottomSheetDialog setupBottomSheetDialog8 = this.setupDialog;
        // Views are looked up in the dialog's content, not in the activity layout, and each field
        // is null if its id is absent.
        this.statusImage = setupBottomSheetDialog8 != null ? (ImageView) setupBottomSheetDialog8.findViewById(2131362363) : null;
        BottomSheetDialog setupBottomSheetDialog9 = this.setupDialog;
        this.firstOptionLayout = setupBottomSheetDialog9 != null ? (RelativeLayout) setupBottomSheetDialog9.findViewById(2131361949) : null;
        BottomSheetDialog setupBottomSheetDialog10 = this.setupDialog;
        this.firstOptionRadio = setupBottomSheetDialog10 != null ? (RadioButton) setupBottomSheetDialog10.findViewById(2131362495) : null;
        RadioButton radioButton = this.firstOptionRadio;
        if (radioButton != null) {
            // The first option starts checked, and the status image keeps its initial picture
            // until an option is selected.
            radioButton.setChecked(true);
        }
        BottomSheetDialog setupBottomSheetDialog11 = this.setupDialog;
        this.secondOptionLayout = setupBottomSheetDialog11 != null ? (RelativeLayout) setupBottomSheetDialog11.findViewById(2131362364) : null;
        BottomSheetDialog setupBottomSheetDialog12 = this.setupDialog;
        this.secondOptionRadio = setupBottomSheetDialog12 != null ? (RadioButton) setupBottomSheetDialog12.findViewById(2131362496) : null;
        BottomSheetDialog setupBottomSheetDialog13 = this.setupDialog;
        this.confirmButton = setupBottomSheetDialog13 != null ? (Button) setupBottomSheetDialog13.findViewById(2131361980) : null;
        RelativeLayout relativeLayout = this.firstOptionLayout;
        if (relativeLayout != null) {
            // Each row and its radio get separate listeners, each with its own index.
            relativeLayout.setOnClickListener(new SetupClickListener(this, 0));
        }
        RadioButton radioButton2 = this.firstOptionRadio;
        if (radioButton2 != null) {
            radioButton2.setOnClickListener(new SetupClickListener(this, 1));
        }
        RelativeLayout relativeLayout2 = this.secondOptionLayout;
        if (relativeLayout2 != null) {
            relativeLayout2.setOnClickListener(new SetupClickListener(this, 2));
        }
        RadioButton radioButton3 = this.secondOptionRadio;
        if (radioButton3 != null) {
            radioButton3.setOnClickListener(new SetupClickListener(this, 3));
        }
        Button button = this.confirmButton;
        if (button != null) {
            button.setOnClickListener(new SetupClickListener(this, 4));
        }
        getOnBackPressedDispatcher().addCallback(this.backPressCallback);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        BottomSheetDialog setupBottomSheetDialog = this.setupDialog;
        // setupDialog must be non-null here, as onCreate leaves it; if it were null, checkNotNull
        // would throw NullPointerException.
        Boolean isShowing = setupBottomSheetDialog != null ? Boolean.valueOf(setupBottomSheetDialog.isShowing()) : null;
        Intrinsics.checkNotNull(isShowing);
        if (isShowing.booleanValue()) {
            BottomSheetDialog setupDialog = this.setupDialog;
            if (setupDialog != null) {
                setupDialog.dismiss();
            }
        }
        // Cleared so the destroyed activity no longer holds a reference to the dialog.
        this.setupDialog = null;
    }
}
