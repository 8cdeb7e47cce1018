/*
 * Callbacks game code uses to ask the platform layer for store, review, sign-in, leaderboard,
 * achievement, sharing, analytics and banner actions; each implementation decides how these
 * requests are carried out.
 */
package app.ads;

public interface AdEventListener {
    void requestReview();

    void requestRemoveAds();

    void requestMoreApps();

    void requestStorePage();

    void requestAchievements();

    void requestInfo();

    void requestSignIn();

    void submitScore(int score);

    void unlockAchievement(String achievementId);

    void logEvent(String eventName, String paramKey, String paramValue);

    void shareChallenge();

    void requestSignOut();

    void requestLeaderboard();

    void requestHouseAd();

    void showBanner();

    void hideBanner();
}
