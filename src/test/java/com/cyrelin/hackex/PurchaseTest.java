package com.cyrelin.hackex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.android.vending.billing.InAppBillingService;
import com.cyrelin.hackex.model.BitcoinsProduct;
import com.cyrelin.hackex.model.PurchaseInitializer;
import com.cyrelin.hackex.utils.AppEnvironment;
import com.cyrelin.hackex.utils.DatabaseHelper;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class PurchaseTest extends AppHarness {

    private FragmentActivity a;

    /** The one store that owns a purchase: this test's own, handed to the app's real bind of the billing service. */
    private static class StoreWithOnePurchase extends InAppBillingService {
        boolean consumed;

        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
            Bundle bundle = super.getPurchases(apiVersion, packageName, type, continuationToken);
            if (!consumed) {
                bundle.getStringArrayList("INAPP_PURCHASE_ITEM_LIST").add("bitcoins_001");
                bundle.getStringArrayList("INAPP_PURCHASE_DATA_LIST").add("{\"productId\":\"bitcoins_001\","
                        + "\"purchaseToken\":\"tok-1\",\"developerPayload\":\"alice\"}");
                bundle.getStringArrayList("INAPP_DATA_SIGNATURE_LIST").add("c2lnbmF0dXJl");
            }
            return bundle;
        }

        @Override
        public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
            consumed = true;
            return 0;
        }
    }

    private View screen(int button) throws Exception {
        click(a.findViewById(button));
        return a.getSupportFragmentManager().findFragmentById(R.id.fragment_view).getView();
    }

    private View dialog(String tag) {
        return a.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    /** The texts of the dialog on top (a spinner shown and hidden meanwhile may have been shown last). */
    private static String topDialogText() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                return textOf(shown.get(i).getWindow().getDecorView());
            }
        }
        return "";
    }

    /** Picks the first product of a purchase grid: the billing stand-in answers unpaid. */
    private void buyFirst(String tag) throws Exception {
        GridView grid = dialog(tag).findViewById(R.id.gridview);
        assertEquals(4, grid.getAdapter().getCount());
        grid.performItemClick(null, 0, 0);
        settle();
        assertEquals("Error purchasing: BillingResult: Unable to buy item (response: 1)\nOK\n", topDialogText());
    }

    @Test
    public void purchasesEndUnpaid() throws Exception {
        signIn("alice");
        a = (FragmentActivity) launch(null);
        ListView store = screen(R.id.btn_store).findViewById(R.id.list_view);
        StoreTest.buy(store, 1);   // Nova: not enough bitcoins -> buy more
        StoreTest.press(DialogInterface.BUTTON_POSITIVE);
        buyFirst("purchaseBitcoinsDialog");
        a.getSupportFragmentManager().popBackStackImmediate();

        click(screen(R.id.btn_processes).findViewById(R.id.layout_oc));
        buyFirst("purchaseOverclockssDialog");
        a.getSupportFragmentManager().popBackStackImmediate();

        click(screen(R.id.btn_my_device).findViewById(R.id.btn_change_ip));
        click(dialog("purchaseIpDialog").findViewById(R.id.btn_gen_ip));
        assertEquals("Error purchasing: BillingResult: Unable to buy item (response: 1)\nOK\n", topDialogText());

        JSONObject alice = server.profileOf("alice");
        assertEquals(5000, alice.getJSONObject("user_bank").getInt("checking"));
        assertEquals(10, alice.getJSONObject("user").getInt("overclocks"));
        assertEquals("23.14.201.9", alice.getJSONObject("user").getString("ip"));
        assertEquals(0, DatabaseHelper.getInstance(app).getPurchasedItems().size());
    }

    @Test
    public void ownedPurchaseFailsTheSignatureCheck() throws Exception {
        StoreWithOnePurchase billing = new StoreWithOnePurchase();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
                new ComponentName("com.android.vending", InAppBillingService.class.getName()), billing);
        signIn("alice");
        a = (FragmentActivity) launch(null);
        ListView store = screen(R.id.btn_store).findViewById(R.id.list_view);
        StoreTest.buy(store, 1);
        StoreTest.press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Failed to query inventory: BillingResult: Inventory (response: -1003)\nOK\n", topDialogText());
        assertEquals(null, ((GridView) dialog("purchaseBitcoinsDialog").findViewById(R.id.gridview)).getAdapter());
        assertFalse(billing.consumed);
        assertEquals(5000, server.profileOf("alice").getJSONObject("user_bank").getInt("checking"));
        assertEquals(0, DatabaseHelper.getInstance(app).getPurchasedItems().size());
    }

    @Test
    public void launchReplaysPendingPurchases() throws Exception {
        DatabaseHelper db = DatabaseHelper.getInstance(app);
        db.addPurchasedItem(new PurchaseInitializer(1, "bitcoins_002", "tok-b"));
        db.addPurchasedItem(new PurchaseInitializer(1, "overclocks_009", "tok-o"));   // refused: dropped all the same
        db.addPurchasedItem(new PurchaseInitializer(1, "gen_ip_001", "tok-ip"));
        db.addPurchasedItem(new PurchaseInitializer(1, "wallpaper_001", "tok-w"));   // not a product: kept
        assertEquals(4, db.getPurchasedItems().size());
        signIn("alice");
        launch(null);

        assertEquals(1, db.getPurchasedItems().size());
        assertEquals("tok-w", db.getPurchasedItems().get(0).purchaseToken);
        JSONObject alice = server.profileOf("alice");
        assertNotEquals("23.14.201.9", alice.getJSONObject("user").getString("ip"));
        assertEquals(alice.getJSONObject("user").getString("ip"), AppEnvironment.getInstance().getDefaultConfig().ip);
        assertEquals(10, alice.getJSONObject("user").getInt("overclocks"));
        assertEquals(5000 + BitcoinsProduct.BITCOINS_002.getPrice(), alice.getJSONObject("user_bank").getInt("checking"));
        assertEquals(5000 + BitcoinsProduct.BITCOINS_002.getPrice(), AppEnvironment.getInstance().getDefaultConfig().bank.checking);
    }
}
