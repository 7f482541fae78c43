package com.cyrelin.hackex;

import static com.cyrelin.hackex.ScanTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.widget.TextView;

import com.cyrelin.hackex.activity.HomeActivity;
import com.cyrelin.hackex.activity.VictimHomeActivity;
import com.cyrelin.hackex.fragment.BankHomeFragment;
import com.cyrelin.hackex.fragment.ContactsFragment;
import com.cyrelin.hackex.fragment.HomeFragment;
import com.cyrelin.hackex.fragment.LogFragment;
import com.cyrelin.hackex.fragment.MyDeviceFragment;
import com.cyrelin.hackex.fragment.ProcessesFragment;
import com.cyrelin.hackex.fragment.ScanFragment;
import com.cyrelin.hackex.fragment.StoreFragment;
import com.cyrelin.hackex.utils.SettingsManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class HomeTest extends AppHarness {

    static String dialogText(Activity a, String tag) {
        DialogFragment d = (DialogFragment) ((FragmentActivity) a).getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag, d);
        return textOf(d.getView());
    }

    @Test
    public void homeShowsThePlayerAndOpensEveryScreen() throws Exception {
        signIn("alice");
        Activity a = launch(null);
        assertTrue(a instanceof HomeActivity);
        String home = textOf(a.findViewById(R.id.layout_home_fragment));
        assertTrue(home, home.contains("Welcome, alice\nRaider II\n"));
        assertEquals("3", ((TextView) a.findViewById(R.id.text_player_level)).getText().toString());
        assertEquals(R.drawable.badge_03, shadowOf(a.findViewById(R.id.img_badge).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.wallpaper_1,
                shadowOf(a.findViewById(R.id.layout_home_fragment).getBackground()).getCreatedFromResId());
        // level 3 over the stored 1: the level-up dialog
        assertTrue(dialogText(a, "levelUpDialog").contains("30,000"));
        assertEquals(3, SettingsManager.getInstance(app).getUserLevel());

        click(a.findViewById(R.id.layout_player));
        String details = dialogText(a, "playerDetailsDialog");
        assertTrue(details, details.contains("alice") && details.contains("Level 3") && details.contains("Score: 360"));

        int[] buttons = {R.id.btn_processes, R.id.btn_scan, R.id.btn_bank, R.id.btn_store, R.id.btn_contacts,
                R.id.btn_log, R.id.btn_my_device};
        Class<?>[] screens = {ProcessesFragment.class, ScanFragment.class, BankHomeFragment.class, StoreFragment.class,
                ContactsFragment.class, LogFragment.class, MyDeviceFragment.class};
        FragmentManager fm = ((FragmentActivity) a).getSupportFragmentManager();
        for (int i = 0; i < buttons.length; i++) {
            click(a.findViewById(buttons[i]));
            assertEquals(screens[i], shown(a).getClass());
            fm.popBackStackImmediate();
            settle();
            assertTrue(shown(a) instanceof HomeFragment);
        }
        click(a.findViewById(R.id.btn_apps));
        assertNotNull(fm.findFragmentByTag("appsListDialog"));
    }

    @Test
    public void onAVictimsDeviceProcessesScanAndStoreAreRefused() throws Exception {
        signIn("alice");
        SettingsManager.getInstance(app).setUserLevel(3);
        Activity home = launch(null);
        assertNull(((FragmentActivity) home).getSupportFragmentManager().findFragmentByTag("levelUpDialog")); // no new level
        Activity a = launch(new Intent().putExtra("victimIdEx", 4).putExtra("loadingEx", "102.9.33.7"));
        assertTrue(a instanceof VictimHomeActivity);
        assertTrue(textOf(a.findViewById(R.id.layout_home_fragment)).contains("Welcome, dave"));
        for (int id : new int[] {R.id.btn_processes, R.id.btn_scan, R.id.btn_store}) {
            ShadowToast.reset();
            click(a.findViewById(id));
            assertEquals("Access denied", ShadowToast.getTextOfLatestToast());
            assertTrue(shown(a) instanceof HomeFragment);
        }
        click(a.findViewById(R.id.btn_bank));
        assertTrue(shown(a) instanceof BankHomeFragment);
    }
}
