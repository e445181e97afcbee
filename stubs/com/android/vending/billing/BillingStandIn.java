/*
 * Stand-in for the store's side of in-app billing (the billing service of com.android.vending),
 * which is outside code and not available here. It answers as a store where nothing has been
 * paid for: getBuyIntent returns RESPONSE_CODE 0 with a BUY_INTENT that leads to no purchase.
 * Only a test's own call to own(sku) makes an item owned; nothing else sets that state.
 */
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.HashSet;
import java.util.Set;

public class BillingStandIn extends IInAppBillingService.Stub {

    /** Action of the intent inside BUY_INTENT; no activity answers it, so no purchase is made. */
    public static final String ACTION_PURCHASE = "com.android.vending.billing.PURCHASE";
    /** Extra of that intent naming the sku asked for. */
    public static final String EXTRA_SKU = "sku";

    private static final String STORE_PACKAGE = "com.android.vending";
    private static final int RESPONSE_OK = 0;
    private static final int RESPONSE_ITEM_ALREADY_OWNED = 7;

    private final Context context;
    private final Set<String> ownedSkus = new HashSet<>();

    /** context creates the BUY_INTENT PendingIntent (normally the app under test). */
    public BillingStandIn(Context context) {
        this.context = context;
    }

    /**
     * Test-only: marks sku as owned in this store instance, so getBuyIntent for it answers
     * RESPONSE_CODE 7 (already owned). The app has no way to call this.
     */
    public void own(String sku) {
        ownedSkus.add(sku);
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
            String developerPayload) {
        Bundle answer = new Bundle();
        if (ownedSkus.contains(sku)) {
            answer.putInt("RESPONSE_CODE", RESPONSE_ITEM_ALREADY_OWNED);
            return answer;
        }
        Intent purchase = new Intent(ACTION_PURCHASE)
                .setPackage(STORE_PACKAGE)
                .putExtra(EXTRA_SKU, sku);
        PendingIntent buyIntent = PendingIntent.getActivity(context, 0, purchase,
                PendingIntent.FLAG_UPDATE_CURRENT);
        answer.putInt("RESPONSE_CODE", RESPONSE_OK);
        answer.putParcelable("BUY_INTENT", buyIntent);
        return answer;
    }
}
