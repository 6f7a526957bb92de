package app.billing;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** With no Play Store on the device the billing client finds no store and the account stays free. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BillingHandlerTest {
    @Test
    public void withoutAStoreTheAccountStaysFree() {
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
        ShadowLooper.idleMainLooper();
        handler.restorePurchases();
        ShadowLooper.idleMainLooper();

        assertNotNull(seen[0]);
        assertNotEquals(BillingClient.BillingResponseCode.OK, seen[0].getResponseCode());
        assertFalse(handler.isPremium());
    }
}
