package com.caltario.game;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;

/**
 * Runs the circuit editor. The main menu starts it with the extras "unlockedFullAccess" and
 * "trialDaysLeft".
 */
public class AndroidLauncher extends AndroidApplication implements AndroidFunctions {
    /**
     * onActivityResult matches this request code to tell the unlock result apart from any other
     * result.
     */
    static final int UNLOCK_REQUEST = 1;
    private boolean purchasedFullAccess = false;
    private UnlockCallbackHandler unlockCallbackHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initialize(new CaltaRio(this), new AndroidApplicationConfiguration());
    }

    @Override
    public boolean unlockedFullAccess() {
        // A purchase made in this session counts even though the intent that started the editor
        // still says false.
        return purchasedFullAccess || getIntent().getBooleanExtra("unlockedFullAccess", false);
    }

    @Override
    public int trialDaysLeft() {
        // A missing extra reads as 0, which logCircuit treats as an ended trial.
        return getIntent().getIntExtra("trialDaysLeft", 0);
    }

    @Override
    public void goPremium(UnlockCallbackHandler unlockCallbackHandler) {
        this.unlockCallbackHandler = unlockCallbackHandler;
        startActivityForResult(new Intent(this, UnlockHandlerActivity.class), UNLOCK_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other requests, or results that arrive before goPremium set a handler, are
        // ignored.
        if (requestCode == UNLOCK_REQUEST && unlockCallbackHandler != null) {
            // The |= keeps an earlier unlock, so a cancelled result or one with no data never
            // takes access away.
            purchasedFullAccess |= data != null && data.getBooleanExtra("unlockedFullAccess", false);
            unlockCallbackHandler.onUnlockResultRecieved(purchasedFullAccess);
        }
    }

    @Override
    public void gotoHomeScreen() {
        // Finishing the editor's activity leaves the game and returns to the activity below it.
        finish();
    }

    /**
     * Analytics is an outside service; a line in the Android log stands in for it.
     */
    @Override
    public void logACCAEvent(int eventId) {
        Log.d("ACCA", "event: " + eventId);
    }

    /**
     * Circuits run while the trial lasts or with full access are kept in the "Simulated Circuits"
     * preferences, which RunsLeftManager reads.
     */
    @Override
    public void logCircuit(String circuitSerialized) {
        Log.d("ACCA", "circuit: " + circuitSerialized);
        if (unlockedFullAccess() || trialDaysLeft() > 0) {
            Preferences simulatedCircuits = getPreferences(RunsLeftManager.SIMULATED_CIRCUITS);
            // The circuit string is the key. Only the key set is read, so the same circuit run
            // twice leaves a single entry.
            simulatedCircuits.putBoolean(circuitSerialized, true);
            // Flushing writes the entry to storage, so circuitPreviouslySimulated finds it later.
            simulatedCircuits.flush();
        }
    }

    @Override
    public void logError(String error) {
        Log.e("ACCA", error);
    }
}
