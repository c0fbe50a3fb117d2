/*
 * Wraps Google Play's billing service for one-time in-app products. startSetup binds to the Play
 * Store's service and reports through its listener whether billing v3 is supported; only an OK
 * answer sets setup_done. launchPurchaseFlow then asks the service for a buy PendingIntent and
 * starts it for a result. The caller's activity must forward onActivityResult to
 * handleActivityResult, which matches the request code, checks the response code, the result code
 * and the signature, then reports. Every outcome reaches the listener through finishPurchase as an
 * IabResult holding either the service's own code or one of the negative helper codes.
 */
package jad.photo.blender.inapp;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;


import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * In-app billing through Google Play's billing service (API version 3). A purchase is reported
 * as successful only when its data's signature verifies against the public key given here.
 */
public class IabHelper {

    private static final String TAG = "IabHelper";

    /**
     * 0 and 3 mirror the service's RESPONSE_CODE values for OK and billing unavailable; the -100x
     * codes are raised only by this helper for local failures.
     */
    private static final int BILLING_RESPONSE_RESULT_OK = 0;
    private static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    private static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    private static final int IABHELPER_BAD_RESPONSE = -1002;
    private static final int IABHELPER_VERIFICATION_FAILED = -1003;
    private static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    private static final int IABHELPER_USER_CANCELLED = -1005;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    /**
     * info is non-null only for the success result whose code is OK.
     */
    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    /**
     * Holds the application context (see the constructor), so the binding and the package queries
     * do not keep an activity alive.
     */
    Context context;
    String public_key;
    IInAppBillingService billing_service;
    ServiceConnection service_connection;
    /**
     * Becomes true only when isBillingSupported answers OK, and goes back to false on disconnect.
     * launchPurchaseFlow requires both this flag and a non-null billing_service.
     */
    boolean setup_done = false;
    /**
     * These two fields describe the single purchase in flight. A second launch overwrites the
     * first one's listener. If launchPurchaseFlow was given a null listener, handleActivityResult
     * returns false for its result.
     */
    int request_code = -1;
    OnIabPurchaseFinishedListener purchase_listener;

    public IabHelper(Context context, String base64PublicKey) {
        this.context = context.getApplicationContext();
        // The key is decoded only during verification, so a malformed key shows up as failed
        // verification rather than an error here.
        this.public_key = base64PublicKey;
    }

    /**
     * Must be called, and must report success, before launchPurchaseFlow can start anything. The
     * listener is called from onServiceConnected, or directly here when binding does not happen.
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        service_connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                billing_service = IInAppBillingService.Stub.asInterface(service);
                IabResult result;
                try {
                    // 3 is the billing API version, and "inapp" asks about one-time products.
                    int response = billing_service.isBillingSupported(3, context.getPackageName(), "inapp");
                    if (response == BILLING_RESPONSE_RESULT_OK) {
                        setup_done = true;
                        result = new IabResult(response, "Setup successful.");
                    } else {
                        // Any code other than OK is passed to the listener as it is, and
                        // setup_done stays false.
                        result = new IabResult(response, "In-app billing v3 is not supported.");
                    }
                } catch (RemoteException e) {
                    result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception during setup.");
                }
                if (listener != null) {
                    listener.onIabSetupFinished(result);
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // A dropped connection clears both fields, so later launches fail with
                // BILLING_UNAVAILABLE until onServiceConnected runs again.
                billing_service = null;
                setup_done = false;
            }
        };

        Intent service_intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        // Setting the package makes the intent explicit and limits the bind to the Play Store app.
        service_intent.setPackage("com.android.vending");
        boolean bound = false;
        try {
            // Bind only when the billing service is installed.
            if (!context.getPackageManager().queryIntentServices(service_intent, 0).isEmpty()) {
                // bound stays false if the service is not found, if bindService returns false, or
                // if anything here throws; that false triggers the unavailable result below.
                bound = context.bindService(service_intent, service_connection, Context.BIND_AUTO_CREATE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // On this path onServiceConnected never runs, so the listener hears BILLING_UNAVAILABLE
        // right here.
        if (!bound && listener != null) {
            listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                    "Billing service unavailable on device."));
        }
    }

    /**
     * requestCode is what handleActivityResult matches on, so it must not clash with the
     * activity's other request codes; extraData is passed to getBuyIntent unchanged.
     */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) {
        // Before setup succeeds, or after a disconnect, the listener gets BILLING_UNAVAILABLE at
        // once and no flow starts.
        if (!setup_done || billing_service == null) {
            finishPurchase(listener, new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                    "Billing service unavailable on device."), null);
            return;
        }
        try {
            Bundle buy_intent_bundle = billing_service.getBuyIntent(3, context.getPackageName(), sku, "inapp", extraData);
            // A bundle without RESPONSE_CODE counts as OK; see getResponseCode.
            int response = getResponseCode(buy_intent_bundle);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                finishPurchase(listener, new IabResult(response, "Unable to buy item."), null);
                return;
            }
            // Even with an OK code, the bundle must carry BUY_INTENT. A null bundle or a missing
            // intent gives IABHELPER_BAD_RESPONSE.
            PendingIntent pending_intent = buy_intent_bundle == null ? null
                    : (PendingIntent) buy_intent_bundle.getParcelable("BUY_INTENT");
            if (pending_intent == null) {
                finishPurchase(listener, new IabResult(IABHELPER_BAD_RESPONSE, "No buy intent."), null);
                return;
            }
            // Both are stored just before the flow starts, so only a flow that actually launches
            // can be matched later.
            request_code = requestCode;
            purchase_listener = listener;
            // The three zeros are flagsMask, flagsValues and extraFlags. The purchase screen's
            // result comes back to act's onActivityResult with requestCode.
            act.startIntentSenderForResult(pending_intent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            // request_code stays set, but without a listener handleActivityResult ignores any
            // later result for it.
            purchase_listener = null;
            finishPurchase(listener, new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send buy intent."), null);
        } catch (RemoteException e) {
            // getBuyIntent is the only remote call, so this fires before request_code and the
            // listener have been stored.
            finishPurchase(listener, new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while starting purchase."), null);
        }
    }

    /**
     * Returns false when the result is not for the purchase flow started here.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != request_code || purchase_listener == null) {
            return false;
        }
        // The listener is taken and cleared before any check, so a flow reports once even if the
        // same result is delivered again.
        OnIabPurchaseFinishedListener listener = purchase_listener;
        purchase_listener = null;

        // With no data, RESULT_CANCELED counts as a user cancel and any other result code as a bad
        // response.
        if (data == null) {
            if (resultCode == Activity.RESULT_CANCELED) {
                finishPurchase(listener, new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
            } else {
                finishPurchase(listener, new IabResult(IABHELPER_BAD_RESPONSE, "Null data in purchase result."), null);
            }
            return true;
        }

        // The service's response code is checked before resultCode, so a service error is reported
        // as such even when the activity result is a cancel.
        int response = getResponseCode(data.getExtras());
        if (response != BILLING_RESPONSE_RESULT_OK) {
            finishPurchase(listener, new IabResult(response, "Problem purchasing item."), null);
            return true;
        }
        // An OK response code paired with a non-OK resultCode is treated as a cancel.
        if (resultCode != Activity.RESULT_OK) {
            finishPurchase(listener, new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
            return true;
        }

        String purchase_data = data.getStringExtra("INAPP_PURCHASE_DATA");
        String data_signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
        // Either string missing counts as a bad response, not as a failed verification.
        if (purchase_data == null || data_signature == null) {
            finishPurchase(listener, new IabResult(IABHELPER_BAD_RESPONSE, "Purchase data or signature missing."), null);
            return true;
        }
        // Only data whose signature verifies is reported as success, and the Purchase is built
        // from the strings exactly as received.
        if (!verifyPurchase(purchase_data, data_signature)) {
            finishPurchase(listener, new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed."), null);
            return true;
        }
        finishPurchase(listener, new IabResult(BILLING_RESPONSE_RESULT_OK, "Success."),
                new Purchase(purchase_data, data_signature));
        return true;
    }

    private void finishPurchase(OnIabPurchaseFinishedListener listener, IabResult result, Purchase purchase) {
        // This is the single exit for every outcome: it logs the result and then calls the
        // listener if one was given.
        Log.d(TAG, "Purchase finished: " + result);
        if (listener != null) {
            listener.onIabPurchaseFinished(result, purchase);
        }
    }

    /**
     * A missing RESPONSE_CODE means OK; the service may send it as an Integer or a Long.
     */
    private int getResponseCode(Bundle bundle) {
        // For example, Integer 0 gives 0, Long 7 gives 7, a String value gives
        // IABHELPER_BAD_RESPONSE, and a null bundle gives OK.
        Object code = bundle == null ? null : bundle.get("RESPONSE_CODE");
        if (code == null) {
            return BILLING_RESPONSE_RESULT_OK;
        }
        if (code instanceof Number) {
            return ((Number) code).intValue();
        }
        return IABHELPER_BAD_RESPONSE;
    }

    /**
     * SHA1withRSA over the purchase data, with the X.509 key decoded from Base64. Any failure,
     * including a key that does not decode, counts as not verified.
     */
    private boolean verifyPurchase(String signed_data, String signature) {
        try {
            byte[] key_bytes = Base64.decode(public_key, Base64.DEFAULT);
            // The decoded bytes must be an X.509-encoded RSA public key; anything else throws and
            // verification returns false.
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(key_bytes));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            // The data is verified as its UTF-8 bytes, so the string must match the signed text
            // exactly.
            verifier.update(signed_data.getBytes(StandardCharsets.UTF_8));
            // A mismatched signature returns false, and a signature that is not valid Base64
            // throws into the catch below.
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            Log.e(TAG, "Purchase signature not verified: " + e);
            return false;
        }
    }
}
