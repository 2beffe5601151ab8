// Stand-in for the Tencent IM SDK (com.tencent.imsdk), which is not on Maven Central. Only the
// members the app calls. There is no IM server here: conversations and their messages are kept in
// memory on the device, and a sent message is stored at once and reported sent.
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A conversation with one peer and its messages, oldest first.
 */
public class TIMConversation {
    private final TIMConversationType type;
    private final String peer;
    private final List<TIMMessage> messages = new ArrayList<>();

    TIMConversation(TIMConversationType type, String peer) {
        this.type = type;
        this.peer = peer;
    }

    public TIMConversationType getType() {
        return type;
    }

    public String getPeer() {
        return peer;
    }

    /** Stores the message as sent by this device and reports it sent. */
    public void sendMessage(TIMMessage message, TIMValueCallBack<TIMMessage> callBack) {
        synchronized (messages) {
            messages.add(message);
        }
        callBack.onSuccess(message);
    }

    /** The last count messages before lastMessage (or the newest ones when it is null), newest first. */
    public void getLocalMessage(int count, TIMMessage lastMessage, TIMValueCallBack<List<TIMMessage>> callBack) {
        List<TIMMessage> result;
        synchronized (messages) {
            int end = lastMessage == null ? messages.size() : Math.max(messages.indexOf(lastMessage), 0);
            result = new ArrayList<>(messages.subList(Math.max(end - count, 0), end));
        }
        Collections.reverse(result);
        callBack.onSuccess(result);
    }

    /** Deletes the messages kept on the device. */
    public void deleteLocalMessage(TIMCallBack callBack) {
        synchronized (messages) {
            messages.clear();
        }
        callBack.onSuccess();
    }
}
