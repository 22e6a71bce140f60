/*
 * One-method callback interface that receives a creation date as a Date.
 */
package com.caltario.game;

import java.util.Date;

interface FreeTrialCallbackHandler {
    void onCreationDateRecieved(Date creationDate);
}
