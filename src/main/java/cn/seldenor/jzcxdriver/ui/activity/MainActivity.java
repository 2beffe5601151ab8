package cn.seldenor.jzcxdriver.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import cn.seldenor.ezcx.client.apublic.keepliving.LocationService;
import cn.seldenor.ezcx.client.apublic.model.entity.UserEntry;
import cn.seldenor.ezcx.client.apublic.utils.SpUtils;
import cn.seldenor.ezcx.expressbus.ui.fragment.ExpressbusListFragment;
import cn.seldenor.ezcx.thirdlibrary.router.ActivityRouter;
import cn.seldenor.jzcxdriver.R;
import cn.seldenor.jzcxdriver.base.App;
import cn.seldenor.jzcxdriver.service.ConfigService;
import cn.seldenor.jzcxdriver.service.GDLocationService;
import cn.seldenor.jzcxdriver.service.RedisService;

/**
 * The launcher. A driver not signed in is sent to the login screen; otherwise it shows the nearby
 * express orders and starts the config, long-connection and location services.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!(boolean) SpUtils.get(this, "isLogin", false)) {
            startActivity(ActivityRouter.route(this, "activity://app.NewloginAty"));
            finish();
            return;
        }
        // After a restart of the process the driver comes back from the login's stored copy.
        if (App.getCurrentUser() == null) {
            App.setUser((UserEntry.DataBean.UserBean) SpUtils.readObject(this, "user"));
        }
        setContentView(R.layout.activity_main);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.main_container, ExpressbusListFragment.newInstance()).commit();
        }
        startService(new Intent(this, ConfigService.class));
        startService(new Intent(this, RedisService.class));
        startService(new Intent(this, GDLocationService.class));
        startService(new Intent(this, LocationService.class));
    }
}
