// Stand-in for the Tencent IM SDK (com.tencent.imsdk), which is not on Maven Central. Only the
// members the app calls. There is no IM server here: conversations and their messages are kept in
// memory on the device, and a sent message is stored at once and reported sent.
package com.tencent.imsdk;

import java.util.HashMap;
import java.util.Map;

/**
 * The IM store: one conversation per type and peer.
 */
public class TIMManager {
    private static final TIMManager INSTANCE = new TIMManager();

    private final Map<String, TIMConversation> conversations = new HashMap<>();

    public static TIMManager getInstance() {
        return INSTANCE;
    }

    /** The conversation with peer, made when there is none yet. */
    public synchronized TIMConversation getConversation(TIMConversationType type, String peer) {
        String key = type + "/" + peer;
        TIMConversation conversation = conversations.get(key);
        if (conversation == null) {
            conversation = new TIMConversation(type, peer);
            conversations.put(key, conversation);
        }
        return conversation;
    }

    /** Drops the conversation and its messages; false when there was none. */
    public synchronized boolean deleteConversation(TIMConversationType type, String peer) {
        return conversations.remove(type + "/" + peer) != null;
    }
}
