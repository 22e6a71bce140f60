package com.caltario.game;

import com.badlogic.gdx.math.Vector2;

/**
 * Text box whose text always starts with the prefix, " j", for an imaginary value.
 */
public class InductorTextBox extends TextBox{
    protected String prefix = " j";

    public InductorTextBox(Vector2 pos, float width, float height)
    {
        super(pos,width,height);
        text = prefix;
    }

    @Override
    protected void update_text()
    {
        // Restores the prefix if the text was replaced; assumes text has at least two characters.
        if(!(text.substring(0,2).equals(prefix))) //should execute at the first time
            text = prefix;


        // Acts only on the frame a key is released ('u' means no key), so one press adds one
        // character.
        boolean newly_held = (SharedVariables.key_held != 'u') & (last_key_held == 'u');


        if(newly_held)
        {


            if(SharedVariables.key_held == 'b')
            {
                if(text.length() > 2) text = text.substring(0,text.length() - 1); //remove last character

            }
            else if(SharedVariables.key_held == '.')
            {
                // At most two decimal points may exist in the text.
                if(text.length() - text.replace(".","").length() >= 2) return; //don't add to text - already two decimal points

                // Without the 'a' separator, only one decimal point is allowed.
                if(!text.contains("a") & text.contains(".")) return;
                // With 'a' present, the second point may only follow it.
                if(text.contains("a") & text.contains(".") & text.indexOf(".") > text.indexOf("a")) return;
                if(text.length() < num_chars) text += SharedVariables.key_held;
            }
            else
            {
                if(text.length() < num_chars & (SharedVariables.key_held != 'a'))  //text is not full
                {    //this is based on the assumption "a" doesn't want to be added to the string!

                    String num_part = text; //the part of the string that a new digit could be added to

                    if(text.contains("a")) //only numbers are on the right side
                    {
                        // Only the part after 'a' limits the digits after the decimal point.
                        String[] sides = text.split("a");

                        if(sides.length == 0) num_part = "";
                        if(sides.length == 1) num_part = "";
                        if(sides.length == 2) num_part = sides[1];
                    }


                    if(num_part.contains("."))
                    {
                        String[] decimal_parts = num_part.split("\\.");
                        if(decimal_parts.length == 0) text += SharedVariables.key_held;
                        else if(decimal_parts.length == 1) text += SharedVariables.key_held;
                        else
                        {
                            // Up to three digits are allowed after the decimal point.
                            if(decimal_parts[1].length() < 3) text += SharedVariables.key_held;

                            //else string is full
                        };
                    }
                    else //decimal point could be added
                    {
                        text += SharedVariables.key_held;
                    }
                }
            }

        }


    }
}
