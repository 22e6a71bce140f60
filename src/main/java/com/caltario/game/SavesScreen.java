package com.caltario.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Align;
import com.caltario.game.util.ScreenEnum;
import com.caltario.game.util.ScreenManager;

import java.util.ArrayList;

/**
 * Lists the circuits saved in the "saves" string of the "Circuit Saves" preferences, savesNX by
 * savesNY to a page, between a banner at the top and a bar with the page arrows at the bottom.
 * Touching a save opens it in the editor, its delete button removes it, and back returns to the
 * circuit that was being edited.
 */
public class SavesScreen extends AbstractScreen {
    CaltaRio game;
    ArrayList<CircuitSave> saves = new ArrayList<>();
    int page = 0;
    /**
     * The circuit that was open in the editor. Back hands it back unchanged.
     */
    private String editedCircuit;
    // The circuit chosen by the current touch; the editor opens with it once the finger is lifted.
    private String chosenCircuit;
    private BitmapFont font = new BitmapFont();
    private float lineHeight = font.getLineHeight();
    private Texture bannerTexture, backTexture, barTexture, deleteTexture, leftTexture, rightTexture;

    public SavesScreen(CaltaRio game) {
        this.game = game;
        bannerTexture = new Texture(Gdx.files.internal("saves/banner.png"));
        backTexture = new Texture(Gdx.files.internal("saves/back.png"));
        barTexture = new Texture(Gdx.files.internal("saves/bar.png"));
        deleteTexture = new Texture(Gdx.files.internal("saves/delete.png"));
        leftTexture = new Texture(Gdx.files.internal("saves/left.png"));
        rightTexture = new Texture(Gdx.files.internal("saves/right.png"));
    }

    @Override
    public void buildStage(String circuitSerialized) {
        editedCircuit = circuitSerialized;
        loadSaves();
    }

    private void loadSaves() {
        saves.clear();
        // Each save is stored as "/" followed by its string, so the split gives an empty first
        // entry, which is skipped.
        for (String entry : SharedVariables.circuitSaves.getString("saves", "").split("/")) {
            if (!entry.isEmpty()) {
                saves.add(new CircuitSave(entry));
            }
        }
        // after a delete the page may be past the last one
        page = Math.max(0, Math.min(page, (saves.size() - 1) / perPage()));
    }

    private int perPage() {
        return ConstHandler.savesNX * ConstHandler.savesNY;
    }

    private boolean hasNextPage() {
        // True when any save lies past this page. With 4 per page, page 0 and 5 saves, 4 < 5
        // holds.
        return (page + 1) * perPage() < saves.size();
    }

    private float cellWidth() {
        return Gdx.graphics.getWidth() / (float) ConstHandler.savesNX;
    }

    private float cellHeight() {
        // This is the height left between the top banner and the bottom arrow bar, shared by
        // savesNY rows.
        return (Gdx.graphics.getHeight() - ConstHandler.savesBannerThickness - ConstHandler.savesArrowsThickness)
                / ConstHandler.savesNY;
    }

    float barWidth() {
        return ConstHandler.savesPercentBarX * cellWidth();
    }

    float barHeight() {
        return ConstHandler.savesPercentBarY * cellHeight();
    }

    /**
     * Left edge of the bar of the k-th save on the page; the bar is centred in its cell.
     */
    float barX(int k) {
        // k fills a row before moving down. With savesNX 2, k = 3 is column 1 of row 1.
        return (k % ConstHandler.savesNX) * cellWidth() + (cellWidth() - barWidth()) / 2f;
    }

    /**
     * Bottom edge of the bar of the k-th save on the page; rows are counted from the banner down.
     */
    float barY(int k) {
        // Drawing y grows upward, so row r's cell starts r + 1 cell heights below the banner.
        // Centring then lifts the bar by half the spare height.
        return Gdx.graphics.getHeight() - ConstHandler.savesBannerThickness
                - (k / ConstHandler.savesNX + 1) * cellHeight() + (cellHeight() - barHeight()) / 2f;
    }

    float deleteSize() {
        return ConstHandler.saveDeleteSizePercent * barHeight();
    }

    float deleteX(int k) {
        // The delete button sits at the bar's right end. It is inset from the right edge by the
        // same gap it has above and below.
        return barX(k) + barWidth() - deleteSize() - (barHeight() - deleteSize()) / 2f;
    }

    float deleteY(int k) {
        return barY(k) + (barHeight() - deleteSize()) / 2f;
    }

    float arrowSize() {
        return ConstHandler.arrowsWidthMult * ConstHandler.savesArrowsThickness;
    }

    float leftArrowX() {
        return ConstHandler.arrowsOffsetMult * ConstHandler.savesArrowsThickness;
    }

    float rightArrowX() {
        return Gdx.graphics.getWidth() - leftArrowX() - arrowSize();
    }

    float arrowY() {
        // This centres the arrows vertically in the bottom bar. rightArrowX mirrors leftArrowX's
        // offset from the right edge.
        return (ConstHandler.savesArrowsThickness - arrowSize()) / 2f;
    }

    private boolean inside(float x, float y, float left, float bottom, float width, float height) {
        // Points on an edge count as inside.
        return left <= x && x <= left + width && bottom <= y && y <= bottom + height;
    }

    @Override
    public void render(float delta) {
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // Only a touch that starts on this screen counts, so the finger that pressed "open" in the
        // editor does nothing here.
        if (Gdx.input.justTouched()) {
            // Gdx.input counts y from the top, while this screen draws with y from the bottom, so
            // y is flipped.
            touched(Gdx.input.getX(), Gdx.graphics.getHeight() - Gdx.input.getY());
        }

        game.batch.begin();
        draw(game.batch);
        game.batch.end();

        // showScreen disposes this screen, so this must stay the last step of render. The switch
        // waits for the lift, so the editor does not open with this touch still down.
        if (chosenCircuit != null && !Gdx.input.isTouched()) {
            ScreenManager.getInstance().showScreen(ScreenEnum.CIRCUIT_EDITOR, game, chosenCircuit);
        }
    }

    private void touched(float x, float y) {
        float banner = ConstHandler.savesBannerThickness;
        // The back button is the banner-high square at the banner's right end, where draw places
        // it.
        if (inside(x, y, Gdx.graphics.getWidth() - banner, Gdx.graphics.getHeight() - banner, banner, banner)) {
            chosenCircuit = editedCircuit;
        } else if (page > 0 && inside(x, y, leftArrowX(), arrowY(), arrowSize(), arrowSize())) {
            page--;
        } else if (hasNextPage() && inside(x, y, rightArrowX(), arrowY(), arrowSize(), arrowSize())) {
            page++;
        } else {
            // Only this page's saves are checked. The last page may be partly filled.
            for (int k = 0; k < perPage() && page * perPage() + k < saves.size(); k++) {
                CircuitSave save = saves.get(page * perPage() + k);
                // Delete is checked before the bar because the button lies on top of the bar, and
                // touching it must not also open the save.
                if (inside(x, y, deleteX(k), deleteY(k), deleteSize(), deleteSize())) {
                    delete(save);
                    return;
                }
                if (inside(x, y, barX(k), barY(k), barWidth(), barHeight())) {
                    chosenCircuit = save.getCircuitSaveString();
                    return;
                }
            }
        }
    }

    private void delete(CircuitSave save) {
        String savesString = SharedVariables.circuitSaves.getString("saves", "");
        // String.replace removes every occurrence, so identical saves are deleted together.
        SharedVariables.circuitSaves.putString("saves", savesString.replace("/" + save.getCircuitSaveString(), ""));
        SharedVariables.circuitSaves.flush();
        // The list is reloaded, so the list and the page follow the stored string.
        loadSaves();
    }

    /**
     * Draws text whose line is height tall, with its bottom at y.
     */
    private void drawText(SpriteBatch batch, String text, float height, float x, float y, float width, int align) {
        // This scales the font's line height to the wanted height. A 20 px line drawn 40 tall
        // scales by 2.
        font.getData().setScale(height / lineHeight);
        // font.draw places text by its top, so the top is set at y + height.
        font.draw(batch, text, x, y + height, width, align, false);
    }

    private void draw(SpriteBatch batch) {
        float w = Gdx.graphics.getWidth(), h = Gdx.graphics.getHeight();
        float banner = ConstHandler.savesBannerThickness;
        batch.draw(bannerTexture, 0, h - banner, w, banner);
        // The title is centred in the banner. With a banner of 100 and a size of 40, the text runs
        // from h - 70 to h - 30.
        drawText(batch, "Saved Circuits", ConstHandler.saveTitleFontSize, ConstHandler.savesLabelTextOffset,
                h - (banner + ConstHandler.saveTitleFontSize) / 2f, 0, Align.left);
        batch.draw(backTexture, w - banner, h - banner, banner, banner);

        // The bottom bar reuses the banner texture.
        batch.draw(bannerTexture, 0, 0, w, ConstHandler.savesArrowsThickness);
        if (page > 0) {
            batch.draw(leftTexture, leftArrowX(), arrowY(), arrowSize(), arrowSize());
        }
        if (hasNextPage()) {
            batch.draw(rightTexture, rightArrowX(), arrowY(), arrowSize(), arrowSize());
        }

        if (saves.isEmpty()) {
            float height = ConstHandler.noSaveMult * h;
            // The message is centred across the full width and halfway up the screen.
            drawText(batch, "No saved circuits", height, 0, (h - height) / 2f, w, Align.center);
        }
        for (int k = 0; k < perPage() && page * perPage() + k < saves.size(); k++) {
            batch.draw(barTexture, barX(k), barY(k), barWidth(), barHeight());
            drawText(batch, saves.get(page * perPage() + k).getName(), ConstHandler.savePercentText * barHeight(),
                    barX(k) + ConstHandler.saveTextOffsetPercentX * barWidth(),
                    barY(k) + ConstHandler.saveTextOffsetPercentY * barHeight(), 0, Align.left);
            batch.draw(deleteTexture, deleteX(k), deleteY(k), deleteSize(), deleteSize());
        }
    }

    @Override
    public void dispose() {
        // Everything created in the constructor is released here. ScreenManager calls this when
        // the next screen is shown.
        font.dispose();
        bannerTexture.dispose();
        backTexture.dispose();
        barTexture.dispose();
        deleteTexture.dispose();
        leftTexture.dispose();
        rightTexture.dispose();
    }
}
