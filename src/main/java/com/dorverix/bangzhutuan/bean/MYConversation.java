/*
 * Holds one chat partner's messages in the order they were added, so the last element is the
 * latest message. The unread count is simply the number of received messages; no read flag is
 * consulted.
 */
package com.dorverix.bangzhutuan.bean;

import java.util.ArrayList;
import java.util.List;

public class MYConversation {
    private String userName;
    private boolean isGroup;
    private String nickName;
    /**
     * getAllMessages returns this very list, so an adapter built on it sees later additions once
     * it is notified.
     */
    private List<MYMessage> messages = new ArrayList<MYMessage>();

    public MYConversation(String userName) {
        this(userName, false);
    }

    public MYConversation(String userName, boolean isGroup) {
        this.userName = userName;
        this.isGroup = isGroup;
    }

    public String getUserName() {
        return userName;
    }

    public boolean isGroup() {
        return isGroup;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void addMessage(MYMessage message) {
        messages.add(message);
    }

    public void clear() {
        messages.clear();
    }

    public List<MYMessage> getAllMessages() {
        return messages;
    }

    public MYMessage getLastMessage() {
        // Returns null on an empty list rather than throwing, and callers such as NewMsgAdpter
        // check for that.
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    public int getUnreadMsgCount() {
        int count = 0;
        for (MYMessage message : messages) {
            // For example, one RECEIVE and one SEND message give a count of 1. SEND messages never
            // count.
            if (message.direct == MYMessage.Direct.RECEIVE) {
                count++;
            }
        }
        return count;
    }
}
