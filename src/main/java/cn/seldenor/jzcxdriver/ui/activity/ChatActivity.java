/*
 * Runs a chat screen with one peer. initView wires the title, the message list and the send
 * button. initData reads the peer id and conversation type from the intent and asks
 * TimMessageSender for up to MESSAGE_COUNT recent messages, adding each as a bubble. send() trims
 * the input and sends it through the same sender; only on success does it append a bubble and
 * clear the field. Every bubble is laid out the same way, right-aligned, whichever side wrote it.
 */
package cn.seldenor.jzcxdriver.ui.activity;

import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.seldenor.ezcx.client.apublic.base.BaseActivity;
import cn.seldenor.ezcx.client.apublic.base.BasePresenter;
import cn.seldenor.ezcx.client.apublic.utils.ToastUtils;
import cn.seldenor.ezcx.client.apublic.widget.HeadLayout;
import cn.seldenor.ezcx.thirdlibrary.im.conversation.TimMessageSender;
import cn.seldenor.jzcxdriver.R;

import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;

import java.util.List;

/**
 * Private messages with a passenger (route activity://app.ChatActivity): extras "identify" (the
 * peer), "nickName" (the title) and "type" (a TIMConversationType). Shows the conversation's
 * messages and sends texts.
 */
public class ChatActivity extends BaseActivity<ChatActivity, BasePresenter<ChatActivity>> {

    /**
     * The most recent messages loaded when the screen opens, passed to loadMessages as its count.
     */
    private static final int MESSAGE_COUNT = 50;

    /**
     * A single sender instance serves both loading and sending.
     */
    private final TimMessageSender messageSender = new TimMessageSender();
    private LinearLayout messagesLayout;
    private EditText messageInput;
    private String identify;
    private TIMConversationType type;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chat;
    }

    @Override
    protected BasePresenter<ChatActivity> createPresenter() {
        return null;
    }

    @Override
    protected void initView() {
        ((HeadLayout) findViewById(R.id.hl_head)).setTitle(getIntent().getStringExtra("nickName"));
        messagesLayout = (LinearLayout) findViewById(R.id.ll_messages);
        messageInput = (EditText) findViewById(R.id.et_message);
        findViewById(R.id.tv_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
    }

    @Override
    protected void initData() {
        // identify and type are set only here, so send() depends on initData having run before the
        // first tap.
        identify = getIntent().getStringExtra("identify");
        type = (TIMConversationType) getIntent().getSerializableExtra("type");
        // Errors from loading are only toasted; the list then stays empty.
        messageSender.loadMessages(type, identify, MESSAGE_COUNT, new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public void onError(int code, String desc) {
                ToastUtils.show(getApplicationContext(), desc);
            }

            @Override
            public void onSuccess(List<TIMMessage> messages) {
                // Walking from the end adds the oldest message first. With three messages [c, b,
                // a], the layout reads a, b, c from top to bottom.
                for (int i = messages.size() - 1; i >= 0; i--) { // 最新的在前
                    // Only the first element of each message is turned into text; any further
                    // elements are not shown.
                    addMessage(messages.get(i).getElement(0).getText());
                }
            }
        });
    }

    private void send() {
        // The text is trimmed, so input made only of whitespace sends nothing.
        final String text = messageInput.getText().toString().trim();
        if (text.isEmpty()) {
            return;
        }
        // The trimmed text is what is sent and later shown.
        messageSender.sendText(type, identify, text, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                ToastUtils.show(getApplicationContext(), desc);
            }

            @Override
            public void onSuccess(TIMMessage message) {
                // The bubble is added only after the send succeeds, and the field is cleared only
                // then, so a failed send leaves the text in place to try again.
                addMessage(text);
                messageInput.setText("");
            }
        });
    }

    private void addMessage(String text) {
        TextView bubble = new TextView(this);
        bubble.setText(text);
        bubble.setTextColor(getResources().getColor(R.color.tc_30));
        bubble.setBackgroundResource(R.color.trip_chat_bubble);
        // Padding is 10dp in pixels. At density 2.0 that is 20px at the sides, 10px at top and
        // bottom, and a 20px gap above each bubble.
        int padding = (int) (10 * getResources().getDisplayMetrics().density);
        bubble.setPadding(padding, padding / 2, padding, padding / 2);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // END gravity pushes every bubble to the trailing edge, whichever side wrote it.
        params.gravity = Gravity.END;
        params.topMargin = padding;
        messagesLayout.addView(bubble, params);
    }
}
