package com.caltario.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;

/**
 * Global layout sizes and flags. Java runs static initializers in textual order, so the pixel
 * sizes below are computed once, at class load, from the platform factors set in the static block.
 */
public class ConstHandler {
	// Variables which shouldn't be changed:
	public static final int h_grid_lines = 10;
	public static float compbar_mult;												// width of the element bar, as a proportion of screen height																			
	public static float k_menu_w, k_menu_h, k_exit_button_size;
	// platform-specific sizes; must run before the values derived from them below:
	static {
		// This block must stay above comp_size and the other derived fields. If it moved below
		// them, they would read compbar_mult and k_menu_* still at 0. Example on Android at 1080
		// px height: comp_size = 0.149 * 1080 ≈ 160.9 px.
		switch( Gdx.app.getType() ) { 
	        case Android: 
	        	compbar_mult = 0.149f;
	    		k_menu_w = 0.4f; k_menu_h = 0.4f;
	    		k_exit_button_size = 0.2f;
	        	break;
	        case Desktop: 
	        	compbar_mult = 0.11f; 
	    		k_menu_w = 0.3f; k_menu_h = k_menu_w;
	        	break;
	        case WebGL: 
	        	compbar_mult = 0.11f; 
	    		k_menu_w = 0.3f; k_menu_h = k_menu_w;
	    		k_exit_button_size = 0.16f;
	        	break;
	        case iOS: 
	        	compbar_mult = 0.14f; 
	    		k_menu_w = 0.4f; k_menu_h = 0.4f;
	        	break;
	        default: 
	        	compbar_mult = 0.14f; 
	    		k_menu_w = 0.4f; k_menu_h = 0.4f;
	    		k_exit_button_size = 0.2f;
	        	break;
		}
	}
	public static boolean debug = false;											// whether to show debugging info
	public static final Color background_color = Color.RED;							// background color
	public static final String[] comp_list = {"resistor", "voltage_source", "current_source", "ground", "capacitor", "inductor"};	// list of names of elements for loading assets properly
	public static final int[] compACCAEvents = {1, 2, 3, 4, 5, 6};
	public static String TAG = "com.caltario.game.android";					// constant string used for displaying debugging text in the Android Logs
	
	// These values can be changed and will propagate throughout the game:
	public static float comp_size = compbar_mult*Gdx.graphics.getHeight();			// width of elements (in pixels)
	public static float port_mult = 0.127f, port_touch_rad_mult = 0.402f;			// port radius and touch radius, as proportions of comp_size
	/**
	 * With comp_size ≈ 160.9, port_rad ≈ 20.4 px and port_touch_rad ≈ 64.7 px. The larger touch
	 * radius makes ports easier to hit with a finger.
	 */
	public static float port_rad = port_mult*comp_size, port_touch_rad = port_touch_rad_mult*comp_size;		// normal port radius and the radius of the ports for touch-based input
	public static float select_time = 0.1f;											// the time constant for how fast an element becomes selected, in seconds
	public static float wire_mult = 0.02f;											// width of wires, as a proportion of comp_size
	public static float wire_thickness = wire_mult*comp_size;						// width of wires (in pixels)
	public static float epsilon = 1;												// this value is used when snapping a connection rectangle to another rectangle; two edges are said to be "touching" if they are within epsilon of each other
	public static float con_dist_mult = 0.305f;										// this value is proportional to comp_size to determine when a connection is long enough to be considered a valid connection (measured in pixels); this mainly prevents single ports from showing up as excess wires that go nowhere
	public static float con_dist = con_dist_mult*comp_size;											// minimum length of a connection (measured in pixels); this mainly prevents single ports from showing up as excess wires that go nowhere
	public static float con_deselect_time = 0.05f;									// the time for a connection to become fully deselected
	public static float element_menu_bar_mult = 0.93f;								// the size of element_menu_bar buttons, as a proportion of comp_size
	public static float element_menu_bar_size = element_menu_bar_mult*comp_size;					// the size of element_menu_bar buttons (in pixels)
	/**
	 * Scales k_exit_button_size by screen height. This is only as set by the platform branch
	 * above.
	 */
	public static float exit_button_size = k_exit_button_size * Gdx.graphics.getHeight();
	public static float keyboard_w = Gdx.graphics.getWidth() * 0.27f, keyboard_h = Gdx.graphics.getHeight() * 0.8f;	// size of the keyboard image
	/**
	 * The period is the reciprocal of the frequency: 1/3 ≈ 0.333 s per blink.
	 */
	public static float cursor_blink_frequency = 3f, cursor_period = 1f/cursor_blink_frequency ;
	public static float width_to_height_ratio = 0.65f;								// the width of a resistor divided by the length
	/**
	 * Menu width follows screen width and menu height follows screen height, so the menu's aspect
	 * ratio changes with the screen.
	 */
	public static float menu_w = k_menu_w * Gdx.graphics.getWidth(), menu_h = k_menu_h * Gdx.graphics.getHeight();
															
	// things in the element menus only
	public static float k_menu_button_h = .3f, menu_button_h = k_menu_button_h * menu_h;
	public static float k_menu_button_w = .3f, menu_button_w = k_menu_button_w * menu_w;		// the width and height of the delete and rotate buttons
	public static float k_menu_button_space = .1f, menu_button_space = k_menu_button_space * menu_h;
	public static float k_space = 0.05f, space_h = k_space * menu_h;
	public static float k_textbox_w = 0.7f, textbox_w = k_textbox_w * menu_w;		// the width and height of the textbox
	public static float k_textbox_h = 0.16f, textbox_h = k_textbox_h * menu_h;
	public static float k_label_width = 1.7f, label_width = k_label_width * comp_size;
	public static float k_label_height = 0.24f, label_height = k_label_height * comp_size;
	public static float k_cur_label_height = 0.25f, cur_label_height = k_cur_label_height * comp_size;
	public static float k_node_label_height = 0.26f, node_label_height = k_node_label_height * comp_size;
	public static float k_error_width = 0.39f, error_width = k_error_width * Gdx.graphics.getWidth();
	/**
	 * Height is derived from error_width, not from screen height. At 1920 px width: error_width ≈
	 * 748.8 px, error_height ≈ 89.9 px.
	 */
	public static float k_error_hw = 0.12f, error_height = k_error_hw * error_width;
	public static float runsLeftTextboxMult = 0.4f;
	
	public static boolean unlockedFullAccess = false;
	// saves screen:
	public static float savesBannerThickness = comp_size, savesArrowsThickness = savesBannerThickness;
	public static float savesLabelTextOffset = 0.03f * Gdx.graphics.getWidth();
	/**
	 * Floors to a whole font size. Example: 0.5 * 160.9 → 80.
	 */
	public static int saveTitleFontSize = (int)Math.floor(0.5f*comp_size);
	public static int savesNX = 2, savesNY = 3;
	public static float savesPercentBarX = 0.75f, savesPercentBarY = 0.55f, savePercentText = 0.37f;
	public static float saveTextOffsetPercentX = 0.04f, saveTextOffsetPercentY = 0.1f;
	public static float saveDeleteSizePercent = 0.5f;
	public static float arrowsWidthMult = 0.7f, arrowsOffsetMult = 0.2f;
	public static float noSaveMult = 0.1f; 
	
	private int trialPeriod = 2;
}
