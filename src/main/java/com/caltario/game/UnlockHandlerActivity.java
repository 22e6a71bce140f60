/*
 * Runs an in-app purchase of one product each time this screen starts and reports the outcome to
 * the activity that launched it. onCreate builds and initializes the BillingProcessor, and onStart
 * posts a purchase request with a short delay. The library's callbacks then put an
 * unlockedFullAccess extra in the result intent, true on purchase and false on a billing error,
 * and close the screen. Results from the purchase dialog are passed to the processor in
 * onActivityResult, and the processor is released in onDestroy.
 */
package com.caltario.game;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Button;
import android.widget.Toast;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;

public class UnlockHandlerActivity extends Activity implements BillingProcessor.IBillingHandler{
    final String PRODUCT_SKU = "com.accircuitanalyzer.unlock";
    final String LICENSE_KEY = "YOUR_LICENSE_KEY";

    private BillingProcessor billingProccessor;

    Button testButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.unlock_handler_layout);
        // The activity is passed both as the context and as the IBillingHandler that receives the
        // callbacks below.
        billingProccessor = new BillingProcessor(this, LICENSE_KEY, this);

        billingProccessor.initialize();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Start the purchase flow shortly after the activity becomes visible
        Handler handler = new Handler();
        Runnable r = new Runnable() {
            public void run() {
                Log.d("ACCA", "starting purchase in UnlockHandlerActivity delay");
                goPremium();
            }
        };

        // The runnable goes to the main thread 100 ms later. Because every onStart posts again,
        // coming back to this activity starts another purchase.
        handler.postDelayed(r, 100);
    }

    private void goPremium() {
        billingProccessor.purchase(this, PRODUCT_SKU);
    }

    @Override
    public void onBillingInitialized() {

    }

    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {
        //Called when requested PRODUCT ID was successfully purchased
        Toast.makeText(this, "Successfully unlocked full access!", Toast.LENGTH_LONG).show();
        Intent returnIntent = new Intent();
        returnIntent.putExtra("unlockedFullAccess",true);
        // Success and error both report RESULT_OK, so the caller must read the unlockedFullAccess
        // extra rather than the result code.
        setResult(Activity.RESULT_OK,returnIntent);
        finish();
    }

    @Override
    public void onPurchaseHistoryRestored() {

    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {
        //Called when some error occurred
        Log.e("ACCA", "billing error: " + errorCode, error);
        Toast.makeText(this, "Something went wrong", Toast.LENGTH_LONG).show();
        Intent returnIntent = new Intent();
        returnIntent.putExtra("unlockedFullAccess",false);
        setResult(Activity.RESULT_OK,returnIntent);
        finish();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // handleActivityResult returns false for results that are not from the billing flow.
        // Either way the activity finishes right after, even if no purchase callback has set a
        // result yet.
        if (!billingProccessor.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
        finish();
    }

    @Override
    public void onDestroy() {
        if (billingProccessor != null) {
            billingProccessor.release();
        }
        super.onDestroy();
    }

}
