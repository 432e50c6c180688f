/*
 * Carries one result to native code through InAppPurchaseManager.updateNative. The code and
 * message are fixed at construction. The transaction, pending transactions, products and purchase
 * token are attached afterwards through setters, and each stays null until set.
 */
package com.cysavia.payments.iap;

import java.util.Arrays;

public class InAppPurchaseResponse {
    private final int responseCode;
    private final String responseMessage;
    /**
     * These optional parts have no defaults and stay null unless their setter runs; calling a
     * setter again replaces the earlier value.
     */
    private PurchaseTransaction transaction;
    private PurchaseTransaction[] pendingTransactions;
    private Product[] products;
    private String purchaseToken;

    public InAppPurchaseResponse(final int responseCode, final String responseMessage) {
        this.responseCode = responseCode;
        this.responseMessage = responseMessage;
    }

    public void setTransaction(PurchaseTransaction transaction) {
        this.transaction = transaction;
    }

    /**
     * Keeps the given array itself, so later changes to its elements by the caller show up here
     * and in toString.
     */
    public void setPendingTransactions(PurchaseTransaction[] transactions) {
        this.pendingTransactions = transactions;
    }

    public void setProducts(Product[] products) {
        this.products = products;
    }

    public void setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getResponseMessage() {
        return responseMessage;
    }

    public PurchaseTransaction getTransaction() {
        return transaction;
    }

    public PurchaseTransaction[] getPendingTransactions() {
        return pendingTransactions;
    }

    public Product[] getProducts() {
        return products;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    @Override
    public String toString() {
        // Arrays.toString prints null for an unset array instead of throwing.
        return "InAppPurchaseResponse{" +
                "responseCode=" + responseCode +
                ", responseMessage='" + responseMessage + '\'' +
                ", transaction=" + transaction +
                ", pendingTransactions=" + Arrays.toString(pendingTransactions) +
                ", products=" + Arrays.toString(products) +
                ", purchaseToken='" + purchaseToken + '\'' +
                '}';
    }
}
