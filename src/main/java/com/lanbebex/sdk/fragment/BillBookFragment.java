/*
 * Shows the user's bills in the shared list screen, with two header buttons switching between
 * spend and recharge records. The current type lives in mType, which getUrl sends to /user/bills.
 * Each button click sets mType and calls load again, and getRows builds a detail text for every
 * row.
 */
package com.lanbebex.sdk.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanbebex.sdk.LanbeBexManager;
import com.lanbebex.sdk.Util.LTUtil;
import com.lanbebex.sdk.Util.ResId;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 账单：消费记录与充值记录两页
 */
public class BillBookFragment extends LTListFragment {

	private int mType = LanbeBexManager.BIllBOOK_TYPE_RECODE;

	public BillBookFragment() {
		super("账单", "name", "detail");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		// Reuses the list layout's two spare buttons as type tabs; super.onCreateView has already
		// started a load with the default spend type.
		TextView spend = view.findViewById(ResId.getResId("id", "lanbebex_list_btn1"));
		TextView recharge = view.findViewById(ResId.getResId("id", "lanbebex_list_btn2"));
		spend.setText("消费记录");
		recharge.setText("充值记录");
		spend.setVisibility(View.VISIBLE);
		recharge.setVisibility(View.VISIBLE);
		regClickListener(view, ResId.getResId("id", "lanbebex_list_btn1"));
		regClickListener(view, ResId.getResId("id", "lanbebex_list_btn2"));
		return view;
	}

	@Override
	protected String getUrl() {
		return LTUtil.url("/user/bills", "user_id", LTUtil.user_id, "type", String.valueOf(mType));
	}

	@Override
	protected JSONArray getRows(JSONObject data) throws Exception {
		JSONArray list = data.getJSONArray("list");
		for (int i = 0; i < list.length(); i++) {
			JSONObject item = list.getJSONObject(i);
			// Overwrites each item's detail field. For money 6, time t and status ok the row reads
			// the name followed by "6元  t  ok"; missing fields become empty strings.
			item.put("detail", item.optString("money") + "元  " + item.optString("time") + "  " + item.optString("status"));
		}
		return list;
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == ResId.getResId("id", "lanbebex_list_btn1")) {
			mType = LanbeBexManager.BIllBOOK_TYPE_RECODE;
			load();
		} else if (id == ResId.getResId("id", "lanbebex_list_btn2")) {
			mType = LanbeBexManager.BILLBOOK_TYPE_RECHARGE;
			load();
		} else {
			// Anything else, such as the back button, goes to the list base class.
			super.onClick(view);
		}
	}
}
