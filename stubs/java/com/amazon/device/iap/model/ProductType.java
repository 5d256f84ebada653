// Stand-in for the Amazon in-app purchasing SDK's product types.
package com.amazon.device.iap.model;

public enum ProductType {
    CONSUMABLE,
    ENTITLED
}
