/*
 * Process-wide static holder for user identity strings, the KTP photo file and its name, lists of
 * Saudara and RiwayatSekolah entries, location, and gcm identifiers. Nothing here is persisted, so
 * the values are lost when the process ends, unlike the copies UserPref stores.
 */
package com.lanridor.masyarakat.utils;

import com.lanridor.masyarakat.entity.content.Pelayanan.SKCK.RiwayatSekolah;
import com.lanridor.masyarakat.entity.content.Pelayanan.SKCK.Saudara;

import java.io.File;
import java.util.ArrayList;

public class UserData {
    /**
     * Uses the system property ip_address when it is set at class load, and a hardcoded default
     * otherwise.
     */
    public static String IpAddress = System.getProperty("ip_address", "192.168.43.233");
    public static ArrayList<Saudara> saudaraList = new ArrayList<>();
    public static ArrayList<RiwayatSekolah> riwayatSekolahList = new ArrayList<>();
    public static File fotoKTPFile;
    public static String fotoKTPFileName;
    public static String KTP;
    public static String Nama;
    public static String NoHp;
    public static String Alamat;

    /**
     * These are boxed Doubles, so they start as null rather than 0 until something assigns them.
     */
    public static Double latitude, longitude, accuracy;
    public static String address;
    public static String kodepos;

    public static String gcmToken, gcmID;

    public static String chatAutoFill;
}
