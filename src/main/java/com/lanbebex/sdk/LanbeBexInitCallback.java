package com.lanbebex.sdk;

/**
 * 初始化回调，resultCode 为 0 时成功
 */
public interface LanbeBexInitCallback
{
    void run(int resultCode, String message);
}
