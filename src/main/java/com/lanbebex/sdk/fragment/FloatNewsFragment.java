/*
 * Message detail screen that shows a title and content, taken from a MessageData argument or set
 * later through showMessage. Its close button pops the fragment back stack when it has entries,
 * and otherwise finishes the activity.
 */
package com.lanbebex.sdk.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanbebex.sdk.Util.MessageData;
import com.lanbebex.sdk.Util.ResId;

/**
 * 消息详情：显示参数 messageData 的标题和内容；关闭时回到上一个界面，没有时关闭 activity
 */
public class FloatNewsFragment extends LTBaseFragment
{
    protected TextView m_titleText = null;
    protected TextView m_contentText = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(ResId.getResId("layout", "lanbebex_float_news"), container, false);
        regClickListener(v, ResId.getResId("id", "lanbebex_news_close"));
        m_titleText = v.findViewById(ResId.getResId("id", "lanbebex_news_title"));
        m_contentText = v.findViewById(ResId.getResId("id", "lanbebex_news_content"));
        // When arguments are present they must hold a MessageData under messageData. Without
        // arguments, the text views keep their layout text until showMessage is called.
        if (getArguments() != null)
        {
            MessageData data = (MessageData) getArguments().getSerializable("messageData");
            showMessage(data.getTitle(), data.getContent());
        }
        return v;
    }

    /**
     * Needs onCreateView to have run first, since both text views are assigned there.
     */
    public void showMessage(String title, String content)
    {
        m_titleText.setText(title);
        m_contentText.setText(content);
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == ResId.getResId("id", "lanbebex_news_close"))
        {
            if (getFragmentManager().getBackStackEntryCount() > 0)
            {
                getFragmentManager().popBackStack();
            }
            else
            {
                getActivity().finish();
            }
        }
    }
}
