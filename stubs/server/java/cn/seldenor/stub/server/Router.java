package cn.seldenor.stub.server;

import java.util.HashMap;
import java.util.Map;

/**
 * The route table: path (relative to /api/, e.g. "express/nearbyorder") -> Handler, and socket
 * message method -> MessageHandler. A path or method may be registered once only.
 */
public final class Router {

    private final Map<String, Handler> paths = new HashMap<>();
    private final Map<String, MessageHandler> messages = new HashMap<>();

    /** A path answered to anyone. */
    public void post(String path, Handler handler) {
        if (paths.put(path, handler) != null) {
            throw new IllegalStateException("path registered twice: " + path);
        }
    }

    /**
     * A path answered only for a signed-in driver: the body's uid and token must match a driver,
     * else the answer is status 16 (forced offline). req.driver() is that driver.
     */
    public void auth(String path, final Handler handler) {
        post(path, new Handler() {
            @Override
            public okhttp3.mockwebserver.MockResponse handle(Req req) throws Exception {
                if (req.driver() == null) {
                    return Answer.fail(16, "账号已在其他设备登录，请重新登录");
                }
                return handler.handle(req);
            }
        });
    }

    /** A handler for the socket frames whose "method" is method. */
    public void message(String method, MessageHandler handler) {
        if (messages.put(method, handler) != null) {
            throw new IllegalStateException("message method registered twice: " + method);
        }
    }

    Handler handler(String path) {
        return paths.get(path);
    }

    MessageHandler messageHandler(String method) {
        return messages.get(method);
    }
}
