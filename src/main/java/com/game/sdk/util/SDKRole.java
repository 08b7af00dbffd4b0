/*
 * Parses reported role data from a JSON string and exposes it through typed getters. Construction
 * throws JSONException if the text is not a JSON object or has no dataType convertible to an int.
 */
package com.game.sdk.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏上报的角色数据，json 的键与 getter 同名，如 {"dataType":2,"serverId":"12","roleId":"345"}
 */
public class SDKRole {

	private final JSONObject json;

	public SDKRole(String str) throws JSONException {
		json = new JSONObject(str);
		// 数据类型必须有，否则不上报
		json.getInt("dataType");
	}

	/**
	 * After the constructor check this value is always present. The other int and long getters
	 * return 0 for missing keys, and the string getters return an empty string.
	 */
	public int getDataType() { return json.optInt("dataType"); }
	public String getServerId() { return json.optString("serverId"); }
	public String getServerName() { return json.optString("serverName"); }
	public String getRoleId() { return json.optString("roleId"); }
	public String getRoleName() { return json.optString("roleName"); }
	public String getLevel() { return json.optString("level"); }
	public int getBalance() { return json.optInt("balance"); }
	public String getVip() { return json.optString("vip"); }
	public long getCreateTime() { return json.optLong("createTime"); }
	public String getPartyName() { return json.optString("partyName"); }
}
