// Stand-in for the pay.me helper's purchase.
package com.github.fenvedex.pay.me.model;

public class Purchase {
    public enum State {
        PURCHASED
    }

    private final String sku;

    public Purchase(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }

    public State getState() {
        return State.PURCHASED;
    }
}
