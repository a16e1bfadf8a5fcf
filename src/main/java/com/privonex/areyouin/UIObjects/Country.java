/*
 * Gson maps the JSON keys code, name and dial_code onto these three public fields.
 */
package com.privonex.areyouin.UIObjects;

import com.google.gson.annotations.SerializedName;

public class Country {
	@SerializedName("code")
	public String code;
	@SerializedName("name")
	public String name;
	@SerializedName("dial_code")
	public String dial_code;
}
