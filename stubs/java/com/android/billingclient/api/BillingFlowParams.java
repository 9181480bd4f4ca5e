// Stand-in for Google Play Billing (not on Maven Central): the product a purchase flow is for.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public final class BillingFlowParams {
    final List<ProductDetailsParams> productDetailsParamsList;

    private BillingFlowParams(List<ProductDetailsParams> list) { productDetailsParamsList = list; }

    public static Builder newBuilder() { return new Builder(); }

    public static final class Builder {
        private List<ProductDetailsParams> list = new ArrayList<>();

        public Builder setProductDetailsParamsList(List<ProductDetailsParams> l) { list = new ArrayList<>(l); return this; }

        public BillingFlowParams build() { return new BillingFlowParams(list); }
    }

    public static final class ProductDetailsParams {
        final ProductDetails productDetails;

        private ProductDetailsParams(ProductDetails details) { productDetails = details; }

        public static Builder newBuilder() { return new Builder(); }

        public static final class Builder {
            private ProductDetails details;

            public Builder setProductDetails(ProductDetails d) { details = d; return this; }

            /**
             * Unlike Play Billing, which throws when no ProductDetails was set, this stub builds
             * params holding null.
             */
            public ProductDetailsParams build() { return new ProductDetailsParams(details); }
        }
    }
}
