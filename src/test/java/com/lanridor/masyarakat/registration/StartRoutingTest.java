/*
 * Starts the app the way the launcher does and checks where the login form sends it for each
 * stored registration state. It also covers the menu's skip item, the first-start permission
 * requests and the "Kesulitan" mail link on three screens. The private helper mulai resolves the
 * launch intent, follows the lock screen to the login form, and returns the intent that form
 * starts, or null if it stays. surelKesulitan taps the link, unwraps the chooser and answers any
 * pending result. The routing test sets the preferences one at a time, so each later state is
 * layered on the earlier ones.
 */
package com.lanridor.masyarakat.registration;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.lanridor.masyarakat.AppDriver;
import com.lanridor.masyarakat.AppTest;
import com.lanridor.masyarakat.R;
import com.lanridor.masyarakat.activity.Help.LockActivityNew;
import com.lanridor.masyarakat.activity.MainNavigationActivity;
import com.lanridor.masyarakat.activity.Registration.LoginNewActivity;
import com.lanridor.masyarakat.activity.Registration.RegistrationActivity;
import com.lanridor.masyarakat.activity.Registration.VerificationActivity;
import com.lanridor.masyarakat.activity.Registration.VerificationLoginActivity;
import com.lanridor.masyarakat.service.MyLocationService;
import com.lanridor.masyarakat.utils.UserPref;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

/** Job 4: the start routes on the stored sign-up state, and "skip"; job 6: the "Kesulitan" mail link. */
public class StartRoutingTest extends AppTest {

    /** Starts the app from its launcher (the lock gate opens the login form); returns what the form opens. */
    private static Intent mulai() throws Exception {
        // Fails early if the package's launcher entry is not the lock screen.
        Intent peluncur = AppDriver.context().getPackageManager().getLaunchIntentForPackage(AppDriver.context().getPackageName());
        assertEquals(LockActivityNew.class.getName(), peluncur.getComponent().getClassName());
        Activity login = AppDriver.follow(AppDriver.launch(LockActivityNew.class, peluncur));
        assertEquals(LoginNewActivity.class, login.getClass());
        Intent berikut = shadowOf(login).getNextStartedActivity();
        // Ties the two outcomes together: the form finishes exactly when it forwards somewhere,
        // and otherwise it must show its LOGIN screen.
        assertEquals(berikut != null, login.isFinishing());
        assertTrue(AppDriver.screen(login), berikut != null || AppDriver.texts(login).contains("LOGIN"));
        return berikut;
    }

    @Test
    public void theStartRoutesOnWhatIsStored() throws Exception {
        Pengguna.telepon("push-0709", "350000000000709");
        Context c = AppDriver.context();
        // With the preferences cleared by telepon, nothing is stored and the form stays open.
        assertNull(mulai());
        UserPref.setRegistered(c, true);
        // Registered but not logged in leads to the sign-up verification screen. The later steps
        // keep the earlier flags set, so logged in leads to the log-in verification, and verified
        // leads to the main screen, which also starts the location service.
        assertEquals(VerificationActivity.class.getName(), mulai().getComponent().getClassName());
        UserPref.setLogged(c);
        assertEquals(VerificationLoginActivity.class.getName(), mulai().getComponent().getClassName());
        UserPref.setVerified(c);
        assertEquals(MainNavigationActivity.class.getName(), mulai().getComponent().getClassName());
        assertEquals(MyLocationService.class.getName(), shadowOf((Application) c).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void aFirstStartAsksForTheLocationThenForThePhoneState() throws Exception {
        Pengguna.telepon("push-0714", "350000000000714");
        Pengguna.izinPertama(LoginNewActivity.class);
    }

    @Test
    public void skipOpensTheMainScreenUnregistered() throws Exception {
        Pengguna.telepon("push-0710", "350000000000710");
        Activity login = AppDriver.follow(AppDriver.launch(LockActivityNew.class, null));
        shadowOf(login).clickMenuItem(R.id.menu_skip);
        assertEquals(MainNavigationActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
        assertTrue(!UserPref.getRegistered(AppDriver.context()));
    }

    @Test
    public void kesulitanOpensAMailChooserToTheHelpAddress() throws Exception {
        Pengguna.telepon("push-0711", "350000000000711");
        Activity login = AppDriver.launch(LoginNewActivity.class, null);
        // The login form's address is checked as a literal, while the two sign-up forms are
        // checked against the email_link string resource.
        assertArrayEquals(new String[]{"support@helpdesk.example"}, surelKesulitan(login).getStringArrayExtra(Intent.EXTRA_EMAIL));
        String[] bantuan = {AppDriver.context().getString(R.string.email_link)};
        assertArrayEquals(bantuan, surelKesulitan(Pengguna.bukaPendaftaran()).getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertArrayEquals(bantuan, surelKesulitan(AppDriver.launch(RegistrationActivity.class, null)).getStringArrayExtra(Intent.EXTRA_EMAIL));
    }

    /** Taps "Kesulitan", checks the chooser it starts, comes back from the mail app; returns the mail. */
    private static Intent surelKesulitan(Activity layar) {
        AppDriver.click(layar, R.id.txtKesulitanEmail);
        Intent pemilih = shadowOf(layar).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, pemilih.getAction());
        Intent surel = pemilih.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, surel.getAction());
        assertEquals("message/rfc822", surel.getType());
        assertEquals("Kesulitan aplikasi Masyarakat", surel.getStringExtra(Intent.EXTRA_SUBJECT));
        // Back from the mail app: a result asked for would be taken as a gallery pick.
        ShadowActivity.IntentForResult hasil = shadowOf(layar).getNextStartedActivityForResult();
        // Answering with RESULT_CANCELED and no data checks that the screen takes that return
        // without showing any toast.
        if (hasil != null) {
            shadowOf(layar).receiveResult(hasil.intent, Activity.RESULT_CANCELED, null);
        }
        AppDriver.idle();
        assertNull(AppDriver.toast());
        return surel;
    }
}
