/*
 * Keeps one ScreenManager, created on first use. showScreen builds the new screen from the circuit
 * string, makes it current, and then disposes the screen it replaced.
 */
package com.caltario.game.util;

import com.badlogic.gdx.Screen;
import com.caltario.game.AbstractScreen;
import com.caltario.game.CaltaRio;

/**
 * Switches the game between its screens and disposes the one it replaces.
 */
public class ScreenManager {
    private static ScreenManager instance;

    public static ScreenManager getInstance() {
        if (instance == null) {
            instance = new ScreenManager();
        }
        return instance;
    }

    public void showScreen(ScreenEnum screenEnum, CaltaRio game, String circuitSerialized) {
        Screen currentScreen = game.getScreen();
        AbstractScreen newScreen = screenEnum.getScreen(game);
        newScreen.buildStage(circuitSerialized);
        game.setScreen(newScreen);
        // The first call, from CaltaRio.create, finds no screen set yet, so there is nothing to
        // dispose.
        if (currentScreen != null) {
            currentScreen.dispose();
        }
    }
}
