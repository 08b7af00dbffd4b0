/*
 * onCreateView fills in goods and amount, hides pay ways the config has not opened, and wires the
 * clicks. onClick maps each button to requestOrder, which checks the input and sends the order.
 * httpCallback then either reports the platform-currency balance or hands pay_data to the Ipaynow
 * plugin. Every success path ends in close, where onReturn decides between going back and
 * finishing the activity. m_isRecharge must be set before onCreateView runs, as the subclass
 * constructor does.
 */
package com.lanbebex.sdk.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ipaynow.plugin.api.IpaynowPlugin;
import com.lanbebex.sdk.LanbeBexManager;
import com.lanbebex.sdk.LanbeBexPayInfo;
import com.lanbebex.sdk.Util.LTUserData;
import com.lanbebex.sdk.Util.LTUtil;
import com.lanbebex.sdk.Util.ResId;

import org.json.JSONObject;

/**
 * 支付界面：显示 LTUtil.s_payInfo 的商品和金额，选择支付方式后向服务器下单。
 * 平台币（支付方式 9）由服务器扣除，其他方式把 pay_data 交给支付插件。
 * 充值界面 NewRechargeMoneyFragment 与它共用布局和代码（m_isRecharge 为 true）。
 * 请求类型即支付方式。
 */
public class PayViewFragment extends LTBaseFragment {

	/** 充值：金额由玩家输入，不能用平台币支付 */
	protected boolean m_isRecharge = false;
	/**
	 * The amount field is read-only for purchases and typed by the player when recharging.
	 */
	private EditText m_editMoney = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(ResId.getResId("layout", "lanbebex_pay_view"), container, false);
		TextView goods = rootView.findViewById(ResId.getResId("id", "lanbebex_pay_goods"));
		m_editMoney = rootView.findViewById(ResId.getResId("id", "lanbebex_pay_money"));
		if (m_isRecharge) {
			goods.setText("充值平台币");
		} else {
			goods.setText("商品：" + LTUtil.s_payInfo.getGoodsName());
			// The amount is shown with two decimals, so 6.0 displays as 6.00, but the order sends
			// the unformatted getMoney value.
			m_editMoney.setText(String.format("%.2f", LTUtil.s_payInfo.getMoney()));
			m_editMoney.setEnabled(false);
		}
		// These are the pay types checked, and each has a button with id lanbebex_pay_way_<type>.
		int[] payTypes = {1, 2, 9};
		for (int payType : payTypes) {
			int wayId = ResId.getResId("id", "lanbebex_pay_way_" + payType);
			// A way stays visible only if the config opens it, and type 9 is dropped when
			// recharging: with types 1 and 9 open, a recharge shows only way 1.
			if (LTUtil.getInstance().isOpenPayType(payType) && !(m_isRecharge && payType == 9)) {
				regClickListener(rootView, wayId);
			} else {
				rootView.findViewById(wayId).setVisibility(View.GONE);
			}
		}
		regClickListener(rootView, ResId.getResId("id", "lanbebex_pay_close"));
		return rootView;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == ResId.getResId("id", "lanbebex_pay_close")) {
			close();
		} else if (id == ResId.getResId("id", "lanbebex_pay_way_1")) {
			requestOrder(1);
		} else if (id == ResId.getResId("id", "lanbebex_pay_way_2")) {
			requestOrder(2);
		} else if (id == ResId.getResId("id", "lanbebex_pay_way_9")) {
			requestOrder(9);
		}
	}

	private void requestOrder(int payType) {
		String url;
		if (m_isRecharge) {
			String money = m_editMoney.getText().toString();
			// The pattern runs first, so parseDouble never sees bad text. 5 and 0.01 pass, 0.001
			// and .5 fail the pattern, and 0 or 0.00 fail the 0.01 minimum.
			if (!money.matches("\\d+(\\.\\d{1,2})?") || Double.parseDouble(money) < 0.01) {
				Toast.makeText(getActivity(), "请输入正确的充值金额", Toast.LENGTH_SHORT).show();
				return;
			}
			url = LTUtil.url("/pay/recharge", "user_id", LTUserData.s_curUserId, "money", money,
					"pay_type", String.valueOf(payType));
		} else {
			LanbeBexPayInfo info = LTUtil.s_payInfo;
			url = LTUtil.url("/pay/order", "user_id", LTUserData.s_curUserId, "order_id", info.getOrderId(),
					"goods_name", info.getGoodsName(), "money", String.valueOf(info.getMoney()),
					"pay_type", String.valueOf(payType));
		}
		createWaitDialog("正在下单，请稍候", null);
		// The pay type doubles as the request type, so httpCallback can tell a platform-currency
		// order (9) from a plugin order.
		httpRequest(payType, url);
	}

	@Override
	public void httpCallback(int requestType, int resultCode, String data) {
		Log.i("LanbebexSdk", "pay:" + data);
		// A non-zero resultCode means the request failed, so only a toast is shown and the screen
		// stays open.
		if (resultCode != 0) {
			Toast.makeText(getActivity(), "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
			return;
		}
		try {
			JSONObject object = new JSONObject(data);
			int ret = object.getInt("ret");
			// ret -3 is checked before other non-zero values so an insufficient balance gets its
			// own message.
			if (ret == -3) {
				Toast.makeText(getActivity(), "余额不足", Toast.LENGTH_SHORT).show();
			} else if (ret != 0) {
				Toast.makeText(getActivity(), object.optString("msg"), Toast.LENGTH_SHORT).show();
			} else if (requestType == 9) {
				Toast.makeText(getActivity(), "平台币支付成功，余额："
						+ object.getJSONObject("data").getDouble("platform_currency"), Toast.LENGTH_SHORT).show();
				close();
			} else {
				// The activity is captured before the plugin call so the result callback shows its
				// toast on that same activity.
				final Activity activity = getActivity();
				LanbeBexManager.ipaynowPlugin.pay(activity, object.getJSONObject("data").getString("pay_data"),
						new IpaynowPlugin.PayResultListener() {
					@Override
					public void onPayResult(boolean paid) {
						// Paid or not, the screen closes, and an unpaid order is only reported.
						Toast.makeText(activity, paid ? "支付成功" : "支付未完成，订单未支付", Toast.LENGTH_SHORT).show();
						close();
					}
				});
			}
		} catch (Exception e) {
			// The broad catch means bad JSON, a missing field or an exception from the plugin call
			// is only logged.
			e.printStackTrace();
		}
	}

	/**
	 * 关闭：支付界面关闭 activity，充值界面回到个人中心
	 */
	private void close() {
		// When onReturn reports the return as unhandled, the hosting activity is finished instead.
		if (!onReturn()) {
			getActivity().finish();
		}
	}
}
