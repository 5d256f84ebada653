// Stand-in for the Amazon in-app purchasing SDK's product.
package com.amazon.device.iap.model;

/**
 * Carries only sku, price and type, unlike the real product, which also has a title, a description
 * and an icon URL.
 */
public class Product {
    private final String sku;
    private final String price;
    private final ProductType productType;

    public Product(String sku, String price, ProductType productType) {
        this.sku = sku;
        this.price = price;
        this.productType = productType;
    }

    public String getSku() {
        return sku;
    }

    public String getPrice() {
        return price;
    }

    public ProductType getProductType() {
        return productType;
    }
}
