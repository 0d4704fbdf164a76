/*
 * Checks the stored registration and lock flags: registering again resets verification but keeps
 * the saved position, unregistering clears both flags but keeps the profile, and LockingPref's
 * lock stays apart from UserPref. The magic ID is checked as SHA1 of name, KTP and address.
 */
package com.lanridor.masyarakat.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.lanridor.masyarakat.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The stored states that the start routes on: registration (UserPref) and the lock (LockingPref). */
@RunWith(AppTestRunner.class)
public class PrefsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void registeringAgainClearsVerificationAndKeepsStoredPlace() {
        // This longer overload also stores a position; the shorter one below leaves it as it was,
        // so "-2.1" survives.
        UserPref.setRegistered(context, true, "1971010101010001", "gid", "tok", "Budi", "0812", "3", "Pangkalpinang", "Jl. Merdeka", "imei", "-2.1", "106.1");
        UserPref.setVerified(context);
        assertTrue(UserPref.getRegistered(context) && UserPref.getVerified(context));

        UserPref.setRegistered(context, true, "1971010101010002", "gid", "tok", "Sari", "0813", "4", "Bangka", "Jl. Sudirman", "imei");
        assertTrue(UserPref.getRegistered(context));
        assertFalse(UserPref.getVerified(context));
        assertEquals("1971010101010002", UserPref.getNoKtp(context));
        assertEquals("-2.1", UserPref.getLatitude(context));

        UserPref.setVerified(context);
        // Unregistering clears verification as well, while the stored name stays.
        UserPref.setRegistered(context, false);
        assertFalse(UserPref.getRegistered(context) || UserPref.getVerified(context));
        assertEquals("Sari", UserPref.getNama(context));
    }

    @Test
    public void lockIsKeptApartFromUserPrefLocked() {
        // LockingPref's lock must not show up as UserPref's locked flag or as the nearest-office
        // lock, and registering leaves it set.
        LockingPref.setLock(context, true);
        assertTrue(LockingPref.getLock(context));
        assertFalse(UserPref.getLocked(context));
        assertFalse(LockingPref.getLockedKantorTerdekat(context));

        UserPref.setRegistered(context, true, "k", "g", "t", "n", "h", "1", "K", "a", "i");
        assertTrue(LockingPref.getLock(context));
        LockingPref.setLock(context, false);
        assertFalse(LockingPref.getLock(context));
    }

    @Test
    public void magicIdIsSha1OfNameKtpAndAddress() throws Exception {
        UserPref.setRegistered(context, true, "123", "g", "t", "Ani", "h", "1", "K", "Jl", "i");
        // Name, KTP number and address are joined in that order: "Ani" + "123" + "Jl" gives
        // "Ani123Jl".
        assertEquals(UserPref.SHA1("Ani123Jl"), UserPref.getMagicID(context));
        // SHA1 returns 40 lowercase hex digits, checked against the well-known digest of "abc".
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", UserPref.SHA1("abc"));
    }
}
