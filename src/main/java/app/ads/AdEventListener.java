package app.ads;

/**
 * Has no default methods, so every implementer must supply all sixteen callbacks.
 */
public interface AdEventListener {
    void onAdLoaded();

    void onAdDismissed();

    void onAdShown();

    void onAdClosed();

    void onAdClicked();

    void onAdRequested();

    void onAdReady();

    void onAdProgress(int code);

    void onAdError(String message);

    void onAdDetails(String first, String second, String third);

    void onAdStarted();

    void onAdCompleted();

    void onAdSkipped();

    void onAdRewarded();

    void onAdPaused();

    void onAdResumed();
}
