/*
 * Runs the circuit editor screen: it builds a set of handler objects that share the circuit
 * through SharedVariables, and redraws and updates them on every frame. Each render pass clears
 * the screen and opens the batch. It shows any pending home or clear confirmation, then draws the
 * grid, elements, connections and menus. It resets or shows the simulation results, checks a run
 * request for ground and floating-node errors, and steps the simulation before closing the batch.
 * buildStage swaps in fresh handlers and rebuilds a circuit from a serialized string of the form
 * produced by getCircuitSerialized.
 */
package com.caltario.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Stage;

import de.tomgrill.gdxdialogs.core.GDXDialogs;
import de.tomgrill.gdxdialogs.core.GDXDialogsSystem;
import de.tomgrill.gdxdialogs.core.dialogs.GDXButtonDialog;
import de.tomgrill.gdxdialogs.core.listener.ButtonClickListener;

import java.util.Arrays;
import java.util.HashSet;

public class CircuitEditorScreen extends AbstractScreen {
	CaltaRio game;
	
	CompBarHandler compbarhandler;
	GridHandler gridHandler;
	TouchHandler touchHandler;
	OverlapHandler overlapHandler;
	ElementMenuHandler elementMenuHandler;
	ConnectionHandler connectionHandler;
	KeypadHandler keypadHandler;
	SimManager simManager;
	NodeManager nodeManager;
	SystemMessageHandler systemMessageHandler;
	RunsLeftManager runsLeftManager;
	DisplayRadioButtonsHandler displayRadioButtonsHandler;
	PurchaseManager purchaseManager;
	
	private Stage stage;
	/**
	 * Shared by the home and clear confirmation dialogs and by the purchase prompt shown when
	 * results are locked.
	 */
	private GDXDialogs dialogs;
	
	public CircuitEditorScreen(CaltaRio inputGame){ //constructor
		this.game = inputGame; //Set game to input
		stage = new Stage();
        dialogs= GDXDialogsSystem.install();
        // Read once per screen; render uses this flag to choose between showing results directly
        // and the trial or purchase path.
        ConstHandler.unlockedFullAccess=game.androidFunctionsHandler.unlockedFullAccess();
        compbarhandler = new CompBarHandler (); //Instance the components Bar
	    gridHandler = new GridHandler();
		// The elements of the editor screen this one replaces are dropped here.
		if (SharedVariables.elementsHandler != null)
			SharedVariables.elementsHandler.dispose();
		SharedVariables.elementsHandler = new ElementsHandler();
		touchHandler = new TouchHandler();
		overlapHandler = new OverlapHandler();
		elementMenuHandler = new ElementMenuHandler();
		connectionHandler = new ConnectionHandler();
		keypadHandler = new KeypadHandler();
		simManager = new SimManager(inputGame.androidFunctionsHandler);
		nodeManager = new NodeManager();
		systemMessageHandler = new SystemMessageHandler();
		runsLeftManager = new RunsLeftManager();
		displayRadioButtonsHandler= new DisplayRadioButtonsHandler(inputGame.androidFunctionsHandler);
		

		SharedVariables.circuitSaves=Gdx.app.getPreferences("Circuit Saves");
		
		// Without full access, trial days are set and purchaseManager is created; otherwise it
		// stays null, and render only calls it in a branch that also requires full access to be
		// locked.
		if (!ConstHandler.unlockedFullAccess){
		    runsLeftManager.setTrialDays(inputGame.androidFunctionsHandler);
		    purchaseManager=new PurchaseManager();
		}
		SharedVariables.androidFunctionsHandler=inputGame.androidFunctionsHandler;
		
		// Every new editor starts with one ground element at the bottom edge, at x = width / 2.2;
		// for a 1100 px wide screen that is x = 500.
		SharedVariables.elementsHandler.addElement(new ElementObject("ground",
                new Vector2(Gdx.graphics.getWidth()/2.2f, 0)));
	}
	
    @Override
    public void buildStage(String circuitSerialized) {
        // On null the constructor's state stays as it is, including its ground element.
        if (circuitSerialized==null){
            return;
            //nothing to do since user did not choose a starting circuit
        }
        // A string "<euler:E:C>" splits into "<euler", "E" and "C>"; only s[1] and s[2] are used,
        // and s[2] still carries the closing '>'.
        String[] s = circuitSerialized.split(":");
        
        // Handlers are rebuilt as in the constructor, but no default ground is added; the circuit
        // comes only from the string.
        compbarhandler = new CompBarHandler (); //Instance the components Bar
        gridHandler = new GridHandler();
        SharedVariables.elementsHandler.dispose();
        SharedVariables.elementsHandler = new ElementsHandler();
        touchHandler = new TouchHandler();
        overlapHandler = new OverlapHandler();
        elementMenuHandler = new ElementMenuHandler();
        connectionHandler = new ConnectionHandler();
        keypadHandler = new KeypadHandler();
        simManager = new SimManager(game.androidFunctionsHandler);
        nodeManager = new NodeManager();
        systemMessageHandler = new SystemMessageHandler();
        runsLeftManager = new RunsLeftManager();
        displayRadioButtonsHandler= new DisplayRadioButtonsHandler(game.androidFunctionsHandler);
        System.gc();
        
        // Elements are rebuilt before the connections between them are restored from the save
        // string.
        SharedVariables.elementsHandler.createFromString(s[1]);
        connectionHandler.setFromSaveString(s[2].replace(">", ""));
    }
	
	@Override
	public void render(float delta){
		Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        
        game.batch.begin();
     
        // A request is acted on only while no dialog is showing; if one is open, goHome stays true
        // and its dialog appears on the first frame after the open one closes.
        if (SharedVariables.goHome & !SharedVariables.dialogOpen) {
        	
        	 GDXButtonDialog dialog = dialogs.newDialog(GDXButtonDialog.class);
    		 dialog.setTitle("Warning");
    		 dialog.setMessage("Are you sure you want to go to home screen?");

    		 dialog.setClickListener(new ButtonClickListener() {

    		    @Override
    		    public void click(int button) {
    		    	// Button indexes follow the addButton order below: 0 is "No", 1 is "Yes".
    		    	switch (button) {
    		    	case 0: // Button 1 was clicked

    		    		break;
    		    	case 1: // Button 2 was clicked
    		    		game.androidFunctionsHandler.gotoHomeScreen();
    		    		break;
    		    	}
    		    	// Cleared for either answer, so the next pending home or clear request can
    		    	// open its dialog.
    		    	SharedVariables.dialogOpen=false;
    		    }
    		});

    		dialog.addButton("No");
    		dialog.addButton("Yes");
    		dialog.build().show();
    		SharedVariables.goHome = false;
    		SharedVariables.dialogOpen=true;
        }
              
		if (SharedVariables.clearCircuit & !SharedVariables.dialogOpen) {
			
			 GDXButtonDialog dialog = dialogs.newDialog(GDXButtonDialog.class);
    		 dialog.setTitle("Warning");
    		 dialog.setMessage("Are you sure that you want clear circuit?");

    		 dialog.setClickListener(new ButtonClickListener() {

    		    @Override
    		    public void click(int button) {
    		    	switch (button) {
    		    	case 0: // Button 1 was clicked

    		    		break;
    		    	case 1: // Button 2 was clicked
    		    		// "Yes" replaces every handler, leaving an empty circuit with no ground
    		    		// element, unlike the constructor.
    		    		compbarhandler = new CompBarHandler (); //Instance the components Bar
    		    		gridHandler = new GridHandler();
    		    		SharedVariables.elementsHandler.dispose();
    		    		SharedVariables.elementsHandler = new ElementsHandler();
    		    		touchHandler = new TouchHandler();
    		    		overlapHandler = new OverlapHandler();
    		    		elementMenuHandler = new ElementMenuHandler();
    		    		connectionHandler = new ConnectionHandler();
    		    		keypadHandler = new KeypadHandler();
    		    		simManager = new SimManager(game.androidFunctionsHandler);
    		    		nodeManager = new NodeManager();
    		    		systemMessageHandler = new SystemMessageHandler();
    		    		runsLeftManager = new RunsLeftManager();
    		    		displayRadioButtonsHandler= new DisplayRadioButtonsHandler(game.androidFunctionsHandler);
    		    		System.gc();
    		    		break;
    		    	}
    		    	SharedVariables.dialogOpen=false;
    		    }
    		})	;
    		dialog.addButton("No");
    		dialog.addButton("Yes");
    		dialog.build().show();
            SharedVariables.clearCircuit =false;
            SharedVariables.dialogOpen=true;

			
		}
		
        
        if (!SharedVariables.cs.isNull() && (SharedVariables.selected_id!=-1)){
        	//Used to turn the component back to false, once the user has release it
        	//to the circuit
        	SharedVariables.elementsHandler.setState(SharedVariables.selected_id, false);
        	SharedVariables.selected_id=-1;
        } //END of if statement
                
        // Drawing order sets the layering: grid at the back, then overlaps, connections, elements
        // and value labels on top.
        gridHandler.drawGrid(game.batch);
        overlapHandler.update(game.batch, SharedVariables.elementsHandler);
        SharedVariables.elementsHandler.update(); //Update the Elements Handler
        
        //Connections are updated after the elements
        connectionHandler.updateConnections(SharedVariables.elementsHandler, game.batch);
        connectionHandler.update(SharedVariables.elementsHandler);
        
        SharedVariables.elementsHandler.drawElements(game.batch);   
        SharedVariables.elementsHandler.drawValueLabels(game.batch);   
        
        // While the screen is frozen, touch and element-menu input are skipped, but the menu is
        // still drawn.
        if (!SharedVariables.freeze_screen)
	   		touchHandler.update(SharedVariables.elementsHandler);
		
        if (!SharedVariables.freeze_screen)
        	elementMenuHandler.update(SharedVariables.elementsHandler);
        
        elementMenuHandler.draw(game.batch);
        
        //touching the edit area left of the components bar resets the results
    	if (Gdx.input.isTouched() && Gdx.input.getX() 
    			< Gdx.graphics.getWidth() * (1-ConstHandler.compbar_mult)){
    		SharedVariables.displayResults=false;
    		
    		SharedVariables.sysErrors=new HashSet<>();
    				
			SharedVariables.nodeVoltages=null;
			SharedVariables.groundNode=null;
			SharedVariables.idToNodesMap=null;
			SharedVariables.nodes=null;
    	}

    	//Run these lines only if you see the results on the screen
    	if ((SharedVariables.displayResults &
    			SharedVariables.groundNode!=null & 
				!nodeManager.containsFloatingNode(SharedVariables.elementsHandler) &
				SharedVariables.sysErrors.isEmpty())){
    		
    		// Once the trial is over, a circuit that was simulated before still shows its results;
    		// any other circuit goes to the unlock prompt.
    		if (!ConstHandler.unlockedFullAccess && SharedVariables.trailDaysLeft<=0 && runsLeftManager.circuitPreviouslySimulated(SharedVariables.elementsHandler)){
    		    if (SharedVariables.showVoltages)
                    nodeManager.labelNodes(game.batch, SharedVariables.elementsHandler);
                if (SharedVariables.showCurrents)
                    SharedVariables.elementsHandler.drawCurrentLabels(game.batch);
                displayRadioButtonsHandler.update();
                displayRadioButtonsHandler.draw(game.batch);
    		}
    		else if (!ConstHandler.unlockedFullAccess & SharedVariables.trailDaysLeft<=0){
    		    SharedVariables.displayResults=false;
    		    // displayResults is cleared so the prompt opens once per run, and dialogOpen keeps
    		    // the home and clear dialogs from opening over it.
    		    purchaseManager.promptUserToUnlock(dialogs, game.androidFunctionsHandler);
    		    SharedVariables.clearCircuit =false;
              SharedVariables.dialogOpen=true;
    		}
    		else{//full access or trial days left
                if (SharedVariables.showVoltages)
                    nodeManager.labelNodes(game.batch, SharedVariables.elementsHandler);
                    // Despite the indentation, only labelNodes depends on showVoltages; the
                    // currents check and the radio buttons run either way.
                    if (SharedVariables.showCurrents)
                        SharedVariables.elementsHandler.drawCurrentLabels(game.batch);
                    displayRadioButtonsHandler.update();
                    displayRadioButtonsHandler.draw(game.batch);   
            }    
    	}


        
        // The run request is consumed here, a frame after it is raised. The ground and
        // floating-node checks further down can cancel a request made between this point and those
        // checks before it reaches here.
        if (SharedVariables.run_circuit){
        	SharedVariables.run_circuit=false;
        	SharedVariables.displayResults= true;
        	
        	// Event 0 and the "<euler:...>" string are logged only when no system errors are
        	// recorded.
        	if (SharedVariables.sysErrors.isEmpty()) //Store only resultant circuits if no errors
        	{
        		game.androidFunctionsHandler.logACCAEvent(0); //ACCA Run
        		String circuitSerialized = getCircuitSerialized("euler", connectionHandler);
        		game.androidFunctionsHandler.logCircuit(circuitSerialized);
        	}
        }
	   
        // Drawn after the circuit so the bar sits over the edit area.
        compbarhandler.drawBar(game.batch); //Draw the Components Bar 
        
        if (!SharedVariables.freeze_screen)
        	compbarhandler.addSelectComp(SharedVariables.elementsHandler, connectionHandler, game);
        keypadHandler.draw(game.batch);
        keypadHandler.handle();
       
        //Handle user input values from the different menus
        SharedVariables.elementsHandler.handle_menus(game.batch);

    	nodeManager.update(SharedVariables.elementsHandler);
    	
    	// A run without any ground element records the error, logs event 11 and cancels the run.
    	if (SharedVariables.run_circuit & !SharedVariables.elementsHandler.containsGround()
    			){
    		SharedVariables.sysErrors.add(SystemMessageHandler.ACCAError.DRAW_GROUND_NODE_ERROR); 
    		game.androidFunctionsHandler.logACCAEvent(11); //DRAW_GROUND_NODE_ERROR
    		SharedVariables.run_circuit=false;
    	}
    	
    	if (SharedVariables.run_circuit & nodeManager.containsFloatingNode(SharedVariables.elementsHandler)){
    		// A floating node with ground connected is reported as a floating node (event 12);
    		// otherwise the user is told to connect ground (event 15).
    		if (SharedVariables.elementsHandler.isGroundConnected()){
    			SharedVariables.sysErrors.add(SystemMessageHandler.ACCAError.FLOATING_NODE_ERROR);
    			game.androidFunctionsHandler.logACCAEvent(12); //FLOATING_NODE_ERROR
    		}
    		else{
    			SharedVariables.sysErrors.add(SystemMessageHandler.ACCAError.CONNECT_GROUND_ERROR);
    			game.androidFunctionsHandler.logACCAEvent(15); //CONNECT_GROUND_ERROR
    		}
    		SharedVariables.run_circuit=false;
    	}
	    
        // Called every frame after the run checks, so it sees run_circuit only after validation.
        simManager.update(SharedVariables.elementsHandler);
                                              
	    // Messages are drawn last so they appear above everything; end() closes the begin() at the
	    // top of render.
	    systemMessageHandler.draw(game.batch);
        game.batch.end();
        
	}
	
	/**
	 * With type "euler", elements "E" and connections "C", the result is "<euler:E:C>", the layout
	 * that buildStage splits on ':'.
	 */
	private String getCircuitSerialized(String simulationType,
			ConnectionHandler connectionHandler) {
		return "<" + simulationType + ":" + SharedVariables.elementsHandler.getSaveString()
				+ ":" + connectionHandler.getSaveString() + ">";
	}

	/**
	 * Writes the current selection state (cs, ch, pT, selected id and ports) to the log under the
	 * tag "ACCA".
	 */
	private void logS(){
		Gdx.app.log("ACCA","+++++++++++++++++++++++++++++++++++++");
        Gdx.app.log("ACCA","cs="+SharedVariables.cs +",ch= " +SharedVariables.ch);
       	Gdx.app.log("ACCA","pT= "+Arrays.toString(SharedVariables.pT));
        Gdx.app.log("ACCA","selected_id= "+SharedVariables.selected_id+",selected_ports= "+Arrays.deepToString(SharedVariables.selected_ports.toArray()));
	}

	
	@Override
	public void dispose() {
		// Only the stage is released here; the elements handler is disposed when the next editor
		// screen or buildStage replaces it.
		stage.dispose();
	}

	@Override
	public void hide() {
		
	}

	@Override
	public void pause() {
		
	}


	@Override
	public void resize(int arg0, int arg1) {
		
	}

	@Override
	public void resume() {
		
	}
}
