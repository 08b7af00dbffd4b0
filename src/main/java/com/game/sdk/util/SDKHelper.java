/*
 * Single point through which the game drives LanbeBexManager. initSdk must run first: it stores
 * the activity that later calls pass in and registers the logout and init callbacks. Its success
 * sets isInit, which gates login. Game-facing methods take JSON strings and parse them into
 * SDKRole or SDKOrder before building SDK objects. Results are packed as opcode/code JSON via
 * JObject or toJson. Lifecycle methods forward to the SDK with the stored activity. The init
 * callback also starts the Bugly crash reporter.
 */
package com.game.sdk.util;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import com.game.sdk.ExitDialog;
import com.lanbebex.sdk.LanbeBexDataMode;
import com.lanbebex.sdk.LanbeBexExitCallback;
import com.lanbebex.sdk.LanbeBexInitCallback;
import com.lanbebex.sdk.LanbeBexLoginCallback;
import com.lanbebex.sdk.LanbeBexLogoutCallback;
import com.lanbebex.sdk.LanbeBexManager;
import com.lanbebex.sdk.LanbeBexPayInfo;
import com.lanbebex.sdk.LanbeBexUserInfo;
import com.tencent.bugly.crashreport.CrashReport;

import org.json.JSONObject;

/**
 * Single shared wrapper around LanbeBexManager. Every result reaches the game as
 * onQKCallback(opcode, code, json).
 */
public class SDKHelper {

	/**
	 * appId and appKey are passed to LanbeBexManager.init in initSdk.
	 */
	private String appId = "YOUR_APP_ID";
	private String appKey = "YOUR_APP_KEY";

	private static SDKHelper mInstance;
	/**
	 * Opcodes 1–6 name the operation and are also written into the "opcode" field of each JSON
	 * result.
	 */
	public static final int InitCode = 1;
	public static final int LoginCode = 2;
	public static final int LogoutCode = 3;
	public static final int SwitchCode = 4;
	public static final int PayCode = 5;
	public static final int ExitCode = 6;

	/**
	 * Result codes are written into the "code" field; 0 means success and 1 failure.
	 */
	public static final int Success = 0;
	public static final int Failed = 1;
	public static final int Cancel = 2;

	public interface QKListener {
		/**
		 * 
		 * @param opcode 操作码
		 * @param code 错误码  0:成功 1:失败 2: 取消
		 * @param data 返回数据
		 */
		void onQKCallback(int opcode, int code, String data);
	}

	/**
	 * A no-op default means a result arriving before setListener is silently dropped instead of
	 * failing on a null listener.
	 */
	private QKListener mListener = new QKListener() {
		@Override
		public void onQKCallback(int opcode, int code, String data) {

		}
	};

	private boolean isLogin;
	private boolean isInit;

	/**
	 * Created lazily on first use; every caller shares this one instance, with its stored
	 * activity, init state and listener.
	 */
	public static SDKHelper getInstance() {
		if (mInstance == null) {
			mInstance = new SDKHelper();
		}
		return mInstance;
	}


	/**
	 * Null until initSdk runs. Login, exit and the lifecycle calls all pass it to LanbeBexManager.
	 */
	private Activity mActivity;

	/**
	 * 初始化SDK, 在Cocos2dxActivity中的onCreate方法里面初始化。
	 */
	public void initSdk(Activity activity) {
		mActivity = activity;
		// Both callbacks are registered before LanbeBexManager.init, so the init result and any
		// later logout are not missed.
		LanbeBexManager.setLogoutCallback(new LanbeBexLogoutCallback() {
			@Override
			public void run() {
				// The logout result carries only opcode 3 and code 0, and is sent whenever the SDK
				// reports a logout, whoever triggered it.
				JObject j = new JObject().addValue("opcode", LogoutCode).
						addValue("code", Success);
				mListener.onQKCallback(LogoutCode, Success, j.toJson());
			}
		});
		LanbeBexManager.setInitCallback(new LanbeBexInitCallback() {
			@Override
			public void run(int resultCode, String message) {
				// Crash reporting starts inside the init callback, on success or failure, and
				// relies on mActivity having been set above.
				CrashReport.initCrashReport(mActivity.getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
				// Only resultCode 0 counts as success; any other value is reported as Failed (1),
				// and the SDK message is not passed on.
				if (resultCode == 0) {
					isInit = true;
					JSONObject json = toJson(InitCode, Success);
					mListener.onQKCallback(InitCode, Success, json.toString());
				} else {
					isInit = false;
					JSONObject json = toJson(InitCode, Failed);
					mListener.onQKCallback(InitCode, Failed, json.toString());
				}
			}
		});

		LanbeBexManager.init(mActivity, appId, appKey, false, false);
	}


	/**
	 * 设置回调, 传入null时保留原回调
	 */
	public void setListener (QKListener listener) {
		if (listener != null) {
			this.mListener = listener;
		}
	}

	/**
	 * 已初始化成功时, 再次回调初始化成功
	 */
	public void init () {
		// If init has not succeeded, nothing is sent and the game waits for the real init result.
		if (isInit) {
			JSONObject json = toJson(InitCode, Success);
			mListener.onQKCallback(InitCode, Success, json.toString());
		}
	}

	/**
	 * 弹出登录界面, 操作码为 LoginCode
	 * onQKCallback(int opcode, int code, String data)
	 *   opcode: SDKHelper.LoginCode, 
	 *   code: SDKHelper.Success 或 Failed(失败), 
	 *     当code为Success时, data的数据格式为:
	 *     {
	 *		    "opcode": int, // 值为 LoginCode
	 *			"code": int,  // 值为 Success
	 *			"uid": 用户id
	 *			"session_id": 会话id
	 *			"is_register": 是否为注册
	 *     }
	 */
	public void login () {
		// Before a successful init, login only prints and returns, so the game never receives a
		// login result for this call.
		if (!isInit) {
			System.out.println("init failed");
			return;
		}
		LanbeBexManager.login(mActivity, new LanbeBexLoginCallback() {
			@Override
			public void run(int resultCode, String message, Data data) {
				// A non-zero resultCode sends only opcode and code; the user fields are read from
				// data only on success.
				if (resultCode == 0) {
					isLogin = true;
					JObject j = new JObject().addValue("opcode", LoginCode)
							.addValue("code", Success)
							.addValue("uid", data.userId)
							.addValue("session_id", data.sessionId)
							.addValue("is_register", data.isRegister);
					mListener.onQKCallback(LoginCode, Success, j.toJson());
				} else {
					isLogin = false;
					JObject j = new JObject().addValue("opcode", LoginCode)
							.addValue("code", Failed);
					mListener.onQKCallback(LoginCode, Failed, j.toJson());
				}
			}
		});
	}


	/**
	 * 注销后回调给游戏层的函数
	 * onQKCallback(int opcode, int code, String data)
	 *   opcode: SDKHelper.LogoutCode, 
	 *   code: SDKHelper.Success, 
	 *   data: 含 opcode 和 code 的json
	 */
	public void logout () {
		// The logout result does not come from this call but from the logout callback registered
		// in initSdk.
		LanbeBexManager.logout(mActivity);
	}

	/**
	 * 上传游戏信息
	 */
	public void submitRoleInfo(SDKRole role) {

		// The role id joins server and role with an underscore, for example server 12 and role
		// 3456 give "12_3456". The level update time is the current time in whole seconds
		// (milliseconds / 1000).
		LanbeBexUserInfo userInfo = new LanbeBexUserInfo.Builder()
				.setRoleId(role.getServerId() + "_" + role.getRoleId())
				.setRoleName(role.getRoleName())
				.setRoleLevel(role.getLevel())
				.setServerId(role.getServerId())
				.setServerName(role.getServerName())
				.setBalance(String.valueOf(role.getBalance()))
				.setVipLevel(role.getVip())
				.setRoleCreateTime(String.valueOf(role.getCreateTime()))
				.setRoleLevelUpdateTime(String.valueOf(System.currentTimeMillis() / 1000))
				.setPartyName(role.getPartyName())
				.build();
		// Data types 2, 3 and 4 pick create-role, enter-server and level-up; any other type builds
		// the info but sends nothing.
		if (role.getDataType() == 2) {// 创建角色
			LanbeBexManager.setUserInfo(
					LanbeBexDataMode.CREATE_ROLE,
					userInfo);
		} else if(role.getDataType() == 3) { // 登陆
			LanbeBexManager.setUserInfo(
					LanbeBexDataMode.ENTER_SERVER,
					userInfo);
		} else if(role.getDataType() == 4) {// 升级
			LanbeBexManager.setUserInfo(
					LanbeBexDataMode.LEVEL_UPDATE,
					userInfo);
		}
	}
	
	/**
	 * 上传游戏信息
	 * @param json 角色数据的json字符串
	 */
	public void submitRoleInfo(String json) {
		try {
			// A parse error from SDKRole is printed and swallowed, so nothing is submitted and no
			// callback is sent.
			submitRoleInfo(new SDKRole(json));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 支付功能
	 */
	public void pay(SDKOrder order) {
		LanbeBexPayInfo payInfo = new LanbeBexPayInfo.Builder()
				.setMoney(order.getPrice())
				.setGoodsName(order.getProductName())
				.setGoodsDes(order.getProductDesc())
				.setGoodsId(order.getProductId())
				.setCurrency(1)
				.setExtraInfo(order.getExtra())
				.setOrderId(order.getOrderNo()).build();
		// Payment hands the order to the SDK; this method sends no result through the listener.
		LanbeBexManager.pay(mActivity, payInfo);
	}

	/**
	 * 支付功能
	 * @param json 订单数据的json字符串
	 */
	public void pay (String json) {
		try {
			// A parse error from SDKOrder is printed and swallowed, so no payment starts.
			pay(new SDKOrder(json));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}


	/**
	 * 退出SDK, 退出回调的onQKCallback里 code的值总是为 SDKHelper.Success
	 */
	public void exit() {
		LanbeBexManager.exit(mActivity, new LanbeBexExitCallback() {

			@Override
			public void onSdkExit(Boolean is_exit) {
				// When the SDK reports is_exit false, nothing is sent and the game keeps running.
				if (is_exit) {
					JObject j = new JObject().addValue("opcode", ExitCode)
							.addValue("code", Success);
					mListener.onQKCallback(ExitCode, Success, j.toJson());
				}
			}
			
			@Override
			public void onNoSdkExitProvide() {
				// SDK无退出界面时使用自己的退出对话框
				new ExitDialog(mActivity, new ExitDialog.ExitListener() {
					
					@Override
					public void onExit() {
						JObject j = new JObject().addValue("opcode", ExitCode)
								.addValue("code", Success);
						mListener.onQKCallback(ExitCode, Success, j.toJson());
					}
				});
			}
		});
	}


	/**
	 * Builds the opcode/code pair, for example toJson(1, 0) gives {"opcode":1,"code":0}. If put
	 * throws, an empty object is returned instead.
	 */
	private JSONObject toJson(int opcode, int code) {
		JSONObject json;
		try {
			json = new JSONObject();
			json.put("opcode", opcode);
			json.put("code", code);
			return json;
		} catch (Exception e) {
			json = new JSONObject();
		}
		return json;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		LanbeBexManager.onActivityResult(requestCode, resultCode, data);
	}

	public void onRestart() {
		LanbeBexManager.onRestart(mActivity);

	}

	public void onPause() {
		LanbeBexManager.onPause(mActivity);
	}

	public void onResume() {
		LanbeBexManager.onResume(mActivity);
	}

	public void onNewIntent(Intent intent) {
		LanbeBexManager.onNewIntent(intent);
	}

	public void onStop() {
		LanbeBexManager.onStop(mActivity);
	}

	/**
	 * onStart and onConfigurationChanged are not forwarded to the SDK.
	 */
	public void onStart() {
	}

	public void onDestroy() {
		LanbeBexManager.onDestroy(mActivity);
	}

	public void onConfigurationChanged(Configuration newConfig) {
	}

	public void onBackPressed() {
		// Back goes through the same SDK exit flow as exit(), including the fallback dialog.
		exit();
	}

	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		LanbeBexManager.onRequestPermissionsResult(requestCode,permissions,grantResults);
	}
}
