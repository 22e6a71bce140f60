package com.caltario.game;

/**
 * What the game asks of the Android activity that hosts it.
 */
public interface AndroidFunctions {
    boolean unlockedFullAccess();

    /**
     * Days left of this device's free trial, as the main menu counted them.
     */
    int trialDaysLeft();

    /**
     * The handler is told the unlock result once the unlock activity returns.
     */
    void goPremium(UnlockCallbackHandler unlockCallbackHandler);

    void gotoHomeScreen();

    void logACCAEvent(int eventId);

    /**
     * Called with each circuit that ran without errors.
     */
    void logCircuit(String circuitSerialized);

    void logError(String error);
}
