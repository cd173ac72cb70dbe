/*
 * Splits a message into a title (the text before the first newline) and a body (the rest) after
 * stripping carriage returns; text without a newline, including null data, gets the R.string.tip
 * string as its title.
 */
package com.android.dazhihui.parser;

import android.content.Context;

import com.weltevik.dzh.R;

public class MessageParser {
    private final Context context;
    private String title = "";
    private String body = "";

    public MessageParser(Context context) {
        this.context = context;
    }

    //消息正文：第一行是标题，其余是内容
    public void parse(byte[] data) {
        String text = data == null ? "" : new String(data).replace("\r", "");
        int index = text.indexOf('\n');
        if (index < 0) {
            title = context.getString(R.string.tip);
            body = text;
        } else {
            title = text.substring(0, index);
            body = text.substring(index + 1);
        }
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }
}
