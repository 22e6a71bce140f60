/*
 * Text box whose width follows the length of its text instead of a fixed value.
 */
package com.caltario.game;

import com.badlogic.gdx.math.Vector2;

public class LabelTextBox extends TextBox{


    public LabelTextBox(Vector2 pos, float height)
    {
        super(pos,0,height);
    }

    @Override
    public float getWidth()
    {
        // For example, 5 characters, ratio 0.5 and height 20 give width 50.
        return getText().length() * ConstHandler.width_to_height_ratio * getHeight();
    }

}
