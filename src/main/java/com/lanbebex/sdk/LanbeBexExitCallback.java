/*
 * Two exit outcomes the game must handle: an exit decision from the SDK, or a request to show its
 * own prompt.
 */
package com.lanbebex.sdk;

/**
 * 退出回调。SDK没有退出界面时调用 onNoSdkExitProvide，由游戏显示自己的退出框
 */
public interface LanbeBexExitCallback
{
    void onSdkExit(Boolean is_exit);

    void onNoSdkExitProvide();
}
