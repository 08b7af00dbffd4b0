/*
 * Serializable holder for a message's title and content, handed to the message detail screen as a
 * fragment argument; both fields start as empty strings.
 */
package com.lanbebex.sdk.Util;

import java.io.Serializable;

/**
 * 消息内容，作为参数传给消息详情界面
 */
public class MessageData implements Serializable {

    private String title = "";
    private String content = "";

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
