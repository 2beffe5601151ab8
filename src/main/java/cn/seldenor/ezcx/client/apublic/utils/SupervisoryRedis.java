package cn.seldenor.ezcx.client.apublic.utils;

import android.text.TextUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import redis.clients.jedis.Jedis;

/**
 * Keeps the driver's latest position for supervision in Redis: one JSON value per driver key.
 * Writes run one after another off the caller's thread; a failed write is logged and the next one
 * connects again.
 */
public class SupervisoryRedis {

    private final String host;
    private final int port;
    private final String password;
    private final int db;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private Jedis jedis;

    private SupervisoryRedis(String host, int port, String password, int db) {
        this.host = host;
        this.port = port;
        this.password = password;
        this.db = db;
    }

    /**
     * A client of the Redis server at host:port (password may be empty) using database db.
     */
    public static SupervisoryRedis create(String host, int port, String password, int db) {
        return new SupervisoryRedis(host, port, password, db);
    }

    /**
     * Sets key to json.
     */
    public void set(final String key, final String json) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (jedis == null) {
                        jedis = new Jedis(host, port);
                        if (!TextUtils.isEmpty(password)) {
                            jedis.auth(password);
                        }
                        jedis.select(db);
                    }
                    jedis.set(key, json);
                } catch (RuntimeException e) {
                    LogUtils.log("redis " + host + ":" + port + " " + e);
                    if (jedis != null) {
                        jedis.close();
                        jedis = null;
                    }
                }
            }
        });
    }
}
