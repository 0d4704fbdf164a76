/*
 * Gson model of a response whose "content" list holds JarakTerdekatCuacaContent entries, each an
 * id_ID and domain pair; no success flag is read.
 */
package com.lanridor.masyarakat.entity.request;

import com.lanridor.masyarakat.entity.content.JarakTerdekatCuacaContent;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class JarakTerdekatCuacaRequest {

    @SerializedName("content")
    @Expose
    private List<JarakTerdekatCuacaContent> jarakTerdekatCuacaContent = null;

    public List<JarakTerdekatCuacaContent> getJarakTerdekatCuacaContent() {
        return jarakTerdekatCuacaContent;
    }

}
