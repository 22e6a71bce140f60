/*
 * Drives the editor through the harness the way a user would. It adds parts from the component bar
 * and drags them, selects a part by holding it, rotates and deletes it through the element menu,
 * types values on the keypad, wires two ports and deletes the wire, and answers the clear and home
 * dialogs. The assertions read SharedVariables and the elements themselves. Where parts or wires
 * are deleted, the managed texture count must return to the value taken before they were added.
 */
package com.caltario.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.badlogic.gdx.graphics.Texture;

import org.junit.Test;

public class EditorTest extends AppHarness {
    /**
     * Indexed by bar slot; slot 3 is the ground.
     */
    private static final String[] PARTS = {"resistor", "voltage_source", "current_source", "ground", "capacitor", "inductor"};

    /**
     * Adds a part from the bar, which places it at the bottom-left corner, and drags it so that its
     * bottom-left corner lands at (x, y) in drawing coordinates.
     */
    private ElementObject addPart(int slot, float x, float y) {
        tapBar(slot);
        // The part just added is the last one in the list.
        ElementObject part = SharedVariables.elementsHandler.getElementsList()
                .get(SharedVariables.elementsHandler.getElementsList().size() - 1);
        // The finger goes down at the centre of the comp_size square in the bottom-left corner and
        // moves by the same half-size offset. For (200, 400) it ends at (200+half,
        // HEIGHT-400-half), with y measured from the top.
        float half = ConstHandler.comp_size / 2;
        down(half, HEIGHT - half);
        move(x + half, HEIGHT - y - half);
        up(x + half, HEIGHT - y - half);
        return part;
    }

    @Test
    public void editorOpensWithGroundAndComponentBar() {
        CircuitEditorScreen editor = startEditor();
        assertEquals(1, SharedVariables.elementsHandler.getElementsList().size());
        assertNotNull(element("ground"));
        assertNotNull(editor.compbarhandler);
    }

    @Test
    public void partsAreAddedFromTheBarAndDragged() {
        startEditor();
        for (int slot = 0; slot < PARTS.length; slot++) {
            // Ground is skipped here. Tapping it afterwards still leaves one ground, so five added
            // parts plus that ground make six elements.
            if (slot != 3) {
                ElementObject part = addPart(slot, 200 + slot * 180, 400);
                assertEquals(PARTS[slot], part.getName());
                // The drag may land up to one pixel off.
                assertEquals(200 + slot * 180, part.getPosition().x, 1);
                assertEquals(400, part.getPosition().y, 1);
            }
        }
        tapBar(3);
        int grounds = 0;
        for (ElementObject element : SharedVariables.elementsHandler.getElementsList()) {
            grounds += element.getName().equals("ground") ? 1 : 0;
        }
        assertEquals(1, grounds);
        assertEquals(6, SharedVariables.elementsHandler.getElementsList().size());
    }

    @Test
    public void selectedPartRotatesAndIsDeletedButGroundStays() throws InterruptedException {
        startEditor();
        // Counted before the resistor is added, so deleting the resistor must bring the count back
        // to this value.
        int textures = Texture.getNumManagedTextures();
        ElementObject resistor = addPart(0, 300, 300);
        holdCentre(resistor);
        assertEquals(resistor.getId(), SharedVariables.selected_id);
        assertTrue(resistor.isSelected());
        // Rotate left turns the part from 0 to 90. Each rotate right takes 90 off, modulo 360: 90
        // → 0 → 270.
        tapElementMenu(1);
        assertEquals(90f, resistor.getRotation(), 0.01);
        tapElementMenu(2);
        tapElementMenu(2);
        assertEquals(270f, resistor.getRotation(), 0.01);
        tapElementMenu(3);
        assertNull(element("resistor"));
        assertEquals(textures, Texture.getNumManagedTextures());

        // The delete slot removes the resistor but leaves the ground in place.
        holdCentre(element("ground"));
        tapElementMenu(3);
        assertNotNull(element("ground"));
    }

    /**
     * Opening the value menu also opens the keypad.
     */
    private void openValueMenu(ElementObject part) throws InterruptedException {
        holdCentre(part);
        tapElementMenu(0);
        assertTrue(part.isMenuOpen());
        assertTrue(SharedVariables.keypad_open);
    }

    private void pressOk() {
        // The button is centred in the value menu, which is itself centred in the width left of
        // the keypad. Its centre sits menu_button_space plus half a button above the menu's
        // bottom, and the y is flipped for tap.
        float x = (WIDTH - ConstHandler.keyboard_w - ConstHandler.menu_w) / 2f + ConstHandler.menu_w / 2f;
        float y = (HEIGHT - ConstHandler.menu_h) / 2f + ConstHandler.menu_button_space + ConstHandler.menu_button_h / 2f;
        tap(x, HEIGHT - y);
    }

    @Test
    public void valuesAreTypedOnTheKeypad() throws InterruptedException {
        startEditor();
        ElementObject resistor = addPart(0, 200, 400);
        openValueMenu(resistor);
        // 'b' backspaces the starting text, so the typed 47 becomes the value 47+0j.
        keys("b47");
        pressOk();
        assertFalse(resistor.isMenuOpen());
        assertFalse(SharedVariables.keypad_open);
        assertEquals(new ComplexNumber(47, 0), resistor.getValue());

        ElementObject source = addPart(1, 450, 400);
        openValueMenu(source);
        // 'a' switches to the angle, so 5 at 30 degrees gives 5cos30 ≈ 4.330 and 5sin30 = 2.5.
        keys("bbb5a30");
        pressOk();
        assertEquals(5 * Math.cos(Math.PI / 6), source.getValue().getReal(), 1e-5);
        assertEquals(2.5, source.getValue().getImag(), 1e-5);

        ElementObject inductor = addPart(5, 700, 400);
        openValueMenu(inductor);
        keys("b2.5");
        pressOk();
        assertEquals(new ComplexNumber(0, 2.5), inductor.getValue());

        ElementObject capacitor = addPart(4, 950, 400);
        openValueMenu(capacitor);
        // The capacitor box's "-j" prefix turns the typed 3 into 0-3j, while the inductor's 2.5
        // became 0+2.5j.
        keys("b3");
        pressOk();
        assertEquals(new ComplexNumber(0, -3), capacitor.getValue());
    }

    @Test
    public void portsAreWiredAndTheSelectedWireIsDeleted() {
        startEditor();
        ElementObject ground = element("ground");
        // The resistor is placed at the ground's x, above it at y = 400.
        ElementObject resistor = addPart(0, ground.getPosition().x, 400);
        int textures = Texture.getNumManagedTextures();
        // Tapping the resistor's port 1 and then the ground's port 0 makes one connection, checked
        // after one more frame.
        tapPort(resistor, 1);
        tapPort(ground, 0);
        frame();
        assertEquals(1, SharedVariables.connections.size());
        assertTrue(resistor.isPortConnected(1));

        float x = resistor.getPositionReal().x;
        // Presses at the resistor's centre x, halfway between comp_size and 400 in drawing y, and
        // keeps the finger down for one extra frame.
        float y = (400 + ConstHandler.comp_size) / 2;
        down(x, HEIGHT - y);
        frame();
        up(x, HEIGHT - y);
        assertFalse(SharedVariables.cs.isNull());
        // With a wire selected, element menu slot 0 deletes that wire and frees the resistor's
        // port.
        tapElementMenu(0);
        assertTrue(SharedVariables.connections.isEmpty());
        assertFalse(resistor.isPortConnected(1));
        assertEquals(textures, Texture.getNumManagedTextures());
    }

    @Test
    public void clearCircuitAsksFirst() {
        startEditor();
        // One added part plus the ground make two elements. Cancelling keeps both, and confirming
        // removes every element, the ground included.
        tapBar(0);
        tapBar(-3);
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(2, SharedVariables.elementsHandler.getElementsList().size());
        tapBar(-3);
        answer(AlertDialog.BUTTON_POSITIVE);
        assertTrue(SharedVariables.elementsHandler.getElementsList().isEmpty());
    }

    @Test
    public void homeReturnsToTheMainMenu() {
        startEditor();
        // Slot -2 asks first; confirming finishes the launcher activity.
        tapBar(-2);
        assertEquals("Are you sure you want to go to home screen?",
                shadowOf(latestDialog()).getMessage().toString());
        answer(AlertDialog.BUTTON_POSITIVE);
        assertTrue(launcher.isFinishing());
    }
}
