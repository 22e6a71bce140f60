package com.caltario.game;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.caltario.game.util.ScreenEnum;
import com.caltario.game.util.ScreenManager;

/**
 * The libGDX game the Android launcher runs; it starts in the circuit editor with no circuit.
 */
public class CaltaRio extends Game {
    public AndroidFunctions androidFunctionsHandler;
    public SpriteBatch batch;

    public CaltaRio(AndroidFunctions androidFunctionsHandler) {
        this.androidFunctionsHandler = androidFunctionsHandler;
    }

    @Override
    public void create() {
        batch = new SpriteBatch();
        ScreenManager.getInstance().showScreen(ScreenEnum.CIRCUIT_EDITOR, this, null);
    }

    @Override
    public void dispose() {
        super.dispose();
        batch.dispose();
    }
}
