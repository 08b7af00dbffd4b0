/*
 * Adapter for the login dropdown's saved accounts; it adds nothing to SimpleAdapter and passes
 * data, row layout and field mappings straight through.
 */
package com.lanbebex.sdk.adapter;

import android.content.Context;
import android.widget.SimpleAdapter;

import java.util.List;
import java.util.Map;

/**
 * 登录界面下拉列表中保存的账号
 */
public class LTLoginUserAdapter extends SimpleAdapter
{
    public LTLoginUserAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to)
    {
        super(context, data, resource, from, to);
    }
}
