package com.caltario.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;

/**
 * Text entry box for numeric circuit values, drawn one character per cell of width num_width, in
 * white, red or rotated 90 degrees. Every instance loads its own full set of textures in the
 * constructor, which dispose() releases.
 */
public class TextBox
{
    //position coords
    public Vector2 pos;
    public float width;
    public float height;

    public String text = "";

    private Texture bg_texture;

    private Texture cursor_texture;
    private Texture red_cursor_texture;//red cursor texture for use with red number textures

    //info on whether or not this text box is selected
    protected boolean selected = false;

    private Texture dot_texture;
    private Texture omega_texture;
    private Texture volt_texture;
    private Texture amp_texture;
    private Texture angle_texture;
    private Texture j_texture;
    private Texture minus_texture;
    private Texture degree_texture;
    private Texture q_texture;//question mark, drawn in place of characters that have no texture

    /**
     * Indexed by digit value 0 to 9, so the index comes straight from charToInt on a digit
     * character.
     */
    private Texture[] number_textures = new Texture[10];
    private Texture[] red_number_textures = new Texture[10];//red versions of number_textures array
    private Texture[] rotated_number_textures = new Texture[10];//90 degrees rotated versions of number_textures array

    /**
     * Accumulated seconds the box has been drawn while selected; it drives the cursor blink and is
     * never reset here.
     */
    private float t = 0;

    //red textures for displaying red text
    private Texture red_dot_texture;
    private Texture red_omega_texture;
    private Texture red_volt_texture;
    private Texture red_amp_texture;
    private Texture red_angle_texture;
    private Texture red_j_texture;
    private Texture red_minus_texture;
    private Texture red_degree_texture;
    private Texture red_q_texture;

    //90 degrees rotated texures for displaying white text
    private Texture rotated_dot_texture;
    private Texture rotated_omega_texture;
    private Texture rotated_volt_texture;
    private Texture rotated_amp_texture;
    private Texture rotated_angle_texture;
    private Texture rotated_j_texture;
    private Texture rotated_minus_texture;
    private Texture rotated_degree_texture;
    private Texture rotated_q_texture;
    private Texture rotated_bg_texture;
    private Texture rotated_cursor_texture;

    /**
     * Fixed in the constructor from the height, so later calls to setWidth or setHeight do not
     * change num_width or num_chars.
     */
    protected float num_width;//width of one number
    /**
     * Upper bound on text length enforced by update_text; setText does not check it.
     */
    protected int num_chars;//how many numbers fit in the text box

    /**
     * The key from the previous update; 'u' means no key, so a key only registers on the frame it
     * goes from 'u' to something else.
     */
    protected char last_key_held = 'u';

    public TextBox(Vector2 pos, float width, float height)
    {//constructor
        this.pos = pos;
        this.width = width;
        this.height = height;

        bg_texture = new Texture(Gdx.files.internal("textbox/bg.png"));

        cursor_texture = new Texture(Gdx.files.internal("textbox/numbers/cursor.png"));
        red_cursor_texture = new Texture(Gdx.files.internal("textbox/numbers_red/cursor.png"));

        for(int i = 0; i < 10; i++)
        {
            number_textures[i] = new Texture(Gdx.files.internal("textbox/numbers/"+String.valueOf(i)+".png"));
            red_number_textures[i] = new Texture(Gdx.files.internal("textbox/numbers_red/"+String.valueOf(i)+".png"));
            rotated_number_textures[i] = new Texture(Gdx.files.internal("textbox/rotated_numbers/"+String.valueOf(i)+".png"));
        }

        dot_texture = new Texture(Gdx.files.internal("textbox/numbers/dot.png"));
        omega_texture = new Texture(Gdx.files.internal("textbox/numbers/omega.png"));
        volt_texture = new Texture(Gdx.files.internal("textbox/numbers/volt.png"));
        amp_texture = new Texture(Gdx.files.internal("textbox/numbers/amp.png"));
        angle_texture = new Texture(Gdx.files.internal("textbox/numbers/angle.png"));
        j_texture = new Texture(Gdx.files.internal("textbox/numbers/j.png"));
        minus_texture = new Texture(Gdx.files.internal("textbox/numbers/minus.png"));
        degree_texture = new Texture(Gdx.files.internal("textbox/numbers/degree.png"));
        q_texture = new Texture(Gdx.files.internal("textbox/numbers/question.png"));

        rotated_dot_texture = new Texture(Gdx.files.internal("textbox/rotated_numbers/dot.png"));
        rotated_omega_texture = new Texture(Gdx.files.internal("textbox/rotated_numbers/omega.png"));
        rotated_volt_texture = new Texture(Gdx.files.internal("textbox/rotated_numbers/volt.png"));
        rotated_amp_texture = new Texture(Gdx.files.internal("textbox/rotated_numbers/amp.png"));
        rotated_angle_texture = new Texture(Gdx.files.internal("textbox/rotated_numbers/angle.png"));
        rotated_j_texture = new Texture(Gdx.files.internal("textbox/rotated_numbers/j.png"));
        rotated_minus_texture = new Texture(Gdx.files.internal("textbox/rotated_numbers/minus.png"));
        rotated_degree_texture = new Texture(Gdx.files.internal("textbox/rotated_numbers/degree.png"));
        rotated_q_texture = new Texture(Gdx.files.internal("textbox/rotated_numbers/question.png"));

        red_dot_texture = new Texture(Gdx.files.internal("textbox/numbers_red/dot.png"));
        red_omega_texture = new Texture(Gdx.files.internal("textbox/numbers_red/omega.png"));
        red_volt_texture = new Texture(Gdx.files.internal("textbox/numbers_red/volt.png"));
        red_amp_texture = new Texture(Gdx.files.internal("textbox/numbers_red/amp.png"));
        red_angle_texture = new Texture(Gdx.files.internal("textbox/numbers_red/angle.png"));
        red_j_texture = new Texture(Gdx.files.internal("textbox/numbers_red/j.png"));
        red_minus_texture = new Texture(Gdx.files.internal("textbox/numbers_red/minus.png"));
        red_degree_texture = new Texture(Gdx.files.internal("textbox/numbers_red/degree.png"));
        red_q_texture = new Texture(Gdx.files.internal("textbox/numbers_red/question.png"));

        // Cell width scales with the box height, and num_chars is how many whole cells fit. For
        // example, with ratio 0.5, height 40 and width 170, num_width is 20 and num_chars is 8.
        num_width = ConstHandler.width_to_height_ratio*this.getHeight();
        num_chars = (int)Math.floor(this.getWidth()/num_width);

    }

    public void draw(SpriteBatch batch)
    {
        drawWhiteText(batch);
    }

    public void draw(SpriteBatch batch, boolean rotate)
    {//draws text boxes with white numbers, rotated 90 degrees if rotate is true
        drawWhiteText(batch, rotate);
    }

    protected void drawRedText(SpriteBatch batch)
    {
        // Drawing the background first keeps the glyphs on top within the same batch.
        batch.draw(bg_texture, pos.x, pos.y, getWidth(), getHeight());

        //draw text
        for(int i = 0; i < text.length(); i++)
        {
            // Character mapping: '.' is a dot, 'O' ohm, 'V' volt, 'A' amp, 'a' angle, 'j', '-'
            // minus and 'd' degree. The special cases must come before the digit test, because
            // charToInt maps any character.
            if(text.charAt(i) == '.')
            {//check if char requires one of the special cases below, and displays the corresponding texture if so
                batch.draw(red_dot_texture, pos.x+i*num_width, pos.y, num_width, getHeight());
            } else if(text.charAt(i) == ',')
            {//this function does the same as the one above, but prints an error message if a comma was found, and commas should be substituted
                // A comma is still drawn as a dot so the value stays readable, but it is logged
                // because the rest of the program expects '.'.
                batch.draw(red_dot_texture, pos.x+i*num_width, pos.y, num_width, getHeight());
                SharedVariables.androidFunctionsHandler.logError("drawRedText(SpriteBatch batch): found comma when displaying "+text);
            } else if(text.charAt(i) == 'O')
            {
                batch.draw(red_omega_texture, pos.x+i*num_width, pos.y, num_width, getHeight());
            } else if(text.charAt(i) == 'V')
            {
                batch.draw(red_volt_texture, pos.x+i*num_width, pos.y, num_width, getHeight());
            } else if(text.charAt(i) == 'A')
            {
                batch.draw(red_amp_texture, pos.x+i*num_width, pos.y, num_width, getHeight());
            } else if(text.charAt(i) == 'a')
            {
                batch.draw(red_angle_texture, pos.x+i*num_width, pos.y, num_width, getHeight());
            } else if(text.charAt(i) == 'j')
            {
                batch.draw(red_j_texture, pos.x+i*num_width, pos.y, num_width, getHeight());
            } else if(text.charAt(i) == '-')
            {
                batch.draw(red_minus_texture, pos.x+i*num_width, pos.y, num_width, getHeight());
            } else if(text.charAt(i) == ' ')
            {//spaces are ignored when drawing
                //ignore
            } else if(text.charAt(i) == 'd')
            {
                batch.draw(red_degree_texture, pos.x+i*num_width, pos.y, num_width, getHeight());
            } else if(charToInt(text.charAt(i)) >= 0 && charToInt(text.charAt(i)) <= 9)
            {
                batch.draw(red_number_textures[charToInt(text.charAt(i))], pos.x+i*num_width, pos.y, num_width, getHeight());
            } else if(charToInt(text.charAt(i)) < 0 || charToInt(text.charAt(i)) > 9)
            {//invalid char, draw question mark instead and print error to log
                batch.draw(red_q_texture, pos.x+i*num_width, pos.y, num_width, getHeight());
                SharedVariables.androidFunctionsHandler.logACCAEvent(25);
                SharedVariables.androidFunctionsHandler.logError("drawRedText(SpriteBatch batch): UNKNOWN_CHAR_ERROR when displaying "+text);
            }
        }

        if(selected)
        {//draw cursor is text box is selected
            t += Gdx.graphics.getDeltaTime();
            //draw cursor at the right side of the last character
            if((int)Math.floor(t/ConstHandler.cursor_period)%2 == 0)
            {
                // The cursor sits in the cell just after the last character, so it can land
                // outside the box when text fills all num_chars cells.
                batch.draw(red_cursor_texture, pos.x+text.length()*num_width, pos.y, num_width, getHeight());
            }
        }
    }

    /**
     * Rotated drawing swaps width and height and stacks the characters upward, with the first
     * character at the top. No cursor is drawn in this mode.
     */
    protected void drawWhiteText(SpriteBatch batch, boolean rotate)
    {
        if(!rotate)
        {//if rotate is false then draw the ordinary drawWhiteText(batch) function, this exists so we can only have one
            //function call to draw both rotated and unrotated TextBox textures
            drawWhiteText(batch);
        } else
        {//draw rotated textbox
            //draw bg
            batch.draw(bg_texture, pos.x, pos.y+num_width, getHeight(), getWidth());

            //draw each char

            for(int i = 0; i < text.length(); i++)
            {
                if(text.charAt(i) == '.')
                {//check for special cases
                    batch.draw(rotated_dot_texture, pos.x, pos.y+(text.length()-i)*num_width, height, num_width);
                } else if(text.charAt(i) == ',')
                {
                    batch.draw(rotated_dot_texture, pos.x, pos.y+(text.length()-i)*num_width, height, num_width);
                    SharedVariables.androidFunctionsHandler.logError("drawWhiteText(SpriteBatch batch,boolean rotate): found comma when displaying "+text);
                } else if(text.charAt(i) == 'O')
                {
                    batch.draw(rotated_omega_texture, pos.x, pos.y+(text.length()-i)*num_width, height, num_width);
                } else if(text.charAt(i) == 'V')
                {
                    batch.draw(rotated_volt_texture, pos.x, pos.y+(text.length()-i)*num_width, height, num_width);
                } else if(text.charAt(i) == 'A')
                {
                    batch.draw(rotated_amp_texture, pos.x, pos.y+(text.length()-i)*num_width, height, num_width);
                } else if(text.charAt(i) == 'a')
                {
                    batch.draw(rotated_angle_texture, pos.x, pos.y+(text.length()-i)*num_width, height, num_width);
                } else if(text.charAt(i) == 'j')
                {
                    batch.draw(rotated_j_texture, pos.x, pos.y+(text.length()-i)*num_width, height, num_width);
                } else if(text.charAt(i) == '-')
                {
                    batch.draw(rotated_minus_texture, pos.x, pos.y+(text.length()-i)*num_width, height, num_width);
                } else if(text.charAt(i) == ' ')
                {
                    //ignore
                } else if(text.charAt(i) == 'd')
                {
                    batch.draw(rotated_degree_texture, pos.x, pos.y+(text.length()-i)*num_width, height, num_width);
                } else if(charToInt(text.charAt(i)) >= 0 && charToInt(text.charAt(i)) <= 9)
                {
                    batch.draw(rotated_number_textures[charToInt(text.charAt(i))], pos.x, pos.y+(text.length()-i)*num_width, height, num_width);
                } else if(charToInt(text.charAt(i)) < 0 || charToInt(text.charAt(i)) > 9)
                {//invalid char, draw question mark instead and print error to log
                    batch.draw(rotated_q_texture, pos.x, pos.y+(text.length()-i)*num_width, height, num_width);
                    SharedVariables.androidFunctionsHandler.logACCAEvent(25);
                    SharedVariables.androidFunctionsHandler.logError("drawWhiteText(SpriteBatch batch,boolean rotate): UNKNOWN_CHAR_ERROR when displaying "+text);
                }
            }
        }

    }

    protected void drawWhiteText(SpriteBatch batch)
    {
        batch.draw(bg_texture, pos.x, pos.y, getWidth(), getHeight());

        for(int i = 0; i < text.length(); i++)
        {
            if(text.charAt(i) == '.')
            {//check if char requires one of the special cases below, and displays the corresponding texture if so
                batch.draw(dot_texture, pos.x+i*num_width, pos.y, num_width, getHeight());
            } else if(text.charAt(i) == ',')
            {
                batch.draw(dot_texture, pos.x+i*num_width, pos.y, num_width, getHeight());
                SharedVariables.androidFunctionsHandler.logError("drawWhiteText(SpriteBatch batch): found comma when displaying "+text);
            } else if(text.charAt(i) == 'O')
            {
                batch.draw(omega_texture, pos.x+i*num_width, pos.y, num_width, getHeight());
            } else if(text.charAt(i) == 'V')
            {
                batch.draw(volt_texture, pos.x+i*num_width, pos.y, num_width, getHeight());
            } else if(text.charAt(i) == 'A')
            {
                batch.draw(amp_texture, pos.x+i*num_width, pos.y, num_width, getHeight());
            } else if(text.charAt(i) == 'a')
            {
                batch.draw(angle_texture, pos.x+i*num_width, pos.y, num_width, getHeight());
            } else if(text.charAt(i) == 'j')
            {
                batch.draw(j_texture, pos.x+i*num_width, pos.y, num_width, getHeight());
            } else if(text.charAt(i) == '-')
            {
                batch.draw(minus_texture, pos.x+i*num_width, pos.y, num_width, getHeight());
            } else if(text.charAt(i) == ' ')
            {//spaces are ignored when drawing
                //ignore
            } else if(text.charAt(i) == 'd')
            {
                batch.draw(degree_texture, pos.x+i*num_width, pos.y, num_width, getHeight());
            } else if(charToInt(text.charAt(i)) >= 0 && charToInt(text.charAt(i)) <= 9)
            {
                batch.draw(number_textures[charToInt(text.charAt(i))], pos.x+i*num_width, pos.y, num_width, getHeight());
            } else if(charToInt(text.charAt(i)) < 0 || charToInt(text.charAt(i)) > 9)
            {//invalid char, draw question mark instead and print error to log
                batch.draw(q_texture, pos.x+i*num_width, pos.y, num_width, getHeight());
                SharedVariables.androidFunctionsHandler.logACCAEvent(25);
                SharedVariables.androidFunctionsHandler.logError("drawWhiteText(SpriteBatch batch): UNKNOWN_CHAR_ERROR when displaying "+text);
            }
        }

        if(selected)
        {//draw cursor is text box is selected
            t += Gdx.graphics.getDeltaTime();
            if((int)Math.floor(t/ConstHandler.cursor_period)%2 == 0)
            {
                batch.draw(cursor_texture, pos.x+text.length()*num_width, pos.y, num_width, getHeight());
            }
        }

    }

    public void update()
    {//updates text from keypad

        // Selection is only ever set to true here; nothing in this class clears it, so more than
        // one box can remain selected.
        if(Gdx.input.isTouched())
        {
            if(isTouched())
            {
                selected = true;
                SharedVariables.keypad_open = true;
            }

            else if(SharedVariables.touching_keyboard_region && selected)
            {//a key on the keypad is being touched
                update_text();
            }
        }

        // This runs every frame, even without a touch, so releasing a key lets the next press
        // register.
        last_key_held = SharedVariables.key_held;

    }

    public boolean isTouched()
    {
        if(Gdx.input.isTouched())
        {
            // Screen y runs downward, so it is flipped to match the batch's bottom-left origin.
            SharedVariables.clickV = new Vector2(Gdx.input.getX(), Gdx.graphics.getHeight()-Gdx.input.getY());

            boolean selX = memberof(SharedVariables.clickV.x, pos.x, pos.x+getWidth());
            boolean selY = memberof(SharedVariables.clickV.y, pos.y, pos.y+getHeight());

            return (selX && selY);
        }
        return false;
    }

    /**
     * Appends the newly pressed key under the format rules: at most one '.' before the 'a'
     * separator and one after it, 'a' only once and only after a digit, and at most 2 decimal
     * digits in the part being checked.
     */
    protected void update_text()
    {
        if(last_key_held == 'u' && SharedVariables.key_held != 'u')
        {//update if a new key has been pressed
            if(SharedVariables.key_held == 'b')
            {//backspace
                if(text.length() > 0)
                {//only allow backspace if string length is greater than 0
                    text = text.substring(0, text.length()-1);
                }
            } else if(SharedVariables.key_held == '.')
            {
                //1st case, string contains more than one decimal point, do not record the nth decimal point
                if(text.length()-text.replace(".", "").length() >= 2)return;

                //2nd case, string does not contain "a" but contains ".", do not record the "."
                if(!text.contains("a")& text.contains("."))return;

                //3rd case, string contains "a" and contains ".", and the index of "." is greater than the index of "a"
                //do not record this decimal point
                if(text.contains("a")&text.contains("."))
                {
                    // A dot already after the 'a' means the second part already has its decimal
                    // point.
                    if(text.indexOf(".")>text.indexOf("a"))return;
                }


                //record decimal point if there is still space
                if(text.length() < num_chars) text = text + SharedVariables.key_held;

            } else if(SharedVariables.key_held == 'a')
            {
                //record if there is still space, the text contains a digit and "a" has not been entered already
                if(!text.contains("a") && text.matches(".*\\d.*") && text.length() < num_chars) text = text + SharedVariables.key_held;

            } else
            {
                //add key to text if there is still space, and there are no more than two decimal places
                if(text.length() < num_chars)
                {
                    //part of the text whose decimal places are checked
                    String allowed = "";

                    if(text.contains("a"))
                    {
                        // split drops trailing empty strings, so with text "12a" the result has
                        // length 1 and allowed stays empty, and digits are always accepted after a
                        // fresh 'a'.
                        String[] split_a = text.split("a");
                        if(split_a.length == 2)allowed = split_a[1];//part after "a"
                        else if(split_a.length > 2)allowed = text;
                    } else
                    {
                        allowed = text;
                    }

                    if(allowed.contains("."))
                    {
                        String[] split = allowed.split("\\.");
                        // A text of just "." splits to length 0, and "5." splits to length 1; in
                        // both cases the digit is accepted.
                        if(split.length == 0)
                        {
                            text = text + SharedVariables.key_held;
                        } else if(split.length == 1)
                        {
                            text = text + SharedVariables.key_held;
                        } else if(split[1].length() < 2)
                        {
                            text = text + SharedVariables.key_held;
                        }
                    } else
                    {
                        text = text + SharedVariables.key_held;
                    }
                }
            }
        }
    }

    public void setText(String text)
    {
        this.text = text;
    }

    /**
     * Releases every texture the constructor loaded; call it when the box is dropped.
     */
    public void dispose()
    {
        for(int i = 0; i < 10; i++)
        {
            number_textures[i].dispose();
            red_number_textures[i].dispose();
            rotated_number_textures[i].dispose();
        }
        Texture[] textures = {bg_texture, cursor_texture, red_cursor_texture,
                dot_texture, omega_texture, volt_texture, amp_texture, angle_texture, j_texture, minus_texture, degree_texture, q_texture,
                rotated_dot_texture, rotated_omega_texture, rotated_volt_texture, rotated_amp_texture, rotated_angle_texture,
                rotated_j_texture, rotated_minus_texture, rotated_degree_texture, rotated_q_texture,
                red_dot_texture, red_omega_texture, red_volt_texture, red_amp_texture, red_angle_texture,
                red_j_texture, red_minus_texture, red_degree_texture, red_q_texture};
        for(Texture texture : textures)
        {
            texture.dispose();
        }
    }

    public String getText()
    {
        return text;
    }

    public void setPosition(Vector2 position)
    {
        this.pos = position;
    }

    public Vector2 getPosition()
    {
        return this.pos;
    }

    public float getWidth()
    {
        return this.width;
    }

    public void setWidth(float width)
    {
        this.width = width;
    }

    public float getHeight()
    {
        return this.height;
    }

    public void setHeight(float height)
    {
        this.height = height;
    }

    private int charToInt(char x)
    {
        // Returns the offset from '0', which is 0 to 9 only for '0' to '9' and negative or above 9
        // for anything else.
        return x - 48;
    }

    /**
     * The bounds are inclusive, so a touch exactly on the box edge counts as inside.
     */
    private boolean memberof(float num, float left_bound, float right_bound){return left_bound <= num && num <= right_bound;}
}
