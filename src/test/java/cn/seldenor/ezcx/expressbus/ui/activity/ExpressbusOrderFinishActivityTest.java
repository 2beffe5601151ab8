/*
 * Checks the screen that shows a finished stroke's route: it loads the stroke's order from the
 * local server, keeps only the saved track points of that order whose times fall between its start
 * and end, and draws them as one line with start and end markers and a total distance. open waits
 * for the distance text, which is written once the server reply has been processed, so the map can
 * be read right after it returns. The tests vary only the points stored through MileageTracker
 * before opening.
 */
package cn.seldenor.ezcx.expressbus.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import cn.seldenor.ezcx.client.apublic.utils.SpUtils;
import cn.seldenor.ezcx.client.apublic.utils.mileage.MileageTracker;
import cn.seldenor.jzcxdriver.R;
import cn.seldenor.stub.server.StubServer;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.google.gson.JsonObject;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The finished trip's recorded track on the map, and its mileage. */
@RunWith(RobolectricTestRunner.class)
public class ExpressbusOrderFinishActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the server pick any free port; api_base, uid and token point the app at it
        // as driver 1001.
        server = StubServer.start(0);
        SpUtils.put(app, "api_base", server.url());
        SpUtils.put(app, "uid", 1001);
        SpUtils.put(app, "token", "stub-token-1001");
        JsonObject stroke = new JsonObject();
        stroke.addProperty("stroke_id", 7);
        stroke.addProperty("uid", 1001);
        stroke.addProperty("service_type", 2);
        // Stroke 7 is at stroke_status 140 and holds order 201.
        stroke.addProperty("stroke_status", 140);
        stroke.addProperty("carpooling_switch", 0);
        server.state().strokes().add(stroke);
        JsonObject order = server.state().order(201);
        order.addProperty("stroke_id", 7);
        // Times are in seconds, 600 s apart; the track points below use milliseconds, so the
        // window is start_time × 1000 to end_time × 1000.
        order.addProperty("start_time", "1767232800");
        order.addProperty("end_time", "1767233400");
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /** Opens the screen and waits for the distance line. */
    private ExpressbusOrderFinishActivity open() throws InterruptedException {
        Intent intent = new Intent(app, ExpressbusOrderFinishActivity.class).putExtra("strokeId", 7);
        ExpressbusOrderFinishActivity activity = Robolectric.buildActivity(ExpressbusOrderFinishActivity.class, intent).setup().get();
        TextView distance = (TextView) activity.findViewById(R.id.tv_distance);
        // Polls up to 500 times with 10 ms sleeps, about 5 s, idling the main looper so the server
        // reply is handled; it returns even if the text never appears.
        for (int i = 0; i < 500 && distance.length() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    private static AMap map(ExpressbusOrderFinishActivity activity) {
        return ((MapView) activity.findViewById(R.id.map)).getMap();
    }

    @Test
    public void drawsTheOrdersTrackBetweenItsTimesWithItsMileage() throws Exception {
        // start equals start_time × 1000, so start + 600000 is exactly the end of the window.
        long start = 1767232800000L;
        // Out of these six points, three fall inside the window and belong to order 201: start,
        // start + 120000 and start + 600000, showing the end bound is inclusive. The one before
        // start, the one after end and the point of order 202 are left out.
        MileageTracker.savePoint(app, "201", 30.670, 104.000, start - 60000);
        MileageTracker.savePoint(app, "201", 30.660, 104.000, start + 120000);
        MileageTracker.savePoint(app, "201", 30.650, 104.000, start);
        MileageTracker.savePoint(app, "202", 30.600, 104.100, start + 60000);
        MileageTracker.savePoint(app, "201", 30.640, 104.000, start + 600000);
        MileageTracker.savePoint(app, "201", 30.600, 104.000, start + 660000);

        ExpressbusOrderFinishActivity activity = open();
        String text = ((TextView) activity.findViewById(R.id.tv_distance)).getText().toString();
        assertTrue(text, text.startsWith(app.getString(R.string.total_distance)));
        float km = Float.parseFloat(text.substring(app.getString(R.string.total_distance).length()));
        // Inside the window the points run by time 30.650, 30.660, 30.640, not in save order:
        // 0.01° then 0.02° of latitude, about 1.11 km + 2.22 km = 3.33 km.
        assertEquals(3.33, km, 0.02);

        AMap map = map(activity);
        assertEquals(1, map.getPolylines().size());
        // The line's points follow timestamp order, so the point saved second comes after the one
        // saved third.
        assertEquals(Arrays.asList(new LatLng(30.650, 104.000), new LatLng(30.660, 104.000), new LatLng(30.640, 104.000)),
                map.getPolylines().get(0).getPoints());
        // The first two screen markers sit on the first and last points of the track.
        assertEquals(new LatLng(30.650, 104.000), map.getMapScreenMarkers().get(0).getPosition());
        assertEquals(new LatLng(30.640, 104.000), map.getMapScreenMarkers().get(1).getPosition());
    }

    @Test
    public void aSinglePointDrawsNoLine() throws Exception {
        // One point inside the window gives a track of length zero.
        MileageTracker.savePoint(app, "201", 30.650, 104.000, 1767233000000L);
        ExpressbusOrderFinishActivity activity = open();
        assertEquals(app.getString(R.string.total_distance) + "0.0",
                ((TextView) activity.findViewById(R.id.tv_distance)).getText().toString());
        assertEquals(0, map(activity).getPolylines().size());
        // With one point there is no line, yet two markers are still placed.
        assertEquals(2, map(activity).getMapScreenMarkers().size());
    }
}
