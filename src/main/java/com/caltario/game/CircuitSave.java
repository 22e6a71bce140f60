package com.caltario.game;

import java.util.StringTokenizer;

/**
 * It parses a circuitSaveString to initialize itself.
 * A circuitSaveString is a string used to recreate a circuit similar to the 
 * way it was originally saved.
 * A circuitSaveString takes the format of "<Name:Elements:Connections>".
 * Where "Name" is a descriptive string of a saved circuit,
 * "Elements" is the list of circuit elements and
 * "Connections" is the list of connections between the elements' ports.
 */
public class CircuitSave {
    private String circuitSaveString;  //this is used to recreate each circuit
    private int circuitID;
    private String circuitName;
    private String elementsData;
    private String connectionsData;
    
    /**
     * Initialize the CircuitSave object by passing it a circuit save string.
     * @param circuitSaveString
     */
    public CircuitSave(String circuitSaveString) {
        this.circuitSaveString=circuitSaveString;
        
        /*
         * A polynomial hash of the save string with multiplier 31,
         * starting from the seed 7.
         */
        circuitID=7;
        for (int i=0; i<circuitSaveString.length(); i++)
            circuitID=circuitID*31+circuitSaveString.charAt(i);
        
        /*
         * Name:Elements:Connections
         */
        StringTokenizer tokens = new StringTokenizer(circuitSaveString, ":");
        // Only the first "<" is removed, since the name is the first token.
        this.circuitName = tokens.nextToken().replaceFirst("<", "");
        // A leading "[[" in the elements data becomes a single "[".
        this.elementsData = tokens.nextToken().replaceFirst("\\[\\[", "\\[");
        // The last token still ends with ">", so it is removed here.
        this.connectionsData = tokens.nextToken().replace(">", "");
        
    }
    
    /**
     * returns the original save string
     * @return the save string this object was created from
     */
    public String getCircuitSaveString()
    {
        return this.circuitSaveString;
    }
    
    
    
    /**
     * An ID for the saved circuit, computed as a hash of its save string.
     */
    public int getCircuitID()
    {
        return this.circuitID;
    }
    
    public String getName()
    {
        return this.circuitName;
    }
    
    
    @Override
    public String toString()
    {
        return this.circuitName;
    }
}
