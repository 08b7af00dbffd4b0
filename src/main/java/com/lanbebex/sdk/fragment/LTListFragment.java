/*
 * Abstract list screen: subclasses supply a title, two field names and getUrl, and may override
 * getRows and onItemClick. onCreateView builds the view and calls load, which shows a wait dialog
 * and sends request type 1. httpCallback checks ret, stores the rows from data in mList, and shows
 * each row as the key1 value, two spaces, then the key2 value. The back button returns to the user
 * center.
 */
package com.lanbebex.sdk.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanbebex.sdk.Util.ResId;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人中心里列表样式的界面：请求 getUrl()，每行显示 "key1  key2"，返回键回到个人中心
 */
public abstract class LTListFragment extends LTBaseFragment {

	protected View rootView = null;
	protected ListView mListView;
	/**
	 * Holds the rows behind the adapter in the same order, so a list position maps straight to its
	 * JSON item.
	 */
	protected JSONArray mList = new JSONArray();
	private String mTitle;
	private String mKey1;
	private String mKey2;

	/**
	 * @param title 标题
	 * @param key1 每行前半部分的字段
	 * @param key2 每行后半部分的字段
	 */
	protected LTListFragment(String title, String key1, String key2) {
		mTitle = title;
		mKey1 = key1;
		mKey2 = key2;
	}

	protected abstract String getUrl();

	/**
	 * 从返回的 data 中取出各行，默认是 data.list
	 */
	protected JSONArray getRows(JSONObject data) throws Exception {
		return data.getJSONArray("list");
	}

	/**
	 * 点击某一行
	 */
	protected void onItemClick(JSONObject item) {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		rootView = inflater.inflate(ResId.getResId("layout", "lanbebex_list_screen"), container, false);
		((TextView) rootView.findViewById(ResId.getResId("id", "lanbebex_list_title"))).setText(mTitle);
		mListView = rootView.findViewById(ResId.getResId("id", "lanbebex_list_view"));
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// optJSONObject returns null for a position outside mList, so onItemClick can
				// receive null.
				LTListFragment.this.onItemClick(mList.optJSONObject(position));
			}
		});
		regClickListener(rootView, ResId.getResId("id", "lanbebex_list_back"));
		// Runs every time the view is created, so each rebuilt view fetches the list again.
		load();
		return rootView;
	}

	protected void load() {
		createWaitDialog("加载中...", null);
		httpRequest(1, getUrl());
	}

	@Override
	public void httpCallback(int requestType, int resultCode, String resultStr) {
		Log.e("LanbebexSdk", "requestType=" + requestType + "&resultCode=" + resultCode);
		try {
			if (resultCode != 0) {
				Toast.makeText(getActivity(), "网络请求失败" + resultStr, Toast.LENGTH_SHORT).show();
				return;
			}
			JSONObject object = new JSONObject(resultStr);
			int ret = object.getInt("ret");
			if (ret != 0) {
				Toast.makeText(getActivity(), object.optString("msg"), Toast.LENGTH_SHORT).show();
				return;
			}
			// If getRows throws, mList keeps its previous rows and the adapter is left unchanged.
			mList = getRows(object.getJSONObject("data"));
			List<String> rows = new ArrayList<String>();
			for (int i = 0; i < mList.length(); i++) {
				JSONObject item = mList.getJSONObject(i);
				// optString yields an empty string for missing fields, so name A with no second
				// field shows as A followed by two spaces.
				rows.add(item.optString(mKey1) + "  " + item.optString(mKey2));
			}
			mListView.setAdapter(new ArrayAdapter<String>(getActivity(), ResId.getResId("layout", "lanbebex_list_item"), rows));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == ResId.getResId("id", "lanbebex_list_back")) {
			onReturn();
		}
	}

	@Override
	public boolean onReturn() {
		// Returns true after switching to the user center, so the caller does not close the
		// screen.
		replaceFragment(ResId.getResId("id", "lanbebex_midbriger_activity"), new UserCenterFragment());
		return true;
	}
}
