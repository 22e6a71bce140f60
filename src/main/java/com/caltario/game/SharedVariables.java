/*
 * Keeps the editor's state in static fields, so every screen and handler shares one copy and it
 * outlives any single screen. CaltaRio.create resets elementsHandler, connections, cs and ch when
 * the game starts, and the test harness also resets the flags, the selection and the errors before
 * each editor run.
 */
package com.caltario.game;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 * Editor state shared by the handlers. p0 is the empty port {-1,-1}; it comes before cs and ch,
 * the empty selected and hovered connections.
 */
public class SharedVariables {
    /**
     * CaltaRio.create sets this to null; RunsLeftManager and the tests read its element list.
     */
    public static ElementsHandler elementsHandler;
    public static ArrayList<Connection> connections = new ArrayList<Connection>();
    public static ArrayList<Node> nodes = new ArrayList<Node>();
    public static Map<Integer, Node[]> idToNodesMap = new HashMap<Integer, Node[]>();
    public static Node groundNode;
    /**
     * Unlike the other maps it has no initial value, so it is null until code assigns one.
     */
    public static Map<Integer, ComplexNumber> nodeVoltages;
    public static Map<Integer, ComplexNumber> elementCurrents = new HashMap<Integer, ComplexNumber>();
    public static HashSet<SystemMessageHandler.ACCAError> sysErrors = new HashSet<SystemMessageHandler.ACCAError>();

    public static int[] p0 = new int[]{-1, -1};
    public static int[] pT = new int[]{-1, -1};
    public static Connection cs = new Connection();
    public static Connection ch = new Connection();
    public static ArrayList<int[]> selected_ports = new ArrayList<int[]>();
    public static int selected_id = -1;
    public static ArrayList<Integer> deleted_element_ids = new ArrayList<Integer>();
    public static Vector2 clickV = new Vector2();
    public static char key_held = 'u';

    /**
     * SavesScreen reads and rewrites its "saves" string, whose entries are separated by "/".
     */
    public static Preferences circuitSaves;
    public static AndroidFunctions androidFunctionsHandler;
    public static Double deg_to_rad = Math.PI / 180;
    /**
     * RunsLeftManager.setTrialDays copies this from the launcher's trialDaysLeft.
     */
    public static int trailDaysLeft = 0;

    /**
     * The test harness sets these flags back to false before each editor run.
     */
    public static boolean run_circuit = false, displayResults = false, freeze_screen = false;
    public static boolean keypad_open = false, holding_keyboard = false, touching_keyboard_region = false;
    public static boolean dialogOpen = false, goHome = false, clearCircuit = false;
    public static boolean showVoltages = false, showCurrents = false, resetRadioButtons = false;
}
