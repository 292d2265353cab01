/*
 * Shows a conversation's messages, one row each with the sender's nickname, a formatted time and
 * the text. The adapter wraps the conversation's own list rather than a copy, so adding a message
 * to the conversation and calling refresh is enough to redraw. Tapping a row whose body carries a
 * URL opens it in TuanGouActivity.
 */
package com.dorverix.bangzhutuan.chat.adpter;

import android.content.Context;
import android.content.Intent;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dorverix.bangzhutuan.R;
import com.dorverix.bangzhutuan.bean.MYConversation;
import com.dorverix.bangzhutuan.bean.MYMessage;
import com.dorverix.bangzhutuan.bean.MYTextMessageBody;
import com.dorverix.bangzhutuan.view.TuanGouActivity;

public class MessageAdapter extends ArrayAdapter<MYMessage> {
    public MessageAdapter(Context context, String toUser, int chatType, MYConversation conversation) {
        // Hands ArrayAdapter the live list from getAllMessages, so the adapter and the
        // conversation share one list.
        super(context, R.layout.item_message, conversation.getAllMessages());
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_message, parent, false);
        }
        MYMessage message = getItem(position);
        final MYTextMessageBody body = message.getBody();
        ((TextView) convertView.findViewById(R.id.txt_name)).setText(message.getFromNick());
        ((TextView) convertView.findViewById(R.id.txt_time)).setText(DateFormat.format("yyyy-MM-dd HH:mm", message.getMsgTime()));
        ((TextView) convertView.findViewById(R.id.txt_content)).setText(body.getMessage());
        // A new listener is set on every bind and replaces the one from the row's earlier use.
        // This stops a recycled row from opening another message's URL. Rows without a URL do
        // nothing when tapped.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (body.getUrl() != null) {
                    Intent intent = new Intent(getContext(), TuanGouActivity.class);
                    intent.putExtra("url", body.getUrl());
                    getContext().startActivity(intent);
                }
            }
        });
        return convertView;
    }
}
