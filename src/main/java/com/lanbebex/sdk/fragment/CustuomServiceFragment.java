/*
 * Shows customer service contacts as three fixed rows built from the qq, phone and time fields of
 * the /sdk/service response.
 */
package com.lanbebex.sdk.fragment;

import com.lanbebex.sdk.LanbeBexManager;
import com.lanbebex.sdk.Util.LTUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 客服：QQ、电话与服务时间
 */
public class CustuomServiceFragment extends LTListFragment {

	public CustuomServiceFragment() {
		super("客服", "name", "value");
	}

	@Override
	protected String getUrl() {
		return LTUtil.url("/sdk/service", "app_id", LanbeBexManager.getAppId());
	}

	@Override
	protected JSONArray getRows(JSONObject data) throws Exception {
		// getString throws when a field is missing; the base callback catches the exception and
		// the list stays as it was.
		return new JSONArray()
				.put(new JSONObject().put("name", "客服QQ:").put("value", data.getString("qq")))
				.put(new JSONObject().put("name", "客服电话:").put("value", data.getString("phone")))
				.put(new JSONObject().put("name", "服务时间:").put("value", data.getString("time")));
	}
}
