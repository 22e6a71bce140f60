/*
 * Offers the full-access unlock in a two-button dialog once the free trial has ended. It shows
 * nothing when access is already unlocked or another dialog is open, and it holds the shared
 * dialogOpen flag until a button is clicked. Choosing to unlock asks the platform layer to buy,
 * and the purchase result is stored in ConstHandler.unlockedFullAccess.
 */
package com.caltario.game;

import com.badlogic.gdx.Gdx;

import de.tomgrill.gdxdialogs.core.GDXDialogs;
import de.tomgrill.gdxdialogs.core.dialogs.GDXButtonDialog;
import de.tomgrill.gdxdialogs.core.listener.ButtonClickListener;

public class PurchaseManager {

    public void promptUserToUnlock(GDXDialogs dialogs, final AndroidFunctions androidFunctionsHandler) {
        if (ConstHandler.unlockedFullAccess) {
            return;
        }

        if (SharedVariables.dialogOpen) {
            return;
        }

        SharedVariables.dialogOpen = true;

        GDXButtonDialog bDialog = dialogs.newDialog(GDXButtonDialog.class);
        bDialog.setTitle("Unlock Full Access");
        bDialog.setMessage("Free trial is over. Unlock unlimited free simulations now for $1.99.");

        bDialog.setClickListener(new ButtonClickListener() {
            @Override
            public void click(int buttonIndex) {
                // Buttons are indexed in the order they are added below, so 0 is Cancel and 1 is
                // Unlock Full Access.
                if (buttonIndex == 1) {
                    Gdx.app.log("ACCA","starting purchase....");
                    androidFunctionsHandler.goPremium(new UnlockCallbackHandler() {
                        @Override
                        public void onUnlockResultRecieved(boolean didPurchase) {
                            ConstHandler.unlockedFullAccess = didPurchase;
                        }
                    });
                }
                SharedVariables.dialogOpen = false;
            }
        });

        bDialog.addButton("Cancel");
        bDialog.addButton("Unlock Full Access");

        bDialog.build().show();
    }
}
