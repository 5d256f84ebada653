// Stand-in for the Amazon in-app purchasing SDK's user data answer.
package com.amazon.device.iap.model;

public class UserDataResponse {
    public enum RequestStatus {
        SUCCESSFUL
    }

    private final RequestStatus requestStatus;

    public UserDataResponse(RequestStatus requestStatus) {
        this.requestStatus = requestStatus;
    }

    public RequestStatus getRequestStatus() {
        return requestStatus;
    }
}
