package cn.seldenor.stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Modifier;
import java.net.InetAddress;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The stand-in backend of the app: one process on 127.0.0.1, an okhttp MockWebServer whose
 * dispatcher answers each path of the route table from the request and the in-memory State, plus
 * the two push sockets (WebSockets): the orders socket on the HTTP port (SocketClient, config
 * wokerman_host/wokerman_port) and the send-orders socket on a second port (SecondSocketClient,
 * config socket_send_orders_port).
 *
 * Run: main (port from system property stub.port, default 8090; the second socket on port + 1;
 * data file from stub.data, default stubs/server/data.json). Tests: start(0), url(), reset(),
 * shutdown().
 */
public final class StubServer {

    /** The socket of SocketClient (wokerman_port): dispatches, cancels, prices, forced offline. */
    public static final String ORDERS = "orders";
    /** The socket of SecondSocketClient (socket_send_orders_port). */
    public static final String SEND_ORDERS = "send_orders";

    private final Object lock = new Object();
    private final Path dataFile;
    private final Router router = new Router();
    private final MockWebServer http = new MockWebServer();
    private final MockWebServer sendOrders = new MockWebServer();
    private final Map<String, List<WebSocket>> sockets = new HashMap<>();
    private volatile State state;

    private StubServer(Path dataFile) throws IOException {
        this.dataFile = dataFile;
        this.state = State.load(dataFile);
        registerRoutes();
        http.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if ("websocket".equalsIgnoreCase(request.getHeader("Upgrade"))) {
                    return new MockResponse().withWebSocketUpgrade(listener(ORDERS));
                }
                return answer(request);
            }
        });
        sendOrders.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().withWebSocketUpgrade(listener(SEND_ORDERS));
            }
        });
    }

    public static void main(String[] args) throws Exception {
        StubServer server = start(Integer.getInteger("stub.port", 8090));
        System.out.println("Stand-in server: " + server.url() + " (orders socket port " + server.port()
                + ", send-orders socket port " + server.sendOrdersPort() + ")");
        Thread.currentThread().join();
    }

    /** Starts on 127.0.0.1:port (0: a free port), the second socket on port + 1 (or a free port). */
    public static StubServer start(int port) throws IOException {
        StubServer server = new StubServer(Paths.get(System.getProperty("stub.data", "stubs/server/data.json")));
        InetAddress local = InetAddress.getByName("127.0.0.1");
        server.http.start(local, port);
        server.sendOrders.start(local, port == 0 ? 0 : port + 1);
        return server;
    }

    /** The API base URL, for the app's "api_base" setting: http://127.0.0.1:port/api/ */
    public String url() {
        return "http://127.0.0.1:" + http.getPort() + "/api/";
    }

    public int port() {
        return http.getPort();
    }

    public int sendOrdersPort() {
        return sendOrders.getPort();
    }

    public State state() {
        return state;
    }

    /** The requests received so far, oldest first (MockWebServer.takeRequest). */
    public MockWebServer http() {
        return http;
    }

    /** Reloads the data file: every change made since is forgotten. */
    public void reset() throws IOException {
        synchronized (lock) {
            state = State.load(dataFile);
        }
    }

    public void shutdown() throws IOException {
        http.shutdown();
        sendOrders.shutdown();
    }

    /** Sends text to every client connected to the channel's socket; how many got it. */
    public int push(String channel, String text) {
        List<WebSocket> open;
        synchronized (sockets) {
            open = new ArrayList<>(sockets.getOrDefault(channel, new ArrayList<WebSocket>()));
        }
        for (WebSocket socket : open) {
            socket.send(text);
        }
        return open.size();
    }

    /** Sends a JSON answer body ({"status":..,"data":..}) to every client of the orders socket. */
    public int push(JsonElement body) {
        return push(ORDERS, Answer.GSON.toJson(body));
    }

    /** How many clients the channel's socket has. */
    public int connected(String channel) {
        synchronized (sockets) {
            return sockets.getOrDefault(channel, new ArrayList<WebSocket>()).size();
        }
    }

    private MockResponse answer(RecordedRequest request) {
        synchronized (lock) {
            Req req = new Req(request, this);
            Handler handler = router.handler(req.path);
            if (handler == null) {
                return Answer.fail(404, "no such path: " + req.path).setResponseCode(404);
            }
            try {
                return handler.handle(req);
            } catch (Exception e) {
                e.printStackTrace();
                return Answer.fail(500, String.valueOf(e)).setResponseCode(500);
            }
        }
    }

    private WebSocketListener listener(final String channel) {
        return new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                synchronized (sockets) {
                    sockets.computeIfAbsent(channel, k -> new ArrayList<WebSocket>()).add(webSocket);
                }
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                try {
                    JsonObject message = JsonParser.parseString(text).getAsJsonObject();
                    String method = message.has("method") ? message.get("method").getAsString() : "";
                    MessageHandler handler = router.messageHandler(method);
                    if (handler != null) {
                        String reply;
                        synchronized (lock) {
                            reply = handler.handle(channel, message, StubServer.this);
                        }
                        if (reply != null) {
                            webSocket.send(reply);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                webSocket.close(code, reason);
                remove(webSocket);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                remove(webSocket);
            }

            private void remove(WebSocket webSocket) {
                synchronized (sockets) {
                    sockets.getOrDefault(channel, new ArrayList<WebSocket>()).remove(webSocket);
                }
            }
        };
    }

    /** Registers every Routes class of this package (found in its class folder), by name. */
    private void registerRoutes() {
        try {
            File dir = new File(StubServer.class.getResource("StubServer.class").toURI()).getParentFile();
            String[] names = dir.list();
            Arrays.sort(names);
            for (String name : names) {
                if (!name.endsWith(".class") || name.contains("$")) {
                    continue;
                }
                Class<?> type = Class.forName(StubServer.class.getPackage().getName() + "."
                        + name.substring(0, name.length() - 6), true, StubServer.class.getClassLoader());
                if (Routes.class.isAssignableFrom(type) && !type.isInterface() && !Modifier.isAbstract(type.getModifiers())) {
                    ((Routes) type.getDeclaredConstructor().newInstance()).register(router);
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot register the routes", e);
        }
    }
}
