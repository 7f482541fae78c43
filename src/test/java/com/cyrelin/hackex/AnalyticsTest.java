package com.cyrelin.hackex;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.cyrelin.hackex.firebase.HackExFirebaseInstanceIDService;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The Firebase token service (the screens' analytics hits are asserted in the screens' own tests). */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    @Test
    public void tokenRefreshReachesTheFirebaseService() {
        Application app = RuntimeEnvironment.getApplication();
        Intent refresh = new Intent("com.google.firebase.INSTANCE_ID_EVENT").setPackage(app.getPackageName());
        List<ResolveInfo> services = app.getPackageManager().queryIntentServices(refresh, 0);
        assertEquals(1, services.size());
        assertEquals(HackExFirebaseInstanceIDService.class.getName(), services.get(0).serviceInfo.name);
        Robolectric.buildService(HackExFirebaseInstanceIDService.class, refresh).create().startCommand(0, 1).destroy();
    }
}
