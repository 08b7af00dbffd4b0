/*
 * A callback with no arguments, used to report logout.
 */
package com.lanbebex.sdk;

/**
 * 登出回调
 */
public interface LanbeBexLogoutCallback
{
    void run();
}
