// Stand-in for the Amazon in-app purchasing SDK's fulfillment result.
package com.amazon.device.iap.model;

public enum FulfillmentResult {
    FULFILLED
}
