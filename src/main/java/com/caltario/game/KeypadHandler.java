package com.caltario.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Reads touches on the keypad drawn on the right side of the screen and publishes the key in
 * SharedVariables.key_held.
 */
public class KeypadHandler {
    /**
     * The screen size is read once when the object is created, so close_x and close_y are not
     * updated if the window is resized.
     */
    private float w = Gdx.graphics.getWidth(), h = Gdx.graphics.getHeight();
    float close_x = w - ConstHandler.keyboard_w/2f - ConstHandler.exit_button_size/2f;
    float close_y = (h - ConstHandler.keyboard_h)/2f - ConstHandler.exit_button_size/2f;
    /**
     * Rows run from the bottom up, because j grows with y measured from the bottom.
     */
    private char[][] key_layout = new char[][]{{'.','0','b'},{'7','8','9'},{'4','5','6'},{'1','2', '3'}};
    private Texture keypad_texture = new Texture(Gdx.files.internal("menu_keyboard/keypad/keypad.png"));
    private Texture bg_texture = new Texture(Gdx.files.internal("menu_keyboard/keypad/bg.png"));
    private Texture angle_texture = new Texture(Gdx.files.internal("menu_keyboard/angle.png"));

    public void draw(SpriteBatch batch)
    {
        if(!SharedVariables.keypad_open) return;

        batch.draw(bg_texture, Gdx.graphics.getWidth() - ConstHandler.keyboard_w, 0, ConstHandler.keyboard_w, Gdx.graphics.getHeight());
        batch.draw(keypad_texture,Gdx.graphics.getWidth() - ConstHandler.keyboard_w, Gdx.graphics.getHeight() - ConstHandler.keyboard_h, ConstHandler.keyboard_w, ConstHandler.keyboard_h);

        // The angle button is hidden only when the selected element is a capacitor.
        if(SharedVariables.elementsHandler.elementWithId(SharedVariables.selected_id) != null)
        {
            if(!SharedVariables.elementsHandler.elementWithId(SharedVariables.selected_id).getName().equals("capacitor")) batch.draw(angle_texture, close_x, close_y, ConstHandler.exit_button_size, ConstHandler.exit_button_size);
        }
        else batch.draw(angle_texture, close_x, close_y, ConstHandler.exit_button_size, ConstHandler.exit_button_size);
    }

    private boolean memberof(float a, float x, float y)
    {
        return a >= x & a <= y;
    }

    public void handle()
    {
        if(!SharedVariables.keypad_open)
        {
            SharedVariables.holding_keyboard = false;
            return;
        }

        if(Gdx.input.isTouched()) //user pressing the keyboard
        {
            // Input y has its origin at the top, so it is flipped to match the drawing
            // coordinates.
            SharedVariables.clickV = new Vector2(Gdx.input.getX(), Gdx.graphics.getHeight() - Gdx.input.getY());

            if(SharedVariables.clickV.x <= Gdx.graphics.getWidth() - ConstHandler.keyboard_w) //not in keyboard region
            {

                SharedVariables.holding_keyboard = false;
                SharedVariables.touching_keyboard_region = false;
                return;
            }
            else
            {
                SharedVariables.touching_keyboard_region = true;
            }

            //so user is clicking inside keyboard

            //check if key is held
            if(SharedVariables.clickV.y >= Gdx.graphics.getHeight() - ConstHandler.keyboard_h) //press keypad number
            {
                char key_held_now = '0';
                // Column 0..2 from the x position across the keypad; a touch on the exact right or
                // top edge belongs to the last column or row.
                int i = Math.min(2, (int) Math.floor(((SharedVariables.clickV.x - (Gdx.graphics.getWidth() - ConstHandler.keyboard_w)))/ConstHandler.keyboard_w * 3f)); //i represents x pos of key
                int j = Math.min(3, (int) Math.floor(((SharedVariables.clickV.y - (Gdx.graphics.getHeight() - ConstHandler.keyboard_h)))/ConstHandler.keyboard_h * 4f)); //j represents y pos of key

                try{
                    // An out-of-range index is logged and leaves key_held_now as '0'.
                    key_held_now = key_layout[j][i];
                }
                catch (Exception e)
                {
                    StringWriter sw = new StringWriter();
                    e.printStackTrace(new PrintWriter(sw));
                    SharedVariables.androidFunctionsHandler.logError("error while finding key pressed clickV = " + SharedVariables.clickV + ", i = " + i + ", j = " + j + ", Gdx.graphics.getWidth() = " + Gdx.graphics.getWidth() + ", Gdx.graphics.getHeight() = " + Gdx.graphics.getHeight() + ", keyboard_w = " + ConstHandler.keyboard_w + ", keyboard_h = " + ConstHandler.keyboard_h +", stacktrace = " + sw.toString());
                }

                // Records a key only at the start of a hold, so holding down does not repeat it.
                if(!SharedVariables.holding_keyboard) //so it hasn't been held in last iteration -> only make key_held 1 character at a time
                {
                    SharedVariables.holding_keyboard = true; //key typed in this iteration of loop, don't type any more keyboard_presses in this iteration.

                    SharedVariables.key_held = key_held_now;
                }


            }
            else if(memberof(SharedVariables.clickV.x, close_x, close_x + ConstHandler.exit_button_size) && memberof(SharedVariables.clickV.y, close_y, close_y + ConstHandler.exit_button_size)) //press close button
            {

                if(!SharedVariables.holding_keyboard) //make only 1 exit press per hold
                {

                    SharedVariables.holding_keyboard = true;

                    // 'a' marks a press of the angle/close button; text boxes read it as a
                    // separator.
                    SharedVariables.key_held = 'a';
                    return;
                }
            }
            else
            {
                SharedVariables.holding_keyboard = false;
            }
        }
        else
        {
            SharedVariables.holding_keyboard = false; //so we can send new messages
            // 'u' means no key is held, which lets the text boxes detect a release.
            SharedVariables.key_held = 'u';

        }
    }
}
