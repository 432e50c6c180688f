package com.cysavia.payments.iap;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.Constructor;
import java.util.Arrays;

/**
 * Creates the payments client from its class name and forwards calls to it.
 * Results are passed to native code through {@link #updateNative(int, InAppPurchaseResponse)}.
 */
public class InAppPurchaseManager {
    public static final String TAG = "pay-mobile";
    /**
     * Static and shared by all instances, so each new manager overwrites it and every update goes
     * to the most recent pointer.
     */
    private static long nativeInAppPurchasePtr;
    private InAppPurchaseClient client;
    private String appPackageName;

    /**
     * Creates an instance of {@link InAppPurchaseClient} from the given class name.
     *
     * @param className fully qualified InAppPurchaseClient class name
     * @param context app context, also used for the package name
     * @param nativeInAppPurchaseManagerPtr pointer passed back with every native update
     */
    public InAppPurchaseManager(final String className,
                                final Context context,
                                final long nativeInAppPurchaseManagerPtr) {
        appPackageName = context.getPackageName();

        // kept statically so that updateNative(int, InAppPurchaseResponse) can pass it back
        InAppPurchaseManager.nativeInAppPurchasePtr = nativeInAppPurchaseManagerPtr;

        // An empty name leaves client null, and every forwarding method below then throws
        // NullPointerException. The pointer is already stored, so static updates still reach
        // native code.
        if (className.isEmpty()) {
            return;
        }

        // A client that cannot be created is reported to native code instead of crashing.
        try {
            // The class must have a public constructor taking a Context, and it must implement
            // InAppPurchaseClient.
            final Class<?> clientClass = Class.forName(className);
            final Class<?>[] parameterTypes = { Context.class };
            Constructor<?> ctor = clientClass.getConstructor(parameterTypes);

            // A class of the wrong type fails here with ClassCastException, which the catch below
            // also handles.
            client = (InAppPurchaseClient) ctor.newInstance(context);
        } catch (Exception e) {
            Log.e(InAppPurchaseManager.TAG, "InAppPurchaseManager: Failed to instantiate payments client.", e);
            // The client stays null after this report. The message passed to native code may be
            // null.
            InAppPurchaseManager.updateNative(IapResponseType.ClientInitialized,
                    new InAppPurchaseResponse(IapResponseCode.FailedToInitialize, e.getMessage()));
        }
    }

    /***************** Pure java public API exposed by InAppPurchaseManager. *****************/

    public void init() {
        client.init();
    }

    public void init(final boolean inGame) {
        client.init(inGame);
    }

    public void updateUserIdentifier(String puuId) {
        client.setUserIdentifier(puuId);
    }

    public String getPackageName() {
        return appPackageName;
    }

    public void purchase(final String productId, final String language) {
        client.purchase(productId, language);
    }

    public void consumeTransaction(final String purchaseToken) {
        client.consume(purchaseToken);
    }

    /**
     * Arrays.asList gives a fixed-size list backed by productIds, and a null array throws
     * NullPointerException.
     */
    public void requestProducts(final String[] productIds) {
        client.requestProducts(Arrays.asList(productIds));
    }

    public void destroy() {
        client.destroy();
    }

    /**
     * Event types of native callbacks.
     */
    public interface IapResponseType {
        int ClientInitialized = 101;
        int PurchasesUpdated = 102;
        int ProductsRequestResponse = 103;
        int ConsumeResponse = 104;
        int PendingTransactionRequestResponse = 105;
    }

    /**
     * Response codes passed with native callbacks.
     */
    public interface IapResponseCode {
        int Success = 0;
        int Initialized = 1;
        int FailedToInitialize = 2;
        int GenericError = 3;
        int PermissionDenied = 4;
        int PurchaseCancelled = 5;
        int PurchaseInProgress = 6;
        int PurchaseFailed = 7;
        int PurchaseNotConsumed = 8;
        int PurchaseConsumed = 9;
        int ProductNotAvailable = 10;
        int Error = 11;
    }

    public static void updateNative(final int iapReplyType, final InAppPurchaseResponse payload) {
        // Uses the pointer from the latest constructor, or 0 if none has run yet.
        updateNative(iapReplyType, payload, InAppPurchaseManager.nativeInAppPurchasePtr);
    }

    public static native void updateNative(int iapReplyType,
                                           InAppPurchaseResponse replyPayload,
                                           long nativeInAppPurchaseManagerPtr);
}
