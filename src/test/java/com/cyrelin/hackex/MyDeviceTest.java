package com.cyrelin.hackex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.cyrelin.hackex.utils.AppEnvironment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MyDeviceTest extends AppHarness {

    private FragmentActivity a;

    private View dialog(String tag) {
        return a.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    private View screen() {
        return a.getSupportFragmentManager().findFragmentById(R.id.fragment_view).getView();
    }

    private String nextStarted() {
        return shadowOf(app).getNextStartedActivity().getDataString();
    }

    @Test
    public void myDevice() throws Exception {
        signIn("alice");
        a = (FragmentActivity) launch(null);
        click(a.findViewById(R.id.btn_my_device));
        assertEquals("My Device\nDevice: Raider II\nIP: 23.14.201.9\nCPU: 1.4 GHz\nNetwork: DSL\nLeaderboards\nChange IP\n"
                + "Rate app\nWallpaper\nWiki\nFAQ\n", textOf(screen()));

        click(screen().findViewById(R.id.btn_leaderboards));
        assertTrue(textOf(screen()).startsWith("Leaderboards\nRank\nAlias\nScore\nRep\nLevel\n1\ncarol\n5,400\n900\n6\n2\ndave\n"));
        ((ListView) screen().findViewById(R.id.list_view)).performItemClick(null, 1, 0);
        settle();
        assertEquals("carol\nRank: 1\nLevel: 6\nReputation: 900\nScore: 5,400\n", textOf(dialog("leaderboardPlayerDetailsDialog")));
        a.getSupportFragmentManager().popBackStackImmediate();
        View v = screen();

        click(v.findViewById(R.id.btn_change_ip));
        assertEquals("Change IP\nNew IP address\nPrice: \n", textOf(dialog("purchaseIpDialog")));
        assertFalse(v.findViewById(R.id.btn_change_ip).isClickable());
        ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("purchaseIpDialog")).dismiss();
        settle();
        assertTrue(v.findViewById(R.id.btn_change_ip).isClickable());

        click(v.findViewById(R.id.btn_wallpaper));   // two wallpapers a device level
        GridView grid = dialog("wallpaperDialog").findViewById(R.id.gridview);
        assertEquals(4, grid.getAdapter().getCount());
        View row = grid.getAdapter().getView(0, null, grid);
        settle();
        ImageView image = row.findViewById(R.id.img_wallpaper);
        assertNotNull(image.getDrawable());
        grid.getAdapter().getView(1, row, grid);   // the row reused for the next wallpaper: not the old one meanwhile
        assertNull(image.getDrawable());
        settle();
        assertNotNull(image.getDrawable());
        grid.performItemClick(null, 3, 0);
        settle();
        assertEquals(4, server.profileOf("alice").getJSONObject("user").getInt("wallpaper"));
        assertEquals(4, AppEnvironment.getInstance().getDefaultConfig().wallpaper);
        assertEquals(null, a.getSupportFragmentManager().findFragmentByTag("wallpaperDialog"));
        assertTrue(v.findViewById(R.id.btn_wallpaper).isClickable());

        click(v.findViewById(R.id.btn_rate_app));
        click(dialog("rateAppDialog").findViewById(R.id.btn_negative));   // not now: feedback instead
        View form = dialog("contactFormDialog");
        click(form.findViewById(R.id.btn_send));   // empty: not sent
        assertEquals(0, server.feedback().size());
        ((EditText) form.findViewById(R.id.edit_feedback)).setText("More wallpapers please");
        click(form.findViewById(R.id.btn_send));
        assertEquals("Feedback sent successfully!", ShadowToast.getTextOfLatestToast());
        assertEquals("[email|alice|More wallpapers please]", server.feedback().toString());
        click(v.findViewById(R.id.btn_rate_app));
        click(dialog("rateAppDialog").findViewById(R.id.btn_positive));
        assertEquals("market://details?id=com.cyrelin.hackex", nextStarted());

        click(v.findViewById(R.id.btn_wiki));
        assertEquals("http://hackex.wikia.com", nextStarted());
        click(v.findViewById(R.id.btn_faq));
        assertEquals("http://hackex.wikia.com/wiki/FAQs", nextStarted());
    }
}
