package com.pelrezo.knockout.impl;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

import app.ads.PlatformListener;

/**
 * Play Games sign-in for one activity. It connects on start when that is turned on, and a sign-in
 * the user asks for shows the sign-in activity when the player has not chosen an account yet. The
 * listener is told how each sign-in ends.
 */
public class GameHelper {

    /** Request code of the sign-in activity. */
    public static final int RC_SIGN_IN = 9001;

    private final Activity activity;
    private final PlatformListener listener;
    private final GoogleApiClient client = new GoogleApiClient();
    private boolean connectOnStart = true;

    public GameHelper(Activity activity, PlatformListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void setConnectOnStart(boolean connectOnStart) {
        this.connectOnStart = connectOnStart;
    }

    public void onStart() {
        if (connectOnStart) {
            connect(false);
        }
    }

    public void onStop() {
        client.disconnect();
    }

    /** Once the user has signed in, the helper connects again on every start until sign-out. */
    public void beginUserInitiatedSignIn() {
        if (client.isConnected()) {
            listener.onSignInSucceeded();
            return;
        }
        connectOnStart = true;
        connect(true);
    }

    /** Connects; when no account is chosen, a user's sign-in asks for one and any other fails. */
    private void connect(boolean userInitiated) {
        client.connect();
        if (client.isConnected()) {
            listener.onSignInSucceeded();
        } else if (userInitiated) {
            activity.startActivityForResult(client.getSignInIntent(), RC_SIGN_IN);
        } else {
            listener.onSignInFailed();
        }
    }

    /** The sign-in activity's answer: OK connects with the chosen account, anything else fails. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != RC_SIGN_IN) {
            return;
        }
        if (resultCode == Activity.RESULT_OK) {
            connect(false);
        } else {
            connectOnStart = false;
            listener.onSignInFailed();
        }
    }

    /** Signing out tells the listener as a failed sign-in, so it shows the signed-out state. */
    public void signOut() {
        if (client.isConnected()) {
            Games.signOut(client);
            client.disconnect();
        }
        connectOnStart = false;
        listener.onSignInFailed();
    }

    public boolean isSignedIn() {
        return client.isConnected();
    }

    public GoogleApiClient getApiClient() {
        return client;
    }

    public Dialog makeSimpleDialog(String text) {
        return new AlertDialog.Builder(activity).setMessage(text)
                .setNeutralButton(android.R.string.ok, null).create();
    }
}
