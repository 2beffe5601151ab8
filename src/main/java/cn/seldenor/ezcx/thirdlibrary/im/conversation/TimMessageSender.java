package cn.seldenor.ezcx.thirdlibrary.im.conversation;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMValueCallBack;

import java.util.List;

/**
 * Sends and reads the IM messages of one conversation, and clears them when a trip ends.
 */
public class TimMessageSender {

    /**
     * Sends text to identify; callBack hears the message once sent.
     */
    public void sendText(TIMConversationType type, String identify, String text, TIMValueCallBack<TIMMessage> callBack) {
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text);
        TIMMessage message = new TIMMessage();
        message.addElement(elem);
        TIMManager.getInstance().getConversation(type, identify).sendMessage(message, callBack);
    }

    /**
     * The last count messages of the conversation with identify, newest first.
     */
    public void loadMessages(TIMConversationType type, String identify, int count, TIMValueCallBack<List<TIMMessage>> callBack) {
        TIMManager.getInstance().getConversation(type, identify).getLocalMessage(count, null, callBack);
    }

    /**
     * Deletes the messages kept for the one-to-one conversation with identify.
     */
    public void clearMessages(String identify) {
        TIMManager.getInstance().getConversation(TIMConversationType.C2C, identify).deleteLocalMessage(new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess() {
            }
        });
    }

    public void deleteConversation(TIMConversationType type, String identify) {
        TIMManager.getInstance().deleteConversation(type, identify);
    }
}
