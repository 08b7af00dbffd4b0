/*
 * Gives a read-only view of an order JSON string that is parsed in the constructor. Malformed text
 * throws JSONException at that point.
 */
package com.game.sdk.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏的订单数据，json 的键与 getter 同名，如 {"orderNo":"A1","price":6,"productName":"60钻石"}
 */
public class SDKOrder {

	private final JSONObject json;

	public SDKOrder(String str) throws JSONException {
		json = new JSONObject(str);
	}

	/**
	 * A missing or non-numeric price gives 0. The string getters return an empty string for absent
	 * keys.
	 */
	public double getPrice() { return json.optDouble("price", 0); }
	public String getProductName() { return json.optString("productName"); }
	public String getProductDesc() { return json.optString("productDesc"); }
	public String getProductId() { return json.optString("productId"); }
	public String getExtra() { return json.optString("extra"); }
	public String getOrderNo() { return json.optString("orderNo"); }
}
