// Stand-in for the gdx-dialogs library (not served by any registry here): only what the app calls.
package de.tomgrill.gdxdialogs.core;

public class GDXDialogs {
    /**
     * A new dialog of the given kind: GDXButtonDialog or GDXTextPrompt.
     */
    public <T> T newDialog(Class<T> cls) {
        try {
            return cls.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("no dialog of kind " + cls.getName(), e);
        }
    }
}
