/*
 * Shows the platform coin balance and lets the user watch a reward video to earn more. The first
 * load uses the balance URL. A fully watched video switches mUrl to /user/earn_coin and reloads,
 * and that reply is shown through the same getRows.
 */
package com.lanbebex.sdk.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lanbebex.sdk.LTAdsManager;
import com.lanbebex.sdk.Util.LTUtil;
import com.lanbebex.sdk.Util.ResId;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 看奖励视频领取平台币，显示平台币余额
 */
public class EarnCoinFragment extends LTListFragment {

	/**
	 * Read by getUrl on every load. After a reward it keeps the earn_coin URL, so any later load
	 * on this instance calls that endpoint again.
	 */
	private String mUrl = LTUtil.getSeePlatformCurrentyUrl();

	public EarnCoinFragment() {
		super("能量领取", "name", "platform_currency");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		TextView watch = view.findViewById(ResId.getResId("id", "lanbebex_list_btn1"));
		watch.setText("观看视频领取平台币");
		watch.setVisibility(View.VISIBLE);
		regClickListener(view, ResId.getResId("id", "lanbebex_list_btn1"));
		return view;
	}

	@Override
	protected String getUrl() {
		return mUrl;
	}

	@Override
	protected JSONArray getRows(JSONObject data) throws Exception {
		// Turns the whole data object into the single row by adding a name label next to its
		// platform_currency field.
		return new JSONArray().put(data.put("name", "平台币余额:"));
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == ResId.getResId("id", "lanbebex_list_btn1")) {
			LTAdsManager.getInstance().showRewardVideo(getActivity(), new LTAdsManager.RewardVideoCallback() {
				@Override
				public void onRewardVideoEnd(boolean rewarded) {
					if (rewarded) {
						mUrl = LTUtil.url("/user/earn_coin", "user_id", LTUtil.user_id);
						load();
					} else {
						// The reward callback reports false when the video was not watched to the
						// end, so only a toast is shown and nothing is requested.
						Toast.makeText(getActivity(), "视频未看完，没有奖励", Toast.LENGTH_SHORT).show();
					}
				}
			});
		} else {
			super.onClick(view);
		}
	}
}
