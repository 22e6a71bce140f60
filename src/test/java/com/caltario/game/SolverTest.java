/*
 * Solves small circuits and checks node merging, voltages, currents and the case that cannot be
 * solved. run wraps the given elements and connections in one circuit entry that starts with
 * ground as element 0, loads it, and taps bar slot -1. Results are read from SharedVariables, and
 * voltageAt turns an element id and port into a node number and then into that node's voltage.
 */
package com.caltario.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

public class SolverTest extends AppHarness {

    @Before
    public void appRuns() {
        startEditor();
    }

    private void run(String elements, String connections) {
        load("<t:[(0,ground,(700.0,0.0),0.0,1.0+j0.0)," + elements + "]:{" + connections + "}>");
        tapBar(-1);
    }

    private ComplexNumber voltageAt(int id, int port) {
        return SharedVariables.nodeVoltages.get(SharedVariables.idToNodesMap.get(id)[port].getNodeNum());
    }

    @Test
    public void nodesMergeWhenAWireJoinsTwoOfThem() {
        // 10 V across two 5 Ω resistors in parallel; the ground node is first built as two nodes
        run("(1,voltage_source,(300.0,350.0),0.0,10.0+j0.0),(2,resistor,(700.0,550.0),0.0,5.0+j0.0),"
                        + "(3,resistor,(1000.0,350.0),0.0,5.0+j0.0),",
                "([1, 0],[2, 0],),([1, 0],[3, 0],),([2, 1],[0, 0],),([3, 1],[1, 1],),([0, 0],[1, 1],),");
        // The last wire joins the two ground-side nodes, which leaves the source's top node and
        // ground.
        assertEquals(2, SharedVariables.nodes.size());
        assertEquals("10", voltageAt(2, 0).toString());
        // Resistor 3's port 1 is on the merged ground node.
        assertEquals("0", voltageAt(3, 1).toString());
        assertEquals("2", SharedVariables.elementCurrents.get(3).toString());
        // Each 5 Ω resistor carries 10 / 5 = 2 A, so the source carries 4 A; only its magnitude is
        // checked, which leaves the sign free.
        assertEquals(4, SharedVariables.elementCurrents.get(1).abs(), 1e-9);
    }

    @Test
    public void aNodeStartedAfterAMergeKeepsItsOwnNumber() {
        // the fifth wire starts a node after the fourth merged two; the sixth joins it to the merged one
        run("(1,voltage_source,(300.0,350.0),0.0,10.0+j0.0),(2,resistor,(700.0,550.0),0.0,2.0+j0.0),"
                        + "(3,resistor,(1000.0,350.0),0.0,1.0+j0.0),(4,resistor,(1250.0,350.0),0.0,1.0+j0.0),",
                "([1, 0],[2, 0],),([3, 0],[4, 0],),([1, 1],[2, 1],),([1, 0],[3, 0],),([3, 1],[4, 1],),"
                        + "([3, 1],[1, 0],),([0, 0],[1, 1],),");
        assertTrue(SharedVariables.sysErrors.isEmpty());
        // Resistors 3 and 4 end with both ports on the source's node, so only that node and ground
        // remain, and resistor 2 spans them with 10 V.
        assertEquals(2, SharedVariables.nodes.size());
        assertEquals("10", voltageAt(2, 0).toString());
    }

    @Test
    public void currentSourcesIntoOneNodeAddUp() {
        // Two 1 A sources feed resistor 3's port 0, and 2 A through 1 Ω gives 2 V.
        run("(1,current_source,(300.0,350.0),0.0,1.0+j0.0),(2,current_source,(600.0,350.0),0.0,1.0+j0.0),"
                        + "(3,resistor,(1000.0,350.0),0.0,1.0+j0.0),",
                "([1, 0],[3, 0],),([2, 0],[3, 0],),([3, 1],[0, 0],),([1, 1],[0, 0],),([2, 1],[0, 0],),");
        assertTrue(SharedVariables.sysErrors.isEmpty());
        assertEquals("2", voltageAt(3, 0).toString());
    }

    @Test
    public void parallelSourcesCannotBeSolved() {
        // Sources of 10 V and 5 V share both nodes, so no voltage satisfies both; the solver
        // raises the error and leaves nodeVoltages null.
        run("(1,voltage_source,(300.0,350.0),0.0,10.0+j0.0),(2,voltage_source,(700.0,450.0),0.0,5.0+j0.0),",
                "([1, 0],[2, 0],),([1, 1],[0, 0],),([2, 1],[0, 0],),");
        assertTrue(SharedVariables.sysErrors.contains(SystemMessageHandler.ACCAError.CANNOT_SIMULATE_CIRCUIT_ERROR));
        assertNull(SharedVariables.nodeVoltages);
    }
}
