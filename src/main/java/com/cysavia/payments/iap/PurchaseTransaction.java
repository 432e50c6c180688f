/*
 * Records one purchase as a value with getters and no setters, built through
 * PurchaseTransactionBuilder. aTransaction() starts a builder whose strings default to empty and
 * whose longs default to 0. Chained with* calls set fields, and build copies them into a new
 * transaction. InAppPurchaseResponse can hold one as its transaction or several as its pending
 * transactions.
 */
package com.cysavia.payments.iap;

public class PurchaseTransaction {
    /**
     * Set only by build; a PurchaseTransaction made with the implicit default constructor has null
     * strings rather than the builder's empty ones.
     */
    private String transactionId;

    private String packageName;

    private String productId;

    /**
     * Stored as a raw long with no conversion; the builder leaves it 0 when never set.
     */
    private long purchaseTime;

    private String purchaseToken;

    private String signature;

    private String originalJson;

    private String developerPayload;

    /**
     * A long like purchaseTime, also defaulting to 0 in the builder.
     */
    private long virtualAmount;

    public static final class PurchaseTransactionBuilder {
        /**
         * Empty-string defaults mean an unset field reads as "" rather than null, unlike Product's
         * builder; passing null to a with* method still stores null, replacing the default.
         */
        private String transactionId = "";
        private String packageName = "";
        private String productId = "";
        private long purchaseTime = 0L;
        private String purchaseToken = "";
        private String signature = "";
        private String originalJson = "";
        private String developerPayload = "";
        private long virtualAmount = 0L;

        /**
         * Private, so builders come only from aTransaction().
         */
        private PurchaseTransactionBuilder() {
        }

        public static PurchaseTransactionBuilder aTransaction() {
            return new PurchaseTransactionBuilder();
        }

        public PurchaseTransactionBuilder withTransactionId(String transactionId) {
            this.transactionId = transactionId;
            return this;
        }

        public PurchaseTransactionBuilder withPackageName(String packageName) {
            this.packageName = packageName;
            return this;
        }

        public PurchaseTransactionBuilder withProductId(String productId) {
            this.productId = productId;
            return this;
        }

        public PurchaseTransactionBuilder withPurchaseTime(long purchaseTime) {
            this.purchaseTime = purchaseTime;
            return this;
        }

        public PurchaseTransactionBuilder withPurchaseToken(String purchaseToken) {
            this.purchaseToken = purchaseToken;
            return this;
        }

        public PurchaseTransactionBuilder withSignature(String signature) {
            this.signature = signature;
            return this;
        }

        public PurchaseTransactionBuilder withOriginalJson(String originalJson) {
            this.originalJson = originalJson;
            return this;
        }

        public PurchaseTransactionBuilder withDeveloperPayload(String developerPayload) {
            this.developerPayload = developerPayload;
            return this;
        }

        public PurchaseTransactionBuilder withVirtualAmount(long virtualAmount) {
            this.virtualAmount = virtualAmount;
            return this;
        }

        /**
         * Each call makes a fresh transaction from the builder's current values, so one builder
         * can produce several transactions that differ only in fields changed between calls.
         */
        public PurchaseTransaction build() {
            PurchaseTransaction purchaseTransaction = new PurchaseTransaction();
            purchaseTransaction.signature = this.signature;
            purchaseTransaction.transactionId = this.transactionId;
            purchaseTransaction.packageName = this.packageName;
            purchaseTransaction.purchaseToken = this.purchaseToken;
            purchaseTransaction.productId = this.productId;
            purchaseTransaction.purchaseTime = this.purchaseTime;
            purchaseTransaction.originalJson = this.originalJson;
            purchaseTransaction.developerPayload = this.developerPayload;
            purchaseTransaction.virtualAmount = this.virtualAmount;
            return purchaseTransaction;
        }
    }

    @Override
    public String toString() {
        // Includes every field, with signature and originalJson in full; virtualAmount is printed
        // in quotes like the strings, e.g. virtualAmount='0'.
        return "PurchaseTransaction{" +
                "transactionId='" + transactionId + '\'' +
                ", packageName='" + packageName + '\'' +
                ", productId='" + productId + '\'' +
                ", purchaseTime=" + purchaseTime +
                ", purchaseToken='" + purchaseToken + '\'' +
                ", signature='" + signature + '\'' +
                ", originalJson='" + originalJson + '\'' +
                ", developerPayload='" + developerPayload + '\'' +
                ", virtualAmount='" + virtualAmount + '\'' +
                '}';
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getProductId() {
        return productId;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public String getSignature() {
        return signature;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public long getVirtualAmount() {
        return virtualAmount;
    }
}
