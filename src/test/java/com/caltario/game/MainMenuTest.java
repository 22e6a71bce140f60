/*
 * Drives the main menu activity under Robolectric and checks what it shows and starts in each
 * trial and purchase state. Each test sets that state with trialStarted or
 * BillingProcessor.recordTestPurchase before calling startMainMenu, then reads views of menu
 * through the text and visibility helpers. The unlock tests expect the menu's toast to follow
 * whether SKU was recorded. The last tests build the settings, unlock and unlock-now activities
 * directly and read their result or first content view.
 */
package com.caltario.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.anjlab.android.iab.v3.BillingProcessor;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class MainMenuTest extends AppHarness {

    /**
     * The view is cast to TextView, so id must name a TextView in the menu's layout or the cast
     * throws; an id the layout lacks makes findViewById return null and the call fails with a
     * NullPointerException.
     */
    private String text(int id) {
        return ((TextView) menu.findViewById(id)).getText().toString();
    }

    private int visibility(int id) {
        return menu.findViewById(id).getVisibility();
    }

    @Test
    public void newDeviceStartsItsTwoDayTrial() {
        startMainMenu();
        // The count and its suffix are separate views, so both are checked.
        assertEquals("2", text(R.id.runsLeftTextView));
        assertEquals(" days left of free trial.", text(R.id.secondDescription));
        assertEquals(View.VISIBLE, visibility(R.id.runsLeftLabel));
        assertEquals(View.VISIBLE, visibility(R.id.fullAccessSect));
    }

    @Test
    public void trialShowsOneDayOnItsLastDayAndNoneAfter() {
        // trialStarted(1) is expected to leave one of the two days, and the suffix switches to the
        // singular "day".
        trialStarted(1);
        startMainMenu();
        assertEquals("1", text(R.id.runsLeftTextView));
        assertEquals(" day left of free trial.", text(R.id.secondDescription));

        // Two days minus five would be -3; the menu is expected to show 0, so the count stops at
        // zero.
        trialStarted(5);
        startMainMenu();
        assertEquals("0", text(R.id.runsLeftTextView));
    }

    @Test
    public void fullAccessHidesUnlockAndTrial() {
        BillingProcessor.recordTestPurchase(SKU);
        startMainMenu();
        // INVISIBLE rather than GONE is expected, so these views keep their layout space.
        assertEquals(View.INVISIBLE, visibility(R.id.fullAccessSect));
        assertEquals(View.INVISIBLE, visibility(R.id.runsLeftLabel));
    }

    @Test
    public void openEditorNeedsNetworkWithoutFullAccess() {
        startMainMenu();
        ConnectivityManager connectivity = (ConnectivityManager) menu.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the shadow ConnectivityManager report no connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        menu.findViewById(R.id.gotoEditorButton).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("No Internet Connection"));
        // When the network check fails, no activity may be started, so the editor stays closed.
        assertNull(shadowOf(menu).getNextStartedActivity());
    }

    @Test
    public void settingsOpens() {
        startMainMenu();
        menu.findViewById(R.id.settingsButton).performClick();
        // Robolectric only records the started intent, so the settings activity is built from that
        // intent by hand.
        Intent intent = shadowOf(menu).getNextStartedActivity();
        Activity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        ViewGroup content = settings.findViewById(android.R.id.content);
        assertEquals("Settings", ((TextView) content.getChildAt(0)).getText().toString());
    }

    @Test
    public void unlockAnswersThroughBilling() {
        startMainMenu();
        // With no purchase recorded, the unlock click is answered with the failure toast.
        menu.findViewById(R.id.unlockButton).performClick();
        assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast());

        // The SKU is recorded after the menu started, and the same menu then reports success, so
        // the purchase is read at click time.
        BillingProcessor.recordTestPurchase(SKU);
        menu.findViewById(R.id.unlockButton).performClick();
        assertEquals("Successfully unlocked full access!", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Builds UnlockHandlerActivity, lets it run, and returns its result intent; it asserts the
     * activity finished with RESULT_OK whether or not anything was bought.
     */
    private Intent unlockResult() {
        Activity unlock = Robolectric.buildActivity(UnlockHandlerActivity.class).setup().get();
        // idleFor advances Robolectric's clock by 100 ms and runs the main-looper work posted
        // within that time before the asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(unlock.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(unlock).getResultCode());
        return shadowOf(unlock).getResultIntent();
    }

    @Test
    public void unlockHandlerReturnsWhetherFullAccessWasBought() {
        // Each default is the opposite of the expected value, so a missing extra fails the
        // assertion.
        assertFalse(unlockResult().getBooleanExtra("unlockedFullAccess", true));
        BillingProcessor.recordTestPurchase(SKU);
        assertTrue(unlockResult().getBooleanExtra("unlockedFullAccess", false));
    }

    @Test
    public void unlockNowOpensWithItsLayout() {
        // Built without an intent; the first content child must be a TextView showing
        // R.string.unlocking_full_access.
        Activity unlockNow = Robolectric.buildActivity(UnlockNowActivity.class).setup().get();
        ViewGroup content = unlockNow.findViewById(android.R.id.content);
        assertEquals(unlockNow.getString(R.string.unlocking_full_access),
                ((TextView) content.getChildAt(0)).getText().toString());
    }
}
