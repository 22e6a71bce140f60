/*
 * Maintains the shared list SharedVariables.connections. It builds new connections from the port
 * and connection selections held in SharedVariables, removes connections whose elements are gone,
 * and runs each connection's per-frame update. It also clears the selected connection after a long
 * enough touch elsewhere. Every addition in this class goes through addConnection, which drops
 * duplicates, self-loops and connections with an empty end. getSaveString and setFromSaveString
 * write the list as text and rebuild it from that text.
 */
package com.caltario.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;

import java.text.CharacterIterator;
import java.text.StringCharacterIterator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

public class ConnectionHandler {
    /**
     * Empty-port marker compared against in portEq, setPortState and setPortUsed.
     */
    int[] p0 = new int[]{-1,-1};
    /**
     * Seconds a touch has stayed off every connection; growth stops once the value reaches 1.
     */
    private float deselectTime = 0;
    private Texture wireTexture = new Texture(Gdx.files.internal("wire/wire.png"));
    private TextureRegion wireRegion = new TextureRegion(wireTexture);
    private Texture selWireTexture = new Texture(Gdx.files.internal("wire/wire_selected.png"));
    private TextureRegion selWireRegion = new TextureRegion(selWireTexture);

    public void update(ElementsHandler elementsHandler){
        // With two ports picked, their selected highlight is cleared and they are joined.
        // Connection copies the list but shares its arrays, and clear() only empties the shared
        // list, so the new connection keeps both ports.
        if(SharedVariables.selected_ports.size() == 2){
            for (int port[]: SharedVariables.selected_ports){
                setPortState(elementsHandler, port, false);
            }

            addConnection(new Connection(SharedVariables.selected_ports));
            SharedVariables.selected_ports.clear();
        }

        updateCConnections();


    }

    /**
     * Drops connections with either end on an element the handler no longer holds, freeing the
     * port flags and textures. Removal goes through the iterator so the loop can keep going.
     */
    private void removeDeletedConnetions(ElementsHandler elementsHandler){
        Iterator<Connection> it = SharedVariables.connections.iterator();

        while (it.hasNext()) {
            Connection connection = it.next();
            if(!elementsHandler.containsElementId(connection.getPortVec(0)[0]) | !elementsHandler.containsElementId(connection.getPortVec(1)[0])){
            connection.setPortDisconnected(0);
            connection.setPortDisconnected(1);
            connection.dispose();
            it.remove();
            }
        }
    }


    public void updateConnections(ElementsHandler elementsHandler, SpriteBatch batch){

        // Pruning runs first because Connection.updateConnection throws for a missing element.
        removeDeletedConnetions(elementsHandler);
        boolean anyConnectionClicked = false;
        for(Connection connection: SharedVariables.connections){
            anyConnectionClicked |= connection.updateConnection(batch, elementsHandler);
        }
        // Only touches left of the element menu bar count toward deselecting. A touch inside the
        // bar leaves the timer as it is, while no touch or a touch on a connection resets it.
        if (!anyConnectionClicked && Gdx.input.isTouched()){
            if(Gdx.input.getX() < Gdx.graphics.getWidth() - ConstHandler.element_menu_bar_size){
                if (deselectTime < 1){
                    deselectTime += Gdx.graphics.getDeltaTime();
                }
            }
        }
        else{
            deselectTime = 0;
        }
        // Example: at 60 frames per second the timer gains about 0.017 per frame, so a
        // con_deselect_time of 0.5 needs about 30 frames of touching elsewhere.
        if(deselectTime > ConstHandler.con_deselect_time){
            SharedVariables.cs.dispose();
            SharedVariables.cs = new Connection();
        }
    }

    /**
     * Makes connections that start from the selected connection SharedVariables.cs, using its
     * first port as the shared end. A port in SharedVariables.pT joins it and pT is reset;
     * otherwise a different connection held in SharedVariables.ch joins at ch's first port. Both
     * branches empty cs afterwards, so each runs once.
     */
    private void updateCConnections(){
        // when selecting two consecutive points
        if (!SharedVariables.cs.isNull()){
            // port selected
            if (!portEq(SharedVariables.pT, p0)){
                Connection newCon = new Connection();
                newCon.setPort(0, SharedVariables.pT);
                newCon.setPort(1, SharedVariables.cs.getPortVec(0));

                addConnection(newCon);
                SharedVariables.pT[0] = -1;
                SharedVariables.pT[1] = -1;
                SharedVariables.cs.dispose();
                SharedVariables.cs = new Connection();
                return;

            }
            else if (!SharedVariables.ch.isNull()){
                if (!SharedVariables.ch.equals(SharedVariables.cs)){
                    Connection newCon = new Connection();
                    newCon.setPort(0, SharedVariables.ch.getPortVec(0));
                    newCon.setPort(1, SharedVariables.cs.getPortVec(0));
                    addConnection(newCon);

                    SharedVariables.cs.dispose();
                    SharedVariables.cs = new Connection();
                    return;
                }
            }
        }

        // when drawing a connection between 2 by selecting them
        if (SharedVariables.selected_ports.size() == 1){
            if(!SharedVariables.ch.isNull()){
                Connection newCon = new Connection();
                newCon.setPort(0, SharedVariables.selected_ports.get(0));
                newCon.setPort(1, SharedVariables.ch.getPortVec(0));
                addConnection(newCon);
                Gdx.app.log("ACCA", "cs: " + SharedVariables.cs + ", pT: " + Arrays.toString(SharedVariables.pT) + ", ch: " + SharedVariables.ch + ", newCon: " + newCon);
            }


        }
    }


    /**
     * Formats a vector as <x,y>, for example <1.5,2.0>.
     */
    public String vec_to_str(Vector2 vector2){
        return "<" + String.valueOf(vector2.x) + "," + String.valueOf(vector2.y) + ">";
    }

    /**
     * Rejects duplicates (in either direction), self-loops on one element and connections with an
     * empty port; a rejected connection is disposed.
     */
    public void addConnection(Connection connection){


        for(Connection c: SharedVariables.connections){
            if(c.equals(connection)){
                connection.dispose();
                return;
            }
        }
        // Both ends on the same element id count as a self-loop even when the port indices differ.
        if(connection.getPortVec(0)[0] == connection.getPortVec(1)[0]){
            connection.dispose();
            return;
        }
        // An end whose element id is -1 is empty; only connections with two real ends are stored.
        if(! (connection.getPortVec(0)[0] == -1 | connection.getPortVec(1)[0] == -1)){
            SharedVariables.androidFunctionsHandler.logACCAEvent(16);
            SharedVariables.connections.add(connection);
        }
        else{
            connection.dispose();
        }

    }

    private boolean portEq(int[] port1, int[] port2){
        return (port1[0] == port2[0] && port1[1] == port2[1]);
    }

    /**
     * Ignores the empty marker and any element id the handler does not hold.
     */
    private void setPortState(ElementsHandler elementsHandler, int[] port, boolean state){
        if((port[0] == p0[0]) && (port[1] == p0[1])){
            return;
        }
        if(elementsHandler.containsElementId(port[0])){
            elementsHandler.elementWithId(port[0]).setPortSelected(port[1], state);
        }
    }
    private void setPortUsed(ElementsHandler elementsHandler, int[] port, boolean state){
        if((port[0] == p0[0]) && (port[1] == p0[1])){
            return;
        }
        if(elementsHandler.containsElementId(port[0])){
            elementsHandler.elementWithId(port[0]).setPortConnected(port[1], state);
        }
    }

    /**
     * Example with two connections: {([3, 0],[5, 1],),([5, 2],[7, 0],),}. Each port comes from
     * Arrays.toString, and every port and group is followed by a comma.
     */
    public String getSaveString(){
        String saveString = "{";

        for (Connection connection: SharedVariables.connections){
            saveString += "(";
            for(int[] port: connection.getPorts()){
                saveString += Arrays.toString(port) + ",";

            }
            saveString += "),";
        }
        saveString += "}";
        return saveString;
    }

    /**
     * Disposes and replaces all connections and both shared selections first, so loading replaces
     * rather than merges. For each '(' it reads the text up to the first ']' as one port, skips
     * the ']' and the ',' and reads the next port up to ']'. Anything else in the group is passed
     * over while searching for the next '('.
     */
    public void setFromSaveString(String saveString){
        for (Connection connection: SharedVariables.connections){
            connection.dispose();
        }
        SharedVariables.connections = new ArrayList<Connection>();
        SharedVariables.ch.dispose();
        SharedVariables.ch = new Connection();
        SharedVariables.cs.dispose();
        SharedVariables.cs = new Connection();

        CharacterIterator iterator = new StringCharacterIterator(saveString);
        while(iterator.current() != '}'){
            while(iterator.current() != '('){
                iterator.next(); // assume doesn't error, i.e. there exists '}' before end of string
                if(iterator.current() == '}'){
                    return;
                }
            }
            iterator.next();

            String firstPortStr = "";
            String secondPortStr = "";
            while (iterator.current() != ']'){
                firstPortStr += iterator.current();
                iterator.next();
            }
            firstPortStr += "]";

            iterator.next();
            iterator.next(); // is ','

            while (iterator.current() != ']'){
                secondPortStr += iterator.current();
                iterator.next();
            }
            secondPortStr += "]";


            ArrayList<int[]> ports = new ArrayList<>();

            ports.add(intArrFromStr(firstPortStr));
            ports.add(intArrFromStr(secondPortStr));


            addConnection(new Connection(ports));
        }
    }

    /**
     * Strips brackets and whitespace and splits on commas, so "[3, 0]" becomes {3, 0}; a piece
     * that is not a number leaves 0 in its slot.
     */
    private int[] intArrFromStr(String str){
        str = str.replaceAll("\\[","");
        str = str.replaceAll("\\]","");
        str = str.replaceAll("\\s","");
        String[] strings = str.split(",");

        int[] intArr = new int[strings.length];

        for (int i = 0; i < strings.length; i++){
            try{
                intArr[i] = Integer.parseInt(strings[i]);
            }catch( NumberFormatException en){}
        }
        return intArr;
    }

    /**
     * Copies the array element by element into a new array of the same length.
     */
    private int[] cloneIntArray(int[] input){
        int[] out = new int[input.length];
        for (int i = 0; i < input.length; i++){
            out[i] = input[i];
        }
        return out;
    }

}
