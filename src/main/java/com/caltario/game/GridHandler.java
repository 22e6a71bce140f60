/*
 * Draws a square grid of one sprite, tiled up and right from the screen's bottom-left corner and
 * redrawn at each cell position.
 */
package com.caltario.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public class GridHandler {
    Sprite square;

    public GridHandler() {
        square = new Sprite(new Texture("grid-box.png"));
    }


    public void drawGrid(SpriteBatch batch) {
        // For example, height 1000, compbar_mult 0.2 and h_grid_lines 8 give squares of 100, and
        // width 1050 then gives 10 across.
        float square_size = (Gdx.graphics.getHeight() * (1 - ConstHandler.compbar_mult)) / ConstHandler.h_grid_lines;
        int num_square_across = (int) (Gdx.graphics.getWidth() / square_size);
        for (int i = 0; i < ConstHandler.h_grid_lines + 1; i++) {
            // The extra column fills the strip left when the across count is truncated.
            for (int j = 0; j < num_square_across + 1; j++) {
                square.setX(j * square_size);
                square.setY(i * square_size);
                batch.draw(square, j * square_size, i * square_size, square_size, square_size);
            }
        }
    }
}
