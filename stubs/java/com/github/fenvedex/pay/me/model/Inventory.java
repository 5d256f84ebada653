// Stand-in for the pay.me helper's inventory: the account's purchases and the asked products.
package com.github.fenvedex.pay.me.model;

import java.util.ArrayList;
import java.util.List;

public class Inventory {
    private final List<Purchase> purchases;
    private final List<SkuDetails> skuDetails = new ArrayList<>();

    public Inventory(List<Purchase> purchases) {
        this.purchases = purchases;
    }

    public List<Purchase> getAllPurchases() {
        return purchases;
    }

    public List<SkuDetails> getSkuDetails() {
        return skuDetails;
    }
}
