/*
 * Stand-in for the in-app billing interface of the store app (com.android.vending), which is
 * outside code and not available here. It holds only what the app calls: getBuyIntent, and Stub
 * to turn the bound IBinder into the interface. Only local binders in this process are supported;
 * BillingStandIn is the store's side.
 */
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IInAppBillingService extends IInterface {

    /**
     * Asks the store to start buying an item. The answer holds "RESPONSE_CODE" (0 OK, 7 already
     * owned) and, for 0, the "BUY_INTENT" PendingIntent that runs the purchase.
     */
    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
            String developerPayload) throws RemoteException;

    /** The binder side of the interface; a store implements it in the same process. */
    abstract class Stub extends Binder implements IInAppBillingService {

        private static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";

        protected Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the service behind a bound binder: the binder itself when it is a local
         * IInAppBillingService, null for null or for any other binder (no remote store here).
         */
        public static IInAppBillingService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IInAppBillingService) {
                return (IInAppBillingService) local;
            }
            return null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
