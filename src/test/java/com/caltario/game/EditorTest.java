package com.caltario.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class EditorTest extends AppHarness {

    @Test
    public void editorOpensWithGroundAndComponentBar() {
        CircuitEditorScreen editor = startEditor();
        frames(2);
        assertEquals(1, SharedVariables.elementsHandler.getElementsList().size());
        assertNotNull(element("ground"));
        assertNotNull(editor.compbarhandler);
        tapBar(0);
        assertNotNull(element("resistor"));
    }
}
