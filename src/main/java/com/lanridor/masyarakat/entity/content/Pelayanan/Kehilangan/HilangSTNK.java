/*
 * Holds six strings fixed by the constructor. The fields are package-private and have no
 * accessors, so only code in this package can read them.
 */
package com.lanridor.masyarakat.entity.content.Pelayanan.Kehilangan;

public class HilangSTNK {
    String deskripsi, noPol, noRangka, noMesin, atasNama, alamat;

    public HilangSTNK(String deskripsi, String noPol, String noRangka, String noMesin, String atasNama, String alamat) {
        this.deskripsi = deskripsi;
        this.noPol = noPol;
        this.noRangka = noRangka;
        this.noMesin = noMesin;
        this.atasNama = atasNama;
        this.alamat = alamat;
    }
}
