/*
 * Lists games from /sdk/games for this app id, each row showing name and url; tapping a row opens
 * its url with ACTION_VIEW.
 */
package com.lanbebex.sdk.fragment;

import android.content.Intent;
import android.net.Uri;

import com.lanbebex.sdk.LanbeBexManager;
import com.lanbebex.sdk.Util.LTUtil;

import org.json.JSONObject;

/**
 * 游戏中心：点击游戏打开它的页面
 */
public class GameCenterFragment extends LTListFragment {

	public GameCenterFragment() {
		super("游戏中心", "name", "url");
	}

	@Override
	protected String getUrl() {
		return LTUtil.url("/sdk/games", "app_id", LanbeBexManager.getAppId());
	}

	@Override
	protected void onItemClick(JSONObject item) {
		// A missing url becomes an empty string passed to Uri.parse.
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(item.optString("url"))));
	}
}
