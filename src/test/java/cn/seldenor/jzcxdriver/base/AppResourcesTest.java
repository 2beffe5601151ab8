/*
 * Checks that Robolectric starts the app as App, that fixed integer resource ids still resolve to
 * the same string and view id, and that the two string arrays used by the plate keyboard have the
 * expected length and first entry.
 */
package cn.seldenor.jzcxdriver.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.seldenor.jzcxdriver.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppResourcesTest {

    @Test
    public void appStartsWithMergedResourcesAndPinnedIds() {
        // The cast fails unless the application class really is App.
        App app = (App) RuntimeEnvironment.getApplication();
        // Reading the string through the literal id checks that its generated id has not moved.
        assertEquals(app.getString(R.string.data_error), app.getString(2131624177));
        assertEquals(2131296786, R.id.recommend_btn_share);
        // The plate keyboard's rows come from the app's own arrays.
        assertEquals(31, app.getResources().getStringArray(R.array.amap_navi_api_trafficbar).length);
        assertTrue(app.getResources().getStringArray(R.array.amap_navi_lbs_activity_search)[0].equals("A"));
    }
}
