// Stand-in for the gdx-dialogs library (not served by any registry here): only what the app calls.
package de.tomgrill.gdxdialogs.core.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.EditText;

import com.badlogic.gdx.Gdx;

import de.tomgrill.gdxdialogs.core.listener.TextPromptListener;

/**
 * An Android alert dialog with a text field, a cancel and a confirm button, on the activity that
 * hosts the game. The answer reaches the listener on the game's render thread.
 */
public class GDXTextPrompt {
    private CharSequence title = "", message = "", cancelLabel = "Cancel", confirmLabel = "OK";
    private TextPromptListener listener;

    public GDXTextPrompt setTitle(CharSequence title) {
        this.title = title;
        return this;
    }

    public GDXTextPrompt setMessage(CharSequence message) {
        this.message = message;
        return this;
    }

    public GDXTextPrompt setCancelButtonLabel(CharSequence label) {
        cancelLabel = label;
        return this;
    }

    public GDXTextPrompt setConfirmButtonLabel(CharSequence label) {
        confirmLabel = label;
        return this;
    }

    public GDXTextPrompt setTextPromptListener(TextPromptListener listener) {
        this.listener = listener;
        return this;
    }

    public GDXTextPrompt build() {
        return this;
    }

    public GDXTextPrompt show() {
        // Needs Gdx.app to be the Activity, so only Android works, unlike gdx-dialogs.
        final Activity activity = (Activity) Gdx.app;
        activity.runOnUiThread(() -> {
            final EditText input = new EditText(activity);
            new AlertDialog.Builder(activity).setTitle(title).setMessage(message).setView(input)
                    .setCancelable(false)
                    .setPositiveButton(confirmLabel, (dialog, which) -> {
                        final String text = input.getText().toString();
                        Gdx.app.postRunnable(() -> listener.confirm(text));
                    })
                    .setNegativeButton(cancelLabel, (dialog, which) -> Gdx.app.postRunnable(() -> listener.cancel()))
                    .show();
        });
        return this;
    }
}
