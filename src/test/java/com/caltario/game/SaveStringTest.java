/*
 * Round-trips elements, connections and a whole circuit entry through their save strings. The
 * editor is started before each test; the connection test goes through its connectionHandler and
 * reads SharedVariables.connections.
 */
package com.caltario.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

public class SaveStringTest extends AppHarness {

    @Before
    public void appRuns() {
        startEditor();
    }

    @Test
    public void elementsSurviveTheirSaveString() {
        // Rotations of 90 and 270, a negative real part and an imaginary part written as j-3.0
        // must all come back unchanged.
        String saved = "[(4,capacitor,(12.5,300.0),90.0,0.0+j-3.0),(7,voltage_source,(1.0,2.0),270.0,-5.0+j1.5),]";
        ElementsHandler elements = new ElementsHandler();
        elements.createFromString(saved);
        assertEquals(saved, elements.getSaveString());
        // Values are read after update(), and elements are found by their saved ids 4 and 7, not
        // by list position.
        elements.update();
        assertEquals(new ComplexNumber(0, -3), elements.elementWithId(4).getValue());
        assertEquals(270f, elements.getRotation(7), 0);

        // Loading an empty list replaces the earlier elements rather than adding to them.
        elements.createFromString("[]");
        assertTrue(elements.getElementsList().isEmpty());
    }

    @Test
    public void connectionsSurviveTheirSaveStringWithoutRepeatsOrLoops() {
        // Two of five pairs remain: the second repeats the first reversed, the third joins element
        // 3 to itself, and the fourth has a [-1, -1] end.
        editor().connectionHandler.setFromSaveString(
                "{([1, 0],[2, 1],),([2, 1],[1, 0],),([3, 0],[3, 1],),([2, 0],[-1, -1],),([3, 1],[0, 0],),}");
        assertEquals(2, SharedVariables.connections.size());
        assertEquals("{([1, 0],[2, 1],),([3, 1],[0, 0],),}", editor().connectionHandler.getSaveString());
    }

    @Test
    public void circuitSaveReadsItsEntry() {
        // The name is the text between < and the first colon; getCircuitSaveString returns the
        // whole entry, brackets included.
        CircuitSave save = new CircuitSave("<my circuit:[(0,ground,(1.0,2.0),0.0,1.0+j0.0),]:{}>");
        assertEquals("my circuit", save.getName());
        assertEquals("<my circuit:[(0,ground,(1.0,2.0),0.0,1.0+j0.0),]:{}>", save.getCircuitSaveString());
    }
}
