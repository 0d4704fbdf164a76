/*
 * Holds the answers of an SKCK application as fields set all at once by a single 50-argument
 * constructor; there are no getters, setters or other methods. Parameters come in the same order
 * as the fields, grouped by prefix: the applicant, then six-field blocks for SuamiIstri, Bapak and
 * Ibu, the two lists, then the perkaraPidana, pelanggaran, informasiLain and sponsor groups. All
 * but the two lists are Strings, so a shifted String argument compiles and lands in a neighbouring
 * field.
 */
package com.lanridor.masyarakat.entity.content.Pelayanan;

import com.lanridor.masyarakat.entity.content.Pelayanan.SKCK.RiwayatSekolah;
import com.lanridor.masyarakat.entity.content.Pelayanan.SKCK.Saudara;

import java.util.ArrayList;

/**
 * Package-private fields let classes in this package read or overwrite answers after construction;
 * no value is checked here.
 */
public class PelayananSKCKContent {
    /**
     * namaPemohon and nama are separate fields, each filled from its own parameter; the
     * constructor does not copy one into the other.
     */
    String namaPemohon;
    String keperluan;
    String nama;
    String tempatLahir;
    String tanggalLahir;
    String agama;
    String kebangsaan;
    String jenisKelamin;
    String kawinTidak;
    String pekerjaan;
    String alamat;
    String noKTP;
    String pasport;
    String noKitas;
    String noHandphone;
    /**
     * The SuamiIstri, Bapak and Ibu blocks each hold nama, umur, agama, kebangsaan, pekerjaan and
     * alamat in that order; umur values are Strings, so no number check takes place.
     */
    String namaSuamiIstri;
    String umurSuamiIstri;
    String agamaSuamiIstri;
    String kebangsaanSuamiIstri;
    String pekerjaanSuamiIstri;
    String alamatSuamiIstri;
    String namaBapak;
    String umurBapak;
    String agamaBapak;
    String kebangsaanBapak;
    String pekerjaanBapak;
    String alamatBapak;
    String namaIbu;
    String umurIbu;
    String agamaIbu;
    String kebangsaanIbu;
    String pekerjaanIbu;
    String alamatIbu;
    /**
     * These empty-list initializers never survive construction, because the only constructor
     * overwrites both fields; passing null leaves the field null.
     */
    ArrayList<Saudara> saudaraSekandung = new ArrayList<>();
    ArrayList<RiwayatSekolah> riwayatSekolah = new ArrayList<>();
    /**
     * The perkaraPidana and pelanggaran answers are independent Strings; nothing ties the
     * follow-up fields to the PernahTersangkut or PernahMelakukan answer.
     */
    String perkaraPidanaPernahTersangkut;
    String perkaraPidanaPerkaraApa;
    String perkaraPidanaVonisHakim;
    String perkaraPidanaDalamProses;
    String perkaraPidanaSejauhMana;
    String pelanggaranPernahMelakukan;
    String pelanggaranHukumApa;
    String pelanggaranSejauhMana;
    String informasiLainRiwayatPekerjaan;
    String informasiLainKesenangan;
    String informasiLainAlamatMudahDihubungi;
    /**
     * The four sponsor fields end both the field list and the parameter list.
     */
    String sponsorOleh;
    String sponsorAlamat;
    String sponsorTelp;
    String sponsorJenisUsaha;

    /**
     * Positions 1 to 33 are the Strings down to alamatIbu, 34 and 35 the saudaraSekandung and
     * riwayatSekolah lists, and 36 to 50 the remaining Strings. Example: swapping two String
     * arguments within 1 to 33 or 36 to 50 compiles silently, while moving a String into position
     * 34 or 35 does not compile.
     */
    public PelayananSKCKContent(String namaPemohon,
                                String keperluan,
                                String nama,
                                String tempatLahir,
                                String tanggalLahir,
                                String agama,
                                String kebangsaan,
                                String jenisKelamin,
                                String kawinTidak,
                                String pekerjaan,
                                String alamat,
                                String noKTP,
                                String pasport,
                                String noKitas,
                                String noHandphone,
                                String namaSuamiIstri,
                                String umurSuamiIstri,
                                String agamaSuamiIstri,
                                String kebangsaanSuamiIstri,
                                String pekerjaanSuamiIstri,
                                String alamatSuamiIstri,
                                String namaBapak,
                                String umurBapak,
                                String agamaBapak,
                                String kebangsaanBapak,
                                String pekerjaanBapak,
                                String alamatBapak,
                                String namaIbu,
                                String umurIbu,
                                String agamaIbu,
                                String kebangsaanIbu,
                                String pekerjaanIbu,
                                String alamatIbu,
                                ArrayList<Saudara> saudaraSekandung,
                                ArrayList<RiwayatSekolah> riwayatSekolah,
                                String perkaraPidanaPernahTersangkut,
                                String perkaraPidanaPerkaraApa,
                                String perkaraPidanaVonisHakim,
                                String perkaraPidanaDalamProses,
                                String perkaraPidanaSejauhMana,
                                String pelanggaranPernahMelakukan,
                                String pelanggaranHukumApa,
                                String pelanggaranSejauhMana,
                                String informasiLainRiwayatPekerjaan,
                                String informasiLainKesenangan,
                                String informasiLainAlamatMudahDihubungi,
                                String sponsorOleh,
                                String sponsorAlamat,
                                String sponsorTelp,
                                String sponsorJenisUsaha
                                ) {

        // Each assignment copies one parameter into the field of the same name, in declaration
        // order.
        this.namaPemohon = namaPemohon;
        this.keperluan = keperluan;
        this.nama = nama;
        this.tempatLahir = tempatLahir;
        this.tanggalLahir = tanggalLahir;
        this.agama = agama;
        this.kebangsaan = kebangsaan;
        this.jenisKelamin = jenisKelamin;
        this.kawinTidak = kawinTidak;
        this.pekerjaan = pekerjaan;
        this.alamat = alamat;
        this.noKTP = noKTP;
        this.pasport = pasport;
        this.noKitas = noKitas;
        this.noHandphone = noHandphone;
        this.namaSuamiIstri = namaSuamiIstri;
        this.umurSuamiIstri = umurSuamiIstri;
        this.agamaSuamiIstri = agamaSuamiIstri;
        this.kebangsaanSuamiIstri = kebangsaanSuamiIstri;
        this.pekerjaanSuamiIstri = pekerjaanSuamiIstri;
        this.alamatSuamiIstri = alamatSuamiIstri;
        this.namaBapak = namaBapak;
        this.umurBapak = umurBapak;
        this.agamaBapak = agamaBapak;
        this.kebangsaanBapak = kebangsaanBapak;
        this.pekerjaanBapak = pekerjaanBapak;
        this.alamatBapak = alamatBapak;
        this.namaIbu = namaIbu;
        this.umurIbu = umurIbu;
        this.agamaIbu = agamaIbu;
        this.kebangsaanIbu = kebangsaanIbu;
        this.pekerjaanIbu = pekerjaanIbu;
        this.alamatIbu = alamatIbu;
        // The lists are stored by reference, not copied, so later changes the caller makes to them
        // show up in this object.
        this.saudaraSekandung = saudaraSekandung;
        this.riwayatSekolah = riwayatSekolah;
        this.perkaraPidanaPernahTersangkut = perkaraPidanaPernahTersangkut;
        this.perkaraPidanaPerkaraApa = perkaraPidanaPerkaraApa;
        this.perkaraPidanaVonisHakim = perkaraPidanaVonisHakim;
        this.perkaraPidanaDalamProses = perkaraPidanaDalamProses;
        this.perkaraPidanaSejauhMana = perkaraPidanaSejauhMana;
        this.pelanggaranPernahMelakukan = pelanggaranPernahMelakukan;
        this.pelanggaranHukumApa = pelanggaranHukumApa;
        this.pelanggaranSejauhMana = pelanggaranSejauhMana;
        this.informasiLainRiwayatPekerjaan = informasiLainRiwayatPekerjaan;
        this.informasiLainKesenangan = informasiLainKesenangan;
        this.informasiLainAlamatMudahDihubungi = informasiLainAlamatMudahDihubungi;
        this.sponsorOleh = sponsorOleh;
        this.sponsorAlamat = sponsorAlamat;
        this.sponsorTelp = sponsorTelp;
        this.sponsorJenisUsaha = sponsorJenisUsaha;
    }
}
