// Stand-in for the gdx-dialogs library (not served by any registry here): only what the app calls.
package de.tomgrill.gdxdialogs.core.listener;

public interface TextPromptListener {
    void confirm(String text);

    void cancel();
}
