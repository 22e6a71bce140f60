package com.caltario.game;

/**
 * Callback through which an unlock attempt reports its result back.
 */
public interface UnlockCallbackHandler
{
    /**
     * called with the result of an unlock attempt, unlock_result is true when unlocked and false when not
     */
    public void onUnlockResultRecieved(boolean unlock_result);
}
