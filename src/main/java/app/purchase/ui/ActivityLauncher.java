/*
 * Builds and shows a full-screen offer popup and wires its close, buy and restore buttons. It then
 * fills in plan prices twice: at once from the BillingHandler's cached productDetails, and again
 * when queryProducts answers through onProductDetails. Both billing callbacks post their work with
 * runOnUiThread, so every view change runs on the UI thread. Each offer is stored in offerMap
 * under its base plan id, but only offers whose plan has a row view get a price label and a
 * ClickActionListener.
 */
package app.purchase.ui;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;


import app.billing.BillingHandler;
import app.events.adapter.ClickActionListener;
import app.ui.AppHelper;
import app.ui.BaseActivity;
import app.ui.ErrorRunnable;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.sylarel.nora.R;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The offer popup: lists the subscription's plans from the billing client, highlights the tapped
 * one (ClickActionListener) and buys or restores through PurchaseClickListener.
 */
public final class ActivityLauncher implements BillingHandler.Callback {
    public final BaseActivity activity;
    /**
     * The same object as activity, kept under a second name for inflation and string lookups.
     */
    public final BaseActivity context;
    public PopupWindow popupWindow;
    public String offerToken = "";
    public ProductDetails product;
    public String billingPeriod = "";
    public View weeklyView;
    public View monthlyView;
    public View yearlyView;
    public View monthlyTintView;
    public View yearlyTintView;
    public TextView titleView;
    public TextView priceView;
    /**
     * Insertion-ordered by base plan id; when a later showPlans call sees a plan again, put
     * replaces its map, but the key keeps its first position.
     */
    public final LinkedHashMap<String, Map<String, String>> offerMap = new LinkedHashMap<>();

    public ActivityLauncher(BaseActivity activity) {
        this.activity = activity;
        this.context = activity;
    }

    public final void launch() {
        View view = LayoutInflater.from(context).inflate(R.layout.popup_offer, null);
        weeklyView = view.findViewById(R.id.plan_weekly);
        monthlyView = view.findViewById(R.id.plan_monthly);
        yearlyView = view.findViewById(R.id.plan_yearly);
        monthlyTintView = view.findViewById(R.id.plan_monthly_tint);
        yearlyTintView = view.findViewById(R.id.plan_yearly_tint);
        titleView = view.findViewById(R.id.offer_title);
        priceView = view.findViewById(R.id.offer_price);
        view.findViewById(R.id.offer_close).setOnClickListener(new PurchaseClickListener(this, 0));
        view.findViewById(R.id.offer_buy).setOnClickListener(new PurchaseClickListener(this, 1));
        view.findViewById(R.id.offer_restore).setOnClickListener(new PurchaseClickListener(this, 2));
        // -1 by -1 is MATCH_PARENT in both directions, and focusable true lets the popup take key
        // events such as back.
        popupWindow = new PopupWindow(view, -1, -1, true);
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);

        BillingHandler billingHandler = AppHelper.getInstance().getBillingHandler();
        // Registering before the query is what routes its reply to onProductDetails; the cached
        // details are drawn first, so prices can appear before that reply arrives.
        billingHandler.callback = this;
        showPlans(billingHandler.productDetails);
        billingHandler.queryProducts();
    }

    @Override
    public final void onProductDetails(List<ProductDetails> products) {
        activity.runOnUiThread(() -> showPlans(products));
    }

    @Override
    public final void onBillingResult(BillingResult result) {
        activity.runOnUiThread(() -> {
            activity.setProgressVisible(false);
            if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                new ErrorRunnable(activity, context.getString(R.string.purchase_unavailable), 1).run();
            } else if (AppHelper.getInstance().getBillingHandler().isPremium() && popupWindow != null) {
                popupWindow.dismiss();
            }
        });
    }

    /** One row per base plan (weekly1, monthly1, yearly1) with its recurring price. */
    private void showPlans(List<ProductDetails> products) {
        for (ProductDetails productDetails : products) {
            List<ProductDetails.SubscriptionOfferDetails> offers = productDetails.getSubscriptionOfferDetails();
            if (offers == null) {
                continue;
            }
            for (ProductDetails.SubscriptionOfferDetails offer : offers) {
                List<ProductDetails.PricingPhase> phases = offer.getPricingPhases().getPricingPhaseList();
                // The last pricing phase is the recurring one, after any free trial or
                // introductory price; for phases [free week, 4.99 monthly] the row shows 4.99 with
                // period P1M.
                ProductDetails.PricingPhase recurring = phases.get(phases.size() - 1);
                Map<String, String> pricing = new LinkedHashMap<>();
                pricing.put("formattedPricing", recurring.getFormattedPrice());
                pricing.put("billingPeriod", recurring.getBillingPeriod());
                offerMap.put(offer.getBasePlanId(), pricing);
                // Offers with any other base plan id are still kept in offerMap but get no row.
                View planView = "weekly1".equals(offer.getBasePlanId()) ? weeklyView
                        : "monthly1".equals(offer.getBasePlanId()) ? monthlyView
                        : "yearly1".equals(offer.getBasePlanId()) ? yearlyView : null;
                if (planView instanceof TextView) {
                    ((TextView) planView).setText(recurring.getFormattedPrice());
                }
                // Several offers on one base plan share a row, so the last one in the list sets
                // its price text and its listener.
                if (planView != null) {
                    planView.setOnClickListener(new ClickActionListener(this, offer, productDetails, 2));
                }
            }
        }
    }
}
