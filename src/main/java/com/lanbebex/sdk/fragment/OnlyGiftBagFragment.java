/*
 * Lists the current user's gift packs from /user/gifts, each row showing pack name and redeem
 * code.
 */
package com.lanbebex.sdk.fragment;

import com.lanbebex.sdk.Util.LTUtil;

/**
 * 礼包列表：礼包名与兑换码
 */
public class OnlyGiftBagFragment extends LTListFragment {

	public OnlyGiftBagFragment() {
		super("礼包", "name", "code");
	}

	@Override
	protected String getUrl() {
		return LTUtil.url("/user/gifts", "user_id", LTUtil.user_id);
	}
}
