package com.pelrezo.knockout.impl;

import android.content.Intent;
import android.os.Bundle;

import com.badlogic.gdx.backends.android.AndroidApplication;

import app.ads.PlatformListener;

/**
 * A libGDX activity that signs in to Play Games: it owns the sign-in helper and hands it the
 * activity's start, stop and results. The helper reports to this activity as PlatformListener.
 */
public abstract class GameActivity extends AndroidApplication implements PlatformListener {

    protected GameHelper gameHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gameHelper = new GameHelper(this, this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        gameHelper.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        gameHelper.onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        gameHelper.onActivityResult(requestCode, resultCode, data);
    }
}
