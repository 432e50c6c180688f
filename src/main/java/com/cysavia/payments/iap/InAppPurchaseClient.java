package com.cysavia.payments.iap;

import java.util.List;

/**
 * A payments client, created by {@link InAppPurchaseManager} from its class name through a public
 * constructor taking a Context. Results go back through
 * {@link InAppPurchaseManager#updateNative(int, InAppPurchaseResponse)}.
 */
public interface InAppPurchaseClient {
    void init();

    void init(boolean inGame);

    void setUserIdentifier(String userIdentifier);

    void purchase(String productId, String language);

    void consume(String purchaseToken);

    void requestProducts(List<String> productIds);

    void destroy();
}
