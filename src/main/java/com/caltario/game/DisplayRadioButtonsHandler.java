/*
 * Shows two toggle buttons on the right screen edge that switch the display of voltages and
 * currents. Each click writes the new state into SharedVariables and logs an event. Each frame the
 * caller runs update, which may first apply a pending reset, and then draw.
 */
package com.caltario.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

class DisplayRadioButtonsHandler {
	protected RadioButton voltageRadioButton, currentRadioButton;
	
	/**
	 * Both buttons share the right-edge x and the side length element_menu_bar_size. The current
	 * button sits 1.5 sizes up, which leaves half a size of gap above the voltage button at y 0.
	 */
	public DisplayRadioButtonsHandler(final AndroidFunctions androidFunctionsHandler) {
		voltageRadioButton = new RadioButton(Gdx.graphics.getWidth() - ConstHandler.element_menu_bar_size,
				0f, ConstHandler.element_menu_bar_size, new Texture("radiobutton/volt_unselected.png"),
				new Texture("radiobutton/volt_selected.png"));
		voltageRadioButton.setClickListener(new RadioButton.RadioButtonClickListener() {
			@Override
			public void onClick(boolean state) {
				SharedVariables.showVoltages = state;
				androidFunctionsHandler.logACCAEvent(9);
			}
		});
		currentRadioButton = new RadioButton(Gdx.graphics.getWidth() - ConstHandler.element_menu_bar_size, 1.5f * ConstHandler.element_menu_bar_size,
				ConstHandler.element_menu_bar_size, new Texture("radiobutton/current_unselected.png"),
				new Texture("radiobutton/current_selected.png"));
		currentRadioButton.setClickListener(new RadioButton.RadioButtonClickListener() {
			@Override
			public void onClick(boolean state) {
				SharedVariables.showCurrents = state;
				androidFunctionsHandler.logACCAEvent(10);
			}
		});
	}
	
	public void draw(SpriteBatch batch) {
		voltageRadioButton.draw(batch);
		currentRadioButton.draw(batch);
	}
	
	public void update() {
		// A pending reset forces voltage on and current off, then clears the flag so it applies
		// only once.
		if (SharedVariables.resetRadioButtons) {
			voltageRadioButton.setState(true);
			currentRadioButton.setState(false);
			SharedVariables.resetRadioButtons = false;
		}
		
		voltageRadioButton.update();
		currentRadioButton.update();
	}
}
