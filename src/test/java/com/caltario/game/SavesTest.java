/*
 * Checks saving a circuit under a name, and the saves screen that lists, pages, opens and deletes
 * saved circuits. Saves are kept in SharedVariables.circuitSaves under the key saves, as one
 * string of entries each starting with /<. The tests read that string directly, and write seven
 * entries before opening the screen. SavesScreen gives positions with y counted from the bottom,
 * and tapIn flips them for tap.
 */
package com.caltario.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SavesTest extends AppHarness {

    private String saves() {
        return SharedVariables.circuitSaves.getString("saves", "");
    }

    @Test
    public void circuitIsSavedUnderAValidNewName() {
        startEditor();
        tapBar(0);
        saveAs("my circuit 1");
        String saved = saves();
        // The entry holds the name, then an element list that opens with the ground element's own
        // id.
        assertTrue(saved.startsWith("/<my circuit 1:[(" + element("ground").getId() + ",ground,"));
        assertTrue(SharedVariables.sysErrors.isEmpty());

        // Each rejected name raises its error, and the stored saves stay exactly as after the
        // first save.
        saveAs("");
        assertTrue(SharedVariables.sysErrors.contains(SystemMessageHandler.ACCAError.ENTER_CIRCUIT_NAME_ERROR));
        saveAs("my circuit 1");
        assertTrue(SharedVariables.sysErrors.contains(SystemMessageHandler.ACCAError.CIRCUIT_ALREADY_EXISTS_ERROR));
        // A colon is refused; in an entry the colon ends the name, as CircuitSave.getName reads
        // it.
        saveAs("a:b");
        assertTrue(SharedVariables.sysErrors.contains(SystemMessageHandler.ACCAError.CIRCUIT_CONTAINS_ILLEGAL_CHAR_ERROR));
        assertEquals(saved, saves());
    }

    /**
     * Entry n holds one n Ω resistor wired from port 1 to ground, so the loaded value shows which
     * entry was opened.
     */
    private static String entry(int n) {
        return "/<c" + n + ":[(0,ground,(700.0,0.0),0.0,1.0+j0.0),(1,resistor,(300.0,300.0),0.0," + n
                + ".0+j0.0),]:{([1, 1],[0, 0],),}>";
    }

    private SavesScreen openSaves() {
        tapBar(-5);
        return (SavesScreen) game().getScreen();
    }

    private void tapIn(float x, float y, float size) {
        tap(x + size / 2, HEIGHT - y - size / 2);
    }

    @Test
    public void savesScreenListsOpensDeletesPagesAndGoesBack() {
        startEditor();
        String all = "";
        // With seven entries the screen has a page 1 for the right arrow to move to.
        for (int n = 1; n <= 7; n++) {
            all += entry(n);
        }
        SharedVariables.circuitSaves.putString("saves", all).flush();

        SavesScreen screen = openSaves();
        frame();
        assertEquals(7, screen.saves.size());
        assertEquals("c1", screen.saves.get(0).getName());
        tapIn(screen.rightArrowX(), screen.arrowY(), screen.arrowSize());
        assertEquals(1, screen.page);
        tapIn(screen.leftArrowX(), screen.arrowY(), screen.arrowSize());
        assertEquals(0, screen.page);

        // Deleting row 0 removes c1 from both the list and the stored string, and c2 moves up to
        // row 0.
        tapIn(screen.deleteX(0), screen.deleteY(0), screen.deleteSize());
        assertEquals(6, screen.saves.size());
        assertFalse(saves().contains("<c1:"));
        assertEquals("c2", screen.saves.get(0).getName());

        // Row 1 now holds c3, so opening it loads a 3 Ω resistor and its one wire.
        tap(screen.barX(1) + 10, HEIGHT - screen.barY(1) - 10);
        assertEquals(new ComplexNumber(3, 0), element("resistor").getValue());
        assertEquals(1, SharedVariables.connections.size());

        tapBar(0);
        String editedElements = SharedVariables.elementsHandler.getSaveString();
        screen = openSaves();
        // Tapping near the top-right corner goes back to the editor and leaves the edited circuit
        // as it was.
        tap(WIDTH - 10, 10);
        assertTrue(game().getScreen() instanceof CircuitEditorScreen);
        assertEquals(editedElements, SharedVariables.elementsHandler.getSaveString());
    }
}
