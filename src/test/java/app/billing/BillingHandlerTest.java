/*
 * A Robolectric test of BillingHandler with no Play Store present. Connecting fails, so the
 * billing result passed to the callback is not OK, and the account starts free. Purchases are then
 * fed straight to onPurchasesUpdated. One bought for another account id leaves the account free.
 * One for the signed-in uid makes it premium. Changing the stored uid to another account makes it
 * free again.
 */
package app.billing;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;

import app.core.MetricKey;
import app.core.SharedPrefs;
import java.util.List;
import org.json.JSONException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** With no Play Store on the device, or with another account's purchase, the account stays free; a new account starts free. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BillingHandlerTest {
    @Test
    public void withoutAStoreOrWithAnotherAccountsPurchaseTheAccountStaysFree() throws JSONException {
        SharedPrefs.initialize(RuntimeEnvironment.getApplication());
        BillingHandler handler = new BillingHandler(RuntimeEnvironment.getApplication());
        BillingResult[] seen = new BillingResult[1];
        handler.callback = new BillingHandler.Callback() {
            @Override
            public void onProductDetails(List<ProductDetails> products) {
            }

            @Override
            public void onBillingResult(BillingResult result) {
                seen[0] = result;
            }
        };
        // Idling the main looper lets work the handler posted run, so the callback can fill seen
        // before it is checked.
        ShadowLooper.idleMainLooper();
        // The looper is idled again after the uid is set, so a second read of purchases started by
        // signing in also finishes before the asserts.
        SharedPrefs.putString2(MetricKey.USER_INFO, "uid", "u1"); // signing in reads the purchases again
        ShadowLooper.idleMainLooper();

        assertNotNull(seen[0]);
        assertNotEquals(BillingClient.BillingResponseCode.OK, seen[0].getResponseCode());
        assertFalse(handler.isPremium());
        // This purchase's account id is u2 but the stored uid is u1, so even with an OK result it
        // must not make the account premium.
        handler.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(), List.of(new Purchase(
                "{\"productId\":\"premium\",\"purchaseToken\":\"t\",\"purchaseState\":0,\"acknowledged\":true,\"obfuscatedAccountId\":\"u2\"}", "")));
        assertFalse(handler.isPremium());

        handler.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(), List.of(new Purchase(
                "{\"productId\":\"premium\",\"purchaseToken\":\"t\",\"purchaseState\":0,\"acknowledged\":true,\"obfuscatedAccountId\":\"u1\"}", "")));
        assertTrue(handler.isPremium());
        // isPremium is read without idling the looper, so moving the uid from u1 to empty to u2
        // must undo premium straight away, with no new purchase list.
        SharedPrefs.putString2(MetricKey.USER_INFO, "uid", ""); // signed out, then another account on this phone
        SharedPrefs.putString2(MetricKey.USER_INFO, "uid", "u2");
        assertFalse(handler.isPremium());
    }
}
