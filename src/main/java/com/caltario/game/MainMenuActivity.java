/*
 * Shows the main menu, lets the user into the editor only with a recorded purchase or a network
 * connection, and runs a two-day free trial tied to the device. onCreate wires three buttons and
 * starts a billing processor, and the processor's stored purchase record for the product is the
 * only test of full access. Without that record, setupFreeTrial reads the device's ANDROID_ID and
 * looks up the stored creation date under users/<id> in the Firebase realtime database. On a first
 * visit it writes the current time there, then shows how many trial days remain. The editor
 * activity receives the unlock flag and the remaining days as intent extras.
 */
package com.caltario.game;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The activity is its own billing handler: the processor created in onCreate reports purchases,
 * errors and initialization to the callback methods below.
 */
public class MainMenuActivity extends Activity implements BillingProcessor.IBillingHandler {
    Button gotoEditorButton;
    Button unlockButton;
    private FirebaseAuth mAuth;
    private String userId;
    private FirebaseDatabase database;

    final String PRODUCT_SKU = "com.accircuitanalyzer.unlock";
    private BillingProcessor billingProccessor;

    final String LICENSE_KEY = "YOUR_LICENSE_KEY";
    private ProgressDialog progressDialog;
    /**
     * Set only by the trial callback, which runs whenever the database answers; until then it
     * holds the int default 0, and that is what the editor button passes.
     */
    private int trialDaysRemaining;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_menu);
        // The processor has to exist before unlockedFullAccess runs at the end of onCreate and in
        // onResume, because that check goes through it.
        billingProccessor = new BillingProcessor(this, LICENSE_KEY, this);
        billingProccessor.initialize();

        database = FirebaseDatabase.getInstance();
        mAuth = FirebaseAuth.getInstance();

        gotoEditorButton = findViewById(R.id.gotoEditorButton);
        gotoEditorButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Offline entry is allowed only when the purchase is recorded; without it, a
                // connection is required.
                if (!isNetworkAvailable() && !unlockedFullAccess()) {
                    Toast.makeText(MainMenuActivity.this, "No Internet Connection: Internet connection is needed while full access is not unlocked.", Toast.LENGTH_LONG).show();
                } else {
                    Intent intent = new Intent(MainMenuActivity.this, AndroidLauncher.class);
                    intent.putExtra("unlockedFullAccess", unlockedFullAccess());
                    intent.putExtra("trialDaysLeft", trialDaysRemaining);
                    startActivity(intent);
                }
            }
        });

        Button settingsButton = findViewById(R.id.settingsButton);
        settingsButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(MainMenuActivity.this, SettingsActivity.class);
                startActivity(intent);
            }
        });
        unlockButton = findViewById(R.id.unlockButton);
        unlockButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                goPremium();
            }
        });
        progressDialog = new ProgressDialog(this);

        // Only users without the purchase get the trial lookup and a visible, clickable unlock
        // section.
        if (!unlockedFullAccess()) {
            setupFreeTrial();
            setupUnlockNowButton();
        }
    }

    /**
     * Runs after onCreate and on every return to the menu, so a purchase made meanwhile hides the
     * unlock section and trial label; otherwise the trial lookup runs again.
     */
    public void onResume() {
        super.onResume();
        if (unlockedFullAccess()) {
            LinearLayout fullAccessSect = findViewById(R.id.fullAccessSect);
            fullAccessSect.setVisibility(View.INVISIBLE);
            Button unlockButton = findViewById(R.id.unlockButton);
            unlockButton.setClickable(false);
            // hide trials left label
            LinearLayout runsLeftLabel = findViewById(R.id.runsLeftLabel);
            runsLeftLabel.setVisibility(View.INVISIBLE);
        } else {
            setupFreeTrial();
        }

    }

    private boolean unlockedFullAccess() {
        // Access counts as unlocked when the processor holds transaction details for the product
        // SKU; null means no recorded purchase.
        return billingProccessor.getPurchaseTransactionDetails(PRODUCT_SKU) != null;
    }

    private void goPremium() {
        // Starts the store purchase flow; its result comes back through onActivityResult and then
        // onProductPurchased or onBillingError.
        billingProccessor.purchase(this, PRODUCT_SKU);
    }

    private void setupUnlockNowButton() {
        LinearLayout fullAccessSect = findViewById(R.id.fullAccessSect);
        fullAccessSect.setVisibility(View.VISIBLE);
        Button unlockButton = findViewById(R.id.unlockButton);
        unlockButton.setClickable(true);
    }


    private void setupFreeTrial() {
        // userId must be read first, because getAccountCreationDate builds its database path from
        // it.
        getUserID();
        getAccountCreationDate(new FreeTrialCallbackHandler() {
            @Override
            public void onCreationDateRecieved(Date creationDate) {
                LinearLayout runsLeftLabel = findViewById(R.id.runsLeftLabel);
                runsLeftLabel.setVisibility(View.VISIBLE);
                Date today = new Date();
                // Two days counted from creation: a date 30 hours old gives daysBetween 1, so 2 -
                // 1 = 1 day left; at 48 hours or more the result is 0 or below and is clamped to
                // 0.
                trialDaysRemaining = 2 - daysBetween(creationDate, today);
                if (trialDaysRemaining < 0)
                    trialDaysRemaining = 0;

                TextView trialDaysRemainingTextView = findViewById(R.id.runsLeftTextView);
                trialDaysRemainingTextView.setText(String.format("%d", trialDaysRemaining));

                // Only a count of exactly 1 switches the description to the singular text; other
                // counts keep the text from the layout.
                if (trialDaysRemaining == 1) {
                    TextView daysLeftDescription = findViewById(R.id.secondDescription);
                    daysLeftDescription.setText(" day left of free trial.");
                }
            }
        });

    }

    /**
     * Divides the millisecond gap by 86,400,000 and truncates toward zero, so 47 hours gives 0
     * days and 49 hours gives 1.
     */
    public int daysBetween(Date d1, Date d2){
        return (int) ((d2.getTime() - d1.getTime()) / (1000 * 60 * 60 * 24));
    }

    private void getUserID() {
        userId = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }


    /**
     * Stores the current time under users/<userId>/creationDate as text, which
     * getAccountCreationDate parses with the same pattern; the two patterns must stay identical.
     * Throws when no device id was read.
     */
    public void startTrial() {
        DatabaseReference trialStartDateRef = database.getReference("users");

        if (userId != null) {
            SimpleDateFormat dateFormatter = new SimpleDateFormat("ddMMyyyyhhmmss", Locale.US);
            Date currentDate = new Date();
            String currentDateString = dateFormatter.format(currentDate);
            trialStartDateRef.child(userId).child("creationDate").setValue(currentDateString);
        } else {
            throw new RuntimeException("user is not signed in!!");
        }
    }

    private void getAccountCreationDate(final FreeTrialCallbackHandler freeTrialCallbackHandler) {
        // The listener stays attached: it fires once with the current value and again on each
        // later change, including the write that startTrial makes.
        DatabaseReference mDatabase = database.getReference("users/" + userId);
        mDatabase.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                String creationDateString = (String) dataSnapshot.child("creationDate").getValue();
                // A missing date means a first visit, so the trial is started now and the callback
                // gets the current time, which shows the full 2 days.
                if (creationDateString == null) {
                    startTrial();
                    freeTrialCallbackHandler.onCreationDateRecieved(new Date());
                } else {
                    SimpleDateFormat dateFormatter = new SimpleDateFormat("ddMMyyyyhhmmss", Locale.US);
                    try {
                        Date creationDate = dateFormatter.parse(creationDateString);
                        freeTrialCallbackHandler.onCreationDateRecieved(creationDate);
                    } catch (ParseException e) {
                        // A stored date that does not match the pattern is rethrown as an
                        // unchecked exception.
                        throw new RuntimeException("error while parsing date " + creationDateString);
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
                Log.d("ACCA", "Failed to read value.", error.toException());
            }
        });
    }

    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {
        Toast.makeText(MainMenuActivity.this, "Successfully unlocked full access!", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onPurchaseHistoryRestored() {
    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {
        Log.e("ACCA", "billing error: " + errorCode, error);
        Toast.makeText(MainMenuActivity.this, "Something went wrong", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onBillingInitialized() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The purchase flow's result goes to the processor first; only results it does not consume
        // reach the default handling.
        if (!billingProccessor.handleActivityResult(requestCode, resultCode, data))
            super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        if (billingProccessor != null) {
            billingProccessor.release();
        }
        super.onDestroy();
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no active network, so that case counts
        // as offline.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

}
