package cn.seldenor.ezcx.client.apublic.utils;

import cn.seldenor.ezcx.client.apublic.utils.socket.OrderStateManager;

/**
 * The second long connection, to ws://wokerman_host:socket_send_orders_port, over which the
 * driver's position ("DriverSocket") goes. Its connection state is OrderStateManager's state.
 */
public class SecondSocketClient extends SocketClient {

    private static SecondSocketClient instance;

    private SecondSocketClient() {
    }

    public static synchronized SecondSocketClient getInstance() {
        if (instance == null) {
            instance = new SecondSocketClient();
        }
        return instance;
    }

    @Override
    protected String portKey() {
        return "socket_send_orders_port";
    }

    @Override
    protected void onConnectStateChanged(int connectState) {
        OrderStateManager.getInstance().setState(connectState == STATE_CONNECTED ? 1 : 0);
        super.onConnectStateChanged(connectState);
    }
}
