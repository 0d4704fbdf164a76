/*
 * Holds the answers of a SIM application as String fields that only the two constructors fill; the
 * class has no getters, setters or other methods. The long constructor takes 38 values and the
 * short one 29, leaving the three nomorResi fields, negaraAsal, nomorPasport, tanggalPasport,
 * nomorDokumenImigrasi, tanggalDokumenImigrasi and dikeluarkan null. Every parameter is a String,
 * so a caller that shifts or swaps arguments still compiles and fills the wrong fields, and the
 * parameter order differs from the field order below.
 */
package com.lanridor.masyarakat.entity.content.Pelayanan;

/**
 * The fields are package-private, so classes in this package can read or overwrite them directly
 * after construction; no value is checked anywhere here.
 */
public class PelayananPengajuanSIMContent {
    /**
     * These four come first in both constructors, in this same order.
     */
    String jenisPermohonan;
    String golonganSimPernahDimiliki;
    String nomorSimPernahDimiliki;
    String golonganSimDiminta;

    /**
     * Both constructors set these twenty fields; in the long one, negaraAsal and the passport and
     * immigration-document values sit between kewarganegaraan and tinggiBadan, and dikeluarkan
     * sits between noKtp and pendidikan.
     */
    String namaDepan;
    String namaBelakang;
    String jenisKelamin;
    String kewarganegaraan;
    String tinggiBadan;
    String tempatLahir;
    String tanggalLahir;
    String pekerjaan;
    String alamatJalan;
    String alamatRT;
    String alamatKota;
    String alamatKodePos;
    String alamatNoTelp;
    String namaAyah;
    String namaIbu;
    String noKtp;
    String pendidikan;
    String berkacamata;
    String cacatFisikLain;
    String sertifikatMengemudi;

    /**
     * The five Darurat fields mirror alamatJalan through alamatNoTelp and are the last five
     * parameters of either constructor.
     */
    String alamatJalanDarurat;
    String alamatRTDarurat;
    String alamatKotaDarurat;
    String alamatKodePosDarurat;
    String alamatNoTelpDarurat;


    /**
     * These nine fields are set only by the 38-parameter constructor; after the 29-parameter one
     * they stay null, as none has an initializer.
     */
    String nomorResiKodeBank;
    String nomorResiNomor;
    String nomorResiTanggal;
    String negaraAsal;
    String nomorPasport;
    String tanggalPasport;
    String nomorDokumenImigrasi;
    String tanggalDokumenImigrasi;
    /**
     * Declared last, but passed as the 29th argument of the long constructor, right after noKtp.
     */
    String dikeluarkan;

    /**
     * Use when the form carries the nomorResi, negaraAsal, passport, immigration-document and
     * dikeluarkan values. Example: namaDepan is the 8th argument here but the 5th in the short
     * constructor, so a call cannot switch constructors just by adding or removing trailing
     * arguments.
     */
    public PelayananPengajuanSIMContent(String jenisPermohonan,
                                        String golonganSimPernahDimiliki,
                                        String nomorSimPernahDimiliki,
                                        String golonganSimDiminta,
                                        String nomorResiKodeBank,
                                        String nomorResiNomor,
                                        String nomorResiTanggal,
                                        String namaDepan,
                                        String namaBelakang,
                                        String jenisKelamin,
                                        String kewarganegaraan,
                                        String negaraAsal,
                                        String nomorPasport,
                                        String tanggalPasport,
                                        String nomorDokumenImigrasi,
                                        String tanggalDokumenImigrasi,
                                        String tinggiBadan,
                                        String tempatLahir,
                                        String tanggalLahir,
                                        String pekerjaan,
                                        String alamatJalan,
                                        String alamatRT,
                                        String alamatKota,
                                        String alamatKodePos,
                                        String alamatNoTelp,
                                        String namaAyah,
                                        String namaIbu,
                                        String noKtp,
                                        String dikeluarkan,
                                        String pendidikan,
                                        String berkacamata,
                                        String cacatFisikLain,
                                        String sertifikatMengemudi,
                                        String alamatJalanDarurat,
                                        String alamatRTDarurat,
                                        String alamatKotaDarurat,
                                        String alamatKodePosDarurat,
                                        String alamatNoTelpDarurat){

        // Assignments follow parameter order, not field order; each parameter goes to the field of
        // the same name, so reordering these lines changes nothing, while reordering the
        // parameters breaks every caller.
        this.jenisPermohonan = jenisPermohonan ;
        this.golonganSimPernahDimiliki = golonganSimPernahDimiliki ;
        this.nomorSimPernahDimiliki = nomorSimPernahDimiliki ;
        this.golonganSimDiminta = golonganSimDiminta ;
        // Positions 5 to 7; these three have no parameter in the short constructor.
        this.nomorResiKodeBank = nomorResiKodeBank ;
        this.nomorResiNomor = nomorResiNomor ;
        this.nomorResiTanggal = nomorResiTanggal ;
        this.namaDepan = namaDepan ;
        this.namaBelakang = namaBelakang ;
        this.jenisKelamin = jenisKelamin ;
        this.kewarganegaraan = kewarganegaraan ;
        // negaraAsal and the four passport and immigration-document values take positions 12 to
        // 16.
        this.negaraAsal = negaraAsal ;
        this.nomorPasport = nomorPasport ;
        this.tanggalPasport = tanggalPasport ;
        this.nomorDokumenImigrasi = nomorDokumenImigrasi ;
        this.tanggalDokumenImigrasi = tanggalDokumenImigrasi ;
        this.tinggiBadan = tinggiBadan ;
        this.tempatLahir = tempatLahir ;
        this.tanggalLahir = tanggalLahir ;
        this.pekerjaan = pekerjaan ;
        this.alamatJalan = alamatJalan ;
        this.alamatRT = alamatRT ;
        this.alamatKota = alamatKota ;
        this.alamatKodePos = alamatKodePos ;
        this.alamatNoTelp = alamatNoTelp ;
        this.namaAyah = namaAyah ;
        this.namaIbu = namaIbu ;
        this.noKtp = noKtp ;
        // dikeluarkan, position 29, is the one extra value between noKtp and pendidikan.
        this.dikeluarkan = dikeluarkan ;
        this.pendidikan = pendidikan ;
        this.berkacamata = berkacamata ;
        this.cacatFisikLain = cacatFisikLain ;
        this.sertifikatMengemudi = sertifikatMengemudi ;
        this.alamatJalanDarurat = alamatJalanDarurat ;
        this.alamatRTDarurat = alamatRTDarurat ;
        this.alamatKotaDarurat = alamatKotaDarurat ;
        this.alamatKodePosDarurat = alamatKodePosDarurat ;
        this.alamatNoTelpDarurat = alamatNoTelpDarurat ;



    }
    /**
     * Use when the nine extra values are absent; with 29 against 38 parameters the two overloads
     * can never be confused.
     */
    public PelayananPengajuanSIMContent(String jenisPermohonan,
                                        String golonganSimPernahDimiliki,
                                        String nomorSimPernahDimiliki,
                                        String golonganSimDiminta,
                                        String namaDepan,
                                        String namaBelakang,
                                        String jenisKelamin,
                                        String kewarganegaraan,
                                        String tinggiBadan,
                                        String tempatLahir,
                                        String tanggalLahir,
                                        String pekerjaan,
                                        String alamatJalan,
                                        String alamatRT,
                                        String alamatKota,
                                        String alamatKodePos,
                                        String alamatNoTelp,
                                        String namaAyah,
                                        String namaIbu,
                                        String noKtp,
                                        String pendidikan,
                                        String berkacamata,
                                        String cacatFisikLain,
                                        String sertifikatMengemudi,
                                        String alamatJalanDarurat,
                                        String alamatRTDarurat,
                                        String alamatKotaDarurat,
                                        String alamatKodePosDarurat,
                                        String alamatNoTelpDarurat) {

        // Same name-to-field mapping as the long constructor, minus the nine extra values.
        this.jenisPermohonan = jenisPermohonan ;
        this.golonganSimPernahDimiliki = golonganSimPernahDimiliki ;
        this.nomorSimPernahDimiliki = nomorSimPernahDimiliki ;
        this.golonganSimDiminta = golonganSimDiminta ;
        this.namaDepan = namaDepan ;
        this.namaBelakang = namaBelakang ;
        this.jenisKelamin = jenisKelamin ;
        this.kewarganegaraan = kewarganegaraan ;
        this.tinggiBadan = tinggiBadan ;
        this.tempatLahir = tempatLahir ;
        this.tanggalLahir = tanggalLahir ;
        this.pekerjaan = pekerjaan ;
        this.alamatJalan = alamatJalan ;
        this.alamatRT = alamatRT ;
        this.alamatKota = alamatKota ;
        this.alamatKodePos = alamatKodePos ;
        this.alamatNoTelp = alamatNoTelp ;
        this.namaAyah = namaAyah ;
        this.namaIbu = namaIbu ;
        this.noKtp = noKtp ;
        this.pendidikan = pendidikan ;
        this.berkacamata = berkacamata ;
        this.cacatFisikLain = cacatFisikLain ;
        this.sertifikatMengemudi = sertifikatMengemudi ;
        this.alamatJalanDarurat = alamatJalanDarurat ;
        this.alamatRTDarurat = alamatRTDarurat ;
        this.alamatKotaDarurat = alamatKotaDarurat ;
        this.alamatKodePosDarurat = alamatKodePosDarurat ;
        this.alamatNoTelpDarurat = alamatNoTelpDarurat ;

    }

}
