/*
 * Checks that the weather and quake XML feeds, once XmlToJson turns them into JSON and Gson reads
 * that JSON, land in the content and request classes with their values intact. The weather test
 * needs the Timerange deserializer registered, because one timerange in its XML holds two value
 * elements and another holds only one, and both must come out as lists. The quake test uses a
 * plain Gson. Both build their XML inline, so each assertion can be traced to an element in the
 * string.
 */
package com.lanridor.masyarakat.entity;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lanridor.masyarakat.AppTestRunner;
import com.lanridor.masyarakat.entity.content.InfoCuaca.Area;
import com.lanridor.masyarakat.entity.content.InfoCuaca.InfoCuacaContent;
import com.lanridor.masyarakat.entity.content.InfoCuaca.Timerange;
import com.lanridor.masyarakat.entity.content.InfoGempa.Gempa;
import com.lanridor.masyarakat.entity.request.InfoGempaRequest;

import org.junit.Test;
import org.junit.runner.RunWith;

import fr.arnaudguyon.xmltojsonlib.XmlToJson;

/** The weather and quake feeds, XML through XmlToJson into the classes the two screens read. */
@RunWith(AppTestRunner.class)
public class FeedParsingTest {

    @Test
    public void weatherTimerangeTakesOneValueOrSeveral() {
        // Two areas, each with parameters t and hu. The first t timerange carries a C and an F
        // value. The second carries only one value, which is the case the deserializer must still
        // turn into a one-element list.
        String xml = "<data source=\"meteo\"><forecast domain=\"Bangka\">"
                + "<area id=\"1\" description=\"Pangkalpinang\"><parameter id=\"t\"><timerange type=\"hourly\" h=\"0\" datetime=\"202612170000\">"
                + "<value unit=\"C\">30</value><value unit=\"F\">86</value></timerange>"
                + "<timerange type=\"hourly\" h=\"6\" datetime=\"202612170600\"><value unit=\"C\">27</value></timerange></parameter>"
                + "<parameter id=\"hu\"><timerange h=\"0\"><value unit=\"%\">70</value></timerange><timerange h=\"6\"><value unit=\"%\">80</value></timerange></parameter></area>"
                + "<area id=\"2\" description=\"Muntok\"><parameter id=\"t\"><timerange h=\"0\"><value unit=\"C\">29</value></timerange><timerange h=\"6\"><value unit=\"C\">26</value></timerange></parameter>"
                + "<parameter id=\"hu\"><timerange h=\"0\"><value unit=\"%\">75</value></timerange><timerange h=\"6\"><value unit=\"%\">85</value></timerange></parameter></area>"
                + "</forecast></data>";
        // The adapter is registered for Timerange only, so every other class in the model is
        // mapped by Gson's default field reflection.
        Gson gson = new GsonBuilder().registerTypeAdapter(Timerange.class, new Timerange.TimerangeDeserilizer()).create();
        // XmlToJson's result is printed to a JSON string with toString and parsed again by Gson,
        // so the root data element becomes getData().
        InfoCuacaContent model = gson.fromJson(new XmlToJson.Builder(xml).build().toString(), InfoCuacaContent.class);

        Area area = model.getData().getForecast().getArea().get(0);
        assertEquals("Pangkalpinang", area.getDescription());
        // Parameter 0 of the first area is t, and its timerange 0 holds C then F, so index 1 is
        // the F reading 86.
        Timerange several = area.getParameter()[0].getTimerange()[0];
        assertEquals(2, several.getMyValue().size());
        assertEquals("86", several.getMyValue().get(1).getContent());
        // Timerange 1 has only the C value 27. Its datetime attribute must also come through as
        // the raw string.
        Timerange one = area.getParameter()[0].getTimerange()[1];
        assertEquals(1, one.getMyValue().size());
        assertEquals("27", one.getMyValue().get(0).getContent());
        assertEquals("202612170600", one.getDatetime());
        // The second area checks that getArea keeps both areas in document order.
        assertEquals("Muntok", model.getData().getForecast().getArea().get(1).getDescription());
    }

    @Test
    public void quakeFeedListsEachQuake() {
        // The first gempa has point/coordinates and _symbol, and the second leaves them out, so
        // the model must read a quake that lacks these children.
        String xml = "<Infogempa><gempa><Tanggal>17-Des-26</Tanggal><Jam>06:10:11 WIB</Jam><point><coordinates>106.1,-2.5</coordinates></point>"
                + "<Lintang>2.50 LS</Lintang><Bujur>106.10 BT</Bujur><Magnitude>5.1 SR</Magnitude><Kedalaman>10 Km</Kedalaman>"
                + "<_symbol>gempa.png</_symbol><Wilayah>45 km Tenggara BANGKA</Wilayah></gempa>"
                + "<gempa><Tanggal>16-Des-26</Tanggal><Jam>22:01:00 WIB</Jam><Lintang>3.10 LU</Lintang><Bujur>98.60 BT</Bujur>"
                + "<Magnitude>4.2 SR</Magnitude><Kedalaman>33 Km</Kedalaman><Wilayah>12 km Barat Daya KARO</Wilayah></gempa></Infogempa>";
        // No adapter is registered here. The two repeated gempa elements arrive as a JSON array,
        // which Gson maps straight into the list that getGempa returns.
        InfoGempaRequest request = new Gson().fromJson(new XmlToJson.Builder(xml).build().toString(), InfoGempaRequest.class);
        assertEquals(2, request.getInfogempa().getGempa().size());
        Gempa first = request.getInfogempa().getGempa().get(0);
        assertEquals("45 km Tenggara BANGKA", first.getWilayah());
        assertEquals("2.50 LS", first.getLintang());
        assertEquals("5.1 SR", first.getMagnitude());
        // Index 1 checks that order is kept and that the second quake, without coordinates, still
        // parsed.
        assertEquals("3.10 LU", request.getInfogempa().getGempa().get(1).getLintang());
    }
}
