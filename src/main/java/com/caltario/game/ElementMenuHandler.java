/*
 * Runs the right-edge button column for whatever is selected on the board. update reads touches
 * and either deletes a selected connection or rotates, deletes or opens the value menu of the
 * selected element, and draw paints the column with icons that match the selection. Touches are
 * flipped to bottom-up coordinates and sorted into square bands of height element_menu_bar_size
 * stacked from y 0. State shared with the rest of the game goes through SharedVariables, and the
 * holding flag joins successive update calls into one press.
 */
package com.caltario.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;

public class ElementMenuHandler {
 
	/**
	 * holding stays true from a handled button touch until the touch ends or leaves the column, so
	 * a press held over many frames rotates or deletes only once.
	 */
	private boolean holding = false, value_menu_open = false;
	private String value_text_input = "";
	private Texture bg_texture, rotate_left_texture, rotate_right_texture, value_texture, delete_texture, value_menu_bg_texture;
	
	ElementMenuHandler() {
		bg_texture = new Texture(Gdx.files.internal("element_menu/background.png"));
		rotate_left_texture = new Texture(Gdx.files.internal("element_menu/menu_icons/rotate_left_icon.png"));
		rotate_right_texture = new Texture(Gdx.files.internal("element_menu/menu_icons/rotate_right_icon.png"));
		value_texture = new Texture(Gdx.files.internal("element_menu/menu_icons/value_icon.png"));
		delete_texture = new Texture(Gdx.files.internal("element_menu/menu_icons/delete_icon.png"));
		value_menu_bg_texture = new Texture(Gdx.files.internal("element_menu/value_menu/value_menu_bg.png"));
	}
	
	public void update(ElementsHandler elementsHandler) {
		// handle connection selecting first:
		if (!SharedVariables.cs.isNull() && Gdx.input.isTouched()) {
			// Screen input y counts from the top, so it is flipped to match drawing coordinates,
			// where y 0 is the bottom.
			SharedVariables.clickV = new Vector2(Gdx.input.getX(), Gdx.graphics.getHeight() - Gdx.input.getY());
			if (SharedVariables.clickV.x > Gdx.graphics.getWidth() - ConstHandler.element_menu_bar_size) {
				if (SharedVariables.clickV.y < ConstHandler.element_menu_bar_size) {
					// Ports are pairs of element id and port index; ports whose element no longer
					// exists are skipped.
					for (int[] port : SharedVariables.cs.getPorts()) {
						if (elementsHandler.containsElementId(port[0])) {
							elementsHandler.elementWithId(port[0]).setPortConnected(port[1], false);
							elementsHandler.elementWithId(port[0]).setPortSelected(port[1], false);
						}
					}
					for (int i = 0; i < SharedVariables.connections.size(); i++) {
						if (SharedVariables.connections.get(i).equals(SharedVariables.cs)) {
							SharedVariables.connections.remove(i).dispose();
						}
					}
					// The disposed selection is replaced by a new Connection object rather than
					// null, because this class calls isNull on it in both update and draw.
					SharedVariables.cs.dispose();
					SharedVariables.cs = new Connection();
				}
			}
		}
		
		// handle element menu clicks:
		if (SharedVariables.selected_id != -1 && Gdx.input.isTouched()) {
			SharedVariables.clickV = new Vector2(Gdx.input.getX(), Gdx.graphics.getHeight() - Gdx.input.getY());
			if (SharedVariables.clickV.x > Gdx.graphics.getWidth() - ConstHandler.element_menu_bar_size) {
				// Bands use strict comparisons, so a touch exactly on a border, such as y equal to
				// element_menu_bar_size, hits no button.
				if (SharedVariables.clickV.y < ConstHandler.element_menu_bar_size) {		// value button
					// Ground elements get no value menu. Unlike the other buttons, this branch
					// does not check holding, so it runs on every frame while the touch lasts.
					if (!elementsHandler.elementWithId(SharedVariables.selected_id).getName().equals("ground")) {
						holding = true;
						SharedVariables.freeze_screen = true;
						elementsHandler.set_menu_open(SharedVariables.selected_id, true);
						SharedVariables.androidFunctionsHandler.logACCAEvent(19);
					}
				} else if (SharedVariables.clickV.y > ConstHandler.element_menu_bar_size && SharedVariables.clickV.y < 2*ConstHandler.element_menu_bar_size) {		// rotate_left button
					if (!holding) {
						SharedVariables.androidFunctionsHandler.logACCAEvent(18);
						// Left rotates by +90 degrees and right by -90.
						elementsHandler.setRotation(SharedVariables.selected_id, elementsHandler.getRotation(SharedVariables.selected_id) + 90);
						holding = true;
					}
				} else if (SharedVariables.clickV.y > 2*ConstHandler.element_menu_bar_size && SharedVariables.clickV.y < 3*ConstHandler.element_menu_bar_size) {		// rotate_right button
					if (!holding) {
						SharedVariables.androidFunctionsHandler.logACCAEvent(17);
						elementsHandler.setRotation(SharedVariables.selected_id, elementsHandler.getRotation(SharedVariables.selected_id) - 90);
						holding = true;
					}
				} else if (SharedVariables.clickV.y > 3*ConstHandler.element_menu_bar_size && SharedVariables.clickV.y < 4*ConstHandler.element_menu_bar_size) {		// delete button
					if (!holding) {
						if (!elementsHandler.elementWithId(SharedVariables.selected_id).getName().equals("ground")) {
							// Clearing selected_id stops both the element branch and the icon
							// drawing until another element is selected.
							elementsHandler.delete_element(SharedVariables.selected_id);
							SharedVariables.androidFunctionsHandler.logACCAEvent(20);
							holding = true;
							SharedVariables.selected_id = -1;
						}
					}
				}
			} else {
				// A touch outside the column releases holding, so the next button press counts.
				holding = false;
			}
		} else {
			holding = false;
		}
	}
	
	public void draw(SpriteBatch batch) {
		batch.draw(bg_texture, Gdx.graphics.getWidth() - ConstHandler.element_menu_bar_size, 0,
				ConstHandler.element_menu_bar_size, Gdx.graphics.getHeight());
		
		if (SharedVariables.selected_id != -1) {
			batch.draw(value_texture, Gdx.graphics.getWidth() - ConstHandler.element_menu_bar_size, 0,
						ConstHandler.element_menu_bar_size, ConstHandler.element_menu_bar_size);
			batch.draw(rotate_left_texture, Gdx.graphics.getWidth() - ConstHandler.element_menu_bar_size, ConstHandler.element_menu_bar_size,
						ConstHandler.element_menu_bar_size, ConstHandler.element_menu_bar_size);
			batch.draw(rotate_right_texture, Gdx.graphics.getWidth() - ConstHandler.element_menu_bar_size, 2*ConstHandler.element_menu_bar_size,
						ConstHandler.element_menu_bar_size, ConstHandler.element_menu_bar_size);
			ElementObject elementObject = SharedVariables.elementsHandler.elementWithId(SharedVariables.selected_id);
			if (elementObject != null) {
				if (elementObject.getName() != null) {
					if (!elementObject.getName().equals("ground")) {
						batch.draw(delete_texture, Gdx.graphics.getWidth() - ConstHandler.element_menu_bar_size, 3*ConstHandler.element_menu_bar_size,
							ConstHandler.element_menu_bar_size, ConstHandler.element_menu_bar_size);
					}
				}
			}
		}
		// A selected connection shows its delete icon in the bottom square, the same band that
		// update checks to delete a connection.
		if (!SharedVariables.cs.isNull()) {		// selected a connection but didn't select an element
				batch.draw(delete_texture, Gdx.graphics.getWidth() - ConstHandler.element_menu_bar_size, 0,
						ConstHandler.element_menu_bar_size, ConstHandler.element_menu_bar_size);
		}
	}
	
	/**
	 * Returns true only when each of the first two ports of a equals one of the first two ports of
	 * b. For example, a = [(3,0),(5,1)] and b = [(5,1),(3,0)] gives true. Both lists need at least
	 * two entries.
	 */
	private boolean connectionEq(ArrayList<int[]> a, ArrayList<int[]> b) {
		boolean res = false;
		res |= (porteq(a.get(0), b.get(0)) || porteq(a.get(0), b.get(1)));
		res &= (porteq(a.get(1), b.get(0)) || porteq(a.get(1), b.get(1)));
		return res;
	}
	
	/**
	 * Two ports match when both their element id and their port index are equal.
	 */
	private boolean porteq(int[] a, int[] b) {
		return a[0] == b[0] && a[1] == b[1];
	}
}
