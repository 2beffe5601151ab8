package cn.seldenor.jzcxdriver.service;

import android.app.IntentService;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.util.Log;

import cn.seldenor.ezcx.client.apublic.common.transformer.LoadingTransformer;
import cn.seldenor.ezcx.client.apublic.model.entity.ConfigEntity;
import cn.seldenor.ezcx.client.apublic.net.api.ApiClient;
import cn.seldenor.ezcx.client.apublic.utils.LogUtils;
import cn.seldenor.ezcx.client.apublic.utils.SpUtils;

import rx.Subscriber;
import rx.subscriptions.CompositeSubscription;

public class ConfigService extends IntentService {

    /** One polling thread serves the app; later starts of the service add none. */
    private static boolean running = false;

    protected CompositeSubscription subscriptions;

    public ConfigService() {
        super("config");

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.log();

    }

    /**
     * This method is invoked on the worker thread with a request to process.
     * Only one Intent is processed at a time, but the processing happens on a
     * worker thread that runs independently from other application logic.
     * So, if this code takes a long time, it will hold up other requests to
     * the same IntentService, but it will not hold up anything else.
     * When all requests have been handled, the IntentService stops itself,
     * so you should not call {@link #stopSelf}.
     *
     * @param intent The value passed to {@link
     *               android.content.Context#startService(Intent)}.
     */
    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        subscriptions = new CompositeSubscription();
        startPolling();
    }

    private void requestConfig() {
        subscriptions.add(ApiClient.getInstance().getConfig().compose(new LoadingTransformer(getApplicationContext())).subscribe(new Subscriber<ConfigEntity>() {
            @Override
            public void onNext(ConfigEntity entity) {
                Log.e("TAG",entity.getData().toString());

                if (entity.getStatus() == 200) {
                    LogUtils.log(" redis host = " + entity.getData().getRedis_host() + "" +
                            " ,redis port = " + entity.getData().getRedis_port());
                    LogUtils.log("workerman host = " + entity.getData().getWokerman_host() +
                            " ,workerman port = " + entity.getData().getWokerman_port());
                    SpUtils.put(getApplicationContext(), "system_config", true);
                    SpUtils.put(getApplicationContext(), "redis_host", entity.getData().getRedis_host());
                    SpUtils.put(getApplicationContext(), "redis_port", entity.getData().getRedis_port());
                    SpUtils.put(getApplicationContext(), "redis_password", entity.getData().getRedis_password());
                    SpUtils.put(getApplicationContext(), "wokerman_host", entity.getData().getWokerman_host());
                    SpUtils.put(getApplicationContext(), "wokerman_port", entity.getData().getWokerman_port());
                    SpUtils.put(getApplicationContext(), "redis_perfix", entity.getData().getRedis_perfix());
                    SpUtils.put(getApplicationContext(), "socket_send_orders_port", entity.getData().getSocket_send_orders_port());
                }
            }

            @Override
            public void onError(Throwable throwable) {
                throwable.printStackTrace();
            }

            @Override
            public void onCompleted() {

            }
        }));
    }

    public void startPolling() {
        if (running) {
            return;
        }
        running = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (running) {
                    try {
                        requestConfig();
                        Thread.sleep(60000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }
}
