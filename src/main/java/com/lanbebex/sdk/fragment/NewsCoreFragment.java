/*
 * Lists the current user's messages from /user/news through LTListFragment, one title and content
 * per row, and opens a tapped row in FloatNewsFragment.
 */
package com.lanbebex.sdk.fragment;

import android.os.Bundle;

import com.lanbebex.sdk.Util.LTUtil;
import com.lanbebex.sdk.Util.MessageData;
import com.lanbebex.sdk.Util.ResId;

import org.json.JSONObject;

/**
 * 消息列表，点击打开消息详情，关闭详情回到列表
 */
public class NewsCoreFragment extends LTListFragment {

	public NewsCoreFragment() {
		super("消息", "title", "content");
	}

	@Override
	protected String getUrl() {
		return LTUtil.url("/user/news", "user_id", LTUtil.user_id);
	}

	@Override
	protected void onItemClick(JSONObject item) {
		// Only title and content are copied into MessageData, and the detail fragment reads it
		// under the key messageData.
		MessageData data = new MessageData();
		data.setTitle(item.optString("title"));
		data.setContent(item.optString("content"));
		Bundle arg = new Bundle();
		arg.putSerializable("messageData", data);
		FloatNewsFragment fragment = new FloatNewsFragment();
		fragment.setArguments(arg);
		// addToBackStack lets back pop the detail and show the list again, and
		// commitAllowingStateLoss lets the commit run even after the activity has saved its state.
		getFragmentManager().beginTransaction()
				.replace(ResId.getResId("id", "lanbebex_midbriger_activity"), fragment)
				.addToBackStack(null).commitAllowingStateLoss();
	}
}
