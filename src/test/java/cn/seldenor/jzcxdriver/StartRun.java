/*
 * Walks through up to five screens. At each step it builds the activity named by the last started
 * intent, runs any services that activity started, waits for answers, saves a PNG if the activity
 * is not finishing, and then signs in or grabs an order. The next step's intent is whatever
 * activity was started next; the walk ends early if none appears within 10 s. Any error at a step
 * is printed, and the walk goes on with the next started activity.
 */
package cn.seldenor.jzcxdriver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import cn.seldenor.ezcx.client.apublic.utils.SpUtils;
import cn.seldenor.jzcxdriver.ui.activity.MainActivity;
import cn.seldenor.jzcxdriver.ui.activity.NewloginAty;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * Not a test: runs the app under Robolectric from its launcher against the running stand-ins,
 * signs in as the data file's first driver, grabs the first nearby order and saves a PNG of each
 * screen it opens under target/screens. Left out of the normal run by its name; start it with
 * mvn -B test -Dtest=StartRun [-Dapp.api=http://127.0.0.1:8090/api/] [-Dstub.data=...].
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRun {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void run() throws Exception {
        // The app.api system property, when given, replaces the default base address.
        SpUtils.put(app, "api_base", System.getProperty("app.api", "http://127.0.0.1:8090/api/"));
        // Takes the first entry of the data file's drivers array; act() uses its mobile and
        // password.
        JsonObject driver = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(System.getProperty(
                "stub.data", "stubs/server/data.json"))), StandardCharsets.UTF_8)).getAsJsonObject()
                .getAsJsonArray("drivers").get(0).getAsJsonObject();
        Intent intent = new Intent(Intent.ACTION_MAIN).setClass(app, MainActivity.class);
        // The loop ends after five screens or as soon as nextActivity returns null.
        for (int step = 1; intent != null && step <= 5; step++) {
            String name = intent.getComponent().getClassName();
            System.out.println("screen " + step + ": " + name);
            try {
                // The activity is built with the intent itself, so extras that the previous screen
                // put in it reach the new one.
                Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent)
                        .setup().get();
                startServices();
                settle(activity);
                // A finishing activity is not saved, but act and nextActivity still run for it.
                if (!activity.isFinishing()) {
                    save(activity, step + "-" + activity.getClass().getSimpleName());
                }
                act(activity, driver);
            } catch (Throwable t) {
                t.printStackTrace(System.out);
            }
            intent = nextActivity();
        }
    }

    /** Runs the services the screen started (config, Redis, location), each as far as it can here. */
    private void startServices() {
        Intent service;
        // getNextStartedService removes each intent it returns, so the loop empties the queue and
        // starts each service once with flags 0 and start id 1.
        while ((service = shadowOf(app).getNextStartedService()) != null) {
            try {
                Robolectric.buildService(Class.forName(service.getComponent().getClassName())
                        .asSubclass(Service.class), service).create().startCommand(0, 1);
            } catch (Throwable t) {
                t.printStackTrace(System.out);
            }
        }
    }

    /** Lets the screen's requests come back: up to 10 s until the list has rows, else 2 s. */
    private void settle(Activity activity) throws InterruptedException {
        View list = activity.findViewById(R.id.rv_expressbus);
        // A screen with the order list waits up to 10 s for rows; any other screen, such as login,
        // waits a fixed 2 s.
        long end = System.currentTimeMillis() + (list == null ? 2000 : 10000);
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (list != null && ((RecyclerView) list).getAdapter() != null
                    && ((RecyclerView) list).getAdapter().getItemCount() > 0) {
                break;
            }
            Thread.sleep(50);
        }
        // One more idle runs work queued during the last 50 ms sleep.
        ShadowLooper.idleMainLooper();
    }

    /** Signs in on the login screen; grabs the first order on the list. */
    private void act(Activity activity, JsonObject driver) {
        if (activity instanceof NewloginAty) {
            ((EditText) activity.findViewById(R.id.et_mobile)).setText(driver.get("mobile").getAsString());
            ((EditText) activity.findViewById(R.id.et_password)).setText(driver.get("password").getAsString());
            activity.findViewById(R.id.btn_login).performClick();
        } else if (activity.findViewById(R.id.rv_expressbus) != null) {
            RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_expressbus);
            // Only rows already laid out count; if there are none, nothing is grabbed.
            if (list.getChildCount() > 0) {
                list.getChildAt(0).findViewById(R.id.hhhh).performClick();
            }
        }
    }

    private Intent nextActivity() throws InterruptedException {
        // Checks every 50 ms for up to 10 s, idling the main looper each time so pending starts
        // get made.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(50);
        }
        return null;
    }

    private void save(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // A width of 0 means the window was never laid out; it then gets 480 by 800, since a
        // bitmap cannot be made with zero size.
        if (root.getWidth() == 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 480, 800);
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory; mkdirs creates target/screens on first
        // use.
        File file = new File("target/screens", name + ".png");
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + file);
    }
}
