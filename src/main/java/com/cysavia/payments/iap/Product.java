/*
 * Holds one product's store details, filled only by ProductBuilder.build because Product has no
 * setters. A Product made with its implicit default constructor keeps null strings and
 * amountInCents 0. Callers chain with* calls on a builder from aProduct() and finish with build,
 * which snapshots the builder's current values.
 */
package com.cysavia.payments.iap;

public class Product {
    private String productId;
    private String type;
    private String price;
    /**
     * Numeric amount kept apart from the price string; nothing here checks that the two agree.
     */
    private long amountInCents;
    private String priceCurrencyCode;
    private String title;
    private String description;

    public String getProductId() {
        return productId;
    }

    public String getType() {
        return type;
    }

    public String getPrice() {
        return price;
    }

    public long getAmountInCents() {
        return amountInCents;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        return "Product{" +
                "productId='" + productId + '\'' +
                ", type='" + type + '\'' +
                ", price='" + price + '\'' +
                ", amountInCents=" + amountInCents +
                ", priceCurrencyCode='" + priceCurrencyCode + '\'' +
                ", title='" + title + '\'' +
                ", description='" + description + '\'' +
                '}';
    }

    /**
     * Builder fields start as null for strings and 0 for amountInCents, and each with* call
     * overwrites one field and returns the same builder for chaining.
     */
    public static final class ProductBuilder {
        private String productId;
        private String type;
        private String price;
        private long amountInCents;
        private String priceCurrencyCode;
        private String title;
        private String description;

        /**
         * Private, so from outside Product the only way to get a builder is aProduct().
         */
        private ProductBuilder() {
        }

        public static ProductBuilder aProduct() {
            return new ProductBuilder();
        }

        public ProductBuilder withProductId(String productId) {
            this.productId = productId;
            return this;
        }

        public ProductBuilder withType(String type) {
            this.type = type;
            return this;
        }

        public ProductBuilder withPrice(String price) {
            this.price = price;
            return this;
        }

        public ProductBuilder withAmountInCents(long amountInCents) {
            this.amountInCents = amountInCents;
            return this;
        }

        public ProductBuilder withPriceCurrencyCode(String priceCurrencyCode) {
            this.priceCurrencyCode = priceCurrencyCode;
            return this;
        }

        public ProductBuilder withTitle(String title) {
            this.title = title;
            return this;
        }

        public ProductBuilder withDescription(String description) {
            this.description = description;
            return this;
        }

        /**
         * Copies every field into a new Product, so the builder can be reused and later with*
         * calls leave already built products unchanged; e.g.
         * aProduct().withProductId("p1").withAmountInCents(199).build() yields productId p1,
         * amountInCents 199 and null for the other five fields.
         */
        public Product build() {
            Product product = new Product();
            product.amountInCents = this.amountInCents;
            product.description = this.description;
            product.productId = this.productId;
            product.priceCurrencyCode = this.priceCurrencyCode;
            product.title = this.title;
            product.price = this.price;
            product.type = this.type;
            return product;
        }
    }
}
