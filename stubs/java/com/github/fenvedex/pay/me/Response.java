// Stand-in for the pay.me helper's store response codes.
package com.github.fenvedex.pay.me;

public enum Response {
    OK,
    USER_CANCELED,
    BILLING_UNAVAILABLE,
    ITEM_UNAVAILABLE,
    ITEM_ALREADY_OWNED,
    ITEM_NOT_OWNED
}
