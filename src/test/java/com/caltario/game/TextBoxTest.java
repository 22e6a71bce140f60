/*
 * Feeds keys into value boxes the way the keypad does and checks the text each entry rule leaves.
 * type presses one key, then releases it, calling update_text and setting last_key_held for each
 * step, and returns the text after the whole string. A box 8 * 13 wide takes eight characters.
 */
package com.caltario.game;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.math.Vector2;

import org.junit.Before;
import org.junit.Test;

/**
 * The value box's entry rules, keyed as the keypad sends them: one key, then no key.
 */
public class TextBoxTest extends AppHarness {

    @Before
    public void appRuns() {
        startEditor();
    }

    private static String type(TextBox box, String keys) {
        for (char key : keys.toCharArray()) {
            // Each key is followed by 'u', so equal keys in a row, as in "aa", reach the box as
            // separate presses.
            SharedVariables.key_held = key;
            box.update_text();
            box.last_key_held = key;
            SharedVariables.key_held = 'u';
            box.update_text();
            box.last_key_held = 'u';
        }
        return box.getText();
    }

    @Test
    public void pointsAngleAndDecimalsAreLimited() {
        TextBox box = new TextBox(new Vector2(), 20 * 13, 20);
        // The second point is dropped, and 45 then finds two decimals already typed.
        assertEquals("1.23", type(box, "1..23"));
        assertEquals("1.23", type(box, "45"));
        // The second a is dropped.
        assertEquals("1.23a", type(box, "aa"));
        // One point and a 5 are kept after the a; the later points are dropped.
        assertEquals("1.23a.5", type(box, ".5.."));
        // b removes the last character.
        assertEquals("1.23a.", type(box, "b"));
        // An a cannot start an empty box.
        assertEquals("", type(new TextBox(new Vector2(), 100, 20), "a"));
        // The ninth digit finds no room among eight places.
        assertEquals("12345678", type(new TextBox(new Vector2(), 8 * 13, 20), "123456789"));
    }

    @Test
    public void reactanceBoxesKeepTheirPrefix() {
        InductorTextBox inductor = new InductorTextBox(new Vector2(), 20 * 13, 20);
        // b cannot erase the " j" prefix, and the a is refused here.
        assertEquals(" j2.5", type(inductor, "b2a.5"));
        // Extra b presses stop at the prefix.
        assertEquals(" j", type(inductor, "bbbbb"));
        CapacitorTextBox capacitor = new CapacitorTextBox(new Vector2(), 20 * 13, 20);
        // The text set here is not kept: after one key the box reads the prefix and that key.
        capacitor.setText("12");
        assertEquals("-j3", type(capacitor, "3"));
    }
}
