/*
 * A Gson-mapped response wrapper holding a flag, a message, an estimasi string, a list of
 * KantorContent entries and a luarKota flag. The Boolean fields are boxed, so a missing key gives
 * null rather than false, and callers must null-check before unboxing.
 */
package com.lanridor.masyarakat.entity.request.Help;

import com.lanridor.masyarakat.entity.content.KantorContent;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HelpRequestEstimasi {
    @SerializedName("response")
    @Expose
    private Boolean response;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("estimasi")
    @Expose
    private String estimasi;
    /**
     * This starts null and stays null unless the JSON contains a daftarKantor array. An empty
     * array gives an empty list instead.
     */
    @SerializedName("daftarKantor")
    @Expose
    private List<KantorContent> daftarKantor = null;

    /**
     * The JSON key is luarKota but the field is luarkota. The annotation bridges the case
     * difference, so the field can be renamed without changing the wire format.
     */
    @SerializedName("luarKota")
    @Expose
    private Boolean luarkota;
    public Boolean getLuarkota() {
        return luarkota;
    }

    public void setLuarkota(Boolean luarkota) {
        this.luarkota = luarkota;
    }

    public Boolean getResponse() {
        return response;
    }

    public void setResponse(Boolean response) {
        this.response = response;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getEstimasi() {
        return estimasi;
    }

    public void setEstimasi(String estimasi) {
        this.estimasi = estimasi;
    }

    public List<KantorContent> getDaftarKantor() {
        return daftarKantor;
    }

    public void setDaftarKantor(List<KantorContent> daftarKantor) {
        this.daftarKantor = daftarKantor;
    }

}
