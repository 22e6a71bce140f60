/*
 * Groups element ports into electrical nodes from the shared wire connections and keeps the lookup
 * tables in SharedVariables that other code reads. update has to run again whenever connections
 * change. In it, makeNodes rebuilds the node list, buildIdsToNodesMap maps each element id to the
 * nodes on its two ports, and, while the circuit runs, findGroundNode picks the ground element's
 * node. labelNodes then draws each node's voltage from SharedVariables.nodeVoltages, and
 * containsFloatingNode reports elements with an unconnected port.
 */
package com.caltario.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class NodeManager {
    /**
     * Label boxes are cached by node number, so each node's label is created once and afterwards
     * only gets new text and a new position.
     */
    Map<Integer, LabelTextBox> nodeLabelTextBoxs;

    public NodeManager() {
        this.nodeLabelTextBoxs = new HashMap<Integer, LabelTextBox>();

        SharedVariables.nodes = new ArrayList<Node>();
    }

    public void update(ElementsHandler elementsHandler) {
        makeNodes();
        buildIdsToNodesMap();
        if (SharedVariables.run_circuit) {
            findGroundNode(elementsHandler);
        }

    }

    /**
     * True when any element has port 0 or port 1 not marked connected, and false for an empty
     * element list; the loop checks every element instead of stopping at the first hit.
     */
    public boolean containsFloatingNode(ElementsHandler elementsHandler) {
        boolean ret = false;
        for (ElementObject element : elementsHandler.getElementsList()) {
            ret |= !element.isPortConnected(0);
            ret |= !element.isPortConnected(1);


        }

        return ret;
    }

    /**
     * Sum of the distances from pos to every element's position; a larger sum means the point lies
     * farther from the elements overall.
     */
    private Float errorApex(Vector2 pos, ElementsHandler elementsHandler) {
        Float error = 0f;
        for (ElementObject tempElement : elementsHandler.getElementsList()) {
            error += tempElement.getPosition().dst(pos);
        }
        return error;
    }

    public void labelNodes(SpriteBatch batch, ElementsHandler elementsHandler) {

        if (SharedVariables.nodeVoltages == null)
            return;

        // Among the connections that touch this node, picks the apex with the largest summed
        // distance from all elements, so the label tends to sit away from the parts; a node with
        // no matching connection keeps the position (0, 0).
        for (Node node : SharedVariables.nodes) {
            float highestError = 0;
            Vector2 apexPos = new Vector2(0, 0);
            for (Connection connection : SharedVariables.connections) {
                if (node.getPorts().contains(connection.getPortVec(0)) || node.getPorts().contains(connection.getPortVec(1))) {
                    if (errorApex(connection.getApex(), elementsHandler) > highestError) {
                        apexPos = connection.getApex();
                        highestError = errorApex(connection.getApex(), elementsHandler);
                    }
                }
            }
            if (nodeLabelTextBoxs.get(node.getNodeNum()) == null) {
                LabelTextBox nodeLabel = new LabelTextBox(null, ConstHandler.node_label_height) {
                    @Override
                    public void draw(SpriteBatch batch) {
                        super.drawRedText(batch);
                    }
                };
                nodeLabelTextBoxs.put(node.getNodeNum(), nodeLabel);
            }
            // The voltage table is read by node number, so it needs an entry for every node
            // number; the value is formatted as a phasor with a V suffix.
            String label = SharedVariables.nodeVoltages.get(node.getNodeNum()).
                    toString(ComplexNumber.StringSetting.ALWAYS_PHASOR).concat("V");
            nodeLabelTextBoxs.get(node.getNodeNum()).setText(label);
            float labelWidth = nodeLabelTextBoxs.get(node.getNodeNum()).getWidth();
            float labelHeight = nodeLabelTextBoxs.get(node.getNodeNum()).getHeight();
            // Offsets the apex by half the label's width and height: a 40 by 10 label at apex
            // (100, 50) is given position (80, 45).
            apexPos.add(new Vector2(labelWidth * -0.5f, labelHeight * -0.5f));
            nodeLabelTextBoxs.get(node.getNodeNum()).setPosition(apexPos);
            nodeLabelTextBoxs.get(node.getNodeNum()).draw(batch);
        }
    }

    /**
     * Looks up the port's element, marks that port as connected as a side effect, and returns its
     * wire attachment point; an element id the handler does not contain throws.
     */
    private Vector2 getPortLocation(int[] port, ElementsHandler elementsHandler) {
        if (!elementsHandler.containsElementId(port[0])) {
            throw new RuntimeException("attempting to find location of invalid port: " + Arrays.toString(port));
        } else {
            elementsHandler.elementWithId(port[0]).setPortConnected(port[1], true);
            return elementsHandler.elementWithId(port[0]).getWirePortLoc(port[1]);
        }
    }

    /**
     * Gives consecutive indexes from 0 to every node except ground, in list order: with nodes 0 to
     * 3 and ground node 1, nodes 0, 2 and 3 get indexes 0, 1 and 2. groundNode must be non-null
     * here.
     */
    private void indexNodes() {
        int index = 0;
        for (Node node : SharedVariables.nodes) {
            if (node.getNodeNum() != SharedVariables.groundNode.getNodeNum()) {
                node.setNodeIndex(index);
                index++;
            }
        }
    }

    public void printIdToNodes() {
        if (SharedVariables.idToNodesMap == null) {
            Gdx.app.log(ConstHandler.TAG, "idToNodes: {}");
            return;
        }
        String outStr = "{";
        for (Integer i : SharedVariables.idToNodesMap.keySet()) {
            outStr += i.toString() + ": " + Arrays.deepToString(SharedVariables.idToNodesMap.get(i)) + ",";
        }
        outStr += "}";
        Gdx.app.log(ConstHandler.TAG, "idToNodes: " + outStr);
    }

    /**
     * Each element id maps to a two-slot array indexed by port number, holding the node on that
     * port; a slot stays null when its port is in no node, and port numbers must be 0 or 1 to fit
     * the array.
     */
    private void buildIdsToNodesMap() {
        SharedVariables.idToNodesMap = new HashMap<Integer, Node[]>();

        // go through each node
        for (Node n : SharedVariables.nodes)
            // for each port on each node
            for (int[] port : n.getPorts()) {
                // take port id and num, and map to node
                int portId = port[0];
                int portNum = port[1];
                // if Map does not contain this id, then just create a new array
                // of length 2 mapped to the id
                if (SharedVariables.idToNodesMap.get(portId) == null) {
                    SharedVariables.idToNodesMap.put(portId, new Node[2]);
                }

                SharedVariables.idToNodesMap.get(portId)[portNum] = n;
            }
    }

    /**
     * Each connection is a wire between two ports, and ports linked by any chain of wires end up
     * in one node, because nodes that a wire bridges are merged.
     */
    private void makeNodes() {
        // The list is rebuilt from scratch on every call, and each new Node moves the class-wide
        // counter on; the renumbering at the end makes the final numbers independent of it.
        SharedVariables.nodes = new ArrayList<Node>();

        // construct nodes
        for (Connection conn : SharedVariables.connections) {
            // IDs of the two nodes that we connect
            int node1ID = -1;
            int node2ID = -1;

            for (Node curNode : SharedVariables.nodes) {
                // this node, do any of its ports match the i and j port
                // of our connection

                for (int[] portVec : curNode.ports) {
                    // equality between port vecs
                    if (portEq(portVec, conn.getPortVec(0))) {
                        // we found a node with a port equal to the i-th port of the
                        // connection
                        node1ID = curNode.node_num;
                    }

                    if (portEq(portVec, conn.getPortVec(1))) {
                        // we found a node with port equal to the j-th port of the
                        // connection
                        node2ID = curNode.node_num;
                    }
                }
            }

            // if both ports are already on nodes, merge those nodes into a new one
            if (node1ID != -1 && node2ID != -1) {
                Node n = new Node();

                // move the ports of the connected nodes into the new node
                for (int i = 0; i < SharedVariables.nodes.size(); i++) {
                    if (SharedVariables.nodes.get(i).node_num == node1ID || SharedVariables.nodes.get(i).node_num == node2ID) {
                        n.ports.addAll(SharedVariables.nodes.get(i).ports);
                        // remove the nodes that are connected
                        SharedVariables.nodes.remove(i);
                        // Removal shifts later nodes down by one, so the index steps back to test
                        // the node that moved into slot i.
                        i--;
                    }
                }
                SharedVariables.nodes.add(n);
            } // only one of the ports are on a node
            else if (node1ID == -1 && node2ID != -1) {
                // add the other port to the node2ID
                for (int i = 0; i < SharedVariables.nodes.size(); i++) {
                    if (SharedVariables.nodes.get(i).node_num == node2ID) {
                        SharedVariables.nodes.get(i).addPort(conn.getPortVec(0));
                    }
                }

            } else if (node1ID != -1 && node2ID == -1) {
                // add the other port to the node1ID
                for (int i = 0; i < SharedVariables.nodes.size(); i++) {
                    if (SharedVariables.nodes.get(i).node_num == node1ID) {
                        SharedVariables.nodes.get(i).addPort(conn.getPortVec(1));
                    }
                }
            } else {
                // make a new node with both ports
                Node n = new Node();
                n.addPort(conn.getPortVec(0));
                n.addPort(conn.getPortVec(1));

                SharedVariables.nodes.add(n);
            }
        }

        // Renumbers the nodes 0 to n-1 in list order, so each node_num matches its position in
        // nodes.
        for (int i = 0; i < SharedVariables.nodes.size(); i++)
            SharedVariables.nodes.get(i).node_num = i;
    }

    /**
     * Compares the element id and the port number, so two separate arrays with equal entries count
     * as the same port.
     */
    private boolean portEq(int[] p1, int[] p2) {
        if (p1[0] == p2[0] && p1[1] == p2[1])
            return true;
        return false;
    }

    public void printNodes() {
        String str = "nodes: ";
        for (Node n : SharedVariables.nodes) {
            str += String.valueOf(n.node_num);
            str += " : ";

            for (int[] port : n.ports) {
                str += "[";
                str += port[0];
                str += ",";
                str += port[1];
                str += "],";
            }

            // remove last comma
            str = str.substring(0, str.length() - 1);
            str += " | ";
        }

        Gdx.app.log(ConstHandler.TAG, str);
    }

    /**
     * Takes the node on port 0 of each element named ground, and the last such element wins. A
     * ground with no node sets groundNode to null, which a later ground can overwrite; with no
     * ground element at all, groundNode keeps its previous value.
     */
    private void findGroundNode(ElementsHandler elementsHandler) {
        for (ElementObject element : elementsHandler.elementslist) {
            if (element.getName().equals("ground")) {
                Node[] groundConnections = SharedVariables.idToNodesMap.get(element.getId());
                if (groundConnections == null) {
                    SharedVariables.groundNode = null;
                    continue;
                }

                SharedVariables.groundNode = groundConnections[0];
            }
        }
    }
}
