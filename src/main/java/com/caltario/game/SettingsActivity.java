package com.caltario.game;

import android.app.Activity;
import android.os.Bundle;

/**
 * The settings screen of the main menu; the app has no settings yet.
 */
public class SettingsActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is the whole screen. No other setup is done.
        setContentView(R.layout.settings);
    }
}
