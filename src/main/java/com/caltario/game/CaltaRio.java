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
        // What an earlier run of the editor left in SharedVariables went with its GL context, so
        // it is dropped here and not disposed.
        SharedVariables.elementsHandler = null;
        // Wires and the selected and hovered connections are reset, so the new editor starts with
        // nothing connected or highlighted.
        SharedVariables.connections.clear();
        SharedVariables.cs = new Connection();
        SharedVariables.ch = new Connection();
        // A null circuit opens the editor empty.
        ScreenManager.getInstance().showScreen(ScreenEnum.CIRCUIT_EDITOR, this, null);
    }

    @Override
    public void dispose() {
        super.dispose();
        batch.dispose();
    }
}
