package com.caltario.game;

import com.badlogic.gdx.Screen;

/**
 * A screen that ScreenManager shows: buildStage receives the circuit string it was opened with.
 */
public abstract class AbstractScreen implements Screen {

    /**
     * Called by ScreenManager before the screen is shown. The argument is null when CaltaRio opens
     * the editor empty.
     */
    public abstract void buildStage(String circuitSerialized);

    @Override
    public void show() {
    }

    @Override
    public void hide() {
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void resize(int width, int height) {
    }
}
