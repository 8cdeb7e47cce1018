// Stand-in for Play services' GoogleApiClient with the Games API. There is no account store or
// server: connect() succeeds when a player account has been chosen. On a device the sign-in
// activity (getSignInIntent) chooses it; here a test's own call sets `account`, which starts out
// null, so a first sign-in needs that activity. Games.signOut forgets the account.
package com.google.android.gms.common.api;

import android.content.Intent;

public class GoogleApiClient {

    /** Action of the activity that asks the player to choose an account and sign in. */
    public static final String ACTION_SIGN_IN = "com.google.android.gms.games.SIGN_IN";

    /** The signed-in player's account, or null when no one has signed in. */
    public static String account;

    private boolean connected;

    public void connect() {
        connected = account != null;
    }

    public void disconnect() {
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    public Intent getSignInIntent() {
        return new Intent(ACTION_SIGN_IN);
    }
}
