package com.caltario.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;

/**
 * Per-frame touch logic: it drags the element under the touch, selects an element after a hold of
 * select_time, and collects tapped free ports into SharedVariables.selected_ports.
 */
public class TouchHandler
{//This class handles touch IO for dragging elements and connections
    private int dragged_id = -1;//current element being dragged, set to -1 if no element is being dragged
    private int last_dragged_id = -1;//id that was being dragged in the previous update

    private int selected_element = -1;//id of the element being touched currently
    private int last_selected_element = -1;//id of the element that was last touched

    private Vector2 clickOffset = null;//offset vector of click from origin of position of element dragged


    private float clicktime = 0;//time the element been tapped for
    private float deselectTime = 0;//time since the element has been deselected

    public void update(ElementsHandler elementsHandler)
    {
        // The counter resets only once a hold has already reached select_time, which keeps a hold
        // in progress from being cut off by a change of target.
        if(clicktime >= ConstHandler.select_time && selected_element != last_selected_element)
        {//whenever the dragged element changes, the clicktime counter must be reset but only **after** the element has been selected, i.e. if the clicktime >= ConstHandler.select_time
            clicktime = 0;
            last_selected_element = selected_element;
        }

        if(Gdx.input.isTouched())
        {
            SharedVariables.clickV = new Vector2(Gdx.input.getX(), Gdx.graphics.getHeight()-Gdx.input.getY());

            // The early return also skips the update of last_dragged_id, so a touch on the menu
            // bar leaves the drag state from the previous frame.
            if(SharedVariables.clickV.x > Gdx.graphics.getWidth()-ConstHandler.element_menu_bar_size) return;//ignore canvas clicks done on the elements menu bar

            // The dragged element is chosen once, at touch-down, and is kept for the whole touch
            // even when the finger leaves it.
            if(dragged_id == -1)
            {
                dragged_id = elementsHandler.elementContaining(SharedVariables.clickV);
            }

            // The offset is taken only on the first frame of a drag, so the element keeps its grab
            // point instead of snapping its origin to the finger.
            if(dragged_id != -1 && last_dragged_id == -1)
            {
                //just found an element containing click coords, not already dragging an element, calculate OFFSET of click from element.pos
                clickOffset = SharedVariables.clickV.cpy();
                clickOffset.sub(elementsHandler.elementWithId(dragged_id).getPositionReal());
            }

            if(dragged_id == -1 && elementsHandler.containsElementId(SharedVariables.selected_id))
            {
                //deselect the element that was selected before
                elementsHandler.setState(SharedVariables.selected_id, false);
                SharedVariables.selected_id = -1;
            }

            // The hold time only accumulates while the same element stays under the touch across
            // frames.
            if(selected_element == dragged_id && selected_element != -1)//selected_element might still be -1 if nothing was previously selected
            {
                clicktime += Gdx.graphics.getDeltaTime();
            } else
            {
                clicktime = 0;
            }

            selected_element = dragged_id;

            //select element if tapped for long enough
            if(clicktime >= ConstHandler.select_time)
            {
                //deselect the previously selected element and all selected ports

                if(SharedVariables.selected_id != -1) elementsHandler.setState(SharedVariables.selected_id, false);

                // Selecting an element clears every selected port, so element selection and port
                // selection never persist together.
                for(int[] p: SharedVariables.selected_ports) setPortState(elementsHandler, p, false);

                SharedVariables.selected_ports.clear();

                SharedVariables.selected_id = dragged_id;

                clicktime = 0;
            }

            if(dragged_id != -1)
            {//move element position to coords of click if the element being clicked is NOT the background
                //set pos vector to origin
                Vector2 pos = SharedVariables.clickV.cpy();
                //offset the new position vector by the clickOffset so the element does not jump coordinates from its center
                //to its origin
                if(clickOffset != null)
                {
                    pos.sub(clickOffset);
                } else
                {
                    clickOffset = new Vector2(0, 0);
                    //this should not happen, error
                }

                //set element position
                elementsHandler.setpos(dragged_id, pos);
            }

            // pT is recomputed every touched frame; it is added as a selected port only when no
            // element is being dragged, so that drags do not pick up ports.
            setSelectedPort(elementsHandler, SharedVariables.clickV);
            //add selected port to SharedVariables.selected_ports if it's not already there
            if(dragged_id == -1)
            {
                addPort(SharedVariables.pT);
                setPortState(elementsHandler, SharedVariables.pT, true);
            }

            // Touching empty space (pT equal to p0) clears the whole port selection.
            if(porteq(SharedVariables.p0, SharedVariables.pT))
            {//if the touched port equals p0, then remove all ports from selected ports
                for(int[] p: SharedVariables.selected_ports)
                {//set each port in selected_ports to selected false, then remove from selected ports
                    setPortState(elementsHandler, p, false);
                }
                SharedVariables.selected_ports.clear();
            }



            if(SharedVariables.selected_id != -1) elementsHandler.setState(SharedVariables.selected_id, true);
        } else
        {
            dragged_id = -1;
        }

        last_dragged_id = dragged_id;
    }

    private int[] cloneIntArray(int[] ar)
    {
        int[] clone = new int[ar.length];
        for(int i = 0; i < ar.length; i++)
        {
            clone[i] = ar[i];
        }
        return clone;
    }

    private boolean porteq(int[] p1, int[] p2)
    {
        return p1[0] == p2[0] && p1[1] == p2[1];
    }

    private void addPort(int[] p)
    {
        //if selected_ports contains p then do nothing, else add p to selected_ports
        if(porteq(p, SharedVariables.p0)) return;

        for(int[] pC: SharedVariables.selected_ports)
        {
            if(porteq(pC, p)) return;
        }

        // The port is stored as a copy, because pT is one shared array that is overwritten on
        // every frame.
        SharedVariables.selected_ports.add(cloneIntArray(p));
    }

    private void setSelectedPort(ElementsHandler elementsHandler, Vector2 clickV)
    {
        //set pT to the port under the click
        int selected_id = -1;
        int selected_port = -1;
        // The first element in list order that reports a port under the click wins.
        object: for(ElementObject element: elementsHandler.elementslist)
        {
            selected_port = element.getSelectedPort(clickV);
            if(selected_port != -1)
            {
                selected_id = element.getId();
                break object;
            }
        }

        if(selected_id != -1 && selected_port != -1)
        {
            SharedVariables.pT[0] = selected_id;
            SharedVariables.pT[1] = selected_port;
        } else
        {//if nothing is selected then we set pT to (i,n) = (-1,-1), since this is the NaPort
            SharedVariables.pT[0] = -1;
            SharedVariables.pT[1] = -1;
        }

        //ports that are already part of a connection cannot be selected
        for(Connection conn: SharedVariables.connections)
        {
            for(int[] p: conn.getPorts())
            {
                if(conn.portEqual(p, SharedVariables.pT))
                {
                    SharedVariables.pT[0] = -1;
                    SharedVariables.pT[1] = -1;
                }
            }
        }
    }

    private void setPortState(ElementsHandler elementsHandler, int[] port, boolean state)
    {

        // p0 marks "no port", so it has no element to update.
        if(port[0] == SharedVariables.p0[0] && port[1] == SharedVariables.p0[1]) return;

        // Skipped when the element id is not present, so ports of elements that no longer exist do
        // nothing.
        if(!elementsHandler.containsElementId(port[0])) return;


        elementsHandler.elementWithId(port[0]).setPortSelected(port[1], state);
    }
}
