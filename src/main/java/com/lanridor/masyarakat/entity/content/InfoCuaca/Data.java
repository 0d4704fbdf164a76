/*
 * Holds one weather data block as Gson maps it from JSON: the "source" and "productioncenter"
 * strings and the nested "forecast" object, each with a plain getter and setter.
 */
package com.lanridor.masyarakat.entity.content.InfoCuaca;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Data{
	@SerializedName("source")
	@Expose
	private String source;

	@SerializedName("forecast")
	@Expose
	private Forecast forecast;

	@SerializedName("productioncenter")
	@Expose
	private String productioncenter;

	public String getSource(){
		return source;
	}

	public void setSource(String source){
		this.source = source;
	}

	public Forecast getForecast(){
		return forecast;
	}

	public void setForecast(Forecast forecast){
		this.forecast = forecast;
	}

	public String getProductioncenter(){
		return productioncenter;
	}

	public void setProductioncenter(String productioncenter){
		this.productioncenter = productioncenter;
	}

	/**
	 * String concatenation prints any null field as "null", so this works on a partly filled
	 * object.
	 */
	@Override
 	public String toString(){
		return 
			"ClassPojo [source = "+source+", forecast = "+forecast+", productioncenter = "+productioncenter+"]";
		}
}
