package com.caltario.game;

import com.badlogic.gdx.Gdx;

/**
 * Trial state of the editor: the days left, and whether a circuit was simulated while the trial
 * ran or with full access.
 */
public class RunsLeftManager {
    static final String SIMULATED_CIRCUITS = "Simulated Circuits";

    public void setTrialDays(AndroidFunctions androidFunctionsHandler) {
        SharedVariables.trailDaysLeft = androidFunctionsHandler.trialDaysLeft();
    }

    /**
     * True when a circuit with these elements was logged as simulated.
     */
    public boolean circuitPreviouslySimulated(ElementsHandler elementsHandler) {
        // Matching is by substring, so a logged circuit matches only if it contains the element
        // string with a colon on each side.
        String elements = ":" + elementsHandler.getSaveString() + ":";
        // Every logged circuit is scanned, so the cost grows with each distinct circuit run.
        for (String circuit : Gdx.app.getPreferences(SIMULATED_CIRCUITS).get().keySet()) {
            if (circuit.contains(elements)) {
                return true;
            }
        }
        return false;
    }
}
