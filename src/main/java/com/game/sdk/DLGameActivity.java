/*
 * Binds the game activity to the SDK through the shared SDKHelper. onCreate registers this
 * activity as the result listener and then starts the SDK. Results come back in onQKCallback and
 * go to a Lua function chosen by opcode. Game requests (login, pay, role data, exit) and activity
 * lifecycle events are passed on to SDKHelper, so the SDK sees the same lifecycle as the activity.
 */
package com.game.sdk;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.game.core.GameActivity;
import com.game.core.GameHelper;
import com.game.sdk.util.SDKHelper;

public class DLGameActivity extends GameActivity implements SDKHelper.QKListener{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置监听, 并初始化SDK
        SDKHelper.getInstance().setListener(this);
        // Calling initSdk after setListener matters: the init result is delivered through
        // SDKHelper's listener, which until now is a no-op default, so the result would otherwise
        // be dropped.
        SDKHelper.getInstance().initSdk(this);
    }

    @Override
    public void onQKCallback(int opcode, int code, String data) {
        // Each opcode maps to one Lua callback, for example LoginCode 2 calls sdkBackLogin with
        // code 0 or 1 and the JSON string. An opcode that matches none of these branches is
        // ignored.
        if (opcode == SDKHelper.InitCode) {
            GameHelper.callLuaFunction("sdkBackInit", code, data);
        } else if (opcode == SDKHelper.LoginCode) {
            GameHelper.callLuaFunction("sdkBackLogin", code, data);
        } else if (opcode == SDKHelper.LogoutCode) {
            GameHelper.callLuaFunction("sdkBackLogout", code, data);
        } else if (opcode == SDKHelper.SwitchCode) {
            GameHelper.callLuaFunction("sdkBackSwitch", code, data);
        } else if (opcode == SDKHelper.PayCode) {
            GameHelper.callLuaFunction("sdkBackPay", code,  data);
        } else if (opcode == SDKHelper.ExitCode) {
            GameHelper.callLuaFunction("sdkBackExit", code, data);
        }
    }

    @Override
    public String callFunc(String funcName, String strArg, int intArg,float floatArg,String extraArg){
        // Names compare case-insensitively. Both back and close requests start the SDK exit flow.
        // Any other name, "onAnalyticsData" included, returns "" and does nothing.
        if (funcName.equalsIgnoreCase("onKeyBackPressed")
                || funcName.equalsIgnoreCase("callBackCloseApp")) {
            exit();
            return "";
        }
        else if (funcName.equalsIgnoreCase("onAnalyticsData")) {
            // 数据采集
        }
        return "";
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so back does not finish the activity; the SDK exit
        // flow decides that instead.
        SDKHelper.getInstance().onBackPressed();
    }


    @Override
    public void login() {
        SDKHelper.getInstance().login();
    }

    @Override
    public void switchAccount() {
        // Switching account calls the SDK logout. The outcome reaches Lua as sdkBackLogout through
        // the logout callback set in initSdk, not as sdkBackSwitch.
        SDKHelper.getInstance().logout();
    }

    @Override
    public void submitExtraData(String data) {
        // data is the role JSON. SDKHelper parses it into SDKRole, and it only prints a parse
        // error, so no callback follows on bad input.
        SDKHelper.getInstance().submitRoleInfo(data);
    }

    @Override
    public void pay(String order) {
        SDKHelper.getInstance().pay(order);
    }

    @Override
    public void exit() {
        SDKHelper.getInstance().exit();
    }

    @Override
    public void sdkexit() {
        SDKHelper.getInstance().exit();
    }

    /**
     * 返回键交给SDK的退出流程处理, 其他按键不处理
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            SDKHelper.getInstance().exit();
            return true;
        }else {
            return false;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The SDK hooks run after the base lifecycle method; SDKHelper.onStart itself does
        // nothing.
        SDKHelper.getInstance().onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SDKHelper.getInstance().onRestart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        SDKHelper.getInstance().onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SDKHelper.getInstance().onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        SDKHelper.getInstance().onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SDKHelper.getInstance().onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // Permission results, new intents and configuration changes go to the SDK first and then
        // to the base class.
        SDKHelper.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        SDKHelper.getInstance().onNewIntent(intent);
        super.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SDKHelper.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        SDKHelper.getInstance().onConfigurationChanged(newConfig);
        super.onConfigurationChanged(newConfig);
    }
    @Override
public String getChannel(){
    // Fixed channel string reported to the game.
    return "idea3";
}

    @Override
    public boolean isSwitchAccount() {
        return false;
    }

}
