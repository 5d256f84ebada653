package com.telralin.base.purchases;

/**
 * One store request waiting in the Purchases queue. A PURCHASE carries the product id as its data.
 */
class PurchaseAction {
    enum Type {
        GET_PRICES,
        PURCHASE,
        RESTORE
    }

    private final Type type;
    private final String data;

    PurchaseAction(Type type) {
        this(type, null);
    }

    PurchaseAction(Type type, String data) {
        this.type = type;
        this.data = data;
    }

    Type getType() {
        return type;
    }

    String getData() {
        return data;
    }
}
