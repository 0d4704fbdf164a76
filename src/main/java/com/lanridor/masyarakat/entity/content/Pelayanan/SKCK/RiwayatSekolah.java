/*
 * A mutable holder for a name, a year string and a selection flag. The constructor sets all three,
 * and each one can be changed later through its setter.
 */
package com.lanridor.masyarakat.entity.content.Pelayanan.SKCK;

public class RiwayatSekolah {
    String nama;
    /**
     * The year is kept as text, so nothing checks that it is numeric or orders it.
     */
    String tahunLulus;
    /**
     * This is a primitive flag, so unlike the two strings it can never be null.
     */
    boolean selected;

    public RiwayatSekolah(String nama, String tahunLulus, boolean selected) {
        this.nama = nama;
        this.tahunLulus = tahunLulus;
        this.selected = selected;
    }
    public String getNama() {
        return nama;
    }

    public void setNama(String nama) {
        this.nama = nama;
    }

    public String getTahunLulus() {
        return tahunLulus;
    }

    public void setTahunLulus(String tahunLulus) {
        this.tahunLulus = tahunLulus;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
