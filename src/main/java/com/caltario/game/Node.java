/*
 * A circuit node: a group of element ports joined by wires, each port held as an int pair of
 * element id and port number. Every new Node takes the next value of a class-wide counter as its
 * node_num, which NodeManager later overwrites; node_index is a separate position that is set from
 * outside.
 */
package com.caltario.game;

import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class Node {
    private static int largest_id = -1;
    public int node_num;
    public int node_index;

    public ArrayList<int[]> ports;

    public Node() {
        this.node_num = ++largest_id;

        this.ports = new ArrayList<int[]>();
    }

    public void getAverageLoc() {
        Vector2 avgOverlap = new Vector2();

    }
    public void addPort(int[] port) {
        ports.add(port);
    }

    public List<int[]> getPorts() {
        return this.ports;
    }

    public int getNodeNum() {
        return this.node_num;
    }

    public int getNodeIndex() {
        return this.node_index;
    }

    public void setNodeIndex(int index) {
        this.node_index = index;
    }

    public String toString() {
        String str = "[";
        str += "Node id:" + Integer.toString(this.getNodeNum());
        str += ",ports:";
        str += Arrays.deepToString(this.ports.toArray());
        str += "]";

        return str;
    }
}
