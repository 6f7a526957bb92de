package app.purchase.ui;

import app.billing.BillingHandler;

import app.account.AuthenticationHandler;

import android.app.Activity;
import android.view.View;
import android.widget.PopupWindow;

import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ProductDetails;
import com.sylarel.nora.App;

import java.util.Collections;

import app.ui.AppHelper;

/**
 * Click handler for the offer popup; the action chosen at construction decides whether a click
 * closes the popup, starts a purchase or restores purchases.
 */
public final class PurchaseClickListener implements View.OnClickListener {
    public final int action;
    public final ActivityLauncher dialog;

    public PurchaseClickListener(ActivityLauncher dialogUi, int action) {
        this.action = action;
        this.dialog = dialogUi;
    }

    @Override
    public final void onClick(View view) {
        // Action 0 closes, action 1 buys, and any other value restores purchases.
        switch (this.action) {
            case 0:
                // Close the offer popup and drop the pending billing callback.
                ActivityLauncher launcher = this.dialog;
                PopupWindow popupWindow = launcher.popupWindow;
                // The popup may never have been shown, so dismiss only when one exists.
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                App app = App.instance;
                // Clearing the handler callback means no billing result from an earlier flow
                // reaches this popup after it closes.
                AppHelper.getInstance().getBillingHandler().callback = null;
                break;
            case 1:
                // Build the purchase parameters for the selected offer and launch the billing flow.
                ActivityLauncher launcher2 = this.dialog;
                // With no offer token selected, the click does nothing at all.
                if (launcher2.offerToken.length() > 0) {
                    App app2 = App.instance;
                    BillingHandler billingHandler = AppHelper.getInstance().getBillingHandler();
                    Activity activity = launcher2.activity;
                    ProductDetails productDetails = launcher2.product;
                    String offerToken = launcher2.offerToken;
                    // Without a signed-in uid the purchase is skipped silently and no billing
                    // result is delivered.
                    if (AppHelper.getInstance().getAuthenticationHandler().getUid().length() != 0) {
                        // The selected plan's offer token goes with the product; the signed-in uid
                        // goes with the purchase as its account id. The billing client reports the
                        // outcome to the billing handler's listener.
                        BillingFlowParams.ProductDetailsParams productParams = BillingFlowParams.ProductDetailsParams.newBuilder()
                                .setProductDetails(productDetails).setOfferToken(offerToken).build();
                        String uid = AppHelper.getInstance().getAuthenticationHandler().getUid();
                        BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                                .setProductDetailsParamsList(Collections.singletonList(productParams))
                                .setObfuscatedAccountId(uid).build();
                        billingHandler.getBillingClient().launchBillingFlow(activity, flowParams);
                    }
                }
                break;
            default:
                ActivityLauncher launcher3 = this.dialog;
                // The activity is marked busy before the restore starts so the screen shows
                // progress while purchases are queried.
                launcher3.activity.setProgressVisible(true);
                App app3 = App.instance;
                AppHelper.getInstance().getBillingHandler().restorePurchases();
                break;
        }
    }
}
