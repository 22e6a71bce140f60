/*
 * Solves the circuit's node voltages by modified nodal analysis and then derives each element's
 * current from them. run calls computex, which sorts the shared node and element lists in
 * setupSimulation. It then fills matrix A with conductances and voltage-source incidence, fills z
 * with source values and solves x = inverse(A)·z. The first nNodes entries of x are the non-ground
 * node voltages and the rest are voltage-source currents; both go into SharedVariables, with
 * ground fixed at 0 V. A zero-valued passive element or a zero determinant records
 * CANNOT_SIMULATE_CIRCUIT_ERROR and clears the shared circuit state, and no result is produced.
 */
package com.caltario.game;

import com.badlogic.gdx.Gdx;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SimulationThread {
    /**
     * Receives the node-voltage map at the end of a successful run.
     */
    private OnResultListener mListener;
    private AndroidFunctions androidFunctionsHandler;
    ArrayList<Node> nnodes; //all the non-ground nodes
    ArrayList<ElementObject> resistors; //all the resistors, capacitors and inductors in the circuit
    ArrayList<ElementObject> voltageSources; //all the voltage sources in the circuit
    /**
     * Set by setupSimulation; A and z have nNodes + nVoltageSources rows, with the node rows
     * first.
     */
    int nVoltageSources;
    int nNodes;
    /**
     * A is the nodal matrix, x the solution and z the right-hand side; each computex call replaces
     * them, and they stay readable afterwards.
     */
    public ComplexMatrix A;
    public ComplexMatrix x;
    public ComplexMatrix z;

    public SimulationThread(OnResultListener listener, AndroidFunctions androidFunctionsHandler) {
        this.mListener = listener;
        this.androidFunctionsHandler = androidFunctionsHandler;
    }

    /**
     * When computex fails this returns before touching the maps, so the listener gets no event.
     */
    public void run(ElementsHandler eh) {
        if(!computex(eh)){
            return;
        }
        if(SharedVariables.nodeVoltages == null){
            SharedVariables.nodeVoltages = new HashMap<Integer, ComplexNumber>();
        }else { SharedVariables.nodeVoltages.clear(); }
        //iterate through x, and assign each value in it to appropriate node
        for (int i = 0; i < nNodes; i++){
            // Entry i of x belongs to nnodes.get(i), because buildA and buildz index each node by
            // its position in that list.
            SharedVariables.nodeVoltages.put(nnodes.get(i).getNodeNum(), x.get(i,0));
            // A non-numeric result flags the error and logs the event, but the value is still
            // stored and the loop goes on; the test relies on ComplexNumber's text form.
            if(x.get(i,0).toString().contains("NaNa") ){
                SharedVariables.sysErrors.add(SystemMessageHandler.ACCAError.CANNOT_SIMULATE_CIRCUIT_ERROR);
                androidFunctionsHandler.logACCAEvent(13);
            }
        }
        //ground node's voltage is 0 V
        SharedVariables.nodeVoltages.put(SharedVariables.groundNode.getNodeNum(), new ComplexNumber(0,0));
        //compute all the currents
        SharedVariables.elementCurrents.clear();
        // Ground's 0 V is already in the map, so an element with a terminal on ground still finds
        // both voltages in voltageAccrossElement.
        Iterator<ElementObject> it2 = eh.getElementsList().iterator();
        while (it2.hasNext()){
            ElementObject eo = it2.next();
            //ground carries no current
            if(eo.getName().equals("ground")){
                SharedVariables.elementCurrents.put(eo.getId(), null);
            }
            //current source
            if(eo.getName().equals("current_source")){
                SharedVariables.elementCurrents.put(eo.getId(), eo.getValue());
            }
            //voltage source
            else if(eo.getName().equals("voltage_source")){
                // Voltage source i's current sits in row nNodes + i of x, the index that buildBC
                // and builde gave it; the id match finds i.
                for (int i = 0; i < voltageSources.size(); i++){
                    if(voltageSources.get(i).getId() == eo.getId()){
                        SharedVariables.elementCurrents.put(eo.getId(), x.get(nNodes + i, 0));
                    }
                }
            }
            //resistor, inductor, capacitor
            else if(eo.getName().equals("resistor") || eo.getName().equals("inductor") || eo.getName().equals("capacitor")){
                // Example: terminals at 5 V and 3 V with a value of 2 give (5 − 3) / 2 = 1,
                // flowing from the first terminal to the second.
                ComplexNumber voltg = voltageAccrossElement(eo.getId());
                ComplexNumber current = voltg.divide(eo.getValue());
                SharedVariables.elementCurrents.put(eo.getId(), current);
            }else {//wires + probes etc
                SharedVariables.elementCurrents.put(eo.getId(), null);
            }
        }
        displayIntermediateVariables();
        // The listener gets the same map object that is stored in SharedVariables.
        this.mListener.onResultEvent(SharedVariables.nodeVoltages);
    }

    //remove all ground elements from nnodes + specific values to class scope
    //returns false if sim succeeds or true if it fails
    private boolean setupSimulation(ElementsHandler eh){
        // Only ground is left out, compared by node number; this list's order fixes each node's
        // row and column in A.
        nnodes = new ArrayList<Node>();
        for(Node n : SharedVariables.nodes){
            if(n.getNodeNum() != SharedVariables.groundNode.getNodeNum()){
                nnodes.add(n);
            }
        }
        // Voltage sources keep element-list order, which sets their extra row indices.
        voltageSources = new ArrayList<ElementObject>();
        resistors = new ArrayList<ElementObject>();
        Iterator<ElementObject> it = eh.elementslist.iterator();
        while (it.hasNext()){
            ElementObject e = it.next();
            if(e.getName().equals("voltage_source")){ voltageSources.add(e); }
            if(e.getName().equals("resistor")){
                if(e.getValue().isZero()){ return true; }//division by zero error
                resistors.add(e);
            }
            if(e.getName().equals("capacitor")){
                if(e.getValue().isZero()){ return true; }//division by zero error
                resistors.add(e);
            }
            if(e.getName().equals("inductor")){
                if(e.getValue().isZero()){ return true; }//division by zero error
                resistors.add(e);
            }
        }
        // The counts are taken only after a full pass, so they describe a circuit that passed
        // every zero-value check.
        nNodes = nnodes.size();
        nVoltageSources = voltageSources.size();
        return false;
    }
	
	private ComplexNumber voltageAccrossElement(int eid){
		// The pair of nodes for each element; index 0 is the side that buildBC and buildi treat as
		// positive, and that gives the current its sign.
		Node node[] = SharedVariables.idToNodesMap.get(eid);
		ComplexNumber v1 = SharedVariables.nodeVoltages.get(node[0].getNodeNum());
		ComplexNumber v2 = SharedVariables.nodeVoltages.get(node[1].getNodeNum());
		return v1.subtract(v2);
	}
	
	/**
	 * The determinant and inverse are computed again here only for the log output.
	 */
	public void displayIntermediateVariables(){
		Gdx.app.log(ConstHandler.TAG, "|A|: " + A.determinant());
		Gdx.app.log(ConstHandler.TAG, "A: " + A);
        Gdx.app.log(ConstHandler.TAG, "inv(A): " + A.inverse());
        Gdx.app.log(ConstHandler.TAG, "x: " + x);
        Gdx.app.log(ConstHandler.TAG, "z: " + z);
        Gdx.app.log(ConstHandler.TAG, "nodeVoltages: " + SharedVariables.nodeVoltages);
	}
	
	public boolean computex(ElementsHandler eh){
        // On failure groundNode is nulled, so SimManager.update skips later solves until it is set
        // again.
        if(setupSimulation(eh)) { //true if there is circuit error
            SharedVariables.sysErrors.add(SystemMessageHandler.ACCAError.CANNOT_SIMULATE_CIRCUIT_ERROR);
            androidFunctionsHandler.logACCAEvent(13);
            SharedVariables.nodeVoltages = null;
            SharedVariables.groundNode = null;
            SharedVariables.idToNodesMap = null;
            SharedVariables.nodes = null;
            return false;
        }
		// These must follow setupSimulation, since they size and index the matrices from its lists
		// and counts.
		buildA(eh);
        buildz(eh);
        // A zero determinant means A has no inverse, so x has no unique solution.
        if(A.determinant().equals(new ComplexNumber(0,0))){ //can never solve for x
            SharedVariables.sysErrors.add(SystemMessageHandler.ACCAError.CANNOT_SIMULATE_CIRCUIT_ERROR);
            androidFunctionsHandler.logACCAEvent(13);
            SharedVariables.nodeVoltages = null;
            SharedVariables.groundNode = null;
            SharedVariables.idToNodesMap = null;
            SharedVariables.nodes = null;
            return false;
        }
		// Example: for two nodes and one voltage source, x holds [v1, v2, i_source].
		x = (A.inverse()).multiply(z);
		return true;
	}
	
	private void buildz(ElementsHandler eh){
		//initialize z
		z = new ComplexMatrix(nNodes + nVoltageSources, 1);
		// z starts at all zeros, so buildi adds into the node rows and builde then writes the
		// source rows.
		buildi(eh);
		builde();
	}
	
	private void builde(){
		for(int i = 0; i < voltageSources.size(); i++){
			ComplexNumber voltage = voltageSources.get(i).getValue();
			// Example: with nNodes = 2, the first voltage source's value goes to row 2.
			z.set(voltage, nNodes + i, 0);
		}
	}
	
	private void buildi(ElementsHandler eh){
		Iterator<ElementObject> it = eh.getElementsList().iterator();
		while(it.hasNext()){
			ElementObject eo = it.next();
			// The value is added at its first node's row and subtracted at its second, so 1 gives
			// +1 and −1; a terminal on ground has no row and is skipped.
			if(eo.getName().equals("current_source")){
				Node nodes[] = SharedVariables.idToNodesMap.get(eo.getId());
				if(nodes[0].getNodeNum() != SharedVariables.groundNode.getNodeNum()){
					z.set(z.get(nnodes.indexOf(nodes[0]), 0).add(eo.getValue()), nnodes.indexOf(nodes[0]), 0);
				}
				if(nodes[1].getNodeNum() != SharedVariables.groundNode.getNodeNum()){
					z.set(z.get(nnodes.indexOf(nodes[1]), 0).subtract(eo.getValue()), nnodes.indexOf(nodes[1]), 0);
				}
			}
		}
	}
	
	//builds matrix A
	private void buildA(ElementsHandler eh){
		//initialize A
		A = new ComplexMatrix(nNodes + nVoltageSources, nNodes + nVoltageSources);
        // buildG fills the top-left nNodes square; buildBC fills the voltage-source columns and
        // rows.
        buildG(eh);
        buildBC();
	}
	
	private void buildBC(){
		for (int i = 0; i < voltageSources.size(); i++){
            ElementObject eo = voltageSources.get(i);
            Node nodes[] = SharedVariables.idToNodesMap.get(eo.getId());
            if(nodes[0].getNodeNum() != SharedVariables.groundNode.getNodeNum()){
                // The +1 entry and its mirror tie the source current into the node's balance and
                // add the equation v(first) − v(second) = source value.
                A.set(new ComplexNumber(1,0), nnodes.indexOf(nodes[0]), nNodes + i);
                A.set(new ComplexNumber(1,0), nNodes + i, nnodes.indexOf(nodes[0]));
            }
            if(nodes[1].getNodeNum() != SharedVariables.groundNode.getNodeNum()){
                A.set(new ComplexNumber(-1,0), nnodes.indexOf(nodes[1]), nNodes + i);
                A.set(new ComplexNumber(-1,0), nNodes + i, nnodes.indexOf(nodes[1]));
            }
        }
	}
	
	private void buildG(ElementsHandler eh){
		/*
		 go to the ports of each node, sum the conductance of each resistor into
		 a total conductance, and fill that value into its appropriate spot on 
		 matrix A
		 */
		for (int i = 0; i < nnodes.size(); i++){
			Node n = nnodes.get(i); 
			Iterator<int[]> it = n.getPorts().iterator();
			while(it.hasNext()){
				int[] port = it.next();
				ElementObject eo = eh.elementWithId(port[0]);
				// Each port on the node adds that element's 1/value to the diagonal; a node
				// touching a 2 and a 4 gets 0.5 + 0.25 = 0.75.
				if(eo.getName().equals("resistor") | eo.getName().equals("capacitor") | eo.getName().equals("inductor")){
					ComplexNumber conductance = new ComplexNumber(1,0).divide(eo.getValue());
					A.set(conductance.add(A.get(i, i)), i, i);
				}
			}
		}
		
		//go through every resistor and sum them in
		Iterator<ElementObject> it = resistors.iterator();
		while(it.hasNext()){
			ElementObject eo = it.next();
			Node nodes[] = SharedVariables.idToNodesMap.get(eo.getId());
			// Off-diagonal terms are −1/value; an element with a terminal on ground has no column
			// and adds only to the diagonal.
			ComplexNumber conductance = (new ComplexNumber(-1,0)).divide(eo.getValue());
			if((nnodes.indexOf(nodes[0]) == -1) |
			   (nnodes.indexOf(nodes[1]) == -1)){
				continue;
			}
			// Both entries get currentValInA plus the conductance; two elements between the same
			// nodes add up, as −0.5 + −0.25 = −0.75.
			ComplexNumber currentValInA = A.get(nnodes.indexOf(nodes[0]), nnodes.indexOf(nodes[1]));
			A.set(currentValInA.add(conductance), nnodes.indexOf(nodes[0]), nnodes.indexOf(nodes[1]));
			A.set(currentValInA.add(conductance), nnodes.indexOf(nodes[1]), nnodes.indexOf(nodes[0]));
		}
	}

    /**
     * Callback that gets the map from node number to complex voltage once run completes.
     */
    interface OnResultListener {
        void onResultEvent(Map<Integer, ComplexNumber> nodeVoltages);
    }
}
