/*
 * Runs the app under Robolectric on an 800 by 480 landscape screen and checks three things it does
 * at start: the chain of activities from the launcher to the screen it ends on, the string table
 * chosen from the locale, and what granting location in the permission prompt leaves in the
 * Application. The first test goes through AppStart, while the other two work directly on the
 * Application that Robolectric built for the test.
 */
package com.milerix;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import com.mylhyl.acp.AcpActivity;
import com.util.language.StringsFollowLanguage;
import com.welterix.technology.gz_map_fpv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics mode lets the decor view draw real pixels, so the photograph has content.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land")
public class AppStartTest {

    /** The start command: prints the screen the app ends on and writes its picture. */
    @Test
    public void startEndsOnTheHomeScreen() throws Exception {
        // run first drains what the Application started, then follows each activity that the one
        // on screen starts; the result is the last one started.
        Activity screen = AppStart.run();
        File png = AppStart.photograph(screen, "start");
        System.out.println("Start ends on " + screen.getClass().getName() + ", picture " + png);
        // The check is on the exact class, so a subclass of HomeActivity would fail it.
        assertEquals(HomeActivity.class, screen.getClass());
        assertTrue(png.length() > 0);
    }

    @Test
    @Config(qualifiers = "fr-w800dp-h480dp-land")
    public void languageFollowsTheLocale() {
        Context app = RuntimeEnvironment.getApplication();
        // Under the fr qualifier, the stored language switch must read 2 before any table is
        // loaded.
        assertEquals(2, new MySharedPreferences(app).getLanguageSwitch());
        // stringCustom is static and survives between tests in the same process, so initLanguage
        // would otherwise keep the old table.
        StringsFollowLanguage.stringCustom = null; // the table loaded by an earlier test's start
        StringsFollowLanguage.initLanguage(app);
        // The text is read through StringsFollowLanguage rather than the resources, so this checks
        // the table it loaded for French.
        assertEquals("Retour", StringsFollowLanguage.getString(R.string.back_string));
    }

    @Test
    public void grantedLocationKeepsTheLastFix() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        // The Application starts the permission prompt while it is created; this test keeps that
        // intent instead of draining it.
        Intent ask = shadowOf(app).getNextStartedActivity();
        assertEquals(AcpActivity.class.getName(), ask.getComponent().getClassName());

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(48.85);
        fix.setLongitude(2.35);
        // The last GPS fix is set before the result arrives, so the app finds it when it asks.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // The prompt is built from the Application's own intent, so it gets that intent's
        // "permissions" extra.
        AcpActivity acp = Robolectric.buildActivity(AcpActivity.class, ask).setup().get();
        String[] asked = ask.getStringArrayExtra("permissions");
        acp.onRequestPermissionsResult(0, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        // The fix's latitude reaching currentLocation shows the grant made the app read the last
        // known location.
        assertEquals(48.85, app.currentLocation.getLatitude(), 1e-9);
        assertTrue(acp.isFinishing());
    }
}
