/*
 * Compares every element with every other, in both orders, and sets each element's isoverlapped to
 * whether it overlaps at least one other element. With zero or one element it returns at once, so
 * a lone element keeps whatever flag it had from before.
 */
package com.caltario.game;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public class OverlapHandler {

    public OverlapHandler() {
    }

    public void update(final SpriteBatch spriteBatch
            , ElementsHandler elementsHandler) {

        if (elementsHandler.elementslist.size() <= 1) {
            return;
        }

        int len = elementsHandler.elementslist.size();
        for (int i = 0; i < len; i++) {
            boolean overlappedwithanything = false;
            for (int j = 0; j < len; j++) {
                if (i != j && elementsHandler.elementslist.get(i).overlaps(elementsHandler.elementslist.get(j))) {

                    overlappedwithanything = true;
                }
            }
            if (overlappedwithanything) {
                elementsHandler.elementslist.get(i).isoverlapped = true;
            } else {
                elementsHandler.elementslist.get(i).isoverlapped = false;
            }
        }
    }
}
