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
/* Imports only the inlined billing flow below used:
import app.dispatch3.BuyParams;
import app.billing.impl.BillingClientImpl;
import app.billing.impl.BillingConstants;
import app.billing.impl.BillingEventFactory;
import app.billing.impl.BillingResult;
import app.billing.impl.BuyIntentCallable;
import app.billing.impl.BuyIntentTask;
import app.billing.impl.ProductDetails;
import app.billing.impl.ProductDetailsParams;
import app.billing.impl.RefCountGuard;
import app.log.LogFormat;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import com.android.billingclient.api.ProxyBillingActivity;
import com.bumptech.glide.CollectionUtils;
import com.google.android.gms.internal.play_billing.BillingHelper;
import com.google.android.gms.internal.play_billing.ImmutableList;
import com.google.android.gms.internal.play_billing.Iterables;
import com.google.android.gms.internal.play_billing.Preconditions;
import io.sentry.ParamsBuilder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
*/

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
/* The billing library's own flow, inlined where the app calls launchBillingFlow; kept as it was (README, cut cases). */
/*
                        ParamsBuilder paramsBuilder = new ParamsBuilder();
                        paramsBuilder.productDetails = productDetails;
                        // A one-time offer token is copied first, but the launcher's offer token
                        // always replaces it further down, so the launcher's token is the one
                        // sent.
                        if (productDetails.getOneTimeOffer() != null) {
                            productDetails.getOneTimeOffer().getClass();
                            String oneTimeOfferToken = productDetails.getOneTimeOffer().offerToken;
                            if (oneTimeOfferToken != null) {
                                paramsBuilder.offerToken = oneTimeOfferToken;
                            }
                        }
                        // The length check above already guarantees a non-empty token, so this
                        // guard passes on this path.
                        if (TextUtils.isEmpty(offerToken)) {
                            throw new IllegalArgumentException("offerToken can not be empty");
                        }
                        paramsBuilder.offerToken = offerToken;
                        Preconditions.checkNotNull((ProductDetails) paramsBuilder.productDetails, "ProductDetails is required for constructing ProductDetailsParams.");
                        // Subscription products need an offer token; other product types may go
                        // without one.
                        if (((ProductDetails) paramsBuilder.productDetails).subscriptionOfferDetails != null) {
                            Preconditions.checkNotNull((String) paramsBuilder.offerToken, "offerToken is required for constructing ProductDetailsParams for subscriptions.");
                        }
                        // The list always holds exactly one entry here, so the same-type and
                        // same-package checks below compare that entry only with itself.
                        List singleParamsList = CollectionUtils.listOf(new ProductDetailsParams(paramsBuilder));
                        ArrayList paramsList = new ArrayList<>(singleParamsList);
                        AppHelper.getInstance().getAuthenticationHandler();
                        String uid = AuthenticationHandler.getUid();
                        boolean hasPackageName = true;
                        boolean hasParams = !paramsList.isEmpty();
                        if (!hasParams) {
                            throw new IllegalArgumentException("Details of the products must be provided.");
                        }
                        ProductDetailsParams firstParams = (ProductDetailsParams) paramsList.get(0);
                        for (int i = 0; i < paramsList.size(); i++) {
                            ProductDetailsParams params = (ProductDetailsParams) paramsList.get(i);
                            if (params == null) {
                                throw new IllegalArgumentException("ProductDetailsParams cannot be null.");
                            }
                            if (i != 0) {
                                ProductDetails otherProduct = params.productDetails;
                                // Play Pass subscriptions may be mixed with any other product
                                // type.
                                if (!otherProduct.productType.equals(firstParams.productDetails.productType) && !otherProduct.productType.equals("play_pass_subs")) {
                                    throw new IllegalArgumentException("All products should have same ProductType.");
                                }
                            }
                        }
                        // optString returns an empty string when the key is absent, so a missing
                        // package name compares as "".
                        String packageName = firstParams.productDetails.json.optString("packageName");
                        Iterator<ProductDetailsParams> iterator = paramsList.iterator();
                        while (iterator.hasNext()) {
                            ProductDetailsParams next = iterator.next();
                            if (!firstParams.productDetails.productType.equals("play_pass_subs") && !next.productDetails.productType.equals("play_pass_subs")) {
                                if (!packageName.equals(next.productDetails.json.optString("packageName"))) {
                                    throw new IllegalArgumentException("All products must have the same package name.");
                                }
                            }
                        }
                        BuyParams buyParams = new BuyParams();
                        // hasPackageName is false when the first product has no package name; a
                        // true value alone counts as an extra parameter in the support check
                        // below.
                        if (!hasParams || ((ProductDetailsParams) paramsList.get(0)).productDetails.json.optString("packageName").isEmpty()) {
                            hasPackageName = false;
                        }
                        buyParams.hasPackageName = hasPackageName;
                        buyParams.accountId = uid;
                        buyParams.profileId = null;
                        int hasOldPurchase = TextUtils.isEmpty(null) && TextUtils.isEmpty(null) ? 0 : 1;
                        boolean hasExternalTransactionId = !TextUtils.isEmpty(null);
                        if (hasOldPurchase != 0 && hasExternalTransactionId) {
                            throw new IllegalArgumentException("Please provide Old SKU purchase information(token/id) or original external transaction id, not both.");
                        }
                        // No old purchase token, replacement mode 0 and no external transaction
                        // id, so the flow is a fresh purchase, not an upgrade or downgrade.
                        RefCountGuard updateParams = new RefCountGuard(0, (byte) 0);
                        updateParams.oldPurchaseToken = null;
                        updateParams.replacementMode = 0;
                        updateParams.originalExternalTransactionId = null;
                        buyParams.updateParams = updateParams;
                        // The SKU list stays empty, so the bundle is always built from product
                        // details and never from SKU details.
                        buyParams.skuDetailsList = new ArrayList<>();
                        buyParams.offerPersonalized = false;
                        buyParams.productDetailsParamsList = ImmutableList.copyOf(paramsList);
                        BillingClientImpl billingClient = billingHandler.getBillingClient();
                        // Without a registered purchases listener nothing can receive a result, so
                        // the failure is only logged as event 12.
                        if (billingClient.listenerHolder != null && (BillingHandler) billingClient.listenerHolder.listener != null) {
                            // A disconnected client reports serviceDisconnected through the
                            // listener instead of trying to launch.
                            if (!billingClient.isReady()) {
                                BillingResult billingResult = BillingConstants.serviceDisconnected;
                                billingClient.log(BillingEventFactory.create(2, 2, billingResult));
                                billingClient.deliverResult(billingResult);
                            } else {
                                ArrayList skuDetailsList = new ArrayList<>();
                                skuDetailsList.addAll((ArrayList) buyParams.skuDetailsList);
                                List productParamsList = (ImmutableList) buyParams.productDetailsParamsList;
                                LogFormat.verbose(Iterables.getFirst(skuDetailsList, null));
                                ProductDetailsParams selectedParams = (ProductDetailsParams) Iterables.getFirst(productParamsList, null);
                                ProductDetails selectedProduct = selectedParams.productDetails;
                                String productId = selectedProduct.productId;
                                String productType = selectedProduct.productType;
                                // Subscriptions need subscription support on the client; every
                                // other product type passes this check.
                                if (!productType.equals("subs") || billingClient.supportsSubscriptions) {
                                    RefCountGuard updateParams2;
                                    // accountId holds the non-empty uid, so this condition is true
                                    // whenever extra params are unsupported, and the flow then
                                    // always stops here.
                                    if (((String) buyParams.accountId != null || (String) buyParams.profileId != null
                                            || (String) (updateParams2 = (RefCountGuard) buyParams.updateParams).originalExternalTransactionId != null
                                            || updateParams2.replacementMode != 0 || buyParams.hasPackageName || buyParams.offerPersonalized)
                                            && !billingClient.supportsExtraParams) {
                                        BillingHelper.logWarning("BillingClient", "Current client doesn't support extra params for buy intent.");
                                        BillingResult billingResult2 = BillingConstants.extraParamsNotSupported;
                                        billingClient.log(BillingEventFactory.create(18, 2, billingResult2));
                                        billingClient.deliverResult(billingResult2);
                                        return;
                                    }
                                    if (skuDetailsList.size() > 1 && !billingClient.supportsMultiItemPurchases) {
                                        BillingHelper.logWarning("BillingClient", "Current client doesn't support multi-item purchases.");
                                        BillingResult billingResult3 = BillingConstants.multiItemNotSupported;
                                        billingClient.log(BillingEventFactory.create(19, 2, billingResult3));
                                        billingClient.deliverResult(billingResult3);
                                    } else {
                                        // The product-details list always has one entry, so the
                                        // client must support ProductDetails purchases to go on.
                                        if (!productParamsList.isEmpty() && !billingClient.supportsProductDetails) {
                                            BillingHelper.logWarning("BillingClient", "Current client doesn't support purchases with ProductDetails.");
                                            BillingResult billingResult4 = BillingConstants.productDetailsNotSupported;
                                            billingClient.log(BillingEventFactory.create(20, 2, billingResult4));
                                            billingClient.deliverResult(billingResult4);
                                        } else {
                                            Future future;
                                            int failureReason;
                                            if (billingClient.supportsExtraParams) {
                                                boolean pendingPurchasesEnabled = billingClient.pendingPurchasesEnabled;
                                                billingClient.options.getClass();
                                                billingClient.options.getClass();
                                                boolean alternativeBillingEnabled = billingClient.alternativeBillingEnabled;
                                                String libraryVersion = billingClient.libraryVersion;
                                                Bundle bundle = new Bundle();
                                                bundle.putString("playBillingLibraryVersion", libraryVersion);
                                                RefCountGuard updateParams3 = (RefCountGuard) buyParams.updateParams;
                                                int replacementMode = updateParams3.replacementMode;
                                                if (replacementMode != 0) {
                                                    bundle.putInt("prorationMode", replacementMode);
                                                }
                                                if (!TextUtils.isEmpty((String) buyParams.accountId)) {
                                                    bundle.putString("accountId", (String) buyParams.accountId);
                                                }
                                                if (!TextUtils.isEmpty((String) buyParams.profileId)) {
                                                    bundle.putString("obfuscatedProfileId", (String) buyParams.profileId);
                                                }
                                                if (buyParams.offerPersonalized) {
                                                    bundle.putBoolean("isOfferPersonalizedByDeveloper", true);
                                                }
                                                if (!TextUtils.isEmpty(null)) {
                                                    bundle.putStringArrayList("skusToReplace", new ArrayList<>(Arrays.asList(new String[]{null})));
                                                }
                                                if (!TextUtils.isEmpty((String) updateParams3.oldPurchaseToken)) {
                                                    bundle.putString("oldSkuPurchaseToken", (String) updateParams3.oldPurchaseToken);
                                                }
                                                if (!TextUtils.isEmpty(null)) {
                                                    bundle.putString("oldSkuPurchaseId", null);
                                                }
                                                if (!TextUtils.isEmpty((String) updateParams3.originalExternalTransactionId)) {
                                                    bundle.putString("originalExternalTransactionId", (String) updateParams3.originalExternalTransactionId);
                                                }
                                                if (!TextUtils.isEmpty(null)) {
                                                    bundle.putString("paymentsPurchaseParams", null);
                                                }
                                                if (pendingPurchasesEnabled) {
                                                    bundle.putBoolean("enablePendingPurchases", true);
                                                }
                                                if (alternativeBillingEnabled) {
                                                    bundle.putBoolean("enableAlternativeBilling", true);
                                                }
                                                if (!skuDetailsList.isEmpty()) {
                                                    ArrayList<String> detailsTokens = new ArrayList<>();
                                                    new ArrayList<>();
                                                    new ArrayList<>();
                                                    new ArrayList<>();
                                                    new ArrayList<>();
                                                    Iterator skuIterator = skuDetailsList.iterator();
                                                    if (skuIterator.hasNext()) {
                                                        LogFormat.verbose(skuIterator.next());
                                                        throw null;
                                                    }
                                                    if (!detailsTokens.isEmpty()) {
                                                        bundle.putStringArrayList("skuDetailsTokens", detailsTokens);
                                                    }
                                                    if (skuDetailsList.size() > 1) {
                                                        ArrayList<String> additionalSkus = new ArrayList<>(skuDetailsList.size() - 1);
                                                        ArrayList<String> additionalSkuTypes = new ArrayList<>(skuDetailsList.size() - 1);
                                                        if (1 < skuDetailsList.size()) {
                                                            LogFormat.verbose(skuDetailsList.get(1));
                                                            throw null;
                                                        }
                                                        bundle.putStringArrayList("additionalSkus", additionalSkus);
                                                        bundle.putStringArrayList("additionalSkuTypes", additionalSkuTypes);
                                                    }
                                                } else {
                                                    // Capacity is size minus one, which is 0 for a
                                                    // single product; the list is never empty here, so
                                                    // the capacity never goes negative.
                                                    ArrayList<String> additionalSkus = new ArrayList<>(productParamsList.size() - 1);
                                                    ArrayList<String> additionalSkuTypes = new ArrayList<>(productParamsList.size() - 1);
                                                    ArrayList<String> detailsTokens = new ArrayList<>();
                                                    ArrayList<String> offerIdTokens = new ArrayList<>();
                                                    ArrayList<String> serializedDocIds = new ArrayList<>();
                                                    // Each product adds its offer token at the same
                                                    // index, so offer tokens line up with product order;
                                                    // the first product is the primary item and only
                                                    // later ones go to the additional lists.
                                                    for (int i = 0; i < productParamsList.size(); i++) {
                                                        ProductDetailsParams params = (ProductDetailsParams) productParamsList.get(i);
                                                        ProductDetails product = params.productDetails;
                                                        if (!product.skuDetailsToken.isEmpty()) {
                                                            detailsTokens.add(product.skuDetailsToken);
                                                        }
                                                        // The offer token is added for every product, even
                                                        // where the optional tokens and doc ids are skipped.
                                                        offerIdTokens.add(params.offerToken);
                                                        if (!TextUtils.isEmpty(product.serializedDocId)) {
                                                            serializedDocIds.add(product.serializedDocId);
                                                        }
                                                        if (i > 0) {
                                                            additionalSkus.add(((ProductDetailsParams) productParamsList.get(i)).productDetails.productId);
                                                            additionalSkuTypes.add(((ProductDetailsParams) productParamsList.get(i)).productDetails.productType);
                                                        }
                                                    }
                                                    // This list is always written on the product-details
                                                    // path, which makes offer-token support mandatory in
                                                    // the check below.
                                                    bundle.putStringArrayList("SKU_OFFER_ID_TOKEN_LIST", offerIdTokens);
                                                    if (!detailsTokens.isEmpty()) {
                                                        bundle.putStringArrayList("skuDetailsTokens", detailsTokens);
                                                    }
                                                    if (!serializedDocIds.isEmpty()) {
                                                        bundle.putStringArrayList("SKU_SERIALIZED_DOCID_LIST", serializedDocIds);
                                                    }
                                                    if (!additionalSkus.isEmpty()) {
                                                        bundle.putStringArrayList("additionalSkus", additionalSkus);
                                                        bundle.putStringArrayList("additionalSkuTypes", additionalSkuTypes);
                                                    }
                                                }
                                                // Clients without offer-token support get
                                                // offerTokenNotSupported as event 21 and no purchase
                                                // is launched.
                                                if (bundle.containsKey("SKU_OFFER_ID_TOKEN_LIST") && !billingClient.supportsOfferIdTokens) {
                                                    BillingResult billingResult5 = BillingConstants.offerTokenNotSupported;
                                                    billingClient.log(BillingEventFactory.create(21, 2, billingResult5));
                                                    billingClient.deliverResult(billingResult5);
                                                    return;
                                                }
                                                boolean hasSkuPackageName = true;
                                                // hasSkuPackageName only matters for the API version
                                                // choice below when ProductDetails are unsupported.
                                                if (TextUtils.isEmpty(selectedParams.productDetails.json.optString("packageName"))) {
                                                    hasSkuPackageName = false;
                                                } else {
                                                    bundle.putString("skuPackageName", selectedParams.productDetails.json.optString("packageName"));
                                                }
                                                if (!TextUtils.isEmpty(null)) {
                                                    bundle.putString("accountName", null);
                                                }
                                                // The proxy package comes from the launching
                                                // activity's intent; without an intent only a
                                                // warning is logged and the purchase goes on.
                                                Intent intent = activity.getIntent();
                                                if (intent == null) {
                                                    BillingHelper.logWarning("BillingClient", "Activity's intent is null.");
                                                } else if (!TextUtils.isEmpty(intent.getStringExtra("PROXY_PACKAGE"))) {
                                                    String proxyPackage = intent.getStringExtra("PROXY_PACKAGE");
                                                    bundle.putString("proxyPackage", proxyPackage);
                                                    try {
                                                        // An uninstalled proxy package is recorded as
                                                        // "package not found" instead of failing the
                                                        // purchase.
                                                        bundle.putString("proxyPackageVersion", billingClient.context.getPackageManager().getPackageInfo(proxyPackage, 0).versionName);
                                                    } catch (PackageManager.NameNotFoundException unused) {
                                                        bundle.putString("proxyPackageVersion", "package not found");
                                                    }
                                                }
                                                // Pick the buy intent API version from the features the client supports.
                                                int apiVersion = billingClient.supportsProductDetails && !productParamsList.isEmpty() ? 17 : billingClient.supportsSkuPackageName && hasSkuPackageName ? 15 : billingClient.pendingPurchasesEnabled ? 9 : 6;
                                                // The request has a 5000 ms timeout and runs with
                                                // the client's handler; a null future means it could
                                                // not be scheduled.
                                                future = billingClient.executeAsync(new BuyIntentCallable(billingClient, apiVersion, productId, productType, buyParams, bundle), 5000L, null, billingClient.handler);
                                                // failureReason is the event code logged when the
                                                // call returns no bundle at all: 78 for the
                                                // extra-params request, 80 for the plain one.
                                                failureReason = 78;
                                            } else {
                                                future = billingClient.executeAsync(new BuyIntentTask(billingClient, productId, productType, 2), 5000L, null, billingClient.handler);
                                                failureReason = 80;
                                            }
                                            try {
                                                // A null future is reported as a disconnected
                                                // service, event 25.
                                                if (future == null) {
                                                    BillingResult billingResult6 = BillingConstants.serviceDisconnected;
                                                    billingClient.log(BillingEventFactory.create(25, 2, billingResult6));
                                                    billingClient.deliverResult(billingResult6);
                                                } else {
                                                    // This waits up to 5000 ms on the thread running
                                                    // onClick, so a slow billing service holds the click
                                                    // handler that long.
                                                    Bundle buyIntentBundle = (Bundle) future.get(5000L, TimeUnit.MILLISECONDS);
                                                    // Response code 0 is success; any other code is
                                                    // turned into a BillingResult with the service's
                                                    // debug message.
                                                    int responseCode = BillingHelper.getResponseCode(buyIntentBundle, "BillingClient");
                                                    String debugMessage = BillingHelper.getDebugMessage(buyIntentBundle, "BillingClient");
                                                    if (responseCode == 0) {
                                                        // The pending buy intent is handed to
                                                        // ProxyBillingActivity, which starts the billing UI;
                                                        // the purchase outcome comes later through the
                                                        // listener, not here.
                                                        Intent buyIntent = new Intent(activity, ProxyBillingActivity.class);
                                                        buyIntent.putExtra("BUY_INTENT", (PendingIntent) buyIntentBundle.getParcelable("BUY_INTENT"));
                                                        activity.startActivity(buyIntent);
                                                        BillingResult okResult = BillingConstants.ok;
                                                    } else {
                                                        BillingHelper.logWarning("BillingClient", "Unable to buy item, Error response code: " + responseCode);
                                                        BillingResult responseResult = BillingConstants.fromResponse(responseCode, debugMessage);
                                                        // Event 23 means the service answered with an error
                                                        // bundle; a null bundle logs failureReason instead.
                                                        billingClient.log(BillingEventFactory.create(buyIntentBundle != null ? 23 : failureReason, 2, responseResult));
                                                        billingClient.deliverResult(responseResult);
                                                    }
                                                }
                                            } catch (TimeoutException | CancellationException e) {
                                                BillingHelper.logWarningWithException("BillingClient", "Time out while launching billing flow. Try to reconnect", e);
                                                BillingResult billingResult7 = BillingConstants.serviceTimeout;
                                                billingClient.log(BillingEventFactory.create(4, 2, billingResult7));
                                                billingClient.deliverResult(billingResult7);
                                            } catch (Exception e2) {
                                                BillingHelper.logWarningWithException("BillingClient", "Exception while launching billing flow. Try to reconnect", e2);
                                                BillingResult billingResult8 = BillingConstants.serviceDisconnected;
                                                billingClient.log(BillingEventFactory.create(5, 2, billingResult8));
                                                billingClient.deliverResult(billingResult8);
                                            }
                                        }
                                    }
                                } else {
                                    // Subscription purchases on a client without subscription
                                    // support end here with event 9.
                                    BillingHelper.logWarning("BillingClient", "Current client doesn't support subscriptions.");
                                    BillingResult billingResult9 = BillingConstants.subscriptionsNotSupported;
                                    billingClient.log(BillingEventFactory.create(9, 2, billingResult9));
                                    billingClient.deliverResult(billingResult9);
                                }
                            }
                        } else {
                            billingClient.log(BillingEventFactory.create(12, 2, BillingConstants.missingListener));
                        }
*/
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
