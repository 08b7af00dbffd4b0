/*
 * Lists the user's coupons from /user/coupons in the shared list screen, each row showing name and
 * detail.
 */
package com.lanbebex.sdk.fragment;

import com.lanbebex.sdk.Util.LTUtil;

/**
 * 卡券列表
 */
public class CardCouponsCenterFragment extends LTListFragment {

	public CardCouponsCenterFragment() {
		super("卡券", "name", "detail");
	}

	@Override
	protected String getUrl() {
		return LTUtil.url("/user/coupons", "user_id", LTUtil.user_id);
	}
}
