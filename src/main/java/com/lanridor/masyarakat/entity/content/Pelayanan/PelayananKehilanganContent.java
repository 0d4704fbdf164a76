package com.lanridor.masyarakat.entity.content.Pelayanan;

/**
 * Holder for a lost-item report. Values are stored exactly as passed, with no validation or null
 * checks. Fields are package-private with no getters, so only this package or reflection can read
 * them.
 */
public class PelayananKehilanganContent {
    String nama;
    String tempatLahir;
    String jenisKelamin;
    String tglLahir;
    String agama;
    String pekerjaan;
    String kewarganegaraan;
    String alamat;
    String jenisBarangHilang;
    Object deskripsiBarangHilang;
    String waktuKehilangan;
    String perkiraanLokasiKehilangan;

    /**
     * Arguments must follow the field order. All but deskripsiBarangHilang are Strings, so swapped
     * arguments still compile and fill the wrong fields. deskripsiBarangHilang is the free text or
     * the HilangSTNK details, which Gson writes as a nested object.
     */
    public PelayananKehilanganContent(String nama,
                                      String tempatLahir,
                                      String jenisKelamin,
                                      String tglLahir,
                                      String agama,
                                      String pekerjaan,
                                      String kewarganegaraan,
                                      String alamat,
                                      String jenisBarangHilang,
                                      Object deskripsiBarangHilang,
                                      String waktuKehilangan,
                                      String perkiraanLokasiKehilangan) {

        this.nama = nama;
        this.tempatLahir = tempatLahir;
        this.jenisKelamin = jenisKelamin;
        this.tglLahir = tglLahir;
        this.agama = agama;
        this.pekerjaan = pekerjaan;
        this.kewarganegaraan = kewarganegaraan;
        this.alamat = alamat;
        this.jenisBarangHilang = jenisBarangHilang;
        this.deskripsiBarangHilang = deskripsiBarangHilang;
        this.waktuKehilangan = waktuKehilangan;
        this.perkiraanLokasiKehilangan = perkiraanLokasiKehilangan;

    }
}
