/*
 * Builds the user-center screen. onCreateView inflates the layout through runtime ResId lookups,
 * fills the account name and the phone and real-name marks from static LTUtil and LTUserData
 * flags, and registers click listeners. Each onResume starts background requests: the real-name
 * check every time, and the platform-currency fetch when LTUtil.isLoadPlatCurrency is set,
 * otherwise it shows the cached currency. Results come back in httpCallback, keyed by request type
 * 8 or 13, and the currency goes through mHandler to reach the view. Clicks open other fragments
 * in the lanbebex_midbriger_activity container, toggle the saved auto-login flag, or show
 * confirmation dialogs.
 */
package com.lanbebex.sdk.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanbebex.sdk.LTAdsManager;
import com.lanbebex.sdk.LanbeBexManager;
import com.lanbebex.sdk.Util.FloatWindowUtil;
import com.lanbebex.sdk.Util.LTUserData;
import com.lanbebex.sdk.Util.LTUtil;
import com.lanbebex.sdk.Util.ResId;
import com.lanbebex.sdk.Util.SharePrefrenceUtils;

import org.json.JSONObject;

/**
 * 个人中心界面
 * */
public class UserCenterFragment extends LTBaseFragment {


	/**
	 * Stays null until inflation succeeds; if inflation throws, onCreateView returns null.
	 */
	View rootView =  null;

	/**
	 * Static, so every instance shares these, and each successful real-name check (request type 8)
	 * overwrites them.
	 */
	public static String mUsernumber;
	public static String mUsername;

	//活动
	private Activity mActivity;
	//头像标识
	private ImageView mImageViewRealName;
	//关闭标识
	private ImageView mImageViewClose;
	//游戏币标识
	private ImageView mImageViewViurlMoneyDetail;
	//余额标识
	private TextView mTextViewBalanceMoneyDetail;
	//充值标识
	private ImageView mImageViewRechangerMoney;
	//游戏中心
	private ImageView mImageViewGameCenter;
	private TextView mTextViewGameCenter;
	//奖励视频
	private ImageView mImageViewRewardVideo;
	//消息
	private ImageView mImageViewNews;
	//卡券
	private ImageView mImageViewCardConpons;
	//礼包
	private ImageView mImageViewPackager;
	//账单 账簿
	private ImageView mImageViewBook;
	//修改密码
	private ImageView mImageViewPassword;
	//客服
	private ImageView mImageViewService;
	//切换账号
	private ImageView mImageViewSwitch;

	private TextView mTextViewRealUserName;
	private TextView mTextViewStatus;

	// 自动登录开关
	private ImageView mImageAutoLogin;


	//定义一个用于是否自动登录的值默认为true
	private boolean Loginswitch = true;

	//用于移除自动登录的键
	public static String LoginIdentifacation = "Loginswitch";

	private AlertDialog mShowAlertDialog;

	/**
	 * Created without an explicit Looper, so messages run on the looper of the thread that
	 * constructs the fragment; the only sender is the type 13 branch of httpCallback.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message message) {
						// The obj is the currency string built in httpCallback.
						String currency = (String )message.obj;
						// Caches under the key that onResume reads back when
						// LTUtil.isLoadPlatCurrency is false.
						SharePrefrenceUtils.saveStringPlat(mActivity,"platform_currency",currency);
						mTextViewBalanceMoneyDetail.setText(currency);

			return true;
		}

	});


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		// All view setup shares one try, so the first failure (for example a missing resource id)
		// skips every later step, but mActivity is still assigned below.
		try{
			rootView = inflater.inflate(ResId.getResId("layout", "lanbebex_user_center"), container,
					false);

			mImageViewClose = rootView.findViewById(ResId.getResId("id", "close_image"));

			mImageViewRealName  = rootView.findViewById(ResId.getResId("id", "sign_realname_head"));

			mTextViewRealUserName = rootView.findViewById(ResId.getResId("id", "user_name_center"));
			//账号
			mTextViewRealUserName.setText(LTUserData.s_curUserNameLogin);

			mTextViewStatus = rootView.findViewById(ResId.getResId("id", "user_phone_center"));

			mImageViewViurlMoneyDetail = rootView.findViewById(ResId.getResId("id", "detail_question_answer"));

			mTextViewBalanceMoneyDetail = rootView.findViewById(ResId.getResId("id", "money_detail"));

			mImageViewRechangerMoney = rootView.findViewById(ResId.getResId("id", "give_money_rechanger"));

			mImageViewGameCenter = rootView.findViewById(ResId.getResId("id", "user_center_game_center_image"));
			mTextViewGameCenter = rootView.findViewById(ResId.getResId("id", "user_center_game_center_text"));

			// Must run after both game-center views are found, because it sets their visibility.
			diaPlayGameCenter();

			mImageViewNews = rootView.findViewById(ResId.getResId("id", "user_center_news_image"));

			mImageViewCardConpons = rootView.findViewById(ResId.getResId("id", "user_center_card_conpons_image"));

			mImageViewPackager = rootView.findViewById(ResId.getResId("id", "user_center_packager_image"));

			mImageViewBook = rootView.findViewById(ResId.getResId("id", "user_center_bill_book_image"));

			mImageViewPassword = rootView.findViewById(ResId.getResId("id", "user_center_changer_password_image"));

			mImageViewService = rootView.findViewById(ResId.getResId("id", "user_center_custoum_service_image"));

			mImageViewSwitch = rootView.findViewById(ResId.getResId("id", "user_center_switch_number_image"));
			mImageAutoLogin = rootView.findViewById(ResId.getResId("id", "auto_login_switch"));


			//从轻量级存储LoginIdentifacation中取值保存到loginswitch中
			Loginswitch = SharePrefrenceUtils.getBooleanData(container.getContext(),
					LoginIdentifacation);
			// The icon mirrors the stored flag, and the auto-login click branch flips from this
			// same field value.
			if(Loginswitch){
				mImageAutoLogin.setImageResource(ResId.getResId("drawable", "lanbebex_autologinin_on"));
			} else {
				mImageAutoLogin.setImageResource(ResId.getResId("drawable", "lanbebex_autologinin_off"));
			}

			// Depends on mTextViewStatus and mImageViewRealName, which are both looked up above.
			CheckPhoneStatus();

			mImageViewRewardVideo = rootView.findViewById(ResId.getResId("id", "user_center_reward_video"));
			//没有初始化广告接口，默认关闭奖励视频功能
			if(!LTAdsManager.getInstance().hasInit()) {
				// Without ad initialization the reward-video entry is removed from the layout, so
				// it cannot be tapped.
				mImageViewRewardVideo.setVisibility(View.GONE);
			}
			//注册监听器
			regClickListener(rootView, ResId.getResId("id", "close_image"));
			// Ids registered here are compared one by one in onClick; an id with no matching
			// branch there does nothing.
			regClickListener(rootView, ResId.getResId("id", "detail_question_answer"));
			regClickListener(rootView, ResId.getResId("id", "sign_realname_head"));
			regClickListener(rootView, ResId.getResId("id", "user_phone_center"));
			regClickListener(rootView, ResId.getResId("id", "user_center_news_image"));
			regClickListener(rootView, ResId.getResId("id", "user_center_card_conpons_image"));
			regClickListener(rootView, ResId.getResId("id", "user_center_packager_image"));
			regClickListener(rootView, ResId.getResId("id", "user_center_bill_book_image"));
			regClickListener(rootView, ResId.getResId("id", "user_center_changer_password_image"));
			regClickListener(rootView, ResId.getResId("id", "user_center_custoum_service_image"));
			regClickListener(rootView, ResId.getResId("id", "user_center_switch_number_image"));
			regClickListener(rootView, ResId.getResId("id", "auto_login_switch"));
			regClickListener(rootView,ResId.getResId("id", "give_money_rechanger"));
			regClickListener(rootView,ResId.getResId("id", "user_center_game_center_image"));
			regClickListener(rootView,ResId.getResId("id","usercenter_logo"));
			regClickListener(rootView,ResId.getResId("id","user_center_reward_video"));//能量领取

		}catch(Exception e){
			e.printStackTrace();
		}
		mActivity = getActivity();
		return rootView;
	}

	@Override
	public void onResume() {
		// Either fetches a fresh balance, which arrives later through mHandler, or shows the
		// cached value right away.
		if(LTUtil.isLoadPlatCurrency){
			getPlatformCurrency();
		}else{
			mTextViewBalanceMoneyDetail.setText(SharePrefrenceUtils.getStingPlat(getActivity(),"platform_currency"));
		}
		// Runs on every resume, so the static real-name fields are refreshed each time the screen
		// returns.
		CheckRealName();
		super.onResume();
	}

	/**
	 * 展示游戏中心
	 */
	private void diaPlayGameCenter() {
		String infos = LTUtil.mDisPlay_game;
				// Only "1" or "0" change visibility; any other value, including null, leaves the
				// layout's default.
				if("1".equals(infos)){
					mImageViewGameCenter.setVisibility(View.VISIBLE);
					mTextViewGameCenter.setVisibility(View.VISIBLE);
				}else if("0".equals(infos)){
					mImageViewGameCenter.setVisibility(View.GONE);
					mTextViewGameCenter.setVisibility(View.GONE);
				}
	}

	/**
	 * 检查手机号是否绑定
	 */

	private void CheckPhoneStatus(){
		// A value of 0 shows the binding prompt, 1 shows the masked number, and any other value
		// leaves the text unchanged.
		if(LTUtil.s_phonesign == 0){
			String binding =  getString(ResId.getResId("string", "user_center_phone_binding"));

			// The first three characters get the "phone" style and the rest get "phoneStatus" plus
			// an underline, so the resource string needs at least three characters or setSpan
			// throws.
			SpannableString ss =  new SpannableString(binding);
			//改变文本样式
			ss.setSpan(new TextAppearanceSpan(getActivity(), ResId.getResId("style", "phone")),
					0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			ss.setSpan(new TextAppearanceSpan(getActivity(), ResId.getResId("style", "phoneStatus")),
					3, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			//下划线
			ss.setSpan(new UnderlineSpan(), 3, ss.length(), 0);

			mTextViewStatus.setText(ss);


		}else if(LTUtil.s_phonesign == 1){
			// Keeps the first three and last four digits of an 11-digit run, for example
			// "12345678901" becomes "123****8901"; a number without such a run is shown unchanged.
			String phone = LTUtil.s_userPhone.replaceAll("(\\d{3})\\d{4}(\\d{4})","$1****$2");
			mTextViewStatus.setText("手机:"+phone);
		}

		/**
		 * 检测是否实名认证
		 */
		if(LTUtil.s_realNameNumberSign == 0 ){

			// Values other than 0 or 1 leave the head image as the layout set it.
			mImageViewRealName.setImageResource(ResId.getResId("drawable", "lanbebex_no_realname_head"));

		}else  if(LTUtil.s_realNameNumberSign == 1){
			mImageViewRealName.setImageResource(ResId.getResId("drawable", "lanbebex_alrealname_heat"));
		}
	}

	/**
	 * The URL is built off the main thread and sent as request type 8, whose result is handled in
	 * httpCallback.
	 */
	private void CheckRealName(){
		new Thread(new Runnable() {

			@Override
			public void run() {
				String checkRealNameUrl = LTUtil.getCheckRealNameUrl();
				Log.e("LanbebexSdk",checkRealNameUrl);
				httpRequest(8, checkRealNameUrl);
			}
		}).start();
	}

	/**
	 * Sent as request type 13; httpCallback parses the balance and passes it to mHandler.
	 */
	private void getPlatformCurrency(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				String platformCurrencyUrl = LTUtil.getSeePlatformCurrentyUrl();
				httpRequest(13,platformCurrencyUrl);

			}
		}).start();
	}

	@Override
	public void httpCallback(int requestType, int resultCode, String resultStr) {
		Log.e("LanbebexSdk", "requestType="+requestType + "&resultCode="+resultCode);

		try{

			// resultCode 0 means the request succeeded and the body is parsed as JSON; any other
			// code shows a toast with the raw response.
			if(requestType == 8 ){
				if(resultCode == 0){

					JSONObject object = new JSONObject(resultStr);
					int ret = object.getInt("ret");

					// Only ret 0 is used; other ret values are ignored without a message.
					if(ret==0){
						if(!object.has("data")||null==object.getJSONObject("data"))
						{
							Log.e("LanbebexSdk", "login callback data empty!");
							return;
						}
						JSONObject obj=object.getJSONObject("data");
						// getString throws if either key is missing, and the catch below then
						// leaves the previous values in place.
						mUsernumber = obj.getString("id_number");
						mUsername = obj.getString("real_name");
					}

				}else{
					Toast.makeText(getActivity(), "检验实名认证失败"+resultStr,
							Toast.LENGTH_SHORT).show();
				}
			}else if(requestType == 13){
				if(resultCode == 0){

					JSONObject object = new JSONObject(resultStr);
					int ret = object.getInt("ret");
					if(ret==0){
						if(!object.has("data")||null==object.getJSONObject("data"))
						{
							Log.e("LanbebexSdk", "login callback data empty!");
							return;
						}
						JSONObject obj=object.getJSONObject("data");
						// The balance is read as a double, so a value of 12 is shown as "12.0".
						String currency = String.valueOf( obj.getDouble("platform_currency"));

						Message message = Message.obtain();
						message.obj = currency;
						// The view is updated and the value cached only inside mHandler, never
						// directly from this callback.
						mHandler.sendMessage(message);
	               }
				}else{
					Toast.makeText(getActivity(), "获取平台币失败"+resultStr,
							Toast.LENGTH_SHORT).show();
				}
			}
		}catch (Exception e){
			// A JSON or parsing error is only printed; the screen keeps whatever it showed before.
			e.printStackTrace();
		}
	}


	@Override
	public void onClick(View view) {
		// Ids come from ResId at runtime and are not compile-time constants, so this uses an
		// if-chain instead of a switch.
		int id = view.getId();
		if (id == ResId.getResId("id", "close_image")) {
			getActivity().finish();
		} else if (id == ResId.getResId("id", "detail_question_answer")) {
			EjectDialog();

		} else if (id == ResId.getResId("id", "user_phone_center")) {

			// Both states open the same binding fragment; a value other than 0 or 1 does nothing.
			if (LTUtil.s_phonesign == 0) {

				replaceFragment(ResId.getResId("id", "lanbebex_midbriger_activity"),new BindingPhoneFragment());
			} else if (LTUtil.s_phonesign == 1) {
				replaceFragment(ResId.getResId("id", "lanbebex_midbriger_activity"),new BindingPhoneFragment());

			}
		} else if (id == ResId.getResId("id", "sign_realname_head")) {

			// As above, both states open the same fragment and other values do nothing.
			if (LTUtil.s_realNameNumberSign == 0 ) {

				replaceFragment(ResId.getResId("id", "lanbebex_midbriger_activity"),new RealNameFloatWindowFragment());

			}else if (LTUtil.s_realNameNumberSign == 1) {

				replaceFragment(ResId.getResId("id", "lanbebex_midbriger_activity"),new RealNameFloatWindowFragment());

			}

		}else if (id == ResId.getResId("id","user_center_news_image")) {
			replaceFragment(ResId.getResId("id","lanbebex_midbriger_activity"),new NewsCoreFragment());
		}else if (id == ResId.getResId("id","user_center_card_conpons_image")) {
			replaceFragment(ResId.getResId("id","lanbebex_midbriger_activity"),new CardCouponsCenterFragment());
		}else if (id == ResId.getResId("id","user_center_packager_image")) {
			replaceFragment(ResId.getResId("id","lanbebex_midbriger_activity"),new OnlyGiftBagFragment());
		}else if (id == ResId.getResId("id","user_center_switch_number_image")) {
		   switchAccountNumber();
		}else if (id == ResId.getResId("id","user_center_bill_book_image")) {
			replaceFragment(ResId.getResId("id","lanbebex_midbriger_activity"),new BillBookFragment());
		}else if (id == ResId.getResId("id","user_center_changer_password_image")) {
			// An unbound phone leads to the password screen and a bound phone to the phone-change
			// screen.
			if (LTUtil.s_phonesign == 0) {
				replaceFragment(ResId.getResId("id","lanbebex_midbriger_activity"),new ModifyPswdFloatFragment());
			}else if(LTUtil.s_phonesign == 1 ) {
				replaceFragment(ResId.getResId("id","lanbebex_midbriger_activity"),new ModifyPhoneFloatFragment());
			}
		}else if (id == ResId.getResId("id","user_center_custoum_service_image")) {
			replaceFragment(ResId.getResId("id","lanbebex_midbriger_activity"),new CustuomServiceFragment());
		}else if (id == ResId.getResId("id","auto_login_switch")) {
			// Each tap inverts the flag, saves it under LoginIdentifacation so the next
			// onCreateView restores it, sets LTUserData.s_isLogin to the new value, and clears
			// s_isRegister in both branches.
			if(Loginswitch){
				mImageAutoLogin.setImageResource(ResId.getResId("drawable", "lanbebex_autologinin_off"));
				//关闭了自动登录
				Loginswitch = false;
				//使用轻量级将loginswitch中的值保存到loginIdentifacation中
				SharePrefrenceUtils.saveBooleanData(getActivity(),LoginIdentifacation,Loginswitch);
				LTUserData.s_isLogin = false;
				LTUserData.s_isRegister = false;
			} else {
				mImageAutoLogin.setImageResource(ResId.getResId("drawable", "lanbebex_autologinin_on"));
				//开启了自动登录
				Loginswitch = true;
				//使用轻量级将loginswitch中的值保存到loginIdentifacation中
				SharePrefrenceUtils.saveBooleanData(getActivity(),LoginIdentifacation,Loginswitch);
				LTUserData.s_isLogin = true;
				LTUserData.s_isRegister = false;
			}
		}else if (id == ResId.getResId("id","give_money_rechanger")) {
			// Recharge opens only when pay type 9 is enabled; otherwise a "not yet open" toast is
			// shown.
			if(LTUtil.getInstance().isOpenPayType(9)){
				replaceFragment(ResId.getResId("id", "lanbebex_midbriger_activity"), new NewRechargeMoneyFragment());
			}else{
				Toast.makeText(getActivity(), "尚未开放，敬请期待", Toast.LENGTH_LONG).show();
			}

		}else if (id == ResId.getResId("id","user_center_game_center_image")) {
			replaceFragment(ResId.getResId("id", "lanbebex_midbriger_activity"), new GameCenterFragment());
		}else if(id == ResId.getResId("id","user_center_reward_video")){
			replaceFragment(ResId.getResId("id","lanbebex_midbriger_activity"),new EarnCoinFragment());
		}
	}

	/**
	 * 切换账号：登出并关闭当前的activity
	 */

	private void switchAccountNumber() {

		// A full-screen translucent dialog that cannot be cancelled with back, so only its two
		// buttons close it.
		final Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		LayoutInflater inflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		dialog.setCancelable(false);
		View v = inflater.inflate(ResId.getResId("layout", "lanbebex_switch_account_number"), null);
		dialog.setContentView(v);
		v.findViewById(ResId.getResId("id", "dissmiss_switch_number")).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				dialog.dismiss();
			}
		});

		v.findViewById(ResId.getResId("id", "sure_switch_number")).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// Confirming removes the float window, logs out through LanbeBexManager's stored
				// activity, dismisses the dialog, then finishes the host activity.
				FloatWindowUtil.removeView();
				LanbeBexManager.logout(LanbeBexManager.m_activity);
				dialog.dismiss();
				//移除activity
				getActivity().finish();

			}
		});
		dialog.show();

	}

	/**
	 * Shows the energy-notes dialog from the currency detail icon; it cannot be cancelled, so only
	 * its confirm button dismisses it.
	 */
	private void EjectDialog() {
		final Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		LayoutInflater inflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		dialog.setCancelable(false);
		View v = inflater.inflate(ResId.getResId("layout", "lanbebex_energy_notes"), null);
		dialog.setContentView(v);
		v.findViewById(ResId.getResId("id", "alterDialog_sure_notes")).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
}
