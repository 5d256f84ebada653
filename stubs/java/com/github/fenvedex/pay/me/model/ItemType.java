// Stand-in for the pay.me helper's item types.
package com.github.fenvedex.pay.me.model;

public enum ItemType {
    INAPP
}
