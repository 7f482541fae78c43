package com.cyrelin.hackex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;

import com.cyrelin.hackex.utils.AppEnvironment;
import com.cyrelin.hackex.utils.SettingsManager;

import java.net.URL;

import gameserver.GameServer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class StoreTest extends AppHarness {

    /** Presses a button of the support AlertDialog shown last. */
    static void press(int which) throws InterruptedException {
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which));
    }

    /** Clicks the Buy button of a store row. */
    static void buy(ListView list, int row) throws InterruptedException {
        click(list.getAdapter().getView(row, null, list).findViewById(R.id.btn_buy));
    }

    @Test
    public void store() throws Exception {
        signIn("alice");
        SettingsManager.getInstance(app).setUserLevel(3);   // a returning level-3 player
        FragmentActivity a = (FragmentActivity) launch(null);
        SettingsManager.getInstance(app).setAuthToken("stale");   // the store's load fails: retry dialog
        click(a.findViewById(R.id.btn_store));
        assertEquals("Store\nUnable to load the store.\nCancel\nRetry\n", latestDialogText());
        signIn("alice");
        press(DialogInterface.BUTTON_POSITIVE);
        View v = a.getSupportFragmentManager().findFragmentById(R.id.fragment_view).getView();
        ListView list = v.findViewById(R.id.list_view);
        assertTrue(textOf(v).startsWith("Store\n7,000 BTC\nDevice: Bolt\n"));
        assertEquals(11, list.getAdapter().getCount());

        list.performItemClick(null, 0, 0);   // product details
        settle();
        assertEquals("Bolt\nA fast phone.\nProcessor: 2 GHz dual core\n", latestDialogText());
        ShadowDialog.getLatestDialog().dismiss();

        buy(list, 4);   // level 3 Firewall, 900
        assertTrue(latestDialogText(), latestDialogText().contains("Buy Firewall for 900 BTC?"));
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Purchase successful", ShadowToast.getTextOfLatestToast());
        JSONObject alice = server.profileOf("alice");
        assertEquals(3, alice.getJSONArray("user_software").getJSONObject(0).getInt("software_level"));
        assertTrue(AppEnvironment.getInstance().getDefaultConfig().log.text.contains("Purchased level 3 Firewall"));
        assertEquals(null, a.getSupportFragmentManager().findFragmentByTag("levelUpDialog"));

        buy(list, 0);   // Bolt, 6000: enough points for level 4
        press(DialogInterface.BUTTON_POSITIVE);
        alice = server.profileOf("alice");
        assertEquals("Bolt", alice.getJSONObject("user_device").getString("name"));
        assertEquals(100, alice.getJSONObject("user_bank").getInt("checking") + alice.getJSONObject("user_bank").getInt("savings"));
        assertTrue(AppEnvironment.getInstance().getDefaultConfig().log.text.contains("Purchased device Bolt"));
        assertTrue(textOf(a.getSupportFragmentManager().findFragmentByTag("levelUpDialog").getView())
                .contains("20 overclocks awarded"));   // 5 a level at level 4, as the server credits them
        assertEquals(30, alice.getJSONObject("user").getInt("overclocks"));
        assertEquals(4, SettingsManager.getInstance(app).getUserLevel());

        buy(list, 1);   // the network: not enough bitcoins -> buy more
        assertEquals("Insufficient bitcoins\nYou do not have enough bitcoins.\nCancel\nBuy more\n", latestDialogText());
        press(DialogInterface.BUTTON_POSITIVE);
        assertNotNull(a.getSupportFragmentManager().findFragmentByTag("purchaseBitcoinsDialog"));
    }

    @Test
    public void storeWithoutServer() throws Exception {
        signIn("alice");
        FragmentActivity a = (FragmentActivity) launch(null);
        int port = new URL(server.baseUrl()).getPort();
        server.stop();   // the server does not answer: the store's retry dialog
        click(a.findViewById(R.id.btn_store));
        assertEquals("Store\nUnable to load the store.\nCancel\nRetry\n", latestDialogText());
        server = GameServer.start(port);   // back at its address: Retry loads the catalogue
        press(DialogInterface.BUTTON_POSITIVE);
        View v = a.getSupportFragmentManager().findFragmentById(R.id.fragment_view).getView();
        assertTrue(textOf(v).startsWith("Store\n7,000 BTC\nDevice: Bolt\n"));
    }
}
