// Stand-in for the gdx-dialogs library (not served by any registry here): only what the app calls.
package de.tomgrill.gdxdialogs.core.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.badlogic.gdx.Gdx;

import de.tomgrill.gdxdialogs.core.listener.ButtonClickListener;

import java.util.ArrayList;

/**
 * An Android alert dialog with up to three buttons, on the activity that hosts the game. The first
 * button added is index 0 (the negative button), the second index 1 (positive), the third index 2
 * (neutral). The click reaches the listener on the game's render thread.
 */
public class GDXButtonDialog {
    private CharSequence title = "", message = "";
    private final ArrayList<CharSequence> buttons = new ArrayList<>();
    private ButtonClickListener clickListener;

    public GDXButtonDialog setTitle(CharSequence title) {
        this.title = title;
        return this;
    }

    public GDXButtonDialog setMessage(CharSequence message) {
        this.message = message;
        return this;
    }

    public GDXButtonDialog setClickListener(ButtonClickListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    public GDXButtonDialog addButton(CharSequence label) {
        buttons.add(label);
        return this;
    }

    public GDXButtonDialog build() {
        return this;
    }

    public GDXButtonDialog show() {
        // Works only on Android, where Gdx.app is the Activity; gdx-dialogs also runs on desktop
        // and iOS.
        final Activity activity = (Activity) Gdx.app;
        activity.runOnUiThread(() -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                    .setTitle(title).setMessage(message).setCancelable(false);
            for (int i = 0; i < buttons.size(); i++) {
                final int index = i;
                DialogInterface.OnClickListener onClick = (dialog, which) -> {
                    if (clickListener != null) {
                        Gdx.app.postRunnable(() -> clickListener.click(index));
                    }
                };
                if (i == 0) builder.setNegativeButton(buttons.get(i), onClick);
                else if (i == 1) builder.setPositiveButton(buttons.get(i), onClick);
                else builder.setNeutralButton(buttons.get(i), onClick);
            }
            builder.show();
        });
        return this;
    }
}
