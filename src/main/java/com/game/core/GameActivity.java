/*
 * Runs the game as a Cocos2d-x activity and gathers device state for the game layer.
 * onLoadNativeLibraries loads two extra native libraries ahead of the engine's own. onCreate calls
 * GameHelper.init before the engine's onCreate, then hands the activity to AudioRecorder and
 * starts a phone signal listener and a battery receiver. These write static fields that static
 * getters return. The SDK-facing methods at the end do nothing or return "" or false here, and
 * subclasses override them.
 */
package com.game.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.util.Log;

import org.cocos2dx.lib.Cocos2dxActivity;

public class GameActivity extends Cocos2dxActivity {

    /**
     * Holds the GSM signal strength from the last onSignalStrengthsChanged callback, which is 0–31
     * or 99 when unknown. It is static so getSignalStrength can be called without an instance, and
     * it reads 0 until the first callback arrives.
     */
    private static int m_signal_strength;
    private TelephonyManager m_tel_mgr;
    private MyPhoneStateListener m_myListener;
    /**
     * Holds the raw "level" extra of the last battery broadcast, not divided by the intent's
     * "scale" extra, so it is a percentage only when the scale is 100. It reads 0 until a
     * broadcast is received.
     */
    private static int m_battery_level = 0;
    private WifiManager m_wifiManager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
		Log.d(TAG,"===================onCreate()=======start====");


        GameHelper.init(this);
		super.onCreate(savedInstanceState);

        AudioRecorder.getInstance().setCurrentActivity(this);

        m_myListener = new MyPhoneStateListener();
        m_tel_mgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        m_tel_mgr.listen(m_myListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current level
        // soon after it registers, without waiting for the charge to change.
        registerReceiver(new BatteryBroadcastReceiver(), new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // The WifiManager comes from the application context, so it holds no reference to this
        // activity.
        m_wifiManager = (WifiManager)getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        Log.d(TAG,"===================onCreate()=======end====");
    }

    @Override
	protected void onLoadNativeLibraries() {
	        try {
	            // These load before super.onLoadNativeLibraries, so they are in memory ahead of
	            // the engine's native code.
	            System.loadLibrary("baseapi");
	            System.loadLibrary("msc");
	        }catch (Exception e) {
	            e.printStackTrace();
	        }
	        super.onLoadNativeLibraries();
    }

	/**
	 * Returns the application's manifest meta-data, or null if the package lookup throws; metaData
	 * is also null when the manifest declares no meta-data.
	 */
	public Bundle getBundle(){
		try {
			ApplicationInfo info=this.getPackageManager().getApplicationInfo(getPackageName(),PackageManager.GET_META_DATA);
            return info.metaData;
		}catch (Exception e) {
			return null;
		}
	}

    private class MyPhoneStateListener extends PhoneStateListener {
        /**
         * get signal strength
         */
        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            super.onSignalStrengthsChanged(signalStrength);
            m_signal_strength = signalStrength.getGsmSignalStrength();
        }

    }

    public static int getSignalStrength() {
        return m_signal_strength;
    }

    public WifiManager getWifiManager(){
        return m_wifiManager;
    }

    class BatteryBroadcastReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(action.equals(Intent.ACTION_BATTERY_CHANGED)){
                m_battery_level = intent.getIntExtra("level", 0);// 获得当前电量
            }
        }
    }

    /**
     * 得到电池电量
     */
    public static int getBatteryLevel() {
        return m_battery_level;
    }


    public String getApplicationName() {
        String applicationName;
        try {
            PackageManager packageManager = getApplicationContext().getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(getPackageName(), 0);
            // getApplicationLabel returns a CharSequence. A styled label that is not a String
            // throws ClassCastException, which the catch below also turns into an empty name.
            applicationName = (String) packageManager.getApplicationLabel(applicationInfo);
        } catch (Exception e) {
            applicationName = "";
        }
        return applicationName;
    }


    /**
     * Generic string-keyed entry point for the game; the base version ignores every argument and
     * returns "".
     */
    public String callFunc(String funcName, String strArg, int intArg,float floatArg,String extraArg){
        return "";
    }
    public String getChannel(){
        return "";
    }
    public void login(){

    }
    public boolean isSwitchAccount(){
        return false;
    }
    public void exit(){

    }
    public void submitExtraData(String data){

    }
    public void switchAccount(){

    }
    public void sdkInit(){

    }
    public void sdkexit(){

    }
    public void pay(String order){

    }

    public String getBindPhone(){
        return "";
    }

    public void bindPhone(String phone,String code){

    }

    public boolean isShowAccountCenter(){
        return false;
    }

    public void showAccountCenter(){

    }

    public void trackingIOEvent(String str1,String str2){

    }
}
