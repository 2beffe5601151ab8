// Stand-in for the area entity (province) of the obfuscated area-picker library b.a.a.a, which is
// not on Maven Central. Only the members the app calls.
package b.a.a.a;

import java.util.ArrayList;
import java.util.List;

/**
 * A province of the area picker.
 */
public class e_2 {
    private final String areaName;
    private final List<b_2> cities = new ArrayList<>();

    public e_2(String areaName) {
        this.areaName = areaName;
    }

    public String getAreaName() {
        return areaName;
    }

    /** The province's cities, in the order of the area data. */
    public List<b_2> getCities() {
        return cities;
    }
}
