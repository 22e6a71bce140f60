// Stand-in for the gdx-dialogs library (not served by any registry here): only what the app calls.
package de.tomgrill.gdxdialogs.core;

public class GDXDialogsSystem {
    public static GDXDialogs install() {
        return new GDXDialogs();
    }
}
