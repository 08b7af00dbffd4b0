/*
 * Builds a JSON object through chained addValue calls and renders it with toJson. A put that
 * throws is printed and skipped, and the chain goes on.
 */
package com.game.sdk.util;

import org.json.JSONObject;

/**
 * 链式拼装回调给游戏的 json
 */
public class JObject {

	private final JSONObject json = new JSONObject();

	public JObject addValue(String key, Object value) {
		try {
			json.put(key, value);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return this;
	}

	public String toJson() {
		return json.toString();
	}
}
