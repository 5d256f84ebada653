// Stand-in for the Amazon in-app purchasing SDK's purchase updates answer.
package com.amazon.device.iap.model;

import java.util.List;

public class PurchaseUpdatesResponse {
    /**
     * Only SUCCESSFUL exists here, while the real status also has FAILED and NOT_SUPPORTED.
     */
    public enum RequestStatus {
        SUCCESSFUL
    }

    private final RequestStatus requestStatus;
    private final List<Receipt> receipts;

    public PurchaseUpdatesResponse(RequestStatus requestStatus, List<Receipt> receipts) {
        this.requestStatus = requestStatus;
        this.receipts = receipts;
    }

    public RequestStatus getRequestStatus() {
        return requestStatus;
    }

    public List<Receipt> getReceipts() {
        return receipts;
    }
}
