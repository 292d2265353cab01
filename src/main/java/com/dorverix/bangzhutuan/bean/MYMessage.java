/*
 * One text chat message: direction, chat type, body, time, and sender and receiver ids. The public
 * direct field is what MYConversation counts to get unread messages.
 */
package com.dorverix.bangzhutuan.bean;

public class MYMessage {
    public enum Type {TXT}

    public enum ChatType {GroupChat}

    public enum Direct {SEND, RECEIVE}

    public Direct direct;
    public boolean isDelivered;

    private ChatType chatType;
    private MYTextMessageBody body;
    /**
     * Epoch milliseconds; MessageAdapter formats this value for each row.
     */
    private long msgTime;
    private String from, fromNick, to;

    public static MYMessage createSendMessage(Type type) {
        MYMessage message = new MYMessage();
        // Every message made here starts as SEND; incoming messages need direct set to RECEIVE
        // afterwards, as the test does.
        message.direct = Direct.SEND;
        return message;
    }

    public void addBody(MYTextMessageBody body) {
        this.body = body;
    }

    public MYTextMessageBody getBody() {
        return body;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }

    public void setFrom(String from, String nick, String face) {
        this.from = from;
        this.fromNick = nick;
    }

    public String getFromNick() {
        return fromNick;
    }

    public void setTo(String to, String nick, String face) {
        this.to = to;
    }
}
