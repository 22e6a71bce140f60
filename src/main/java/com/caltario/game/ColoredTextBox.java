package com.caltario.game;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;

/*
 * ColoredTextBox is similar to the TextBox class.  However it can take a 
 * user supplied color such that the object is painted in the passed color.
 */
public class ColoredTextBox extends TextBox { 
	private Color color;
	/**
	 * Width is passed as 0 because getWidth works it out from the text length.
	 */
	public ColoredTextBox(Vector2 position, float height, Color color) {
		super(position, 0, height);
		this.color = color;
	}
	
	/**
	 * If no color is given, the box draws in white.
	 */
	public ColoredTextBox(Vector2 position, float height) {
		super(position, 0, height);
		this.color = Color.WHITE;
	}
	
	
    @Override
    public float getWidth() {
        // Width grows with the text. Example: 5 characters, ratio 0.5 and height 20 give 50.
        return getText().length() * ConstHandler.width_to_height_ratio * getHeight();
    }
    
    
    @Override
    public void draw(SpriteBatch batch){
    	// Takes the spritebatch's current color, and temporarily set the 
        // color to be the element's current color
    	Color tempColor = new Color(batch.getColor());
        batch.setColor(this.color);
        super.draw(batch);
        batch.setColor(tempColor);   // Restore the previous color
    }
    
    @Override
    public void draw(SpriteBatch batch, boolean is_screen_space){
    	// Same save and restore as draw(batch), so color does not leak into later draws.
    	Color tempColor = new Color(batch.getColor());
    	batch.setColor(this.color);
    	super.draw(batch, is_screen_space);
    	batch.setColor(tempColor);
    }
    
    
    public void setColor(Color inputColor){
    	this.color = inputColor;
    }

}
