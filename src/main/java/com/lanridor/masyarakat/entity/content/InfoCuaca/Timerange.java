/*
 * Maps one forecast time slot from JSON whose "value" key may hold a single object or an array of
 * objects. The nested deserializer fills h, datetime and type with a plain Gson parse, then builds
 * the myValue list by hand so both shapes become a list of Value items with content and unit.
 */
package com.lanridor.masyarakat.entity.content.InfoCuaca;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class Timerange {
    @Expose
    @SerializedName("h")
    private String h;

    @Expose
    @SerializedName("datetime")
    private String datetime;

    @Expose
    @SerializedName("type")
    private String type;

    public List<Value> myValue;

    public void setValues(List<Value> values) {
        myValue = values;
    }

    public List<Value> getMyValue(){
        return myValue;
    }

    public String getType(){
        return type;
    }

    public void setType(String type){
        this.type = type;
    }

    public String getDatetime(){
        return datetime;
    }

    public void setDatetime(String datetime){
        this.datetime = datetime;
    }

    public String getH(){
        return h;
    }

    public void setH(String h){
        this.h = h;
    }

    public static class TimerangeDeserilizer implements JsonDeserializer<Timerange> {
        /**
         * A fresh Gson has no custom adapter, so the first parse cannot re-enter this method; it
         * leaves myValue null unless the JSON has a myValue key.
         */
        @Override
        public Timerange deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            //Grab the first layer of items
            Timerange timerange = new Gson().fromJson(json, Timerange.class);

            //'Value' will be a JsonObject or JsonArray depending on its content
            JsonObject jsonObject = json.getAsJsonObject();
            // Without a value key, getMyValue returns whatever that first parse set.
            if(jsonObject .has("value")) {
                try {
                    // An object value makes this call throw, which sends control to the catch.
                    // Example: an array of two {content, unit} objects gives a two-item list in
                    // array order.
                    JsonArray  valueArray = jsonObject.getAsJsonArray("value");
                    List<Value> values = new ArrayList<>();

                    for (int i=0; i<valueArray.size(); i++) {
                        Value myValue = new Value();
                        JsonObject obj = valueArray.get(i).getAsJsonObject();
                        myValue.setContent(obj.get("content").getAsString());
                        myValue.setUnit(obj.get("unit").getAsString());
                        values.add(myValue);
                    }

                    timerange.setValues(values);
                } catch (Exception exception){
                    // Any exception from the array path lands here, including one from a missing
                    // content or unit key; value is then read as one object and wrapped in a
                    // one-item list.
                    JsonObject jo = jsonObject.getAsJsonObject("value");

                    List<Value> values = new ArrayList<>();
                    Value myValue = new Value();
                    myValue.setContent(jo.get("content").getAsString());
                    myValue.setUnit(jo.get("unit").getAsString());
                    values.add(myValue);

                    timerange.setValues(values);
                }
            }
            return timerange;
        }
    }
}
