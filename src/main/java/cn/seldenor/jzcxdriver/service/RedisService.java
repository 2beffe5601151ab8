/*
 * Listens on the default EventBus for OkhttpBean messages from the long connection, for as long as
 * the service exists. It registers in onCreate and unregisters in onDestroy. Each message other
 * than the connection-failure text is parsed as ConfigBean JSON. Status 0 with data updates the
 * boolean config preference from encrypt_state, and status 16 triggers the forced-logout
 * broadcast.
 */
package cn.seldenor.jzcxdriver.service;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import cn.seldenor.ezcx.client.apublic.model.entity.ConfigBean;
import cn.seldenor.ezcx.client.apublic.model.entity.OkhttpBean;
import cn.seldenor.ezcx.client.apublic.utils.LogUtils;
import cn.seldenor.ezcx.client.apublic.utils.SpUtils;
import cn.seldenor.ezcx.client.apublic.utils.StringUtils;

import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RedisService extends Service {


    @Override
    public void onCreate() {
        super.onCreate();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        LogUtils.log();
    }

    /**
     * 设置为在主线程中运行.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(OkhttpBean msg) {
        LogUtils.log("这是长连接返回数据" + msg.getText());

        // The failure text is not JSON, so it is filtered out before Gson parses the message;
        // other malformed text would make fromJson throw.
        if (!"长连接连接失败".equals(msg.getText())) {
            ConfigBean bean = new Gson().fromJson(msg.getText(), ConfigBean.class);
            if (bean != null) {

                // encrypt_state "1" stores true and "0" stores false; null, empty or any other
                // value leaves the previous preference unchanged.
                if (bean.getStatus() == 0 && bean.getData() != null) {
                    //根据加密状态保存配置 1 启用 0 不启用
                    if (!StringUtils.isEmpty(bean.getData().getEncrypt_state()) &&
                            "1".equals(bean.getData().getEncrypt_state())) {
                        SpUtils.put(getApplicationContext(), "config", true);
                    } else if ("0".equals(bean.getData().getEncrypt_state())) {
                        SpUtils.put(getApplicationContext(), "config", false);
                    }
                }
                // The ComponentName makes this an explicit broadcast, so it reaches
                // ForceOfflineReceiver by package and class name rather than by its action string.
                if (bean.getStatus() == 16) {
                    //强制下线
                    sendBroadcast(new Intent("").setComponent(new ComponentName("cn.seldenor.jzcxdriver", "cn.seldenor.jzcxdriver.receiver.ForceOfflineReceiver")));
                }
            }
        }
    }


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
