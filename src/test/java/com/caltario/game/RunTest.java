/*
 * Loads circuits into the editor from save strings, runs the solver and checks the labels, log
 * lines, currents and errors it leaves in SharedVariables. run taps bar slot -1 and renders one
 * frame. divider builds the main circuit, with the second resistor's value as a parameter so one
 * circuit can be solved or made to fail. The last two tests cover the trial: after it, running a
 * new circuit opens an unlock prompt whose answer goes through UnlockHandlerActivity back to the
 * launcher.
 */
package com.caltario.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.badlogic.gdx.math.Vector2;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.HashSet;

public class RunTest extends AppHarness {
    /**
     * A 10 V source in series with 3 Ω and 2 Ω to ground; the node between the resistors is at
     * 4 V and 2 A flows.
     */
    static String divider(String r2) {
        // Each element tuple holds id, type, position, rotation and a complex value; each
        // connection joins an [element id, port] pair to another, and id 0 is ground.
        return "<divider:[(0,ground,(700.0,0.0),0.0,1.0+j0.0),(1,voltage_source,(300.0,350.0),0.0,10.0+j0.0),"
                + "(2,resistor,(700.0,550.0),0.0,3.0+j0.0),(3,resistor,(1000.0,350.0),0.0," + r2 + "+j0.0),]"
                + ":{([1, 0],[2, 0],),([2, 1],[3, 0],),([3, 1],[0, 0],),([1, 1],[0, 0],),}>";
    }

    private void run() {
        tapBar(-1);
        frame();
    }

    /**
     * Collects all node label texts into a set, so a test can look for a voltage without knowing
     * which node number holds it.
     */
    private HashSet<String> nodeLabels(CircuitEditorScreen editor) {
        HashSet<String> labels = new HashSet<>();
        for (LabelTextBox label : editor.nodeManager.nodeLabelTextBoxs.values()) {
            labels.add(label.getText());
        }
        return labels;
    }

    @Test
    public void runSolvesTheDividerAndShowsCurrents() throws InterruptedException {
        startEditor();
        load(divider("2.0"));
        run();
        assertTrue(SharedVariables.sysErrors.isEmpty());
        // The 4 V node between the resistors is expected to read 4a0dV, and the source side
        // 10a0dV.
        assertTrue(nodeLabels(editor()).contains("4a0dV"));
        assertTrue(nodeLabels(editor()).contains("10a0dV"));
        boolean logged = false;
        // The log under ConstHandler.TAG must have a nodeVoltages line in which some node equals
        // 4.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(ConstHandler.TAG)) {
            logged |= item.msg.startsWith("nodeVoltages: ") && item.msg.contains("=4,");
        }
        assertTrue(logged);

        // This sleep is real time, not Robolectric's clock, so it adds 510 ms to the test.
        Thread.sleep(510);
        // The tap lands half a bar size in from the right edge and two bar sizes up from the
        // bottom, where the test expects the show-currents control.
        tap(WIDTH - ConstHandler.element_menu_bar_size / 2, HEIGHT - 2 * ConstHandler.element_menu_bar_size);
        assertTrue(SharedVariables.showCurrents);
        // Element 2 is the 3 Ω resistor; the whole loop carries 10 V / 5 Ω = 2 A.
        assertEquals(new ComplexNumber(2, 0).toString(), SharedVariables.elementCurrents.get(2).toString());
    }

    @Test
    public void aStraightWireLabelsItsNodeAtItsMiddle() {
        startEditor();
        // resistors 3 and 4 block both bent routes of the wire from the source to resistor 2
        load("<it:[(0,ground,(700.0,0.0),0.0,1.0+j0.0),(1,voltage_source,(200.0,200.0),0.0,10.0+j0.0),"
                + "(2,resistor,(600.0,500.0),0.0,1.0+j0.0),(3,resistor,(400.0,300.0),0.0,1.0+j0.0),"
                + "(4,resistor,(200.0,380.0),0.0,1.0+j0.0),]"
                + ":{([1, 1],[0, 0],),([1, 0],[2, 1],),([2, 0],[3, 0],),([3, 1],[4, 1],),([4, 0],[0, 0],),}>");
        run();
        // Index 1 of SharedVariables.connections is the second wire in the save string, from [1,
        // 0] to [2, 1].
        assertTrue(SharedVariables.connections.get(1).toString().contains("IT"));
        // The expected label centre is the midpoint of the two ports the wire joins: their sum
        // scaled by 0.5.
        Vector2 middle = SharedVariables.elementsHandler.elementWithId(1).getWirePortLoc(0)
                .add(SharedVariables.elementsHandler.elementWithId(2).getWirePortLoc(1)).scl(0.5f);
        // idToNodesMap gives an element's nodes in port order, so [0] is the node on the source's
        // port 0, where this wire sits.
        LabelTextBox label = editor().nodeManager.nodeLabelTextBoxs.get(SharedVariables.idToNodesMap.get(1)[0].getNodeNum());
        assertEquals("10a0dV", label.getText());
        // Position plus half the label's size gives its centre; 0.01 allows for float error.
        assertEquals(middle.x, label.getPosition().x + label.getWidth() / 2, 0.01);
        assertEquals(middle.y, label.getPosition().y + label.getHeight() / 2, 0.01);
    }

    /**
     * Checks that exactly the expected error is raised and that no results are on show: labels,
     * displayResults or nodeVoltages must be missing.
     */
    private void assertRunFails(SystemMessageHandler.ACCAError error) {
        tap(50, HEIGHT / 2f); // a touch on the canvas clears earlier errors
        run();
        assertEquals(1, SharedVariables.sysErrors.size());
        assertTrue(SharedVariables.sysErrors.contains(error));
        assertFalse(editor().nodeManager.nodeLabelTextBoxs.size() > 0 && SharedVariables.displayResults
                && SharedVariables.nodeVoltages != null);
    }

    @Test
    public void runReportsCircuitErrors() {
        startEditor();
        // The circuit the editor starts with is expected to fail on its ground connection.
        assertRunFails(SystemMessageHandler.ACCAError.CONNECT_GROUND_ERROR);
        // A single resistor and no ground element.
        load("<g:[(1,resistor,(300.0,300.0),0.0,1.0+j0.0),]:{}>");
        assertRunFails(SystemMessageHandler.ACCAError.DRAW_GROUND_NODE_ERROR);
        // Port 1 goes to ground but port 0 joins nothing, leaving a floating node.
        load("<f:[(0,ground,(700.0,0.0),0.0,1.0+j0.0),(1,resistor,(700.0,400.0),0.0,1.0+j0.0),]:{([1, 1],[0, 0],),}>");
        assertRunFails(SystemMessageHandler.ACCAError.FLOATING_NODE_ERROR);
        load(divider("0.0"));
        assertRunFails(SystemMessageHandler.ACCAError.CANNOT_SIMULATE_CIRCUIT_ERROR);
    }

    /**
     * Answers the unlock prompt with "Unlock Full Access" and hands UnlockHandlerActivity's result
     * back to the editor.
     */
    private void unlockFromPrompt() {
        assertEquals("Unlock Full Access", shadowOf(latestDialog()).getTitle().toString());
        answer(AlertDialog.BUTTON_POSITIVE);
        // The positive answer starts UnlockHandlerActivity for a result on the launcher;
        // Robolectric only records the request.
        ShadowActivity.IntentForResult request = shadowOf(launcher).getNextStartedActivityForResult();
        assertEquals(UnlockHandlerActivity.class.getName(), request.intent.getComponent().getClassName());
        // The activity is built from the recorded intent, given 100 ms of looper time to set its
        // result, and that result is delivered to the launcher.
        Activity unlock = Robolectric.buildActivity(UnlockHandlerActivity.class, request.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        shadowOf(launcher).receiveResult(request.intent, shadowOf(unlock).getResultCode(), shadowOf(unlock).getResultIntent());
        frame();
    }

    @Test
    public void afterTheTrialANewCircuitNeedsFullAccess() {
        // Three days in is past the two-day trial that MainMenuTest checks.
        trialStarted(3);
        startEditor();
        load(divider("2.0"));
        run();
        // The prompt is shown instead of results.
        assertFalse(SharedVariables.displayResults);
        unlockFromPrompt();
        // With no purchase recorded, the handler reports no unlock and full access stays off.
        assertFalse(ConstHandler.unlockedFullAccess);

        // A second run reopens the prompt, which unlockFromPrompt then answers.
        run();
        BillingProcessor.recordTestPurchase(SKU);
        unlockFromPrompt();
        assertTrue(ConstHandler.unlockedFullAccess);
        // Both the static flag and the launcher's own check must report the purchase.
        assertTrue(launcher.unlockedFullAccess());
        run();
        assertTrue(SharedVariables.displayResults);
        assertTrue(nodeLabels(editor()).contains("4a0dV"));
    }

    @Test
    public void aCircuitRunDuringTheTrialStillShowsAfterIt() {
        // No trialStarted call comes first, so this run is made during the trial.
        startEditor();
        load(divider("2.0"));
        run();

        // The trial is moved past its end and the editor restarted; the same circuit must still
        // show results with no prompt.
        trialStarted(3);
        startEditor();
        load(divider("2.0"));
        run();
        assertNull(latestDialog());
        assertTrue(SharedVariables.displayResults);
        assertTrue(nodeLabels(editor()).contains("4a0dV"));
    }
}
