/*
 * Builds and draws the circuit editor's top bar and turns touches on it into actions. The bar
 * holds a row of component icons on the left and run, home, clear, save and open buttons packed in
 * from the right edge. The constructor loads every texture and lays out positions once from the
 * screen size, and drawBar paints the background and then the icons. addSelectComp polls the touch
 * through selectedComp and places a touched component as a new element. The buttons act through
 * flags in SharedVariables, and saving checks a typed name before appending the serialized circuit
 * to the saves preference string.
 */
package com.caltario.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.caltario.game.util.ScreenEnum;
import com.caltario.game.util.ScreenManager;

import de.tomgrill.gdxdialogs.core.GDXDialogs;
import de.tomgrill.gdxdialogs.core.GDXDialogsSystem;
import de.tomgrill.gdxdialogs.core.dialogs.GDXTextPrompt;
import de.tomgrill.gdxdialogs.core.listener.TextPromptListener;

import java.util.HashSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CompBarHandler {
    /**
     * One sprite per entry of comp_list, in the same order, so an index computed from a touch
     * position maps to both the sprite and the component name.
     */
    private Sprite compSpriteArray[] = new Sprite[ConstHandler.comp_list.length];
    private long lastRunCircuitTime = System.currentTimeMillis();
    /**
     * Set while the save prompt is showing and cleared on every confirm and cancel path, so
     * repeated touches on the save button open only one prompt.
     */
    boolean dialogopen = false;
    private Texture clearCircuitTexture;
    private Sprite backgroundSprite;
    private Sprite runButtonSprite;
    private TextBox runsLeftTextBox;
    private Texture runsLeftLabelTexture;
    private Texture homeTexture;
    private Texture saveTexture;
    private Texture openTexture;
    private String selectedcomp;
    GDXDialogs dialogs;

    public CompBarHandler() {
        // loop through all the components and create sprites for them by using the texture file
        for (int i = 0; i < ConstHandler.comp_list.length; i++) {
            String comp = ConstHandler.comp_list[i];
            Texture compTexture = new Texture(Gdx.files.internal("comp_symbols/" + comp + ".png"));
            Sprite compSprite = new Sprite(compTexture);
            // Icons sit side by side from the left edge, with icon i starting at comp_size * i;
            // the y value puts their bottom edge on the bar's lower border, since drawing
            // coordinates count up from the bottom. For example, a height of 1000 and compbar_mult
            // 0.1 give y = 900.
            compSprite.setPosition(ConstHandler.comp_size * i,
                    Gdx.graphics.getHeight() * (1 - ConstHandler.compbar_mult));
            compSprite.setSize(ConstHandler.comp_size, ConstHandler.comp_size);
            compSpriteArray[i] = compSprite; // add to sprite array
        }

        clearCircuitTexture = new Texture("comp_menu/x_close.png");
        backgroundSprite = new Sprite(new Texture("comp_background.png"));
        runButtonSprite = new Sprite(new Texture("comp_menu/run_button.png"));
        runButtonSprite.setSize(ConstHandler.comp_size, ConstHandler.comp_size);
        // The run button takes the last slot at the right edge; drawComponents places home, clear,
        // save and open in the next four slots leftward, and selectedComp hit-tests those same
        // slots.
        runButtonSprite.setPosition(Gdx.graphics.getWidth() - ConstHandler.comp_size, Gdx.graphics.getHeight() *
                (1 - ConstHandler.compbar_mult));
        Vector2 runsLeftTextBoxBasePos = new Vector2(Gdx.graphics.getWidth() -
                ConstHandler.comp_size * 6.8f, Gdx.graphics.getHeight() * (1 - ConstHandler.compbar_mult));
        // Vertical offset that centres the text box in the bar: half of the bar height minus the
        // box height, which is comp_size * runsLeftTextboxMult.
        Vector2 offsetVector = new Vector2(0, (ConstHandler.compbar_mult * Gdx.graphics.getHeight() -
                ConstHandler.comp_size * ConstHandler.runsLeftTextboxMult) * 0.5f);
        runsLeftTextBox = new ColoredTextBox(runsLeftTextBoxBasePos.add(offsetVector),
                ConstHandler.comp_size * ConstHandler.runsLeftTextboxMult, Color.GREEN);
        runsLeftTextBox.setText("15");
        runsLeftLabelTexture = new Texture("labels/runs_left.png");
        homeTexture = new Texture("comp_menu/home.png");
        saveTexture = new Texture("comp_menu/save.png");
        openTexture = new Texture("comp_menu/open.png");
        dialogs = GDXDialogsSystem.install();
    }

    /**
     * The method to draw the background of the component bar
     * @param sb to draw the background on
     */
    private void drawBackground(SpriteBatch sb) {
        float windowWidth = Gdx.graphics.getWidth();
        float windowHeight = Gdx.graphics.getHeight();
        sb.draw(backgroundSprite, 0, windowHeight * (1 - ConstHandler.compbar_mult),
                windowWidth, windowHeight * ConstHandler.compbar_mult);
    }

    private void drawComponents(SpriteBatch sb) {
        for (int i = 0; i < ConstHandler.comp_list.length; i++) {
            Sprite currCompSprite = compSpriteArray[i];
            currCompSprite.draw(sb); // draw components
        }
        runButtonSprite.draw(sb);
        // Each button is drawn one comp_size square further left than the previous one: home at
        // width - 2*comp_size, clear at 3, save at 4 and open at 5.
        sb.draw(homeTexture, Gdx.graphics.getWidth() - ConstHandler.comp_size * 2, Gdx.graphics.getHeight() *
                (1 - ConstHandler.compbar_mult), ConstHandler.comp_size, ConstHandler.comp_size);
        sb.draw(clearCircuitTexture, Gdx.graphics.getWidth() - ConstHandler.comp_size * 3, Gdx.graphics.getHeight() *
                (1 - ConstHandler.compbar_mult), ConstHandler.comp_size, ConstHandler.comp_size);
        sb.draw(saveTexture, Gdx.graphics.getWidth() - ConstHandler.comp_size * 4, Gdx.graphics.getHeight() *
                (1 - ConstHandler.compbar_mult), ConstHandler.comp_size, ConstHandler.comp_size);
        sb.draw(openTexture, Gdx.graphics.getWidth() - ConstHandler.comp_size * 5, Gdx.graphics.getHeight() *
                (1 - ConstHandler.compbar_mult), ConstHandler.comp_size, ConstHandler.comp_size);
    }

    public void drawBar(SpriteBatch sb) {
        // The background is drawn first so the icons and buttons drawn after it appear on top.
        drawBackground(sb);
        drawComponents(sb);
    }

    /**
     * Returns a component name only when the touch hits a component icon; every button touch, and
     * every touch outside the bar, gives null. isTouched reports a held touch, so each call made
     * while the finger stays down acts again.
     */
    public String selectedComp(ElementsHandler eh, final ConnectionHandler cH, CaltaRio CA) {
        if (Gdx.input.isTouched()) { // touched...
            Vector2 touchVector = new Vector2(Gdx.input.getX(), Gdx.input.getY());
            // Touch coordinates count y from the top of the screen, so the bar is the band from 0
            // to height * compbar_mult, unlike the drawing coordinates used above.
            if (touchVector.y <= Gdx.graphics.getHeight() * ConstHandler.compbar_mult) { // only
                // considering the bar
                int comp_index = (int) (touchVector.x / ConstHandler.comp_size);
                if (ConstHandler.comp_list.length >= comp_index + 1) { // found the relevant comp
                    int ACCA_comp_ID_TOUCHED = ConstHandler.compACCAEvents[comp_index];
                    CA.androidFunctionsHandler.logACCAEvent(ACCA_comp_ID_TOUCHED);
                    return ConstHandler.comp_list[comp_index];
                } else if(touchVector.x > Gdx.graphics.getWidth() - ConstHandler.comp_size) { // run
                    SharedVariables.run_circuit = true; // we want to run the circuit
                    SharedVariables.showVoltages = true;
                    SharedVariables.showCurrents = false;
                    SharedVariables.resetRadioButtons = true;
                    // The old shared connection is disposed before being replaced with a fresh
                    // one. Any selected element is deselected, and selected_id is reset to -1, the
                    // value meaning no selection.
                    SharedVariables.cs.dispose();
                    SharedVariables.cs = new Connection();
                    if (SharedVariables.selected_id != -1) {
                        eh.setState(SharedVariables.selected_id, false);
                        SharedVariables.selected_id = -1;
                    }
                } else if (touchVector.x > Gdx.graphics.getWidth() - 2 * ConstHandler.comp_size &&
                        touchVector.x < Gdx.graphics.getWidth() - ConstHandler.comp_size) { // home button
                    // Skipped while a dialog is open or a return home is already pending, so a
                    // held touch requests home only once. Because the slot checks use strict
                    // comparisons, a touch exactly on a slot boundary matches no button.
                    if (!SharedVariables.dialogOpen && !SharedVariables.goHome) {
                        SharedVariables.displayResults = false;
                        SharedVariables.goHome = true;
                        CA.androidFunctionsHandler.logACCAEvent(8); // 8 is the ID for the go home button
                    }
                } else if (touchVector.x > Gdx.graphics.getWidth() - 3 * ConstHandler.comp_size &&
                        touchVector.x < Gdx.graphics.getWidth() - 2 * ConstHandler.comp_size) { // clear button
                    if (!SharedVariables.dialogOpen) {
                        SharedVariables.clearCircuit = true;
                        CA.androidFunctionsHandler.logACCAEvent(7); // 7 is the ID for the clear circuit button
                    }
                } else if (touchVector.x > Gdx.graphics.getWidth() - 4 * ConstHandler.comp_size &&
                        touchVector.x < Gdx.graphics.getWidth() - 3 * ConstHandler.comp_size) { // save button
                    // comp_bar not really a component but since it is on the comp_bar, we use it
                    GDXTextPrompt dialog;
                    if (!dialogopen) { // keeps the save dialog from being opened multiple times at once
                        // Clears the previous run's results before the prompt opens; sysErrors
                        // gets a new set so the listener can add its validation errors to it.
                        SharedVariables.displayResults = false;
                        SharedVariables.sysErrors = new HashSet<SystemMessageHandler.ACCAError>();
                        SharedVariables.nodeVoltages = null;
                        SharedVariables.groundNode = null;
                        SharedVariables.idToNodesMap = null;
                        SharedVariables.nodes = null;
                        dialogopen = true;
                        dialog = dialogs.newDialog(GDXTextPrompt.class);
                        dialog.setTitle("Save Circuit");
                        dialog.setMessage("Enter name of the circuit.");
                        dialog.setCancelButtonLabel("Cancel");
                        dialog.setConfirmButtonLabel("Save Circuit");
                        dialog.setTextPromptListener(new TextPromptListener() {
                            @Override
                            public void confirm(String text) {
                                // user wanted to name the save here so text is the name
                                if (text.isEmpty()) { // user did not enter a name
                                    // Each rejected name records an error, logs event 24 and
                                    // resets dialogopen so the save button works again.
                                    SharedVariables.sysErrors.add(SystemMessageHandler.ACCAError.ENTER_CIRCUIT_NAME_ERROR);
                                    dialogopen = false;
                                    SharedVariables.androidFunctionsHandler.logACCAEvent(24);
                                    return;
                                }
                                // All saves live in one preference string, with each entry wrapped
                                // as <name:...> and separated by '/', so a name is already taken
                                // when '<name:' occurs in it.
                                String savesString = SharedVariables.circuitSaves.getString("saves", "");
                                if (savesString.contains("<" + text + ":")) { // an entry already exists with same name
                                    SharedVariables.sysErrors.add(SystemMessageHandler.ACCAError.CIRCUIT_ALREADY_EXISTS_ERROR);
                                    dialogopen = false;
                                    SharedVariables.androidFunctionsHandler.logACCAEvent(24);
                                    return;
                                }
                                // Allows only letters, digits and spaces, which also keeps '<',
                                // ':', '>' and '/' out of names; the save string uses these
                                // characters to separate fields and entries.
                                Pattern pattern = Pattern.compile("[^a-zA-Z0-9 ]"); // non-alphanumeric character
                                Matcher matcher = pattern.matcher(text);
                                if (matcher.find()) {
                                    SharedVariables.sysErrors.add(SystemMessageHandler.ACCAError.CIRCUIT_CONTAINS_ILLEGAL_CHAR_ERROR);
                                    dialogopen = false;
                                    SharedVariables.androidFunctionsHandler.logACCAEvent(24);
                                    return;
                                }
                                savesString += "/" + getCircuitSerialized(text, cH);
                                SharedVariables.circuitSaves.putString("saves", savesString);
                                // Preferences are written out on flush; until then the new entry
                                // exists only in memory.
                                SharedVariables.circuitSaves.flush();
                                SharedVariables.androidFunctionsHandler.logACCAEvent(21); // 21 is the ID for the save circuit
                                dialogopen = false;
                            }

                            @Override
                            public void cancel() {
                                dialogopen = false;
                            }
                        });
                        // The method returns null right after showing the prompt; the actual save
                        // happens later in the listener.
                        dialog.build().show();
                    }
                } else if (touchVector.x > Gdx.graphics.getWidth() - 5 * ConstHandler.comp_size &&
                        touchVector.x < Gdx.graphics.getWidth() - 4 * ConstHandler.comp_size) { // open saves
                    // comp_bar not really a component but since it is on the comp_bar, we use it
                    ScreenManager.getInstance().showScreen(ScreenEnum.SAVES_MENU, CA, 
                            getCircuitSerialized("temp", cH));
                }
            }
        }
        // Reached when nothing is touched and for every touch that is not on a component icon.
        return null;
    }

    /**
     * Places the touched component as a new element at (0, 0). A second ground is refused. Nothing
     * is added while an element already covers the origin, so repeated calls during one held touch
     * add at most one element until that element is moved away.
     */
    public void addSelectComp(ElementsHandler eh, final ConnectionHandler cH, CaltaRio CA) {
        selectedcomp = selectedComp(eh, cH, CA);
        if (selectedcomp == null)
            return;
        ElementObject obj;
        boolean flag = false;
        for (int i = 0; i < eh.elementslist.size(); i++) {
            obj = eh.elementslist.get(i);
            // flag ends true if any existing element is named ground.
            flag |= obj.getName().equals("ground");
        }
        if (flag & selectedcomp.equals("ground"))
            return;
        Vector2 pos;
        if (eh.elementContaining(new Vector2(0,0)) == -1) {
            pos = new Vector2(0, 0);
            eh.addElement(new ElementObject(selectedcomp,pos));
        }
    }

    /**
     * Builds one save entry of the form <name:elements:connections>, taking the elements part from
     * SharedVariables.elementsHandler. selectedComp uses it for saving and, under the name temp,
     * to hand the current circuit to the saves menu.
     */
    private String getCircuitSerialized(String name, ConnectionHandler cH) {
        return "<" + name + ":" + SharedVariables.elementsHandler.getSaveString() + ":" +
                cH.getSaveString() + ">";
    }
}
