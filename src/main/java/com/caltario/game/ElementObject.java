/*
 * A placed circuit element (source, resistor, capacitor, inductor or ground, chosen by the name
 * string) on a libGDX canvas: it holds a complex value, a position, a rotation in degrees, and
 * selected/connected flags for its two ports. The constructor loads this instance's own textures
 * and sets per-kind label offsets, and dispose releases them. Each frame draw picks one sprite by
 * state and then calls drawPorts, while the label methods read the shared result map by id.
 * handle_menu must run every frame: it spots the opening of the value menu by comparing menuOpen
 * with last frame's value, then parses typed text into the value live.
 */
package com.caltario.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;

public class ElementObject {

    /**
     * Degrees; setRotation keeps it in [0, 360), and draw, the label methods and the port geometry
     * all read it.
     */
    private float rotation = 0F;
    /**
     * Label offset multipliers, as fractions of comp_size; the constructor overwrites them per
     * kind, and ground or any other name keeps these defaults.
     */
    private float valueLabelMultY = 0.5F;
    private float valueLabelMultX = 0.5F;
    private float valueDispMult = 0.0F;
    private float curCurrentLabelMult = 0.5F;
    private float curCurrentDispMultX = 0.0F;
    private float curCurrentDispMultY = 0.0F;
    private String name;
    private ComplexNumber value;
    /**
     * Indexed by port 0 or 1; the accessors do no bounds check, so any other index throws
     * ArrayIndexOutOfBoundsException.
     */
    private boolean[] portsSelected = {false, false};
    private boolean[] portsConnected = {false, false};
    /**
     * Package-visible; when true, draw shows the plain symbol under the red layer, and this
     * outranks results and selection.
     */
    boolean isoverlapped = false;
    /**
     * Static counter shared by every instance: each construction takes the next number, and setId
     * changes an id without touching the counter.
     */
    private static int n_ids = 0;
    public Vector2 pos;
    private TextBox valueLabelTextBox;
    private TextBox currentLabelTextBox;
    /**
     * Also the key used to look up this element's result in SharedVariables.elementCurrents.
     */
    public int id;
    private Texture compTexture;
    private Sprite compSprite;
    private Texture selTexture;
    private Sprite selSprite;
    private Texture curTexture;
    private Sprite curSprite;
    private Texture redTexture;
    private Sprite redSprite;
    private boolean selected = false;
    private Texture[] portTextures = new Texture[2];
    private Sprite[] portSprites = new Sprite[2];
    private Texture[] sel_portTextures = new Texture[2];
    private Sprite[] sel_portSprites = new Sprite[2];
    /**
     * rectangle menu bottom left x, y
     */
    private float rm_x;
    private float rm_y;
    /**
     * menuOpen as it stood at the end of the previous handle_menu call, so a false-to-true change
     * marks the first frame of an open menu.
     */
    private boolean lastOpenMenu = false;
    private boolean menuOpen = false;
    private Texture menu_bg_texture;
    private Texture menu_ok_texture;
    private TextBox textBox;
    private Texture unit_texture;

    public ElementObject(String comp_name, Vector2 pos) {
        // Centres the menu in the screen width left after keyboard_w: for width 1000, keyboard_w
        // 300 and menu_w 400, rm_x = (1000-300-400)/2 = 150.
        rm_x = (Gdx.graphics.getWidth() - ConstHandler.keyboard_w - ConstHandler.menu_w) / 2f;
        rm_y = (Gdx.graphics.getHeight() - ConstHandler.menu_h) / 2f;
        name = comp_name;
        this.pos = pos;
        // Label placement per kind; any name not matched here keeps the field defaults.
        if (name.equals("voltage_source")) {
            valueLabelMultY = 0.35F;
            valueLabelMultX = 0.48F;
            valueDispMult = 0.1F;
            curCurrentLabelMult = 0.85F;
            curCurrentDispMultX = 0.15F;
            curCurrentDispMultY = 0.13F;
        } else if (name.equals("resistor")) {
            valueLabelMultY = 0.35F;
            valueLabelMultX = 0.48F;
            valueDispMult = 0.23F;
            curCurrentLabelMult = 0.85F;
            curCurrentDispMultX = 0.25F;
            curCurrentDispMultY = 0.25F;
        } else if (name.equals("current_source")) {
            valueLabelMultY = 0.35F;
            valueLabelMultX = 0.57F;
            valueDispMult = 0.1F;
            curCurrentLabelMult = 0.85F;
            curCurrentDispMultX = 0.15F;
            curCurrentDispMultY = 0.13F;
        } else if (name.equals("capacitor")) {
            valueLabelMultY = 0.35F;
            valueLabelMultX = 0.42F;
            valueDispMult = 0.17F;
            curCurrentLabelMult = 0.78F;
            curCurrentDispMultX = 0.2F;
            curCurrentDispMultY = 0.2F;
        } else if (name.equals("inductor")) {
            valueLabelMultY = 0.45F;
            valueLabelMultX = 0.39F;
            valueDispMult = 0.22F;
            curCurrentLabelMult = 0.85F;
            curCurrentDispMultX = 0.3F;
            curCurrentDispMultY = 0.26F;
        }
        // Default values: capacitor 0-1j, inductor 0+1j, and every other kind 1+0j.
        if (name.equals("capacitor")) {
            this.value = new ComplexNumber(0D, -1D);
        } else if (name.equals("inductor")) {
            this.value = new ComplexNumber(0D, 1D);
        } else {
            this.value = new ComplexNumber(1D, 0D);
        }
        valueLabelTextBox = new LabelTextBox(pos, ConstHandler.label_height);
        currentLabelTextBox = new ColoredTextBox(pos, ConstHandler.cur_label_height, Color.GREEN);
        this.id = n_ids;
        n_ids++;

        // Asset paths are built from the name, so every kind needs matching files "<name>.png" and
        // "<name>_sel.png" under comp_symbols.
        compTexture = new Texture(Gdx.files.internal("comp_symbols/" + name + ".png"));
        compSprite = new Sprite(compTexture);
        compSprite.setSize(ConstHandler.comp_size, ConstHandler.comp_size);
        compSprite.setOrigin(ConstHandler.comp_size / 2, ConstHandler.comp_size / 2);

        selTexture = new Texture(Gdx.files.internal("comp_symbols/" + name + "_sel.png"));
        selSprite = new Sprite(selTexture);
        selSprite.setSize(ConstHandler.comp_size, ConstHandler.comp_size);
        selSprite.setOrigin(ConstHandler.comp_size / 2, ConstHandler.comp_size / 2);

        // Current sources and ground get no "_cur" sprite, so curTexture and curSprite stay null;
        // draw and dispose test for these two names or for null before using them.
        if (!name.equals("current_source") && !name.equals("ground")) {
            curTexture = new Texture(Gdx.files.internal("comp_symbols/" + name + "_cur.png"));
            curSprite = new Sprite(curTexture);
            curSprite.setSize(ConstHandler.comp_size, ConstHandler.comp_size);
            curSprite.setOrigin(ConstHandler.comp_size / 2, ConstHandler.comp_size / 2);
        }

        redTexture = new Texture(Gdx.files.internal("red_layer.png"));
        redSprite = new Sprite(redTexture);
        redSprite.setSize(ConstHandler.comp_size, ConstHandler.comp_size);
        redSprite.setOrigin(ConstHandler.comp_size / 2, ConstHandler.comp_size / 2);

        menu_bg_texture = new Texture(Gdx.files.internal("element_value_menu/bg.png"));
        menu_ok_texture = new Texture(Gdx.files.internal("element_value_menu/ok_button.png"));
        // The textbox is centred horizontally with width textbox_w, but it is given textbox_w -
        // textbox_h, which leaves a square of side textbox_h on its right for the unit icon drawn
        // in draw_menu.
        if (name.equals("capacitor")) {
            textBox = new CapacitorTextBox(
                    new Vector2(rm_x + (ConstHandler.menu_w - ConstHandler.textbox_w) / 2f,
                                rm_y + (ConstHandler.menu_h + ConstHandler.space_h + ConstHandler.menu_button_h +
                                        2 * ConstHandler.menu_button_space - ConstHandler.textbox_h) / 2f),
                    ConstHandler.textbox_w - ConstHandler.textbox_h,
                    ConstHandler.textbox_h);
        } else if (name.equals("inductor")){
            textBox = new InductorTextBox(
                    new Vector2(rm_x + (ConstHandler.menu_w - ConstHandler.textbox_w) / 2f,
                                rm_y + (ConstHandler.menu_h + ConstHandler.space_h + ConstHandler.menu_button_h +
                                        2 * ConstHandler.menu_button_space - ConstHandler.textbox_h) / 2f),
                    ConstHandler.textbox_w - ConstHandler.textbox_h,
                    ConstHandler.textbox_h);
        } else {
            textBox = new TextBox(
                    new Vector2(rm_x + (ConstHandler.menu_w - ConstHandler.textbox_w) / 2f,
                                rm_y + (ConstHandler.menu_h + ConstHandler.space_h + ConstHandler.menu_button_h +
                                        2 * ConstHandler.menu_button_space - ConstHandler.textbox_h) / 2f),
                    ConstHandler.textbox_w - ConstHandler.textbox_h,
                    ConstHandler.textbox_h);
        }

        // Each port loads its own copy of the normal and selected textures, and dispose frees both
        // copies.
        for (int i = 0; i < 2; i++) {
            portTextures[i] = new Texture(Gdx.files.internal("connect_point/connect_point.png"));
            sel_portTextures[i] = new Texture(Gdx.files.internal("connect_point/connect_point_selected.png"));
            portSprites[i] = new Sprite(portTextures[i]);
            sel_portSprites[i] = new Sprite(sel_portTextures[i]);
        }

        // Unit icon for the value menu: amp for current sources, volt for voltage sources, ohm for
        // every other name, ground included.
        if (this.name.equals("current_source")) {
            unit_texture = new Texture(Gdx.files.internal("element_value_menu/units/amp.png"));
        } else if (this.name.equals("voltage_source")) {
            unit_texture = new Texture(Gdx.files.internal("element_value_menu/units/volt.png"));
        } else {
            unit_texture = new Texture(Gdx.files.internal("element_value_menu/units/ohm.png"));
        }
        if (this.name.equals("ground")) {
            // Ground starts with port 1 marked connected, so drawPorts only ever draws a circle
            // for port 0 until that flag changes.
            this.portsConnected[1] = true;
        }
    }
    public String getName() {
        return this.name;
    }
    public int getId() {
        return id;
    }
    public void setValue(ComplexNumber c) {
        value = c;
    }
    public void setId(int id) {
        this.id = id;
    }
    public ComplexNumber getValue() {
        return this.value;
    }
    /**
     * Positions and rotates every sprite before drawing one of them, by priority: overlapped
     * (symbol plus red layer), then the result view, then selected, then plain. The result view
     * needs displayResults, a kind that has a "_cur" sprite, an empty sysErrors, and either full
     * access or trial days left; the non-short-circuit & and | still evaluate every operand.
     */
    public void draw(SpriteBatch batch) {
        compSprite.setPosition(pos.x, pos.y);
        compSprite.setRotation(rotation);
        redSprite.setPosition(pos.x, pos.y);
        redSprite.setRotation(rotation);
        selSprite.setPosition(pos.x, pos.y);
        selSprite.setRotation(rotation);
        if (!(name.equals("current_source") || name.equals("ground"))) {
            curSprite.setPosition(pos.x, pos.y);
            curSprite.setRotation(rotation);
        }
        if (isoverlapped) {
            compSprite.draw(batch);
            redSprite.draw(batch);
        } else if (SharedVariables.displayResults && !name.equals("current_source") && !name.equals("ground")
                && SharedVariables.sysErrors.isEmpty() &
                (ConstHandler.unlockedFullAccess | SharedVariables.trailDaysLeft > 0)) {
            curSprite.draw(batch);
        }
        else if (selected) {
            selSprite.draw(batch);
        } else {
            compSprite.draw(batch);
        }
        drawPorts(batch);
    }
    /**
     * Shows nothing for sources of current, for ground, when results are hidden, or when no
     * current is stored under this id; otherwise it formats the stored current as a phasor with an
     * "A" suffix.
     */
    public void drawCurrentLabel(final SpriteBatch batch) {
        if (!SharedVariables.displayResults || getName().equals("current_source") || getName().equals("ground")) {
            return;
        }
        if (SharedVariables.elementCurrents.get(id) == null) {
            return;
        }
        ComplexNumber cur_current = SharedVariables.elementCurrents.get(id);
        String str = cur_current.toString(ComplexNumber.StringSetting.ALWAYS_PHASOR);
        currentLabelTextBox.setText(str + "A");
        boolean is_horizontal = true;
        Vector2 loc = new Vector2(0, 0);
        Vector2 pos_temp = pos.cpy();
        // At 0 or 180 degrees the label sits at x = comp_size*(1-curCurrentDispMultX), vertically
        // centred: for comp_size 100, multX 0.15 and width 40, loc = (85, 30). At 90 or 270 the
        // roles swap; any other angle leaves loc at (0, 0) but still draws the label vertically.
        if (Math.abs(this.rotation - 0) < ConstHandler.epsilon ||
            Math.abs(this.rotation - 180) < ConstHandler.epsilon) {
            loc = new Vector2(ConstHandler.comp_size * (1 - curCurrentDispMultX),
                ConstHandler.comp_size / 2 - currentLabelTextBox.getWidth()   / 2);
            is_horizontal = true;
        } else {
            if (Math.abs(this.rotation - 90) < ConstHandler.epsilon ||
                    Math.abs(this.rotation - 270) < ConstHandler.epsilon){
                loc = new Vector2(ConstHandler.comp_size / 2 - currentLabelTextBox.getWidth() / 2,
                        ConstHandler.comp_size * (1 - curCurrentDispMultY));
            }
            is_horizontal = false;
        }
        pos_temp.add(loc);
        currentLabelTextBox.setPosition(pos_temp);
        currentLabelTextBox.draw(batch, is_horizontal);
    }
    /**
     * Places the value label with a fixed 0.001 tolerance on the angle. For a resistor at 0
     * degrees with comp_size 100, label height 20 and width 40: x = -20 + 100*0.23 = 3 and y =
     * 100*0.35 - 20 = 15, relative to pos.
     */
    public void drawValueLabel(final SpriteBatch batch) {
        boolean is_horizontal = true;
        Vector2 loc = new Vector2(0, 0);
        Vector2 pos_temp = pos.cpy();
        if (Math.abs(this.rotation - 0) < 0.001F ||
            Math.abs(this.rotation - 180) < 0.001F) {
            loc = new Vector2(valueLabelTextBox.getHeight() * -1 + ConstHandler.comp_size * valueDispMult,
                ConstHandler.comp_size * valueLabelMultY - valueLabelTextBox.getWidth() / 2);
            is_horizontal = true;
        } else {
            if (Math.abs(this.rotation - 90) < 0.001F ||
                    Math.abs(this.rotation - 270) < 0.001F){
                    loc = new Vector2(ConstHandler.comp_size * valueLabelMultX - valueLabelTextBox.getWidth() / 2,
                    ConstHandler.comp_size * (1 - valueDispMult));
            }
            is_horizontal = false;
        }
        pos_temp.add(loc);
        valueLabelTextBox.setPosition(pos_temp);

        // The text and unit suffix depend on the kind; ground returns after the box has been
        // positioned but before any text is set or drawn.
        if (name.equals("resistor")) {
            valueLabelTextBox.setText(value.toString(ComplexNumber.StringSetting.ALWAYS_PHASOR_UNLESS_POSITIVE) + "O");
        } else if ((name.equals("inductor") | name.equals("capacitor"))) {
            valueLabelTextBox.setText(value.toString(ComplexNumber.StringSetting.DISPLAY_J) + "O");
        } else if (name.equals("voltage_source")) {
            valueLabelTextBox.setText(value.toString(ComplexNumber.StringSetting.ALWAYS_PHASOR) + "V");
        } else if (name.equals("current_source")) {
            valueLabelTextBox.setText(value.toString(ComplexNumber.StringSetting.ALWAYS_PHASOR) + "A");
        } else if (name.equals("ground")) {
            return;
        } else {
            valueLabelTextBox.setText(value.toString() + "O");
        }
        valueLabelTextBox.draw(batch, is_horizontal);
    }
    public Float getRotation() {
        return rotation;
    }
    /**
     * Java's % keeps the sign of the dividend, so -90 gives -90 and needs the +360 step to become
     * 270; 450 becomes 90. A null argument throws on unboxing.
     */
    public void setRotation(Float rotation) {
        this.rotation = rotation % 360;
        if (this.rotation < 0) {
            this.rotation = (this.rotation + 360) % 360;
        }
    }
    public Vector2 getPosition() {
        return pos;
    }
    /**
     * Centre of the comp_size square whose bottom-left corner is pos.
     */
    public Vector2 getPositionReal() {
        Vector2 cur_add = new Vector2(ConstHandler.comp_size / 2, ConstHandler.comp_size / 2);
        return pos.cpy().add(cur_add);
    }
    public boolean isMenuOpen() {
        return menuOpen;
    }
    public void setMenuOpen(boolean open) {
        menuOpen = open;
    }
    /**
     * On the first frame the menu is open, it fills the text box with the current value formatted
     * per kind, with every "d" removed, opens the keypad and selects the box. For a resistor the
     * first if and the final else both write the same text.
     */
    public void handle_menu(final SpriteBatch batch) {
        if (!lastOpenMenu & menuOpen) {
            if (name.equals("resistor")) {
                textBox.setText(value.toString().replace("d", ""));
            }
            if (name.equals("inductor") | name.equals("capacitor")) {
                textBox.setText(value.toString(ComplexNumber.StringSetting.DISPLAY_J).replace("d", ""));
            } else if (name.equals("voltage_source") | name.equals("current_source")) {
                textBox.setText(value.toString(ComplexNumber.StringSetting.ALWAYS_PHASOR).replace("d", ""));
            } else {
                textBox.setText(value.toString().replace("d", ""));
            }
            SharedVariables.keypad_open = true;
            textBox.selected = true;
        }
        if (menuOpen) {
            draw_menu(batch);
            textBox.update();
            // Parsing runs every frame, so the value follows the typing live; a null result (empty
            // or malformed polar text) keeps the old value, and a NumberFormatException is only
            // logged, leaving the value unchanged.
            try {
                ComplexNumber str_cn = stringToComplexNumber(textBox.text);
                if (str_cn != null) {
                    if (!str_cn.equals(value)) {
                        value = str_cn;
                    }
                }
            } catch (NumberFormatException e) {
                SharedVariables.androidFunctionsHandler.logError(
                        "error when converting " + textBox.text + " to Complex Number");
            }
            // OK closes the menu, the keypad and the screen freeze together; lastOpenMenu then
            // becomes false, so the next opening reloads the text.
            if (ok_button_touched()) {
                SharedVariables.freeze_screen = false;
                SharedVariables.keypad_open = false;
                menuOpen = false;
            }
        }
        lastOpenMenu = menuOpen;
    }
    /*
       converts string to ComplexNumber
       NOTE: when string is not numeric (could not be converted to a number), throws NumberFormatException
     */
    private ComplexNumber stringToComplexNumber(String textvalue) {
        ComplexNumber ret = new ComplexNumber(0d, 0d);
        textvalue = textvalue.replace(" ", "");
        if (textvalue.isEmpty()) {
            return null;
        }
        if (textvalue.contains("a")) {
            if (textvalue.split("a").length != 2) {
                return null;
            }
            String r = textvalue.split("a")[0];
            String theeta = textvalue.split("a")[1];
            if (!r.equals(".") & !theeta.equals(".")) {
                ret.setPolar(Double.parseDouble(r), Double.parseDouble(theeta));
            }
        } else if (textvalue.contains("j") & textvalue.replace("j", "").matches(".*\\d+.*")) {
            ret.setImag(Double.parseDouble(textvalue.replace("j", "")));
        } else if (!textvalue.equals(".") & textvalue.matches(".*\\d+.*")) {
            ret.setReal(Double.parseDouble(textvalue));
        }
        return ret;
    }
    /**
     * Draws, in order, the background, the OK button centred along the bottom, the text box, and
     * then the unit icon in the square slot at the text box's right end.
     */
    public void draw_menu(final SpriteBatch batch) {
        batch.draw(menu_bg_texture, rm_x, rm_y, ConstHandler.menu_w, ConstHandler.menu_h);
        batch.draw(menu_ok_texture, rm_x + (ConstHandler.menu_w - ConstHandler.menu_button_w)/2f,
                 rm_y + ConstHandler.menu_button_space, ConstHandler.menu_button_w, ConstHandler.menu_button_h);
        textBox.draw(batch);
        batch.draw(unit_texture, rm_x + (ConstHandler.menu_w - ConstHandler.textbox_w) / 2f + (ConstHandler.textbox_w - ConstHandler.textbox_h),
                    rm_y + (ConstHandler.menu_h + ConstHandler.space_h + ConstHandler.menu_button_h +
                    2 * ConstHandler.menu_button_space - ConstHandler.textbox_h) / 2f,
                    ConstHandler.textbox_h, ConstHandler.textbox_h);
    }
    private boolean ok_button_touched() {
        boolean ret = false;
        if (Gdx.input.isTouched()) {
            // Input y counts down from the top while drawing counts up from the bottom, so the
            // touch y is flipped against the screen height before the bounds test.
            Vector2 cur = new Vector2(Gdx.input.getX(), Gdx.graphics.getHeight() - Gdx.input.getY());
            float ok_x = rm_x + (ConstHandler.menu_w - ConstHandler.menu_button_w)/2f;
            float ok_y = rm_y + ConstHandler.menu_button_space;
            // Strict comparisons mean a touch exactly on the button edge does not count; isTouched
            // stays true while the finger is held, so this can be true on consecutive frames.
            boolean is_in_x = ok_x < cur.x & cur.x < ok_x + ConstHandler.menu_button_w;
            boolean is_in_y = ok_y < cur.y & cur.y < ok_y + ConstHandler.menu_button_h;
            if (is_in_x & is_in_y) ret = true;
        }
        return ret;
    }
    public boolean containsPoint(Vector2 v) {
        // Inclusive bounds over the unrotated square; rotating a square by multiples of 90 degrees
        // leaves the same area.
        boolean containsX = v.x >= pos.x & v.x <= pos.x + ConstHandler.comp_size;
        boolean containsY = v.y >= pos.y & v.y <= pos.y + ConstHandler.comp_size;
        return containsX & containsY;
    }
    public void setSelected(boolean isSelected) {
        selected = isSelected;
    }
    public boolean isSelected() {
        return selected;
    }
    public void setPortSelected(int port, boolean isSelected) {
        portsSelected[port] = isSelected;
    }
    public boolean isPortSelected(int port) {
        return portsSelected[port];
    }
    public void setPortConnected(int port, boolean isConnected) {
        portsConnected[port] = isConnected;
    }
    public boolean isPortConnected(int port) {
        return portsConnected[port];
    }
    public void setposition(Vector2 pos) {
        this.pos = pos;
    }
    public void setposition(Vector2 pos, boolean isCenter) {
        // The centre form writes into the fields of the vector pos already refers to, while the
        // other form replaces the reference with the caller's vector.
        if (isCenter) {
            this.pos.x = pos.x - ConstHandler.comp_size / 2;
            this.pos.y = pos.y - ConstHandler.comp_size / 2;
        }
        else {
            this.pos = pos;
        }
    }
    public boolean overlaps(ElementObject comp) {
        // True when the two comp_size squares share positive area; with comp_size 100, elements at
        // (0,0) and (100,0) do not overlap, because 100 < 100 is false.
        boolean isoverlappedX = pos.x - ConstHandler.comp_size < comp.pos.x
                & comp.pos.x < pos.x + ConstHandler.comp_size;
        boolean isoverlappedY = pos.y - ConstHandler.comp_size < comp.pos.y
                & comp.pos.y < pos.y + ConstHandler.comp_size;
        return isoverlappedX & isoverlappedY;
    }
    /*
        port 0 lies at +90 degrees from the rotation, port 1 at -90 degrees
    */
    public Vector2 getConnectPointLoc(int port) {
        // The point lies half a comp_size from the centre, in the direction rotation + 90 degrees;
        // at rotation 0 and comp_size 100 that is (pos.x+50, pos.y+100), and port 1 mirrors it to
        // (pos.x+50, pos.y). Any port other than 0 gives port 1's point.
        if (port == 0) {
            float x = pos.x + ConstHandler.comp_size * 0.5f + ConstHandler.comp_size * 0.5f * (float)Math.cos(SharedVariables.deg_to_rad * rotation + Math.PI / 2);
            float y = pos.y + ConstHandler.comp_size * 0.5f + ConstHandler.comp_size * 0.5f * (float)Math.sin(SharedVariables.deg_to_rad * rotation + Math.PI / 2);
            return new Vector2(x, y);
        }
        float x = pos.x + ConstHandler.comp_size * 0.5f + ConstHandler.comp_size * 0.5f * (float)Math.cos(SharedVariables.deg_to_rad * rotation - Math.PI / 2);
        float y = pos.y + ConstHandler.comp_size * 0.5f + ConstHandler.comp_size * 0.5f * (float)Math.sin(SharedVariables.deg_to_rad * rotation - Math.PI / 2);
        return new Vector2(x, y);
    }
    public Vector2 getWirePortLoc(int port) {
       return getConnectPointLoc(port);
    }
    /**
     * Releases the textures this element and its text boxes loaded; call it when the element is
     * dropped.
     */
    public void dispose() {
        compTexture.dispose();
        selTexture.dispose();
        if (curTexture != null) {
            curTexture.dispose();
        }
        redTexture.dispose();
        menu_bg_texture.dispose();
        menu_ok_texture.dispose();
        for (int i = 0; i < 2; i++) {
            portTextures[i].dispose();
            sel_portTextures[i].dispose();
        }
        unit_texture.dispose();
        valueLabelTextBox.dispose();
        currentLabelTextBox.dispose();
        textBox.dispose();
    }
    /**
     * Draws circles only for ports not yet connected; each circle's centre is pushed a further
     * port_rad outward along the port direction, then port_rad is subtracted to get the sprite's
     * bottom-left corner, so the circle of diameter 2*port_rad sits just outside the edge.
     */
    public void drawPorts(SpriteBatch batch) {
        for (int i = 0; i < 2; i++) {
            if (!portsConnected[i]) {
                Vector2 connectP = getConnectPointLoc(i);
                float mult = 1F;
                if (i == 1) mult = -1f;
                portSprites[i].setPosition(connectP.x + ConstHandler.port_rad * (float)Math.cos(SharedVariables.deg_to_rad  * rotation +
                        mult * Math.PI / 2) - ConstHandler.port_rad, connectP.y + ConstHandler.port_rad * (float)Math.sin(
                        SharedVariables.deg_to_rad * rotation + mult * Math.PI / 2) - ConstHandler.port_rad);
                portSprites[i].setSize(ConstHandler.port_rad * 2, ConstHandler.port_rad * 2);
                sel_portSprites[i].setPosition(connectP.x + ConstHandler.port_rad * (float)Math.cos(SharedVariables.deg_to_rad * rotation +
                        mult * Math.PI / 2) - ConstHandler.port_rad, connectP.y + ConstHandler.port_rad * (float)Math.sin(
                        SharedVariables.deg_to_rad * rotation + mult * Math.PI / 2) - ConstHandler.port_rad);
                sel_portSprites[i].setSize(ConstHandler.port_rad * 2, ConstHandler.port_rad * 2);
                if (portsSelected[i]) {
                    sel_portSprites[i].draw(batch);
                } else {
                    portSprites[i].draw(batch);
                }
            }
        }
    }
    /*
        returns the index of the touched port (0 or 1),
        returns -1, when no port was touched
     */
    public int getSelectedPort(final Vector2 touched) {

        // Each hit area is a square of half-side port_touch_rad centred on the connect point
        // offset by port_rad/2 on both axes, edges included; port 0 is tested first, so it wins
        // where the two areas overlap.
        for (int i = 0; i < 2; i++) {
           Vector2 iconloc = getConnectPointLoc(i);
           boolean is_in_x = iconloc.x + ConstHandler.port_rad / 2 - ConstHandler.port_touch_rad <= touched.x & touched.x <= iconloc.x + ConstHandler.port_rad / 2 + ConstHandler.port_touch_rad;
           boolean is_in_y = iconloc.y + ConstHandler.port_rad / 2 - ConstHandler.port_touch_rad <= touched.y & touched.y <= iconloc.y + ConstHandler.port_rad / 2 + ConstHandler.port_touch_rad;
           if (is_in_x & is_in_y) {
               return i;
           }
        }
        return -1;
    }
    @Override
    public String toString() {
        // Prints the kind, id and value, for example "<resistor(id: 3) = ...>", with the value in
        // ComplexNumber's default string form.
        return "<" + name + "(id: " + id + ") = " + value + ">";
    }
}
