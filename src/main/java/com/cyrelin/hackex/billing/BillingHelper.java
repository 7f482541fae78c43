package com.cyrelin.hackex.billing;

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
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Talks to Google Play's in-app billing service (API version 3): setup, inventory, purchase flow and consumption.
 * Every purchase's signature is verified (SHA1withRSA over the purchase JSON) with the public key given.
 */
public class BillingHelper {
    private static final String TAG = "BillingHelper";
    private static final int API_VERSION = 3;
    private static final String ITEM_TYPE_INAPP = "inapp";

    static final int RESULT_OK = 0;
    static final int RESULT_BILLING_UNAVAILABLE = 3;
    static final int RESULT_ERROR = 6;
    static final int VERIFICATION_FAILED = -1003;
    static final int USER_CANCELLED = -1005;

    private Context context;
    private String publicKey;
    private boolean debugLogging = false;

    private IInAppBillingService service;
    private ServiceConnection serviceConnection;

    private int purchaseRequestCode;
    private SetupListener purchaseListener;

    public BillingHelper(Context context, String base64PublicKey) {
        this.context = context.getApplicationContext();
        this.publicKey = base64PublicKey;
    }

    public void enableDebugLogging(boolean enable) {
        debugLogging = enable;
    }

    public void startSetup(final InventoryListener listener) {
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                if (serviceConnection == null) {
                    return;
                }
                service = IInAppBillingService.Stub.asInterface(binder);
                int response;
                try {
                    response = service.isBillingSupported(API_VERSION, context.getPackageName(), ITEM_TYPE_INAPP);
                } catch (RemoteException e) {
                    response = RESULT_ERROR;
                }
                logDebug("Billing supported: " + response);
                listener.onSetupFinished(new BillingResult(response, "Setup"));
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                service = null;
            }
        };

        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        intent.setPackage("com.android.vending");
        if (!context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)) {
            serviceConnection = null;
            listener.onSetupFinished(new BillingResult(RESULT_BILLING_UNAVAILABLE, "Billing service unavailable"));
        }
    }

    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus, PurchaseFinishedListener listener) {
        Inventory inventory = new Inventory();
        int response = RESULT_ERROR;
        try {
            if (service != null) {
                response = queryPurchases(inventory);
            }
            if (response == RESULT_OK && querySkuDetails) {
                Bundle skus = new Bundle();
                skus.putStringArrayList("ITEM_ID_LIST", new ArrayList<String>(moreSkus));
                Bundle details = service.getSkuDetails(API_VERSION, context.getPackageName(), ITEM_TYPE_INAPP, skus);
                response = details.getInt("RESPONSE_CODE");
                if (response == RESULT_OK) {
                    for (String json : details.getStringArrayList("DETAILS_LIST")) {
                        SkuDetails d = new SkuDetails(ITEM_TYPE_INAPP, json);
                        inventory.skuMap.put(d.getProductId(), d);
                    }
                }
            }
        } catch (RemoteException | JSONException e) {
            response = RESULT_ERROR;
        }
        listener.onQueryInventoryFinished(new BillingResult(response, "Inventory"), inventory);
    }

    private int queryPurchases(Inventory inventory) throws RemoteException, JSONException {
        Bundle owned = service.getPurchases(API_VERSION, context.getPackageName(), ITEM_TYPE_INAPP, null);
        int response = owned.getInt("RESPONSE_CODE");
        if (response != RESULT_OK) {
            return response;
        }
        ArrayList<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
        ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
        for (int i = 0; i < data.size(); i++) {
            if (!verifyPurchase(data.get(i), signatures.get(i))) {
                response = VERIFICATION_FAILED;
                continue;
            }
            BillingPurchase purchase = new BillingPurchase(data.get(i));
            inventory.purchaseMap.put(purchase.sku, purchase);
        }
        return response;
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode, SetupListener listener, String extraData) {
        if (service == null) {
            listener.onPurchaseFinished(new BillingResult(RESULT_BILLING_UNAVAILABLE, "Billing not set up"), null);
            return;
        }
        try {
            Bundle buy = service.getBuyIntent(API_VERSION, context.getPackageName(), sku, ITEM_TYPE_INAPP, extraData);
            int response = buy.getInt("RESPONSE_CODE");
            if (response != RESULT_OK) {
                listener.onPurchaseFinished(new BillingResult(response, "Unable to buy item"), null);
                return;
            }
            PendingIntent pendingIntent = buy.getParcelable("BUY_INTENT");
            purchaseRequestCode = requestCode;
            purchaseListener = listener;
            act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (RemoteException | IntentSender.SendIntentException e) {
            purchaseListener = null;
            listener.onPurchaseFinished(new BillingResult(RESULT_ERROR, "Failed to start the purchase flow"), null);
        }
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != purchaseRequestCode || purchaseListener == null) {
            return false;
        }
        SetupListener listener = purchaseListener;
        purchaseListener = null;

        int response = data == null ? RESULT_ERROR : data.getIntExtra("RESPONSE_CODE", RESULT_OK);
        if (resultCode == Activity.RESULT_OK && response == RESULT_OK) {
            String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
            if (!verifyPurchase(purchaseData, data.getStringExtra("INAPP_DATA_SIGNATURE"))) {
                listener.onPurchaseFinished(new BillingResult(VERIFICATION_FAILED, "Signature verification failed"), null);
                return true;
            }
            try {
                listener.onPurchaseFinished(new BillingResult(RESULT_OK, "Success"), new BillingPurchase(purchaseData));
            } catch (JSONException e) {
                listener.onPurchaseFinished(new BillingResult(RESULT_ERROR, "Failed to parse purchase data"), null);
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            listener.onPurchaseFinished(new BillingResult(USER_CANCELLED, "User canceled"), null);
        } else {
            listener.onPurchaseFinished(new BillingResult(response, "Problem purchasing item"), null);
        }
        return true;
    }

    public void consumeAsync(BillingPurchase purchase, ConsumeListener listener) {
        int response = RESULT_ERROR;
        try {
            if (service != null) {
                response = service.consumePurchase(API_VERSION, context.getPackageName(), purchase.token);
            }
        } catch (RemoteException e) {
            response = RESULT_ERROR;
        }
        listener.onConsumeFinished(purchase, new BillingResult(response, "Consume " + purchase.sku));
    }

    public void dispose() {
        if (serviceConnection != null) {
            context.unbindService(serviceConnection);
        }
        serviceConnection = null;
        service = null;
        purchaseListener = null;
    }

    /**
     * True only if the signature is a valid SHA1withRSA signature of the purchase JSON under the public key.
     */
    boolean verifyPurchase(String signedData, String signature) {
        if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature)) {
            return false;
        }
        try {
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(key);
            sig.update(signedData.getBytes());
            return sig.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            Log.e(TAG, "Purchase signature verification failed: " + e);
            return false;
        }
    }

    private void logDebug(String msg) {
        if (debugLogging) {
            Log.d(TAG, msg);
        }
    }

    /** Called when a purchase flow finishes. */
    public interface SetupListener {
        void onPurchaseFinished(BillingResult result, BillingPurchase purchase);
    }

    /** Called when setup finishes. */
    public interface InventoryListener {
        void onSetupFinished(BillingResult result);
    }

    /** Called when an inventory query finishes. */
    public interface PurchaseFinishedListener {
        void onQueryInventoryFinished(BillingResult result, Inventory inventory);
    }

    /** Called when a consumption finishes. */
    public interface ConsumeListener {
        void onConsumeFinished(BillingPurchase purchase, BillingResult result);
    }
}
