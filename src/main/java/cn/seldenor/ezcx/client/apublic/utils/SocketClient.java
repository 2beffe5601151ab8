/*
 * One socket at a time is kept in webSocket; connect, dropped and disconnect all lock on this
 * instance and decide by that field whether a connection exists. Listener callbacks arrive on
 * OkHttp's threads, while retries run on the main thread through the handler. Subclasses choose
 * their port through portKey and may react to state changes by overriding onConnectStateChanged,
 * calling super so the listener still hears of them.
 */
package cn.seldenor.ezcx.client.apublic.utils;

import android.os.Handler;
import android.os.Looper;

import cn.seldenor.ezcx.client.apublic.base.AppContext;
import cn.seldenor.ezcx.client.apublic.base.BaseApiClient;
import cn.seldenor.ezcx.client.apublic.model.entity.OkhttpBean;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import org.greenrobot.eventbus.EventBus;

/**
 * The long connection to the order server: a WebSocket to ws://wokerman_host:wokerman_port (the
 * settings ConfigService stores). It connects when a state listener (not null) is set or a message
 * is sent, and after a failed or dropped connection tries again every RECONNECT_DELAY ms until
 * disconnect.
 * Every text frame is posted on EventBus as an OkhttpBean; a failed connection posts
 * OkhttpBean("长连接连接失败").
 */
public class SocketClient {

    public static final int STATE_DISCONNECTED = 0;
    public static final int STATE_CONNECTED = 1;
    public static final int STATE_CONNECTING = 2;

    public static final String CONNECT_FAILED = "长连接连接失败";

    private static final long RECONNECT_DELAY = 5000;

    public interface ConnectStateListener {
        void onConnectStateChanged(int connectState);
    }

    private static SocketClient instance;

    /**
     * Retries are posted to the main looper, so a scheduled reconnect runs on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable reconnect = new Runnable() {
        @Override
        public void run() {
            connect();
        }
    };
    private WebSocket webSocket;
    private ConnectStateListener connectStateListener;

    protected SocketClient() {
    }

    public static synchronized SocketClient getInstance() {
        if (instance == null) {
            instance = new SocketClient();
        }
        return instance;
    }

    public void setConnectStateListener(ConnectStateListener listener) {
        connectStateListener = listener;
        // Passing null only detaches the listener; it neither connects nor disconnects.
        if (listener != null) {
            connect();
        }
    }

    public synchronized void sendMessage(String text) {
        // When the socket is still opening, OkHttp queues the text and sends it once the
        // connection opens.
        connect();
        if (webSocket != null) {
            webSocket.send(text);
        }
    }

    public synchronized void disconnect() {
        // Dropping any pending retry first keeps a scheduled reconnect from reopening the
        // connection after this call.
        handler.removeCallbacks(reconnect);
        if (webSocket != null) {
            webSocket.close(1000, null);
            // Clearing the field first makes the later onClosed for this socket fail the check in
            // dropped, so no reconnect is scheduled.
            webSocket = null;
            onConnectStateChanged(STATE_DISCONNECTED);
        }
    }

    /**
     * The port setting of this connection.
     */
    protected String portKey() {
        return "wokerman_port";
    }

    protected void onConnectStateChanged(int connectState) {
        if (connectStateListener != null) {
            connectStateListener.onConnectStateChanged(connectState);
        }
    }

    private synchronized void connect() {
        handler.removeCallbacks(reconnect);
        // A non-null socket means a connection is open or still opening, so a second one is never
        // started.
        if (webSocket != null) {
            return;
        }
        Request request;
        try {
            // The host and port are read from settings on every attempt, so changed settings take
            // effect at the next retry. A value that does not form a valid URL is caught below and
            // retried every five seconds.
            request = new Request.Builder().url("ws://" + SpUtils.get(AppContext.getContext(), "wokerman_host", "")
                    + ":" + SpUtils.get(AppContext.getContext(), portKey(), "")).build();
        } catch (IllegalArgumentException e) {
            // No server configured yet.
            failed();
            return;
        }
        onConnectStateChanged(STATE_CONNECTING);
        webSocket = BaseApiClient.getHttpClient().newWebSocket(request, new WebSocketListener() {
            @Override
            public void onOpen(WebSocket socket, Response response) {
                onConnectStateChanged(STATE_CONNECTED);
            }

            @Override
            public void onMessage(WebSocket socket, String text) {
                EventBus.getDefault().post(new OkhttpBean(text));
            }

            @Override
            public void onClosing(WebSocket socket, int code, String reason) {
                // Answering the server's close lets the socket finish closing, which then leads to
                // onClosed.
                socket.close(code, null);
            }

            @Override
            public void onClosed(WebSocket socket, int code, String reason) {
                // A clean close retries after the delay without posting CONNECT_FAILED.
                dropped(socket, false);
            }

            @Override
            public void onFailure(WebSocket socket, Throwable t, Response response) {
                LogUtils.log("socket " + socket.request().url() + " " + t);
                dropped(socket, true);
            }
        });
    }

    /**
     * The connection socket ended (by the server, or failed); not one that disconnect closed.
     */
    private synchronized void dropped(WebSocket socket, boolean failure) {
        // Callbacks from a socket that is no longer current, such as one disconnect closed or one
        // already replaced, are ignored.
        if (socket == webSocket) {
            webSocket = null;
            onConnectStateChanged(STATE_DISCONNECTED);
            if (failure) {
                failed();
            } else {
                handler.postDelayed(reconnect, RECONNECT_DELAY);
            }
        }
    }

    private void failed() {
        // Subscribers get the failure notice first, and the next attempt follows RECONNECT_DELAY
        // ms later.
        EventBus.getDefault().post(new OkhttpBean(CONNECT_FAILED));
        handler.postDelayed(reconnect, RECONNECT_DELAY);
    }
}
