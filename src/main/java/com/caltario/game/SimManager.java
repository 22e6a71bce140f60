/*
 * Runs one circuit solve per update, but only while the circuit is switched on and a ground node
 * exists, and keeps the resulting node voltages in SharedVariables.
 */
package com.caltario.game;

import java.util.Map;

public class SimManager{
    AndroidFunctions androidFunctionsHandler;

    public SimManager(AndroidFunctions androidFunctionsHandler) {
        this.androidFunctionsHandler = androidFunctionsHandler;
    }

    public void update(ElementsHandler eh){
        if (! SharedVariables.run_circuit){return;}
        if(SharedVariables.groundNode == null){return;}
        runSimulation(eh);
        // SimulationThread.run executes on the calling thread, so this runs only after run
        // returns, whether or not it succeeded.
        SharedVariables.freeze_screen = false;
    }

    private void runSimulation(ElementsHandler eh){
        new SimulationThread(new SimulationThread.OnResultListener() {
            @Override
            public void onResultEvent(Map<Integer, ComplexNumber> nodeVoltages) {
                SharedVariables.nodeVoltages = nodeVoltages;
            }
        }, androidFunctionsHandler).run(eh);
    }
}
