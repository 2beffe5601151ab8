package cn.seldenor.jzcxdriver.base;

import android.app.Application;

import cn.seldenor.ezcx.client.apublic.model.entity.UserEntry.DataBean.UserBean;
import cn.seldenor.ezcx.client.apublic.utils.AppManager;

/**
 * The application: holds the signed-in driver for the whole process.
 */
public class App extends Application {

    /**
     * The signed-in driver; null until the login sets it.
     */
    public static UserBean user;

    @Override
    public void onCreate() {
        super.onCreate();
        AppManager.register(this);
    }

    public static UserBean getCurrentUser() {
        return user;
    }

    public static void setUser(UserBean user) {
        App.user = user;
    }
}
