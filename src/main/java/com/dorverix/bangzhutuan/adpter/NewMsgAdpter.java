/*
 * Lists conversations by nickname with a preview of each one's last message text. The previews are
 * taken once, when the adapter is built.
 */
package com.dorverix.bangzhutuan.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dorverix.bangzhutuan.R;
import com.dorverix.bangzhutuan.bean.MYConversation;
import com.dorverix.bangzhutuan.bean.MYMessage;

import java.util.Hashtable;
import java.util.List;

public class NewMsgAdpter extends ArrayAdapter<MYConversation> {
    public MYConversation PublicMsg;

    /**
     * Maps a user name to its preview text. It is filled only in the constructor, so later
     * messages change a row only if a caller edits this map through getChatRecord. Two
     * conversations with the same user name share one entry, and the later one wins.
     */
    private Hashtable<String, String> ChatRecord = new Hashtable<String, String>();

    public NewMsgAdpter(Context context, List<MYConversation> conversationList) {
        super(context, R.layout.item_conversation, conversationList);
        for (MYConversation conversation : conversationList) {
            MYMessage lastMessage = conversation.getLastMessage();
            // A conversation with no messages maps to an empty string, so its row shows blank
            // content.
            ChatRecord.put(conversation.getUserName(), lastMessage == null ? "" : lastMessage.getBody().getMessage());
        }
    }

    public Hashtable<String, String> getChatRecord() {
        return ChatRecord;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflates only when there is no recycled row; a recycled row has both text views
            // overwritten below.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_conversation, parent, false);
        }
        MYConversation conversation = getItem(position);
        ((TextView) convertView.findViewById(R.id.txt_name)).setText(conversation.getNickName());
        ((TextView) convertView.findViewById(R.id.txt_content)).setText(ChatRecord.get(conversation.getUserName()));
        return convertView;
    }
}
