/*
 * Turns the shared payment screen into a recharge screen and, on return, shows the user center in
 * the container.
 */
package com.lanbebex.sdk.fragment;

import com.lanbebex.sdk.Util.ResId;

/**
 * 充值平台币：与支付界面共用布局和代码，金额由玩家输入，返回个人中心
 */
public class NewRechargeMoneyFragment extends PayViewFragment {

	public NewRechargeMoneyFragment() {
		m_isRecharge = true;
	}

	@Override
	public boolean onReturn() {
		replaceFragment(ResId.getResId("id", "lanbebex_midbriger_activity"), new UserCenterFragment());
		// Returning true keeps PayViewFragment.close from finishing the activity.
		return true;
	}
}
