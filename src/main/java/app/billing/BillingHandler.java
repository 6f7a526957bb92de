/*
 * Keeps one premium flag in step with the Play Billing client's subscription purchases. The
 * constructor starts the store connection and listens to the user-info preferences. A successful
 * setup fetches the subscription's plans and reads the owned purchases, and the store pushes
 * purchase changes through onPurchasesUpdated. The flag is written only in updatePurchases, which
 * also acknowledges each purchased but unacknowledged subscription it sees. While the offer popup
 * is set as callback, it receives each plan list and each billing result.
 */
package app.billing;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.billingclient.api.AccountIdentifiers;
import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import app.core.MetricKey;
import app.core.SharedPrefs;
import java.util.Collections;
import java.util.List;

import logging.LogLevel;
import logging.Logger2;

/**
 * Holds the Play Billing client and the account's premium state, the one source every premium
 * check reads. Only a purchased subscription reported by the billing client and tagged with the signed-in uid
 * (obfuscatedAccountId) sets it; when the signed-in uid changes it starts from free and the purchases are read
 * again. A change is broadcast as "upgrade_update".
 */
public final class BillingHandler implements PurchasesUpdatedListener, BillingClientStateListener,
        SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * The store product id whose plans queryProducts asks for; the purchase query is not limited
     * to it and reads every subscription the store reports.
     */
    public static final String PRODUCT_ID = "premium";

    /** Receives the plans and the purchase results for the offer popup while it is open. */
    public interface Callback {
        void onProductDetails(List<ProductDetails> products);

        void onBillingResult(BillingResult result);
    }

    public final Context context;
    public final BillingClient billingClient;
    /**
     * Each use copies it into a local first, so a callback cleared on another thread between the
     * null check and the call is never dereferenced.
     */
    public Callback callback;
    /**
     * Empty until the first plan query answers, then replaced whole by each answer.
     */
    public List<ProductDetails> productDetails = Collections.emptyList();
    /**
     * volatile so a read through isPremium sees the latest value written by updatePurchases from
     * whichever thread the billing client calls back on.
     */
    private volatile boolean premium;

    public BillingHandler(Context context) {
        this.context = context;
        this.billingClient = BillingClient.newBuilder(context)
                .setListener(this)
                .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                .build();
        // Connecting is asynchronous: plans and purchases are only queried from
        // onBillingSetupFinished once setup reports OK.
        billingClient.startConnection(this);
        // Listening to the user-info store lets a change of uid, at sign-in or sign-out, reset the
        // premium flag.
        SharedPrefs.stores.get(MetricKey.USER_INFO).registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        if ("uid".equals(key)) {
            // Clearing with an empty list first sets the flag to false, broadcasting if it was
            // true, so the old account's premium never carries over while the new uid's purchases
            // are read.
            updatePurchases(Collections.emptyList());
            restorePurchases();
        }
    }

    public BillingClient getBillingClient() {
        return billingClient;
    }

    public boolean isPremium() {
        return premium;
    }

    @Override
    public void onBillingSetupFinished(BillingResult result) {
        Logger2.log("BillingHandler", "setup: " + result.getResponseCode() + " " + result.getDebugMessage(), LogLevel.INFO);
        // Any other setup code leaves the plans empty and the flag unchanged; the next
        // restorePurchases call starts the connection again.
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            queryProducts();
            restorePurchases();
        }
    }

    @Override
    public void onBillingServiceDisconnected() {
        Logger2.log("BillingHandler", "billing service disconnected", LogLevel.WARNING);
    }

    /** Asks the store for the subscription's plans; the popup lists them when they arrive. */
    public void queryProducts() {
        QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
                .setProductList(Collections.singletonList(QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(PRODUCT_ID).setProductType(BillingClient.ProductType.SUBS).build()))
                .build();
        // The result code is not checked, so whatever list a failed query returns goes to
        // productDetails and the popup as it is.
        billingClient.queryProductDetailsAsync(params, (result, list) -> {
            productDetails = list;
            Callback cb = callback;
            if (cb != null) {
                cb.onProductDetails(list);
            }
        });
    }

    /** Reads the account's subscriptions from the store again; without a store it stays unpaid. */
    public void restorePurchases() {
        // When not connected, a new connection is begun and the popup at once gets
        // SERVICE_DISCONNECTED; the purchases are then read by onBillingSetupFinished after a
        // successful setup, not by this call.
        if (!billingClient.isReady()) {
            billingClient.startConnection(this);
            Callback cb = callback;
            if (cb != null) {
                cb.onBillingResult(BillingResult.newBuilder()
                        .setResponseCode(BillingClient.BillingResponseCode.SERVICE_DISCONNECTED).build());
            }
            return;
        }
        billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build(),
                (result, purchases) -> {
                    // A failed query leaves the flag as it was rather than clearing it; the popup
                    // still sees the failed result.
                    if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        updatePurchases(purchases);
                    }
                    Callback cb = callback;
                    if (cb != null) {
                        cb.onBillingResult(result);
                    }
                });
    }

    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        // purchases may be null, so only an OK result with a list updates the flag, yet the popup
        // gets every result.
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            updatePurchases(purchases);
        }
        Callback cb = callback;
        if (cb != null) {
            cb.onBillingResult(result);
        }
    }

    private void updatePurchases(List<Purchase> purchases) {
        // With no uid stored, the empty default matches no purchase, so nothing counts as paid.
        // Example: a PENDING purchase tagged with uid A and a PURCHASED one tagged with uid B,
        // with uid A stored, give false.
        String uid = SharedPrefs.getString2(MetricKey.USER_INFO, "uid", "");
        boolean paid = false;
        for (Purchase purchase : purchases) {
            // Pending purchases are neither counted nor acknowledged.
            if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                continue;
            }
            AccountIdentifiers account = purchase.getAccountIdentifiers();
            if (!uid.isEmpty() && account != null && uid.equals(account.getObfuscatedAccountId())) {
                paid = true;
            }
            // Acknowledging does not depend on the uid match, so a purchased subscription tied to
            // another account is still acknowledged.
            if (!purchase.isAcknowledged()) {
                billingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken()).build(),
                        r -> Logger2.log("BillingHandler", "acknowledge: " + r.getResponseCode(), LogLevel.INFO));
            }
        }
        // Broadcast only on a real change, so repeated restores with the same outcome send
        // nothing.
        if (paid != premium) {
            premium = paid;
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("upgrade_update"));
        }
    }
}
