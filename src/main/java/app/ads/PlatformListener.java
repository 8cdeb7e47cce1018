package app.ads;

/**
 * Told how a Play Games sign-in ended.
 */
public interface PlatformListener {
    void onSignInFailed();

    void onSignInSucceeded();
}
