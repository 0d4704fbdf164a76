/*
 * Application subclass that holds process-wide static state: two activity-open flags, three
 * separate lists of multipart form parts and one list of request params, all shared by any code in
 * the process.
 */
package com.lanridor.masyarakat.utils;

import android.app.Application;

import com.brixzen.request.Param;

import java.util.ArrayList;

import org.apache.http.entity.mime.FormBodyPart;

public class App extends Application {
    public static boolean mainActivityOpen = false;
    public static boolean chatActivityOpen = false;
    /**
     * Each list is allocated once when the class loads, and nothing in this class clears or
     * replaces it.
     */
    public static ArrayList<FormBodyPart> formBodyPartListLaporan = new ArrayList<>();
    public static ArrayList<FormBodyPart> formBodyPartListPelayanan = new ArrayList<>();
    public static ArrayList<FormBodyPart> formBodyPartListPengaduan = new ArrayList<>();
    public static ArrayList<Param> paramArrayList = new ArrayList<>();
}
