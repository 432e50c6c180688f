/*
 * Stand-in for the store's payments client (the store's billing service is not part of this
 * project). It answers as the store does for a user who has bought nothing: the client is
 * initialised, no product is available, a purchase does not go through and there is nothing to
 * consume. Each result goes back through InAppPurchaseManager.updateNative.
 */
package com.cysavia.payments.iap;

import android.content.Context;
import android.util.Log;

import com.cysavia.payments.iap.InAppPurchaseManager.IapResponseCode;
import com.cysavia.payments.iap.InAppPurchaseManager.IapResponseType;

import java.util.List;

public class StoreInAppPurchaseClient implements InAppPurchaseClient {
    private String userIdentifier;

    public StoreInAppPurchaseClient(Context context) {
    }

    @Override
    public void init() {
        init(false);
    }

    @Override
    public void init(boolean inGame) {
        InAppPurchaseManager.updateNative(IapResponseType.ClientInitialized,
                new InAppPurchaseResponse(IapResponseCode.Initialized, "store client initialized"));
    }

    @Override
    public void setUserIdentifier(String userIdentifier) {
        this.userIdentifier = userIdentifier;
    }

    @Override
    public void purchase(String productId, String language) {
        Log.i(InAppPurchaseManager.TAG, "purchase of " + productId + " for " + userIdentifier + " refused");
        InAppPurchaseManager.updateNative(IapResponseType.PurchasesUpdated,
                new InAppPurchaseResponse(IapResponseCode.PurchaseFailed, productId + " is not available"));
    }

    @Override
    public void consume(String purchaseToken) {
        InAppPurchaseResponse response = new InAppPurchaseResponse(IapResponseCode.PurchaseNotConsumed, "nothing to consume");
        response.setPurchaseToken(purchaseToken);
        InAppPurchaseManager.updateNative(IapResponseType.ConsumeResponse, response);
    }

    @Override
    public void requestProducts(List<String> productIds) {
        InAppPurchaseResponse response = new InAppPurchaseResponse(IapResponseCode.ProductNotAvailable, "no products for " + productIds);
        response.setProducts(new Product[0]);
        InAppPurchaseManager.updateNative(IapResponseType.ProductsRequestResponse, response);
    }

    @Override
    public void destroy() {
        userIdentifier = null;
    }
}
