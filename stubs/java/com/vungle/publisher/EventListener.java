// Stand-in for the Vungle SDK's event listener.
package com.vungle.publisher;

public interface EventListener {
    void onAdEnd(boolean wasSuccessfulView, boolean wasCallToActionClicked);
    void onAdStart();
    void onAdUnavailable(String reason);
    void onVideoView(boolean isCompletedView, int watchedMillis, int videoDurationMillis);
    void onAdPlayableChanged(boolean isAdPlayable);
}
