/*
 * Models one wire between two element ports and, once per frame, routes, draws and hit-tests it.
 * updateConnection reads both port positions from SharedVariables.elementsHandler. It then picks
 * an L-shaped route through one of two corner points, or a straight line, so the wire avoids
 * crossing elements, marks both ports connected, and draws one or two textured segments. While the
 * screen is touched, each segment tests the touch point against a band of half-width
 * ConstHandler.con_dist. Touching the same connection on two successive frames copies it into
 * SharedVariables.cs, which drawConnection then renders thicker with the selected texture.
 * Equality ignores port order, so A-to-B equals B-to-A.
 */
package com.caltario.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;

/**
 * A wire between two element ports, each stored as {element id, port index}; {-1,-1} marks an
 * empty port. Every instance loads its own wire textures, which dispose() releases.
 */
public class Connection {
    /**
     * Corner of an L-shaped route. calculateConfiguartion recomputes it every frame and sets it to
     * initialPoint for a straight line.
     */
    private Vector2 apex;
    private Vector2 initialPoint;
    private Vector2 terminalPoint;
    /**
     * Route chosen on the last frame: XY runs horizontally then vertically, YX runs vertically
     * then horizontally, and IT goes straight from initial to terminal.
     */
    private DrawingMethod drawingSetting = DrawingMethod.IT;
    /**
     * Time the touch has stayed on this connection while it matches SharedVariables.ch; any value
     * above zero completes a selection in handleSelectingCon.
     */
    float th = 0;
    /**
     * Index 0 is the start port and index 1 the end port. updateConnection reads both, so the list
     * needs at least two entries.
     */
    private ArrayList<int[]> ports;
    private Texture wireTexture;
    private TextureRegion wireRegion;
    private Texture selWireTexture;
    private TextureRegion selWireRegion;
    private Texture clickboxTexture;
    private TextureRegion clickboxTextureRegion;


    /**
     * Creates a connection with both ports empty, the form used to clear SharedVariables.ch and
     * SharedVariables.cs.
     */
    public Connection(){
        ports = new ArrayList<>();
        ports.add(new int[]{-1,-1});
        ports.add(new int[]{-1,-1});
        wireTexture = new Texture(Gdx.files.internal("wire/wire.png"));
        wireRegion = new TextureRegion(wireTexture);
        selWireTexture = new Texture(Gdx.files.internal("wire/wire_selected.png"));
        selWireRegion = new TextureRegion(selWireTexture);
        if (ConstHandler.debug){
            clickboxTexture = new Texture("debug/con_clickbox.png");
            clickboxTextureRegion = new TextureRegion(clickboxTexture);
        }

    }

    /**
     * Clones each port array, so later setPort calls on either connection do not affect the other.
     * The route is not copied and stays IT until the next update, and fresh textures are loaded.
     */
    public Connection(Connection connection){
        ports = new ArrayList<>();
        for(int[] port: connection.getPorts()){
            ports.add(port.clone());
        }
        wireTexture = new Texture(Gdx.files.internal("wire/wire.png"));
        wireRegion = new TextureRegion(wireTexture);
        selWireTexture = new Texture(Gdx.files.internal("wire/wire_selected.png"));
        selWireRegion = new TextureRegion(selWireTexture);
        if (ConstHandler.debug){
            clickboxTexture = new Texture("debug/con_clickbox.png");
            clickboxTextureRegion = new TextureRegion(clickboxTexture);
        }

    }

    /**
     * The list itself is copied but its int arrays are shared with the caller, so changing an
     * array the caller passed in also changes this connection's port.
     */
    public Connection(ArrayList<int[]> new_ports){
        ports = new ArrayList<>(new_ports);
        wireTexture = new Texture(Gdx.files.internal("wire/wire.png"));
        wireRegion = new TextureRegion(wireTexture);
        selWireTexture = new Texture(Gdx.files.internal("wire/wire_selected.png"));
        selWireRegion = new TextureRegion(selWireTexture);
        if (ConstHandler.debug){
            clickboxTexture = new Texture("debug/con_clickbox.png");
            clickboxTextureRegion = new TextureRegion(clickboxTexture);
        }

    }

    /**
     * Runs once per frame for each connection. Returns true when the touch point lies on one of
     * the drawn segments and selection is not frozen. Drawing still happens while
     * SharedVariables.freeze_screen is set.
     */
    public boolean updateConnection(SpriteBatch batch, ElementsHandler elementsHandler){
        // input y grows downwards, drawing y grows upwards
        SharedVariables.clickV = new Vector2(Gdx.input.getX(), Gdx.graphics.getHeight()-Gdx.input.getY());
        boolean selected = false;
        calculateConfiguartion(elementsHandler);
        setPortConnected(0);
        setPortConnected(1);
        // Two segments meet at the apex; the non-short-circuit | makes both segments run their hit
        // test even when the first one hits.
        if(drawingSetting == DrawingMethod.XY |drawingSetting == DrawingMethod.YX){
            if(!SharedVariables.freeze_screen) {
                selected = handleSelectingCon(initialPoint, apex, SharedVariables.clickV) |
                        handleSelectingCon(apex, terminalPoint, SharedVariables.clickV);
            }
            drawConnection(batch, initialPoint, apex);
            drawConnection(batch, apex, terminalPoint);
        }
        else{
            if(!SharedVariables.freeze_screen) {
                selected = handleSelectingCon(initialPoint, terminalPoint, SharedVariables.clickV);
            }
            drawConnection(batch, initialPoint, terminalPoint);
        }
        return selected;
    }


    /**
     * Sets initialPoint, terminalPoint, apex and drawingSetting from the current port positions.
     * getPortLocation throws if either element id is missing from SharedVariables.elementsHandler.
     */
    private void calculateConfiguartion(ElementsHandler elementsHandler){
        initialPoint = getPortLocation(0);
        terminalPoint = getPortLocation(1);
        float dx = terminalPoint.x - initialPoint.x;
        float dy = terminalPoint.y - initialPoint.y;
        // Example: initial (0,0) and terminal (10,20) give horiApex (10,0), the XY corner, and
        // vertApex (0,20), the YX corner. A corner is rejected if either of its two legs crosses
        // an element.
        Vector2 horiApex = new Vector2(initialPoint.x + dx, initialPoint.y);
        Vector2 vertApex = new Vector2(initialPoint.x, initialPoint.y + dy);


        // try the apex with the larger total distance to the elements first,
        // fall back to the other one, and to a straight line if both cross an element
        if (errorApex(horiApex, elementsHandler) > errorApex(vertApex, elementsHandler)){

            if (elementsHandler.crossesElement(initialPoint, horiApex) | elementsHandler.crossesElement(horiApex, terminalPoint)){
                if (elementsHandler.crossesElement(initialPoint, vertApex) | elementsHandler.crossesElement(vertApex, terminalPoint)){
                    // Both corners are blocked, so the route falls back to a straight line with
                    // the apex collapsed onto the start.
                    drawingSetting = DrawingMethod.IT;
                    apex = initialPoint;
                }
                else{
                    drawingSetting = DrawingMethod.YX;
                    apex = vertApex;
                }
            }
            else{
                drawingSetting = DrawingMethod.XY;
                apex = horiApex;
            }
        }
        else{
            if (elementsHandler.crossesElement(initialPoint, vertApex) | elementsHandler.crossesElement(vertApex, terminalPoint)){
                if (elementsHandler.crossesElement(initialPoint, horiApex) | elementsHandler.crossesElement(horiApex, terminalPoint)){
                    drawingSetting = DrawingMethod.IT;
                    apex = initialPoint;
                }
                else{
                    drawingSetting = DrawingMethod.XY;
                    apex = horiApex;
                }
            }
            else{
                drawingSetting = DrawingMethod.YX;
                apex = vertApex;
            }
        }

    }

    /**
     * Draws one straight segment as the wire texture stretched to the segment length and rotated
     * about its start point; a zero-length segment draws nothing.
     */
    private void drawConnection(SpriteBatch batch, Vector2 initialPoint, Vector2 terminalPoint){
        float dx = terminalPoint.x - initialPoint.x;
        float dy = terminalPoint.y - initialPoint.y;
        if (dx == 0 && dy == 0){
            return;
        }
        float angle;
        if (dx == 0){
            angle = (float) Math.PI/2 * Math.signum(dy);
        }
        else {
            // atan alone only covers -90 to 90 degrees, so a leftward segment gets 180 degrees
            // added. Example: dx=-3, dy=3 gives atan(-1) = -45 degrees, plus 180 = 135 degrees.
            angle = (float) Math.atan(dy / dx);
            if(dx < 0){
                angle += Math.PI;
            }
        }
        float angleDeg = (float) (angle * (180 / Math.PI));
        float length = (float) Math.sqrt(Math.pow(dx,2) + Math.pow(dy,2));
        // The connection equal to SharedVariables.cs is drawn with the selected texture at twice
        // the thickness. The shared ConstHandler.wire_thickness is doubled and then halved back
        // around the draw, so other wires keep the normal width.
        if(this.equals(SharedVariables.cs)){
            ConstHandler.wire_thickness *= 2;
            batch.draw(selWireRegion, initialPoint.x, initialPoint.y, 0 ,0, length, ConstHandler.wire_thickness,1,1,angleDeg);
            ConstHandler.wire_thickness /= 2;
        }
        else {
            batch.draw(wireRegion, initialPoint.x, initialPoint.y, 0 ,0, length, ConstHandler.wire_thickness,1,1,angleDeg);
        }
        if(ConstHandler.debug){
            Color c = batch.getColor();
            batch.setColor(c.r, c.g, c.b, 0.5f);
            // Shifts the start by con_dist times (sin, -cos) of the angle. With the scaled angle
            // in radians that is a perpendicular offset, so the half-transparent box of height
            // 2*con_dist is centred on the wire, matching the band handleSelectingCon tests.
            batch.draw(clickboxTextureRegion, initialPoint.x + ConstHandler.con_dist*(float) Math.sin(SharedVariables.deg_to_rad*angleDeg), initialPoint.y - ConstHandler.con_dist*(float) Math.cos(SharedVariables.deg_to_rad*angleDeg), 0 ,0, length, ConstHandler.con_dist*2,1,1,angleDeg);
            batch.setColor(c.r, c.g, c.b, 1);
        }
    }

    public Vector2 getInitialPoint(){
        return initialPoint;
    }
    public Vector2 getTerminalPoint(){
        return terminalPoint;
    }


    /**
     * Sums the distances from every element position to the candidate corner; a larger total means
     * the corner lies farther from elements overall. With no elements both corners score 0 and
     * tie, so the vertical corner is tried first.
     */
    private Float errorApex(Vector2 apexVec, ElementsHandler elementsHandler){
        Float error = 0f;
        for(ElementObject e : elementsHandler.getElementsList()){
            error += e.getPosition().dst(apexVec);
        }
        return error;
    }

    /**
     * For an L route returns the corner. For a straight line returns a new vector at the midpoint;
     * for example, (0,0) and (10,20) give (5,10).
     */
    public Vector2 getApex(){
        if (drawingSetting == DrawingMethod.YX || drawingSetting == DrawingMethod.XY){
            return apex;
        }
        else if (drawingSetting == DrawingMethod.IT){
            return initialPoint.cpy().add(terminalPoint).scl(0.5f);
        }
        else{
            return initialPoint.cpy().add(terminalPoint).scl(0.5f);
        }
    }

    /**
     * Perpendicular distance of the click from the line through ci and cf: the cross product of
     * the segment and the click offset, divided by the segment length. Example: ci (0,0), cf
     * (10,0) and click (4,3) give |0*4 - 10*3| / 10 = 3.
     */
    private float get_del_v(Vector2 ci, Vector2 cf, Vector2 clickVec){
        float dx = cf.x - ci.x;
        float dy = cf.y - ci.y;
        return Math.abs((float) 1/(float) Math.pow(Math.pow(dx,2) + Math.pow(dy,2), 0.5)
                * (dy * (clickVec.x -ci.x) - dx*(clickVec.y - ci.y)));

    }

    /**
     * Signed distance of the click along the segment from ci: the dot product divided by the
     * length, which gives 4 for the same example. It is negative before ci and above the length
     * past cf.
     */
    private float get_del_u(Vector2 ci, Vector2 cf, Vector2 clickVec){
        float dx = cf.x - ci.x;
        float dy = cf.y - ci.y;
        return (float) 1/(float) Math.pow(Math.pow(dx,2) + Math.pow(dy,2), 0.5)
                * (dx * (clickVec.x -ci.x) + dy*(clickVec.y - ci.y));
    }

    /**
     * Tracks selection across frames through the shared SharedVariables.ch. The first touched
     * frame stores a copy of this connection there. A later frame still touching it finds equals
     * true, adds the frame time to th, and with th above zero copies ch into SharedVariables.cs
     * and empties ch. Each replaced connection is disposed first, so its textures are released.
     */
    private boolean handleSelectingCon(Vector2 ci, Vector2 cf, Vector2 clickVec){
        boolean touched = Gdx.input.isTouched();
        boolean selected = false;
        // Releasing the touch empties ch and resets th, so a selection needs the touch to stay on
        // the wire for two successive frames.
        if(!touched){
            if(!SharedVariables.ch.isNull()) {
                SharedVariables.ch.dispose();
                SharedVariables.ch = new Connection();
            }
            th = 0;
            return selected;
        }
        float del_u = get_del_u(ci,cf, clickVec);
        float del_v = get_del_v(ci,cf, clickVec);
        float dx = cf.x - ci.x;
        float dy = cf.y - ci.y;
        // For a zero-length segment the divisions give NaN, every comparison below is false, and
        // the segment can never be hit.
        float t_length = (float) Math.pow(Math.pow(dx,2) + Math.pow(dy,2), 0.5);
        // if between u_c_i & u_c_f and between del_v_c_i & del_v_c_f
        if (0 < del_u & del_u < t_length & -1 * ConstHandler.con_dist < del_v & del_v < ConstHandler.con_dist){
            // With the example above, del_u of 4 lies in (0,10), and del_v of 3 is inside the band
            // when con_dist is above 3, so the touch hits.
            selected = true;
            if(equals(SharedVariables.ch)) {
                th += Gdx.graphics.getDeltaTime();
            }
            else {
                th = 0;
                SharedVariables.ch.dispose();
                SharedVariables.ch = new Connection(this);
            }
        }
        if (th > 0){
            SharedVariables.cs.dispose();
            SharedVariables.cs = new Connection(SharedVariables.ch);
            SharedVariables.ch.dispose();
            SharedVariables.ch = new Connection();
            th = 0;
        }

        return selected;
    }






    // control of connection methods
    /////////////////////////////////////////////////////////////////////////////////////////////


    public boolean isNull(){
        // true if all ports are null
        for (int[] port: getPorts()){
            // Empty only when every port matches SharedVariables.p0; a list with no ports also
            // counts as empty.
            if(!portEqual(port, SharedVariables.p0)){
                return false;
            }
        }
        return true;
    }

    /**
     * Stores a copy of the array, so the caller may reuse or change portVec afterwards.
     */
    public void setPort(int index, int[] portVec){
        ports.set(index, portVec.clone());
    }

    /**
     * Asks the owning element for the position of its wire port. An element id that is not found,
     * such as a removed element's, throws, so ConnectionHandler.updateConnections removes such
     * connections before updating them.
     */
    public Vector2 getPortLocation(int index){
        int[] portVec = ports.get(index);
        int element_id = portVec[0];
        int portIndex = portVec[1];
        if(SharedVariables.elementsHandler.containsElementId(element_id)){
            return SharedVariables.elementsHandler.elementWithId(element_id).getWirePortLoc(portIndex);
        }
        else{
            throw new RuntimeException("attempting to get location of element with invalid element_id");
        }
    }

    /**
     * Marks the port connected on its element every frame. Like getPortLocation, it throws when
     * the element id is not found.
     */
    public void setPortConnected(int index){
        int[] portVec = ports.get(index);
        int element_id = portVec[0];
        int portIndex = portVec[1];
        if(SharedVariables.elementsHandler.containsElementId(element_id)){
            SharedVariables.elementsHandler.elementWithId(element_id).setPortConnected(portIndex, true);
        }
        else{
            throw new RuntimeException("attempting to set element with invalid element_id to be selected");
        }
    }

    /**
     * Unlike setPortConnected, does nothing when the element is gone, which lets ConnectionHandler
     * call it on connections whose elements were removed.
     */
    public void setPortDisconnected(int index){
        int[] portVec = ports.get(index);
        int element_id = portVec[0];
        int portIndex = portVec[1];
        if(SharedVariables.elementsHandler.containsElementId(element_id)){
            SharedVariables.elementsHandler.elementWithId(element_id).setPortConnected(portIndex, false);
        }
    }

    /**
     * Returns the live list, not a copy; equals, isNull and the save string all read it.
     */
    public ArrayList<int[]> getPorts(){
        return ports;
    }

    /**
     * Counts list entries, empty ports included, so a fresh connection reports 2.
     */
    public int connectedPorts(){
        return ports.size();
    }

    public int[] getPortVec(int index){
        return ports.get(index);
    }

    /**
     * Releases the textures this connection loaded; call it when the connection is dropped.
     */
    public void dispose(){
        wireTexture.dispose();
        selWireTexture.dispose();
        // The clickbox texture exists only when ConstHandler.debug was set at construction.
        if (clickboxTexture != null){
            clickboxTexture.dispose();
        }
    }


    /**
     * Equal when both have the same number of ports and each port here matches some port of the
     * other, regardless of order. ConnectionHandler.addConnection uses this to find duplicates,
     * and the selection code uses it to match SharedVariables.ch and cs.
     */
    @Override
    public boolean equals(Object object){
        if (!(object instanceof Connection)){
            return false;
        }
        Connection otherCon = (Connection) object;
        if (this.connectedPorts() != otherCon.connectedPorts()){
            return false;
        }
        for(int[] thisPort: this.getPorts()){
            boolean eqFound = false;
            for (int[] otherPort : otherCon.getPorts()){
                if (portEqual(thisPort, otherPort)){
                    eqFound = true;
                }
            }
            if(!eqFound){
                return false;
            }
        }
        return true;
    }

    /**
     * Example: ports <3,0> and <5,1> with an IT route give
     * {[portsSelected:<3,0>,<5,1>,],[drawingSetting:IT]}; every port is followed by a comma,
     * including the last.
     */
    @Override
    public String toString(){
        String str = "";

        str += "{";
        str += portsString();

        str += ",";

        str += confString();

        str += "}";

        return str;
    }

    public String portsString(){
        String str = "[portsSelected:";
        for(int[] port: ports){
            str += "<"+port[0]+","+port[1]+">";
            str += ",";
        }

        str += "]";
        return str;
    }

    public String confString(){
        String str;
        switch (drawingSetting){
            case XY:
                str = "[drawingSetting:" + "XY";
                break;
            case YX:
                str = "[drawingSetting:" + "YX";
                break;
            case IT:
                str = "[drawingSetting:" + "IT";
                break;
            default:
                str = "[drawingSetting:" + "UNIDENTIFIED";
                break;
        }
        str += "]";
        return str;
    }

    /**
     * Compares only the first two entries of each array.
     */
    public boolean portEqual(int[] p1, int[] p2){
        return (p1[0] == p2[0] && p1[1] == p2[1]);
    }

    enum DrawingMethod{
        XY, YX, IT
    }

}
