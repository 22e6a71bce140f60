/*
 * Draws on-screen error images for whichever errors are currently held in
 * SharedVariables.sysErrors. The textures load once when an instance is created. draw then tests
 * each ACCAError in a fixed order and draws every one present, centred horizontally at y 0 or 50.
 * Several errors can show at once; those at the same height overlap, with later ones drawn on top.
 */
package com.caltario.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public class SystemMessageHandler {
    /**
     * Field initialisers create libGDX textures, so an instance can only be built once the
     * application and its graphics context are running.
     */
    Texture groundErrorTexture = new Texture(Gdx.files.internal("error_messages/add_ground_error.png"));
    Texture cannotSimErrTexture = new Texture(Gdx.files.internal("error_messages/cannot_sim_circuit_error.png"));
    Texture floatingNodeTexture = new Texture(Gdx.files.internal("error_messages/floating_node_error.png"));
    Texture noInternetTexture = new Texture(Gdx.files.internal("error_messages/no_internet_connection.png"));
    Texture connectGroundTexture = new Texture(Gdx.files.internal("error_messages/connect_ground_error.png"));
    Texture enterCircuitNameErrorTexture = new Texture(Gdx.files.internal("error_messages/enter_circuit_name_error.png"));
    Texture circuitAlreadyExistsTexture = new Texture(Gdx.files.internal("error_messages/circuit_already_exists.png"));
    Texture illegalCharsTexture = new Texture(Gdx.files.internal("error_messages/circuit_contains_invalid_chars_error.png"));

    /**
     * The codes that other classes add to SharedVariables.sysErrors; draw maps each one to exactly
     * one texture.
     */
    enum ACCAError{
        DRAW_GROUND_NODE_ERROR,
        CANNOT_SIMULATE_CIRCUIT_ERROR,
        FLOATING_NODE_ERROR,
        NO_INTERNET_CONNECTION_ERROR,
        CONNECT_GROUND_ERROR,
        ENTER_CIRCUIT_NAME_ERROR,
        CIRCUIT_ALREADY_EXISTS_ERROR,
        CIRCUIT_CONTAINS_ILLEGAL_CHAR_ERROR
    }

    /**
     * Must be called between batch.begin and batch.end. The x value centres the image: on a
     * 1000-pixel-wide screen with error_width 400, x is 500 − 200 = 300.
     */
    public void draw(SpriteBatch batch){
        if(SharedVariables.sysErrors.contains(ACCAError.DRAW_GROUND_NODE_ERROR)) {
            drawGroundNodeError(batch);
        }
        if(SharedVariables.sysErrors.contains(ACCAError.CANNOT_SIMULATE_CIRCUIT_ERROR)) {
            drawCannotSimError(batch);
        }
        if(SharedVariables.sysErrors.contains(ACCAError.FLOATING_NODE_ERROR)) {
            drawFloatingNodeError(batch);
        }
        if(SharedVariables.sysErrors.contains(ACCAError.NO_INTERNET_CONNECTION_ERROR)) {
            drawNoInternetConnectionError(batch);
        }
        if(SharedVariables.sysErrors.contains(ACCAError.CONNECT_GROUND_ERROR)) {
            // These four draw at y 0, while ground, cannot-simulate and no-internet use y 50, so
            // two errors in the same group share a spot.
            batch.draw(connectGroundTexture, Gdx.graphics.getWidth() / 2f - ConstHandler.error_width / 2f, 0, ConstHandler.error_width, ConstHandler.error_height);
        }
        if(SharedVariables.sysErrors.contains(ACCAError.ENTER_CIRCUIT_NAME_ERROR)) {
            batch.draw(enterCircuitNameErrorTexture, Gdx.graphics.getWidth() / 2f - ConstHandler.error_width / 2f, 0, ConstHandler.error_width, ConstHandler.error_height);
        }
        if(SharedVariables.sysErrors.contains(ACCAError.CIRCUIT_ALREADY_EXISTS_ERROR)) {
            batch.draw(circuitAlreadyExistsTexture, Gdx.graphics.getWidth() / 2f - ConstHandler.error_width / 2f, 0, ConstHandler.error_width, ConstHandler.error_height);
        }
        if(SharedVariables.sysErrors.contains(ACCAError.CIRCUIT_CONTAINS_ILLEGAL_CHAR_ERROR)) {
            // Scaled to 1.85 times the width and 1.1 times the height; with error_width 400 on a
            // 1000-pixel screen it spans 740 pixels, starting at x 130.
            batch.draw(illegalCharsTexture, Gdx.graphics.getWidth() / 2f - ConstHandler.error_width*1.85f / 2f, 0, ConstHandler.error_width*1.85f, ConstHandler.error_height*1.1f);
        }
    }

    /**
     * Public, so a caller can draw this one image directly without it being in sysErrors.
     */
    public void drawFloatingNodeError(SpriteBatch batch){
        batch.draw(floatingNodeTexture, Gdx.graphics.getWidth()/2f - ConstHandler.error_width/2f, 0, ConstHandler.error_width, ConstHandler.error_height);
    }

    public void drawGroundNodeError(SpriteBatch batch){
        batch.draw(groundErrorTexture, Gdx.graphics.getWidth()/2f - ConstHandler.error_width/2f, 50, ConstHandler.error_width, ConstHandler.error_height);
    }

    public void drawCannotSimError(SpriteBatch batch){
        batch.draw(cannotSimErrTexture, Gdx.graphics.getWidth()/2f - ConstHandler.error_width/2f, 50, ConstHandler.error_width, ConstHandler.error_height);
    }

    private void drawNoInternetConnectionError(SpriteBatch batch) {
        // Widened by a quarter; the centring uses the same widened w, so the image stays centred.
        float w = 1.25f*ConstHandler.error_width;
        batch.draw(noInternetTexture, Gdx.graphics.getWidth() / 2f - w / 2f, 50, w, ConstHandler.error_height);
    }
}
