package com.cyrelin.hackex;

import static com.cyrelin.hackex.ProcessesTest.finish;
import static com.cyrelin.hackex.ProcessesTest.hack;
import static com.cyrelin.hackex.ProcessesTest.leave;
import static com.cyrelin.hackex.ProcessesTest.text;
import static com.cyrelin.hackex.ScanTest.bypass;
import static com.cyrelin.hackex.ScanTest.confirm;
import static com.cyrelin.hackex.ScanTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;

import com.cyrelin.hackex.activity.VictimHomeActivity;
import com.cyrelin.hackex.fragment.BankAccountFragment;
import com.cyrelin.hackex.fragment.BankHomeFragment;
import com.cyrelin.hackex.utils.AppEnvironment;
import com.cyrelin.hackex.utils.DatabaseHelper;
import com.cyrelin.hackex.utils.SettingsManager;

import gameserver.GameServer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class BankTest extends AppHarness {

    static final String BOB = "45.77.12.3";

    static JSONObject bank(GameServer s, String username) throws Exception {
        return s.profileOf(username).getJSONObject("user_bank");
    }

    /** Opens the transfer dialog and enters the amount; returns what the dialog showed. */
    static String transfer(Activity a, String amount) throws Exception {
        click(a.findViewById(R.id.btn_transfer));
        DialogFragment d = (DialogFragment) ((FragmentActivity) a).getSupportFragmentManager().findFragmentByTag("bankTranserTag");
        ((EditText) d.getView().findViewById(R.id.edit_amount)).setText(amount);
        String shown = textOf(d.getView());
        click(d.getView().findViewById(R.id.btn_transfer));
        return shown;
    }

    Activity startAlice() throws Exception {
        signIn("alice");
        SettingsManager.getInstance(app).setUserLevel(3);
        return launch(null);
    }

    @Test
    public void ownAccountTransferDepositAndAVictimsAccount() throws Exception {
        Activity a = startAlice();
        click(a.findViewById(R.id.btn_bank));
        assertEquals("\"Your savings are safe with PNT Bank.\"", text(a, R.id.text_tweet));
        assertEquals("alice", text(a, R.id.text_username));
        assertEquals("*********", text(a, R.id.edit_password));
        click(a.findViewById(R.id.btn_login));
        assertTrue(shown(a) instanceof BankAccountFragment);
        assertEquals("5,000 2,000 7,000 Savings limit: 30,000 BTC", text(a, R.id.text_checking_amnt) + " "
                + text(a, R.id.text_savings_amnt) + " " + text(a, R.id.text_total_amnt) + " " + text(a, R.id.text_max_limit));

        assertTrue(transfer(a, "1500").contains("Up to 5,000 BTC"));
        assertTrue(latestDialogText(), latestDialogText().contains("Transfer 1,500 BTC to savings?"));
        confirm();
        assertEquals(3500, bank(server, "alice").getInt("checking"));
        assertEquals(3500, bank(server, "alice").getInt("savings"));
        assertEquals("3,500 3,500", text(a, R.id.text_checking_amnt) + " " + text(a, R.id.text_savings_amnt));
        assertTrue(AppEnvironment.getInstance().getDefaultConfig().log.text.contains("Transferred 1,500 BTC to savings"));
        click(a.findViewById(R.id.btn_deposit));
        assertNotNull(((FragmentActivity) a).getSupportFragmentManager().findFragmentByTag("purchaseBitcoinsDialog"));

        // on bob's device (bypassed): crack his password
        a = launch(null);
        bypass(a, BOB);
        click(a.findViewById(R.id.btn_processes));
        finish(a, BOB);
        ActivityController<VictimHomeActivity> victim = hack(a, BOB);
        Activity v = victim.get();
        click(v.findViewById(R.id.btn_bank));
        assertEquals("bob", text(v, R.id.text_username));
        assertEquals("", text(v, R.id.edit_password));
        click(v.findViewById(R.id.btn_login));
        assertEquals("Incorrect password.", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(v) instanceof BankHomeFragment);
        click(v.findViewById(R.id.btn_crack));
        assertTrue(latestDialogText(), latestDialogText().contains("Encryptor level 1. Your cracker level 3. Crack this password?"));
        confirm();
        assertEquals("Process added", ShadowToast.getTextOfLatestToast());
        assertEquals(BOB, DatabaseHelper.getInstance(app).getProcessesByType(2).get(0).ip);
        assertTrue(AppEnvironment.getInstance().getDefaultConfig().log.text.contains("Cracking password at 45.77.12.3."));
        String alert = "Alert from PNT Bank: Account may be compromised. Access attempted by 23.14.201.9.";
        assertFalse(server.profileOf("bob").getJSONObject("user_log").getString("text").contains(alert));
        a = leave(victim); // sends bob's log with the bank's alert
        assertTrue(server.profileOf("bob").getJSONObject("user_log").getString("text").contains(alert));

        // the crack succeeds: log in to bob's account and take his bitcoins
        click(a.findViewById(R.id.btn_processes));
        click(a.findViewById(R.id.nav_btn_cracking));
        finish(a, BOB);
        click(a.findViewById(R.id.nav_btn_bypassing));
        v = hack(a, BOB).get();
        click(v.findViewById(R.id.btn_bank));
        assertEquals("*********", text(v, R.id.edit_password));
        click(v.findViewById(R.id.btn_login));
        assertTrue(shown(v) instanceof BankAccountFragment);
        assertEquals("3,000", text(v, R.id.text_checking_amnt));
        assertEquals(View.GONE, v.findViewById(R.id.btn_deposit).getVisibility());
        assertTrue(transfer(v, "1000").contains("Up to 3,000 BTC"));
        assertTrue(latestDialogText(), latestDialogText().contains("Transfer 1,000 BTC to your account?"));
        confirm();
        assertEquals("1,000 BTC transferred to your account.", ShadowToast.getTextOfLatestToast());
        assertEquals(2000, bank(server, "bob").getInt("checking"));
        assertEquals(4500, bank(server, "alice").getInt("checking"));
        assertEquals("2,000", text(v, R.id.text_checking_amnt));
        assertTrue(AppEnvironment.getInstance().getActiveConfig().log.text.contains("Withdrew 1,000 BTC to 23.14.201.9"));
        assertTrue(AppEnvironment.getInstance().getDefaultConfig().log.text.contains("Deposited 1,000 BTC to checking"));
    }

    @Test
    public void anEmptyOrTooLargeAmountIsRefused() throws Exception {
        Activity a = startAlice();
        click(a.findViewById(R.id.btn_bank));
        click(a.findViewById(R.id.btn_login));
        for (String amount : new String[] {"", "0", "5001", "99999999999"}) {
            ShadowToast.reset();
            transfer(a, amount);
            DialogFragment dialog = (DialogFragment) ((FragmentActivity) a).getSupportFragmentManager()
                    .findFragmentByTag("bankTranserTag");
            assertEquals(amount, "Enter an amount from 1 to 5,000 BTC.", ShadowToast.getTextOfLatestToast());
            assertTrue(dialog.getDialog().isShowing());
            dialog.dismiss();
            settle();
        }
        assertEquals(5000, bank(server, "alice").getInt("checking"));
    }
}
