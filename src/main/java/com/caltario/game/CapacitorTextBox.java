package com.caltario.game;

import com.badlogic.gdx.math.Vector2;

/**
 * Text box for a capacitor's value: an inductor's box whose text starts with "-j".
 */
public class CapacitorTextBox extends InductorTextBox {

    public CapacitorTextBox(Vector2 pos, float width, float height)
    {
        super(pos, width, height);
        prefix = "-j";
        // The text starts as the prefix alone, so the box shows "-j" before any digit is typed.
        text = prefix;
    }
}
