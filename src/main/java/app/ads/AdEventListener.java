package app.ads;

/**
 * Has no default methods, so every implementer must supply all sixteen callbacks.
 */
public interface AdEventListener {
    void onAdLoaded();

    void onAdFailed();

    void onAdShown();

    void onAdClosed();

    void onAdClicked();

    void onAdExpired();

    void onInitialized();

    void onErrorCode(int code);

    void onMessage(String message);

    void onEvent(String first, String second, String third);

    void onVideoStarted();

    void onVideoCompleted();

    void onVideoSkipped();

    void onRewardGranted();

    void onPaused();

    void onResumed();
}
