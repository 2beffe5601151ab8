package cn.seldenor.ezcx.client.apublic.utils;

import android.text.TextUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import redis.clients.jedis.Jedis;

/**
 * Writes the driver's position to Redis for the dispatching side: the driver's uid in the geo set
 * of his service type and area, and a per-driver key that lives while he keeps reporting. Writes
 * run one after another off the caller's thread; a failed write is logged and the next one
 * connects again.
 */
public class DriverLocationRedis {

    /**
     * Seconds the per-driver key outlives the driver's last report.
     */
    private static final int ALIVE_SECONDS = 60;

    private final String host;
    private final int port;
    private final String password;
    private final int db;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private Jedis jedis;

    private DriverLocationRedis(String host, int port, String password, int db) {
        this.host = host;
        this.port = port;
        this.password = password;
        this.db = db;
    }

    /**
     * A client of the Redis server at host:port (password may be empty) using database db.
     */
    public static DriverLocationRedis create(String host, int port, String password, int db) {
        return new DriverLocationRedis(host, port, password, db);
    }

    /**
     * Adds uid at (lon, lat) to the geo set key and sets driverKey to the report's time in seconds.
     */
    public void updateLocation(final String key, final String driverKey, final double lon, final double lat, final String uid) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Jedis redis = connect();
                    redis.geoadd(key, lon, lat, uid);
                    redis.setex(driverKey, ALIVE_SECONDS, Long.toString(System.currentTimeMillis() / 1000));
                } catch (RuntimeException e) {
                    LogUtils.log("redis " + host + ":" + port + " " + e);
                    close();
                }
            }
        });
    }

    private Jedis connect() {
        if (jedis == null) {
            jedis = new Jedis(host, port);
            if (!TextUtils.isEmpty(password)) {
                jedis.auth(password);
            }
            jedis.select(db);
        }
        return jedis;
    }

    private void close() {
        if (jedis != null) {
            jedis.close();
            jedis = null;
        }
    }
}
