/*
 * Checks the main screen's help button and the location tracking behind it. One citizen,
 * registered once for the whole class, is put on the phone by each test. The battery level and the
 * location fixes are set with Warga's static helpers, before or after the main screen starts. Help
 * goes through a dialog that asks for a second number. It ends by starting LockActivityNew with
 * the fix as extras, setting the lock preference and finishing the main screen. The last test
 * follows fixes into UserData and answers the dialog shown when GPS is off.
 */
package com.lanridor.masyarakat.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lanridor.masyarakat.AppDriver;
import com.lanridor.masyarakat.AppTest;
import com.lanridor.masyarakat.R;
import com.lanridor.masyarakat.Warga;
import com.lanridor.masyarakat.activity.Help.LockActivityNew;
import com.lanridor.masyarakat.activity.MainNavigationActivity;
import com.lanridor.masyarakat.service.MyLocationService;
import com.lanridor.masyarakat.utils.LockingPref;
import com.lanridor.masyarakat.utils.UserData;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The help button, and the phone's location that the main screen follows. */
public class HelpAndLocationTest extends AppTest {
    static final Warga WARGA = new Warga("0812000000000003", "Siti Aminah", "Jl. Merdeka 3", "+6281208000003", "358080000000003");

    @BeforeClass
    public static void daftarWarga() throws Exception {
        // Runs once for the class, so every test reuses this one registration.
        WARGA.daftar();
    }

    @Test
    public void helpOpensTheLockScreenWithTheLocation() throws Exception {
        WARGA.diHp();
        // At battery level 20 the help dialog shows its low-battery warning; at 80 the warning is
        // hidden.
        Warga.baterai(20);
        MainNavigationActivity main = MainScreenTest.tanpaBrosur();
        // This fix arrives after the main screen has started, so the lock intent must carry these
        // coordinates and this accuracy.
        Warga.diLokasi(-2.1205, 106.1130, 8f);
        assertEquals("Bantuan!", ((Button) main.findViewById(R.id.button_help)).getText().toString());

        // A low battery: the warning shows; "Batal" goes back.
        AppDriver.click(main, R.id.button_help);
        Dialog nomorKedua = AppDriver.dialog();
        assertEquals(View.VISIBLE, nomorKedua.findViewById(R.id.txtDialogTitlePeringatanBattery).getVisibility());
        nomorKedua.findViewById(R.id.btnDialogBatal).performClick();
        assertFalse(nomorKedua.isShowing());
        // Cancelling starts no activity.
        assertNull(shadowOf(main).getNextStartedActivity());

        Warga.baterai(80);
        AppDriver.click(main, R.id.button_help);
        nomorKedua = AppDriver.dialog();
        assertEquals(View.GONE, nomorKedua.findViewById(R.id.txtDialogTitlePeringatanBattery).getVisibility());
        ((EditText) nomorKedua.findViewById(R.id.txtDialogInputNomorKedua)).setText("081208000033");
        nomorKedua.findViewById(R.id.btnDialogKirim).performClick();
        Intent lock = shadowOf(main).getNextStartedActivity();
        assertEquals(LockActivityNew.class.getName(), lock.getComponent().getClassName());
        assertEquals(-2.1205, lock.getDoubleExtra("lat", 0), 1e-9);
        assertEquals(106.1130, lock.getDoubleExtra("lon", 0), 1e-9);
        assertEquals(8.0, lock.getDoubleExtra("accuracy", 0), 1e-9);
        // A sent help request sets the lock preference and finishes the main screen.
        assertTrue(LockingPref.getLock(AppDriver.context()));
        assertTrue(main.isFinishing());
    }

    @Test
    public void helpBeforeTheMainScreensFirstFixTakesTheFixTheAppHolds() throws Exception {
        // The position is placed before the main screen starts and no later fix arrives, so the
        // lock intent's coordinates come from the position the app already held.
        WARGA.diHp().diTempat(-2.1240, 106.1150);
        Warga.baterai(80);
        MainNavigationActivity main = MainScreenTest.tanpaBrosur();
        AppDriver.click(main, R.id.button_help);
        AppDriver.dialog().findViewById(R.id.btnDialogKirim).performClick();
        Intent lock = shadowOf(main).getNextStartedActivity();
        assertEquals(LockActivityNew.class.getName(), lock.getComponent().getClassName());
        assertEquals(-2.1240, lock.getDoubleExtra("lat", 0), 1e-9);
        assertEquals(106.1150, lock.getDoubleExtra("lon", 0), 1e-9);
    }

    @Test
    public void theLocationFollowsThePhoneAndGpsOffAsksForTheSettings() throws Exception {
        WARGA.diHp();
        MainNavigationActivity main = AppDriver.launch(MainNavigationActivity.class, null);
        // Launching the main screen starts MyLocationService.
        assertEquals(MyLocationService.class.getName(), shadowOf((Application) AppDriver.context()).peekNextStartedService().getComponent().getClassName());
        // Fixes from diLokasi and from gps each overwrite all three UserData fields; the later fix
        // wins.
        Warga.diLokasi(-2.1291, 106.1138, 15f);
        assertEquals(-2.1291, UserData.latitude, 1e-9);
        assertEquals(106.1138, UserData.longitude, 1e-9);
        assertEquals(15.0, UserData.accuracy, 1e-9);
        Warga.gps(-1.8559, 106.1209, 30f);
        assertEquals(-1.8559, UserData.latitude, 1e-9);
        assertEquals(106.1209, UserData.longitude, 1e-9);
        assertEquals(30.0, UserData.accuracy, 1e-9);

        // GPS off: the main screen asks to turn it on, in the system's location settings.
        shadowOf(AppDriver.context().getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        MainNavigationActivity tanpaGps = AppDriver.launch(MainNavigationActivity.class, null);
        AlertDialog gps = null;
        // Of all the dialogs shown so far, the last AlertDialog still showing is taken as the GPS
        // prompt.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && d.isShowing()) gps = (AlertDialog) d;
        }
        assertEquals(tanpaGps.getString(R.string.dialog_gps_title), shadowOf(gps).getTitle().toString());
        // Its positive button opens the system's location source settings.
        gps.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(tanpaGps).getNextStartedActivity().getAction());
    }
}
