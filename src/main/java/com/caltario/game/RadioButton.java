/*
 * A square toggle drawn with one of two textures; update has to be called every frame to turn
 * touches into state flips. A touch inside the square flips the state and calls the listener, but
 * only on the first frame of a press and at most once every 500 ms, so holding a finger down does
 * not repeat.
 */
package com.caltario.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

class RadioButton {
    interface RadioButtonClickListener {
        void onClick(boolean radioButtonState);
    }

    private Texture offTexture;
    private Texture onTexture;
    private float size;
    private float x;
    private float y;
    private boolean state;
    private RadioButtonClickListener radioButtonClickListener;
    private boolean holdingButton;
    private long lastClickTime;

    public RadioButton(float x, float y, float size, Texture offTexture, Texture onTexture) {
        // Because lastClickTime starts at construction, touches in the first 500 ms after creation
        // are ignored.
        this.lastClickTime = System.currentTimeMillis();
        this.offTexture = offTexture;
        this.onTexture = onTexture;
        this.x = x;
        this.y = y;
        this.size = size;
        this.state = false;
        this.holdingButton = false;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public void draw(SpriteBatch spriteBatch) {
        if (state)
            spriteBatch.draw(onTexture, x, y, size, size);
        else
            spriteBatch.draw(offTexture, x, y, size, size);
    }

    public void update() {
        // if user clicked within radius of our position
        if (Gdx.input.isTouched()) {
            float touchX = Gdx.input.getX();
            // Input y counts down from the top while drawing counts up from the bottom, so it is
            // flipped: on a screen 1000 pixels high, a touch at y 200 is tested at 800.
            float touchY = Gdx.graphics.getHeight() - Gdx.input.getY();

            boolean withinX = this.x <= touchX && touchX <= this.x + size;
            boolean withinY = this.y <= touchY && touchY <= this.y + size;

            // otherwise, we wouldn't be in the button zone
            if (withinX && withinY) {
                if (holdingButton)
                    return;
                else {
                    long curTime = System.currentTimeMillis();
                    if (curTime - lastClickTime > 500) {
                        state = !state;
                        lastClickTime = curTime;
                        holdingButton = true;
                        // The listener is called without a null check, so it must be set before
                        // the first flip.
                        radioButtonClickListener.onClick(state);
                        return;
                    }
                }
            } else {
                holdingButton = false;
            }
        }
        // Reached on every untouched frame and on a touched frame that did not flip; it clears
        // holdingButton so the next press can toggle again.
        holdingButton = false;
    }

    public void setClickListener(RadioButtonClickListener radioButtonClickListener) {
        this.radioButtonClickListener = radioButtonClickListener;
    }
}
