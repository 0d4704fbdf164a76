/*
 * Static, process-wide string holders for weather values, laid out in three parallel groups of
 * fields suffixed HariIni, Besok and Lusa, plus one lokasi field. Each group has the same fifteen
 * fields: seven summary values (kondisiCuaca, suhu and kelembapan max/min, kecAngin, arahAngin)
 * and eight per-slot values. Nothing is persisted, so the values last only as long as the process.
 */
package com.lanridor.masyarakat.utils;

public class InfoCuacaValue {
    /**
     * Unlike every other field here, lokasi has no initializer and starts as null rather than "",
     * so readers must handle null.
     */
    public static String lokasi;

    public static String kondisiCuacaHariIni = "";
    public static String suhuMaxHariIni = "";
    public static String suhuMinHariIni = "";
    public static String kelembapanMaxHariIni = "";
    public static String kelembapanMinHariIni = "";
    public static String kecAnginHariIni = "";
    public static String arahAnginHariIni = "";

    /**
     * Four time slots (0am, 6am, 12pm, 6pm), each with a cuaca and a suhu string; the Besok and
     * Lusa groups repeat this eight-field layout.
     */
    public static String cuaca0amHariIni  = "";
    public static String cuaca6amHariIni = "";
    public static String cuaca12pmHariIni=  "";
    public static String cuaca6pmHariIni = "";
    public static String suhu0amHariIni = "";
    public static String suhu6amHariIni = "";
    public static String suhu12pmHariIni =  "";
    public static String suhu6pmHariIni = "";


    /**
     * Summary fields for the Besok group, with the same seven names and empty-string defaults as
     * the HariIni group.
     */
    public static String kondisiCuacaBesok = "";
    public static String suhuMaxBesok = "";
    public static String suhuMinBesok = "";
    public static String kelembapanMaxBesok = "";
    public static String kelembapanMinBesok = "";
    public static String kecAnginBesok = "";
    public static String arahAnginBesok = "";

    public static String cuaca0amBesok  = "";
    public static String cuaca6amBesok = "";
    public static String cuaca12pmBesok =   "";
    public static String cuaca6pmBesok =  "";
    public static String suhu0amBesok =  "";
    public static String suhu6amBesok = "";
    public static String suhu12pmBesok =   "";
    public static String suhu6pmBesok = "";


    public static String kondisiCuacaLusa = "";
    public static String suhuMaxLusa = "";
    public static String suhuMinLusa = "";
    public static String kelembapanMaxLusa = "";
    public static String kelembapanMinLusa = "";
    public static String kecAnginLusa = "";
    public static String arahAnginLusa = "";

    public static String cuaca0amLusa  =  "";
    public static String cuaca6amLusa =  "";
    public static String cuaca12pmLusa =   "";
    public static String cuaca6pmLusa =  "";
    public static String suhu0amLusa =  "";
    public static String suhu6amLusa =  "";
    public static String suhu12pmLusa = "";
    public static String suhu6pmLusa =  "";
}
