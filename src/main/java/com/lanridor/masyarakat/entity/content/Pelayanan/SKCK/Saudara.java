/*
 * Plain holder built in code with nama, umur, pekerjaan and alamat, plus a selected flag; that
 * flag is the only value with a setter.
 */
package com.lanridor.masyarakat.entity.content.Pelayanan.SKCK;

public class Saudara {
    String nama;
    String umur;
    String pekerjaan;
    String alamat;
    /**
     * Starts at the constructor's value; setSelected overwrites it without touching the other
     * fields.
     */
    boolean selected;

    public Saudara(String nama, String umur, String pekerjaan, String alamat, boolean selected) {
        this.nama = nama;
        this.umur = umur;
        this.pekerjaan = pekerjaan;
        this.alamat = alamat;
        this.selected = selected;
    }

    public String getNama() {
        return nama;
    }

    public String getUmur() {
        return umur;
    }

    public String getPekerjaan() {
        return pekerjaan;
    }

    public String getAlamat() {
        return alamat;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
