// Stand-in for the gdx-dialogs library (not served by any registry here): only what the app calls.
package de.tomgrill.gdxdialogs.core.listener;

public interface ButtonClickListener {
    /**
     * @param button index of the clicked button, in the order the buttons were added
     */
    void click(int button);
}
